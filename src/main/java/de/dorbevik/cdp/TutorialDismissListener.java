/*
 * Dismisses the tutorial overlay on tap: it records navigation_tutorial in the given preferences
 * so the overlay is not shown again, fades the view out over 500 ms, and removes it from the
 * layout through the shared Handler once the fade has had time to end.
 */
package de.dorbevik.cdp;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

final class TutorialDismissListener implements View.OnClickListener {
	
	

	@Override
	public final void onClick(final View v) {

		Animation hideAnimation = new AlphaAnimation(1F, 0.0F);
		hideAnimation.setDuration(500L);
		hideAnimation.setInterpolator(new DecelerateInterpolator());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				layout.removeView(v);
			}
		}, 500);

		// Remember that the tutorial has been shown
		preferences.edit().putBoolean("navigation_tutorial", true).commit();
		// Ignores further taps during the fade, so the removal is scheduled only once.
		v.setClickable(false);
		v.startAnimation(hideAnimation);

	}

	TutorialDismissListener(final CDPDocumentViwerMainActivity activity, Handler handler, RelativeLayout layout, SharedPreferences preferences) {
		this.activity = activity;
		this.handler = handler;
		this.layout = layout;
		this.preferences = preferences;
	}

	final CDPDocumentViwerMainActivity activity;
	final Handler handler;
	final RelativeLayout layout;
	final SharedPreferences preferences;
}
