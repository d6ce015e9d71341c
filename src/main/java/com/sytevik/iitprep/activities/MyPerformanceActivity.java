package com.sytevik.iitprep.activities;

/**
 * The performance page of the menu's "pageURL".
 */
public class MyPerformanceActivity extends WebViewActivity {
}
