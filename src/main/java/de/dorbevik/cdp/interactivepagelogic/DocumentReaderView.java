/*
 * Shows a PDF as one vertical scrolling column of pages and builds each page only once scrolling
 * brings it near the screen. The constructor opens the renderer, picks the page count and lays out
 * an empty container with a spacer. Every scroll or draw passes through handleScrollPosition,
 * which turns the scroll offset into a page index by adding up measured page heights. When that
 * index changes, visiblePagesChanged builds the missing pages in the background and loads their
 * graphics. When scrolling stops, didEndScroll asks the current page for a sharp patch and may
 * snap to the nearest page start.
 */
package de.dorbevik.cdp.interactivepagelogic;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.artifex.mupdfdemo.AsyncTask;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.CDPDocumentViwerMainActivity;
import de.dorbevik.cdp.ExtendedScrollView;
import de.dorbevik.cdp.ScrollPager;
import de.dorbevik.cdp.general.ExecuteAfterPageSizing;
import de.dorbevik.cdp.interactive.CDPInteractivePageView;
import de.dorbevik.cdp.userinterface.SinglePDFPage;

import java.util.Arrays;

/**
 *
 * Computes which Page is shown,
 * then when a page is shown:
 * instantiates the PDF page view and the interactive page view
 * and
 * fills it with the AnnotationInfos.
 *
 * Calls a method when scrolling changes the page.
 *
 */
public class DocumentReaderView extends ExtendedScrollView  implements ExtendedScrollView.OnScrollStoppedListener, ScrollPager.ScrollPagerListener
{

	/**
	 * Runs when scrolling stops; the scroller argument is not read, and onScrollStopped passes
	 * null. The current page is asked to render its visible area in high quality, and earlier
	 * pages still set to RENDER_HQ drop to RENDER_ENTIRE_PDF. The loop stops at the current page,
	 * so later pages keep their status.
	 */
	@Override
	public void didEndScroll(Scroller scroller) {

		// Returns early on -1, which getCurrentPage never returns directly but getCurrentPage_old
		// can, for example when page 0 has no height.
		int lastPage = getCurrentPage(scrollPos);
		if (lastPage == -1)
		{
			Log.w(logTag, "didEndScroll: " + "can't compute HQ Image because currentPage returned -1");
			return;
		}

		this.dlog("didEndScroll: " + "Current Page is:" + lastPage + " the PDF Pages Array has" + pages.length + " Pages");
		for (int i = 0 ; i < pages.length ; i ++)
		{
			SinglePDFPage currPage = (SinglePDFPage)pages[i];
			if (i == lastPage)
			{
				this.dlog("didEndScroll: " + "set HQPatch for CurrentPage:" + lastPage + "/" + i);
				updateHQPatch(i, true, currPage);
				break; //only update at last currentPage
			}
			else if (currPage != null)
			{
				if (currPage.getTargetWorkingStatus() == SinglePDFPage.WorkingStatus.RENDER_HQ) {
					currPage.setTargetWorkingStatus(SinglePDFPage.WorkingStatus.RENDER_ENTIRE_PDF);
				}
			} else {
				this.dlog("didEndScroll: " + "page not init! Page:" + i);
			}

		}

		//check if the scroll position is near the start of the current or the next page
		//and scroll to which ever is next
        int lower_bound_offset = getPageOffset(lastPage);
        int upper_bound_offfset = Integer.MAX_VALUE;
        // For the last page, lastPage + 1 can equal the array length; getPageHeight then clamps
        // the index to the last page.
        if (this.pages.length >= lastPage + 1)
		{
			upper_bound_offfset = getPageOffset(lastPage + 1);
		}

		int currLowerBounder = Math.abs(scrollPos - lower_bound_offset);
		int currUpperBounder = Math.abs(scrollPos - upper_bound_offfset);

		int differnceToNearestPage = Math.min(currLowerBounder, currUpperBounder);

		if (differnceToNearestPage != 0)
        {

			String debugString = "didEndScroll: "
			+ "Current Page:" + lastPage
			+ " Current Page Position in Document:" + lower_bound_offset
			+ " current Page Offset:" + currLowerBounder
			+ " next Page Offset:" + currUpperBounder
			+ " scroll Pos:" + scrollPos
			+ " difference:" + differnceToNearestPage;

			this.dlog(debugString);

			int targetPageY = 0;
			if (differnceToNearestPage == currLowerBounder)
			{
				targetPageY = lower_bound_offset;

                int currPageHeight = getPageHeight(lastPage);
                this.dlog("didEndScroll: " + "current Page is near the start with a Percentage of:" + ((float) differnceToNearestPage)/((float) currPageHeight));

				if ( ((float) differnceToNearestPage)/((float) currPageHeight) <= 0.4f)
				{
					this.smoothScrollTo(0, targetPageY);
				}
			} else {
                targetPageY = upper_bound_offfset;

				int upperPageHeight = getPageHeight(lastPage + 1);
				this.dlog("didEndScroll: " + "next Page Page is near the start with a Percentage of:" + ((float) differnceToNearestPage)/((float) upperPageHeight));

				if ( ((float) differnceToNearestPage)/((float) upperPageHeight) <= 0.4f)
				{
					this.smoothScrollTo(0, targetPageY);
				}
			}
		}
	}

	/**
	 * Defaults to document mode 1, which shows only the PDF without interactive overlays.
	 */
	public DocumentReaderView(Context context, CDPDocument document)
	{
		this(context, document, 1);
		
	}

	public DocumentReaderView(Context context, CDPDocument document, int documentMode)
	{
		// Field initializers run after this super call, so the assignments below override the
		// defaults declared further down.
		super(context);

		this.documentMode = documentMode;
		this.document = document;

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.pageContainer = new LinearLayout(context);
		this.pageContainer.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		this.pageContainer.setOrientation(LinearLayout.VERTICAL);
		this.pageContainer.setBackgroundColor(Color.rgb(35,35,35));	
		this.addView(this.pageContainer);

		//the spacer view keeps the scroll range at the height of the pages not loaded yet
		spacerView = new View(getContext());
		// The spacer always stays the last child of the container; pages are inserted before it,
		// so it shrinks as pages load and keeps the scroll range near the full document height.
		pageContainer.addView(spacerView, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0));

		try {
			//LOAD PDF and glue it together:
				float xdpi = 0;
				
				if (this.getContext() != null) {
				    DisplayMetrics metrics = 
				    		context.getResources().getDisplayMetrics();
				    // Screen size in density-independent units; a side over 700 dp or a physical
				    // side of 1600 px or more counts as a large screen.
				    float screenWidth = metrics.widthPixels / metrics.density;
				    float screenHeight = metrics.heightPixels / metrics.density;

				  //get Resolution
				    ((WindowManager) context.getApplicationContext().getSystemService(
				            Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
				    int masterScreenDimWidth = metrics.widthPixels;
				    int masterScreenDimHeight = metrics.heightPixels;

				    //large screens render the pages at 128 dpi, smaller ones at 96 dpi
				    boolean isTablet = false;
				    if (screenWidth > 700 || screenHeight > 700 || masterScreenDimWidth >=1600 || masterScreenDimHeight >= 1600)
				    {
				    	isTablet = true;
				    }
				    
				    if (isTablet) {
						xdpi = 128;
				    } else {
				    	xdpi = 96;
				    }

				    
				} else {
				    xdpi = 128;
				}
				
				Log.e(this.logTag, "Creating PDF Renderer for Document:" + document.ident());
				// The dpi picked above, 128 or 96, sets the render resolution of the page
				// renderer.
				this.pdfCore = new MuPDFCore(context, this.document.pdfFilePath(), (int)xdpi);

				byte[] data=null;
				data = "Zjg2NzhiYjE3MDVkMTRiYzYwZmJiYzZkNmUxZDBlNDE".getBytes("UTF-8");
				String base64 = new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
				this.pdfCore.authenticatePassword(base64);
				
				// The adapter builds the page views later in visiblePagesChanged; if anything
				// above throws, it stays null.
				this.pageAdapter = new MuPDFPageAdapter(context, this.pdfCore, this.document.basePath());
		} catch (Exception e) {

			Log.e(this.logTag, "Creating the renderer failed: " + e);
		} finally {
			// This block runs even when the renderer setup above threw; without a renderer and its
			// adapter the document shows no pages.
			this.pageCount = this.pageAdapter == null ? 0 : this.pdfCore.countPages();

			long msStart = System.currentTimeMillis();
			// Page 0's native height, rounded up, stands in for every page that is not built yet
			// when the spacer is resized.
			this.firstPageHeight = this.pageCount == 0 ? 0 : (int) Math.ceil(this.pdfCore.getPageSize(0).y);
			long msEnd = System.currentTimeMillis();
			Log.w(this.logTag, "DocumentReaderView Constructor: first Page Height Computation took:" + (msEnd - msStart) + "ms");
            
			this.setOnScrollStoppedListener(this);

			this.pages = new View[pageCount];
			this.interactivePages = new CDPInteractivePageView[pageCount];

			// Each entry moves 0 → 1 when its page build is queued and 1 → 2 when the view has
			// been inserted, so a page is queued at most once.
			this.pageLoadState = new int[pageCount]; //0: not loaded, 1: loading, 2: initialized

			// Until this point handleScrollPosition ignores every call, so scrolls during
			// construction never trigger page loading.
			this.ready = true;
		}

	}


	/**
	 * Overlay views indexed by page; filled only in document modes 0 and 2.
	 */
	private CDPInteractivePageView[] interactivePages;
	MuPDFCore pdfCore;

	private MuPDFPageAdapter pageAdapter;

	//mode 1 shows only the PDF, the other modes add the interactive pages
	private int documentMode = 0;

	private LinearLayout pageContainer;
	/**
	 * Last vertical scroll offset seen by handleScrollPosition; -1 until the first scroll or draw.
	 */
	private int scrollPos = -1;

	private boolean ready = false;

    /**
     * Frees page bitmaps and the renderer only when the caller is a Fragment. After this pdfCore
     * is null, which the background page-size tasks check before measuring.
     */
    public void onDetachView(Object view) {
        if (view instanceof Fragment)
        {
			if (this.pages.length > 0)
			{
				for (int i = 0 ; i < this.pages.length ; i++)
				{
					SinglePDFPage curr = (SinglePDFPage)pages[i];
					if (curr != null)
					{
						curr.dealloc();
					}
				}
			}
			if (this.pdfCore != null)
			{
				this.pdfCore.onDestroy();
			}

			this.pdfCore = null;
        } else { 
            Log.e(logTag, "onDetachView was not called from a Fragment. Do you really want to delete every nonneeded data?");
        }
    }

	/**
	 *	Handles scrolling to a page
	 */
	private void handleScrollPosition(int x, int y) {

		if (y == this.scrollPos || !ready) {
			return;
		}
		this.scrollPos = y;

		dlog("onScroll: Scrolled to " + String.valueOf(x) + " " + String.valueOf(y));

		int currPage = this.getCurrentPage(this.scrollPos);

		if (currPage != this.shownPage) {
			dlog("onScroll: " + "Page changed from " + String.valueOf(this.shownPage) + " to " + String.valueOf(currPage));

			this.visiblePagesChanged(currPage, this.shownPage);
			this.shownPage = currPage;
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		Boolean superResult = super.onInterceptTouchEvent(motionEvent);
		dlog("onInterceptTouchEvent:" + motionEvent.toString() + " SupersReation:" + String.valueOf(superResult));
		return superResult;
	}

	/**
	 * Ownly useable if Objects are loaded
	 */
	private int getPageHeight(int page) {

		int height = -1;
		if (this.pages.length < 0 && this.pages.length <= page)
		{
			Log.e(logTag, "getPageHeight: Pages Array is empty! cant get height of Page!");
			return -1;
		}
		if (this.pageCount != 0 &&  page >= this.pageCount)
		{
			Log.w(logTag, "Page is larger than the existing pages! Changing page to the last Page");
			page = this.pageCount - 1;
		}

		SinglePDFPage currView = (SinglePDFPage)this.pages[page];
		if (currView == null) {
			Log.w(logTag, "getPageHeight: Current Page is null, will use first Page");
			if (this.pages.length > 0) {
				currView = (SinglePDFPage)this.pages[0];
			} else {
				Log.w(logTag, "getPageHeight: ARRAY IS EMPTY?!? Something went deadly wrong!");
				return -1; //this will result in "page = -1" In getCurrentPageCall
			}
		}
		
		
		if (currView != null)
		{
            height = ((RelativeLayout)currView.getParent()).getHeight();
		}


		if (height <= 0)
		{
			Log.w(logTag, "getPageHeight: Current Page returned 0, returning -1 to tell something went wrong!");
			height = -1;
		}
		else
		{
			dlog("Returning Page height:" + currView.getHeight() + " for Page:" + page);
		}

		return height;
	}

	/**
	 * Walks pages from the top and subtracts each height until y becomes negative. Example:
	 * heights of 1000, 5 pages, y 2500: page 0 leaves 1500, page 1 leaves 500, page 2 leaves -500,
	 * so it returns 2. The walk stops at the second-last index and returns the last page without
	 * measuring it. Any unmeasurable page switches to getCurrentPage_old.
	 */
	public int getCurrentPage(int y) {

		int currentPage = 0;

		if (y == 0)
		{
			return currentPage;
		}

		int tempPageHeight = this.getPageHeight(currentPage);

		// Starts at -1 because the loop increments before it checks, so the first page tested is
		// 0.
		currentPage--;
		while (y >= 0) {

			currentPage++;

			if (this.pageCount != 0 && currentPage >= this.pageCount -1) {
				Log.e(logTag, "scrolled over the last Page. Returning last available Page");
				break;
			}

			tempPageHeight = this.getPageHeight(currentPage);
			if (tempPageHeight == -1) {
				Log.w(logTag, "getCurrentPage: view returned -1, cant get page. Using old Method");
				return this.getCurrentPage_old();
			}

			y -= tempPageHeight;
		}

		return currentPage;

	}


	/**
	 * Assumes every page has page 0's height and divides the real scroll offset by it, for example
	 * 2500 / 1000 → page 2.
	 */
	public int getCurrentPage_old() {
		int pageHeight = this.getPageHeight(0);
		
		return (int)Math.floor( (float)this.getScrollY()/(float)pageHeight );
	}

	public CDPDocument getDocument() {
		return document;
	}

	/**
	 * Reused on every draw to avoid creating a rectangle per frame.
	 */
	Rect drawRect = new Rect();
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		this.getDrawingRect(drawRect);
		this.handleScrollPosition(drawRect.left, drawRect.top);
	}

	/**
	 * 
	 * Returns the visible rect in scroll coordinates.
	 */
	public Rect getDrawingRect() {
		  Rect drawingRect = new Rect();
		  drawingRect.left = this.getScrollX();
		  drawingRect.top = this.getScrollY();
		  drawingRect.right = this.getScrollX() + (this.getRight() - this.getLeft());
		  drawingRect.bottom = this.getScrollY() + (this.getBottom()- this.getTop());

		  return drawingRect;
	}

	/**
	 * Returns this view's bounds in its parent's coordinates, unlike getDrawingRect, which is in
	 * scroll coordinates.
	 */
	public  Rect getViewingRect() {
		  Rect visibleRect = new Rect();
		  visibleRect.left = this.getLeft();
		  visibleRect.top = this.getTop();
		  visibleRect.right = this.getRight();
		  visibleRect.bottom = this.getBottom();

		  return visibleRect;
	}

	public void setDocument(CDPDocument document) {
		this.document = document;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);

		this.handleScrollPosition(x, y);
		
	}
	
	public void showFirstPage()
	{
		this.showPage(0);
	}

	
	public void showLastPage()
	{
		// Uses the document's own page count, not the renderer's pageCount.
		this.showPage(this.document.numberOfPages() - 1);
	}
	
	public void showNextPage()
	{
		int currentPage = this.getCurrentPage(this.scrollPos);
		int nextPage = currentPage + 1;

		if (nextPage < this.document.numberOfPages()) {
			this.showPage(nextPage);
		}
	}
	

	/**
	 * Computes the target offset right away from the measured heights, but posts the scroll to the
	 * container, so it runs after the layout work already queued on the UI thread.
	 */
	public void showPage(int page)
	{
		final int targetPos = this.getPageOffset(page);
		dlog("showPage:" + page + " Scroll Position:" + targetPos);
		this.pageContainer.post(new Runnable() {
			@Override
			public void run() {
				dlog("showPage: go to Scroll Poss:" + targetPos + " from Position:" + scrollPos + "Height of the ScrollView:" + getHeight());
				smoothScrollTo(0, targetPos);
			}
		});
	}

	public void showPrevPage() {
		int currentPage = this.getCurrentPage(this.scrollPos);
		int nextPage = currentPage - 1;

		if (nextPage >= 0) {
			this.showPage(nextPage);
		}
	}

	/**
	 * Adds the measured heights of all pages before the given one; for page 3 with heights 1000
	 * each the offset is 3000.
	 */
	private int getPageOffset(int page) {
		int offset = 0;
		if (page == 0)
		{
			return 0;
		}
		else
		{
			for (int i = 0 ; i < page ; i++)
			{
				offset += this.getPageHeight(i);
			}
		}

		return offset;
	}


	@Override
	public String toString() {
		return "DocumentReaderView [_documentMode=" + documentMode
				+ ", _document=" + document + ", pdfPages="
				+ Arrays.toString(pages) + ", drawRect=" + drawRect
				+ ", currentPage=" + this.shownPage + "]";
	}


	/**
	 * Page index last passed to visiblePagesChanged; -1 makes the first computed page count as a
	 * change.
	 */
	private int shownPage = -1;

	private int pageCount = 0;

	private CDPDocument document;

	private int firstPageHeight = 0;


	/**
	 * Uses the given view or, when it is null, the built page at that index. The flag sets the
	 * page's target to RENDER_HQ. The visible part of the page is found by shifting this view's
	 * drawing rect up by pageOffset times this page's height, so all pages are treated as having
	 * that height. Example: height 1000, page 2, visible 2300–3100 → 300–1100, clipped to the
	 * page's 0–1000 → 300–1000.
	 */
	public void updateHQPatch(int pageOffset, Boolean orientationChanged, SinglePDFPage tmpView)
	{
		//load HQ patch for current Page
		if (tmpView == null && pageOffset >= 0 && pageOffset < this.pageCount) {
			tmpView = (SinglePDFPage)this.pages[pageOffset];
		}

		if (tmpView != null) {
			if (orientationChanged) {
				tmpView.setTargetWorkingStatus(SinglePDFPage.WorkingStatus.RENDER_HQ);
			}

			Rect currentPageRect = new Rect();
			Rect drawingRect = new Rect();
			Rect correctedDrawingPos = new Rect();

			int currentTop = this.scrollPos;
			// The page's distance below the current scroll top; it is only logged.
			int targetHeight = -(((RelativeLayout)tmpView.getParent()).getTop() - currentTop);


			//info output
			this.dlog("Update HQPatch: " + "update HQ patch");
			this.dlog("Update HQPatch: " + "Position in Layout: " + targetHeight);
			((RelativeLayout)tmpView.getParent()).getDrawingRect(currentPageRect);
			this.dlog("Update HQPatch: " + "DrawingRect Page:" + currentPageRect.toShortString());
			this.getDrawingRect(drawingRect);
			this.dlog("Update HQPatch: " + "DrawingRect This:" + drawingRect.toShortString());

			drawingRect.offset(0, -(currentPageRect.height() * pageOffset));
			this.dlog("Update HQPatch: " + "DrawingRect changed  per Page:" + drawingRect.toShortString());
			correctedDrawingPos.setIntersect(currentPageRect, drawingRect);
			this.dlog("Update HQPatch: " + "IntersectionRect This:" + correctedDrawingPos.toShortString());

			tmpView.updateVisibleAreaForHQPatch(correctedDrawingPos);

		}

	}

	@Override
	public boolean useSrollerPading(Scroller scroller) {
		return false;
	}

	private int[] pageLoadState;
	
	/**
	 * Keeps a window of the middle page plus and minus one, clamped to the renderer's page range.
	 * Every page from 0 to the window's end that has not been queued gets built, so pages above
	 * the window are built too, at lower quality. Pages that already exist inside the window then
	 * reload their overlay graphics.
	 */
	public void visiblePagesChanged(int middlePageNo, int lastMiddle) {
		int lastLoadedPage = this.pdfCore.countPages()-1;
		
		int allwaysLoadWindow = 1; //we want to visulaize the current plus/minus one page
		final int firstDesignPageToLoad = Math.max(middlePageNo - allwaysLoadWindow, 0); 
		int lastDesignPageToload = Math.min(middlePageNo + allwaysLoadWindow, lastLoadedPage );

		this.dlog("visiblePagesChanged: new Page:" + middlePageNo + " old Page:" + lastMiddle + "Computed lower Page:" + firstDesignPageToLoad + " higher Page" + lastDesignPageToload );


		//pages far behind the window only keep their frame
		int lastUnloadPage = lastDesignPageToload + 19000;
		if ( lastUnloadPage < this.pages.length)
		{
			this.dlog("visiblePagesChanged: will unload Pages: Highpage: " + lastDesignPageToload + " OORPages: 19000 PDFPages: " + this.pages.length);
					for (int i = lastUnloadPage ; i < pages.length ; i++) {
						SinglePDFPage.WorkingStatus targetStatus = SinglePDFPage.WorkingStatus.RENDER_ONLY_FRAME;
						SinglePDFPage currPage = (SinglePDFPage)pages[i];
						if (currPage != null) {
							currPage.setTargetWorkingStatus(targetStatus);
						}
					}
		}
		
		//initialize every page up to the end of the window that has not been loaded yet
		for (int i = 0; i <= lastDesignPageToload; i++) {
			int pagePreviousLoadState = this.pageLoadState[i];
			
			// Both checks are needed: while the size task is pending the view is still null, and
			// the load state of 1 stops a second request for the same page.
			if (this.pages[i] == null && pagePreviousLoadState == 0) {
				this.pageLoadState[i] = 1; // will be changed to 2 when the page has been initialized
					
				final int pageIndex = i;
				
				// Runs on the UI thread once the page's native size is known. It picks a quality
				// level, scales the page to the view, builds the PDF view and any overlay, and
				// inserts them above the spacer.
				final ExecuteAfterPageSizing initPage = new ExecuteAfterPageSizing() {
					@Override
					public void executeAfterPageSizing(int page, PointF pageSizeVectors) {
						
							// Pages inside or after the window start at RENDER_HQ, pages before it
							// as thumbnails, and pages more than 19000 before it as frames only.
							SinglePDFPage.WorkingStatus targetWorkingStatus = SinglePDFPage.WorkingStatus.RENDER_HQ;
							if (page < firstDesignPageToLoad) {
								if (page < firstDesignPageToLoad - 19000) {	
									targetWorkingStatus = SinglePDFPage.WorkingStatus.RENDER_ONLY_FRAME;
								} else {
									targetWorkingStatus = SinglePDFPage.WorkingStatus.RENDER_THUMBNAIL_ONLY;
								}
							}
							dlog("initPage: loading PDF and Interactive PageView for Page " + String.valueOf(page));
							
							dlog("initPage: Left:" + getLeft() + " Top:" + getTop() + " Right:" + getRight() + "Bottom:" + getBottom());
		
							//compute optimal size ratio: we can only expand all sides by the same factor 
							//pages of about 4:3 are fitted to the height, all others to the width
							Rect optimalContentSize = new Rect();
							// Always false here, so the ratio test alone decides between height
							// and width fitting.
							Boolean useOptimalHeightRelations = false;
							
							// A page whose height is within 10% of three quarters of its width is
							// fitted to the view height; all others are fitted to the width.
							// Example: width 800 gives 600 with bounds 540–660, so a 600-high page
							// fits the height. A 595×842 page gives 446 with bounds 402–490, so it
							// fits the width.
							int replyHeight = (int)(pageSizeVectors.x/4 * 3);
							int upperBound = replyHeight + (replyHeight/10);
							int lowerBound = replyHeight - (replyHeight/10);
							int pageHeight = (int)pageSizeVectors.y;
							
							dlog("ComputeFinalPDFSizeOnScreen: Checking Four to Three Ratio: Ratio:" + String.valueOf(replyHeight) + " Upper Check:" + String.valueOf(upperBound) + " Lower Check:" + String.valueOf(lowerBound) + " PageHeight:" + String.valueOf(pageHeight) + " Maximize to Width:" + String.valueOf(useOptimalHeightRelations));
							double relation = 0;
							if (upperBound > pageHeight && lowerBound < pageHeight && !useOptimalHeightRelations) {
								Log.i(logTag , "ComputeFinalPDFSizeOnScreen: ComputeFinalPDFSizeOnScreen: Will use HEIGHT as Max!");
								relation = (double)getHeight() / pageSizeVectors.y;
							} else { //also case > upper bound, and case < lower bound
								Log.i(logTag , "ComputeFinalPDFSizeOnScreen: ComputeFinalPDFSizeOnScreen: Will use WIDTH as Max!");
								relation = (double)getWidth() / pageSizeVectors.x;
							}
							
							int final_width = (int)(pageSizeVectors.x * relation);
							int final_height = (int)(pageSizeVectors.y * relation);
							optimalContentSize =  new Rect(0,
																	0,
																	final_width,
							  										final_height);
							dlog("ComputeFinalPDFSizeOnScreen: Computed Rect:" + optimalContentSize.toShortString() + " for Native Size: Widht" + pageSizeVectors.x + " Height:" + pageSizeVectors.y);
							
							Point targetSize = new Point(optimalContentSize.width(), optimalContentSize.height());
						
						pages[pageIndex] = pageAdapter.getView(page, DocumentReaderView.this, pageSizeVectors, targetSize, targetWorkingStatus);
						// Only modes 0 and 2 get an interactive overlay, sized like the scaled PDF
						// page and filled from the document's page data.
						switch (documentMode)
						{
							case 0:
							case 2: {
								interactivePages[pageIndex] = new CDPInteractivePageView(getContext(), optimalContentSize.width(), optimalContentSize.height());
								interactivePages[pageIndex].initializeWithInfo(document.pageAtIndex(pageIndex));
							
								break;
							}
							
							default: {
								
								break;
							}
						}

						RelativeLayout pdfView = new RelativeLayout(getContext());
						
						RelativeLayout.LayoutParams pdfLP = new RelativeLayout.LayoutParams(optimalContentSize.width(), optimalContentSize.height());
						pdfView.addView(pages[pageIndex], pdfLP);
							
						if (interactivePages != null
								&& interactivePages[pageIndex] != null		) {		
							pdfView.addView(interactivePages[pageIndex], new RelativeLayout.LayoutParams(optimalContentSize.width(), optimalContentSize.height()));	
							
							interactivePages[pageIndex].loadGraphicalRepresentation();
							
							// Drawn on top of the PDF view, so the overlay stays visible above the
							// page.
							interactivePages[pageIndex].bringToFront();
						} 
							
						RelativeLayout pdfLayout = pdfView;

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

						layoutParams.gravity = Gravity.CENTER;

						//insert the page above the spacer view
						pageContainer.addView(pdfLayout, pageContainer.getChildCount() -1, layoutParams);


						if (firstPageHeight == 0)
						{
							Log.e(logTag, "Couldn't compute the fakes view height! This should not happen. Page:" + pageIndex + "First Pages height:" + firstPageHeight);
						}

						if (pageCount > 1) {
							android.view.ViewGroup.LayoutParams lp = spacerView.getLayoutParams();
							// The spacer becomes firstPageHeight × (pageCount − pageIndex − 1),
							// the estimated height of the pages after this one. Example: height
							// 800, 10 pages, page 3 → 800 × 6 = 4800.
							lp.height = firstPageHeight * pageCount - firstPageHeight * pageIndex - firstPageHeight;
							Log.w(logTag, "redusing the Fakes View by " + firstPageHeight + "px and getting as result: " + String.valueOf(lp.height) + "px for Page: " + pageIndex);
						}

						dlog("initPage: _Layout: Left:" + pageContainer.getLeft() + " Top:" + pageContainer.getTop() + " Right:" + pageContainer.getRight() + "Bottom:" + pageContainer.getBottom());
						dlog("initPage:  Layout: Left:" + pdfLayout.getLeft() + " Top:" + pdfLayout.getTop() + " Right:" + pdfLayout.getRight() + "Bottom:" + pdfLayout.getBottom());
						dlog("initPage:  thisLy: Left:" + getLeft() + " Top:" + getTop() + " Right:" + getRight() + "Bottom:" + getBottom());
						
						if (getContext() != null)
						{
							((CDPDocumentViwerMainActivity)getContext()).printMemoryStatus();
						}
						
						// Marks the page as built; the ready test above only looks at load state
						// 0, so this value is not read in this class.
						pageLoadState[pageIndex] = 2;
					}
				};
				
				// Cached sizes let the page build immediately, without waiting for the background
				// task.
				if (this.pageSizes.get(i) != null)
				{
					initPage.executeAfterPageSizing(i, this.pageSizes.get(i));
				}
				
				//compute the page size in the background, then initialize the page
				new AsyncTask<Void,Void,Object>() {
					private final String logTag = this.getClass().getName() + ": ";
					
					@Override
					protected Object doInBackground(
							Void... params) {
						// The page size is measured off the UI thread. onPostExecute caches it in
						// pageSizes and then builds the page. A renderer released meanwhile gives null.
						MuPDFCore core = pdfCore;
						// Reads the field once, so a renderer released by onDetachView cannot turn
						// null between the check and the call.
						return core == null ? null : core.getPageSize(pageIndex);
					}

					@Override
					protected void onPostExecute(Object v) {
						PointF pagesize = (PointF) v;
						
						super.onPostExecute(pagesize);
						// Without a size the page stays at load state 1 and is not requested
						// again.
						if (pagesize == null) return;
						dlog("onPostExecute: Result: x" + pagesize.x + "y:" + pagesize.y + " for Page:" + pageIndex);
						pageSizes.put(pageIndex, pagesize);
						
						if (initPage != null) {
							initPage.executeAfterPageSizing(pageIndex, pageSizes.get(pageIndex));	
						}
					}
				}
				.execute();

				if (getContext() != null) {
					((CDPDocumentViwerMainActivity)getContext()).printMemoryStatus();
				}
			}
		}
		
		// For window pages that already exist, the overlay graphics are reloaded whenever the
		// window moves; mode 1 has no overlays and skips this.
		for (int i = firstDesignPageToLoad; i <= lastDesignPageToload; i++) {
			if (this.pages[i] != null) {
				
				CDPInteractivePageView[] _tmpisVisible = this.interactivePages;
				
				final int pageNumber = i;
				this.dlog("loading Graphics for Page " + String.valueOf(pageNumber));
				switch(documentMode)
				{
					case 1:
					{
						break;
					}
					default:
					{
						_tmpisVisible[pageNumber].loadGraphicalRepresentation();
						this.dlog("initPage: CurrInteractivePage:" + pageNumber + " Left:" + _tmpisVisible[pageNumber].getLeft() + " Top:" + _tmpisVisible[pageNumber].getTop() + " Right:" + _tmpisVisible[pageNumber].getRight() + "Bottom:" + _tmpisVisible[pageNumber].getBottom());

						break;
					}
				}
				
				if (getContext() != null) {
					((CDPDocumentViwerMainActivity)getContext()).printMemoryStatus();
				}
				
				// Asks for a new layout 15 ms later, once per reloaded page, so reloaded graphics
				// are measured again after this pass.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestLayout();
					}
				}, 15L);
				
				if (getContext() != null) {
					((CDPDocumentViwerMainActivity)getContext()).printMemoryStatus();
				}
			}
		}
	}

	
	private View spacerView;
	private View[] pages;
	
	/**
	 * Caches native page sizes by page index; it is filled from the background tasks' results on
	 * the UI thread.
	 */
	final SparseArray<PointF> pageSizes = new SparseArray<PointF>();

     @Override
     public boolean isOpaque ()
     {
         return true;
     }

	private final String logTag = this.getClass().getName() + ": ";

	/**
	 * Debug output; the messages are built but not logged.
	 */
	private void dlog(String message) {
	}


	@Override
	public void onScrollStopped() {
        this.didEndScroll(null);
    }
 
   
}
