/*
 * Builds and posts notifications from a title, a message, an intent and an optional image URL. The
 * image is fetched synchronously through getBitmapFromUrl, and the static isAppIsInBackground lets
 * callers check whether the app is in the foreground before choosing how to show a message.
 */
package com.sytevik.iitprep.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.sytevik.iitprep.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Shows push messages as notifications that open the given intent when tapped.
 */
public class NotificationUtils {

    /**
     * Every notification from this class goes to this one channel, which is created on demand in
     * showNotificationMessage.
     */
    private static final String CHANNEL_ID = "notifications";
    private final Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    public void showNotificationMessage(String title, String message, Intent intent) {
        // With no image URL the notification keeps the BigTextStyle set below.
        showNotificationMessage(title, message, intent, null);
    }

    /**
     * With an image URL the picture is fetched here, so this runs off the main thread (as in the
     * messaging service); an image that can't be fetched leaves the plain text style. An empty
     * message shows nothing.
     */
    public void showNotificationMessage(String title, String message, Intent intent, String imageUrl) {
        if (TextUtils.isEmpty(message))
            return;
        // The current time, cast down to int, serves as both the PendingIntent request code and
        // the notification id, so each message gets its own intent and doesn't replace an earlier
        // notification.
        int id = (int) System.currentTimeMillis();
        // FLAG_IMMUTABLE is required on newer Android versions, and FLAG_UPDATE_CURRENT puts this
        // intent's extras into a PendingIntent that matches an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // A decoded picture replaces the text style with BigPictureStyle, and the message becomes
        // its summary.
        Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromUrl(imageUrl);
        if (bitmap != null)
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and above a notification is only shown through a channel, so the channel is
        // created before every notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        notificationManager.notify(id, builder.build());
    }

    private Bitmap getBitmapFromUrl(String imageUrl) {
        try (InputStream input = new URL(imageUrl).openStream()) {
            // decodeStream returns null for data it can't decode, and the catch turns a failed
            // fetch into null as well.
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only processes at foreground importance are checked; within them, any package
                // name equal to this app's counts as the app being in front.
                if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || process.pkgList == null)
                    continue;
                for (String packageName : process.pkgList) {
                    if (packageName.equals(context.getPackageName()))
                        return false;
                }
            }
        }
        // A null process list also counts as the app being in the background.
        return true;
    }
}
