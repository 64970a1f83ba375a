/*
 * Stand-in for the platform's unbundled grid with header rows: a GridView whose header views each
 * take a whole row above the adapter's cells. Header rows count in getCount and in click positions.
 */
package com.android.photos.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {

	private final List<View> headerViews = new ArrayList<View>();
	private final List<View> headerCells = new ArrayList<View>();

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		headerViews.add(view);
		headerCells.add(new FullWidthCell(getContext(), view));
	}

	public int getHeaderViewCount() {
		return headerViews.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	/**
	 * Puts each header at the start of its own row and fills the rest of that row with empty
	 * cells of the header's height.
	 */
	private final class HeaderAdapter extends BaseAdapter {
		private final ListAdapter cells;

		HeaderAdapter(ListAdapter cells) {
			this.cells = cells;
			cells.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		private int headerCells() {
			return headerViews.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + cells.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : cells.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : cells.getItemId(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && cells.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return cells.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : cells.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return cells.getView(position - headerCells(), convertView, parent);
			}
			if (position % columns() == 0) {
				return headerCells.get(position / columns());
			}
			return new RowFiller(getContext(), headerViews.get(position / columns()));
		}
	}

	/**
	 * Holds a header and measures it across the whole width of the grid.
	 */
	private final class FullWidthCell extends FrameLayout {
		FullWidthCell(Context context, View header) {
			super(context);
			addView(header);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * An empty cell beside a header, as tall as the header.
	 */
	private static final class RowFiller extends View {
		private final View header;

		RowFiller(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}
}
