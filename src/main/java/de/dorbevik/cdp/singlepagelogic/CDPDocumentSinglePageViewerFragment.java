/*
 * Shows one document page, or a two-page spread in landscape, inside a zoomable horizontal layout,
 * and manages how each page renders. onCreate reads the 1-based page number from the arguments,
 * and onCreateView builds the layout, wires pinch and gesture detectors, and creates the page
 * views, which are held only through weak references. When the zoom state flips, isScaledChanged
 * turns the host activity's pager swiping on or off and sets every present page's target working
 * status. After a pinch ends, or a finger lifts outside a pinch, updateHQPatch posts a delayed
 * task that works out the visible part of each page in unscaled page coordinates and hands it to
 * the page for a high-quality patch. The hqPatchScheduled flag keeps at most one such task
 * pending.
 */
package de.dorbevik.cdp.singlepagelogic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.CDPDocumentViwerMainActivity;
import de.dorbevik.cdp.R;
import de.dorbevik.cdp.general.ZoomableLinearLayout;
import de.dorbevik.cdp.userinterface.SinglePDFPage;

import java.lang.ref.WeakReference;

public class CDPDocumentSinglePageViewerFragment extends Fragment implements
		ZoomableLinearLayout.ZoomListener {

	/**
	 * Created in onCreateView; until then it is null, which hqPatchTask checks before touching it.
	 */
	private ZoomableLinearLayout zoomLayout;
	/**
	 * Filled lazily by getDataHolder; createPageView reads the field directly, so getDataHolder
	 * must have run first, as it does at the start of onCreateView.
	 */
	private DataHolder dataHolder;
	/**
	 * True from onScaleBegin until onScaleEnd; the touch listener and setUserVisibleHint read it
	 * to tell a pinch from other input.
	 */
	boolean scaling = false;
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the fragment, so
	 * hqPatchTask runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by updateHQPatch and cleared at the end of hqPatchTask, so any number of calls within
	 * the 100 ms delay collapse into one run.
	 */
	private boolean hqPatchScheduled = false;

	/**
	 * Works out the region of each shown page that is on screen in unscaled page coordinates,
	 * intersects it with the page's drawing rect, and sends both that rect and its scaled copy to
	 * the page so only that part is rendered in high quality.
	 */
	private Runnable hqPatchTask = new Runnable() {

		@Override
		public void run() {
			// Without a layout or its scaling data nothing can be mapped, so the run does nothing
			// except clear the scheduled flag.
			if (zoomLayout == null || zoomLayout.getScaledRect() == null
					|| zoomLayout.getMatrixUsedWhileScaling() == null) {

			} else {
				RectF scaledRect = new RectF(zoomLayout.getScaledRect());
				float scaleFactor = zoomLayout.getScaleFactor();
				if (scaleFactor == 0) {
					Log.e(logTag, "Error: scaledRect");
				}
				Matrix inverseScaleMatrix = new Matrix(zoomLayout
						.getMatrixUsedWhileScaling());
				// map screen coordinates back to unscaled page coordinates
				inverseScaleMatrix.invert(inverseScaleMatrix);
				Matrix inverseMatrix = new Matrix(
						inverseScaleMatrix);

				// A zero scale factor would collapse every rect to nothing, and a destroyed view
				// has no visible area, so the patch is not computed.
				if (scaleFactor == 0 || getView() == null) {
					Log.w(logTag, "cant update HQ because some variables are not set! Aborting");
				} else {
					RectF unscaledRect = new RectF();

					View container = getView();
					if (container == null) {
						Log.e(logTag, "Error: scaledRect");
					}

					// The container's own size with origin at 0,0, that is, the on-screen viewport
					// in local coordinates.
					Rect localVisibleRect = new Rect(0, 0, container.getRight()
							- container.getLeft(), container.getBottom()
							- container.getTop());

					// left page
					if (leftPage != null && leftPage.get() != null
							&& leftPage.get() instanceof CombinedSinglePage) {
						CombinedSinglePage aPage = (CombinedSinglePage) leftPage.get();
						if (aPage == null) {
							Log.e(logTag, "Error: scaledRect");
						}
						if (aPage.getPDFPage() != null && aPage.getPDFPage() instanceof SinglePDFPage) {
							SinglePDFPage pdf = (SinglePDFPage) aPage.getPDFPage();

							if (pdf == null) {
								Log.e(logTag, "Error: scaledRect");
							}

							unscaledRect = new RectF();
							// Maps the viewport back through the inverse. Example with a pure
							// scale of 2 and a 1000x800 viewport: the unscaled rect becomes
							// 0,0,500,400.
							inverseMatrix.mapRect(unscaledRect, new RectF(localVisibleRect));
							Rect unscaledScreenRect = new Rect();
							unscaledRect.round(unscaledScreenRect);

							Rect visibleAreaAbsolute = new Rect(unscaledScreenRect);

							// Make sure we only need to translate the upper
							// left Coordinate of the visible rect (scaled)
							float[] nonscaledUpperLeftVisible = { scaledRect.left,
									scaledRect.top };

							inverseMatrix.mapPoints(nonscaledUpperLeftVisible);

							int offsetX = Math.round(nonscaledUpperLeftVisible[0]);
							int offsetY = Math.round(nonscaledUpperLeftVisible[1]);

							Rect visibleScreenRectTranslate = new Rect(visibleAreaAbsolute);
							// Shifting by the mapped upper-left corner makes the visible rect
							// relative to the page's own origin, so it can be compared with the
							// page's drawing rect.
							visibleScreenRectTranslate.offset(-offsetX, -offsetY);

							Rect drawingRectAbsNoScale = new Rect();
							pdf.getDrawingRect(drawingRectAbsNoScale);

							Rect intersectionRect = new Rect();
							// When the rects do not overlap, setIntersect leaves the rect
							// unchanged, so the freshly created rect keeps zero area and falls
							// into the else branch.
							intersectionRect.setIntersect(visibleScreenRectTranslate, drawingRectAbsNoScale);
							// Only an overlap larger than one square pixel is worth a patch; a 1x1
							// or empty overlap is skipped.
							if (intersectionRect.width() * intersectionRect.height() > 1) {

								Matrix scaleOnly = new Matrix();
								scaleOnly.setScale(scaleFactor, scaleFactor);

								RectF intersectionRectF = new RectF();
								// Scales the unscaled intersection to current zoom. Example:
								// 100,50,300,250 at factor 2 becomes 200,100,600,500.
								scaleOnly.mapRect(intersectionRectF, new RectF(intersectionRect));
								Rect intersectionRectScaled = new Rect();
								intersectionRectF.round(intersectionRectScaled);

								Rect intersectionRectScaledTranslated = new Rect(intersectionRectScaled);

								// Page size at the current zoom. Example: a 500x700 drawing rect
								// at factor 2 gives 1000x1400.
								int pageWidth = Math.round((drawingRectAbsNoScale.width() * scaleFactor));
								int pageHeight = Math.round((drawingRectAbsNoScale.height() * scaleFactor));

								Log.e(logTag, "Passing Parameters: " + intersectionRect.toShortString()
										+ " PageWidht:" + pageWidth + " h:" + pageHeight
										+ " intersectionRect:" + intersectionRectScaledTranslated.toShortString());

								// Passes the unscaled region, the zoomed page size, and the
								// position and size of the same region at zoom.
								pdf.updateVisibleAreaForHQPatch(new Rect(intersectionRect),
										pageWidth, pageHeight, intersectionRectScaledTranslated.left, intersectionRectScaledTranslated.top,
										intersectionRectScaledTranslated.width(), intersectionRectScaledTranslated.height());
							} else {
								Log.e(logTag, "don't update HQ Patch. HQ Patch Area is too small");
							}

						} else {
							Log.e(logTag, "updateHQPatch: couldn't set the PDFs Target Status because page is null or not an instance of"
									+ SinglePDFPage.class.getSimpleName()
									+ " Data: "
									+ aPage.getPDFPage());
						}
					} else {
						Log.w(logTag, "left side is not present or not an instance of: "
								+ CombinedSinglePage.class.getSimpleName()
								+ ". Ignoring HQ Mode");
					}

					// right page
					if (rightPage != null && rightPage.get() != null
							&& rightPage.get() instanceof CombinedSinglePage) {
						// Same computation as for the left page, except that the horizontal offset
						// also accounts for a left page placed before this one.
						CombinedSinglePage aPage = (CombinedSinglePage) rightPage.get();
						if (aPage.getPDFPage() != null && aPage.getPDFPage() instanceof SinglePDFPage) {
							SinglePDFPage pdf = (SinglePDFPage) aPage.getPDFPage();

							unscaledRect = new RectF();
							inverseMatrix.mapRect(unscaledRect, new RectF(localVisibleRect));
							Rect unscaledScreenRect = new Rect();
							unscaledRect.round(unscaledScreenRect);

							Rect visibleAreaAbsolute = new Rect(unscaledScreenRect);

							// Make sure we only need to translate the upper
							// left Coordinate of the visible rect (scaled)
							float[] nonscaledUpperLeftVisible = { scaledRect.left,
									scaledRect.top };

							inverseMatrix.mapPoints(nonscaledUpperLeftVisible);

							// shift by the page width when a left page is shown
							int offsetX = (leftPage != null && leftPage.get() != null
									&& leftPage.get() instanceof CombinedSinglePage && ((CombinedSinglePage) leftPage.get()).getPDFPage() != null && ((CombinedSinglePage) leftPage.get()).getPDFPage() instanceof SinglePDFPage) ?
									((CombinedSinglePage) leftPage.get()).getPDFPage().getWidth() + Math.round(nonscaledUpperLeftVisible[0]) : Math.round(nonscaledUpperLeftVisible[0]);
							int offsetY = Math.round(nonscaledUpperLeftVisible[1]);

							Rect visibleScreenRectTranslate = new Rect(visibleAreaAbsolute);
							visibleScreenRectTranslate.offset(-offsetX, -offsetY);

							Rect drawingRectAbsNoScale = new Rect();
							pdf.getDrawingRect(drawingRectAbsNoScale);

							Rect intersectionRect = new Rect();
							intersectionRect.setIntersect(visibleScreenRectTranslate, drawingRectAbsNoScale);

							if (intersectionRect.width() * intersectionRect.height() > 1) {
								Matrix scaleOnly = new Matrix();
								scaleOnly.setScale(scaleFactor, scaleFactor);

								RectF intersectionRectF = new RectF();
								scaleOnly.mapRect(intersectionRectF, new RectF(intersectionRect));
								Rect intersectionRectScaled = new Rect();
								intersectionRectF.round(intersectionRectScaled);

								Rect intersectionRectScaledTranslated = new Rect(intersectionRectScaled);

								int pageWidth = Math.round((drawingRectAbsNoScale.width() * scaleFactor));
								int pageHeight = Math.round((drawingRectAbsNoScale.height() * scaleFactor));

								Log.e(logTag, "Passing Parameters:" +
										intersectionRect.toShortString() +
										" PageWidht:" + pageWidth + " h:" +
										pageHeight + " intersectionRect:" + intersectionRect.toShortString());

								pdf.updateVisibleAreaForHQPatch(intersectionRect,
										pageWidth, pageHeight, intersectionRectScaledTranslated.left, intersectionRectScaledTranslated.top,
										intersectionRectScaledTranslated.width(), intersectionRectScaledTranslated.height());
							} else {
								Log.e(logTag, "don't update HQ Patch. HQ Patch Area is too small");
							}

						} else {
							Log.e(logTag, "updateHQPatch: couldn't set the PDFs Target Status because page is null or not an instance of"
									+ SinglePDFPage.class.getSimpleName()
									+ " Data: "
									+ aPage.getPDFPage());
						}
					} else {
						Log.w(logTag, "left side is not present or not an instance of: "
								+ CombinedSinglePage.class.getSimpleName()
								+ ". Ignoring HQ Mode");
					}

				}

			}
			// Cleared on every path so the next updateHQPatch call can schedule again.
			hqPatchScheduled = false;
		}
	};

	/**
	 * 1-based page number; createPageView converts it to a zero-based index. It stays 0 if no
	 * arguments were supplied.
	 */
	private int page = 0;
	private int pageCount = 0;
	/**
	 * Weak references keep the fragment from holding the page views alive; a slot with nothing in
	 * it holds null, and every reader checks get() before use.
	 */
	private WeakReference<View> leftPage = null;
	private WeakReference<View> rightPage = null;

	/**
	 * Overwritten in onCreateView from the data holder's orientation before any page is created.
	 */
	boolean landscape = true; // two pages side by side

	private final String logTag = this.getClass().getName() + ": ";

	/**
	 * Gives each page half the activity width in landscape and the full width in portrait.
	 * Example: a 1280x800 screen gives 640x800 in landscape; the shared bitmap passed in serves as
	 * that page's draw cache.
	 */
	private View createPageView(int page, Activity uiThread,
			CDPDocument doc, Bitmap toUseAsDrawCache) {
		return new CombinedSinglePage(dataHolder.getRenderer(), page - 1,
				doc, uiThread, uiThread,
				landscape ? new Point(dataHolder.getActivityScreenSize().x / 2,
						dataHolder.getActivityScreenSize().y)
						: new Point(dataHolder.getActivityScreenSize().x,
								dataHolder.getActivityScreenSize().y),
				toUseAsDrawCache);
	}

	// builds a placeholder image but returns no view
	private static View createPlaceholderView(Context ctx) {
		ImageView placeholder = new ImageView(ctx);
		placeholder.setImageResource(R.drawable.de_dorbevik_play4);
		return null;
	}

	/**
	 * Looked up from the host activity on each call until found, so the host must be
	 * CDPDocumentViwerMainActivity or the cast throws; a null result is only logged and returned.
	 */
	private DataHolder getDataHolder() {
		if (dataHolder == null) {
			dataHolder = ((CDPDocumentViwerMainActivity) getActivity())
					.getData();
		}
		if (dataHolder == null) {
			Log.e(logTag, "coudln't find Data Fragment at all! Error!");
		}
		return dataHolder;
	}

	/**
	 * Clears the holder, then adds the views that are not null from left to right, each wrapping
	 * its width and filling the height.
	 */
	private static void setPageViews(LinearLayout holder, View leftView,
			View rightView) {
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.removeAllViews();

		if (leftView != null) {
			holder.addView(leftView, lparams);
		}
		if (rightView != null) {
			holder.addView(rightView, lparams);
		}
	}

	/**
	 * Captures the focus point once at pinch start, so the zoom stays anchored there for the whole
	 * pinch even if the fingers drift.
	 */
	private final class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		float spanStart;
		float focusX;
		float focusY;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Turns the detector's per-event ratio into a doubled delta. Example: a factor of 1.05
			// gives 0.1, and 0.95 gives -0.1.
			float zoom = (detector.getScaleFactor() - 1.0f) * 2.0f;

			zoomLayout.scaleDelta(zoom, focusX, focusY);

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			scaling = true;
			spanStart = detector.getCurrentSpan();
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Scheduling happens before scaling is cleared; the task runs later on the handler, so
			// it sees the final zoom state.
			updateHQPatch();
			scaling = false;
		}
	}

	/**
	 * A double tap opens the navigation fragment through the host activity, and a scroll pans the
	 * layout only while it is zoomed.
	 */
	final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			((CDPDocumentViwerMainActivity) getActivity())
					.startNavigationFragment(0);
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			boolean retval = false;
			// Amplifies pan distance fourfold. Example: a 10 px drag moves the content by 40 px.
			final float scrollspeed = 4.0f;
			if (zoomLayout.isScaled()) {
				// the layout only moves while it is scaled
				zoomLayout.moveViewDelta(scrollspeed * distanceX, scrollspeed
						* distanceY, true);
				retval = true;
			}
			return retval;
		}
	}

	public static String prettyPrintRect(Rect input) {
		return "Left:" + input.left + " Top:" + input.top + " Width:"
				+ input.width() + " Height:" + input.height();
	}

	public static String prettyPrintRectF(RectF input) {
		return "Left:" + input.left + " Top:" + input.top + " Width:"
				+ input.width() + " Height:" + input.height();
	}

	@Override
	public void isScaledChanged(Boolean newScale, ZoomableLinearLayout owner) {
		if (newScale.booleanValue()) {
			((CDPDocumentViwerMainActivity) getActivity()).getViewPager()
					.setPagingEnabled(false);
			setWorkingStatus(SinglePDFPage.WorkingStatus.RENDER_HQ);
		} else {
			((CDPDocumentViwerMainActivity) getActivity()).getViewPager()
					.setPagingEnabled(true);
			setWorkingStatus(SinglePDFPage.WorkingStatus.RENDER_ENTIRE_PDF);
		}

	}

	/**
	 * Applies one status to both slots; a missing slot or a page without a SinglePDFPage is only
	 * logged.
	 */
	private void setWorkingStatus(SinglePDFPage.WorkingStatus status) {
		if (leftPage != null && leftPage.get() != null
				&& leftPage.get() instanceof CombinedSinglePage) {
			CombinedSinglePage aPage = (CombinedSinglePage) leftPage.get();
			if (aPage.getPDFPage() != null && aPage.getPDFPage() instanceof SinglePDFPage) {
				SinglePDFPage pdf = (SinglePDFPage) aPage.getPDFPage();
				if (pdf != null) {
					pdf.setTargetWorkingStatus(status);
				}
			} else {
				Log.e(logTag, "couldn't set the PDFs Target Status because page is null or not an instance of"
								+ SinglePDFPage.class.getSimpleName()
								+ " Data: "
								+ aPage.getPDFPage());
			}
		} else {
			Log.w(logTag, "left side is not present or not an instance of: "
					+ CombinedSinglePage.class.getSimpleName()
					+ ". Ignoring HQ Mode");
		}
		// right page
		if (rightPage != null && rightPage.get() != null
				&& rightPage.get() instanceof CombinedSinglePage) {
			CombinedSinglePage aPage = (CombinedSinglePage) rightPage.get();
			if (aPage.getPDFPage() != null && aPage.getPDFPage() instanceof SinglePDFPage) {
				SinglePDFPage pdf = (SinglePDFPage) aPage.getPDFPage();
				if (pdf != null) {
					pdf.setTargetWorkingStatus(status);
				}
			} else {
				Log.e(logTag, "couldn't set the PDFs Target Status because page is null or not an instance of"
								+ SinglePDFPage.class.getSimpleName()
								+ " Data: "
								+ aPage.getPDFPage());
			}
		} else {
			Log.w(logTag, "right side is not present or not an instance of: "
					+ CombinedSinglePage.class.getSimpleName()
					+ ". Ignoring HQ Mode");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle params = this.getArguments();
		if (params == null) {
			Log.e(logTag, "no Bundle set or bundle not found!");
		} else {
			if (params.containsKey("de.dorbevik.cdp.general.Constants.DOCUMENT_PAGE")) {
				page = params.getInt("de.dorbevik.cdp.general.Constants.DOCUMENT_PAGE");
			} else {
				Log.w(logTag, "no Page set. Using Page 1");
				page = 1;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getDataHolder() == null) {
			Log.e(logTag, "Data Fragment not found. Cant complete Action");
		} else {
			// Only landscape selects the two-page spread; any other value shows one page.
			landscape = (getDataHolder().getOrientation() == Configuration.ORIENTATION_LANDSCAPE);
		}

		pageCount = getDataHolder().getPagesInDocument();
		// A page count of zero or less is only logged, and layout continues.
		if (pageCount <= 0) {
			Log.e(logTag, "Pages set to:" + pageCount + "Panic!");
		}

		zoomLayout = new ZoomableLinearLayout(getActivity());
		zoomLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Registering this fragment as the listener makes the layout call isScaledChanged on zoom
		// changes.
		zoomLayout.mListener = this;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		zoomLayout.setLayoutParams(params);

		zoomLayout.setGravity(Gravity.CENTER);

		final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(
				getActivity(), new ScaleListener());
		final GestureDetector gestureDetector = new GestureDetector(
				getActivity(), new GestureListener());

		zoomLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both detectors are called in separate statements so each sees every event; a
				// single short-circuit expression would skip the scale detector whenever the
				// gesture detector consumed the event.
				Boolean retvalGestures = gestureDetector.onTouchEvent(event);
				Boolean retvalScale = scaleDetector.onTouchEvent(event);

				// A finger lift after panning schedules a patch update; a lift that ends a pinch
				// is left to onScaleEnd.
				if (event.getAction() == MotionEvent.ACTION_UP && !scaling) {
					updateHQPatch();
				}

				return retvalGestures || retvalScale;
			}

		});

		// create all required Pages for the Page
		View leftPageView;
		View rightPageView;
		// Portrait shows only one page, in the left slot, and the right reference stays null.
		if (!landscape) { // Portrait

			leftPageView = createPageView(page, getActivity(), getDataHolder()
					.getDocument(),getDataHolder().getLeftHQSharedBitmap());
			setPageViews(zoomLayout, leftPageView, null);
			leftPage = new WeakReference<View>(leftPageView);

		} else { // Landscape
			// The last page is tested before parity, so it always sits alone on the left. Example
			// with 7 pages: page 7 goes left alone, page 3 goes right alone, and page 4 is paired
			// with page 5.
			if (page == pageCount) { // last Page
				leftPageView = createPageView(page, getActivity(), getDataHolder()
						.getDocument(),getDataHolder().getLeftHQSharedBitmap());
				leftPage = new WeakReference<View>(leftPageView);
				rightPageView = createPlaceholderView(getActivity());
				// A reference to null makes get() return null, so the patch task and
				// setWorkingStatus skip this side.
				rightPage = new WeakReference<View>(null);
				setPageViews(zoomLayout, leftPageView, null);

			} else if (page % 2 == 1) { // odd page, nothing on the left
				leftPageView = createPlaceholderView(getActivity());
				leftPage = new WeakReference<View>(null);
				rightPageView = createPageView(page, getActivity(), getDataHolder()
						.getDocument(),getDataHolder().getRightHQSharedBitmap());
				rightPage = new WeakReference<View>(rightPageView);
				setPageViews(zoomLayout, null, rightPageView);

			} else {
				leftPageView = createPageView(page, getActivity(), getDataHolder()
						.getDocument(),getDataHolder().getLeftHQSharedBitmap());
				leftPage = new WeakReference<View>(leftPageView);
				rightPageView = createPageView(page + 1, getActivity(),
						getDataHolder().getDocument(),getDataHolder().getRightHQSharedBitmap());
				rightPage = new WeakReference<View>(rightPageView);
				setPageViews(zoomLayout, leftPageView, rightPageView);
			}
		}
		return zoomLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only a fragment the user cannot see drops to thumbnail rendering; getUserVisibleHint is
		// guarded by the API level check.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
				&& !getUserVisibleHint()) {
			setWorkingStatus(SinglePDFPage.WorkingStatus.RENDER_THUMBNAIL_ONLY);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			super.setUserVisibleHint(isVisibleToUser);
		}
		if (!isVisibleToUser || !scaling) {
			setWorkingStatus(SinglePDFPage.WorkingStatus.RENDER_ENTIRE_PDF);
		}
	}

	/**
	 * Debounces requests: the first call posts hqPatchTask 100 ms later, and further calls do
	 * nothing until that run clears the flag.
	 */
	protected void updateHQPatch() {
		if (!hqPatchScheduled) {
			hqPatchScheduled = true;
			handler.postDelayed(hqPatchTask, 100);
		}
	}

}
