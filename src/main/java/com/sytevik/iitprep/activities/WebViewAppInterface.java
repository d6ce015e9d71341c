/*
 * A bridge whose redirectToApp method page JavaScript may call to leave the web content for a
 * native screen. "home" and "login" start those activities in a fresh task that replaces the
 * current one, and "logout" is handed to CommonUtility.logout. "subscriptionsuccess", null and any
 * other value do nothing.
 */
package com.sytevik.iitprep.activities;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.sytevik.iitprep.helper.CommonUtility;

public class WebViewAppInterface {
    Activity activity;

    public WebViewAppInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * WebView calls this on one of its own background threads, not on the main thread.
     */
    @JavascriptInterface
    public void redirectToApp(String redirectionPage) {
        if (redirectionPage != null) {
            try {
                if (redirectionPage.equals("home")) {
                    Intent i = new Intent(activity, HomeActivity.class);
                    // CLEAR_TASK together with NEW_TASK empties the existing task before the
                    // target starts, so back does not return to the web page.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                } else if (redirectionPage.equals("login")) {
                    Intent i = new Intent(activity, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                } else if (redirectionPage.equals("subscriptionsuccess")) {
                } else if (redirectionPage.equals("logout")) {

                    try {
                        CommonUtility cu = new CommonUtility();
                        cu.logout(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
