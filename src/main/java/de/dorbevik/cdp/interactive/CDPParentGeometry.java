/*
 * Adds nothing to CDPGeometry; it only passes its element and parent item on.
 */
package de.dorbevik.cdp.interactive;

import org.dom4j.Element;

public class CDPParentGeometry extends CDPGeometry {

	public CDPParentGeometry(Element inInfo, CDPItem inSuperItem) {
		super(inInfo,inSuperItem);
	}
}
