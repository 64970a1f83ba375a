/*
 * A dialog whose content is a vertical LinearLayout holding a single WebView with JavaScript
 * enabled. The WebView is public, so the caller loads the page into it and shows the dialog.
 */
package de.dorbevik.cdp.interactive;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class CDPWebViewDialog extends Dialog{
	public WebView webView;
	
	public CDPWebViewDialog(Context context) {
    	super(context);
    	
    	LinearLayout theLayout = new LinearLayout(context);
    	theLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	theLayout.setOrientation(LinearLayout.VERTICAL);
    
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
    
        
        theLayout.addView(webView);
    	
    	
    	
        setContentView(theLayout);
    	
    }
}
