/*
 * Wraps a button element of the parsed document, lazily reading its action children and the file
 * name of its normal-state image from the DOM in mItemInfo. The image name feeds
 * imageRepresentation, which starts an asynchronous load through CDPDocument, and viewClass pairs
 * the item with CDPButtonView for display.
 */
package de.dorbevik.cdp.interactive;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.general.ExecuteAfterImageLoading;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Element;

public class CDPButton extends CDPSection {

	private final String logTag = this.getClass().getName() + ": ";
	/**
	 * Null until actions() first runs, then cached, so later DOM changes are not seen.
	 */
	private ArrayList<CDPButtonAction> actionList;
	
	private String imageName		= "";
	
	public CDPButton(Element info, CDPItem p) {
		super(info,p);
	}
	
	/************************************************
	 ******** Setter/getter *************************
	 ***********************************************/

	public ArrayList<CDPButtonAction> actions(){
		if( actionList == null){
			actionList = new ArrayList<CDPButtonAction>();
			
			Iterator<Element> subIt = mItemInfo.elementIterator();
			while (subIt.hasNext()) {
				Element subElement = subIt.next();
				if( subElement.getName().equals("action")){
					// Parse these information
					CDPButtonAction info = new CDPButtonAction(subElement,this);
					actionList.add(info);
				}
			}
		}
		return actionList;
	}
	
	protected String getImageName() {
		// An empty result is not cached, so a button without a normal state rescans its children
		// on every call.
		if( imageName == null || imageName.isEmpty()) {
			Iterator<Element> subIt = mItemInfo.elementIterator();
			while (subIt.hasNext()) {
				Element subElement = subIt.next();
				if( subElement.getName().equals("state") 
						&& subElement.attributeValue("type").equals("normal")) {
					// There is no break, so with several normal states the last one's file name
					// wins.
					imageName = subElement.attributeValue("fileName");
				}
			}
		}
		return imageName;
	}
	
	/************************************************
	 ******** Graphical representation **************
	 ***********************************************/
	
	public void imageRepresentation(ExecuteAfterImageLoading event){
		String name = getImageName();
		// Without an image name no load starts, so the callback is never run.
		if( name != null && !name.isEmpty()){
			CDPDocument.imageWithNameAsync(this.document(), name, event);
		}
	}
	
	@Override
	public String toString() {
		return "CDPButton [actions()=" + actions().size()  +  "imageName(Internal)="
				+ getImageName() + "]";
	}

	@Override
	public Class viewClass() {
		return CDPButtonView.class;
	}
}
