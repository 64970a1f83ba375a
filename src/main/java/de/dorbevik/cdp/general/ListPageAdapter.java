/*
 * Shows each item of a list as one page built from a single layout. instantiateItem reuses a view
 * that destroyItem set aside before inflating a new one, and records each shown view by its
 * position. The item itself is the page key, so isViewFromObject finds the view through the item's
 * index. Subclasses fill the views in initView, and callers must call notifyDataSetChanged after
 * add, clear or remove.
 */
package de.dorbevik.cdp.general;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that inflates one layout for every item and recycles the removed views.
 *
 * The Context is needed for the LayoutInflater, the resource ID is the Layout of the elements.
 */
public abstract class ListPageAdapter<T> extends PagerAdapter {
    private final String tag = getClass().getName() + ": ";
    private final List<View> recycledViews = new ArrayList<>();
    private final SparseArray<View> activeViews = new SparseArray<>();
    private final ArrayList<T> items = new ArrayList<>();

    private final LayoutInflater inflater;
    private final int layoutResId;

    public ListPageAdapter(final Context context, final int layoutResId) {
        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    /**
     * Adds an item at the end
     */
    public void add(final T item) {
        items.add(item);
    }

    /**
     * removes all elements
     */
    public void clear() {
        items.clear();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The view is found by position alone; if no view is active there, nothing is removed or
        // recycled.
        final View view = activeViews.get(position);
        if (view != null) {
            recycledViews.add(view);
            activeViews.remove(position);
            container.removeView(view);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * provide additional customization
     */

    public abstract void initView(View view, final T item, final int position);

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view;
        if (recycledViews.isEmpty()) {
            view = inflater.inflate(layoutResId, container, false);

        } else {
            // A reused view still holds the content of an earlier item, so initView must set every
            // part of it.
            view = recycledViews.remove(0);

        }
        final T item = items.get(position);
        initView(view, item, position);

        activeViews.append(position, view);
        container.addView(view, 0);
        // The item, not the view, is returned as the page key.
        return item;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // indexOf returns the first equal item, so duplicates all map to the first one's view; an
        // unknown object gives -1 and no match.
        return view == activeViews.get(items.indexOf(object));
    }

    /**
     * removes element on Position
     */
    public T remove(final int position) {
        return items.remove(position);
    }
}
