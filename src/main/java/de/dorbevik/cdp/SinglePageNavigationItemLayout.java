/*
 * Shows two page images side by side as one horizontal row item, and turns a tap on either image
 * into a navigation call on the owning activity. The constructor stores both paths and page
 * numbers and calls setupViews, which builds the two ImageViews. loadData then hands the paths to
 * the shared image loader instance, and unloadData cancels pending loads and clears the drawables.
 * Calling loadData with new page numbers removes the old views, rebuilds them and reloads them.
 * The activity and the images are held only through weak references.
 */
package de.dorbevik.cdp;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class SinglePageNavigationItemLayout extends LinearLayout {
	public final String TAG = SinglePageNavigationItemLayout.class.getName()+": ";
	/**
	 * Weak handles to the two child views; while a view is added to this layout, the layout itself
	 * keeps it reachable.
	 */
	WeakReference<ImageView> leftImageRef;
	WeakReference<ImageView> rightImageRef;
	
	/**
	 * Weak, so this item does not keep the activity alive; the click handlers dereference it only
	 * when tapped.
	 */
	WeakReference<CDPDocumentViwerMainActivity> activityRef;
	private Boolean dataLoaded=false;

	/**
	 * Page numbers passed to onNavigation on a tap; they also decide in the four-argument loadData
	 * whether anything changed.
	 */
	public int mLeftImagePageNumber=0;
	public int mRightImagePageNumber=0;
	
	String leftPath;
	String rightPath;
	
	final String leftImageTag = "SimplePageNavigationImateLayoutLeftImage";
	final String rightImageTag = "SimplePageNavigationImateLayoutRightImage";
	
	/**
	 * When a reference exists, returns whatever it holds, which is null if it has been cleared.
	 * Only when no reference was ever set does it search the children by tag and cache a hit.
	 */
	private ImageView getLeftImageView() {
		ImageView left = null;
		if (leftImageRef != null) {
			left = leftImageRef.get();
		} else {			
			left = (ImageView) this.findViewWithTag(leftImageTag);
			//just if the object back gained it is worthy to store a week reference
			if (left != null) {
				leftImageRef = new WeakReference<ImageView>(left);
				left = leftImageRef.get();			
			} else {
				Log.e(TAG, "Coudln't locate left ImageView");
			}				
		}
		return left;		
	}
	
	private ImageView getRightImageView() {
		ImageView right = null;
		if (rightImageRef != null) {
			right = rightImageRef.get();
		} else {			
			right = (ImageView) this.findViewWithTag(rightImageTag);
			//just if the object back gained it is worthy to store a week reference
			if (right != null) {
				rightImageRef = new WeakReference<ImageView>(right);
				right = rightImageRef.get();			
			} else {
				Log.e(TAG, "Coudln't locate right ImageView");
			}
		}
		return right;		
	}
	
	/**
	 * A side is cancelled and cleared only when its path is non-empty and its reference has been
	 * set.
	 */
	public void unloadData() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (leftPath != null && !leftPath.isEmpty() && leftImageRef != null) {
			imageLoader.cancelDisplayTask(getLeftImageView());
			getLeftImageView().setImageDrawable(null);
		}
		
		if (rightPath != null && !rightPath.isEmpty() && rightImageRef != null) {
			imageLoader.cancelDisplayTask(getRightImageView());
			getRightImageView().setImageDrawable(null);
		}
		
	}
	
	/**
	 * Null or empty paths are skipped with a warning. After setupViews both paths are normally
	 * filled, because it copies one side's path into the other.
	 */
	public void loadData() {
		
		if (!dataLoaded) {
			dataLoaded = true;
		}		
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (leftPath != null && !leftPath.isEmpty()) {
			imageLoader.displayImage(leftPath, getLeftImageView());

		} else {
			Log.w(TAG, "no valid Data found for the left ImageView");
		}
		
		if (rightPath != null && !rightPath.isEmpty()) {
			imageLoader.displayImage(rightPath, getRightImageView());
		} else {
			Log.w(TAG, "no valid Data found for the right ImageView");
		}
	}
	
	/**
	 * Rebuilds only when at least one page number differs from the stored ones, so a call with the
	 * same numbers but new paths changes nothing. Example: with 4 and 5 stored, a call with 4 and
	 * 5 does nothing; a call with 6 and 7 removes both views, replaces the fields, recreates the
	 * views and loads them.
	 */
	public void loadData(String leftPath, int leftPageNumber, String rightPath, int rightPageNumber) {
		if (leftPageNumber != mLeftImagePageNumber || rightPageNumber != mRightImagePageNumber) {
			dataLoaded = false;
			ImageView rightImage = getRightImageView();
			if (rightImage != null) {
				// The old views must leave the layout before setupViews adds two fresh ones,
				// otherwise the row would hold four images.
				this.removeView(rightImage);
			}
			
			ImageView leftImage = getLeftImageView();
			if (leftImage != null) {
				this.removeView(leftImage);
			}
			this.leftPath = leftPath;
			this.mLeftImagePageNumber = leftPageNumber;
			this.rightPath = rightPath;
			this.mRightImagePageNumber = rightPageNumber;
			
			setupViews();
			loadData();
		}		
	}
	
	public SinglePageNavigationItemLayout(CDPDocumentViwerMainActivity context, String leftPath, String rightPath, int mLeftImagePageNumber, int mRightImagePageNumber) {
		super(context);
		
		activityRef = new WeakReference<CDPDocumentViwerMainActivity>(context);
		//init variables
		this.leftPath  = leftPath;
		this.rightPath = rightPath;
		this.mLeftImagePageNumber    = mLeftImagePageNumber;
		this.mRightImagePageNumber   = mRightImagePageNumber;
		
		setupViews();

	}
	
	/**
	 * Builds two fresh ImageViews each time and adds them left then right. allocRatio records
	 * which side had no path: 1 hides the left image and 2 hides the right. A hidden side still
	 * gets the copied path, and INVISIBLE keeps its layout space. If both paths are empty, the
	 * second check runs last, so allocRatio ends at 2.
	 */
	private void setupViews() {
		int allocRatio = 0;
		//if no left path is provided -> just copy the right path and deactivate it later
		if (leftPath == null || leftPath.isEmpty()) {
			leftPath = rightPath;
			allocRatio = 1;			
		}
		
		//if no rigth path is provided -> just copy the path and deactivate it later
		if (rightPath == null || rightPath.isEmpty()) {
			rightPath   = leftPath;
			allocRatio = 2;			
		}		
		
        // Each image gets weight 1 against a weight sum of 2, so each takes half of the row width.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
        imageLayoutParams.weight=1;
        this.setWeightSum(2);
        // The same params object is also applied to this layout itself, giving it weight 1 if its
        // parent is a LinearLayout.
        this.setLayoutParams(imageLayoutParams);

		leftImageRef = new WeakReference<ImageView>(new ImageView(this.getContext()));
		getLeftImageView().setAdjustViewBounds(true);
		if (allocRatio == 1) {
			getLeftImageView().setVisibility(View.INVISIBLE);
		} else {
			// The tag and click listener are set only on a visible side, so a hidden side does not
			// react to taps.
			getLeftImageView().setTag(leftImageTag+"/"+mLeftImagePageNumber);
			getLeftImageView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads mLeftImagePageNumber at tap time, not at creation, so it follows later
					// updates made by loadData.
					activityRef.get().onNavigation(mLeftImagePageNumber, 0);
				}
			});
		}
		this.addView(getLeftImageView(), imageLayoutParams);
		
		rightImageRef = new WeakReference<ImageView>(new ImageView(this.getContext()));
		getRightImageView().setAdjustViewBounds(true);
		if (allocRatio == 2) {
			getRightImageView().setVisibility(View.INVISIBLE);		
		} else {
			getRightImageView().setTag(rightImageTag+"/"+mRightImagePageNumber);
			getRightImageView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activityRef.get().onNavigation(mRightImagePageNumber, 0);
				}
			});
		}
		this.addView(getRightImageView(), imageLayoutParams);		
	}

}
