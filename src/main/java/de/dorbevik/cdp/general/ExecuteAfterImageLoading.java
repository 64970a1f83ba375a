package de.dorbevik.cdp.general;

import android.graphics.Bitmap;

/**
 * Callback run once an image file has been loaded.
 */
public interface ExecuteAfterImageLoading {

	void executeAfterSuccessfullyLoadingImage(Bitmap image, String path);
}
