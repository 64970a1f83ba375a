/*
 * Displays a scroll overlay's content as an interactive image plus one child view per overlay and
 * button of the content section, all placed relative to the content rect. initializeWithInfo must
 * run first: it creates the children through reflection and stores each one in its item's view
 * field. loadGraphicalRepresentation then loads the content image asynchronously and passes the
 * call on to each child. onLayout reads the same view fields to position the children.
 */
package de.dorbevik.cdp.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.dorbevik.cdp.general.ExecuteAfterImageLoading;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CDPScrollOverlayContentView extends ViewGroup implements CDPWidget {
	private final String logTag = this.getClass().getName()+": ";
	/**
	 * This tag marks the background ImageView so a later load can find it and skip reloading.
	 */
	private final String backgroundTag = "ImageBackgroundScrollOverlay";
	
	private CDPInteractiveImageView interactiveImageView;
	private CDPScrollOverlay scrollOverlay;
	private CDPScrollOverlayContent scrollContent;
	private ImageView backgroundImageView;
	
	public CDPScrollOverlayContentView(Context context) {
		super(context);
	}

	@Override
	public void initializeWithInfo(CDPItem inInfo) {
		// The item is the overlay, not the content section; the content is taken from it.
		scrollOverlay = (CDPScrollOverlay) inInfo;
		scrollContent = scrollOverlay.scrollContent();

		interactiveImageView = new CDPInteractiveImageView(this.getContext());
		interactiveImageView.initializeWithInfo(scrollOverlay.scrollContent());
		if(scrollContent.contentImageName().length()==0){
			Log.e("CDPScrollOverlayContentView", "Child ScrollContent dosent have an Image");
		}
		this.addView(interactiveImageView);
		
		//Buttons und Overlays werden hier aus ContentInfo geholt (und nicht direkt von der ContentView)
		new StringBuilder("initializeWithInfo: Found ").append(scrollContent.overlays().size()).append(" Overlays");
		// Storing the view in overlay.view is what lets loadGraphicalRepresentation and onLayout
		// reach it later; buttons below are handled the same way.
		for (CDPOverlay overlay : scrollContent.overlays()) {
			CDPWidget overlayView = (CDPWidget) instantiateViewForWidget(overlay);
			overlay.view = (View) overlayView;
			this.addView((View) overlayView);
		}
		
		if(scrollContent.buttons() != null && scrollContent.buttons().size()>0){
			for (CDPButton button : scrollContent.buttons()) {
				CDPWidget buttonView = (CDPWidget) instantiateViewForWidget(button);
				button.view = (View) buttonView;
				this.addView((View) buttonView);
			}
		}
		
	}
	
	public View instantiateViewForWidget(CDPItem widget) {
		CDPWidget overlayView = null;
		try {
			// Every view class needs a constructor taking only a Context. Any reflection failure
			// prints the stack trace and returns null.
			Constructor cons = widget.viewClass().getDeclaredConstructor(
					Context.class);
			cons.setAccessible(true);
			Object o = cons.newInstance(this.getContext());
			((CDPWidget) o).initializeWithInfo(widget);
			overlayView = (CDPWidget) o;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();					
		}					
		return (View) overlayView;		
	}
	
	@Override
	public CDPItem itemInfo() {
		return scrollOverlay;
	}

	@Override
	public void loadGraphicalRepresentation() {
		//Wenn die view schon erzeugt wurde, diese nicht mehr erzeugen
		if(backgroundImageView == null || this.findViewWithTag(backgroundTag) == null){
			scrollContent.imageRepresentation(new ExecuteAfterImageLoading() {

				@Override
				public void executeAfterSuccessfullyLoadingImage(Bitmap image, String savePath) {
					
					interactiveImageView.setImage(image);
					
					backgroundImageView = new ImageView(getContext());
					backgroundImageView.setImageBitmap(image);
					backgroundImageView.setTag(backgroundTag);
					addView(backgroundImageView);
				}
			});
		}
		
		// Each child view was created in initializeWithInfo; button views are cast to
		// CDPButtonView.
		for (CDPOverlay overlay : scrollContent.overlays()) {
			((CDPWidget)overlay.view).loadGraphicalRepresentation();
		}
		
		for (CDPButton button : scrollContent.buttons()) {
			((CDPButtonView)button.view).loadGraphicalRepresentation();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
		// The content rect is the frame for everything else. Without useContentOffset it is moved
		// to the origin, so (50,30,450,330) becomes (0,0,400,300).
		// Copies, so moving them leaves the items' cached rects as they are.
		Rect overlayRect,dims = new Rect(scrollContent.transformedRect());
		if(!scrollOverlay.useContentOffset()) {
			dims.offsetTo(0,0);
		}
		interactiveImageView.layout(dims.left, dims.top, dims.right, dims.bottom);
		for (CDPOverlay overlay : scrollContent.overlays()) {
			if(overlay.view != null){
				overlayRect = overlay.transformedRect();
				
				
				overlayRect = new Rect(overlay.transformedRect());
				// Child rects are relative to the content, so they are shifted by the content
				// origin. Overlay (10,10,60,40) stays put when the origin is (0,0), and becomes
				// (60,40,110,70) when useContentOffset keeps an origin of (50,30).
				overlayRect.offset(dims.left, dims.top);
				overlay.view.layout(overlayRect.left, overlayRect.top, overlayRect.right, overlayRect.bottom);
			}
			
		}
		// Button views are placed the same way as the overlays.
		for (CDPButton button : scrollContent.buttons()) {
			if(button.view != null){
				overlayRect = new Rect(button.transformedRect());
				overlayRect.offset(dims.left, dims.top);
				button.view.layout(overlayRect.left, overlayRect.top, overlayRect.right, overlayRect.bottom);
			}
		}
	}
	
	public void unloadGraphicalRepresentation(){
		// Only the interactive view's bitmap is released; the tagged background view stays
		// attached.
		interactiveImageView.setImage(null);
	}

}
