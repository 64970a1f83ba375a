package de.dorbevik.cdp.userinterface.interfaces;

import de.dorbevik.cdp.datamodel.CDPIssueWrapper;

/**
 * Issue Status Change Interface
 * 
 */
public interface CDPIssueWrapperStatusInterface {

	/**
	 * Called on Status Change of a new Issue.
	 * @param issue Issue that got a new Status
	 * @param old Old Status
	 * @param newStatus New Status
	 */
	public void changedStatusOfIssue(CDPIssueWrapper issue, int old, int newStatus);
}
