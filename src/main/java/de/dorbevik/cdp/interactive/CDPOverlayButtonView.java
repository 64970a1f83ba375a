/*
 * An image button placed on a page for a CDPOverlayButton. initializeWithInfo sets the click
 * behaviour from the button's actions. No actions means no listener; one action gets a listener
 * built for its type, and several get a listener that runs them all in order. Actions step or set
 * multi-state overlays found by name, move the hosting CDPDocumentViwerMainActivity between pages,
 * or open web, video, mail, in-document or slideshow targets. loadGraphicalRepresentation loads
 * the normal-state image once. onTouchEvent tells an enclosing vertical scroll overlay which
 * button was pressed.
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

import de.dorbevik.cdp.CDPDocumentViwerMainActivity;
import de.dorbevik.cdp.general.ExecuteAfterImageLoading;

public class CDPOverlayButtonView extends ImageButton implements CDPWidget{
	private final String logTag = this.getClass().getName() + ": ";
	
	private CDPOverlayButton overlayButton;
	/**
	 * Set on the first load request and never cleared, so later requests only log a warning.
	 */
	private Boolean loaded = false;
	private Boolean loading = false;
	private final Context context;

	public CDPOverlayButtonView(Context context) {
		super(context);
		// initializeWithInfo replaces this with FIT_XY.
		this.setScaleType(ScaleType.CENTER_CROP);
		this.context = context; 
	}

	@Override
	public void initializeWithInfo(CDPItem itemInfo) {
		// itemInfo must be a CDPOverlayButton, otherwise the cast throws ClassCastException.
		overlayButton = (CDPOverlayButton)itemInfo;
		StringBuilder logMsg = new StringBuilder();
		logMsg.append("initializeWithInfo:").append(itemInfo.toString()).append("has Actions: ").append(overlayButton.actions().size());
		// A transparent background, FIT_XY and zero padding make the bitmap fill the button's
		// bounds exactly.
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setScaleType(ScaleType.FIT_XY);
		this.setPadding(0, 0, 0, 0);
		// With no actions the branch is empty, so the button gets no click listener.
		if (overlayButton == null || overlayButton.actions() == null || overlayButton.actions().size()==0) {
		}
		else if(overlayButton.actions().size() > 1){
			Log.w(logTag, "initializeWithInfo. Button has more than one Action:" + overlayButton.actions().size());
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every click runs all actions in list order, so for example setNextMSOState
					// followed by goToNextPage first steps the overlay and then turns the page.
					for (CDPButtonAction action : overlayButton.actions()) {
						// The target is looked up by name for every action, even page actions that
						// ignore it; a name with no overlay makes the state actions do nothing.
						CDPOverlay target = overlayButton.document().findOverlayByName(action.target());
						if (action.type().equals("setNextMSOState")) {
							if (target != null) {
								// The target's view must be a CDPMultiStateOverlayView for this
								// cast to succeed.
								CDPMultiStateOverlayView overlayView = (CDPMultiStateOverlayView)target.view;
								overlayView.setNextState();
							}
						}else if (action.type().equals("setPrevMSOState")) {
							if (target != null) {
								CDPMultiStateOverlayView overlayView = (CDPMultiStateOverlayView)target.view;
								overlayView.setPrevState();
							}
						}else if (action.type().equals("setMSOState")) {
							if (target != null) {
								CDPMultiStateOverlayView overlayView = (CDPMultiStateOverlayView)target.view;
								// setNewState gets both the overlay's current state ID and the
								// state ID stored in the action.
								overlayView.setNewState(overlayView.mCurrentStateID, action.stateID());
							}
						}
						else if (action.type().equals("goToFirstPage")) {
							((CDPDocumentViwerMainActivity)getContext()).goToFirstPage();
						}
						else if (action.type().equals("goToNextPage")) {
							((CDPDocumentViwerMainActivity)getContext()).goToNextPage();
						}
						else if (action.type().equals("goToLastPage")) {
							((CDPDocumentViwerMainActivity)getContext()).goToLastPage();
						}
						else if (action.type().equals("goToPageIndex")) {
							// The action's page index is passed straight to goToPage with no range
							// check here.
							int pageNumber = action.pageIndex();
							((CDPDocumentViwerMainActivity)getContext()).goToPage(pageNumber);
						}
						else if (action.type().equals("goToURL")) {
							Log.e(logTag, "Connect Button with the ReaderView - Action:" + action.type());
							String urlString = action.url();
							// An address without a scheme opens as a web page.
							if (urlString.startsWith("www.")) urlString = "http://" + urlString;
							if (urlString.startsWith("http://") || urlString.startsWith("https://") || urlString.startsWith("www.")) {
								// .mp4 and .flv links are typed as video/mp4, so the system offers
								// a video player instead of a browser.
								if(urlString.endsWith(".mp4") || urlString.endsWith(".flv"))
								{
									Uri url = Uri.parse(urlString); 
									Intent intent = new Intent(Intent.ACTION_VIEW, url);
									intent.setDataAndType(url, "video/mp4");
									context.startActivity(intent);
								}
								else if(urlString.endsWith(".mov"))
								{
									urlString = urlString.replace(".mov", ".mp4.mp4");
									Uri url = Uri.parse(urlString); 
									Intent intent = new Intent(Intent.ACTION_VIEW, url);
									intent.setDataAndType(url, "video/mp4");
									context.startActivity(intent);
								}								
								else
								{
									Uri url = Uri.parse(urlString); 
									// With no type set, the system picks a handler for the URL,
									// usually a browser.
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(url);
									context.startActivity(intent);
								}
								
							} else if (urlString.startsWith("navto://")) {
								((CDPDocumentViwerMainActivity)getContext()).navigateToDestination(urlString);
							} else if (urlString.startsWith("mailto://")) {
								urlString = urlString.replace("mailto://", "mailto:");
								Uri url = Uri.parse(urlString); 
								Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
								emailIntent.setData(url);
								context.startActivity(emailIntent);
							} else if (urlString.startsWith("slideshow://")) {
								String slideID = "";
								int lastHash = urlString.lastIndexOf('#');
								if( lastHash <= 0){
									slideID = urlString.substring(12);
								} else {
									slideID = urlString.substring(12, lastHash);
								}
								// The named overlay must be a CDPOverlaySlideShow, otherwise the
								// cast throws.
								CDPOverlaySlideShow slideShow = (CDPOverlaySlideShow)overlayButton.document().findOverlayByName(slideID);
								
								if(slideShow != null)
								{
									Log.e(logTag, "Implement me. Methods are doubled!");
									Log.e(logTag, "Implement me. Methods are doubled!");
									Log.e(logTag, "Implement me. Methods are doubled!");
									Log.e(logTag, "Implement me. Methods are doubled!");
								}
							}
						}
						else{
							// An unknown type is logged and skipped, and the remaining actions
							// still run.
							Log.e(logTag, "Found unimplemented Action: " + action.type());
						}
					}
					
				}
			});
		}
		else{
			// Exactly one action: its type is checked once here, and only the matching listener is
			// installed.
			final CDPButtonAction firstAction = overlayButton.actions().get(0);
			if (firstAction.type().equals("setNextMSOState")) {
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The target overlay is looked up at click time, not when the listener is
						// installed.
						CDPOverlay target = overlayButton.document().findOverlayByName(firstAction.target());
						if (target != null) {
							CDPMultiStateOverlayView overlayView = (CDPMultiStateOverlayView)target.view;
							overlayView.setNextState();
						}					
					}
				});
			}
			else if (firstAction.type().equals("setPrevMSOState")) {
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CDPOverlay target = overlayButton.document().findOverlayByName(firstAction.target());
						if (target != null) {
							CDPMultiStateOverlayView overlayView = (CDPMultiStateOverlayView)target.view;
							overlayView.setPrevState();
						}					
					}
				});
			}
			else if (firstAction.type().equals("setMSOState")) {
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CDPOverlay target = overlayButton.document().findOverlayByName(firstAction.target());
						if (target != null) {
							CDPMultiStateOverlayView overlayView = (CDPMultiStateOverlayView)target.view;
							overlayView.setNewState(overlayView.mCurrentStateID, firstAction.stateID());
						}					
					}
				});
			}
			else if (firstAction.type().equals("goToFirstPage")) {
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((CDPDocumentViwerMainActivity)getContext()).goToFirstPage();
					}
				});
			}
			else if (firstAction.type().equals("goToNextPage")) {
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((CDPDocumentViwerMainActivity)getContext()).goToNextPage();
					}
				});
			}
			else if (firstAction.type().equals("goToLastPage")) {
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((CDPDocumentViwerMainActivity)getContext()).goToLastPage();
					}
				});
			}
			else if (firstAction.type().equals("goToPageIndex")) {
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked view is this button, so the action read through it is the
						// same one as firstAction.
						CDPOverlayButtonView vi = ((CDPOverlayButtonView)v);
						if (vi == null) {
							Log.e(logTag, "Button not set. Something went wrong in the Pipeline!");
						}
						CDPButtonAction action = vi.overlayButton.actions().get(0);
						int pageNumber = action.pageIndex();
						((CDPDocumentViwerMainActivity)getContext()).goToPage(pageNumber);
					}
				});
			}
			else if (firstAction.type().equals("goToURL")) {
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(logTag, "Connect Button with the ReaderView - Action:" + firstAction.type());
						// URL handling here matches the multi-action listener, except that
						// slideshows are also opened.
						String urlString = firstAction.url();
						// An address without a scheme opens as a web page.
						if (urlString.startsWith("www.")) urlString = "http://" + urlString;
						if (urlString.startsWith("http://") || urlString.startsWith("https://") || urlString.startsWith("www.")) {
							if(urlString.endsWith(".mp4") || urlString.endsWith(".flv"))
							{
								Uri url = Uri.parse(urlString); 
								Intent intent = new Intent(Intent.ACTION_VIEW, url);
								intent.setDataAndType(url, "video/mp4");
								context.startActivity(intent);
							}
							else if(urlString.endsWith(".mov"))
							{
								urlString = urlString.replace(".mov", ".mp4.mp4");
								Uri url = Uri.parse(urlString); 
								Intent intent = new Intent(Intent.ACTION_VIEW, url);
								intent.setDataAndType(url, "video/mp4");
								context.startActivity(intent);
							}								
							else
							{
								Uri url = Uri.parse(urlString); 
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(url);
								context.startActivity(intent);
							}
							
						} else if (urlString.startsWith("navto://")) {
							((CDPDocumentViwerMainActivity)getContext()).navigateToDestination(urlString);
						} else if (urlString.startsWith("mailto://")) {
							urlString = urlString.replace("mailto://", "mailto:");
							Uri url = Uri.parse(urlString); 
							Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
							emailIntent.setData(url);
							context.startActivity(emailIntent);
						} else if (urlString.startsWith("slideshow://")) {
							String slideID = "";
							// -1 means no page was given, so the slideshow opens without jumping
							// to a page.
							Integer pageID = -1;
							int lastHash = urlString.lastIndexOf('#');
							if( lastHash <= 0){
								slideID = urlString.substring(12);
							} else {
								slideID = urlString.substring(12, lastHash);
								if (lastHash+1 < urlString.length()) {
								    try {
								    	String stringValue = urlString.substring(lastHash+1);
								        pageID = Integer.parseInt(stringValue);
								    } catch (NumberFormatException e) {
								        Log.e(logTag, "couldn't extract pagenumber from slideshow:" + e.getLocalizedMessage());
								    }
								}
							}
							CDPOverlaySlideShow slideShow = (CDPOverlaySlideShow)overlayButton.document().findOverlayByName(slideID);
							
							if(slideShow != null)
							{
								CDPOverlaySlideShowView slidesView = (CDPOverlaySlideShowView)slideShow.view;
								// Fullscreen is toggled first, then the position is set only when
								// a page number was parsed.
								slidesView.toggleFullscreen();
								if (pageID != -1) {
									slidesView.setScreenshotPos(pageID);
								}
							}
						}
					}
				});
			}
			else{
				// An unknown single action type leaves the button with no click listener.
				Log.e(logTag, "Found unimplemented Action: " + firstAction.type());
			}
		}
	}

	@Override
	public CDPItem itemInfo() {
		// Null until initializeWithInfo has run.
		return overlayButton;
	}

	@Override
	public void loadGraphicalRepresentation() {
		if (loaded) {
			StringBuilder logMsg = new StringBuilder();
			logMsg.append("load Grpahical Representation: do you rly want to reload all Image data for:").append(this);
			Log.w(logTag, logMsg.toString());
		}
		else {
			loaded = true;
			if (loading) {
				Log.e(logTag, "load Grpahical Representation: FOUND YA!");
			}
			else {
				// Passing this lets the loader work on this ImageButton; on success the callback
				// shows the bitmap and makes the button enabled and visible.
				overlayButton.imageRepresentation(new ExecuteAfterImageLoading() {
					
					@Override
					public void executeAfterSuccessfullyLoadingImage(Bitmap bitmap, String filePath) {
						setImageBitmap(bitmap);
						setEnabled(true);
						setVisibility(View.VISIBLE);
						loading = false;
					}
				}, this);
			}
			loading = true;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press (ACTION_DOWN) is recorded, on a scroll overlay that is the direct parent
		// or the grandparent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getParent() instanceof CDPVerticalScrollOverlayView) {
				CDPVerticalScrollOverlayView view = ((CDPVerticalScrollOverlayView)getParent());
				view.buttonView = this;
			} else if(getParent().getParent() instanceof CDPVerticalScrollOverlayView){
				CDPVerticalScrollOverlayView view = ((CDPVerticalScrollOverlayView)getParent().getParent());
				view.buttonView = this;
			}
		}
		// The default handling still runs, so press feedback and the click listener keep working.
		return super.onTouchEvent(event);
	}
}
