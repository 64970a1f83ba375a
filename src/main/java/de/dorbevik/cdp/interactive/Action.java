/*
 * Holds one button action's XML attributes, bound by Simple XML; only type is required.
 */
package de.dorbevik.cdp.interactive;

import org.simpleframework.xml.Attribute;

public class Action {
	
	@Attribute(required=false)
	public int pageIndex;
	
	@Attribute(required=false)
	public int stateID;
	
	@Attribute(required=false)
	public String target;
	
	@Attribute
	public String type;
	
	@Attribute(required=false)
	public String url;

}
