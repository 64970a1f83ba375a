package de.dorbevik.cdp.general;

/**
 * App-wide constants: the bundle id sent with every request, and the part of an asset's name that
 * marks it as a bundled issue archive.
 */
public final class Constants {

	public static final String BUNDLE_ID = "de.dorbevik.cdp";

	public static final String BUNDLED_ISSUE_IDENTIFIER = "bundledissue";

	private Constants() {
	}
}
