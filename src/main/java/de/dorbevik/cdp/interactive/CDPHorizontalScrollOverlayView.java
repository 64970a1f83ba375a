package de.dorbevik.cdp.interactive;

import android.content.Context;
import android.graphics.Rect;
import android.widget.HorizontalScrollView;

public class CDPHorizontalScrollOverlayView extends HorizontalScrollView 
		implements CDPWidget{
	
	private CDPScrollOverlay 			scrollOverlay;
	private CDPScrollOverlayContentView contentView;
	

	public CDPHorizontalScrollOverlayView(Context context) {
		super(context);
	}

	@Override
	public void initializeWithInfo(CDPItem info) {
		this.scrollOverlay = (CDPScrollOverlay) info;
		// Get the size that the CDP Scrollcontent transports.
		int wdth = scrollOverlay.scrollContent().contentSize().x;
		int hght = scrollOverlay.scrollContent().contentSize().y;
		// Add the View with the size given
		contentView = new CDPScrollOverlayContentView(getContext());
		contentView.initializeWithInfo(scrollOverlay);
		addView(contentView,wdth,hght);
	}

	@Override
	public CDPItem itemInfo() {
		return scrollOverlay;
	}

	@Override
	public void loadGraphicalRepresentation() {
		contentView.loadGraphicalRepresentation();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Perform layout of the wiget view using internal rect
		Rect contentRect;
		// A copy, so moving it leaves the content's cached rect as it is.
		contentRect = new Rect(scrollOverlay.scrollContent().transformedRect());
		// Moved to the origin so right/bottom equal the content width/height.
		if(!scrollOverlay.useContentOffset()){
			contentRect.offsetTo(0, 0);
		}
		// Lays out only the content view, replacing HorizontalScrollView's own child layout.
		contentView.layout(0, 0,contentRect.right ,contentRect.bottom);
	}

}
