/*
 * Base for web overlays: it inflates a dimmed layout holding a WebView, loads the subclass's
 * portrait or landscape URL, and hands the link navigations the WebView reports to the subclass
 * through handleShouldOverrideURLLoading. The host must be an IssuesGridViewActivity implementing
 * WebFragmentListener. onAttach registers the fragment for dismiss and orientation events, and
 * onDetach removes both. An orientation event loads the matching URL again, back presses walk the
 * WebView history, and a tap on the dimmed area pops the fragment off the back stack, while
 * splitQuery gives subclasses a decoder for link query strings.
 */
package de.dorbevik.cdp.userinterface.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.userinterface.IssuesGridViewActivity;
import de.dorbevik.cdp.userinterface.interfaces.ActivityBackButtonPrestListener;
import de.dorbevik.cdp.userinterface.interfaces.DismissInformListener;
import de.dorbevik.cdp.userinterface.interfaces.OrientationChangedListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class WebFragment extends Fragment implements ActivityBackButtonPrestListener, DismissInformListener, OrientationChangedListener {

	protected WebFragmentListener mDialogFragmentListener;
	
	protected WebView mWebView;
	
	private final String logTag = this.getClass().getName()  + ": ";
	
	/**
	 * Landscape falls back to the portrait URL when getURLLandscape is null or empty; portrait has
	 * no fallback, so getURLPortrait must return a URL.
	 */
	private void loadOrientationUrl() {
		String url = null;
		
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			url = getURLLandscape();
			if (url == null || url.isEmpty()) {
				url = getURLPortrait();
			}
		}
		else {
			url = getURLPortrait();
		}

		mWebView.loadUrl(url);
	}
	
	/**
	 * Each subclass declares its own static getBackStackName; static methods are hidden, not
	 * overridden, so callers must name the concrete class.
	 */
	public static String getBackStackName () {
		return WebFragment.class.getSimpleName();
	}
	
	public abstract String getURLLandscape();
	public abstract String getURLPortrait();
	
	/**
	 * Return true when the subclass has handled the URL itself, false to let the WebView load it.
	 */
	public abstract Boolean handleShouldOverrideURLLoading(WebView view, String url);
	
	
	@Override
	public void onAttach(Activity activity) {
		// Registered before super.onAttach; the cast throws ClassCastException for any other
		// activity type.
		IssuesGridViewActivity mainActivity = (IssuesGridViewActivity)activity;
		if (mainActivity != null) {
			mainActivity.addDismissListener(this);
			mainActivity.addOrientationChangedListener(this);
		}
		
		super.onAttach(activity);
		try{
			mDialogFragmentListener = (WebFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException (activity.toString() + " must implement FragmentListener");
		}
	}
	
	@Override
	public boolean onBackButtinPressed() {
		// Returning true tells the activity the back press was used for WebView history; false
		// once there is no earlier page, leaving the press to the activity.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		else {
			return false;
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mainView = inflater.inflate(R.layout.dialog_web, container, false);
		
		RelativeLayout myRelativeLayout = (RelativeLayout) mainView.findViewById(R.id.dialogOuterWindow);
		myRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every caller adds a web fragment with its back stack name as its tag, so this
				// pops up to and including the entry of whichever subclass is showing.
				getFragmentManager().popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);							
			}
		});
		
		// Black at alpha 70 of 255 dims what lies behind the overlay.
		myRelativeLayout.setBackgroundColor(Color.argb(70, 0, 0, 0));
		
		mWebView = (WebView) mainView.findViewById(R.id.mainWebView);
		
        mWebView.requestFocus(View.FOCUS_DOWN);
        // Focus is requested on press and release so the WebView holds focus after any tap;
        // returning false lets the WebView still process the touch.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_UP:
                                        if (!v.hasFocus()) {
                                                v.requestFocus();
                                        }
                                        break;
                        }
                        return false;
                }
        });
		
		
		WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");       
        // These two settings exist only from API 16, hence the version check and the TargetApi
        // annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setAllowFileAccessFromFileURLs(true);
        }


		loadOrientationUrl();
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A true from the subclass consumes the navigation; otherwise the default
				// WebViewClient decides.
				if (!handleShouldOverrideURLLoading(view,url)) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				else {
					return true;
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// After each page load the page's test() function is run; URLs containing
				// "javascript" are skipped so such loads do not call it again.
				if (!url.contains("javascript")) {
					view.loadUrl("javascript:test()");
				}
				super.onPageFinished(view, url);
			}
		});
		
		return mainView;
	}
	
	@Override
	public void onDetach() {
		IssuesGridViewActivity mainActivity = (IssuesGridViewActivity)getActivity();
		if (mainActivity != null) {
			mainActivity.removeDismissListener(this);
			mainActivity.removeOrientationChangedListener(this);
		}
		
		super.onDetach();
	}

	@Override
	public void onDismissFromActivity(IssuesGridViewActivity activity) {
		//NOOP

	}

	/**
	 * Splits on "&" and on the first "=" of each pair, URL-decoding both sides as UTF-8. Keys keep
	 * first-seen order and a repeated key keeps its last value: "a=1&b&a=x=y" gives {a: "x=y", b:
	 * ""}.
	 */
	protected static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
	    Map<String, String> query_pairs = new LinkedHashMap<String, String>();
	    String[] pairs = query.split("&");
	    for (String pair : pairs) {
	        int idx = pair.indexOf("=");
	        // A pair without "=" is a key with an empty value.
	        if (idx == -1) {
	            query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
	            continue;
	        }
	        query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
	    }
	    return query_pairs;
	}
	
	@Override
	public void onOrientationChanged(int newRequestedOrientation, int oldRequestedOrientation) {
		//Reload the URL matching the current orientation
		loadOrientationUrl();
	}


	/** Listener for events / actions triggered by the 
	 * WebView contained in this {@link WebFragment}.
	 */
	public interface WebFragmentListener {
		/** Called when the WebView reports that it has finished.
		 * 
		 * @param sender
		 * @param view
		 * @param finished
		 */
		Boolean onWebViewTriggeredOnFinished(WebFragment sender, WebView view, Boolean finished);
		
		/** Called when the WebView requests opening an external URL.
		 * @param sender
		 * @param view
		 * @param url
		 */
		Boolean onWebViewTriggeredOpenExternalURL(WebFragment sender, WebView view, String url); 
	}
	
	
}
