/*
 * Reacts to the activity's pager. When scrolling settles, it calls updateHQPatch(true) on the
 * interactive fragment at the current index. When a page is selected, it refreshes the
 * previous/next menu items and stores the index in the activity's currentPage. Fragments are
 * looked up by a tag built from the pager's id and the item index, the same form the activity's
 * goTo methods use.
 */
package de.dorbevik.cdp;

import android.app.FragmentManager;
import android.util.Log;

import de.dorbevik.cdp.interactivepagelogic.CDPDocumentViewerFragment;
import de.dorbevik.cdp.singlepagelogic.CDPDocumentSinglePageViewerFragment;
import de.dorbevik.cdp.userinterface.ViewPager;

final class ViewerPageChangeListener implements ViewPager.OnPageChangeListener {
	
	
	private final String logTag = getClass().getName() + ": ";

	@Override
	public final void onPageScrollStateChanged(int state) {

		FragmentManager fragmentManager;
		int currentPageIndex;
		String fragmentTag;
		CDPDocumentViewerFragment fragment;
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// The pager is idle: update the patch of the current page
			currentPageIndex = activity.viewPager.getCurrentItem();
			fragmentManager = activity.getFragmentManager();
			fragmentTag = "android:switcher:" + activity.viewPager.getId() + ":" + currentPageIndex;

			// True when no fragment has that tag or it has another type; only a
			// CDPDocumentViewerFragment gets its patch updated.
			if (!(fragmentManager.findFragmentByTag(fragmentTag) != null && fragmentManager.findFragmentByTag(fragmentTag) instanceof CDPDocumentViewerFragment)) {
				
				Log.e(logTag, "implement the other Fragment!");
			}
			else {
				
				 fragment = (CDPDocumentViewerFragment) fragmentManager.findFragmentByTag(fragmentTag);
				
				if (fragment != null) {
					fragment.updateHQPatch(true);
				}
			}
			
			
			
			break;
		default:
			break;
		}
		Log.i(logTag, "Page Scroll state Changed:" + String.valueOf(state));
	
		
	}

	@Override
	public final void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
		Log.i(logTag, "pageScrolled:" + String.valueOf(i));
		
	}

	@Override
	public final void onPageSelected(int position) {
		Log.i(logTag, "pageSelected:" + String.valueOf(position));
		activity.refreshMenuState();

		activity.currentPage = position;

		String tag;
		FragmentManager fragmentManager = activity.getFragmentManager();

		//Find the fragment at the position and the two neighbors:
		for (int i = position - 1; i <= position + 1; i++) {
			tag = "android:switcher:" + activity.viewPager.getId() + ":" + i;

			if (fragmentManager.findFragmentByTag(tag) != null && fragmentManager.findFragmentByTag(tag) instanceof CDPDocumentSinglePageViewerFragment) {

				fragmentManager.findFragmentByTag(tag);
			} else {
				Log.e(logTag, "Fragment not Found or wrong Class!");
			}

		}
		
	}

	ViewerPageChangeListener(CDPDocumentViwerMainActivity activity) {
		this.activity = activity;
		
	}

	
	final CDPDocumentViwerMainActivity activity;
}
