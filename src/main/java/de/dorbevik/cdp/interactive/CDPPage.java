/*
 * A section for one page that carries its "index" attribute and a Matrix, initially the identity,
 * which callers can replace.
 */
package de.dorbevik.cdp.interactive;

import android.graphics.Matrix;

import org.dom4j.Element;

public class CDPPage extends CDPSection {
	private final String logTag = this.getClass().getSimpleName()+": ";
		
	private Matrix matrix = new Matrix();
	
	public CDPPage(Element inElement, CDPItem inSuperItem) {
		super(inElement, inSuperItem);
	}

	public int getIndex() {
		// Parses on every call; a missing attribute makes parseInt throw NumberFormatException.
		return Integer.parseInt(mItemInfo.attributeValue("index"));
	}
		
	public Matrix getMatrix() {
		return matrix;
	}
	
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}
	
	
}
