/*
 * Builds the view for a section item by turning its overlays into child widget views.
 * initializeWithInfo stores the section and calls initializeWidgets. For each overlay that names a
 * view class, initializeWidgets creates a view by reflection, hands the overlay to it, places it
 * at the overlay's transformed rect, and records it in widgetViews and on the overlay itself.
 * loadGraphicalRepresentation then forwards to every recorded widget, so it must run after
 * initializeWithInfo. The initialized flag makes widget creation happen at most once.
 */
package de.dorbevik.cdp.interactive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import de.dorbevik.cdp.general.FixedLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class CDPInteractiveSectionView extends FixedLayout implements CDPWidget {
	private final String logTag = this.getClass().getName() + ": ";
	protected CDPSection mSectionInfo;
	/**
	 * Holds the created widgets in overlay order. It stays null until initializeWidgets runs.
	 */
	protected ArrayList<CDPWidget> widgetViews;
	private boolean initialized = false;

	public CDPInteractiveSectionView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Needs mSectionInfo to be set already, which initializeWithInfo guarantees by assigning it
	 * first. Later calls do nothing.
	 */
	protected void initializeWidgets(){
		if (!isInitialized()) {
			widgetViews = new ArrayList<CDPWidget>();

			if (mSectionInfo.overlays() != null) {
				for (CDPOverlay overlay : mSectionInfo.overlays()) {
					// Overlays whose viewClass is null, as CDPItem returns by default, get no view
					// at all.
					if (overlay.viewClass() != null) {
						View newWidgetView = instantiateViewForWidget(overlay);
						// The rect's left and top become the child's position and its width and
						// height the child's size. For example, a rect of (10,20,110,70) gives a
						// 100x50 child at (10,20).
						Rect newRect = overlay.transformedRect();
						FixedLayout.LayoutParams params = new FixedLayout.LayoutParams(
								newRect.width(), newRect.height(),
								newRect.left, newRect.top);
						this.parentViewForWidgets().addView(newWidgetView,
								params);
						newWidgetView.setBackgroundColor(Color.TRANSPARENT);
						// Storing the view on the overlay lets code holding only the model reach
						// its widget.
						overlay.view = newWidgetView;
						// This cast matches instantiateViewForWidget, which already cast the new
						// object to CDPWidget.
						widgetViews.add((CDPWidget) newWidgetView);
					}
				}
			}
			initialized = true;
		}
	}

	@Override
	public void initializeWithInfo(CDPItem info) {
		this.mSectionInfo = (CDPSection) info;
		initializeWidgets();
	}

	/**
	 * Finds a constructor that takes just a Context, even a non-public one thanks to
	 * setAccessible. It builds the view with this view's context and passes pItem through
	 * initializeWithInfo before returning it. Any of the four reflective exceptions prints a stack
	 * trace, and the method returns null.
	 */
	public View instantiateViewForWidget(CDPItem pItem) {
		View newView = null;
		try {
			Constructor<?> cons = pItem.viewClass().getDeclaredConstructor(
					Context.class);
			cons.setAccessible(true);
			CDPWidget widgetView = (CDPWidget) cons.newInstance(getContext());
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

	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public CDPItem itemInfo() {
		return this.mSectionInfo;
	}

	@Override
	public void loadGraphicalRepresentation() {
		new StringBuilder("load Graphical Representation for Widgets:").append(widgetViews.size());
		for(int i=0; i<this.widgetViews.size(); i++){
			this.widgetViews.get(i).loadGraphicalRepresentation();
		}
	}
	
	/**
	 * A second way to create widgets. It adds overlay views without layout params and does not
	 * record them in widgetViews. It shares the initialized flag, so whichever of this method and
	 * initializeWidgets runs first blocks the other.
	 */
	protected void loadGraphicalRepresentationWidgets() {
		if (!isInitialized()) {
			if (mSectionInfo.overlays() != null) {
				new StringBuilder("Overlays:").append(mSectionInfo.overlays().size());
				for (CDPOverlay overlay : mSectionInfo.overlays()) {
					if (overlay.viewClass() != null) {
						View newWidgetView = instantiateViewForWidget(overlay);
						parentViewForWidgets().addView(newWidgetView);
						overlay.view = newWidgetView;
					}
				}
			}
			initialized = true;
		}
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec) {
		super.measureChild(child, parentWidthMeasureSpec,
				parentHeightMeasureSpec);
	}

	@Override
	protected void measureChildWithMargins(View child,
			int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
				parentHeightMeasureSpec, heightUsed);
	}

	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		new StringBuilder("onLayout: buttons to Layout:")
				.append(mSectionInfo.buttons().size()).append(" and Overlays:")
				.append(mSectionInfo.overlays() == null ? 0 : mSectionInfo.overlays().size());
	}
	
	/**
	 * Returns the container that receives widget views, which here is the section view itself.
	 * Overriding it changes where initializeWidgets adds them.
	 */
	public ViewGroup parentViewForWidgets(){
		return this;
	}
}
