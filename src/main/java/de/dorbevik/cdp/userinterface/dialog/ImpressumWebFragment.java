/*
 * Shows a bundled HTML page in the shared WebFragment overlay and adds a version label in its
 * bottom-right corner. Both orientations load the same asset, so an orientation change reloads the
 * same page.
 */
package de.dorbevik.cdp.userinterface.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ImpressumWebFragment extends WebFragment{

	private final String logTag = this.getClass().getName() + ": ";

	public static String getBackStackName () {
		return ImpressumWebFragment.class.getSimpleName();
	}
	
	@Override
	public Boolean handleShouldOverrideURLLoading(WebView view, String url) {
		// Returning false lets every link on the page load in the WebView as usual.
		return false;
	}

	@Override
	public String getURLLandscape() {
		return "file:///android_asset/impressum.html";
	}

	@Override
	public String getURLPortrait() {
		return "file:///android_asset/impressum.html";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View returnView = super.onCreateView(inflater, container, savedInstanceState);
		// The label is added only when the base layout's root is a RelativeLayout, since the
		// alignment rules below need one.
		if (returnView instanceof RelativeLayout) {
			RelativeLayout returnViewRelative = (RelativeLayout) returnView;
			TextView versionTextView = new TextView(getActivity());
			versionTextView.setText("App Version:" + "2.1.5" + " / 50");
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			returnViewRelative.addView(versionTextView,param);
		}
		
		return returnView;
	}
}
