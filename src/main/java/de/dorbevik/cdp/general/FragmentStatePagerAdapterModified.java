package de.dorbevik.cdp.general;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter over android.app.Fragment pages. Each page is added with the tag
 * "android:switcher:<container id>:<position>", so the activity can find the fragment of a page.
 * A page that leaves the pager is removed from the FragmentManager.
 */
public abstract class FragmentStatePagerAdapterModified extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction;
	private Fragment currentPrimaryItem;

	public FragmentStatePagerAdapterModified(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	private FragmentTransaction transaction() {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		return currentTransaction;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String tag = "android:switcher:" + container.getId() + ":" + position;
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null || fragment.isRemoving()) {
			fragment = getItem(position);
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
			transaction().add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		transaction().remove((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
