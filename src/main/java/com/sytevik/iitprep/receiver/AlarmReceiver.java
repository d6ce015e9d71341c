/*
 * On each alarm broadcast, checks BMPrefs for a test in progress and decides what to do from the
 * time left. During the test it submits through QuestionListV2.submitTest when at least 9 minutes
 * have passed since the last recorded submit. In the 20 minutes after the end it submits when at
 * least 1 minute has passed. Past that window, or with no test on, it calls TestPage.closeService;
 * any exception is printed and dropped.
 */
package com.sytevik.iitprep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sytevik.iitprep.activities.QuestionListV2;
import com.sytevik.iitprep.activities.TestPage;
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            BMPrefs bmPrefs = new BMPrefs(context);
            if(!TextUtils.isEmpty(bmPrefs.getPrefsTestOn())) {
                JsonObject jsonObject = bmPrefs.getPrefsTestData();
                // End of the test is login time plus test_length minutes, e.g. login at T with
                // "60" gives T + 3,600,000 ms. Titan papers keep test_length at the top level,
                // other papers under "test". A missing or non-numeric length throws and is
                // swallowed below.
                JsonObject lengthHolder = jsonObject.has("test_length") ? jsonObject : jsonObject.get("test").getAsJsonObject();
                long testMillis = bmPrefs.getPrefsTestLogin() + TimeUnit.MINUTES.toMillis(Long.parseLong(lengthHolder.get("test_length").getAsString()));
                // Test still running: a positive difference means the computed end time is still
                // in the future.
                if((testMillis - new Date().getTime()) > 0) {
                    long time_diff = new Date().getTime() - bmPrefs.getPrefsTestSubmit();
                    long minutes_diff = TimeUnit.MILLISECONDS.toMinutes(time_diff);
                    // toMinutes truncates, so 8 min 59 s since the last submit counts as 8 and is
                    // skipped.
                    if(minutes_diff >= 9) {
                        QuestionListV2.submitTest(context, false, false);
                    }
                } else if((testMillis + TimeUnit.MINUTES.toMillis(20) - new Date().getTime()) > 0) {
                    long time_diff = new Date().getTime() - bmPrefs.getPrefsTestSubmit();
                    long minutes_diff = TimeUnit.MILLISECONDS.toMinutes(time_diff);
                    if(minutes_diff >= 1) {
                        QuestionListV2.submitTest(context, false, true);
                    }
                } else {
                    // More than 20 minutes past the end, so the test service is stopped instead of
                    // submitting again.
                    TestPage.closeService(context);
                }
            } else {
                TestPage.closeService(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
