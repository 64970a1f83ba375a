/*
 * Stand-in for the view hierarchy debugging server. A debugging aid that does nothing here.
 */
package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;

public class ViewServer {

	private static final ViewServer INSTANCE = new ViewServer();

	public static ViewServer get(Context context) {
		return INSTANCE;
	}

	public void addWindow(Activity activity) {
	}

	public void removeWindow(Activity activity) {
	}
}
