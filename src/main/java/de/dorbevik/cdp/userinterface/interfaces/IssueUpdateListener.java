package de.dorbevik.cdp.userinterface.interfaces;

import de.dorbevik.cdp.datamodel.CDPIssueWrapper;

import java.util.List;

/**
 * Callback carrying the list of issues currently shown on the view.
 */
public interface IssueUpdateListener {

	/**
	 * May be called if a new Amount of Issues are displayed on the View
	 * 
	 * @param currentDisplayedIssues
	 */
	public void onIssuesUpdated(List<CDPIssueWrapper> currentDisplayedIssues);

}
