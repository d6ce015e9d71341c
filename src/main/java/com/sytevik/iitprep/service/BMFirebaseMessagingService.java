/*
 * Handles Firebase Cloud Messaging token refreshes and incoming messages. A new token is stored in
 * BMPrefs and, for a logged-in user with notifications enabled, registered through
 * features/registerdevice; a "registrationComplete" local broadcast follows in every case that
 * doesn't throw. A notification part goes to handleNotification. A data part goes to
 * handleDataMessage, which builds a target screen Intent with routeIntent and copies every payload
 * field onto it as extras. It then either starts the incoming-call service (or shows a missed-call
 * notice), or saves the extras to Database and shows a plain or big-image notification. Each level
 * logs and swallows exceptions.
 */
package com.sytevik.iitprep.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.activities.BMCoinsTransactionListActivity;
import com.sytevik.iitprep.activities.BattalionCommandsActivity;
import com.sytevik.iitprep.activities.CalendarActivity;
import com.sytevik.iitprep.activities.DownloadActivityV2;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.InstructionsV2;
import com.sytevik.iitprep.activities.JoinTitanTestPreviewActivity;
import com.sytevik.iitprep.activities.OpenDiscussionSingleThreadActivity;
import com.sytevik.iitprep.activities.ProfileActivity;
import com.sytevik.iitprep.activities.SingleDoubtActivity;
import com.sytevik.iitprep.activities.SingleProblemDetailsActivity;
import com.sytevik.iitprep.activities.SingleTitanTestActivity;
import com.sytevik.iitprep.activities.TestActivity;
import com.sytevik.iitprep.activities.TestToppersListActivity;
import com.sytevik.iitprep.activities.VideoDetailActivityV2;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.NotificationUtils;
import com.sytevik.iitprep.voicecall.IncomingCallService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BMFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = BMFirebaseMessagingService.class.getSimpleName();
    /**
     * Replaced with a new instance for every notification shown.
     */
    private NotificationUtils notificationUtils;
    private BMPrefs prefs;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        try {
            Log.e("NEW_TOKEN", "token refreshed");
            prefs = new BMPrefs(this);
            // Registration runs only when the token differs from the stored one. The "" + s
            // concatenation turns a null token into the text "null" instead of throwing.
            if (!prefs.getRegId().equals("" + s)) {
                prefs.storeRegId(s);
                String email = "";
                try {
                    if (prefs.getBmLoginDetails() != null && !prefs.getBmLoginDetails().isEmpty()) {
                        JSONObject JSONObject = new JSONObject(prefs.getBmLoginDetails());
                        email = !JSONObject.isNull("email") ? JSONObject.getString("email") : "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Server registration needs both a non-empty email from the stored login JSON and
                // the receive-notifications preference; otherwise the token is only stored
                // locally.
                if (!email.equalsIgnoreCase("")) {
                    if (prefs.getReceiveNotifications()) {
                        sendRegistrationToServer(this, s);
                    }
                }
            }
            // Sent even when the token matched the stored one, so listeners always receive the
            // current token.
            Intent registrationComplete = new Intent("registrationComplete");
            registrationComplete.putExtra("token", s);
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.e(TAG, "From: " + remoteMessage.getFrom());
            // A message can carry both a notification part and a data part; each is handled
            // independently.
            if (remoteMessage.getNotification() != null) {
                Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
                handleNotification(remoteMessage.getNotification().getBody());
            }
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
                try {
                    Map<String, String> params = remoteMessage.getData();
                    // Every data value is a string, so numeric fields such as the call start time
                    // arrive as text and are parsed later.
                    JSONObject json = new JSONObject(params);
                    Log.e("JSON_OBJECT", json.toString());
                    handleDataMessage(json);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleNotification(String message) {
        try {
            // In the foreground, the body goes out as a "pushNotification" local broadcast for
            // open screens; in the background only a Toast is shown.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                new NotificationUtils(getApplicationContext());
            } else {
                Toast.makeText(this, "Background Notification", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDataMessage(JSONObject json) {
        try {
            Log.e(TAG, "push json: " + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // isNull is true for both a missing key and a JSON null, so these fields default to
            // "". title and body use optString alone, which also yields "" for a missing key.
            String notification_type = json.isNull("notification_type") ? "" : json.optString("notification_type");
            String topic = json.isNull("topic") ? "" : json.optString("topic");
            String title = json.optString("title");
            String body = json.optString("body");
            String type = json.isNull("type") ? "" : json.optString("type");
            String image = json.isNull("image") ? "" : json.optString("image");
            // A missing link becomes the portal URL and is passed to routeIntent as is. For
            // "doubt" or "problem" types that URL fails Integer.parseInt, and the exception is
            // caught at the end of this method, so no notification is shown.
            String link = json.isNull("link") ? "https://www.learning-portal.example/" : json.optString("link");

            Intent resultIntent = routeIntent(getApplicationContext(), type, link);
            resultIntent.putExtra("isNotification", "y");
            resultIntent.putExtra("notification_type", notification_type);
            resultIntent.putExtra("topic", topic);
            resultIntent.putExtra("title", title);
            resultIntent.putExtra("body", body);
            resultIntent.putExtra("type", type);
            resultIntent.putExtra("image", image);
            resultIntent.putExtra("link", link);
            resultIntent.putExtra("date_time", Calendar.getInstance().getTimeInMillis());
            // Call messages return early and are never written to Database, so they don't appear
            // in the stored notification list.
            if (type.equalsIgnoreCase("incoming_call")) {
                try {
                    // link holds "<start time in seconds>-<meeting id>"
                    String[] bodyValues = link.split("-");
                    // A link without "-" throws on index 1, and the call is dropped by the catch
                    // below. For a meeting id that itself contains "-", only its first segment is
                    // kept.
                    String startTime = bodyValues[0];
                    String meeting_id = bodyValues[1];
                    // calls older than two minutes are shown as missed
                    if (Calendar.getInstance().getTimeInMillis() <= (Long.parseLong(startTime) * 1000) + 120000) {
                        // Worked check: startTime "1000" gives a deadline of 1,000,000 + 120,000 =
                        // 1,120,000 ms since the epoch, compared against the current time in ms.
                        Intent intent = new Intent(getApplicationContext(), IncomingCallService.class);
                        intent.putExtra("meeting_id", meeting_id);
                        // Stopping first makes a call that is already showing give way to the new
                        // meeting id instead of keeping the old one.
                        stopService(intent);
                        // From Android O on, a background app must use startForegroundService, and
                        // the started service has to call startForeground shortly after.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                    } else {
                        showNotificationMessage(getApplicationContext(), "Missed Call", "You missed the call from your commander", resultIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Saved before display, so the entry is stored even if building the notification then
            // fails.
            new Database(getApplicationContext()).insertNotificationData(resultIntent.getExtras());
            if (TextUtils.isEmpty(image)) {
                showNotificationMessage(getApplicationContext(), title, body, resultIntent);
            } else {
                // image is present, show notification with image
                showNotificationMessageWithBigImage(getApplicationContext(), title, body, resultIntent, image);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /** The screen a notification of this type opens (Home for "call" and unknown types). */
    public static Intent routeIntent(Context context, String type, String link) {
        // Matching is case-insensitive and falls back to HomeActivity. The "doubt" and "problem"
        // branches parse link with Integer.parseInt and throw NumberFormatException for
        // non-numeric links, which the callers here catch.
        Intent resultIntent = new Intent(context, HomeActivity.class);
        if (type.equalsIgnoreCase("video")) {
            resultIntent = new Intent(context, VideoDetailActivityV2.class);
            resultIntent.putExtra("video_slug", link);
        } else if (type.equalsIgnoreCase("dps")) {
            resultIntent = new Intent(context, TestActivity.class);
            resultIntent.putExtra("t_type", 3);
            resultIntent.putExtra("id", link);
        } else if (type.equalsIgnoreCase("download")) {
            resultIntent = new Intent(context, DownloadActivityV2.class);
        } else if (type.equalsIgnoreCase("discussion")) {
            resultIntent = new Intent(context, OpenDiscussionSingleThreadActivity.class);
            resultIntent.putExtra("title", "");
            resultIntent.putExtra("subject", "");
            resultIntent.putExtra("slug", link);
        } else if (type.equalsIgnoreCase("doubt")) {
            resultIntent = new Intent(context, SingleDoubtActivity.class);
            resultIntent.putExtra("doubt_id", Integer.parseInt(link));
            resultIntent.putExtra("status", "Answered");
        } else if (type.equalsIgnoreCase("test")) {
            resultIntent = new Intent(context, InstructionsV2.class);
            resultIntent.putExtra("test_id", link);
        } else if (type.equalsIgnoreCase("result")) {
            resultIntent = new Intent(context, TestToppersListActivity.class);
            resultIntent.putExtra("test_id", link);
        } else if (type.equalsIgnoreCase("titan-test")) {
            resultIntent = new Intent(context, JoinTitanTestPreviewActivity.class);
            resultIntent.putExtra("titan_test_id", link);
        } else if (type.equalsIgnoreCase("titan-result")) {
            resultIntent = new Intent(context, SingleTitanTestActivity.class);
            resultIntent.putExtra("titan_test_id", link);
        } else if (type.equalsIgnoreCase("coins")) {
            resultIntent = new Intent(context, BMCoinsTransactionListActivity.class);
        } else if (type.equalsIgnoreCase("calendar")) {
            resultIntent = new Intent(context, CalendarActivity.class);
        } else if (type.equalsIgnoreCase("points") ||
                type.equalsIgnoreCase("rank")) {
            resultIntent = new Intent(context, ProfileActivity.class);
        } else if (type.equalsIgnoreCase("battalion_command")) {
            resultIntent = new Intent(context, BattalionCommandsActivity.class);
            resultIntent.putExtra("command_id", link);
        } else if (type.equalsIgnoreCase("problem")) {
            resultIntent = new Intent(context, SingleProblemDetailsActivity.class);
            resultIntent.putExtra("problem_id", Integer.parseInt(link));
        } else if (type.equalsIgnoreCase("call")) {
            resultIntent = new Intent(context, HomeActivity.class);
        }
        return resultIntent;
    }

    /**
     * Sends the registration even when the email resolves to "". The "" + prefixes turn null
     * values into "null". The response is only logged, and a failed request is not retried.
     */
    public static void sendRegistrationToServer(Context context, String refreshedToken) {
        try {
            BMPrefs prefs = new BMPrefs(context);
            Log.e(TAG, "sendRegistrationToServer");
            HashMap<String, String> params = new HashMap<>();
            String email = "";
            try {
                if (prefs.getBmLoginDetails() != null && !prefs.getBmLoginDetails().isEmpty()) {
                    JSONObject JSONObject = new JSONObject(prefs.getBmLoginDetails());
                    email = !JSONObject.isNull("email") ? JSONObject.getString("email") : "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("email", email);
            params.put("device_id", "" + SplashActivity.device_id);
            params.put("registration_id", "" + refreshedToken);
            params.put("device_model", "" + Build.MODEL);
            params.put("device_manufacturer", "" + Build.MANUFACTURER);
            NetworkClientVolley.post(context, "features/registerdevice", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean failure, Object responseObj) {
                    try {
                        Log.d(TAG, "" + responseObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotificationMessage(Context context, String title, String message, Intent intent) {
        try {
            notificationUtils = new NotificationUtils(context);
            // NEW_TASK is required to launch an activity from a service context. Together with
            // CLEAR_TASK, tapping the notification replaces the app's existing task with the
            // target screen. setFlags overwrites any flags already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationUtils.showNotificationMessage(title, message, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message,
                                                     Intent intent, String imageUrl) {
        try {
            notificationUtils = new NotificationUtils(context);
            // Same flags as the plain variant; the image URL is passed on to NotificationUtils,
            // which builds the big-picture notification.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationUtils.showNotificationMessage(title, message, intent, imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
