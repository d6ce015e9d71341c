package com.sytevik.iitprep.activities;

/**
 * The contact page; the menu passes its "pageURL", the result screens open it without one.
 */
public class ContactActivity extends WebViewActivity {

    @Override
    protected String defaultPageURL() {
        return "https://www.acme.example/contact-us";
    }
}
