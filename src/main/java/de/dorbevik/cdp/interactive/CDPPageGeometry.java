/*
 * Adds nothing to CDPGeometry; it only passes its element and parent item on.
 */
package de.dorbevik.cdp.interactive;

import org.dom4j.Element;

public class CDPPageGeometry extends CDPGeometry {

	public CDPPageGeometry(Element inInfo, CDPItem inSuperItem) {
		super(inInfo, inSuperItem);

	}

}
