/*
 * Describes a button on a page from its XML element. Child "action" elements become
 * CDPButtonAction objects. The "state" child of type "normal" names the image file, which
 * CDPDocument loads asynchronously. viewClass says a CDPOverlayButtonView draws it.
 */
package de.dorbevik.cdp.interactive;

import android.widget.ImageButton;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.general.ExecuteAfterImageLoading;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Element;

/**
 * Specific Button on a Page
 */
@SuppressWarnings("rawtypes")
public class CDPOverlayButton extends CDPOverlay{

	/**
	 * Null until actions() first runs; from then on it holds the parsed actions in document order.
	 */
	private ArrayList<CDPButtonAction> actionList;
	private final String logTag = this.getClass().getName() + ": ";
	
	public CDPOverlayButton(Element itemInfo, CDPItem parentItem) {
		super(itemInfo, parentItem);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<CDPButtonAction> actions(){
		// Parsed once and cached, so later calls return the same list and do not re-read the
		// element.
		if (actionList == null) {
			actionList = new ArrayList<>();
			Iterator<Element> i = mItemInfo.elementIterator();
			while (i.hasNext()) {
				Element element = i.next();
				// Only children named exactly "action" count; other children such as state
				// elements are skipped.
				if (element.getName().equals("action")) {
					CDPButtonAction newAction = new CDPButtonAction(element, this);
					actionList.add(newAction);
				}
			}
		}
		return actionList;
	}

	@SuppressWarnings("unchecked")
	public void imageRepresentation(ExecuteAfterImageLoading target) {
		String imageFileName = "";
		Iterator<Element> i = mItemInfo.elementIterator();
		while (i.hasNext()) {
			Element element = i.next();
			if (element.getName().equals("state") && element.attributeValue("type").equals("normal")) {
				imageFileName = element.attributeValue("fileName");
				// Each matching normal state starts its own load, so an element with two such
				// states leads to two callbacks on the target.
				CDPDocument.imageWithNameAsync(this.document(), imageFileName, target);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void imageRepresentation(ExecuteAfterImageLoading target, ImageButton imageButton) {
		String imageFileName = "";
		Iterator<Element> i = mItemInfo.elementIterator();
		while (i.hasNext()) {
			Element element = i.next();
			if (element.getName().equals("state") && element.attributeValue("type").equals("normal")) {
				imageFileName = element.attributeValue("fileName");
				// Same lookup as the overload above, but the ImageButton is handed on to the
				// loader together with the file name.
				CDPDocument.imageWithNameAsync(this.document(), imageButton, imageFileName, target);
			}
		}
	}

	@Override
	public Class viewClass() {
		return de.dorbevik.cdp.interactive.CDPOverlayButtonView.class;
	}
}
