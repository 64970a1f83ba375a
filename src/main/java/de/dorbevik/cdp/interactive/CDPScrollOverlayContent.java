/*
 * The content section of a scroll overlay, named by its "fileName" attribute. It loads that image
 * either asynchronously through CDPDocument.imageWithNameAsync or, in the deprecated way,
 * synchronously. It reports its size from transformedRect.
 */
package de.dorbevik.cdp.interactive;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.general.ExecuteAfterImageLoading;

import org.dom4j.Element;

public class CDPScrollOverlayContent extends CDPSection {
	private final String logTag = this.getClass().getName()+": ";

	public CDPScrollOverlayContent(Element inInfo, CDPItem inSuperItem) {
		super(inInfo, inSuperItem);
	}

	@Override
	public void updateLayout(Rect inSuperRect, CDPPage inCurrentPage) {
		super.updateLayout(inSuperRect, inCurrentPage);
	}
	
	/**
	 * Holt das Bitmap asynchron aus dem EB
	 * @param execute ExecuteAfterImageLoading Methode die nach erfolgreichem laden ausgeführt werden soll
	 */
	public void imageRepresentation(ExecuteAfterImageLoading execute){
		CDPDocument document = document();
		String fileName = mItemInfo.attributeValue("fileName");
		// On a missing document or an empty file name, execute is never called, so anything
		// waiting on the callback receives nothing.
		if(document == null	|| fileName == null || fileName.isEmpty() ) {
			Log.e(logTag, "Document or Filename returned null!");
			return;
		}
		else{
			CDPDocument.imageWithNameAsync(document, fileName, execute);
		}

	}

	@Deprecated
	public Bitmap contentImage() {
		
		CDPDocument document = document();
		if(document == null)
		{
			Log.e(logTag, "Document returned null!");
			return null;
		}
		else{
			return document.imageWithName(mItemInfo.attributeValue("fileName"), false);
		}
	}
	
	public String contentImageName(){
		return mItemInfo.attributeValue("fileName");
	}
	
	public Point contentSize() {
		// Example: a transformed rect of (50,30,450,330) gives Point(400,300).
		Rect transformedRect = this.transformedRect();
		Point returnPoint = new Point(transformedRect.width(),transformedRect.height());
		new StringBuilder("returning ContentSize:").append(returnPoint.toString());
		return returnPoint;
	}
}
