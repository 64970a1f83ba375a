package de.dorbevik.cdp.general;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child at the x/y of its LayoutParams. A child is laid out at the size its params
 * give, so content that is laid out without a measure pass still gets its size.
 */
public class FixedLayout extends ViewGroup {

	public FixedLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int right = 0;
		int bottom = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				child.measure(getChildMeasureSpec(widthMeasureSpec, 0, params.width),
						getChildMeasureSpec(heightMeasureSpec, 0, params.height));
				right = Math.max(right, params.x + child.getMeasuredWidth());
				bottom = Math.max(bottom, params.y + child.getMeasuredHeight());
			}
		}
		setMeasuredDimension(resolveSize(right, widthMeasureSpec), resolveSize(bottom, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				int width = params.width >= 0 ? params.width : child.getMeasuredWidth();
				int height = params.height >= 0 ? params.height : child.getMeasuredHeight();
				child.layout(params.x, params.y, params.x + width, params.y + height);
			}
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		return new LayoutParams(params.width, params.height, 0, 0);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int x;
		public int y;

		public LayoutParams(int width, int height, int x, int y) {
			super(width, height);
			this.x = x;
			this.y = y;
		}
	}
}
