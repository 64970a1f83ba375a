package de.dorbevik.cdp.userinterface.interfaces;

/**
 * Both orientations are passed, so targets can compare old with new.
 */
public interface OrientationChangedListener {

	/**
	 * Triggered on Orientation Change
	 * @param oldOrientation
	 * @param newOrientation
	 */
	public void onOrientationChanged(final int oldOrientation,
			final int newOrientation);

}
