/*
 * Shows one PDF page as layered image views and steps its display level, one stage at a time,
 * between a blank frame, a thumbnail loaded from disk, a whole-page render and a high-quality
 * patch over part of the page. Callers set a target level and updateWorkingStatus takes one step
 * toward it. Each step's completion calls setCurrentStatus, which re-enters updateWorkingStatus,
 * so steps chain until the current level equals the target. Page renders run through MuPDFCore in
 * background tasks that draw into bitmaps held in fields, and the result handlers update the image
 * views. Visible-area updates feed the patch render, or are remembered until the high-quality
 * level is reached.
 */
package de.dorbevik.cdp.userinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.DebugInfoImageView;
import com.artifex.mupdfdemo.MuPDFCore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.dorbevik.cdp.CDPDocumentViwerMainActivity;
import de.dorbevik.cdp.general.ZoomableLinearLayout;
import de.dorbevik.cdp.singlepagelogic.CombinedSinglePage;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Shows a single PDF page and moves its current working status step by step towards the
 * target working status (frame only, thumbnail, entire page, HQ patch).
 */
public class SinglePDFPage extends ViewGroup {

	/**
	 * Declared from lowest to highest detail; the state machine only moves between neighbouring
	 * levels.
	 */
	public  enum WorkingStatus {
		RENDER_ONLY_FRAME, RENDER_THUMBNAIL_ONLY, RENDER_ENTIRE_PDF, RENDER_HQ
	}
	
	/**
	 * Level the page should reach; only updateWorkingStatus moves currentStatus toward it.
	 */
	private  WorkingStatus  targetStatus = WorkingStatus.RENDER_ONLY_FRAME;
	private  WorkingStatus  currentStatus = WorkingStatus.RENDER_ONLY_FRAME;
	
	final String logTag = getClass().getName() + ": ";
	
	int pageNumber;
	private String documentPath;
	/**
	 * Supplied by the caller and drawn into by every high-quality patch render, so background
	 * drawing and the patch view share this one bitmap.
	 */
	Bitmap patchBitmap;
	Bitmap entireBitmap;
	private PointF nativeSize;
	Point scaledSize;
	
	MuPDFCore core; 
	private Point screenSize = new Point();
	Bitmap frameBitmap;
	
	ImageView entireImageView;
	DebugInfoImageView patchImageView;
	/**
	 * Page-relative bounds where onLayout places the patch view; set only when a patch render
	 * succeeds.
	 */
	Rect patchRect;
	/**
	 * Visible area saved while the high-quality level is wanted but not yet reached, then used on
	 * the step into that level.
	 */
	Rect pendingRect;
	
	/**
	 * Adds the whole-page view first and the patch view second, then starts stepping toward the
	 * given status; a RENDER_ONLY_FRAME status does nothing, since that is already the current
	 * level.
	 */
	public SinglePDFPage(Context context, MuPDFCore core, Point screenSize, Bitmap patchBitmap, int pageNumber, String documentPath, PointF nativeSize, Point scaledSize, WorkingStatus status) {
		super(context);
		
		this.core = core;
		this.patchBitmap = patchBitmap;
		this.screenSize  = screenSize;
		this.nativeSize = nativeSize;
		this.pageNumber = pageNumber;
		this.documentPath = documentPath;
		targetStatus = status;
		this.scaledSize  = scaledSize;
		
		if(entireImageView== null) {
			entireImageView = new ImageView(getContext());
			entireImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// onLayout sizes this view to the full page bounds by itself, so these params do not
			// set its final size.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(scaledSize.x, scaledSize.y);
			
			entireImageView.setAdjustViewBounds(true);
			entireImageView.setBackgroundColor(0x0);
			addView(entireImageView,params);
		}
		if(patchImageView== null) {
			patchImageView = new DebugInfoImageView(getContext());
			patchImageView.setScaleType(ImageView.ScaleType.MATRIX);
			patchImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			patchImageView.setBackgroundColor(0x0);
			
			patchImageView.setImageBitmap(this.patchBitmap);
			addView(patchImageView);
		}
		updateWorkingStatus();
		
	}
	
	/**
	 * Runs one transition and returns; later transitions start from setCurrentStatus inside
	 * callbacks, which may fire at once (thumbnail file missing) or later (image loader,
	 * background render).
	 */
	private void updateWorkingStatus() {
		
		
		if(!targetStatus.equals(currentStatus)) {
			switch (currentStatus) {
			// The only way up from a bare frame is the thumbnail; the callback advances even on
			// failure so the chain does not stall.
			case RENDER_ONLY_FRAME :
				
				//Render Only Thumbnail
				RenderCallback thumbnailCallback = new RenderCallback() {
					@Override
					public void onResult(Boolean success, Bitmap value) {
						if(success) {
							frameBitmap = value;
							entireImageView.setImageBitmap(frameBitmap);
						}
						//update current
						setCurrentStatus(WorkingStatus.RENDER_THUMBNAIL_ONLY);
					}
				}; 
				loadThumbnail(thumbnailCallback);
				
				break;
			case RENDER_THUMBNAIL_ONLY:
				 
				// Stepping down: drops the whole-page image and bitmap but keeps the thumbnail in
				// frameBitmap.
				if(targetStatus== WorkingStatus.RENDER_ONLY_FRAME) {
					//remove all Resources which are used
					Log.e(logTag, "Implement me to remove all resources!");
					entireImageView.setImageDrawable(null);
					entireBitmap = null;
					setCurrentStatus(WorkingStatus.RENDER_ONLY_FRAME);
					break;
				}
				if(frameBitmap != null && screenSize!= null && screenSize.y>0) {
					Log.w(logTag, "Update possibly old but only for interactive mode working method!");
					Log.w(logTag, "Update possibly old but only for interactive mode working method!");
					Log.w(logTag, "Update possibly old but only for interactive mode working method!");
					// A thumbnail taller than the screen already has enough detail, e.g. 1500 px
					// against a 1200 px screen, so the whole-page render is skipped.
					if(frameBitmap.getHeight()>screenSize.y) {
						//don't draw, change current status to entire PDF
						setCurrentStatus(WorkingStatus.RENDER_ENTIRE_PDF);
						break;
					}
				}
				//Render Entirely
				RenderCallback entireCallback = new RenderCallback() {
					@Override
					public void onResult(Boolean success, Bitmap value) {
						if(success) {
							entireImageView.setImageBitmap(value);
						}
						setCurrentStatus(WorkingStatus.RENDER_ENTIRE_PDF);
					}
				}; 
				
				
				 // An existing, unrecycled bitmap from an earlier step is reused, so this
				 // allocation runs only once per bitmap.
				 if(entireBitmap == null || entireBitmap.isRecycled()) {
					 // genereate the Entire Bitmap for the PDF Page ...
					 if(entireBitmap!= null && entireBitmap.isRecycled()) {
						 Log.e(logTag, "Bitmap is recycled!");
					 }
					//upscale the Bitmap for the entire PDF to the screen height
					Point entireBitmapSize = new Point();
					// The int height divided by the float height gives a float scale, e.g. 1200 /
					// 842 ≈ 1.425, so a 595 x 842 page becomes about 848 x 1200.
					float scale = screenSize.y/nativeSize.y;
					entireBitmapSize.x = (int) (nativeSize.x * scale);
					entireBitmapSize.y = (int) (nativeSize.y * scale);
					
					 Log.i(logTag, "generate Entire Bitmap: creating Image with "+entireBitmapSize.toString());
					 try {
						 if(getContext() != null) { ((CDPDocumentViwerMainActivity)getContext()).printMemoryStatus(); }
						 entireBitmap = Bitmap.createBitmap(entireBitmapSize.x, entireBitmapSize.y, Bitmap.Config.ARGB_8888);
						 if(getContext() != null) { ((CDPDocumentViwerMainActivity)getContext()).printMemoryStatus(); }
					} catch (Exception | OutOfMemoryError e) {
						Log.e(logTag, "generate Entire Bitmap: Exception:"+e.getLocalizedMessage());
						// Halves each side, a quarter of the memory, e.g. 848 x 1200 becomes 424 x
						// 600.
						entireBitmap = Bitmap.createBitmap(entireBitmapSize.x/2, entireBitmapSize.y/2, Bitmap.Config.ARGB_8888);
						Log.e(logTag, "generate Entire Bitmap: Bitmap created after ERROR!"+entireBitmap);
					}
					
				 }
				 // Leaves currentStatus unchanged, so the chain stops until a later
				 // setTargetWorkingStatus call.
				 if(entireBitmap == null) {
					 Log.e(logTag, new StringBuilder().append("renderPDF Entirely: ").append(" couldn't create an entire bitmap! Aborting").toString());
					 break;
				 }
				 final MuPDFCore.Cookie cookie = core.new Cookie();
				 core.executeRendererMethodInBackground(new MuPDFCore.ExecuteMethodInBackgroundTaskWithRenderer() {
					@Override
					public void executeMEthodWithMuPDFCoreInUIThread(Object... objects) {
						// Reports success whatever the drawing did; the callback shows
						// entireBitmap and advances to RENDER_ENTIRE_PDF.
						if(entireCallback!= null) {
							entireCallback.onResult(true, entireBitmap);
						}
					}
					@Override
					public Object executeMethodWithMuPDFCore(MuPDFCore core) {
						// Lowers the worker thread's priority so rendering competes less with the
						// UI.
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
						// Reads the outer fields rather than the parameter, since the page may
						// have dropped its bitmap between scheduling and running.
						// The field is read once, since the UI thread may null it meanwhile.
						Bitmap bitmap = entireBitmap;
						if(SinglePDFPage.this.core!= null && bitmap != null && !bitmap.isRecycled()) {
							 SinglePDFPage.this.core.drawPage(bitmap, pageNumber, bitmap.getWidth(), bitmap.getHeight() ,
									 0, 0 , bitmap.getWidth(), bitmap.getHeight(), cookie);
						} else {
							Log.e(logTag, "RenderCore or Bitmap empty?! Class gets deallocated maybe? Core"+String.valueOf(SinglePDFPage.this.core)+" Bitmap:"+entireBitmap);
						}
						return null;
					}
				});
				 
				break;
			case RENDER_ENTIRE_PDF:
				// Target is below this level: the thumbnail is reloaded into the whole-page view,
				// and the status steps back only on success, so a failed load leaves it at
				// RENDER_ENTIRE_PDF.
				if(targetStatus != WorkingStatus.RENDER_HQ) {
					Log.e(logTag, "Implement me to reduce memory footprint and clear QHImage");
					final RenderCallback thumbnailReloadCallback = new RenderCallback() {
						@Override
						public void onResult(Boolean success, Bitmap value) {
							if(success) {
								entireImageView.setImageBitmap(value);
								//update current status
								setCurrentStatus(WorkingStatus.RENDER_THUMBNAIL_ONLY);
							} else {
								Log.e(logTag, "WorkingStatusChanged: Render PDF failed!");
							}
						}
					};
					loadThumbnail(thumbnailReloadCallback);
					
					
				} else {
					//Check for pending updates 
					if(pendingRect!= null && !pendingRect.isEmpty() && !(getParent() instanceof CombinedSinglePage)) {
						//render that pending status ...
						RenderCallback hqCallback = new RenderCallback() {
							
							@Override
							public void onResult(Boolean success, Bitmap value) {
								if(success) {
									// Reads pendingRect when the result arrives, so a rect stored
									// during the render is the one used for layout.
									patchRect = pendingRect;
									patchImageView.setVisibility(VISIBLE);
									patchImageView.setImageBitmap(value);
									requestLayout();
								} 
								// Advances even on failure. When renderHQPatch finds no patch
								// needed, it first lowers the target to RENDER_ENTIRE_PDF, then
								// this sets RENDER_HQ, and the RENDER_HQ case at once hides the
								// patch and steps back down.
								setCurrentStatus(WorkingStatus.RENDER_HQ);
							}
						};
						renderHQPatch(hqCallback, pendingRect);
					} else {
						//update current status
						setCurrentStatus(WorkingStatus.RENDER_HQ);
					}
				}
				break;
			case RENDER_HQ : 
				if(targetStatus != WorkingStatus.RENDER_HQ) {
					//hide the HQ patch
					Log.e(logTag, "Implement me better to free Space!");
					// Only hides the view; patchBitmap and patchRect stay set.
					patchImageView.setVisibility(GONE);
					setCurrentStatus(WorkingStatus.RENDER_ENTIRE_PDF);
				}
				
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * A same-value call is logged but still re-enters updateWorkingStatus, which then does nothing
	 * if the target is reached.
	 */
	private void setCurrentStatus(WorkingStatus newCurrentStatus) {
		if(newCurrentStatus.equals(currentStatus)) {
			Log.e(logTag, "current Status not changed with the new Status!");
		}
		currentStatus = newCurrentStatus;
		updateWorkingStatus();
	}
	/**
	 * Reports through the callback with false and a null bitmap on any failure, and with true and
	 * the decoded image on success.
	 */
	private void loadThumbnail(final RenderCallback callback) {
		
		String imagePathString = null;
		if(documentPath != null && documentPath.length() != 0) {
			// Builds e.g. documentPath + "/page_007_thumbnail.jpg" for page 7, zero-padded to
			// three digits.
			imagePathString = this.documentPath + "/page_";
			imagePathString += String.format("%03d", pageNumber);
			imagePathString += "_thumbnail.jpg";
		}
		if(imagePathString != null && new File(imagePathString).exists()) {
			ImageLoader.getInstance().loadImage("file://"+imagePathString, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String logString = "renderPDFThumbnail: Loading failed for Image Uri:"+imageUri;
					if(failReason.getCause()!= null) {  logString += " Caused by:"+failReason.getCause().getLocalizedMessage();  }
					if(failReason.getType()!= null) { logString += " FailureType:"+failReason.getType().toString(); }
					Log.e(logTag, logString);
					if(callback != null) { callback.onResult(false, null); }
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(loadedImage == null) {
						Log.e(logTag, "renderPDFThumbnail: Loading Complete but no Image Bitmap returned for Image URI:"+imageUri);
						if(callback != null) { callback.onResult(false, null); }
					} else {
						if(callback != null) { callback.onResult(true, loadedImage); }
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					Log.e(logTag, "renderPDFThumbnail: Loading cancled for Image Uri:"+imageUri);
					if(callback != null) { callback.onResult(false, null); }
				}
			});
		} else {
			// No path or no file: the callback runs before this method returns, so the caller's
			// next step happens inside this call.
			callback.onResult(false, null);
		}
	  
	}
	
	
	
	
	/**
	 * Cookie of the latest patch render from renderHQPatch; starting a new one aborts the
	 * previous.
	 */
	private MuPDFCore.Cookie patchCookie;
	private void renderHQPatch(final RenderCallback callback, final Rect visibleArea) {
		
		// A patch is skipped when the scaled page already fits the screen height, e.g. a scaled
		// height of 1000 with a 1200 px screen.
		boolean hqPatchNeeded = !(scaledSize!= null && screenSize != null && scaledSize.y<=screenSize.y);
		
		if(!hqPatchNeeded) {
			setTargetWorkingStatus(WorkingStatus.RENDER_ENTIRE_PDF);
			// Reports failure so callers leave the patch view as it is.
			callback.onResult(false, patchBitmap);
		} else {
			
			Log.w(logTag, " check and cancle task");
			//abort the previous task and set a new cookie for this one
			if(patchCookie!= null) { patchCookie.abort(); }
			// Stored in the field and read again by the running task, so it is the cookie passed
			// to drawPage at draw time.
			patchCookie = core.new Cookie(); 
			core.executeRendererMethodInBackground(new MuPDFCore.ExecuteMethodInBackgroundTaskWithRenderer() {
				@Override
				public void executeMEthodWithMuPDFCoreInUIThread(Object... objects) {
					if(callback != null) {
						// Always reports success with the shared patchBitmap, whether or not
						// drawing ran.
						callback.onResult(true, patchBitmap);
					}
				}
				@Override
				public Object executeMethodWithMuPDFCore(MuPDFCore core) {
					
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
					if(patchBitmap != null && !patchBitmap.isRecycled()) {
						
						long timeBegin = System.currentTimeMillis();
						// Uses the view's current size as the full page size and visibleArea as
						// the region in those coordinates, so the patch matches what is on screen.
						SinglePDFPage.this.core.drawPage(patchBitmap, pageNumber, getWidth(), getHeight(), visibleArea.left, visibleArea.top, visibleArea.width(), visibleArea.height(), patchCookie);
						long timeEnd = System.currentTimeMillis();
					} else {
						Log.e(logTag, "Patch Bitmap not ready!");
					}
					return null;
				}
			});
			
			
			
		}
		
	}
	
	/**
	 * Walks up from this view and caches the first ZoomableLinearLayout ancestor; the top
	 * ancestor, whose parent is null, is never tested, and null is returned when none is found.
	 */
	private ZoomableLinearLayout getZoomableParent() {
		if(zoomableParent == null || zoomableParent.get()==null) {
			for(ViewParent parent = this; parent.getParent()!= null; parent = parent.getParent()) {
				if(parent instanceof ZoomableLinearLayout) {
					zoomableParent = new WeakReference<ZoomableLinearLayout>((ZoomableLinearLayout) parent);
					break;
				}
			}
			if(zoomableParent ==null || zoomableParent.get() ==null) {
				return null;
			} else {
				return zoomableParent.get();
			}
		} else {
			return zoomableParent.get();
		}
	}
	/**
	 * Weak, so the cache does not keep the ancestor alive once the view tree drops it.
	 */
	WeakReference<ZoomableLinearLayout> zoomableParent;
	/**
	 * Separate from patchCookie, so renders from the PDF-mode overload abort only each other.
	 */
	MuPDFCore.Cookie hqCookie;
	public void dealloc() { 
	}
	
	/**
	 * Result handler for thumbnail loads and renders; success tells whether value should be shown.
	 */
	abstract class RenderCallback {
		public abstract void onResult(Boolean success, Bitmap value);
	}
	public WorkingStatus getCurrentWorkingStatus() { return currentStatus; }
	
	/**
	 * The whole-page view fills the page, then the patch view is raised above it at patchRect,
	 * skipped when hidden or its area is 5 pixels or less (e.g. 2 x 2).
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(entireImageView!= null) {
			entireImageView.bringToFront();
			entireImageView.layout(0, 0, r - l, b - t);
		}
		if(patchImageView!= null) {
			if(patchBitmap != null && patchRect != null&& patchImageView.getVisibility()!= GONE  && patchRect.width()*patchRect.height()>5) {
				Log.w(logTag, "layouting Patch ImageView:"+patchRect);
				patchImageView.bringToFront();
				patchImageView.layout(patchRect.left, patchRect.top, patchRect.right, patchRect.bottom);
				patchImageView.invalidate();
			}
		}
	} 

	public WorkingStatus getTargetWorkingStatus() { return targetStatus; }
	/**
	 * Setting the target starts the step chain at once from the current level.
	 */
	public void setTargetWorkingStatus(WorkingStatus newStatus) {
		targetStatus = newStatus;
		updateWorkingStatus();
	}
	
	/**
	 * At the high-quality level the rect is rendered at once; otherwise it is saved only while the
	 * target is RENDER_HQ and is dropped when the target is any other level.
	 */
	public void updateVisibleAreaForHQPatch(final Rect visibleArea) {
		if(currentStatus == WorkingStatus.RENDER_HQ ) {
			new StringBuilder("update Visible Area For HQ Patch: received a new rec for an hqpatch update:").append(visibleArea.toShortString()).append(" for Page: ").append(pageNumber);
			RenderCallback hqCallback = new RenderCallback() {
				@Override
				public void onResult(Boolean success, Bitmap value) {
					// The rect and bitmap are applied only on success.
					if(success) {
						patchRect = visibleArea;
						patchImageView.setVisibility(VISIBLE);
						patchImageView.setImageBitmap(value);
						requestLayout();
					}
				}
			};
			renderHQPatch(hqCallback, visibleArea);
		} else {
			if(targetStatus == WorkingStatus.RENDER_HQ) {
				//remember the rect, it is rendered once the HQ status is reached
				pendingRect = visibleArea;
			}
			Log.w(logTag, "Recieved a new rect for the HQ Patch but Page"+pageNumber+"is in non-hqpatch mode. Ignoring");
		}
	}
	
	/**
	 * Variant with explicit page size and patch coordinates; it renders without the fits-on-screen
	 * check and scales the patch by image matrix.
	 */
	public void updateVisibleAreaForHQPatch(final Rect visibleArea, final int pdfPageWidth, final int pdfPageHeight, final int patchLeft, final int patchTop, final int patchWidth, final int patchHeight) {
		
		final String methodPrefix = "update Visible Area for Page: "+pageNumber+" - HQ Patch PDF MODE: ";
		
		if(currentStatus == WorkingStatus.RENDER_HQ ) {
			new StringBuilder().append(methodPrefix).append("received a new rec for an hqpatch update:").append(visibleArea.toShortString()).append(" for Page: ").append(pageNumber);
			final  RenderCallback hqCallback = new RenderCallback() {
				@Override
				public void onResult(Boolean success, Bitmap value) {
					if(success) {
						patchRect = visibleArea;
						patchImageView.setVisibility(VISIBLE);
						patchImageView.setImageBitmap(value);
						
						//scale it for pdf
						Matrix imageZoom = new Matrix();
						
						// Maps render size to scaled page size, e.g. a scaled width of 800 over a
						// page width of 1600 gives 0.5.
						float scaleX = ((float)scaledSize.x)/pdfPageWidth;
						float scaleY = ((float)scaledSize.y)/pdfPageHeight;
						
						Log.w(logTag, methodPrefix+"ScaleX:"+scaleX+" ScaleY:"+scaleY);
						
						imageZoom.setScale(scaleX, scaleY);
						patchImageView.setImageMatrix(imageZoom);
						
						// Lays out directly instead of requesting layout; a later onLayout pass
						// places it again from patchRect.
						patchImageView.layout(patchRect.left, patchRect.top, patchRect.right, patchRect.bottom);
						patchImageView.bringToFront();
						
						// The zoomable ancestor is invalidated so the new patch is redrawn within
						// its zoom.
						getZoomableParent().invalidate();
						
					}
				}
			};
			
			
			Log.w(logTag, "hqpatch needed check disabled!");
			
			//abort the previous task and set a new cookie for this one
			if(hqCookie!= null) { hqCookie.abort(); }
			// The running task reads this field at draw time, so the newest cookie is the one used
			// by drawPage.
			hqCookie = core.new Cookie();
			
			core.executeRendererMethodInBackground(new MuPDFCore.ExecuteMethodInBackgroundTaskWithRenderer() {
				@Override
				public void executeMEthodWithMuPDFCoreInUIThread(Object... objects) {
					if(hqCallback != null) {
						hqCallback.onResult(true, patchBitmap);
					}
				}
				@Override
				public Object executeMethodWithMuPDFCore(MuPDFCore core) {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
					if(patchBitmap != null && !patchBitmap.isRecycled()) {
						long timeBegin = System.currentTimeMillis();
						
						// The caller's page size and patch origin and size go straight to drawPage
						// instead of the view's size and the visible rect.
						SinglePDFPage.this.core.drawPage(patchBitmap, pageNumber, pdfPageWidth, pdfPageHeight, patchLeft, patchTop, patchWidth, patchHeight, hqCookie);
						
						long timeEnd = System.currentTimeMillis();
					} else {
						Log.e(logTag, "Patch Bitmap not ready!");
					}
					return null;
				}
			});
		} else {
			// Unlike the other overload, nothing is stored here, so the area is lost even when the
			// target is RENDER_HQ.
			if(targetStatus == WorkingStatus.RENDER_HQ) {
				Log.e(logTag, "implement me to save values for hq patch in pdf mode!");
			}
			Log.w(logTag, "Recieved a new rect for the HQ Patch but Page"+pageNumber+"is in non-hqpatch mode. Ignoring");
		}
	}
	
	
}
