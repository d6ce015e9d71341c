package com.sytevik.iitprep.activities;

import android.content.Context;

/**
 * Holds the running test's alarm control for AlarmReceiver.
 */
public class TestPage {

    /**
     * Cancels the test alarm: the same alarm (request code 5505) as TitanTestActivity's.
     */
    public static void closeService(Context context) {
        TitanTestActivity.closeService(context);
    }
}
