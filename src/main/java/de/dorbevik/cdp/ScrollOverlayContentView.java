/*
 * An ImageView whose constructor and layout pass straight through to ImageView, adding no
 * behavior.
 */
package de.dorbevik.cdp;

import android.content.Context;
import android.widget.ImageView;

public class ScrollOverlayContentView extends ImageView {
	public ScrollOverlayContentView(Context context)
	{
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}
}
