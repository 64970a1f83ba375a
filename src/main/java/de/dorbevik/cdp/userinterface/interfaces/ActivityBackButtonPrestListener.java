package de.dorbevik.cdp.userinterface.interfaces;

/**
 * Lets a target consume a back press; returning false leaves it unhandled.
 */
public interface ActivityBackButtonPrestListener {

	/**
	 * Inform the registered target that back Back button was pressed
	 * 
	 * @return true if the back was handled internaly
	 */
	public boolean onBackButtinPressed();

}
