package de.dorbevik.cdp.userinterface;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support ViewPager with a protected completeScroll hook for subclasses. It is called each
 * time the pager's scroll settles, before the page change listener hears of the idle state.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	private OnPageChangeListener pageChangeListener;

	public ViewPager(Context context) {
		super(context);
		super.setOnPageChangeListener(new SettleListener());
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(new SettleListener());
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	protected void completeScroll(boolean postEvents) {
	}

	private final class SettleListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_IDLE) {
				completeScroll(true);
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}
}
