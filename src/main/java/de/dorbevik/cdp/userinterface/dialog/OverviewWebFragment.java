package de.dorbevik.cdp.userinterface.dialog;

import android.util.Log;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

public class OverviewWebFragment extends WebFragment {
	
	private final String logTag = this.getClass().getName() + ": ";
	
	public static String getBackStackName () {
		return OverviewWebFragment.class.getSimpleName();
	}
	
	@Override
	public String getURLLandscape () {
		return "file:///android_asset/Library_landscape.html";
	}
	
	@Override
	public String getURLPortrait () {
		return "file:///android_asset/Library_portrait.html";
	}
	
	@Override
	public Boolean handleShouldOverrideURLLoading(WebView view, String url) {
		// The whole URL is lowercased first, so the scheme tests match any case and the filter
		// value reaches the listener in lower case.
		url = url.toLowerCase();
		
		if (url.contains("cdp://")) {
			Map<String,String> parameters = null;
			int offset =  url.indexOf("?");
			String query = url.substring(offset+1);
			
			try {
				parameters = splitQuery(query);
			} catch (UnsupportedEncodingException e) {
				Log.e(logTag, "Exception:" + e.getLocalizedMessage());
				return false;
			}
			
			if (parameters == null) {
				Log.w(logTag, "No Parameters given for CDP String: " + url + " Aborting!");
				return true;
			}
			
			if (url.contains("cdp://setFilter".toLowerCase(Locale.GERMANY))) {
				if(!parameters.containsKey("filter")) {
					Log.e(logTag, "no Filter found. Aborting");
					mWebView.stopLoading();
					// Returning true keeps the WebView from loading the custom scheme URL.
					return true;
				}
				
				if (this.mListener != null) {
					mListener.overviewWebViewFragmentFinishedUsingFilter(this, parameters.get("filter"));
				}
			
				return true;
			}	
		}
		return false;
	}

	//-- Listener -- Start
	public interface OverviewWebViewFragmentListener {
		void overviewWebViewFragmentFinishedUsingFilter(OverviewWebFragment instance, String filter);
	}
	
	public OverviewWebViewFragmentListener mListener;
	
	public void setOverviewWebFragmentListener (OverviewWebViewFragmentListener listener) {
		this.mListener = listener;
	}
	//-- Listener -- End
}
