/*
 * Reads one action element's attributes on every call, without caching. Integer attributes fall
 * back to -1 and text attributes to "undefined" when reading throws, with the error logged.
 */
package de.dorbevik.cdp.interactive;

import android.util.Log;

import org.dom4j.Element;

public class CDPButtonAction extends CDPItem {
	
	private final String logTag = this.getClass().getName() + ": ";

	public CDPButtonAction(Element info, CDPItem p) {
		super(info,p);
	}
	
	/************************************************
	 ******** setter/getter XML Parsed Info *********
	 ***********************************************/
	
	// <action pageIndex="1" stateID="2" target="mso2" type="setNextMSOState" url="test" />
	public int pageIndex(){
		int ret = -1;
		try {
			// Integer.parseInt throws on a missing or non-numeric attribute, so pageIndex="abc"
			// and an absent pageIndex both give -1.
			ret = Integer.parseInt(mItemInfo.attributeValue("pageIndex"));
		} catch (Exception e) {
			Log.e(logTag,"Dom Parsing error:" + e.getMessage());
		}
		return ret;
	}
	
	public int stateID(){
		int ret = -1;
		try {
			ret = Integer.parseInt(mItemInfo.attributeValue("stateID"));
		} catch (Exception e) {
			Log.e(logTag,"Dom Parsing error:" + e.getMessage());
		}
		return ret;
	}
	
	public String target(){
		String ret = "undefined";
		try {
			// The "undefined" default survives only when this call throws; an absent attribute
			// gives attributeValue's own result instead.
			ret = mItemInfo.attributeValue("target");
		} catch (Exception e) {
			Log.e(logTag,"Dom Parsing error:" + e.getMessage());
		}
		return ret;
	}
	
	public String type(){
		String ret = "undefined";
		try {
			ret = mItemInfo.attributeValue("type");
		} catch (Exception e) {
			Log.e(logTag,"Dom Parsing error:" + e.getMessage());
		}
		return ret;
	}
	
	public String url(){
		String ret = "undefined";
		try {
			ret = mItemInfo.attributeValue("url");
		} catch (Exception e) {
			Log.e(logTag,"Dom Parsing error:" + e.getMessage());
		}
		return ret;
	}
		
}
