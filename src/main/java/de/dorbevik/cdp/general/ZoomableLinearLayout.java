package de.dorbevik.cdp.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws its children scaled by scaleFactor around (pivotX, pivotY) and records where the scaled
 * content ends up on screen.
 */
public class ZoomableLinearLayout extends LinearLayout {
	
	public interface ZoomListener { 
		public void isScaledChanged(Boolean isScaled, ZoomableLinearLayout zoomView );
	}
	
	public ZoomListener mListener;
	
	private final String logTag = this.getClass().getName() + ": ";
	
	// Data stored 
	private boolean scaled = false;
	private float scaleFactor = 1.0f;
	private float maxScale = 3f;
	private float minScale = 1f;
	private float pivotX;
	private float pivotY;
	private Matrix scalingMatrix;
	private Rect startRect; 
	private RectF startRectF;
	private RectF scaledRect;
	
	public ZoomableLinearLayout(Context context) {
		super(context);
	}
	
	/**
	 * Zeroes an axis of the delta when moving further would pull that edge of scaledRect inside
	 * the bounds. Needs scaledRect, which only exists after a draw with startRectF set.
	 */
	private PointF clampToBounds(float deltaX,float deltaY,RectF bounds){	
		
		PointF ret = new PointF(deltaX,deltaY);
		RectF currentView  = scaledRect;
		
		if( deltaX != 0){
			if( deltaX > 0){
				// Scroll Left-> View
				if( currentView.left < 0 &&  currentView.right <= bounds.width()){
					// We are out of the left bounds
					ret.x = 0;
				}
			}else if( deltaX < 0){
				// Scroll Right -> view
				if( currentView.right > bounds.width() && currentView.left >= 0){
					// out of the right bounds
					ret.x = 0;
				}	
			}
		}
		if( deltaY != 0){
			if( deltaY < 0){
				// Scroll bottom-> view
				if( currentView.top >= 0){
					// We are out of the top bounds
					ret.y = 0;
				}
			}else if( deltaY > 0){
				// Scroll top -> view
				if( currentView.bottom  <= bounds.height()){
					// out of the bottom bounds
					ret.y = 0;
				}	
			}
		}
		return ret;
	}
	
	private void setScaled(Boolean s) {
		// Listener fires only on a real change, so repeated isScaled() calls don't spam it.
		if( s.booleanValue() != scaled) {
			// New value -> 
			scaled = s;
			if( mListener != null) {
				mListener.isScaledChanged( s, this);
			}
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// A zero factor would collapse the content, so nothing is drawn then.
		if( scaleFactor != 0 && canvas != null) {
			// Really Important.. use the restore option.. very very very nice buggy otherwise
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.scale(scaleFactor, scaleFactor,pivotX,pivotY);
			super.dispatchDraw(canvas);
			
			// Storing the movement Matrix
			scalingMatrix = canvas.getMatrix();
			// Calculate the rect shown on the screen
			if(startRectF != null){
				// Copied because mapRect works in place, and startRectF must stay unscaled for the
				// next frame.
				scaledRect = new RectF(startRectF);
				scalingMatrix.mapRect(scaledRect);
			}else{
				Log.e(logTag,"Rect not defined");
			}
			// Pairs with save(); without it the zoom would leak into the parent's later drawing.
			canvas.restore();
		} else {
			Log.e(logTag,"Scale Factor or Canvas null");
		}
	}
	
	/**
	 * Returns the last known Matrix that was used to scale the whole content of this layout.
	 */
	public Matrix getMatrixUsedWhileScaling(){
		return scalingMatrix;
	}
	
	public float getScaleFactor(){
		return scaleFactor;
	}
	
	/**
	 * Returns the screen-rect used for drawing. If this rect is none null, then the returned matrix
	 * is already applied to the original rect
	 */
	public RectF getScaledRect(){
		RectF ret = null;
		if(scaledRect != null){
			ret = scaledRect;
		}else{
			if(startRect != null){
				Log.e(logTag,"Scaled Rect not set. Returning Start Rect");
				ret = new RectF(startRect);
			}else{
				Log.e(logTag,"Both the start and scaled Rect not set!");
			}
		}
		return ret;
	}
	
	public Boolean isScaled(){
		boolean ret;
		// Factors within 0.99..1.01 count as unscaled, so float drift after scaleDelta still reads
		// as 1.
		if( scaleFactor >= 0.99f && scaleFactor <= 1.01f) {
			setScaled(false);
			ret = false;
		} else {
			setScaled(true);
			ret = true;
		}
		return ret;
	}
	
	public void moveViewDelta(float deltaX, float deltaY, Boolean honorScaleFactor) {
		if(honorScaleFactor){
			// We have to use the scalefactor onto the delta movemen
			PointF pos = clampToBounds((1/scaleFactor)*deltaX ,(1/scaleFactor)*deltaY,new RectF(0,0, getWidth(), getHeight()));
			float movePointX = pos.x;
			float movePointY = pos.y;
			
			// Divided a second time, so the pivot moves delta/factor²: factor 2, deltaX 10 moves
			// it 2.5.
			pivotX += movePointX*(1/scaleFactor);
			pivotY += movePointY*(1/scaleFactor);
		}else{
			// We are calculating the delta directly to the viewport.. no scale checked
			PointF pos = clampToBounds(deltaX ,deltaY,new RectF(0,0, getWidth(), getHeight()));
			float movePointX = pos.x;
			float movePointY = pos.y;
			pivotX += movePointX;
			pivotY += movePointY;
		}
		invalidate();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public void restore(){
		// Only the factor resets; pivot and scaled flag stay until isScaled() is called.
		scaleFactor = 1f;
		invalidate();
	}
	
	public void scale(float scale, float pivotX, float pivotY) {
		// Get the measuring of the laid out childs 
		if(startRect == null){
			// Needs at least one child. startRect is taken once, from the first child only, on the
			// first scale call.
			startRect = new Rect(getChildAt(0).getLeft(),getChildAt(0).getTop(),getChildAt(0).getRight(),getChildAt(0).getBottom());
			startRectF = new RectF(startRect);
		}
		// Clamped to [minScale, maxScale]: 5 becomes 3, 0.5 becomes 1.
		scaleFactor = Math.min(maxScale, Math.max(scale, minScale));
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		isScaled();
		invalidate();
	}
	
	public void scaleDelta(float scale, float pivotX, float pivotY) {
		// Get the measuring of the laid out childs 
		if(startRect == null){
			// Here startRect is the union of all children. Whichever of scale/scaleDelta runs
			// first fixes it.
			startRect = new Rect(getChildAt(0).getLeft(),getChildAt(0).getTop(),getChildAt(0).getRight(),getChildAt(0).getBottom());
			// Calculate the total rect
			for(int i = 0; i < getChildCount(); ++i) {
				View iteratedChild = getChildAt(i);
				if(iteratedChild.getLeft() < startRect.left){
					startRect.left = iteratedChild.getLeft();
				}
				if(iteratedChild.getTop() < startRect.top){
					startRect.top = iteratedChild.getTop();
				}
				if(iteratedChild.getRight() > startRect.right){
					startRect.right = iteratedChild.getRight();
				}
				if(iteratedChild.getBottom() > startRect.bottom){
					startRect.bottom = iteratedChild.getBottom();
				}
			}
			startRectF = new RectF(startRect);
		}
		// Additive: 1.5 + 0.25 gives 1.75, still clamped to [1, 3].
		scaleFactor = Math.min(maxScale, Math.max((scaleFactor+scale), minScale));
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		isScaled();
		invalidate();
	}
}
