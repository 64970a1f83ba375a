package de.dorbevik.cdp.interactive;

import android.graphics.Rect;

import org.dom4j.Element;

/**
 * Geometry parsed from x/y/width/height on each call; a missing attribute throws.
 */
public class CDPGeometry extends CDPItem {

	public CDPGeometry(Element info, CDPItem p) {
		super(info, p);
	}
	
	/************************************************
	 ******** Setter/Getter XML Parsed Info   *******
	 ***********************************************/
	
	public float x(){
		// The DOM Gives the Inner Rect -> +current Page Width/2 
		float innerGeometryX = Float.parseFloat(mItemInfo.attributeValue("x"));
		// x is stored relative to the page center: page width 800 with x -100 gives 300.
		float xOffset = page().pagegeometry().width()/2;
		return innerGeometryX + xOffset;
	}
	
	public float y(){
		// The DOM Gives the Inner Rect -> +current Page Height/2 
		float innerGeometryY = Float.parseFloat(mItemInfo.attributeValue("y"));
		float yOffset = page().pagegeometry().height()/2;
		return innerGeometryY + yOffset;
	}
	public float width(){
		return Float.parseFloat(mItemInfo.attributeValue("width"));
	}
	public float height(){
		return Float.parseFloat(mItemInfo.attributeValue("height"));
	}
	
	public Rect rect(){
		return new Rect( (int)x(), (int)y(), (int)(x()+width()), (int)(y()+height()));
	}
	
	/**
	 * Returns a transformed Pagegeometry that will be returned as an Android Rect.
	 * 
	 * This is also used to transform inner page geometries to outer page geometries. 
	 * 
	 * @param bounds Bounds of the current view. Normally we just want to draw on the whole
	 * 					 View. This is why we use the rect used to layout itself in an Android View.
	 * @param page 		 The page (size) to put relative to the pagebounds given
	 * 
	 * @return returned geometry applied on the bounds given as Android Image coordinates
	 */
	public Rect pageRect(Rect bounds, CDPPage page){
		// Uniform fit factor: bounds 400x300 on page 800x600 gives 0.5.
		float scaledown = 
				Math.min(bounds.height()/page.pagegeometry().height(), bounds.width()/page.pagegeometry().width());
		
		// Position on "page" in percent
		float posX = x()/ page.pagegeometry().width();
		// Position scales per axis while size uses scaledown, so they differ when aspect ratios
		// differ.
		float posY = y()/page.pagegeometry().height();
		
		// Calulate the position on the bounds
		
		int localX = (int) (posX *bounds.width());
		int localY = (int) (posY *bounds.height());
		
		// Calculate the width:
		int localWidth  = (int) (width()*scaledown);
		int localHeight = (int) (height()*scaledown);
		
		// Move Pagerelative to position relative to bounds absolute coordinates
		localX += bounds.centerX();
		localY += bounds.centerY();
		
		return new Rect(localX,localY,localX+localWidth,localY+localHeight);
	}
	
	

}
