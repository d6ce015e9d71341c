/*
 * Displays one doubt fetched by its id: the asked text and image, any reply text, image and audio,
 * and an optional linked multiple-choice question with its options, answer and explanation.
 * onCreate reads the doubt_id and status extras, binds every view and calls getSingleDoubt, whose
 * response callback fills the views. When the reply has audio, the callback stores its URL in
 * pr_audio and calls play(), which prepares mediaPlayer asynchronously. The play button, the seek
 * bar listeners, primarySeekBarProgressUpdater and the lifecycle methods then drive that one
 * player through shared fields such as audioReady and audioIsPlaying. For an "Unpaid" status the
 * screen also offers re-asking, which posts to the server and moves to a success screen.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Registers itself as the click listener of the play/pause icon and as the completion and
 * buffering listener of mediaPlayer; onTouch maps a seek bar's progress to a playback position.
 */
public class SingleDoubtActivity extends BaseActivity implements
        View.OnTouchListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {

    /**
     * Read from the "doubt_id" extra; it is sent to both endpoints and shown in the page title.
     */
    private int doubt_id;
    private TextView tv_page_title;
    private MathView txtQuestion, txtAnswer;
    private TextView txtQuestion_text, txtAnswer_text;
    private ImageView imgQs, imgAs;
    private CardView cardSingleDoubt;
    private OpenSansRegularTextView btnReask;
    /**
     * Taken from the response's has_latex flag; each text block is rendered in its MathView when
     * true and in its plain TextView as HTML when false.
     */
    boolean hasLatex=false;
    private LinearLayout linearAnswer, linearReAsk;
    /**
     * The "status" extra; it is sent as the "type" parameter when fetching and decides whether the
     * re-ask row is shown.
     */
    private String status;
    private BMPrefs bmPrefs;

    private LinearLayout lnl_optiona, lnl_optionb, lnl_optionc, lnl_optiond;
    private MathView txt_optiona, txt_optionb, txt_optionc, txt_optiond;
    private TextView txt_optiona_text, txt_optionb_text, txt_optionc_text, txt_optiond_text;
    TextView answerText;
    MathView explanationMath;
    TextView explanationText;
    LinearLayout questionLayout;
    RelativeLayout audioLayout;
    TextView startTimeText, endTimeText;
    private MathView txt_question_english,txt_question_hindi;
    private TextView txt_question_english_text,txt_question_hindi_text;
    private ImageView img_question,img_explanation;
    private ImageView iv_play_pause;
    private SeekBar play_audio_progressbar;
    /**
     * Duration taken from mediaPlayer once preparation finishes; onTouch divides it into
     * hundredths.
     */
    private int mediaFileLengthInMilliseconds;
    private Uri audioFileUri = null;
    /**
     * Separate from mediaPlayer: only initAudioPlayer creates this player and only
     * stopCurrentPlayAudio releases it.
     */
    private MediaPlayer audioPlayer = null;
    private Handler audioProgressHandler = null;
    private Thread updateAudioPalyerProgressThread = null;
    private boolean audioIsPlaying=false;

    private static final int UPDATE_AUDIO_PROGRESS_BAR = 3;
    private static final int REQUEST_CODE_SELECT_AUDIO_FILE = 1;
    private static final int REQUEST_CODE_READ_EXTERNAL_PERMISSION = 2;

    public static final String TAG_PLAY_AUDIO = "PLAY_AUDIO";

    /**
     * Wraps the given text in an HTML page whose style loads the OpenSans SemiBold font from the
     * app assets and sets small, dark gray body text.
     */
    private String getGrayColoredString(String text){
        String htmlString = "<html><head><style type=\"text/css\">" +
                "@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}"+
                "body{font-family: MyFont; font-size: small;" +
                " color: #333;}" +
                "</style></head>" +
                "<body>" +
                text +
                "</body></html>";
        return htmlString;
    }

    /**
     * MathJax setup passed to each MathView before its text is set: output scaled to 80 percent
     * with automatic line breaking.
     */
    public String config =
            "MathJax.Hub.Config({ \"HTML-CSS\": {scale:80,linebreaks: {automatic: true}} });";



    /**
     * Posts the doubt id and status to "doubts/getdoubt" behind a progress dialog and fills the
     * screen from the JSON "data" object in the callback. Any exception while parsing or filling
     * is printed and ends the filling, so the views that were already set keep their values.
     */
    private void getSingleDoubt(){
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            // The id is sent as a string; concatenating with "" turns 42 into "42".
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("type", status);
            parameters.put("doubt_id", "" + doubt_id);
            NetworkClientVolley.post(this, "doubts/getdoubt", parameters, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object result) {
                    try {
                        // The dialog is dismissed before the error check, so it closes whether or
                        // not the call failed.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        if (!isError && result != null) {
                            try {
                                String doubtStr = null, imageStr = null, drText = null, drImage = null;
                                JSONObject jsonObject = new JSONObject(result.toString());
                                JSONObject question = null;
                                // With a null or missing "data" every local string stays null and
                                // question stays null, so only the latex/plain visibility switch
                                // and the card reveal below take effect.
                                if(!jsonObject.isNull("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // optBoolean returns false when the key is missing, which
                                    // selects the plain TextView path.
                                    hasLatex = data.optBoolean("has_latex");
                                    if (!data.isNull("doubt")) {
                                        doubtStr = data.getString("doubt");
                                    }
                                    if (!data.isNull("doubt_image")) {
                                        imageStr = data.optString("doubt_image");
                                    }
                                    if (!data.isNull("dr_text")) {
                                        drText = data.getString("dr_text");
                                    }
                                    if (!data.isNull("dr_image")) {
                                        drImage = data.getString("dr_image");
                                    }

                                    // A missing, null or empty "dr_audio" hides the audio row; any
                                    // other value becomes a full URL and starts preparation.
                                    if (!data.isNull("dr_audio")) {
                                        pr_audio="";
                                        pr_audio = data.getString("dr_audio");
                                        if (!pr_audio.equalsIgnoreCase("")) {
                                            audioLayout.setVisibility(View.GONE);
                                            // The stored value is a path relative to the storage
                                            // bucket, so the fixed base URL is prefixed here and
                                            // play() uses pr_audio as the complete data source.
                                            pr_audio = "https://storage.googleapis.com/iitprep_v1/" + pr_audio;
                                            audioLayout.setVisibility(View.VISIBLE);
                                            // play() only prepares the player; playback waits for
                                            // a tap on the play icon after onPrepared sets
                                            // audioReady.
                                            play();
                                        } else {
                                            audioLayout.setVisibility(View.GONE);
                                        }
                                    }else{
                                        audioLayout.setVisibility(View.GONE);
                                    }
                                    // The question block is shown only when the doubt links to a
                                    // question; otherwise question stays null and the whole block
                                    // below is skipped.
                                    if(!data.isNull("question")) {
                                        questionLayout.setVisibility(View.VISIBLE);
                                        question = data.getJSONObject("question");
                                    }else{
                                        questionLayout.setVisibility(View.GONE);
                                    }
                                }

                                // Only the views for the chosen mode are made visible here; the
                                // other mode's views keep whatever visibility the layout gave
                                // them.
                                if(hasLatex) {
                                    txtQuestion.setVisibility(View.VISIBLE);
                                    txtAnswer.setVisibility(View.VISIBLE);
                                }else{
                                    txtQuestion_text.setVisibility(View.VISIBLE);
                                    txtAnswer_text.setVisibility(View.VISIBLE);
                                }
                                if (doubtStr != null) {
                                    if(hasLatex) {
                                        txtQuestion.config(config);
                                        txtQuestion.setText(doubtStr);
                                    }else{
                                        txtQuestion_text.setText(Html.fromHtml(doubtStr));
                                    }
                                }
                                // An image path that is null or empty loads nothing, leaving imgQs
                                // as laid out.
                                if (imageStr != null && !TextUtils.isEmpty(imageStr)) {
                                    Picasso.with(SingleDoubtActivity.this)
                                            .load("https://storage.googleapis.com/iitprep_v1/" + imageStr)
                                            .into(imgQs);
                                }
                                // Besides null and empty, the literal string "null" counts as no
                                // reply, so the answer section is hidden for it too.
                                if (drText != null && !drText.equals("null") && !TextUtils.isEmpty(drText)) {
                                    linearAnswer.setVisibility(View.VISIBLE);
                                    if(hasLatex) {
                                        txtAnswer.config(config);
                                        txtAnswer.setText(drText);
                                    }else{
                                        txtAnswer_text.setText(Html.fromHtml(drText));
                                    }
                                    // The reply image is only loaded when reply text exists,
                                    // because it sits inside the same branch.
                                    if (drImage != null && !TextUtils.isEmpty(drImage)) {
                                        Picasso.with(SingleDoubtActivity.this)
                                                .load("https://storage.googleapis.com/iitprep_v1/" + drImage)
                                                .into(imgAs);
                                    }
                                }else{
                                    linearAnswer.setVisibility(View.GONE);
                                }
                                // The card is hidden in onCreate and is only revealed after the
                                // response has been applied.
                                cardSingleDoubt.setVisibility(View.VISIBLE);

                                // Each group of question views comes as a MathView and TextView
                                // pair, and this branch shows one member of every pair and hides
                                // the other according to hasLatex.
                                if (question != null) {
                                    if(hasLatex){
                                        txt_question_english.setVisibility(View.VISIBLE);
                                        txt_question_hindi.setVisibility(View.VISIBLE);
                                        txt_optiona.setVisibility(View.VISIBLE);
                                        txt_optionb.setVisibility(View.VISIBLE);
                                        txt_optionc.setVisibility(View.VISIBLE);
                                        txt_optiond.setVisibility(View.VISIBLE);
                                        explanationMath.setVisibility(View.VISIBLE);
                                        txt_question_english_text.setVisibility(View.GONE);
                                        txt_question_hindi_text.setVisibility(View.GONE);
                                        txt_optiona_text.setVisibility(View.GONE);
                                        txt_optionb_text.setVisibility(View.GONE);
                                        txt_optionc_text.setVisibility(View.GONE);
                                        txt_optiond_text.setVisibility(View.GONE);
                                        explanationText.setVisibility(View.GONE);
                                    }else{
                                        txt_question_english_text.setVisibility(View.VISIBLE);
                                        txt_question_hindi_text.setVisibility(View.VISIBLE);
                                        txt_optiona_text.setVisibility(View.VISIBLE);
                                        txt_optionb_text.setVisibility(View.VISIBLE);
                                        txt_optionc_text.setVisibility(View.VISIBLE);
                                        txt_optiond_text.setVisibility(View.VISIBLE);
                                        explanationText.setVisibility(View.VISIBLE);
                                        txt_question_english.setVisibility(View.GONE);
                                        txt_question_hindi.setVisibility(View.GONE);
                                        txt_optiona.setVisibility(View.GONE);
                                        txt_optionb.setVisibility(View.GONE);
                                        txt_optionc.setVisibility(View.GONE);
                                        txt_optiond.setVisibility(View.GONE);
                                        explanationMath.setVisibility(View.GONE);
                                    }
                                    // A null English text hides both views of the pair, whichever
                                    // mode is active.
                                    if (question.isNull("question_english")) {
                                        txt_question_english.setVisibility(View.GONE);
                                        txt_question_english_text.setVisibility(View.GONE);
                                    } else {
                                        if (hasLatex) {
                                            txt_question_english.config(config);
                                            txt_question_english.setText(question.getString("question_english"));
                                        } else {
                                            txt_question_english_text.setText(Html.fromHtml(question.getString("question_english")));
                                        }
                                    }

                                    // Only the MathView is hidden here, so in plain mode the Hindi
                                    // TextView stays visible but keeps no text from this response.
                                    if (question.isNull("question_hindi")) {
                                        txt_question_hindi.setVisibility(View.GONE);
                                    } else {
                                        if (hasLatex) {
                                            txt_question_hindi.config(config);
                                            txt_question_hindi.setText(question.getString("question_hindi"));
                                        } else {
                                            txt_question_hindi_text.setText(Html.fromHtml(question.getString("question_hindi")));
                                        }
                                    }

                                    // Question images are stored as bucket paths, so the same base
                                    // URL is prefixed before Picasso loads them.
                                    if (question.isNull("question_media")) {
                                        img_question.setVisibility(View.GONE);
                                    } else {
                                        img_question.setVisibility(View.VISIBLE);
                                        Picasso.with(SingleDoubtActivity.this).load("https://storage.googleapis.com/iitprep_v1/" + question.getString("question_media")).into(img_question);
                                    }

                                    // getString throws for a missing option key, and the catch
                                    // below then stops filling the answer and explanation.
                                    if(hasLatex) {
                                        txt_optiona.config(config);
                                        txt_optiona.setText(question.getString("option_a"));
                                        txt_optionb.config(config);
                                        txt_optionb.setText(question.getString("option_b"));
                                        txt_optionc.config(config);
                                        txt_optionc.setText(question.getString("option_c"));
                                        txt_optiond.config(config);
                                        txt_optiond.setText(question.getString("option_d"));
                                    }else{
                                        txt_optiona_text.setText(Html.fromHtml(question.getString("option_a")));
                                        txt_optionb_text.setText(Html.fromHtml(question.getString("option_b")));
                                        txt_optionc_text.setText(Html.fromHtml(question.getString("option_c")));
                                        txt_optiond_text.setText(Html.fromHtml(question.getString("option_d")));
                                    }
                                    // The answer value is placed after the localized prefix with a
                                    // trailing period, e.g. prefix "The answer is " and answer "B"
                                    // gives "The answer is B.".
                                    answerText.setText(getString(R.string.the_answer_is) + question.getString("answer") + ".");

                                    // Unlike question_media, a null explanation_media leaves
                                    // img_explanation at its layout visibility instead of hiding
                                    // it.
                                    if (!question.isNull("explanation_media")) {
                                        img_explanation.setVisibility(View.VISIBLE);
                                        Picasso.with(SingleDoubtActivity.this).load("https://storage.googleapis.com/iitprep_v1/" + question.getString("explanation_media")).into(img_explanation);
                                    }

                                    // A missing explanation hides both explanation views,
                                    // overriding the visibility set by the mode switch above.
                                    if (!question.isNull("explanation")) {
                                        if (hasLatex) {
                                            explanationMath.config(config);
                                            explanationMath.setText(question.getString("explanation"));
                                        } else {
                                            explanationText.setText(Html.fromHtml(question.getString("explanation")));
                                        }
                                    }else{
                                        explanationMath.setVisibility(View.GONE);
                                        explanationText.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_single_doubt);

            setUpNavigation(this);

            // Without extras, doubt_id stays 0 and status stays null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                doubt_id = bundle.getInt("doubt_id");
                status = bundle.getString("status");
            }

            audioLayout = findViewById(R.id.ll_audio);
            tv_page_title = (TextView) findViewById(R.id.tv_page_title);
            txtQuestion = (MathView) findViewById(R.id.txtQuestion);
            txtAnswer = (MathView) findViewById(R.id.txtAnswer);
            txtQuestion_text = (TextView) findViewById(R.id.txtQuestion_text);
            txtAnswer_text = (TextView) findViewById(R.id.txtAnswer_text);
            imgQs = (ImageView) findViewById(R.id.imgQs);
            imgAs = (ImageView) findViewById(R.id.imgAs);
            btnReask = (OpenSansRegularTextView) findViewById(R.id.btnReask);
            cardSingleDoubt = (CardView) findViewById(R.id.cardSingleDoubt);
            linearAnswer = (LinearLayout) findViewById(R.id.linearAnswer);
            linearReAsk = (LinearLayout) findViewById(R.id.linearReAsk);

            // bmPrefs is only created on this branch, and the re-ask button that reads it is only
            // shown here.
            if(status.equalsIgnoreCase("Unpaid")) {
                bmPrefs = new BMPrefs(SingleDoubtActivity.this);
                linearReAsk.setVisibility(View.VISIBLE);
            }else{
                linearReAsk.setVisibility(View.GONE);
            }

            LinearLayout lnl_answer= (LinearLayout) findViewById(R.id.lnl_answer);
            LinearLayout lnl_option_val= (LinearLayout) findViewById(R.id.lnl_option_val);
            answerText = (TextView) findViewById(R.id.txt_option_val);
            explanationMath = (MathView) findViewById(R.id.txt_explanation);
            explanationText = (TextView) findViewById(R.id.txt_explanation_text);
            questionLayout = findViewById(R.id.ll_question);

            txt_question_english= findViewById(R.id.txt_question_english);
            txt_question_hindi= findViewById(R.id.txt_question_hindi);
            txt_question_english_text= findViewById(R.id.txt_question_english_text);
            txt_question_hindi_text= findViewById(R.id.txt_question_hindi_text);
            img_question = findViewById(R.id.img_question);
            img_explanation = findViewById(R.id.img_explanation);

            lnl_optiona = (LinearLayout) findViewById(R.id.lnl_optiona);
            lnl_optionb = (LinearLayout) findViewById(R.id.lnl_optionb);
            lnl_optionc = (LinearLayout) findViewById(R.id.lnl_optionc);
            lnl_optiond = (LinearLayout) findViewById(R.id.lnl_optiond);

            txt_optiona = (MathView) findViewById(R.id.txt_optiona);
            txt_optionb = (MathView) findViewById(R.id.txt_optionb);
            txt_optionc = (MathView) findViewById(R.id.txt_optionc);
            txt_optiond = (MathView) findViewById(R.id.txt_optiond);
            txt_optiona_text = (TextView) findViewById(R.id.txt_optiona_text);
            txt_optionb_text = (TextView) findViewById(R.id.txt_optionb_text);
            txt_optionc_text= (TextView) findViewById(R.id.txt_optionc_text);
            txt_optiond_text= (TextView) findViewById(R.id.txt_optiond_text);

            // Kept hidden until getSingleDoubt's callback has filled it, so an empty card is not
            // shown while loading.
            cardSingleDoubt.setVisibility(View.GONE);
            tv_page_title.setText(getResources().getString(R.string.doubt_id) + " " + doubt_id);
            // The fetch starts before the audio views below are bound; the callback uses those
            // views when audio is present.
            getSingleDoubt();

            btnReask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Re-asking needs the stored doubts start time to be set (above 0) and
                        // already passed; otherwise the coming-soon dialog is shown instead.
                        if (Calendar.getInstance().getTimeInMillis() > bmPrefs.getDoubtsStartTime() && bmPrefs.getDoubtsStartTime()>0) {
                            // The stored open flag is checked next; when it is false a message
                            // about weekends, holidays or faculty availability is shown.
                            if (bmPrefs.getIsDoubtsOpen()) {
                                // Any subscription type other than empty or "Basic" (compared
                                // ignoring case) is allowed to re-ask; the rest get a purchase
                                // prompt.
                                if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("") && !bmPrefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                                    reAskDoubt();
                                } else {
                                    Toast.makeText(SingleDoubtActivity.this, "You have to purchase Regular Package to Ask Doubts", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SingleDoubtActivity.this, "Doubt resolution is not available on weekends and public holidays OR if faculty is not available.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showComingSoonDialog(SingleDoubtActivity.this, "doubts");
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });


            iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);
            startTimeText = (TextView)findViewById(R.id.tv_start_time);
            endTimeText = (TextView)findViewById(R.id.tv_end_time);
            play_audio_progressbar = (SeekBar)findViewById(R.id.play_audio_progressbar);
            // Tints the seek bar's progress drawable dark gray using SRC_IN, which keeps the
            // drawable's shape and replaces its colour.
            play_audio_progressbar.getProgressDrawable().setColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.SRC_IN);


            // The play icon uses the activity's own onClick, which checks the view and toggles
            // mediaPlayer.
            iv_play_pause.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates and synchronously prepares audioPlayer only when it does not exist yet, using the
     * given path after the bucket base URL. An IOException is logged under TAG_PLAY_AUDIO and
     * leaves audioPlayer created but unprepared.
     */
    private void initAudioPlayer(String pr_audio) {

        try {
            if (audioPlayer == null) {

                audioPlayer = new MediaPlayer();
                audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                audioPlayer.setDataSource("https://storage.googleapis.com/iitprep_v1/" + pr_audio);
                audioPlayer.prepare();
            }
        } catch (IOException ex) {
            Log.e(TAG_PLAY_AUDIO, ex.getMessage(), ex);
        }
    }

    // 初始化
    private void initControl() {
        // Attaches the seek bar listener and this activity's completion and buffering listeners to
        // mediaPlayer, so it must run after play() has ensured mediaPlayer exists.
        try {
            // 设置滑动监听
            play_audio_progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is measured in whole seconds because onPrepared sets the maximum to
                    // the duration divided by 1000.
                    seekBar.setProgress(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // Seeking happens only when the user lets go, converting seconds back to
                        // milliseconds, e.g. progress 75 gives 75000 ms and "00:01:15".
                        int progress = seekBar.getProgress();
                        Log.d("Tag", String.valueOf(progress));
                        startTimeText.setText(getTimeFromMillis(progress * 1000));
                        int currentPositionInMillis = progress * 1000;
                        mediaPlayer.seekTo(currentPositionInMillis);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    MediaPlayer mediaPlayer = null;
    private final Handler handler = new Handler();
    private boolean audioReady = false;
    private String dr_audio = "";
    private String pr_audio = "";
    // 暂停
    private void pause() {
        // Switches the icon back to play and pauses only when the player exists and is playing; in
        // any other state nothing changes.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                iv_play_pause.setImageResource(R.drawable.play_icon_black);
                mediaPlayer.pause();
                audioIsPlaying= false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // 播放
    private void play() {
        try {
            // Cleared first so the play button ignores taps until the new preparation reports
            // success.
            audioReady = false;
            // the player is released on completion, so create it when missing
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            initControl();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // pr_audio must already hold the full URL, which getSingleDoubt builds before calling
            // this.
            mediaPlayer.setDataSource(pr_audio);
            // prepareAsync returns at once and the player cannot start until onPrepared below
            // runs.
            mediaPlayer.prepareAsync();
            // The prepared listener is set after prepareAsync is called; onPrepared is what sets
            // the seek bar range, the end time label and audioReady.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // The seek bar works in seconds, e.g. a 125400 ms clip gives a maximum of
                        // 125.
                        play_audio_progressbar.setMax(mediaPlayer.getDuration() / 1000);
                        endTimeText.setText(getTimeFromMillis(mediaPlayer.getDuration()));
                        audioReady = true;
                        mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Formats a duration as hours, minutes and seconds, each at least two digits, by subtracting
     * the whole larger units. For example 3725000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 -
     * 3720 = 5 seconds, i.e. "01:02:05".
     */
    public String getTimeFromMillis(long millis){
        try {
            return String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Moves the seek bar to mediaPlayer's position in seconds and, while playback continues,
     * schedules itself again one second later. Each scheduled run writes the position read on the
     * previous call into the start label before reading again, so the label trails the seek bar by
     * one tick.
     */
    private void primarySeekBarProgressUpdater() {
        try {
            if(mediaPlayer!=null) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                play_audio_progressbar.setProgress(currentPosition / 1000);
                if (mediaPlayer.isPlaying()) {
                    // The chain ends on its own when the player is no longer playing at the next
                    // tick, so pause and completion need no explicit cancel.
                    Runnable notification = new Runnable() {
                        public void run() {
                            startTimeText.setText(getTimeFromMillis(currentPosition));
                            primarySeekBarProgressUpdater();
                        }
                    };
                    // Uses the handler created on the activity thread, so the view updates run
                    // there.
                    handler.postDelayed(notification, 1000);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Converts both durations to whole seconds before dividing, e.g. 45300 ms of 120000 ms gives
     * 45 / 120 * 100 = 37.5, returned as 37. A total under one second divides by zero in double
     * arithmetic, so no exception occurs: 0/0 gives NaN, returned as 0, and a positive value over
     * 0 gives Infinity, returned as Integer.MAX_VALUE.
     */
    public static int getProgressPercentage(long currentDuration,long totalDuration){
        Double percentage = (double) 0;
        try {
            long currentSeconds = (int) (currentDuration / 1000);
            long totalSeconds = (int) (totalDuration / 1000);

            // calculating percentage
            percentage = (((double)currentSeconds)/totalSeconds)*100;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // return percentage
        return percentage.intValue();
    }
    @Override
    public void onClick(View v) {
        try {
            if(v==iv_play_pause) {
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        // Taps before onPrepared has run are ignored, because starting an
                        // unprepared player is not allowed.
                        if (!audioReady) return;
                        iv_play_pause.setImageResource(R.drawable.pause_icon_black);
                        mediaPlayer.start();
                        // Starts the once-per-second seek bar and label updates, which stop by
                        // themselves once playback stops.
                        primarySeekBarProgressUpdater();
                        audioIsPlaying= true;
                    } else{
                        pause();
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // Treats progress as a percentage of the clip length, e.g. 120000 ms / 100 = 1200
                // ms per step, so progress 30 seeks to 36000 ms. The integer division drops any
                // remainder below 100 ms.
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Returning false lets the seek bar keep handling the touch itself.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (mediaPlayer != null) {
                iv_play_pause.setImageResource(R.drawable.play_icon_black);
                audioIsPlaying = false;
                play_audio_progressbar.setProgress(0);
                startTimeText.setText("00:00:00");
                // The finished player is stopped, reset and dropped, and the seek bar and start
                // label go back to zero.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer = null;
                // play() builds a new player for the same pr_audio, so the clip can be played
                // again once the new preparation completes.
                play();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Posts the doubt id as "unasked_doubt_id" to "doubts/reaskdoubt" and, on success, opens the
     * success screen and closes this one.
     */
    private void reAskDoubt(){
        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("unasked_doubt_id", "" + doubt_id);

            NetworkClientVolley.post(this, "doubts/reaskdoubt", parameters, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object result) {
                    try {
                       if (!isError && result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                // Any non-null "message" in the response counts as success; an
                                // error or a response without it leaves the screen unchanged.
                                if (!jsonObject.isNull("message")) {
                                    linearReAsk.setVisibility(View.GONE);
                                    Intent intent = new Intent(SingleDoubtActivity.this, AskADoubtSuccess.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                       }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops playback when the screen is destroyed and leaves the icon and flags in the
            // stopped state.
            if (mediaPlayer != null) {
                audioReady = false;
                iv_play_pause.setImageResource(R.drawable.play_icon_black);
                mediaPlayer.stop();
                audioIsPlaying = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the screen pauses the audio through the same path as the pause button.
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Whenever a player object exists, returning to the screen starts playback and the
            // progress updates, whether or not the audio was playing before the pause.
            if (mediaPlayer != null) {
                audioReady = true;
                iv_play_pause.setImageResource(R.drawable.pause_icon_black);
                mediaPlayer.start();
                primarySeekBarProgressUpdater();
                audioIsPlaying = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopCurrentPlayAudio() {
        try {
            // The helper player is stopped and released only while it is playing; in any other
            // state it is left as it is.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
