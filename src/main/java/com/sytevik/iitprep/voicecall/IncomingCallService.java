/*
 * A service that rings and shows an ongoing foreground notification for an incoming call.
 * onStartCommand builds the notification, whose tap intent carries the meeting id, and starts the
 * static AudioPlayer unless one already exists. AudioPlayer.stopRingtone stops the service, and
 * onDestroy then stops the ringtone and clears the static player, so the next call can ring again.
 */
package com.sytevik.iitprep.voicecall;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.JitsiVideoCall;

/**
 * Rings for an incoming call (extra "meeting_id") while showing a call notification that opens
 * JitsiVideoCall for that meeting. JitsiVideoCall stops the ringing, which also ends this service.
 */
public class IncomingCallService extends Service {

    private static final String CHANNEL_ID = "incoming_calls";
    /**
     * Static, so the player started here stays reachable from other classes; it is non-null only
     * between the first start command and onDestroy.
     */
    public static AudioPlayer mAudioPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent gives an empty meeting id, and a missing extra gives null.
        String meetingId = intent == null ? "" : intent.getStringExtra("meeting_id");
        Intent callIntent = new Intent(this, JitsiVideoCall.class);
        callIntent.putExtra("meeting_id", meetingId);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means that a second call replaces the extras of
        // the first, so the tap opens the latest meeting id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Incoming calls", NotificationManager.IMPORTANCE_HIGH));
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("Incoming call")
                .setContentText("Your commander is calling")
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build());
        // A start command that arrives while a player exists updates the notification but doesn't
        // start a second ringtone.
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.playRingtone();
        }
        // START_NOT_STICKY: if the system kills the service it is not restarted, so a call can't
        // start ringing again on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ringtone can be null when the device has no default ringtone; clearing the field in
        // every case lets the next call make a new player.
        if (mAudioPlayer != null && mAudioPlayer.ringtone != null)
            mAudioPlayer.ringtone.stop();
        mAudioPlayer = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Plays the device's ringtone, looping where the platform allows it.
     */
    public class AudioPlayer {
        /**
         * The ringtone is looked up when the player is created, from the device's default ringtone
         * URI, and this inner class uses the service as its context.
         */
        private final Ringtone ringtone = RingtoneManager.getRingtone(IncomingCallService.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

        void playRingtone() {
            if (ringtone == null)
                return;
            // setLooping exists from API 28; on older versions the ringtone plays once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                ringtone.setLooping(true);
            ringtone.play();
        }

        /**
         * Stops the ringing and ends the call service with its notification.
         */
        public void stopRingtone() {
            // stopSelf leads to onDestroy, which does the actual stopping of the ringtone.
            stopSelf();
        }
    }
}
