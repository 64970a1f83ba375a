package de.dorbevik.cdp.general;

import android.graphics.PointF;

/**
 * Callback run once the native size of a PDF page is known.
 */
public interface ExecuteAfterPageSizing {

	void executeAfterPageSizing(int page, PointF nativePageSize);
}
