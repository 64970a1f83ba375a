/*
 * Supplies fragments to a view pager over the document's pages, with one page per item in portrait
 * and page pairs in landscape. Orientation and page count come from the shared DataHolder. Each
 * item is a CDPDocumentSinglePageViewerFragment whose arguments carry the 1-based page it starts
 * at. setPDFPage maps a page number back to an item index with the same scheme.
 */
package de.dorbevik.cdp.singlepagelogic;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.android.view.ExtendedViewPager;

import de.dorbevik.cdp.CDPDocumentViwerMainActivity;
import de.dorbevik.cdp.general.FragmentStatePagerAdapterModified;

/**
 * A {@link FragmentStatePagerAdapterModified} that returns a fragment for the
 * document pages; in landscape one fragment covers two pages.
 */
public class SinglePageDocumentPagerAdapter extends	FragmentStatePagerAdapterModified {

	private final String logTag = this.getClass().getName() + ": ";
	private DataHolder dataHolder;
	private FragmentManager fragmentManager;
	private Activity activity;

	public SinglePageDocumentPagerAdapter(FragmentManager fm, DataHolder dataHolder, Activity activity) {
		super(fm);
		this.dataHolder = dataHolder;
		this.fragmentManager = fm;
		this.activity = activity;
		// The issue type picks lastUsedViewType: 0 for interactive, 1 for pdf and 2 for any other
		// value. A null type throws here.
		String issueType =  getDataHolder().getIssue().getmIssueType();
		
		if(issueType.equals("interactive")){
			lastUsedViewType = 0;
		} else if(issueType.equals("pdf")){
			lastUsedViewType = 1;
		} else {
			lastUsedViewType = 2;
		}
	}


	/**
	 * When none was passed in, it asks the activity for its DataHolder, which requires the
	 * activity to be a CDPDocumentViwerMainActivity.
	 */
	private DataHolder getDataHolder() {
		
		if(dataHolder == null && fragmentManager  != null){
			dataHolder = ((CDPDocumentViwerMainActivity)activity).getData();
		}
		
		if(dataHolder == null){
			Log.e(logTag, "cant find Data Fragment and cant produce a new one");
		}
		
		return dataHolder;
	}

	
	/**
	 * Set only in the constructor, from the issue type.
	 */
	private int	lastUsedViewType;

	
	
	/**
	 * Builds a tag of the form android:switcher:<viewId>:<index>.
	 */
	public static String makeFragmentName(int viewId, long index) {
		 return "android:switcher:" + viewId + ":" + index;
    } 
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		super.destroyItem(container, position,	view);
	}

	@Override
	public int getCount() {

		int orientation = getDataHolder().getActivity().getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			int pagesInDocument = getDataHolder().getPagesInDocument();
			if(pagesInDocument == -1){
				Log.e(logTag, "something went wrong");
			}
			// In landscape, item 0 shows the first page alone and item i shows pages 2i and 2i+1,
			// hence n/2+1. For example, 10 pages give 6 items, 3 pages give 2, and a count of -1
			// gives 1 item.
			return pagesInDocument / 2 + 1;
		} else {
			// In portrait each page is one item, and a count of -1 is passed through unchanged.
			return getDataHolder().getPagesInDocument();
		}
	}

	
	@Override
	public Fragment getItem(int i) {
		Fragment fragment = new CDPDocumentSinglePageViewerFragment();

		int viewPageToAssumeInDocument = 0;
		String pagesToRender = null;
		if(getDataHolder().getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// Item 0 maps to page 1 alone, and item i to page 2i paired with 2i+1. For example,
			// item 3 gives page 6 and the text "6 7".
			viewPageToAssumeInDocument = Math.max(i*2, 1);			
			pagesToRender = String.valueOf(viewPageToAssumeInDocument);
			if(i!=0){
				pagesToRender += " ";
				pagesToRender +=  viewPageToAssumeInDocument+1;
			}
		} else {
			// In portrait, item i shows page i+1.
			viewPageToAssumeInDocument = i +1;
		}
		
		
		Log.d(logTag,"getItem: For FragmentPosition: " + String.valueOf(viewPageToAssumeInDocument) +" will use Path: " + getDataHolder().getPathToFolderContainingDocumentXML());

		
		Bundle args = new Bundle();
		// Only the starting page number is put into the fragment arguments, under this key.
		args.putInt("de.dorbevik.cdp.general.Constants.DOCUMENT_PAGE", viewPageToAssumeInDocument); 

		fragment.setArguments(args);

		return fragment;

		
	}

	public void setPDFPage(int newPage, ExtendedViewPager viewPager){
		
		if(getDataHolder().getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			Log.d(logTag, "setting PDF Page " + newPage+ " to Current Fragment:" + (int)Math.floor((double)newPage/2));
			// This reverses the landscape mapping: page 7 or page 6 goes to item 3, and page 1 to
			// item 0. The switch happens without animation.
			viewPager.setCurrentItem((int)Math.floor((double)newPage/2), false);
		} else {
			// In portrait, page n is item n-1.
			viewPager.setCurrentItem(newPage-1, false);
		}
	}
	
}
