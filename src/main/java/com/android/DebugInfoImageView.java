/*
 * An ImageView that draws and lays out as usual, then reads the canvas clip bounds, its own
 * drawing rectangle and the layout edges and formats them as text.
 */
package com.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

public class DebugInfoImageView extends ImageView {
  
  public DebugInfoImageView(final Context context) {
    super(context);
  }

  @Override
  public void draw(final Canvas canvas) {
    // Drawing finishes before the bounds are read, so they reflect the completed draw.
    super.draw(canvas);

    final Rect clipBounds = canvas.getClipBounds();
    new StringBuilder("draw: canvas:").append(clipBounds);

    final Rect drawingRect = new Rect();
    // getDrawingRect fills the given Rect with the visible area, offset by the current scroll.
    this.getDrawingRect(drawingRect);
    new StringBuilder("draw: drawingRect:").append(drawingRect);
  }

  @Override
  public void layout(final int l, final int t, final int r, final int b) {
    super.layout(l, t, r, b);
    new StringBuilder("layout: l:").append(l).append(" t:").append(t).append(" r:").append(r).append(" b:")
            .append(b);
  }

  @Override
  protected void onLayout(final boolean changed, final int l, final int t,
          final int r, final int b) {
    super.onLayout(changed, l, t, r, b);
    new StringBuilder("layout: l:").append(l).append(" t:").append(t).append(" r:").append(r).append(" b:")
            .append(b);

  }

}
