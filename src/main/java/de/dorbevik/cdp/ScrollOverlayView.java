package de.dorbevik.cdp;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.HorizontalScrollView;

import de.dorbevik.cdp.interactive.CDPScrollOverlay;

public class ScrollOverlayView extends HorizontalScrollView {

	protected CDPScrollOverlay mOverlay;
	protected CDPDocument mDocument;
	protected float scale;

	protected ScrollOverlayContentView mContentView;

	/**
	 * The scale argument is not stored here.
	 */
	public ScrollOverlayView(Context context, CDPScrollOverlay overlay, CDPDocument document, float scale) {
		super(context);
		mOverlay = overlay;
		mDocument = document;

		mContentView = new ScrollOverlayContentView(getContext());
		Bitmap bitmap = overlay.contentImage();
		mContentView.setImageBitmap(bitmap);
		addView(mContentView);

		setEnabled(true);
		setScrollContainer(true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Runs before every content layout. The scroll view lays the content out at its measured
		// size, so it can scroll.
		mOverlay.useContentOffset();
		super.onLayout(changed, left, top, right, bottom);
	}

}
