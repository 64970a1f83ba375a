/*
 * Shows a CDPButton as an image button and turns each of its actions into click behaviour: overlay
 * state changes, page navigation on the hosting activity, or opening URLs through intents.
 * initializeWithInfo must run first, since both the click listeners and
 * loadGraphicalRepresentation use the button it stores. Listeners are chained by the overridden
 * setOnClickListener, so one tap runs every recognised action in document order. The bitmap
 * arrives asynchronously, and only its callback sets the image, enables the view and makes it
 * visible.
 */
package de.dorbevik.cdp.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Iterator;

import de.dorbevik.cdp.CDPDocumentViwerMainActivity;
import de.dorbevik.cdp.general.ExecuteAfterImageLoading;

public class CDPButtonView extends ImageButton implements CDPWidget {
	
	private final String 	logTag 			= this.getClass().getName() + ": ";
	private CDPButton	 	button;
	/**
	 * Set once a load starts and not cleared in the shown code, so each later
	 * loadGraphicalRepresentation call only logs a warning.
	 */
	private Boolean 		imageLoading 	= false;
	private final Context	context;
	/**
	 * Head of the listener chain; each new listener wraps it and it is never reset, so calling
	 * initializeWithInfo twice appends every action again.
	 */
	private OnClickListener	actionsListener;

	public CDPButtonView(Context context) {
		super(context);
		this.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.context = context;
	}

	@Override
	public void initializeWithInfo(CDPItem info) {
		this.button = (CDPButton) info;
		
		// Overwrite the Background
		this.setBackgroundColor(Color.TRANSPARENT);
		// Replaces the CENTER_CROP set in the constructor, so the image is stretched to the
		// button's bounds.
		this.setScaleType(ImageView.ScaleType.FIT_XY);
		this.setPadding(0, 0, 0, 0);
		
		// Iterate over the actions				
		Iterator<CDPButtonAction> btnactions = button.actions().iterator();
		// Each recognised action adds its click listener to those before it, see setOnClickListener.
		while( btnactions.hasNext()){
			// Final so each listener captures its own action; its target and values are read at
			// tap time, not here.
			final CDPButtonAction action = btnactions.next();
			if( action.type().equals("setNextMSOState")){
				this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String amsotoControl = action.target();
						// search for the overlay
						CDPOverlay affectedOverlay = button.document().findOverlayByName(amsotoControl);
						// An unknown target name is ignored; the found overlay's view must be a
						// CDPMultiStateOverlayView or the cast throws.
						if(affectedOverlay != null){
							((CDPMultiStateOverlayView)affectedOverlay.view).setNextState();
						}
					}
				});
			}else if( action.type().equals("setPrevMSOState")){
				this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String amsotoControl = action.target();
						// search for the overlay
						CDPOverlay affectedOverlay = button.document().findOverlayByName(amsotoControl);
						if(affectedOverlay != null){
							((CDPMultiStateOverlayView)affectedOverlay.view).setPrevState();
						}
					}
				});
			}else if( action.type().equals("setMSOState")){
				this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String amsotoControl = action.target();
						// search for the overlay
						CDPOverlay affectedOverlay = button.document().findOverlayByName(amsotoControl);
						if(affectedOverlay != null){
							// toggle to state
							CDPMultiStateOverlayView stateOverlay = ((CDPMultiStateOverlayView)affectedOverlay.view);
							// Moves from the current state to the action's stateID, which is -1
							// when that attribute is missing or not a number.
							stateOverlay.setNewState(stateOverlay.mCurrentStateID, action.stateID());
						}
					}
				});
			}else if(action.type().equals("goToFirstPage")){
				// The page actions cast the view's context, so the button must be created with a
				// CDPDocumentViwerMainActivity as its context.
				this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CDPDocumentViwerMainActivity)getContext()).goToFirstPage();
					}
				});
			}else if(action.type().equals("goToNextPage")){
				this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CDPDocumentViwerMainActivity)getContext()).goToNextPage();
					}
				});
			}else if(action.type().equals("goToLastPage")){
				this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CDPDocumentViwerMainActivity)getContext()).goToLastPage();
					}
				});
			}else if(action.type().equals("goToPageIndex")){
				this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CDPButtonView btnView = (CDPButtonView)v;
						if(btnView == null){
							Log.e(logTag,"Button not set. Something went wrong in the Pipeline!");
						}
						// Uses the page index of the action this listener was built for.
						int pageIndex = action.pageIndex();
						((CDPDocumentViwerMainActivity)getContext()).goToPage(pageIndex);
					}
				});
			}else if(action.type().equals("goToURL")){
				this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(logTag,"Connect Button with the ReaderView - Action:" + action.type());
						Log.e(logTag,"Connect Button with the ReaderView - Action:" + action.type());
						Log.e(logTag,"Connect Button with the ReaderView - Action:" + action.type());
						String actionUrl = action.url();
						// An address without a scheme opens as a web page.
						if(actionUrl.startsWith("www.")) actionUrl = "http://" + actionUrl;
						if(	actionUrl.startsWith("http://") ||
							actionUrl.startsWith("https://") ||
							actionUrl.startsWith("www.")){
							// Create the correct Intent
							if(actionUrl.endsWith(".mp4") || actionUrl.endsWith(".flv")) {
								// Addresses ending in .mp4 or .flv are sent with an explicit
								// video/mp4 type; all other web addresses carry only the URI.
								Uri uri = Uri.parse(actionUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.setDataAndType(uri, "video/mp4");
								context.startActivity(intent);
							} else {
								Uri uri = Uri.parse(actionUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(uri);
								context.startActivity(intent);		
							}
						}else if(actionUrl.startsWith("navto://")){
							// Call CDP Activity
							 ((CDPDocumentViwerMainActivity)getContext()).navigateToDestination(actionUrl);
						}else if(actionUrl.startsWith("mailto://")){
							String actionUrlCorrected = actionUrl.replace("mailto://","mailto:");
							Uri webpage = Uri.parse(actionUrlCorrected);
	
							Intent intent = new Intent(Intent.ACTION_SENDTO);
							intent.setData(webpage);
							
							context.startActivity(intent);
						}
					}
				});
			} else {
				// Unknown types add no listener, so the button ignores them.
				Log.e(logTag,"Found unimplemented Action: " + action.type());
			}
		}
	}

	@Override
	public CDPItem itemInfo() {
		return button;
	}

	@Override
	public void loadGraphicalRepresentation() {
		// Set The full Representation of the view
		if(imageLoading) {
			Log.w(logTag,"do you rly want to reload all Image data for:" + this );
		} else {
			imageLoading = true;
			// If the button has no normal-state image name, this callback never runs and the view
			// stays as it was.
			this.button.imageRepresentation(new ExecuteAfterImageLoading() {
				@Override
				public void executeAfterSuccessfullyLoadingImage(
						Bitmap loadedImage, String imageName) {
					// Runs once the image has loaded; only here is the view enabled and made
					// visible.
					setImageBitmap(loadedImage);
					setEnabled(true);
					setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Buttons inside a CDPVerticalScrollOverlayView are not handled yet
			if(this.getParent() instanceof CDPVerticalScrollOverlayView){
				Log.e(logTag,"IMPLEMENT ME! TO USE BUTTON IN SCROLLVIEW");
			}else if(this.getParent().getParent() instanceof CDPVerticalScrollOverlayView){
				Log.e(logTag,"IMPLEMENT ME! TO USE BUTTON IN SCROLLVIEW");
			}
		}
		
		// The event is always passed on, so clicks still fire for buttons inside scroll overlays.
		return super.onTouchEvent(event);
	}

	/**
	 * Runs the listener after those set before it, so a button with several actions runs them all
	 * in their order.
	 */
	@Override
	public void setOnClickListener(final OnClickListener listener) {
		final OnClickListener previous = actionsListener;
		// The first listener is stored as it is; each later one is wrapped so the earlier chain
		// runs first, e.g. actions A then B run A, then B on a tap.
		actionsListener = previous == null ? listener : new OnClickListener() {
			@Override
			public void onClick(View v) {
				previous.onClick(v);
				listener.onClick(v);
			}
		};
		// The platform keeps only the last listener it is given, so it is handed the whole chain
		// each time.
		super.setOnClickListener(actionsListener);
	}
}
