/*
 * A page section read from an XML element, giving the element's name and type attributes as
 * strings.
 */
package de.dorbevik.cdp.interactive;

import org.dom4j.Element;

public class CDPOverlay extends CDPSection{
	
	public CDPOverlay(Element itemInfo, CDPItem parentItem){
		super(itemInfo, parentItem);
    }
	
	public String name(){
		return mItemInfo.attributeValue("name");
	}
	
	public String type(){
		return mItemInfo.attributeValue("type");
	}
}
