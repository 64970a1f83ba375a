/*
 * Pairs loading and unloading of a view's graphical content.
 */
package de.dorbevik.cdp.interactive;

public interface CDPGraphicsInterface {
	public void loadGraphicalRepresentation();
	public void unloadGraphicalRepresentation();
}
