/*
 * Builds a RelativeLayout that holds one rendered PDF page, scaled to fit a screen area while
 * keeping the page's aspect ratio. The constructor stores its inputs and starts an AsyncTask that
 * asks the MuPDFCore renderer for the page's native size in the background. onPostExecute stores
 * that size in pageSize and passes it to an ExecuteAfterPageSizing callback. The callback computes
 * the fitted on-screen rectangle, builds a SinglePDFPage through getView with the shared
 * high-quality bitmap, and adds it as a child of exactly that size. Until the callback has run,
 * getPDFPage returns null.
 */
package de.dorbevik.cdp.singlepagelogic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.artifex.mupdfdemo.AsyncTask;
import com.artifex.mupdfdemo.MuPDFCore;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.general.ExecuteAfterPageSizing;
import de.dorbevik.cdp.userinterface.SinglePDFPage;
import de.dorbevik.cdp.userinterface.SinglePDFPage.WorkingStatus;

/**
 * Layout that holds a single rendered PDF page, scaled to fit the screen size.
 */
public class CombinedSinglePage extends RelativeLayout {
	
	private final String logTag = this.getClass().getName() + ": ";

	private MuPDFCore renderer;
	
	private CDPDocument document;
	
	/**
	 * Native page size reported by the renderer; it is only assigned in onPostExecute.
	 */
	private PointF pageSize;
	
	/**
	 * Area the page is fitted into; if null, getScreenSize falls back to this layout's own size.
	 */
	private Point screenSize;

	private int pageNumber;
	
	private Activity activity;
	
	/**
	 * Child page view added by the sizing callback and returned by getPDFPage.
	 */
	private View pdfView;
	
	
	public CombinedSinglePage(MuPDFCore renderer, int page, CDPDocument document,  Activity activity, Context context, Point screenSize, final Bitmap hqBitmap) {
		super(context);
		
		// Missing inputs are only logged, and construction still proceeds with whatever values
		// were given.
		if(renderer == null || page < 0 || document == null || activity == null || screenSize == null){
			Log.e(logTag, "Not all Data is set. Can't generate Page");
		} 


		this.renderer 		= renderer;
		this.screenSize 	= screenSize;
		this.pageNumber 	= page;
		this.document 		= document;
		this.activity 		= activity;
		
	    
	    Log.d(logTag, "Constructor:"+this.toString());
	    
	    // It is invoked from onPostExecute, so it runs on the UI thread, where adding a child view
	    // is allowed.
	    final ExecuteAfterPageSizing afterPageSizing = new ExecuteAfterPageSizing() {
			
			@Override
			public void executeAfterPageSizing(int assumedPageNumberInDocument, PointF nativePDFSize) {
				
				Log.d(logTag, "initPage: loading PDF and Interactive PageView for Page " + String.valueOf(assumedPageNumberInDocument));
				
				Rect pdfDocViewRect = computeFinalPDFSizeOnScreen(nativePDFSize);

				Point viewsRealSize = new Point(pdfDocViewRect.width(), pdfDocViewRect.height());
				
				// The full screen size goes in as the parent size and the fitted rectangle as the
				// real size, so SinglePDFPage gets both the available area and the area it fills.
				pdfView = getView(assumedPageNumberInDocument, getScreenSize(), nativePDFSize, viewsRealSize, WorkingStatus.RENDER_ENTIRE_PDF, hqBitmap);
				
				Log.d(logTag, "adding PDF View:" + pdfView + " with Size: Widht:" + pdfDocViewRect.width() + " height:" + pdfDocViewRect.height());

				// The LayoutParams pin the child to the fitted size; with no RelativeLayout rules
				// added, it sits at the top-left corner.
				addView(pdfView,new RelativeLayout.LayoutParams(pdfDocViewRect.width(),pdfDocViewRect.height()));   
				Log.d(logTag, "initPage:  Layout: Left:" + getLeft() + " Top:" + getTop() + " Right:" + getRight() + "Bottom:" + getBottom());
			}

			
			// Turns the native page size into a rectangle anchored at 0,0 whose width and height
			// are the page scaled for the screen.
			private Rect computeFinalPDFSizeOnScreen(PointF nativePDFSize) {

				Rect pdfDocViewRect;

				Boolean maximizeToWidth = false;
				Boolean compensateNativePDFRatio = false;
				
				Log.d(logTag, "ComputeFinalPDFSizeOnScreen: PDF Native size:" + nativePDFSize + " Views Size:" + getScreenSize());
				
				if(compensateNativePDFRatio){

					// compares the page height against a 4:3 ratio of its width with a tolerance of 10%
					int ratio = (int) (nativePDFSize.x / 4.0F * 3.0F);
					int upperCheckRatio = ratio + ratio / 10;
					int lowerCheckRatio = ratio - ratio / 10;
					int pageHeight = (int) nativePDFSize.y;
					Log.d(logTag, "ComputeFinalPDFSizeOnScreen: Checking Four to Three Ratio: Ratio:" + String.valueOf(ratio) + " Upper Check:" + String.valueOf(upperCheckRatio) + " Lower Check:" + String.valueOf(lowerCheckRatio)  + " PageHeight:" + String.valueOf(pageHeight) + " Maximize to Width:" + String.valueOf(maximizeToWidth));
					double scale;
					if(upperCheckRatio > pageHeight && lowerCheckRatio < pageHeight && !maximizeToWidth) {
						Log.i(logTag, "ComputeFinalPDFSizeOnScreen: ComputeFinalPDFSizeOnScreen: Will use HEIGHT as Max!");
						scale = ((double)getScreenSize().y / nativePDFSize.y);
					} else {
						Log.i(logTag, "ComputeFinalPDFSizeOnScreen: ComputeFinalPDFSizeOnScreen: Will use WIDTH as Max!");
						scale = ((double)getScreenSize().x / nativePDFSize.x);
					}
					
					int width = (int) (nativePDFSize.x * scale);
					int height = (int)(scale * nativePDFSize.y);
					pdfDocViewRect = new Rect(0,0, width, height);
					Log.d(logTag, "ComputeFinalPDFSizeOnScreen: Computed Rect:" + pdfDocViewRect.toShortString() + " for Native Size: Widht" + nativePDFSize.x + " Height:" + nativePDFSize.y);
					
				} else {
					
					// The smaller of the two scale factors is used, so neither side overflows. For
					// example, a 600x800 page on a 1200x1920 screen gives a width scale of 2.0 and
					// a height scale of 2.4, and 2.0 yields 1200x1600.
					double scaleHeight = ((double)getScreenSize().y / nativePDFSize.y);
					double scaleWidth  = ((double) getScreenSize().x / nativePDFSize.x);

					Log.d(logTag, "ComputeFinalPDFSizeOnScreen: height Scale:" + scaleHeight + " width Scale:" + scaleWidth);						
					double scaleToUse = Math.min(scaleHeight, scaleWidth);

					
					// The int casts truncate, so each side can come out up to one pixel below the
					// exact scaled value.
					int width = (int) (nativePDFSize.x * scaleToUse);
					int height = (int)(nativePDFSize.y * scaleToUse);
					Log.d(logTag, "ComputeFinalPDFSizeOnScreen: will use Width:" + width + " Height:" + height);
					
					pdfDocViewRect = new Rect(0,0, width, height);
				}
				
				return pdfDocViewRect;
			}
		};
		
		if(pageSize != null){
			afterPageSizing.executeAfterPageSizing(pageNumber, pageSize);
		} 
		
	    // The size lookup goes through the renderer in doInBackground; the result is applied in
	    // onPostExecute, back on the UI thread.
	    new AsyncTask<Void, Void, PointF>() {


	    	private final String logTag = this.getClass().getName() + ": ";
	    	
			@Override
			protected PointF doInBackground(Void... args) {
				return CombinedSinglePage.this.renderer.getPageSize(pageNumber);
			}
			
			@Override
			protected void onPostExecute(PointF result) {
				super.onPostExecute(result);
				Log.d(logTag, "onPostExecute: Result: x" + result.x + "y:" + result.y + " for Page:" + pageNumber);
				pageSize = result;
				if(afterPageSizing != null){
					afterPageSizing.executeAfterPageSizing(pageNumber, pageSize);
				}
			}
	    }.execute();	    
	}

	
	
	/**
	 * When no size was passed in, this takes the layout's current width and height and keeps that
	 * Point for all later calls.
	 */
	private Point getScreenSize() {
		if(screenSize == null){
			screenSize = new Point(this.getWidth(), this.getHeight());
		}
		
		Log.d(logTag, "returning Screen Size for CombinedSinglePage:" + screenSize);
		
		return screenSize;
	}

	
	@Override
	public String toString() {
		return "CombinedSinglePage [_pdfRenderer=" + renderer
				+ ", mDocument=" + document + ", mPageSize="
				+ pageSize + ", mScreenSize=" + screenSize + ", mPage="
				+ pageNumber + "]";
	}

	
	/**
	 * Null until the asynchronous page sizing has finished and added the view.
	 */
	public  View getPDFPage() {
		return pdfView;
	}
	
	
	/**
	 * hqBitmap must not be null, because its width and height are read for the log line.
	 * parentsSize is copied into a new Point, so SinglePDFPage does not share the caller's
	 * instance.
	 */
	public View getView(int assumedPageIndex, Point parentsSize, PointF nativePageSize, Point viewsFinalRealSizeOnScreen, WorkingStatus workingStatus, Bitmap hqBitmap) {
		
		Log.d(logTag, "getView: Parents Size:" + parentsSize.x + " Height:" + parentsSize.y + " for Position:" + assumedPageIndex + " HQ Image Width:" + hqBitmap.getWidth() + " Height:" +  hqBitmap.getHeight());
		
		// The page also receives the document's base path and the rendering mode chosen by the
		// caller.
		SinglePDFPage pdfPage = new SinglePDFPage(activity, renderer, new Point(parentsSize.x, parentsSize.y), hqBitmap, assumedPageIndex, document.basePath(), nativePageSize, viewsFinalRealSizeOnScreen, workingStatus);
		
		
		Log.d(logTag, "getView: get PDF for Position:" + assumedPageIndex + " in Page Size:" + nativePageSize.toString());
		
		
		return pdfPage;
	}
}
