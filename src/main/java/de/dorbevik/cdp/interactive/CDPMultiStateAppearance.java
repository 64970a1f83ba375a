/*
 * Models one state of a multi-state overlay, as a section backed by a "state" element that names
 * an image file and a stateID. The image is loaded through the document found by walking up the
 * parents. The ImageView and the initialization flag are set by CDPMultiStateOverlayView while the
 * state's views exist.
 */
package de.dorbevik.cdp.interactive;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.general.ExecuteAfterImageLoading;

import java.util.List;

import org.dom4j.Element;

public class CDPMultiStateAppearance extends CDPSection {
	/**
	 * Set true once the overlay view has built this state's views, and false again when they are
	 * removed after fading out.
	 */
	private Boolean isInitialized = false;
	private ImageView view;
	private final String logTag = this.getClass().getName() + ": ";
	
	public CDPMultiStateAppearance(Element n, CDPItem p){
		super(n,p);
		this.isInitialized = false;
		this.overlays();
	}
	
	public String fileName(){
		return this.mItemInfo.attributeValue("fileName");
	}
	
	public Boolean getIsInitialized() {
		return isInitialized;
	}

	public ImageView getView() {
		return view;
	}

	public Bitmap imageRepresentation(){
		CDPDocument doc = this.document();
		if(doc == null){
			Log.e(logTag, "imageRepresentation: No Document attached. Cant load Image!");
			return null;
		}else{
			// Loads the image named by the fileName attribute from the enclosing document.
			return doc.imageWithName(this.fileName(),false);
		}
	}
	
	public void imageRepresentationAsync(ExecuteAfterImageLoading handler) {
		CDPDocument doc = this.document();
		if (doc == null) {
			Log.e(logTag,
					"imageRepresentation: No Document attached. Cant load Image!");
		}
		CDPDocument.imageWithNameAsync(doc, this.fileName(), handler);
	}

	@Override
	public List<CDPOverlay> overlays() {
		return super.overlays();
	}

	public void setIsInitialzed(Boolean isInitialized) {
		this.isInitialized = isInitialized;
	}

	/**
	 * A null argument is ignored, so the previous view is kept.
	 */
	public void setView(ImageView view) {
		if (view != null) {
			this.view = view;
		}
	}
	
	public int stateID(){
		// Throws NumberFormatException when the stateID attribute is missing or not an integer.
		return Integer.parseInt(this.mItemInfo.attributeValue("stateID"));
	}
}
