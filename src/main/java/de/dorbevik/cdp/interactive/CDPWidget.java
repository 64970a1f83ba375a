/*
 * Contract for views that show a CDPItem: initializeWithInfo binds the item, itemInfo returns it,
 * and loadGraphicalRepresentation loads its graphics.
 */
package de.dorbevik.cdp.interactive;

public interface CDPWidget {	
	
	public CDPItem itemInfo();

	
	public void initializeWithInfo( CDPItem item );

	public void loadGraphicalRepresentation();
}
