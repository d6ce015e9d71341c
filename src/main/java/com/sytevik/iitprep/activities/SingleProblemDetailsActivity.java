/*
 * Shows one problem fetched from the server by its id: the question text and image and, once the
 * problem is answered, the answer text, image and an audio clip the user can play, pause and seek.
 * onCreate reads the id from the intent extras and calls getData, whose Volley callback fills the
 * views; when an audio path is present it calls play, which prepares a MediaPlayer asynchronously.
 * The play/pause tap, the seek bar listener set in initControl and the once-a-second progress loop
 * all share the mediaPlayer field, the audioReady flag and the handler. When a clip ends, the
 * player is rebuilt so it can be replayed; onDestroy releases it and cancels pending progress
 * updates.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SingleProblemDetailsActivity extends BaseActivity implements SeekBar.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {

    private static final int REQUEST_CODE_READ_EXTERNAL_PERMISSION = 2;
    private static final int UPDATE_AUDIO_PROGRESS_BAR = 3;

    /**
     * A second player, separate from mediaPlayer; only initAudioPlayer and stopCurrentPlayAudio
     * touch it.
     */
    private MediaPlayer audioPlayer = null;
    private Uri audioFileUri = null;
    private Handler audioProgressHandler = null;
    private Thread updateAudioPalyerProgressThread = null;

    private TextView tv_page_title;


    private boolean audioIsPlaying = false;
    private static final int REQUEST_CODE_SELECT_AUDIO_FILE = 1;
    public static final String TAG_PLAY_AUDIO = "PLAY_AUDIO";
    private int problem_id;

    /**
     * After getData this holds the full URL of the answer audio; play() and the rebuild in
     * onCompletion both read it.
     */
    private String pr_audio = "";
    /**
     * The player for the answer audio. Only initControl creates it, and it is null before the
     * first play() and after onDestroy, so every user of it checks for null.
     */
    MediaPlayer mediaPlayer = null;
    private SeekBar play_audio_progressbar;
    /**
     * Set in onPrepared from the clip duration; onTouch uses it to turn seek bar progress into a
     * position.
     */
    private int mediaFileLengthInMilliseconds;
    /**
     * Created when the activity is built, so progress Runnables run on the UI thread, and
     * onDestroy can cancel them all through this one handler.
     */
    private final Handler handler = new Handler();
    private ImageView iv_play_pause;
    TextView replyButton;
    ImageView editButton;
    private LinearLayout linearAnswer;
    private ImageView imgAs;
    private ImageView imgQs;
    private TextView txtAnswer_text;
    private TextView txtQuestion_text;
    /**
     * True only once onPrepared has run (onResume also sets it); onClick will not start playback
     * until then.
     */
    private boolean audioReady = false;
    RelativeLayout audioLayout;
    TextView startTimeText, endTimeText;
    private BMPrefs bmPrefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setup step shares this try, so an exception in any of them is only logged and
        // leaves the screen partly set up.
        try {
            setContentView(R.layout.activity_single_problem_details);

            setUpNavigation(this);
            bmPrefs = new BMPrefs(this);

            replyButton = findViewById(R.id.btnReply);
            replyButton.setOnClickListener(this);

            audioLayout = findViewById(R.id.ll_audio);

            tv_page_title = (TextView) findViewById(R.id.tv_page_title);
            txtQuestion_text = findViewById(R.id.txtQuestion_text);
            txtAnswer_text = findViewById(R.id.txtAnswer_text);
            imgQs = findViewById(R.id.imgQs);
            imgAs = findViewById(R.id.imgAs);
            linearAnswer = findViewById(R.id.linearAnswer);
            editButton = findViewById(R.id.iv_edit);
            // Only a commander sees the edit button; the same preference also chooses the request
            // path in getData.
            if (bmPrefs.getIsCommander()) {
                editButton.setVisibility(View.VISIBLE);
            } else{
                editButton.setVisibility(View.GONE);
            }
            editButton.setOnClickListener(this);

            iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);

            startTimeText = findViewById(R.id.tv_start_time);
            endTimeText = findViewById(R.id.tv_end_time);

            iv_play_pause.setOnClickListener(this);
            play_audio_progressbar = (SeekBar) findViewById(R.id.play_audio_progressbar);
            play_audio_progressbar.getProgressDrawable().setColorFilter(Color.parseColor("#333333"),
                    android.graphics.PorterDuff.Mode.SRC_IN);


            // Without extras problem_id stays 0, so the title reads "Problem ID 0" and the request
            // goes to problem 0.
            Bundle mBundleData = getIntent().getExtras();
            if (mBundleData != null) {
                problem_id = mBundleData.getInt("problem_id");
                // The reply button is shown only when the screen was opened with a
                // notification (the "isNotification" extra) and the user is a commander. Otherwise it keeps its
                // layout visibility.
                if (mBundleData.containsKey("isNotification") && bmPrefs.getIsCommander()) {
                    replyButton.setVisibility(View.VISIBLE);
                }
            }

            tv_page_title.setText("Problem ID " + problem_id);
            // Called last because its callback writes to all the views found above.
            getData();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }


    private void getData() {
        try {
            // The dialog is dismissed as the callback's first step, whether the request failed or
            // not.
            final ProgressDialog progressDialog = new ProgressDialog(SingleProblemDetailsActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            // A commander asks for the details path: for id 42 that is
            // "battalion/problems/42/details", otherwise "battalion/problems/42".
            NetworkClientVolley.get(SingleProblemDetailsActivity.this, "battalion/problems/" + problem_id + (bmPrefs.getIsCommander() ? "/details": ""),
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isError, Object response) {
                            try {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (!isError && response != null) {
                                    try {

                                        // Every field starts empty, so a key that is missing or
                                        // JSON null leaves the matching view untouched or hidden.
                                        String problem = "";
                                        String problem_image = "";

                                        String status = "";
                                        String pr_text = "";
                                        String pr_image = "";

                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        // With no "data" object all values stay empty: the
                                        // question text keeps its layout text and the answer block
                                        // is hidden below.
                                        if (!jsonObject.isNull("data")) {

                                            JSONObject obj = jsonObject.getJSONObject("data");

                                            if (!obj.isNull("problem")) {
                                                problem = obj.getString("problem");
                                            }

                                            if (!obj.isNull("problem_image")) {
                                                problem_image = obj.optString("problem_image");
                                            }
                                            if (!obj.isNull("status")) {
                                                status = obj.getString("status");
                                            }

                                            if (!obj.isNull("pr_text")) {
                                                pr_text = obj.getString("pr_text");
                                            }

                                            // The answer image and audio are read only for status
                                            // "Answered", in any letter case. For any other status
                                            // pr_image stays empty and the audio layout keeps its
                                            // layout visibility.
                                            if (status.equalsIgnoreCase("Answered")) {

                                                if (!obj.isNull("pr_image")) {
                                                    pr_image = obj.getString("pr_image");
                                                }


                                                if (!obj.isNull("pr_audio")) {
                                                    pr_audio = "";
                                                    pr_audio = obj.getString("pr_audio");
                                                    if (!pr_audio.equalsIgnoreCase("")) {

                                                        audioLayout.setVisibility(View.GONE);
                                                        // The stored path is relative, so the storage base
                                                        // URL is put in front; play() hands this full URL
                                                        // straight to setDataSource.
                                                        pr_audio = "https://storage.googleapis.com/app-bucket/" + pr_audio;
                                                        audioLayout.setVisibility(View.VISIBLE);
                                                        // This only prepares the clip; playback waits for a
                                                        // tap on the play button.
                                                        play();

                                                    } else {
                                                        audioLayout.setVisibility(View.GONE);
                                                    }

                                                } else {
                                                    audioLayout.setVisibility(View.GONE);
                                                }
                                            }


                                        }

                                        txtQuestion_text.setVisibility(View.VISIBLE);
                                        txtAnswer_text.setVisibility(View.VISIBLE);
                                        // The problem text is HTML markup, rendered into styled
                                        // text for the view.
                                        if (!problem.equalsIgnoreCase("")) {
                                            Spanned result = Html.fromHtml(problem);
                                            txtQuestion_text.setText(result);
                                        }

                                        // The image path is relative, like the audio path, and
                                        // gets the same storage base URL.
                                        if (!TextUtils.isEmpty(problem_image)) {
                                            Picasso.with(SingleProblemDetailsActivity.this)
                                                    .load("https://storage.googleapis.com/app-bucket/" + problem_image)
                                                    .into(imgQs);
                                        }


                                        // The literal text "null" counts as no answer, just like
                                        // an empty string.
                                        if (!pr_text.equals("null") && !TextUtils.isEmpty(pr_text)) {

                                            linearAnswer.setVisibility(View.VISIBLE);

                                            Spanned result1 = Html.fromHtml(pr_text);
                                            txtAnswer_text.setText(result1);
                                            if (!TextUtils.isEmpty(pr_image)) {
                                                Picasso.with(SingleProblemDetailsActivity.this)
                                                        .load("https://storage.googleapis.com/app-bucket/" + pr_image)
                                                        .into(imgAs);
                                            }
                                            // A declined answer hides the edit button, but only
                                            // when answer text is present.
                                            if (status.equalsIgnoreCase("Declined")) {

                                                editButton.setVisibility(View.GONE);
                                            }
                                        } else {
                                            linearAnswer.setVisibility(View.GONE);
                                        }


                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }

                    }, false);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    /**
     * Both durations are cut to whole seconds before dividing, e.g. 30,500 ms of 120,000 ms gives
     * 30 / 120 * 100 = 25.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        try {
            long currentSeconds = (int) (currentDuration / 1000);
            long totalSeconds = (int) (totalDuration / 1000);

            // calculating percentage
            percentage = (((double) currentSeconds) / totalSeconds) * 100;
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // return percentage
        return percentage.intValue();
    }


    /**
     * Builds the player only when none exists, so repeated calls keep the first source. prepare()
     * is synchronous and blocks until the stream is ready, and only an IOException is caught and
     * logged.
     */
    private void initAudioPlayer(String audioFileUri_str_path) {
        try {
            if (audioPlayer == null) {

                audioPlayer = new MediaPlayer();

                audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                audioPlayer.setDataSource("https://storage.googleapis.com/app-bucket/" + audioFileUri_str_path);
                audioPlayer.prepare();

            }
        } catch (IOException e) {
            Log.e(TAG_PLAY_AUDIO, e.getMessage(), e);
        }
    }


    /**
     * Each call creates a new MediaPlayer and overwrites the field. The seek bar counts whole
     * seconds, because onPrepared sets its maximum to the duration divided by 1000.
     */
    private void initControl() {
        try {
            mediaPlayer = new MediaPlayer();

            play_audio_progressbar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            try {
                                int progress = seekBar.getProgress();
                                Log.d("Tag", String.valueOf(progress));
                                // progress is in seconds
                                int positionInMillis = progress * 1000;
                                startTimeText.setText(getTimeFromMillis(positionInMillis));
                                mediaPlayer.seekTo(positionInMillis);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            seekBar.setProgress(progress);
                        }
                    });
            // These route completion and buffering events back to this activity's onCompletion and
            // onBufferingUpdate.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Does nothing unless a player exists and is playing, so onPause is harmless before audio
     * loads or while paused.
     */
    private void pause() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    iv_play_pause.setImageResource(R.drawable.play_icon_black);
                    mediaPlayer.pause();
                    audioIsPlaying = false;
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private void play() {
        try {

            audioReady = false;
            // This replaces mediaPlayer with a fresh, idle player, which is why setDataSource can
            // be called on it here.
            initControl();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(pr_audio);
            // prepareAsync returns at once; the duration, labels and audioReady are set later in
            // onPrepared.
            mediaPlayer.prepareAsync();

            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            try {
                                // The maximum is in whole seconds: a 95,400 ms clip gives a
                                // maximum of 95 and an end label of "00:01:35".
                                play_audio_progressbar.setMax(mediaPlayer.getDuration()/1000);
                                endTimeText.setText(getTimeFromMillis((long) mediaPlayer.getDuration()));
                                audioReady = true;

                                mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Moves the seek bar to the current position in seconds and, while the player is playing,
     * posts itself again one second later. Once the player has stopped or paused, the next run
     * posts nothing more, so the loop ends on its own.
     */
    private void primarySeekBarProgressUpdater() {
        try {
            if (mediaPlayer != null) {
                final long position = (long)mediaPlayer.getCurrentPosition();

                play_audio_progressbar.setProgress((int) (position / 1000));

                if (mediaPlayer.isPlaying()) {
                    // The Runnable shows the position read when it was posted, then calls this
                    // method again to read a fresh one.
                    Runnable notification = new Runnable() {
                        public void run() {

                            if (mediaPlayer.isPlaying()) {
                                startTimeText.setText(getTimeFromMillis(position));
                            }

                            primarySeekBarProgressUpdater();
                        }
                    };
                    handler.postDelayed(notification, 1000);
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) view;
                // The length is split into hundredths and multiplied by the progress, e.g. a
                // 200,000 ms clip at progress 50 gives 2,000 * 50 = 100,000 ms.
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the seek bar go on handling the touch itself.
        return false;
    }

    private void stopCurrentPlayAudio() {
        try {
            // The second player is stopped and released only while it is playing; otherwise it is
            // left as it is.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    public String getTimeFromMillis(long millis){
        try{

            // Minutes and seconds are taken as what is left after whole hours and whole minutes:
            // 3,725,000 ms gives "01:02:05". Hours are not wrapped at 24.
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

            return hms;
        } catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        try {
            // Nothing happens until play() has created and prepared a player. A tap while playing
            // pauses; otherwise it starts playback and the progress loop.
            if (v == iv_play_pause) {

                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying() && audioReady) {

                        audioReady = true;
                        iv_play_pause.setImageResource(R.drawable.pause_icon_black);
                        mediaPlayer.start();
                        // Updating progress bar
                        primarySeekBarProgressUpdater();
                        audioIsPlaying = true;
                    } else {
                        pause();
                    }
                }
            } else if(v == editButton || v == replyButton) {
                // The edit and reply buttons both open the response screen, passing the same
                // problem id.
                Intent intent = new Intent(this, RespondProblemActivity.class);
                intent.putExtra("problem_id", problem_id);
                startActivity(intent);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * After playback ends, the player is reset, released and dropped, and play() prepares a fresh one from
     * the same pr_audio. This lets the play button start the clip again from the beginning. The
     * field must be set to null before play(), because initControl assigns the new instance.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        try {
            if (mediaPlayer != null) {

                iv_play_pause.setImageResource(R.drawable.play_icon_black);
                audioIsPlaying = false;
                // Puts the bar and start label back at zero before the old player is torn down.
                play_audio_progressbar.setProgress(0);
                startTimeText.setText("00:00:00");
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                // play() only prepares the new player, so the button shows play and the user must
                // tap again to hear the clip.
                play();
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releases the player and puts the icon and flags back to their idle values.
            handler.removeCallbacksAndMessages(null);
            // Clearing audioReady with the player means a later onClick, which checks for null,
            // cannot act on a released player.
            if (mediaPlayer != null) {
                audioReady = false;
                iv_play_pause.setImageResource(R.drawable.play_icon_black);
                mediaPlayer.release();
                mediaPlayer = null;
                audioIsPlaying = false;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the playback position, so onResume can carry on from the same point.
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Whenever a player exists, playback starts here and audioReady is forced true, so a
            // clip comes back playing after the user returns from another screen. On first launch
            // the player is usually still null, because getData's callback has not run yet.
            if (mediaPlayer != null) {

                audioReady = true;
                iv_play_pause.setImageResource(R.drawable.pause_icon_black);
                mediaPlayer.start();
                // Updating progress bar
                primarySeekBarProgressUpdater();
                audioIsPlaying = true;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

}
