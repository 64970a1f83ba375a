/*
 * Shows a device-specific web page in a WebView and lets that page call back into the app through
 * a JavaScript bridge named "App", to show toasts or open an issue's page in a popup WebView.
 * onCreateView inflates the layout, keeps the dim background and builds the popup.
 * onActivityCreated then configures the WebView and loads the page. Bridge calls are posted to a
 * Handler and forwarded to the fragment's own showToast and showIssueInfo. Tapping the dim
 * background hides it, closes the popup and blanks the popup's page.
 */
package de.dorbevik.cdp.interactive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.dorbevik.cdp.R;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CDPMyIssuesFragment extends Fragment {

	private RelativeLayout dimLayout;
    private CDPWebViewPopupWindow issueInfoPopupWindow;
    
    /**
     * Returns the shared popup, creating it with the popup animation only if onCreateView has not
     * already done so; later calls reuse that instance.
     */
    protected CDPWebViewPopupWindow issueInfoPopup(){
        if (issueInfoPopupWindow==null) {
        	issueInfoPopupWindow = new CDPWebViewPopupWindow(getActivity().getApplicationContext());
        	issueInfoPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		}
        return issueInfoPopupWindow;
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		WebView webView = (WebView) getActivity().findViewById(R.id.myIssuesWebView);
		WebSettings webSettings = webView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    // 2 is WebSettings.LOAD_NO_CACHE, so the page is always fetched from the network rather
	    // than from the WebView cache.
	    webSettings.setCacheMode(2);
	    // The Android ID becomes a path segment of the page URL, so the server gets a per-device
	    // address.
	    String androidID = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
	    final View view = getView();
  	    // Only methods marked @JavascriptInterface on this object are callable from the page's
  	    // script, as window.App.
  	    webView.addJavascriptInterface(new Object(){
  	    	// Created with no Looper argument, the Handler binds to the thread running
  	    	// onActivityCreated, the main thread, so posted runnables run where views may be
  	    	// touched.
  	    	private Handler handler = new Handler();
	    	private WeakReference<RelativeLayout> dimLayoutRef = new WeakReference<RelativeLayout>(dimLayout);
	    	private WeakReference<CDPWebViewPopupWindow> popupWindowRef = new WeakReference<CDPWebViewPopupWindow>(issueInfoPopupWindow);

	    	// The page calls these on the bridge's thread; they hand on to the fragment's methods
	    	// on the UI thread.
	    	@JavascriptInterface
	    	public void showToast(final String toast) {
	    		handler.post(new Runnable() {
	    			@Override
	    			public void run() {
	    				CDPMyIssuesFragment.this.showToast(toast);
	    			}
	    		});
	    	}

	    	@JavascriptInterface
	    	public void showIssueInfo(final String issueId) {
	    		handler.post(new Runnable() {
	    			@Override
	    			public void run() {
	    				CDPMyIssuesFragment.this.showIssueInfo(issueId);
	    			}
	    		});
	    	}
	    }, "App");
	    // The page must load after the interface is added, so that its script can find App from
	    // the start.
	    webView.loadUrl("http://203.0.113.87:8888/android/de.dorbevik.pcgames/"+androidID+"/library");
	}
	
	@JavascriptInterface
	public void showToast(String toast){
		Toast.makeText(getActivity().getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	}
	
	@JavascriptInterface
	public void showIssueInfo(String issueId){
		// The popup is reused, so each call reloads the same WebView with the new issue's page.
		CDPWebViewPopupWindow issueInfoPopup = issueInfoPopup();
		int popupWidth = 1024;
		String androidID = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
		// The issueId is appended to the URL unchanged, after the same device ID path used for the
		// library page.
		String urlString = "http://203.0.113.87:8888/android/de.dorbevik.pcgames/"+androidID+"/issueInfo/"+issueId;
		issueInfoPopup.webView.loadUrl(urlString);
		// Centred on the fragment's view and then moved 10 pixels right and 10 down; update then
		// resizes it to 1024 by 800.
		issueInfoPopup.showAtLocation(getView(), Gravity.CENTER, 10, 10);
        issueInfoPopup.update(popupWidth, 800);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.my_issues, container, false);
		dimLayout = (RelativeLayout)v.findViewById(R.id.dimBackground);
		// Every new view replaces the popup, so issueInfoPopup() finds one ready and never needs
		// to create it while this view exists.
		issueInfoPopupWindow = new CDPWebViewPopupWindow(getActivity().getApplicationContext());
		issueInfoPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		dimLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dimLayout.setVisibility(View.GONE);
				issueInfoPopupWindow.dismiss();
				// Loading about:blank drops the dismissed issue page, so its content does not stay
				// loaded in the hidden popup.
				issueInfoPopupWindow.webView.loadUrl("about:blank");
			}
		});
		return v;
	}
}
