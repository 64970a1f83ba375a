/*
 * Wraps one section element of a dom4j XML tree and builds its child buttons and overlays from its
 * direct child elements. Each list is built on first access, then cached, so later calls return
 * the same objects. Overlays are picked by their type attribute and kept in reverse document
 * order. findOverlayByName walks that list and hands the search down to each overlay. updateLayout
 * places the attached view in a rect computed for a page.
 */
package de.dorbevik.cdp.interactive;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class CDPSection extends CDPItem {
	final private String logTag  = getClass().getName() + ": ";
	
	/**
	 * Null until overlays() first runs; it is never rebuilt afterwards, so later edits to the
	 * element are not picked up.
	 */
	private ArrayList<CDPOverlay> overlayCache    = null;
	private ArrayList<CDPButton>  buttonCache     = null;
	
	public  View view;

	public CDPSection(Element sectionInfo, CDPItem parent) {
		super(sectionInfo, parent);
	}

	/**
	 * Only direct children named "button" are wrapped, in document order; callers all get the same
	 * cached, mutable list.
	 */
	public List<CDPButton> buttons() {
		if (buttonCache==null){
			buttonCache = new ArrayList<CDPButton>();
			@SuppressWarnings("unchecked")
			Iterator<Element> iter = mItemInfo.elementIterator();
			while (iter.hasNext()){
				Element element = iter.next();
				if (element.getName().equals("button")){
					CDPButton newButton = new CDPButton( element, this );
					buttonCache.add( newButton );
				}
			}
		}
		
		return buttonCache;
	}
	
	/**
	 * Returns the first hit in overlays() order, which is the last matching overlay in the
	 * document; an overlay's own name is checked before its sub overlays.
	 */
	public CDPOverlay findOverlayByName(String theName){
		if (overlays()!=null){
			for (CDPOverlay overlay : overlays()){
				if (overlay.name()!=null){
					if (overlay.name().equals(theName)){
						return overlay;
					}
				}
				
				// if the overlay itself doesn't match, its sub overlays have to be checked too.
				CDPOverlay subFound = overlay.findOverlayByName(theName);
				if (subFound!=null){
					return subFound;
				}
			}
		}
		
		return null;
	}

	public String getId() {
		return mItemInfo.attributeValue("id");
	}

	/**
	 * Every overlay element needs a type attribute, since typeString is dereferenced at once.
	 * Matching is case-sensitive except for slideshow, where "SlideShow" and "slideshow" both
	 * match. Unknown types are logged and left out.
	 */
	public List<CDPOverlay> overlays(){
		if (overlayCache==null){
			overlayCache = new ArrayList<CDPOverlay>();
			
			@SuppressWarnings("unchecked")
			Iterator<Element> iter = mItemInfo.elementIterator();
			while (iter.hasNext()){
				Element element = iter.next();
				if (element.getName().equals("overlay")){
					String typeString = element.attributeValue("type");
					if (typeString.equals("scrollOverlay")){
						CDPScrollOverlay scrollOverlay = new CDPScrollOverlay( element, this );
						overlayCache.add(scrollOverlay);
					}
					else if (typeString.equals("multiStateObject")){
						CDPMultiStateOverlay multiStateOverlay = new CDPMultiStateOverlay( element, this );
						overlayCache.add(multiStateOverlay);
					}
					else if (typeString.equals("button")){
						CDPOverlayButton buttonOverlayButton = new CDPOverlayButton( element, this );
						overlayCache.add(buttonOverlayButton);
					}
					else if (typeString.toLowerCase().equals("slideshow")){
						CDPOverlaySlideShow slideShowOverlay = new CDPOverlaySlideShow( element, this );
						overlayCache.add(slideShowOverlay);
					}
					else {
						Log.e(logTag, "missing Overlay: " + typeString);
					}
				}
			}
			
			//	The overlays are kept in reverse document order.
			Collections.reverse(overlayCache);
		}
		return overlayCache;
	}

	/**
	 * Does nothing while no view is attached.
	 */
	public void updateLayout(Rect forRect, CDPPage forPage) {
		//	Only the root view of the section is laid out here.
		if (view!=null){
			Rect ourRect = pagegeometry().pageRect(forRect, forPage);
			view.layout(ourRect.left, ourRect.top, ourRect.right, ourRect.bottom);
		}
	}
}
