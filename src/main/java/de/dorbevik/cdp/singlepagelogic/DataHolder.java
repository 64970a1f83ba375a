/*
 * Holds per-issue state shared by the single-page views: the paths, the issue, the screen size, a
 * lazily parsed CDPDocument, a lazily opened MuPDFCore renderer and two screen-sized bitmaps. The
 * document is parsed on the first getDocument call, from the folder path given to the constructor.
 * The renderer is opened by the callback form of getRenderer on a serial background executor, and
 * that step also records the page count. Until the callback form has finished, the plain
 * getRenderer returns null and getPagesInDocument returns -1.
 */
package de.dorbevik.cdp.singlepagelogic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.artifex.mupdfdemo.AsyncTask;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFCore.ExecuteMethodInBackgroundTaskWithRenderer;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.datamodel.CDPIssue;

import java.io.UnsupportedEncodingException;

import org.dom4j.DocumentException;

/**
 * Holds the data shared between the single page views: issue, document, renderer and shared bitmaps.
 */
public class DataHolder  {

	
	/**
	 * Folder holding the document XML, taken from pathToIssue; it is separate from
	 * documentsFolderPath.
	 */
	private String documentFolderPath = null;
	
	private CDPIssue issue;
	
	private CDPDocument document;
	
	/**
	 * Zero means the pages have not been counted yet; it is set only when the renderer is opened.
	 */
	private int pagesInDocument;
	
	private Point activityScreenSize; 
	
	private MuPDFCore renderer;

	/**
	 * Screen-sized bitmaps are reused across page views instead of being allocated for each page.
	 */
	private Bitmap leftHQBitmap;

	private Bitmap rightHQBitmap;
	
	private final String logTag = this.getClass().getName() + ": ";
	
	private Activity activity;

	private String documentsFolderPath;
	
	
	public DataHolder(String pathToIssue, CDPIssue issue, String pathToDocumentsFolder, Point activityScreenSize, Activity activity) {
		
		Log.d(logTag, "Update Data: Issue: " + issue);
		Log.d(logTag, "Update Data: Screen Size:" + activityScreenSize);
		
		documentFolderPath = pathToIssue;
		this.issue = issue;		
		documentsFolderPath = pathToDocumentsFolder;
		this.activityScreenSize = activityScreenSize;
		this.activity = activity;

	}

	public Activity getActivity() {
		return activity;
	}

	
	public Point getActivityScreenSize() {
		return activityScreenSize;
	}

	/**
	 * Parses the document once and caches it. On DocumentException the stack trace is printed and
	 * null is returned, so the next call tries to parse again.
	 */
	public CDPDocument getDocument() {
		if(document == null){
			try {
				if(getPathToFolderContainingDocumentXML() != null && !getPathToFolderContainingDocumentXML().isEmpty()){
					Log.d(logTag, "Will use Document Path: " + getPathToFolderContainingDocumentXML()  );
				}
				document = CDPDocument.loadDocument(getPathToFolderContainingDocumentXML());
			} catch (DocumentException e) {
				e.printStackTrace(); 
			}
		}
		return document;
	}

	public CDPIssue getIssue() {
		return issue;
	}

	

	
	/**
	 * Returns a shared HQ bitmap for the left view.
	 * It is recreated whenever its size differs from the activity screen size.
	 */
	public Bitmap getLeftHQSharedBitmap() {
		Bitmap sharedBitmap;
		if(getActivityScreenSize() == null ){
			Log.e(logTag, "screenSize isn't set cant compare Bitmap");
			sharedBitmap = null;
		} else {
			// A rotation that changes the size triggers a rebuild: going from 1200x1920 to
			// 1920x1200 replaces the bitmap with a 1920x1200 ARGB_8888 one of about 9.2 MB, at 4
			// bytes per pixel.
			if(leftHQBitmap == null || leftHQBitmap.getWidth() != getActivityScreenSize().x || leftHQBitmap.getHeight()  != getActivityScreenSize().y ){
				Log.d(logTag, "creating new Left Image HQ Shared Bitmap with the Size:" + getActivityScreenSize());
				leftHQBitmap = Bitmap.createBitmap(getActivityScreenSize().x, getActivityScreenSize().y, Bitmap.Config.ARGB_8888);
			}
			sharedBitmap = leftHQBitmap;
		}
		return sharedBitmap;
	}

	
	/**
	 * Returns one of the Configuration.ORIENTATION_* values for the holder's activity.
	 */
	public int getOrientation(){
		return getActivity().getResources().getConfiguration().orientation;
	}
	
	
	/**
	 * Returns -1 while the count is still zero, so callers such as getCount must handle -1. A
	 * background countPages call is queued only when a renderer already exists.
	 */
	public int getPagesInDocument() {
		if(pagesInDocument == 0){
			if(renderer != null){
				Log.e(logTag, "Pages in Document called before setting up MuPDF Core. Will generating Instance now. Please retry later. Returning -1");
				renderer.executeRendererMethodInBackground(new ExecuteMethodInBackgroundTaskWithRenderer() {
					
					@Override
					public void executeMEthodWithMuPDFCoreInUIThread(Object... result) {
						Integer.valueOf(Integer.parseInt((String)result[0]));
					}
					
					@Override
					public Object executeMethodWithMuPDFCore(MuPDFCore renderer) {
						return String.valueOf(renderer.countPages());
					}
				});
			} else {
				Log.e(logTag, " failed");
			}

			return -1;
		} else {
			return pagesInDocument;
		}
	}
	
	
	public String getPathToDocumentsFolder() {
		return documentsFolderPath;
	}
	
	public String getPathToFolderContainingDocumentXML() {
		if(documentFolderPath == null || documentFolderPath.isEmpty()){
			Log.e(logTag, " NO PATH SET. ERROR!");
		}
		return documentFolderPath;
	}

	/**
	 * Only returns the cached renderer and never opens one, so it is null before the callback form
	 * of getRenderer has completed.
	 */
	public MuPDFCore getRenderer() {
		if(renderer == null){
			Log.e(logTag, "Renderer not initialized! Use the other getRenderer Method");
			Log.e(logTag, "Renderer not initialized! Use the other getRenderer Method");
			Log.e(logTag, "Renderer not initialized! Use the other getRenderer Method");
			Log.e(logTag, "Renderer not initialized! Use the other getRenderer Method");
		}
		
		return renderer;
	}
	
	
	/**
	 * With no renderer, opening runs on AsyncTask.SERIAL_EXECUTOR, so tasks queued before the
	 * first one finishes run in turn and reuse what it opened. The callback's background method
	 * then gets the renderer, and its result reaches the UI-thread method. With a renderer already
	 * open, the callback goes to the renderer's own background execution.
	 */
	public void getRenderer(final ExecuteMethodInBackgroundTaskWithRenderer callback) {
		
		if(renderer == null){
			
			
			new AsyncTask<Void, Void, Object>() {
				
				private Object loadRenderer() {
					
					// A renderer opened by an earlier queued task is reused, not opened twice.
					if(renderer == null && getActivity() != null && getDocument() != null && !getDocument().pdfFilePath().isEmpty()){
						Activity rendererActivity = getActivity();
						String pdfFilePath = getDocument().pdfFilePath();
						
						try {
							// Tablets pass 128 and other devices 64 as the third MuPDFCore
							// argument.
							renderer = new MuPDFCore(rendererActivity, pdfFilePath, isTablet(getActivity()) ? 128 : 64);
							// A fixed Base64 value is decoded as UTF-8 and handed to
							// authenticatePassword, then the pages are counted and cached.
							byte[] encoded = "Zjg2NzhiYjE3MDVkMTRiYzYwZmJiYzZkNmUxZDBlNDE".getBytes("UTF-8");
							String password = new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");							
							renderer.authenticatePassword(password);
							pagesInDocument = renderer.countPages();
							Log.d(logTag, "Generating complete. The Document has " + pagesInDocument + " Pages");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// This runs even if opening failed, so the callback may receive a null
					// renderer.
					return callback.executeMethodWithMuPDFCore(renderer);
				}
				
				
			    @Override
			    protected Object doInBackground(Void... localPage) {
			        return loadRenderer();
			    }

			    @Override
			    protected void onPostExecute(Object result) {
			      super.onPostExecute(result);
			      callback.executeMEthodWithMuPDFCoreInUIThread(result);
			    }
			 }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			
			
		} else {
			
			if(callback != null){
				if(renderer != null){
					renderer.executeRendererMethodInBackground(callback);
				}
			}
			
		}
	}


	/**
	 * Returns a shared HQ bitmap for the right view.
	 * It is recreated whenever its size differs from the activity screen size.
	 */
	public Bitmap getRightHQSharedBitmap() {
			Bitmap sharedBitmap;
			
			if(getActivityScreenSize() == null ){
				Log.e(logTag, "screenSize isn't set cant compare Bitmap");
				sharedBitmap = null;
			} else {
				// Same size check and reuse rule as the left bitmap, applied to the separate right
				// bitmap.
				if(rightHQBitmap == null || rightHQBitmap.getWidth() != getActivityScreenSize().x || rightHQBitmap.getHeight()  != getActivityScreenSize().y ){
					Log.d(logTag, "creating new Left Image HQ Shared Bitmap with the Size:" + getActivityScreenSize());
					rightHQBitmap = Bitmap.createBitmap(getActivityScreenSize().x, getActivityScreenSize().y, Bitmap.Config.ARGB_8888);
				}
				sharedBitmap = rightHQBitmap;
			}
			return sharedBitmap;
		}
	
	
	// an xlarge screen with one of the listed densities counts as a tablet
	private static boolean isTablet(Context context) {
		if((context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
				Log.w("DataHolder", "found Tablet Device");
				return true;
			}
		}
		Log.w("DataHolder", "found Phone Device");
		return false;
	}

}
