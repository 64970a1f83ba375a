package de.dorbevik.cdp.interactive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical scroll view hosting one content view for a scroll overlay. It keeps outer scroll views
 * from taking its drags and can turn a short touch into a click on buttonView.
 */
public class CDPVerticalScrollOverlayView extends ScrollView implements CDPWidget {

	private CDPScrollOverlayContentView contentView;
	private CDPScrollOverlay scrollItem;

	@Override
	public CDPItem itemInfo() {

		return scrollItem;
	}
	
	@Override
	public void loadGraphicalRepresentation() {
		contentView.loadGraphicalRepresentation();;
	}
	
	@Override
	public void initializeWithInfo(CDPItem item) {
		scrollItem =(CDPScrollOverlay) item;
		
		// addView takes width then height, so contentSize().x becomes the width and .y the height,
		// whatever the local names say.
		final int m_Height = scrollItem.scrollContent().contentSize().x;
		final int m_Width = scrollItem.scrollContent().contentSize().y;
		
		contentView = new CDPScrollOverlayContentView(getContext());
		contentView.initializeWithInfo(scrollItem);
		addView(contentView, m_Height,m_Width);
		
		// Down stops all ancestor scroll views from intercepting, and up or cancel allows it
		// again. Returning false leaves the scrolling itself to onTouchEvent.
		setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					requestdisallowParentInterceptTouchEvent(v, true);
				}
				else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
					requestdisallowParentInterceptTouchEvent(v, false);
				}
				
				return false;
	        }
	    });
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A copy, so moving it leaves the content's cached rect as it is.
		Rect contentRect = new Rect(scrollItem.scrollContent().transformedRect());
		
		if (!scrollItem.useContentOffset()){
			// Without the content offset the content starts at the origin, e.g. a rect
			// (40,60)-(240,460) becomes (0,0)-(200,400).
			contentRect.offsetTo(0,0);
		}
		
		contentView.layout( 0, 0, contentRect.right, contentRect.bottom);
    }
	
	
	/**
	 * Compared against raw screen pixels, not density-scaled values.
	 */
	private final float touchSlop = 30;
	private PointF dragStart = null;
	public CDPOverlayButtonView buttonView; 
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Boolean result = super.onTouchEvent(ev);
		
		// A touch that moved less than touchSlop in both directions is passed on as a click on the button view.
		if (buttonView!=null){
			
			// The start point is taken at the first move, not at down, so distance is measured
			// from there. A touch with no move never sets it and clicks nothing.
			if (ev.getAction() == MotionEvent.ACTION_MOVE && dragStart == null) {
				dragStart = new PointF();
				dragStart.x = ev.getRawX();
				dragStart.y = ev.getRawY();
			}
			
			// A cancelled gesture clicks nothing, and the next one measures from its own start.
			if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				dragStart = null;
			}
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				
				if (dragStart!=null){
					if (buttonView!=null){
						// Bounds are strict: a move of 29 px on an axis still clicks, 30 px does
						// not.
						if ((ev.getRawX() - dragStart.x < touchSlop) &&  (ev.getRawX() - dragStart.x > (-touchSlop))) {
							if ((ev.getRawY() - dragStart.y < touchSlop) &&  (ev.getRawY() - dragStart.y > (-touchSlop))){
								buttonView.performClick();
							}
						
						}
						// Both are cleared after any touch that moved, so buttonView has to be set
						// again before the next click can happen.
						dragStart = null;
						buttonView=null;
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Move events are always taken by this view and the parent scroll views are kept from intercepting them.
		Boolean superReation = super.onInterceptTouchEvent(ev);
		Boolean superWillDo = superReation;
	    
	    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
	    	Log.w(logTag, "superWilldo changed to TRUE from" + superReation);
	    	superWillDo = true;
	    	
	    	requestdisallowParentInterceptTouchEvent(this, true);
	    }
	    

		return superWillDo;
	}
	
	// Walks up the view hierarchy and tells every parent scroll view whether it may intercept touch events.
	static void disallowParentIntercept(View v, Boolean disallow){
		// Stops at the first parent that is not a View, such as the view root.
		while (v.getParent()!=null && v.getParent() instanceof View) {
			if (v.getParent() instanceof ScrollView){
				v.getParent().requestDisallowInterceptTouchEvent(disallow);
			}
			v = (View) v.getParent();
		}
	}
	
	public void requestdisallowParentInterceptTouchEvent(View senderView, Boolean disallow){
		disallowParentIntercept(senderView, disallow);
	}
	
	// tag for logcat logging 
	final String logTag = getClass().getName() + ": ";
	
	public CDPVerticalScrollOverlayView(Context context) {
		super(context);
	}

}
