/*
 * Loads a page in a WebView with JavaScript and DOM storage enabled. The page is the "pageURL"
 * extra, or defaultPageURL() when that extra is missing or empty. android=1 and the stored token
 * are appended as query parameters, and the loading bar hides when a page finishes.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;

/**
 * Shows the signed-in web page of the "pageURL" extra. Page scripts reach WebViewAppInterface as
 * window.android, as on the video page.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * The page shown when the starter passes no "pageURL".
     */
    protected String defaultPageURL() {
        // Subclasses override this to supply their own page.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_web_view);
            setUpNavigation(this);
            String pageURL = getIntent().getStringExtra("pageURL");
            if (pageURL == null || pageURL.isEmpty()) {
                pageURL = defaultPageURL();
            }
            ProgressBar loadingProgress = findViewById(R.id.loading_progress);
            WebView webView = findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // The interface object is registered before loadUrl, so the page's scripts can reach
            // it from their first run.
            webView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the bar on every finished load; nothing here shows it again for later
                    // navigations.
                    loadingProgress.setVisibility(View.GONE);
                }
            });
            // The separator keeps any existing query: "page?id=3" becomes
            // "page?id=3&android=1&token=T", while "page" becomes "page?android=1&token=T". The
            // token is appended as stored, with no URL encoding.
            webView.loadUrl(pageURL + (pageURL.contains("?") ? "&" : "?") + "android=1&token=" + new BMPrefs(this).getBmToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
