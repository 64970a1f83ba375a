package de.dorbevik.cdp.userinterface.interfaces;

import de.dorbevik.cdp.userinterface.IssuesGridViewActivity;

/**
 * The activity being dismissed is passed, so targets know which one.
 */
public interface DismissInformListener {

	/**
	 * Informs target that the caller is gonna be dismisssed
	 * 
	 * @param dismissbleActivity
	 */
	public void onDismissFromActivity(IssuesGridViewActivity dismissbleActivity);

}
