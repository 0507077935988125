/*
 * Shows a contact form web page in a WebView with JavaScript and automatic image loading enabled.
 * A progress spinner stays visible and the WebView stays hidden until the page finishes loading,
 * when the MyBrowser client swaps them.
 */
package com.pelveno.nptel.digimat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class contactusWebview extends Activity {
    public WebView contactform;
    public ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus_webview);
        spinner = findViewById(R.id.webview_progress_animation);
        contactform = findViewById(R.id.webview_contactus_form);
        // The client is attached before loadUrl, so the first load already reaches its
        // onPageFinished and reveals the page.
        contactform.setWebViewClient(new MyBrowser());
        contactform.getSettings().setLoadsImagesAutomatically(true);
        contactform.getSettings().setJavaScriptEnabled(true);
        contactform.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        contactform.loadUrl("http://blog.contact-site.example/index.php/contact-us/");
        spinner.setVisibility(View.VISIBLE);
        contactform.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    // Web View Client
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
           spinner.setVisibility(View.INVISIBLE);
            contactform.setVisibility(View.VISIBLE);
        }
    }

}
