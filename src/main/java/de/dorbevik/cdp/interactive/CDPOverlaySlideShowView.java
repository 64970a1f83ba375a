/*
 * Shows a slide show item as a swipeable pager of state images with a dot indicator, and moves it
 * between this view and the activity's main layout on a single tap. initializeWithInfo must run
 * first: it stores the item and inflates the layout that supplies the pager, the container, the
 * touch overlay and the indicator. loadGraphicalRepresentation then fills the pager once from
 * states() and wires the indicator updates and the tap detector. toggleFullscreen uses the
 * fullscreen flag to know where slideShowLayout currently sits.
 */
package de.dorbevik.cdp.interactive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.R;
import de.dorbevik.cdp.general.ExecuteAfterImageLoading;
import de.dorbevik.cdp.general.ListPageAdapter;

public class CDPOverlaySlideShowView extends RelativeLayout implements CDPWidget{
	final String logTag = getClass().getName()+": ";
	
	private CDPOverlaySlideShow slideShow;
	private ViewPager pager;
	/**
	 * Once true, later loads keep the existing adapter.
	 */
	private Boolean loaded = false;
	/**
	 * True while slideShowLayout is attached to the activity's layout instead of this view.
	 */
	private Boolean fullscreen = false;
	private RelativeLayout slideShowLayout;
	private ViewGroup.LayoutParams normalParams;
	private ViewGroup.LayoutParams fullscreenParams;
	private View overlayView;
	private TextView indicatorView;
	
	public CDPOverlaySlideShowView(Context context) {
		super(context);
		// Both parameter sets are MATCH_PARENT, are created once, and are reused on every toggle.
		normalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		fullscreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void initializeWithInfo(CDPItem itemInfo) {
		slideShow = (CDPOverlaySlideShow) itemInfo;
		this.setBackgroundColor(Color.BLACK);
		this.setPadding(0, 0, 0, 0);
		if(getLayoutParams()==null){
			Log.e(logTag,"Params not set jet!");
		}
		else{
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
			new StringBuilder("LayoutParams: Width:").append(layoutParams.width).append(" Height:").append(layoutParams.height);
			new StringBuilder("LayoutParams: top Margin:").append(layoutParams.topMargin).append(" bottom Margin:").append(layoutParams.bottomMargin);
			new StringBuilder("LayoutParams: left Margin:").append(layoutParams.leftMargin).append(" right Margin:").append(layoutParams.rightMargin);
			new StringBuilder("LayoutParams: Rules:").append(layoutParams.getRules());
		}

		
		
		// With this as root, the layout is attached to this view and the returned view is this, so
		// the ids below are looked up inside it.
		View view = inflate(getContext(), R.layout.slideshow_view, this);
		pager = (ViewPager) view.findViewById(R.id.SlideShowPager);
		
		slideShowLayout = (RelativeLayout)view.findViewById(R.id.SlideShowLayout);
		
		overlayView = view.findViewById(R.id.SlideShowOverlay);
		indicatorView = (TextView)view.findViewById(R.id.indicatorTextView);
		new StringBuilder("initializeWithInfo:").append(itemInfo.toString());
	}
	
	/**
	 * Builds one dot per page and bolds the current one. For 4 pages and newPage 1 the HTML is
	 * ".<b>.</b>..". It needs the pager's adapter to be set, so it is called only after
	 * setAdapter.
	 */
	private void updateIndicator(int newPage){
		if(indicatorView != null){
			int pageCount = pager.getAdapter().getCount();
			String indicatorString="";
			for (int i = 0; i < pageCount; i++) {
				if(i==newPage){
					indicatorString +="<b>.</b>";
				}
				else{
					indicatorString += ".";
				}
			}
			indicatorView.setText(Html.fromHtml(indicatorString));
		}
	}

	@Override
	public CDPItem itemInfo() {
		return slideShow;
	}

	@Override
	public void loadGraphicalRepresentation() {
		if(loaded){
			Log.w(logTag,"do you rly want to reload all Image data for:"+this);
		}
		else if(pager != null){
			ListPageAdapter adapter = new ListPageAdapter(this.getContext(), R.layout.single_slideshow_view) {
				
				@Override
				public void initView(View row, Object item, int position) {
					final CDPMultiStateAppearance stateAppearance = (CDPMultiStateAppearance)item;
					final ImageView imageView = (ImageView) row.findViewById(R.id.imageView);
					final ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
					
					if(imageView == null){
						Log.e(logTag, " Error imageview not found!");
					}
					else{
						// The image arrives asynchronously, so the captured views are final. The
						// progress bar is hidden only after a successful load.
						CDPDocument.imageWithNameAsync(stateAppearance.document(), stateAppearance.fileName(), new ExecuteAfterImageLoading() {
							@Override
							public void executeAfterSuccessfullyLoadingImage(Bitmap image,String savePath) {

								imageView.setImageBitmap(image);
								if(progressBar != null ){
									progressBar.setVisibility(View.GONE);
								}

							}
						});
					}
				}
			};
			
			// Pages follow the order of states(), so a page index equals a state index, as
			// setScreenshotPos expects.
			for (CDPMultiStateAppearance stateElement : slideShow.states()) {
				adapter.add(stateElement);
			}
			pager.setAdapter(adapter);
			
			//initiales Setzen des Indicators
			updateIndicator(0);
			
			final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					toggleFullscreen();
					return true;
				}
			});
			
			overlayView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The overlay lies over the pager and receives its touches. Events the
					// detector does not report as handled go on to the pager, so swipes still
					// change pages.
					return gestureDetector.onTouchEvent(event) || pager.onTouchEvent(event);
				}
			});
			
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					updateIndicator(position);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			
			new StringBuilder("Local Rect:").append(this.itemInfo().localRect().toString());
			
			setBackgroundColor(Color.BLACK);

			loaded = true;
		}
	}
	
	public void setScreenshotPos(int pos){
		// Before initializeWithInfo this does nothing; pos is an index into the states() order.
		if(pager != null){
			pager.setCurrentItem(pos);
		}
	}
	
	/**
	 * Verschiebt die SlideShow View in das Layout und entfernt Sie wieder
	 */
	public void toggleFullscreen(){
		// Needs an Activity context and an attached pager, otherwise nothing happens. The
		// container is detached from its current parent, then added either back to this view or to
		// the activity's main layout, and the flag is flipped to match.
		if(getContext() instanceof Activity && pager.getParent() != null){
			//RelatveLayout des CDPEBVelops holen
			RelativeLayout activityLayout = ((RelativeLayout)((Activity)getContext()).findViewById(R.id.activityMainLayout));
			if(activityLayout == null){
				Log.e(logTag, "no Layout found for SlideShow");
			}
			else{
				//aus jetziger View entfernen und zu Vollbild hinzufügen
				((ViewGroup)slideShowLayout.getParent()).removeView(slideShowLayout);
				slideShowLayout.getLayoutParams();
				
				if(fullscreen){
					addView(slideShowLayout,normalParams);
					fullscreen = false;
				}
				else{
					activityLayout.addView(slideShowLayout,fullscreenParams);
					fullscreen = true;
				}
			}
		}
	}

}
