/*
 * Wraps a dom4j element as a node in a tree of items linked by parent references. Geometry child
 * elements are wrapped in fresh objects on each call, and rectangles are derived from them.
 * localRect expresses the item's page geometry relative to its parent. transformedRect maps that
 * local rect through the enclosing page's matrix and caches the result.
 */
package de.dorbevik.cdp.interactive;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import de.dorbevik.cdp.CDPDocument;

import org.dom4j.Element;

public class CDPItem {
	private final String logTag = this.getClass().getSimpleName() + ": ";
	public Element mItemInfo = null;
	CDPItem parentItem;
	/**
	 * Filled by the first transformedRect call that meets a non-identity matrix and never cleared
	 * afterwards, so later geometry changes do not show up.
	 */
	private Rect transformedRectCache;
	
	/**
	 * Walks parent links up to an item whose class is exactly CDPDocument, so a subclass would not
	 * match. It returns null when the chain ends first.
	 */
	public CDPDocument document(){
		CDPItem item = this;
		while(item != null && item.getClass() != CDPDocument.class){
			item = item.parent();
		}
		
		if (item == null){
			return null;
		}else{
			return (CDPDocument) item;
		}
	}
	
	public CDPItem(Element item,CDPItem p){
		this.mItemInfo = item;
		this.parentItem = p;
	}
	
	public CDPInnerGeometry innergeometry(){
		// Each call creates a new wrapper, or returns null if the element has no innergeometry
		// child.
		Element innergeometryElement = mItemInfo.element("innergeometry");
		return (innergeometryElement != null) ? new CDPInnerGeometry(innergeometryElement, this) : null;
	}
	
	/**
	 * There are three cases. Without its own page geometry the item gets an empty rect. With no
	 * parent, or a parent without page geometry, it gets its own page rect. Otherwise the page
	 * rect is shifted by the parent's top-left. For example, own (50,60,150,110) under a parent at
	 * (40,40) gives (10,20,110,70).
	 */
	public Rect localRect(){
		Rect localRect;
		
		if(this.pagegeometry()==null){
			localRect = new Rect();
		}else if(this.parent()==null || this.parent().pagegeometry() == null){
			localRect = this.pageRect();
		}else{
			localRect = this.pageRect();
			Rect parentRect = this.parent().pageRect();
			localRect.offset(-parentRect.left, -parentRect.top);
		}
		
		return localRect;
	}
	
	// finds the parent page
	public CDPPage page(){
		CDPItem item = this;
		// Same walk as document(), matching exactly CDPPage.
		while(item != null && item.getClass() != CDPPage.class){
			item = item.parent();
		}
		
		if (item == null){
			return null;
		}else{
			return (CDPPage) item;
		}
	}
	
	// returns the Rect of the pagegeometry
	public Rect pageRect(){
		
		if(pagegeometry()==null){
			return new Rect();
		}else {
			return pagegeometry().rect();
		}
	}
	
	public CDPPageGeometry pagegeometry(){
		Element pagegeometryElement = mItemInfo.element("pagegeometry");
		return (pagegeometryElement != null) ? new CDPPageGeometry(pagegeometryElement, this) : null;
	}
	
	public CDPItem parent(){
		return this.parentItem;
	}
	
	public CDPParentGeometry parentgeometry(){
		Element parentgeometryElement = mItemInfo.element("parentgeometry");
		return (parentgeometryElement != null) ? new CDPParentGeometry(parentgeometryElement, this) : null;
	}
	
	/**
	 * Base items have no view. Subclasses return a widget class so that section views create one
	 * for them.
	 */
	public Class viewClass(){
		return null;
	}
	
	public Rect transformedRect(){
		if(this.transformedRectCache != null){
			return this.transformedRectCache;
		}else{
		// Requires the item to sit under a CDPPage, whose matrix maps local coordinates into view
		// coordinates.
		Matrix matrix = page().getMatrix();
		// The identity case returns the local rect without caching it, so it is recomputed on
		// every call.
		if(matrix.isIdentity()){
			Log.w(logTag, "Matrix is Identity! Returning Local Rect:");
			return localRect();
		}
		
		// mapRect replaces the float rect with the bounds of its mapped corners, and round snaps
		// them to whole pixels. For example, (10,20,110,70) under a 0.5 scale becomes
		// (5,10,55,35).
		RectF sourceRect = new RectF(localRect());
		matrix.mapRect(sourceRect);
		transformedRectCache = new Rect();
		sourceRect.round(transformedRectCache);
		new StringBuilder("transforming Rect: Local Rect: Width:").append(localRect().width()).append(" Rect:").append(localRect());
		new StringBuilder("transforming Rect: transformed Rect: Width:").append(transformedRectCache.width()).append(" Rect:").append(transformedRectCache);
		
		return transformedRectCache;
		}
	}
}
