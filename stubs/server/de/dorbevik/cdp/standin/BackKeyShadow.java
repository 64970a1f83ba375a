/*
 * Part of the host: Robolectric's Activity shadow finishes the activity on Back. Android first
 * pops the activity's fragment back stack and finishes only when it is empty, so this shadow does
 * that.
 */
package de.dorbevik.cdp.standin;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class BackKeyShadow extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected void onBackPressed() {
		FragmentManager fragments = activity.getFragmentManager();
		if (fragments.isStateSaved() || !fragments.popBackStackImmediate()) {
			activity.finish();
		}
	}
}
