package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import de.dorbevik.cdp.userinterface.ViewPager;

/**
 * Paging differs by constructor: the attribute constructor enables paging, while the context-only
 * one leaves it disabled and sets the offscreen page limit to 1.
 */
public class ExtendedViewPager extends ViewPager {

    /**
     * Indicates whether the paging moves of this ViewPager are enabled or not
     * Default is disabled
     */
    private boolean pagingEnabled;

    /**
     * saves if the paging was enabled or disabled before the page moving
     * action, so that it can be reseted to this state, after the move is performed
     */
    private boolean savedPagingEnabled;

    /**
     * Value returned by the touch handlers while paging is disabled
     */
    private boolean eventBlockingEnabled = false;

    public ExtendedViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    public ExtendedViewPager(final Context context) {
        super(context);
        this.setOffscreenPageLimit(1);
    }

    /**
     * Method to turn off all user interaction
     * the user interaction will be blocked until the scrolling reaches the
     * designated page, after this the user interaction will be turned on again
     *
     * @param pagePosition the number of the page to where the scrolling moves
     * @param smoothScroll should the scolling be jerkily or smooth
     */
    public void blockInteractionWhileMovingToPage(final int pagePosition, final Boolean smoothScroll) {
        // The paging state is saved before paging is turned off, so completeScroll can restore it;
        // a second call before the scroll completes saves false instead.
        this.savedPagingEnabled = this.pagingEnabled;
        this.pagingEnabled = false;
        this.eventBlockingEnabled = true;
        this.setCurrentItem(pagePosition, smoothScroll.booleanValue());
    }

    @Override
    protected void completeScroll(final boolean postEvents) {
        super.completeScroll(postEvents);
        // The saved state is restored only after a blocking move, so other scroll completions
        // leave paging unchanged.
        if (this.eventBlockingEnabled) {
            this.eventBlockingEnabled = false;
            this.pagingEnabled = this.savedPagingEnabled;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (this.pagingEnabled)
            return super.onInterceptTouchEvent(ev);
        // With paging disabled, true takes the event from child views and false lets it pass to
        // them.
        return this.eventBlockingEnabled;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (this.pagingEnabled)
            return super.onTouchEvent(ev);
        return this.eventBlockingEnabled;
    }

    public void setEventBlockingEnabled(final boolean eventBlockingEnabled) {
        this.eventBlockingEnabled = eventBlockingEnabled;
    }

    public void setPagingEnabled(final boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
