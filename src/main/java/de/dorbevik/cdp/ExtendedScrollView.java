/*
 * A ScrollView that reports when scrolling has come to rest after the finger lifts. Lifting the
 * finger starts a task that rechecks the vertical offset every 32 ms and calls the registered
 * OnScrollStoppedListener once two checks match. init installs this class's own touch listener, so
 * any later setOnTouchListener call replaces the detection.
 */
package de.dorbevik.cdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ExtendedScrollView extends ScrollView {

	public ExtendedScrollView(Context context) {
		super(context);
		init();
	}

	public ExtendedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExtendedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	private Runnable scrollerTask;
	private int lastScrollY;

	private OnScrollStoppedListener scrollStoppedListener;
	private int scrollCheckDelay = 32;

	private void init() {
		// polls the scroll position every scrollCheckDelay ms until it stops changing
		scrollerTask = new Runnable() {
			public void run() {
				int newPosition = getScrollY();
				if (lastScrollY - newPosition == 0) {
					if (scrollStoppedListener != null) {
						scrollStoppedListener.onScrollStopped();
					}
				}
				else {
					lastScrollY = getScrollY();
					postDelayed(scrollerTask, scrollCheckDelay);
				}
			}
		};

		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so that the ScrollView still handles the touch and scrolls as
				// usual.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startScrollerTask();
				}
				return false;
			}
		});
	}

	public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
		scrollStoppedListener = listener;
	}

	// called on scroll stopped action
	public static interface OnScrollStoppedListener {
		void onScrollStopped();
	}

	// start check task
	public void startScrollerTask() {
		lastScrollY = getScrollY();
		// Cancelling a pending check first keeps a single polling loop when touches end in quick
		// succession.
		removeCallbacks(scrollerTask);
		postDelayed(scrollerTask, scrollCheckDelay);
	}

}
