/*
 * A popup window built like the web view dialog: a vertical LinearLayout with one
 * JavaScript-enabled, cache-free WebView. The caller loads content through the public webView
 * field and shows the window.
 */
package de.dorbevik.cdp.interactive;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class CDPWebViewPopupWindow extends PopupWindow{
	public WebView webView;
	
	public CDPWebViewPopupWindow(Context context) {
    	super(context);
    	
    	LinearLayout theLayout = new LinearLayout(context);
    	theLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	theLayout.setOrientation(LinearLayout.VERTICAL);
    
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
    
        
        theLayout.addView(webView);
    	
    	
    	
        // This only sets the content; showing and placing the window is left to the caller.
        setContentView(theLayout);
    	
    }
}
