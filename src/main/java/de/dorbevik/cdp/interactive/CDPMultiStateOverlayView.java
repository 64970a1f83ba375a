/*
 * Shows one state of a multi-state overlay at a time. initializeWithInfo builds only the initial
 * state: an ImageView filling the overlay's rect, plus the state's own overlay widgets placed
 * relative to it. setNewState crossfades between states. The old state's image and sub-widgets
 * fade out and are removed when the fade ends. Meanwhile the target state is built hidden, gets
 * its image loaded asynchronously, and fades in. setNextState and setPrevState step cyclically
 * through states(). mCurrentStateID holds the shown state's ID, not its index.
 */
package de.dorbevik.cdp.interactive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import de.dorbevik.cdp.general.ExecuteAfterImageLoading;
import de.dorbevik.cdp.general.FixedLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CDPMultiStateOverlayView extends FixedLayout implements CDPWidget {
	final String logTag = this.getClass().getName()+": ";
	private CDPMultiStateOverlay overlay;
	/**
	 * A stateID value from the XML. getIndexOfStateID converts it to a position in states().
	 */
	protected int mCurrentStateID;
		
	public CDPMultiStateOverlayView(Context context) {
		super(context);
	}
	
	
	/**
	 * Returns early if the state's views already exist. A state's views live from this call until
	 * the end of its fade-out in setNewState.
	 */
	private void initializeState(final CDPMultiStateAppearance state, Boolean initiallyVisible){
		if(state.getIsInitialized()){
			new StringBuilder("State: ").append(state.stateID()).append(" is already initialized! Aborting.");
			return;
		}
		
		Rect newRect = this.overlay.transformedRect();
		final ImageView mView = new ImageView(this.getContext());
		mView.setScaleType(ImageView.ScaleType.FIT_XY);
		if(!initiallyVisible){
			mView.setVisibility(GONE);
		}
		// The image sits at local 0,0 because, inside a section view, this view is itself placed
		// at the overlay's transformed rect.
		LayoutParams params = new LayoutParams(
				newRect.width(), newRect.height(),
				0,0); 
		addView(mView, params);
		state.setView(mView);

		// The image is requested only for a visible state. For hidden states, setNewState requests
		// it after calling this method.
		if(initiallyVisible){
			state.imageRepresentationAsync(new ExecuteAfterImageLoading() {
				@Override
				public final void executeAfterSuccessfullyLoadingImage(Bitmap pBm, String pFileName) {
					mView.setImageBitmap(pBm);
				}
			});
		}else{
			mView.setVisibility(GONE);
		}
		
		if(state.overlays()!=null){
			for(CDPOverlay overlayToLoad : state.overlays()){
				if(overlayToLoad.viewClass() != null){
					View newWidgetView = instantiateViewForWidget(overlayToLoad);
					((CDPWidget)newWidgetView).loadGraphicalRepresentation();
					Rect pOverlayRect = overlayToLoad.transformedRect();
					LayoutParams layoutParamPOverlayRects = new LayoutParams(
							pOverlayRect.width(), pOverlayRect.height(),
							pOverlayRect.left-newRect.left,pOverlayRect.top-newRect.top); 
					if(!initiallyVisible){
						newWidgetView.setVisibility(GONE);
					}
					addView(newWidgetView, layoutParamPOverlayRects);
					newWidgetView.setBackgroundColor(Color.TRANSPARENT);
					overlayToLoad.view = newWidgetView;
				}
			}
		}
		// Marks the state as built so repeated calls return at the top.
		state.setIsInitialzed(true);
	}
	
	/**
	 * A linear scan in states() order that returns the position of the first matching stateID, or
	 * -1 when none matches.
	 */
	protected int getIndexOfStateID(int pStateId){
		int i=0;
		
		for(CDPMultiStateAppearance state : this.overlay.states()){
			if(state.stateID() == pStateId){
				return i;
			}
			i++;
		}
		
		Log.e(logTag, "getIndexOfStateID: Index not found for StateID:"+pStateId);
		return -1;
	}
	
	@Override
	public void initializeWithInfo(CDPItem item) {
		// Only CDPMultiStateOverlay items may be passed.
		this.overlay = (CDPMultiStateOverlay)item;
		
		// look for initial State, set it as first to draw;
		mCurrentStateID = overlay.initialStateID();
				
		// Only the initial state is built now. Other states get their views the first time
		// setNewState targets them.
		for(final CDPMultiStateAppearance multiState : overlay.states()){
			Boolean shouldDraw = multiState.stateID() == overlay.initialStateID();
			if(shouldDraw){
				initializeState(multiState, shouldDraw);
			}
		}
	}
	
	public View instantiateViewForWidget(CDPItem pItem) {
		View newView = null;
		try {
			Constructor<?> cons = pItem.viewClass().getDeclaredConstructor(Context.class);
			cons.setAccessible(true);
			CDPWidget widgetView = (CDPWidget) cons.newInstance(this.getContext());
			widgetView.initializeWithInfo(pItem);
			newView = (View) widgetView;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return newView;
	}


	@Override
	public CDPItem itemInfo() {
		return this.overlay;
	}

	@Override
	public void loadGraphicalRepresentation() {
		Log.w(logTag, "loadGraphicalRepresentation: METHOD UNUSED");
	}
	
	/**
	 * The outgoing state is found from mCurrentStateID, and the new ID is stored before the target
	 * state is looked up.
	 */
	public void setNewState(int pOldState, int pNewState) {
		int oldIndex = this.getIndexOfStateID(mCurrentStateID); 
		mCurrentStateID = pNewState;
		int newIndex = getIndexOfStateID(mCurrentStateID);
		
		final CDPMultiStateAppearance oldState = overlay.states().get(oldIndex);
		final CDPMultiStateAppearance newState = overlay.states().get(newIndex);
		
		if(oldState == null || newState == null){
			Log.e(logTag , "Old state or new State are null:"+oldState.toString()+" "+newState.toString());
			return;
		}
		
		if(oldState.stateID() == newState.stateID()){
			Log.w(logTag , "Crossfading State used the same state. Aborting!");
		}
		
		// The platform's short animation time is shared by every fade, so the outgoing and
		// incoming views change in step.
		int mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		final View mView = oldState.getView();
		// When the fade ends, the old state is hidden, its flag is cleared, and its image and
		// sub-overlay views are removed. This lets initializeState build it fresh when it is shown
		// again.
		mView.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				mView.setVisibility(GONE);
				new StringBuilder(" removing View from hirarchy for state:").append(oldState.stateID());
				
				// Skips the teardown when the flag is already false.
				if(!oldState.getIsInitialized()){
					Log.w(logTag, "state is not initialized, aborting!");
					return;
				}
				
				oldState.setIsInitialzed(false);
				if(oldState.getView() != null){
					removeView(oldState.getView());
				}
				
				for(final CDPOverlay overlayToHide : oldState.overlays()){
					if(overlayToHide.view != null){
						removeView(overlayToHide.view);
					}
				}
			}
		});
		
		// Sub-widgets fade out in parallel with the image and are only hidden here. Their removal
		// happens in the image view's listener above.
		for(int i=0; i< oldState.overlays().size(); i++){
			final View subView = oldState.overlays().get(i).view;
			subView.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation) {
					subView.setVisibility(GONE);
				}
			});
		}
		
		// initialize target state
		initializeState(newState, false);
		// set Content
		new StringBuilder("loading Graphical Representation for State:").append(String.valueOf(newState.stateID()));
		// initializeState was called with false, so the new views are GONE and no image has been
		// requested yet. The bitmap is set whenever loading finishes, which may be after the
		// fade-in has started.
		newState.imageRepresentationAsync(new ExecuteAfterImageLoading() {
			@Override
			public final void executeAfterSuccessfullyLoadingImage(Bitmap pBm, String pFileName) {
				newState.getView().setImageBitmap(pBm);
			}
		});
		
		for(CDPOverlay pOverlay : newState.overlays()){
			((CDPWidget)pOverlay.view).loadGraphicalRepresentation();
		}
		
		// Starting from alpha 0 and visible, the view animates to 1 over the same duration, so it
		// crossfades with the outgoing state.
		View targetView = newState.getView();
		// target Layer set it to visible
		targetView.setAlpha(0f);
		targetView.setVisibility(VISIBLE);
		
		// animate Over Time
		targetView.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
		
		for (int i = 0; i < newState.overlays().size(); i++) {
			final View subView = newState.overlays().get(i).view;
			subView.setAlpha(0f);
			subView.setVisibility(VISIBLE);
			// animate Over Time
			subView.animate().alpha(1f)
					.setDuration(mShortAnimationDuration)
					.setListener(null);
		}
		
	}

	/**
	 * Wraps to index 0 at the declared state count. For example, with 3 states, index 2 moves to
	 * index 0. Nothing happens when the current ID is not found.
	 */
	public void setNextState(){
		int mCurrentIndex = getIndexOfStateID(mCurrentStateID);
		if(mCurrentIndex != -1){
			int nextIndex = mCurrentIndex+1;
			if(nextIndex >= this.overlay.numberOfStates()){
				nextIndex = 0;
			}
			int nextStateID = this.overlay.states().get(nextIndex).stateID();
			setNewState(mCurrentStateID, nextStateID);
			mCurrentStateID = nextStateID;
		}
	}
	
	/**
	 * Wraps from index 0 to numberOfStates minus 1. For example, with 3 states, index 0 moves to
	 * index 2.
	 */
	public void setPrevState(){
		int mCurrentIndex = getIndexOfStateID(mCurrentStateID);
		if(mCurrentIndex != -1){
			
			int nextIndex = mCurrentIndex - 1;
			if(nextIndex < 0){
				nextIndex = this.overlay.numberOfStates() -1;
			}
			int nextStateID = this.overlay.states().get(nextIndex).stateID();
			setNewState(mCurrentStateID,nextStateID);
			mCurrentStateID = nextStateID;
		}
	}
}
