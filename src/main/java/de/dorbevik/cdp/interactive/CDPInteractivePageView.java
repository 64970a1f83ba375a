/*
 * Page view that, when given a target size, builds a uniform scale matrix fitting the page
 * geometry into that size and stores it on the CDPPage before the section view initialises.
 */
package de.dorbevik.cdp.interactive;

import android.content.Context;
import android.graphics.Matrix;
import android.util.Log;

public class CDPInteractivePageView extends CDPInteractiveSectionView {

	private final String logTag = this.getClass().getSimpleName() + ": ";
	private int viewWidth;
	private int viewHeight;

	public CDPInteractivePageView(Context context) {
		super(context);
		// -1 marks an unknown size, which makes initializeWithInfo skip the matrix.
		this.viewHeight = -1;
		this.viewWidth  = -1;
		this.setBackgroundColor(0x0);
	}
	
	public CDPInteractivePageView(Context context, int width, int height) {
		super(context);
		this.viewWidth	= width;
		this.viewHeight	= height;
		this.setBackgroundColor(0x0);
	}
	
	
	@Override
	public void initializeWithInfo(CDPItem info) {
		// Set the pagematrix to scale this page for this view
		if( viewHeight > 0 && viewWidth > 0){
			CDPPage pageInfo = (CDPPage)info;
			Matrix matrix = new Matrix();
			float vScale = viewHeight/pageInfo.pagegeometry().height();
			float hScale = viewWidth /pageInfo.pagegeometry().width();
			// The smaller factor keeps the whole page inside the view: a 1000x600 view and a
			// 500x200 page give 3 and 2, so 2.
			float scale	 = Math.min(vScale, hScale);
			matrix.setScale(scale, scale);
			// A factor of exactly 1 gives an identity matrix, and the page's matrix is then left
			// unchanged.
			if(matrix.isIdentity()){
				Log.e(logTag, " Matrix is zero");
			}else{
				// Set this matrix to the page
				pageInfo.setMatrix(matrix);
			}
		}
		//Call the super method
		super.initializeWithInfo(info);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
