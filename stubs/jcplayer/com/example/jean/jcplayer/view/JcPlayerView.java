// Stand-in for the app's variant of the JcPlayer library (not served by any registry): a bar with
// previous, play/pause and next buttons and the title, playing its playlist through
// android.media.MediaPlayer. One audio plays per process, as in a player service: every
// JcPlayerView controls and reports that same playback, and the view that started it gets the
// listener callbacks and supplies the next track.
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JcPlayerView extends LinearLayout {
    private static final String NOTIFICATION_CHANNEL = "jcplayer";
    private static final int NOTIFICATION_ID = 7301;
    private static final long TIME_STEP_MILLIS = 1000;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static MediaPlayer mediaPlayer;
    private static boolean prepared;
    private static boolean paused;
    private static JcAudio currentAudio;
    private static JcPlayerView activeView;

    private final ImageButton previousButton;
    private final ImageButton playButton;
    private final ImageButton nextButton;
    private final TextView titleText;
    private List<JcAudio> playlist = new ArrayList<>();
    private JcPlayerManagerListener listener;

    private static final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || paused || !prepared) return;
            if (activeView != null && activeView.listener != null) activeView.listener.onTimeChanged(status());
            mainHandler.postDelayed(this, TIME_STEP_MILLIS);
        }
    };

    public JcPlayerView(Context context) {
        this(context, null);
    }

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        previousButton = addButton(android.R.drawable.ic_media_previous);
        playButton = addButton(android.R.drawable.ic_media_play);
        nextButton = addButton(android.R.drawable.ic_media_next);
        titleText = new TextView(context);
        titleText.setSingleLine(true);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        previousButton.setOnClickListener(view -> playAt(playlist.indexOf(currentAudio) - 1));
        playButton.setOnClickListener(view -> togglePlayPause());
        nextButton.setOnClickListener(view -> playAt(playlist.indexOf(currentAudio) + 1));
        if (currentAudio != null) titleText.setText(currentAudio.getTitle());
    }

    private ImageButton addButton(int iconResource) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconResource);
        addView(button);
        return button;
    }

    public void initPlaylist(List<JcAudio> audios, JcPlayerManagerListener listener) {
        playlist = new ArrayList<>(audios);
        this.listener = listener;
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    /** Plays the audio (or keeps playing it, if it already is); isFirst and isLast disable previous and next. */
    public void playAudio(JcAudio audio, boolean isFirst, boolean isLast) {
        previousButton.setEnabled(!isFirst);
        nextButton.setEnabled(!isLast);
        JcPlayerView previousView = activeView;
        activeView = this;
        if (previousView != null && previousView != this) previousView.showPlayButton();
        titleText.setText(audio.getTitle());
        if (mediaPlayer != null && audio.equals(currentAudio)) {
            if (paused) resume();
            else if (prepared) showPauseButton();
            return;
        }
        releasePlayer();
        currentAudio = audio;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(preparedPlayer -> activeView.onPrepared());
        player.setOnCompletionListener(completedPlayer -> activeView.onCompleted());
        player.setOnErrorListener((failedPlayer, what, extra) -> {
            activeView.reportError(new IOException("MediaPlayer error " + what + "/" + extra + " for " + audio.getPath()));
            return true;
        });
        try {
            player.setDataSource(audio.getPath());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && !paused;
    }

    public boolean isPaused() {
        return mediaPlayer != null && paused;
    }

    public void showPlayButton() {
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /** Shows the playing audio in a notification. */
    public void createNotification() {
        // This stub posts a plain notification with no playback buttons, while JcPlayer's player
        // notification carries previous, play/pause and next controls.
        if (currentAudio == null) return;
        NotificationManagerCompat manager = NotificationManagerCompat.from(getContext());
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL,
                NotificationManagerCompat.IMPORTANCE_LOW).setName("Audio").build());
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(getContext(), NOTIFICATION_CHANNEL)
                .setSmallIcon(paused ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play)
                .setContentTitle(currentAudio.getTitle())
                .setContentText(paused ? "Paused" : "Playing")
                .setOngoing(!paused)
                .build());
    }

    /** Takes the audio out of the playlist, stopping it if it is the one playing. */
    public void removeAudio(JcAudio audio) {
        playlist.remove(audio);
        if (audio.equals(currentAudio)) {
            releasePlayer();
            showPlayButton();
        }
    }

    /** Stops playback and removes its notification. */
    public void kill() {
        releasePlayer();
        showPlayButton();
        NotificationManagerCompat.from(getContext()).cancel(NOTIFICATION_ID);
    }

    private void playAt(int index) {
        if (index < 0 || index >= playlist.size()) return;
        playAudio(playlist.get(index), index == 0, index == playlist.size() - 1);
    }

    private void togglePlayPause() {
        if (mediaPlayer == null) {
            if (currentAudio != null) playAudio(currentAudio, !previousButton.isEnabled(), !nextButton.isEnabled());
            else playAt(0);
        } else if (paused) {
            activeView = this;
            resume();
        } else if (prepared) {
            mediaPlayer.pause();
            paused = true;
            showPlayButton();
            if (listener != null) listener.onPaused(status());
        }
    }

    private void resume() {
        if (!prepared) return;
        mediaPlayer.start();
        paused = false;
        showPauseButton();
        if (listener != null) listener.onContinueAudio(status());
        mainHandler.postDelayed(timeTicker, TIME_STEP_MILLIS);
    }

    private void onPrepared() {
        prepared = true;
        mediaPlayer.start();
        showPauseButton();
        if (listener != null) {
            listener.onPreparedAudio(status());
            listener.onPlaying(status());
        }
        mainHandler.postDelayed(timeTicker, TIME_STEP_MILLIS);
    }

    private void onCompleted() {
        JcStatus finished = status();
        if (listener != null) listener.onCompletedAudio();
        int next = playlist.indexOf(currentAudio) + 1;
        if (next > 0 && next < playlist.size()) {
            playAt(next);
            return;
        }
        releasePlayer();
        showPlayButton();
        if (listener != null) listener.onStopped(finished);
    }

    private void reportError(Exception error) {
        releasePlayer();
        showPlayButton();
        if (listener != null) listener.onJcpError(error);
    }

    private void showPauseButton() {
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    private static JcStatus status() {
        boolean known = mediaPlayer != null && prepared;
        return new JcStatus(currentAudio, known ? mediaPlayer.getDuration() : 0, known ? mediaPlayer.getCurrentPosition() : 0);
    }

    private static void releasePlayer() {
        mainHandler.removeCallbacks(timeTicker);
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
        paused = false;
    }
}
