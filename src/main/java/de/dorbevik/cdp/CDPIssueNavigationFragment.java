/*
 * Builds a horizontal strip of navigation thumbnails for the first document of an issue, with one
 * slot per two-page spread. setData must be called before the view is created, because
 * onCreateView returns no view while the issue is null. onCreateView measures one slot through
 * determineItemCount and places invisible start and end spacer views. It also sends touches from
 * the root, the scroll view and the spacers into one shared GestureDetector, whose double tap and
 * long press call onNavigation(-1, -1) on the hosting activity. Each scroll callback runs
 * updatePages, which moves a fixed pool of item views onto newly exposed slots and fills them from
 * thumbnail files.
 */
package de.dorbevik.cdp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.dorbevik.cdp.datamodel.CDPIssue;
import de.dorbevik.cdp.general.ExtendedHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CDPIssueNavigationFragment extends Fragment implements ExtendedHorizontalScrollView.ScrollListener {

	private final String LOG_TAG = this.getClass().getName() + ": ";
	private CDPIssue mIssue;
	private String mIssueRootPath;


	/**
	 * Pool of reusable item views, filled once on the first scroll that finds it empty; slot i is
	 * served by entry i modulo the pool size.
	 */
	List<View> mNavigationItems;
	/**
	 * Added to the visible item count in determineItemCount, giving one spare view beyond what
	 * fits on screen.
	 */
	private final int mMinSpan = 1;
	private final int mBaseSpan = 0;
	/**
	 * -1 means no slot has been laid out yet; updatePages compares the current first visible slot
	 * against it to decide which slots to refill.
	 */
	private int mLastFirstVisible = -1;

	/**
	 * Width in pixels of one slot; 0 until measured, and also the left offset of slot 0, because
	 * the start spacer fills the first width.
	 */
	int mItemWidth;
	private String mDocumentIdent;
	private File mDocumentDirectory;
	private int mSpreadCount;
	private RelativeLayout mMainLayout;
	GestureDetector mGestureDetector;




	public CDPIssueNavigationFragment() {
		super();
		mNavigationItems = new ArrayList<View>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without an issue from setData there is nothing to lay out, so no view is created.
		if (mIssue == null) {
			return null;
		}

		mGestureDetector = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						Log.v(LOG_TAG, "Found Dobule Tap: " + e);

						// The cast requires the hosting activity to be a
						// CDPDocumentViwerMainActivity.
						CDPDocumentViwerMainActivity activity = (CDPDocumentViwerMainActivity) getActivity();
						activity.onNavigation(-1, -1);

						return super.onDoubleTap(e);
					}

					@Override
					public boolean onDown(MotionEvent e) {
						Log.v(LOG_TAG, "on Down: " + e);
						return super.onDown(e);
					}

					@Override
					public void onLongPress(MotionEvent e) {
						CDPDocumentViwerMainActivity activity = (CDPDocumentViwerMainActivity) getActivity();
						activity.onNavigation(-1, -1);

						super.onLongPress(e);
					}
				});

		// Only the first document is shown; its ident names the directory under the issue root
		// that holds the thumbnails.
		mDocumentIdent = mIssue.getmDocuments().get(0).getmIdent();
		mDocumentDirectory = new File(mIssueRootPath + "/" + mDocumentIdent);

		// Example: 20 pages gives 10 + 1 = 11 spreads, as does 21.
		mSpreadCount = mIssue.getmDocuments().get(0).getmNumberOfPages() / 2 + 1;
		View mainView = inflater.inflate(R.layout.navigation, container, false);
		mMainLayout = (RelativeLayout) mainView.findViewById(R.id.horizontalNavigationRelativeLayout);


		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.v(LOG_TAG, "onTouch NavigationMain:" + view + " " + event);
				// Rewrites the event to raw screen coordinates, so the shared detector sees the
				// same positions whichever view delivered the touch.
				event.setLocation(event.getRawX(), event.getRawY());
				return mGestureDetector.onTouchEvent(event);
			}
		});

		// Called for its side effect of measuring one item and storing the width in mItemWidth;
		// the count it returns is not used here.
		determineItemCount(inflater, getActivity(), container);

		ExtendedHorizontalScrollView scrollView = (ExtendedHorizontalScrollView) mainView
				.findViewById(R.id.horizontalNavigationScrollView);
		scrollView.setScrollListener(this);

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.v(LOG_TAG, "onTouch mainScrollView:" + view + " " + event);
				event.setLocation(event.getRawX(), event.getRawY());
				return mGestureDetector.onTouchEvent(event);
			}
		});

		// Starthilfe
		RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		marginParams.setMargins(0, 0, 0, 0);
		// The start spacer covers position 0, so real slots begin one item width in.
		marginParams.width = mItemWidth;
		View startMargin = new View(getActivity());
		startMargin.setClickable(false);
		mMainLayout.addView(startMargin, marginParams);
		startMargin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		// Endhilfe
		RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(marginParams);
		View endMargin = new View(getActivity());
		endMargin.setClickable(false);
		// With 200 px items and 11 spreads the end spacer's left margin is 200*11+200 = 2400,
		// which sets how far the strip can scroll.
		int endMarginLeft = mItemWidth;
		endMarginLeft *= mSpreadCount;
		endMarginLeft += mItemWidth;
		endParams.setMargins(endMarginLeft, 0, 0, 0);
		mMainLayout.addView(endMargin, endParams);
		endMargin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});


		// Only non-interactive issues show the document name as the title, compared in lower case
		// with a fixed locale.
		if(!mIssue.getmIssueType().toLowerCase(Locale.GERMANY).equals("interactive")){
			TextView articleTitleText = (TextView) mainView.findViewById(R.id.articleTitleTextView);
			if(articleTitleText != null)articleTitleText.setText(mIssue.getmDocuments().get(0).getmName());
		}

		return mainView;
	}

	/**
	 * Returns the number of item views needed to cover the screen: 1 plus the screen width divided
	 * by the item width, rounded up, plus 0. A 1080 px screen with 200 px items gives 1 + 6 + 0 =
	 * 7. Returns -1 when the activity or main layout is missing and 0 when no width can be found.
	 */
	private int determineItemCount(LayoutInflater inflater,
			Activity parentActivity, ViewGroup rootView) {
		if (null == parentActivity) {
			Log.e(LOG_TAG,
					"determineUseableSpace: " + "Activity is null");
			return -1;
		}
		if (null == mMainLayout) {
			Log.e(LOG_TAG,
					"determineUseableSpace: " + "Main Layout is required!");
			return -1;
		}

		int screenWidth = ((CDPDocumentViwerMainActivity) parentActivity).getData().getActivityScreenSize().x;
		int result = 0;
		int itemWidth = mItemWidth;
		// first determine the size of a single navigation item

		if (0 == itemWidth) {
			// Measures by inflating a real item into the main layout; the sample item stays there
			// afterwards.
			View singleNavigationItem = addNavigationItem(inflater, rootView);

			if (null == singleNavigationItem) {
				Log.e(LOG_TAG,
						"determineUseableSpace: " + "Single Navigationitem is null!");
				return -1;
			}
			// Takes the first non-zero width from the layout params, the laid-out width, the
			// bounds and then the measured width.
			itemWidth = singleNavigationItem.getLayoutParams().width;
			if(0 == itemWidth)itemWidth = singleNavigationItem.getWidth();
			if(0 == itemWidth)itemWidth = singleNavigationItem.getRight() - singleNavigationItem.getLeft();
			if(0 == itemWidth)itemWidth = singleNavigationItem.getMeasuredWidth();
		}

		if (0 == itemWidth) {
			Log.e(LOG_TAG,
					"determineUseableSpace: "
							+ "couldn't determine the widht of a single item");
			return result;
		}
		// Cached, so later calls skip the sample inflation.
		mItemWidth = itemWidth;
		Log.v(LOG_TAG, "determineUseableSpace: " +
				" single Item width:" + mItemWidth);

		// Divides as double so that the ceiling counts a partly visible item.
		int itemCount = (int) Math.ceil((double) screenWidth
				/ mItemWidth);
		result = mMinSpan + itemCount + mBaseSpan;
		Log.v(LOG_TAG, "determineUseableSpace: " + "returning:" + result);
		return result;
	}

	/**
	 * Inflates one item, using container only to build its layout params, and attaches it to the
	 * main layout rather than to container.
	 */
	private View addNavigationItem(LayoutInflater inflater,
			ViewGroup container) {
		View navigationItem = inflater
				.inflate(R.layout.navigation_single_item, container, false);
		mMainLayout.addView(navigationItem);
		return navigationItem;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Must run before onCreateView, which reads both fields to find the document directory and
	 * spread count.
	 */
	public void setData(CDPIssue issue, String issueRootPath) {
		mIssue = issue;
		mIssueRootPath = issueRootPath;


	}

	@Override
	public void onScrollStopped(int x, int y, ExtendedHorizontalScrollView view) {
		Log.v(LOG_TAG, "onScrollStopped: x" + x + " y" + y);
	}

	@Override
	public void onScoll(int x, int y, ExtendedHorizontalScrollView view) {
		Log.v(LOG_TAG, "onScroll: x" + x + " y" + y);

		// Every scroll step recomputes which slots need filling from the horizontal offset.
		updatePages(x, mNavigationItems);
	}



	/**
	 * Positions item views for slots that have come into view since the last call and loads their
	 * thumbnails; nothing is redone while the first visible slot stays the same.
	 */
	private void updatePages(int scrollX, List<View> pageViewList) {


		// Interactive issues get no thumbnail strip.
		if(mIssue.getmIssueType().toLowerCase(Locale.GERMANY).equals("interactive")) return;



		// Recomputed on every scroll, which also keeps mItemWidth set for the slot arithmetic
		// below.
		int itemCount = determineItemCount(getActivity().getLayoutInflater(), getActivity(), (ViewGroup)getView());

		// The pool is filled only while empty, so this happens once, with itemCount views.
		if(pageViewList != null && pageViewList.size() == 0){
			LayoutInflater inflater = getActivity().getLayoutInflater();
			ViewGroup rootView = (ViewGroup)getView();
			Log.v(LOG_TAG,"adding "+itemCount+"to the List");
			if(inflater != null && rootView != null){
				for (int i = 0; i < itemCount; i++) {
					View navigationItem = addNavigationItem(inflater, rootView);
					if(navigationItem != null)mNavigationItems.add(navigationItem);
					else Log.e(LOG_TAG, "couldn't inflate Single Navigation item.");
				}// for loop
			}// if(inflater != null && rootView != null)
			else Log.w(LOG_TAG, "coudln't inflate items. Inflater:" + inflater+" or Container:"+rootView+" are null");
		}

		int firstElement = 0;
		int lastElement = 0;
		int firstVisibleElement = 0;
		if(mItemWidth != 0){
			// For example, scrollX 450 with 200 px items gives first visible slot 2.
			firstVisibleElement = scrollX / mItemWidth;
		}
		int pageIndex = 0;
		Log.v(LOG_TAG," first visible element:"+firstVisibleElement+ " needed Items = " + itemCount);
		if (firstVisibleElement != mLastFirstVisible) {
			// First use fills every slot from the first visible one, capped at the spread count.
			if (mLastFirstVisible == -1) {
				firstElement = firstVisibleElement;
				lastElement = Math.min(mSpreadCount, firstElement + itemCount);
				Log.v(LOG_TAG, "updatePDFPages: " + "First Use: first Element:" + firstElement + " last Element:" + lastElement);

			} else if (mLastFirstVisible < firstVisibleElement) {
				// Forward scroll refills only the slots past the old visible range: with itemCount
				// 7, moving from slot 2 to slot 4 loops over slots 8 and 9.
				firstElement = mLastFirstVisible + itemCount - 1;
				lastElement = firstVisibleElement + itemCount - 1;
				lastElement = Math.min(lastElement, mSpreadCount);
				Log.v(LOG_TAG, "updatePDFPages: " + "Going in -> direction: first Element:" + firstElement + " last Element:" + lastElement);

			} else if (mLastFirstVisible > firstVisibleElement) {
				// Backward scroll: the slots newly exposed at the left edge, from one before the
				// new first slot, at most one per view so a long jump leaves them on visible slots.
				firstElement = Math.max(0, firstVisibleElement - 1);
				lastElement = Math.min(mLastFirstVisible - 1, firstElement + itemCount);
				Log.v(LOG_TAG, "updatePDFPages: " + "Going in <- direction: first Element:" + firstElement + " last Element:" + lastElement);

			}
			// Recorded before the loop, so the next scroll compares against this position.
			mLastFirstVisible = firstVisibleElement;
			for (int i = firstElement; i < lastElement; i++) {

				// With 7 pooled views, slot 9 reuses entry 2.
				View currentItem = pageViewList.get(i % pageViewList.size());
				RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) currentItem.getLayoutParams();
				// One width past the start spacer: slot 3 with 200 px items sits at a left margin
				// of 800.
				itemParams.setMargins(mItemWidth * i + mItemWidth, 0, 0, 0);
				currentItem.setLayoutParams(itemParams);

				// Slot 3 gives pageIndex 5, so it reads thumbnails 005 and 006 and passes page
				// numbers 6 and 7 to the item.
				pageIndex = (i * 2) - 1;
				Log.v(LOG_TAG, "configure PDF Page: i:" + pageIndex +" for View:"+currentItem);

				File thumbLeft = new File(getThumbnailPath(mDocumentDirectory.getAbsolutePath(), pageIndex));
				File thumbRight = new File(getThumbnailPath(mDocumentDirectory.getAbsolutePath(), pageIndex+1));
				// The item is filled if either thumbnail is a regular file; a missing side is
				// passed on as null.
				if((thumbLeft.exists() && !thumbLeft.isDirectory() ) || (thumbRight.exists() && !thumbRight.isDirectory())){

					View title = currentItem.findViewById(R.id.articleTitleTextView);
					if(title != null)title.setVisibility(View.INVISIBLE);
					ScrollView main = (ScrollView)currentItem.findViewById(R.id.scrollView1);

					// The listener is set again each time the item is reused, so taps on its inner
					// scroll view still reach the shared detector.
					main.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View view, MotionEvent event) {
							Log.v(LOG_TAG, "onTouch NavigationMain:" + view + " " + event);
							event.setLocation(event.getRawX(), event.getRawY());
							return mGestureDetector.onTouchEvent(event);
						}
					});

                    LinearLayout mainLayout = (LinearLayout)currentItem.findViewById(R.id.scrollViewMainLinearLayout);
                    String left=null, right = null;
                    if(thumbLeft.exists() && !thumbLeft.isDirectory())
                    	left = "file://"+thumbLeft.getAbsolutePath();
                    if(thumbRight.exists() && !thumbRight.isDirectory())
                    	right = "file://"+thumbRight.getAbsolutePath();
                    
                    // An item already holding a SinglePageNavigationItemLayout is reloaded in
                    // place; otherwise its content is cleared and a new one is created.
                    if(mainLayout.getChildAt(0) instanceof SinglePageNavigationItemLayout){
                		((SinglePageNavigationItemLayout)mainLayout.getChildAt(0)).loadData(left,pageIndex+1,right,pageIndex+2);
                    }else{
                    	mainLayout.removeAllViews();
                    	SinglePageNavigationItemLayout newPage = new SinglePageNavigationItemLayout((CDPDocumentViwerMainActivity) getActivity(), left, right, pageIndex+1, pageIndex+2);
                		newPage.loadData();
                		mainLayout.addView(newPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
					
					
					
				}// if thumb nails files are in place
				else{
					Log.e(LOG_TAG, "View ist completely Empty (no thumbs set)");
					
			}// else

			}// for (int i = firstElement; i < lastElement; i++)
		}// if (firstVisibleElement != mLastFirstVisible)
	}

	/**
	 * Builds basepath/page_NNN_thumbnail.jpg with the index zero-padded to three digits, e.g. 5
	 * gives page_005_thumbnail.jpg; returns null for a null or empty base path.
	 */
	@SuppressLint("DefaultLocale") private static String getThumbnailPath(String basepath, int pageIndex) {
		String outPath = null;
		if(basepath != null && basepath.length() != 0){
			outPath = basepath + "/page_";
			outPath += String.format("%03d",pageIndex)+"_thumbnail.jpg";
		}
		return outPath;
	}

	public void updateNavigationPosition(int pageNr, int lastPageNr) {
		Log.e(LOG_TAG, "Implement me!");
	}



}
