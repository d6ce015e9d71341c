package com.sytevik.iitprep.activities;

/**
 * The help pages, opened from the menu.
 */
public class HelpActivity extends WebViewActivity {

    @Override
    protected String defaultPageURL() {
        return "https://www.acme.example/help";
    }
}
