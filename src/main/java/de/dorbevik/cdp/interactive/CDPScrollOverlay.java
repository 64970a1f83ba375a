/*
 * A scroll overlay item that reads its direction, paging and content-offset flags from its
 * element. It builds its content section from the "scrollContent" child once, at construction.
 * viewClass chooses the horizontal or vertical view by direction. contentSection and contentImage
 * read that same child again on each call instead of using the stored content.
 */
package de.dorbevik.cdp.interactive;

import android.graphics.Bitmap;

import de.dorbevik.cdp.CDPDocument;

import org.dom4j.Element;

public class CDPScrollOverlay extends CDPOverlay {
	public static final String CDPScrollOverlayDirectionHorizontal = "horizontal";
	public static final String CDPScrollOverlayDirectionVertical = "vertical";
	
	private CDPScrollOverlayContent scrollContent;
	
	public CDPScrollOverlay(Element inInfo, CDPItem inSuperItem) {
		super(inInfo, inSuperItem);
		
		scrollContent = new CDPScrollOverlayContent(inInfo.element("scrollContent"), this);
	}
	
	public String direction() {
		return mItemInfo.attributeValue("direction");
	}
	
	public boolean paging() {
		String attributeString = mItemInfo.attributeValue("paging");
		// Only the exact text "true" enables this flag; a missing attribute or any other value
		// gives false.
		return attributeString != null && attributeString.equals("true");
	}
	
	public boolean useContentOffset() {
		String attributeString = mItemInfo.attributeValue("useContentOffset");
		return attributeString != null && attributeString.equals("true");		
	}
	
	public CDPScrollOverlayContent scrollContent() {
		return scrollContent;
	}
	
	public CDPSection contentSection() {
		// Returns a new CDPSection on every call, separate from the scrollContent built in the
		// constructor.
		return new CDPSection(mItemInfo.element("scrollContent"), this);
	}
	
	public Bitmap contentImage() {
		CDPDocument document = document();
		if (document == null) {
			return null;
		}
		
		return document.imageWithName(mItemInfo.element("scrollContent").attributeValue("fileName"), false);
	}

	@Override
	public Class viewClass() {
		// Needs a direction attribute; a value other than the two constants makes this return
		// null.
		if (direction().equals(CDPScrollOverlayDirectionHorizontal)) {
			return CDPHorizontalScrollOverlayView.class;
		} else if (direction().equals(CDPScrollOverlayDirectionVertical)) {
			return CDPVerticalScrollOverlayView.class;					
		}
		
		return null;
	}
}
