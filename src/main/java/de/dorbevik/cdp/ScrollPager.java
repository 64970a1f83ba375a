/*
 * Snaps a vertically scrolled DocumentReaderView to whole-page positions when the finger lifts. As
 * a touch listener, it asks the reader, which is also its listener, whether paging applies. If so,
 * any running snap is cancelled, and on ACTION_UP an overshooting Scroller animation runs toward
 * the nearest page start. A runnable reposted on the reader steps that animation, and 32 ms after
 * it finishes, didEndScroll is called.
 */
package de.dorbevik.cdp;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import de.dorbevik.cdp.interactivepagelogic.DocumentReaderView;

public class ScrollPager implements View.OnTouchListener {

	public interface ScrollPagerListener {
		boolean useSrollerPading(Scroller scroller);
		void didEndScroll(Scroller scroller);
	}

	private DocumentReaderView readerView;
	private ScrollPagerListener listener;
	private ViewGroup container;

	private Scroller scroller;
	private Runnable scrollRunnable;

	public ScrollPager(DocumentReaderView readerView, ViewGroup container) {
		this.readerView = readerView;
		this.container = container;
		listener = this.readerView;

		scroller = new Scroller(this.readerView.getContext(), new OvershootInterpolator());
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				scroller.computeScrollOffset();

				// update the reader
				ScrollPager.this.readerView.scrollTo(0, scroller.getCurrY());

				if (!scroller.isFinished()) {
					ScrollPager.this.readerView.post(this);
	            }
				else {
					new Handler().postDelayed(new Runnable() {
					    public void run() {
					    	if (listener != null) {
					    		listener.didEndScroll(scroller);
					    	}
					    }
					}, 32);
				}
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (listener != null) {
			if (listener.useSrollerPading(scroller)) {
				scroller.forceFinished(true);
				readerView.removeCallbacks(scrollRunnable);

				if (event.getAction() == MotionEvent.ACTION_UP) {
					final int pageHeight = readerView.getHeight();
					final int pagePadding = container.getPaddingTop();
					final int minY = pagePadding;
					final int maxY = container.getHeight() - container.getPaddingBottom() - pageHeight;

					final int currentY = readerView.getScrollY();
					// Adding half a page rounds to the nearest page: with padding 20, pages 1000
					// tall and scrollY 1530, tempY is 2010, so page 2 at 2020, then clamped
					// between the padding and the last page start.
					int tempY = currentY + pageHeight/2 - minY;
					int pageNumber = tempY / pageHeight;
					int pageY = minY + (pageNumber * pageHeight);
					pageY = Math.min(maxY, pageY);
					pageY = Math.max(pageY, minY);
					scroller.startScroll(0, currentY, 0, pageY - currentY, 500);

					readerView.post(scrollRunnable);
					return true;
				}
			}
		}

		// Events outside paging, and touches other than the lift, fall through to the view's own
		// handling.
		return false;
	}

}
