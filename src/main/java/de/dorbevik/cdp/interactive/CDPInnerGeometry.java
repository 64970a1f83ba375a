/*
 * Same geometry behaviour as CDPGeometry, under a separate type.
 */
package de.dorbevik.cdp.interactive;

import org.dom4j.Element;

public class CDPInnerGeometry extends CDPGeometry {

	public CDPInnerGeometry(Element info, CDPItem p) {
		super(info, p);
	}

}
