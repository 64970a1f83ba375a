/*
 * Part of the host: Robolectric's Toast shadow makes text toasts without a view, as Android does
 * only for apps that target API 30 and later. This app targets an older API, where a text toast
 * carries its text view, so this shadow gives it one.
 */
package de.dorbevik.cdp.standin;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		TextView message = new TextView(context);
		message.setText(text);
		toast.setView(message);
		toast.setText(text);
		toast.setDuration(duration);
		return toast;
	}
}
