package de.dorbevik.cdp.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its position to a ScrollListener: on every scroll, on its
 * first layout, and once scrolling has settled.
 */
public class ExtendedHorizontalScrollView extends HorizontalScrollView {

	public interface ScrollListener {
		void onScrollStopped(int x, int y, ExtendedHorizontalScrollView view);

		void onScoll(int x, int y, ExtendedHorizontalScrollView view);
	}

	private static final int SCROLL_CHECK_DELAY = 100;
	private ScrollListener scrollListener;
	private int lastScrollX;

	private final Runnable scrollStopCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollX() == lastScrollX) {
				if (scrollListener != null) {
					scrollListener.onScrollStopped(getScrollX(), getScrollY(), ExtendedHorizontalScrollView.this);
				}
			} else {
				lastScrollX = getScrollX();
				postDelayed(this, SCROLL_CHECK_DELAY);
			}
		}
	};

	public ExtendedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && scrollListener != null) {
			scrollListener.onScoll(getScrollX(), getScrollY(), this);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScoll(l, t, this);
		}
		removeCallbacks(scrollStopCheck);
		lastScrollX = l;
		postDelayed(scrollStopCheck, SCROLL_CHECK_DELAY);
	}
}
