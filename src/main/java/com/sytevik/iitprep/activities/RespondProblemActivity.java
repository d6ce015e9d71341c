/*
 * Lets a user answer one problem loaded from the server by id, either with text plus an optional
 * image and audio clip, or by declining it with a reason. onCreate wires the views, and getData
 * fills the form from the problem details, including any earlier response and its audio. Image
 * picks are base64-encoded into imageArr. Audio is recorded with MediaRecorder or picked and
 * copied to a local file, and pr_audio holds that path or a server URL. respondProblem posts
 * status, text, image and audio, then opens the next screen. A second flow reschedules a linked
 * call: the date picker (id 999) is followed by the time picker (id 111), and the result is posted
 * through callSaveNotes.
 */
package com.sytevik.iitprep.activities;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.facebook.common.internal.ByteStreams;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the remove-audio, play/pause, schedule, edit and view-problem
 * views, telling them apart by identity in onClick. initControl registers the activity as the
 * completion and buffering listener on each new mediaPlayer it creates.
 */
public class RespondProblemActivity extends BaseActivity implements View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {

    private TextView txtQuestion_text;
    private EditText et_problem, et_notes;
    private TextView txtUploadPhoto, txtUploadAudio;
    private ImageView imgQs;
    TextView pageTitle;
    /**
     * Base64 strings of the selected images; onActivityResult rebuilds it for every result, so it
     * only ever holds the latest pick.
     */
    private ArrayList<String> filePath;
    /**
     * Multipart-style map from CommonUtility.createMultipartArray, stored by uploadImages;
     * respondProblem sends only the entry under the key imgdata[0].
     */
    private HashMap<String, String> imageArr;
    private OpenSansRegularTextView btnSubmitProblem, btnDeclineProblem;

    /**
     * Picker state: selectDate fills these before a dialog opens, and onCreateDialog reads them;
     * month is zero-based here, as in Calendar.
     */
    private int day, month, year, hour, minute;
    /**
     * Handles the chosen date: the picker gives a zero-based month, so one is added before
     * showDate writes dd-MM-yyyy into timeText1; for example arg2 = 2 with arg3 = 5 gives "05-03-"
     * followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    // arg1 = year
                    // arg2 = month
                    // arg3 = day
                    showDate(arg1, arg2 + 1, arg3);
                    // Opens the time picker right after the date is set, so the time gets appended
                    // to the date text that showDate just wrote.
                    setDate(111);
                }
            };

    /**
     * Last path segment of the most recently decoded image URI, shown on txtUploadPhoto by
     * uploadImages.
     */
    private String imgName = "";
    private static final int SELECT_PICTURE = 2;
    private static final int TAKE_PICTURE = 1;
    private BMPrefs bmPrefs;
    /**
     * Player touched only by initAudioPlayer and stopCurrentPlayAudio; the play/pause button
     * drives mediaPlayer instead.
     */
    private MediaPlayer audioPlayer = null;
    /**
     * Content URI of a picked audio file; onCompletion passes it back to play, where it takes
     * precedence over pr_audio.
     */
    private Uri audioFileUri = null;
    private Handler audioProgressHandler = null;
    private Thread updateAudioPalyerProgressThread = null;
    private SeekBar play_audio_progressbar;
    private ImageView iv_play_pause;
    private boolean audioIsPlaying = false;
    /**
     * Track length in milliseconds, set once the player is prepared and read by onTouch to turn
     * seek-bar progress into a position.
     */
    private int mediaFileLengthInMilliseconds;
    /**
     * The player behind the play/pause button and the seek bar; initControl replaces it with a new
     * instance each time it runs.
     */
    MediaPlayer mediaPlayer = null;
    private AppCompatSpinner sp_status;
    /**
     * Created with the activity on the main thread, so the progress updates posted through it run
     * where they can touch the views.
     */
    private final Handler handler = new Handler();
    /**
     * Becomes true when a prepare completes and is cleared when playback is reset or removed.
     */
    private boolean audioReady = false;

    //for audio
    private static final int UPDATE_AUDIO_PROGRESS_BAR = 3;
    private static final int REQUEST_CODE_SELECT_AUDIO_FILE = 1;
    private static final int REQUEST_CODE_READ_EXTERNAL_PERMISSION = 2;
    public static final String TAG_PLAY_AUDIO = "PLAY_AUDIO";
    private final int REQ_CODE_PICK_SOUNDFILE = 767;
    /**
     * Taken from the problem_id extra; it stays 0 when the extra is missing, and respondProblem
     * then goes to the problem list instead of a single problem.
     */
    int problemId;
    RelativeLayout problemLayout, scheduleLayout, commandLayout, callLayout, audioLayout;
    TextView problemIdText, problemText, viewProblemText, nameText, timeText1, commandTitleText;
    ImageView profileImage, removeAudioButton, micButton, micStopButton, editButton;
    TextView audioTitle, audioTitleStop, endTimeText, startTimeText;
    MediaRecorder recorder;
    /**
     * Ids read from type_details in getData; call_id is posted when rescheduling, command_id goes
     * to AddCommandActivity and sub_problem_id to SingleProblemDetailsActivity.
     */
    private int call_id, command_id, sub_problem_id;
    View detailsDivider;

    public static final int RequestPermissionCode = 1;

    Random random;
    /**
     * Alphabet of 16 letters used by CreateRandomAudioFileName to build recording file names.
     */
    String randomChars = "ABCDEFGHIJKLMNOP";
    /**
     * Local file path of a recording or copied pick, or the full URL of audio already on the
     * server; empty means no audio, and respondProblem only attaches audio when it is non-empty.
     */
    private String pr_audio = "";
    /**
     * Command details from getData, forwarded unchanged as extras when the edit button opens
     * AddCommandActivity.
     */
    String commandType, commandContent;
    boolean fromEdit;

    /**
     * Base64 of the last audio file read by respondProblem; removing audio in onClick clears it.
     */
    private String audio_base64 = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_respond_problem);
        // Initializing
        try {
            // Delegates shared navigation setup to BaseActivity before any views are looked up.
            setUpNavigation(this);
            bmPrefs = new BMPrefs(this);

            pageTitle = (TextView) findViewById(R.id.tv_page_title);

            pageTitle.setText("Respond To Problem");

            // fromEdit defaults to false, so a caller that passes no extras gets the
            // answer-or-decline layout.
            if (getIntent().getExtras() != null) {
                fromEdit = getIntent().getBooleanExtra("fromEdit", false);
            }

            removeAudioButton = (ImageView) findViewById(R.id.iv_remove_audio);
            removeAudioButton.setOnClickListener(this);

            micButton = findViewById(R.id.iv_mic);
            micStopButton = findViewById(R.id.iv_mic_stop);

            audioTitle = findViewById(R.id.tv_audio_title);
            audioTitleStop = findViewById(R.id.tv_audio_title_stop);
            // The mic and stop icons are shown one at a time; recording swaps them, and the stop
            // handler swaps them back.
            micStopButton.setVisibility(View.GONE);

            random = new Random();
            micButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Recording needs both storage and microphone permission; without them the tap
                    // only asks, so the user must tap again after granting.
                    if (checkPermission()) {

                        // A fresh random name is built for each recording in the external storage
                        // root, for example "KBAPCAudioRecording.mp3", so takes do not overwrite
                        // each other.
                        pr_audio = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                                CreateRandomAudioFileName(5) + "AudioRecording.mp3";

                        // Must run after pr_audio is set, because MediaRecorderReady passes
                        // pr_audio to the recorder as its output file.
                        MediaRecorderReady();

                        // MediaRecorder requires prepare before start; a failure is only logged,
                        // and the UI still switches to the recording state.
                        try {
                            recorder.prepare();
                            recorder.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        micButton.setVisibility(View.GONE);
                        micStopButton.setVisibility(View.VISIBLE);
                        audioTitle.setVisibility(View.GONE);
                        audioTitleStop.setVisibility(View.VISIBLE);
                        Toast.makeText(RespondProblemActivity.this, "Recording started",
                                Toast.LENGTH_LONG).show();
                    } else {
                        requestPermission();
                    }
                }
            });

            // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded, for
            // example when stop is tapped right away; that is caught so the UI can reset.
            micStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        recorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    micButton.setVisibility(View.VISIBLE);
                    micStopButton.setVisibility(View.GONE);
                    audioTitle.setVisibility(View.VISIBLE);
                    audioTitleStop.setVisibility(View.GONE);
                    audioLayout.setVisibility(View.VISIBLE);
                    // Builds a new player with the seek-bar and completion listeners before
                    // loading the finished recording from pr_audio.
                    initControl();
                    try {
                        mediaPlayer.setDataSource(pr_audio);
                        // Prepares without blocking the UI; when it completes, the seek bar max is
                        // set in whole seconds, so a 95,400 ms clip gives max 95 and the end label
                        // "00:01:35".
                        mediaPlayer.prepareAsync();

                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                try {

                                    play_audio_progressbar.setMax(mediaPlayer.getDuration() / 1000);
                                    endTimeText.setText(getTimeFromMillis(mediaPlayer.getDuration()));
                                    audioReady = true;
                                    mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(RespondProblemActivity.this, "Recording Completed",
                            Toast.LENGTH_LONG).show();

                }
            });

            // Same start-recording steps as the mic icon, so tapping the title text also starts a
            // take.
            audioTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (checkPermission()) {

                        pr_audio = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                                CreateRandomAudioFileName(5) + "AudioRecording.mp3";

                        MediaRecorderReady();

                        try {
                            recorder.prepare();
                            recorder.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        micButton.setVisibility(View.GONE);
                        micStopButton.setVisibility(View.VISIBLE);
                        audioTitle.setVisibility(View.GONE);
                        audioTitleStop.setVisibility(View.VISIBLE);
                        Toast.makeText(RespondProblemActivity.this, "Recording started",
                                Toast.LENGTH_LONG).show();
                    } else {
                        requestPermission();
                    }
                }
            });

            // Stops recording like the stop icon, but builds a plain MediaPlayer instead of
            // calling initControl, so no completion or buffering listener and no new seek-bar
            // listener is attached on this path.
            audioTitleStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        recorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    micButton.setVisibility(View.VISIBLE);
                    micStopButton.setVisibility(View.GONE);
                    audioTitle.setVisibility(View.VISIBLE);
                    audioTitleStop.setVisibility(View.GONE);
                    audioLayout.setVisibility(View.VISIBLE);
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(pr_audio);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                try {

                                    play_audio_progressbar.setMax(mediaPlayer.getDuration() / 1000);
                                    endTimeText.setText(getTimeFromMillis(mediaPlayer.getDuration()));
                                    audioReady = true;
                                    mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(RespondProblemActivity.this, "Recording Completed",
                            Toast.LENGTH_LONG).show();

                }
            });

            // Looked up here before any click can reach the stop handlers that show it.
            audioLayout = findViewById(R.id.ll_audio);
            iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);
            play_audio_progressbar = (SeekBar) findViewById(R.id.play_audio_progressbar);
            // Tints the seek bar track dark grey by drawing the colour in place of the drawable's
            // own pixels.
            play_audio_progressbar.getProgressDrawable().setColorFilter(Color.parseColor("#333333"),
                    PorterDuff.Mode.SRC_IN);

            startTimeText = findViewById(R.id.tv_start_time);
            endTimeText = findViewById(R.id.tv_end_time);

            iv_play_pause.setOnClickListener(this);

            detailsDivider = findViewById(R.id.view2);
            callLayout = findViewById(R.id.rl_call);
            problemLayout = findViewById(R.id.rl_problem);
            commandLayout = findViewById(R.id.rl_command);
            problemIdText = findViewById(R.id.tv_problem_id);
            problemText = findViewById(R.id.tv_problem);
            viewProblemText = findViewById(R.id.tv_view_problem);
            viewProblemText.setOnClickListener(this);
            profileImage = findViewById(R.id.iv_profile);
            nameText = findViewById(R.id.tv_name);
            timeText1 = findViewById(R.id.tv_time);
            scheduleLayout = findViewById(R.id.rl_schedule);
            scheduleLayout.setOnClickListener(this);
            commandTitleText = findViewById(R.id.tv_command_title);
            editButton = findViewById(R.id.iv_edit);
            editButton.setOnClickListener(this);

            txtQuestion_text = (TextView) findViewById(R.id.txtQuestion_text);
            imgQs = (ImageView) findViewById(R.id.imgQs);
            et_problem = (EditText) findViewById(R.id.et_problem);
            btnSubmitProblem = (OpenSansRegularTextView) findViewById(R.id.btnSubmitProblem);
            btnDeclineProblem = (OpenSansRegularTextView) findViewById(R.id.btnDeclineProblem);
            txtUploadPhoto = (TextView) findViewById(R.id.txtUploadPhoto);
            txtUploadAudio = (TextView) findViewById(R.id.txtUploadAudio);


            // problem_id selects both the details endpoint and the endpoint that receives the
            // response.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("problem_id")) {
                problemId = getIntent().getExtras().getInt("problem_id");
            }

            filePath = new ArrayList<String>();

            // Sends the typed text with status Answered when it is non-empty, and hides the
            // keyboard whether or not validation passes.
            btnSubmitProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (validation()) {
                            respondProblem("Answered", et_problem.getText().toString());
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(btnSubmitProblem.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Decline goes through a reason dialog first; the status is only sent once a reason is
            // chosen.
            btnDeclineProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showDeclineDialog();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(btnSubmitProblem.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        pickImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtUploadAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        pickAudio();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // In edit mode only the response fields stay; getData repeats these steps once the
            // details arrive.
            if (fromEdit) {
                scheduleLayout.setVisibility(View.GONE);
                commandLayout.setVisibility(View.GONE);
                callLayout.setVisibility(View.GONE);
                btnSubmitProblem.setText("Edit Response");
                btnDeclineProblem.setVisibility(View.GONE);
            }
            // Runs after every listener and view reference is set, because the response handler
            // writes into those views.
            getData();
            setFonts();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getData() {
        try {
            // Blocks interaction until the response arrives; the handler dismisses it first,
            // whatever the outcome.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            // GET battalion/problems/{problemId}/details, with the id from the intent, or 0 when
            // none was given.
            NetworkClientVolley.get(RespondProblemActivity.this, "battalion/problems/" + problemId + "/details",
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // A failed or empty response leaves the form blank, with no
                                // message to the user.
                                if (error || response == null) {
                                    return;
                                }

                                try {
                                    JSONObject res = new JSONObject(response.toString());
                                    if (res.isNull("data")) {
                                        return;
                                    }

                                    JSONObject data = res.getJSONObject("data");

                                    if (!data.isNull("problem")) {
                                        String ques = data.getString("problem");
                                        // The problem text is HTML and is rendered as styled text.
                                        txtQuestion_text.setText(Html.fromHtml(ques));
                                    }

                                    if (!data.isNull("problem_image")) {
                                        // The server sends a relative image path, which is
                                        // prefixed with a fixed storage base URL before Picasso
                                        // loads it.
                                        String problemImage = data.optString("problem_image");

                                        if (!TextUtils.isEmpty(problemImage)) {
                                            Picasso.with(RespondProblemActivity.this)
                                                    .load("https://storage.googleapis.com/example-bucket/" + problemImage)
                                                    .into(imgQs);
                                        }
                                    }

                                    // extra data
                                    if (!data.isNull("type")) {
                                        // type chooses which linked section appears: call, command
                                        // or problem, compared ignoring case; any other value
                                        // shows none of them. A missing key inside type_details
                                        // makes getInt or getString throw, which skips every later
                                        // field in this response.
                                        String type = data.getString("type");
                                        JSONObject typeDetailsObj = null;

                                        if (!data.isNull("type_details")) {
                                            typeDetailsObj = data.getJSONObject("type_details");
                                        }

                                        if (type.equalsIgnoreCase("call")) {
                                            if (typeDetailsObj != null) {
                                                detailsDivider.setVisibility(View.VISIBLE);
                                                callLayout.setVisibility(View.VISIBLE);
                                                call_id = typeDetailsObj.getInt("call_id");
                                                nameText.setText(typeDetailsObj.getString("student_name"));
                                                timeText1.setText(typeDetailsObj.getString("scheduled_on"));
                                                Picasso.with(RespondProblemActivity.this)
                                                       .load(typeDetailsObj.getString("profile_picture"))
                                                        .placeholder(R.drawable.user_circle_solid)
                                                        .error(R.drawable.user_circle_solid)
                                                       .into(profileImage);
                                            }
                                        } else if (type.equalsIgnoreCase("command")) {
                                            if (typeDetailsObj != null) {
                                                detailsDivider.setVisibility(View.VISIBLE);
                                                commandLayout.setVisibility(View.VISIBLE);
                                                command_id = typeDetailsObj.getInt("command_id");
                                                commandTitleText.setText(typeDetailsObj.getString("content"));
                                                commandType = typeDetailsObj.getString("type");
                                                commandContent = typeDetailsObj.getString("content");
                                            }

                                        } else if (type.equalsIgnoreCase("problem")) {
                                            if (typeDetailsObj != null) {
                                                detailsDivider.setVisibility(View.VISIBLE);
                                                problemLayout.setVisibility(View.VISIBLE);
                                                sub_problem_id = typeDetailsObj.getInt("problem_id");
                                                problemIdText.setText(String.valueOf(sub_problem_id));
                                                problemText.setText(typeDetailsObj.getString("problem"));
                                            }
                                        }
                                    }

                                    // A stored pr_text means the problem already has a response,
                                    // so decline is hidden and the button reads Edit Response even
                                    // when fromEdit is false.
                                    if (!data.isNull("pr_text")) {
                                        et_problem.setText(data.getString("pr_text"));

                                        if (fromEdit) {
                                            scheduleLayout.setVisibility(View.GONE);
                                            commandLayout.setVisibility(View.GONE);
                                            callLayout.setVisibility(View.GONE);
                                            btnSubmitProblem.setText("Edit Response");
                                            btnDeclineProblem.setVisibility(View.GONE);
                                        }
                                        btnDeclineProblem.setVisibility(View.GONE);
                                        btnSubmitProblem.setText("Edit Response");
                                    }

                                    if (!data.isNull("pr_image")) {
                                        // Shows the stored image value as text; it is not put into
                                        // imageArr, so it is not sent again.
                                        txtUploadPhoto.setText(data.getString("pr_image"));
                                    }

                                    // Existing audio is a relative name turned into a full URL and
                                    // prepared for streaming; the record controls are hidden so a
                                    // new take cannot replace it without first removing it.
                                    if (!data.isNull("pr_audio")) {
                                        pr_audio = "";
                                        pr_audio = data.getString("pr_audio");

                                        if (!pr_audio.equalsIgnoreCase("")) {
                                            audioLayout.setVisibility(View.GONE);
                                            pr_audio = "https://storage.googleapis.com/example-bucket/" + pr_audio;
                                            audioLayout.setVisibility(View.VISIBLE);
                                            txtUploadAudio.setText(pr_audio);
                                            play(null, pr_audio);
                                            micButton.setVisibility(View.GONE);
                                            micStopButton.setVisibility(View.GONE);
                                            audioTitle.setVisibility(View.GONE);
                                            audioTitleStop.setVisibility(View.GONE);
                                        } else {
                                            audioLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        audioLayout.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing, so playback resumes from the same position.
        pause();
    }

    @Override
    public void onDestroy() {
        // Stops the shared player and resets the play icon and flags as the screen is destroyed.
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                audioReady = false;
                iv_play_pause.setImageResource(R.drawable.play_icon_black);
                mediaPlayer.stop();
                audioIsPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        try {
            // Treats the seek-bar progress as a percentage of the track; with a 120,000 ms track,
            // 120,000 / 100 = 1,200, and progress 50 seeks to 60,000 ms. Returning false lets the
            // SeekBar handle the touch too.
            if (mediaPlayer.isPlaying()) {
                SeekBar seekBar = (SeekBar) view;
                int playPosition = (mediaFileLengthInMilliseconds / 100) * seekBar.getProgress();
                mediaPlayer.seekTo(playPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        try {
            if (mediaPlayer != null) {
                iv_play_pause.setImageResource(R.drawable.play_icon_black);
                audioIsPlaying = false;
                play_audio_progressbar.setProgress(0);
                startTimeText.setText("00:00:00");

                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer = null;
                play(audioFileUri, pr_audio);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while audioPlayer is playing; releasing and nulling it lets initAudioPlayer build
     * a new one.
     */
    private void stopCurrentPlayAudio() {
        try {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        try {
            if (id == 999) {
                return new DatePickerDialog(this, myDateListener, year, month, day);
            }
            if (id == 111) {
                return new TimePickerDialog(this, timeSetListener, hour, minute, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the dialog for the given id through the activity's managed dialogs, which call
     * onCreateDialog.
     */
    public void setDate(int id) {
        showDialog(id);
    }

    /**
     * Receives a one-based month and pads day and month to two digits, so (year, 3, 5) writes
     * "05-03-" followed by the year; the error mark is cleared at the same time.
     */
    private void showDate(int year, int month, int day) {
        try {
            Calendar c = Calendar.getInstance();

            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH);
            int d = c.get(Calendar.DAY_OF_MONTH);

            String myDate = String.valueOf(day), myMonth = String.valueOf(month);
            if (day < 10) {
                myDate = "0" + day;
            }
            if (month < 10) {
                myMonth = "0" + month;
            }
            timeText1.setText(new StringBuilder().append(myDate).append("-")
                    .append(myMonth).append("-").append(year));
            timeText1.setError(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the picker's 24-hour time to 12-hour text and appends it after the date: 15:07
     * becomes "03:07 PM", 12:30 stays "12:30 PM", and 0:05 becomes "00:05 AM". The result has the
     * form "dd-MM-yyyy hh:mm a", which selectDate splits and callSaveNotes parses.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            try {
                String amPmFormat = "AM";
                if (hours >= 12) {
                    if (hours > 12) hours = hours - 12;
                    amPmFormat = "PM";
                }

                String amPM = String.valueOf(hours);
                String amPMFormat = String.valueOf(minutes);

                if (hours < 10) {
                    amPM = "0" + hours;
                }

                if (minutes < 10) {
                    amPMFormat = "0" + minutes;
                }

                String dateNTime = timeText1.getText().toString() + " " + amPM + ":" + amPMFormat + " "
                        + amPmFormat;
                timeText1.setText(dateNTime);
                timeText1.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Labels come from cached settings; the reasons list holds labels and reasonsKeys holds the
     * keys that are sent, at the same indexes.
     */
    private void showDeclineDialog() {
        try {
        final ArrayList<String> reasons = new ArrayList<>();
        final ArrayList<String> reasonsKeys = new ArrayList<>();

        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        dialog.setContentView(R.layout.dialog_decline_problem);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final AppCompatSpinner spType = (AppCompatSpinner) dialog.findViewById(R.id.spType);
        final TextView btnDecline = (TextView) dialog.findViewById(R.id.btn_decline);
        final EditText etMessage = (EditText) dialog.findViewById(R.id.et_message);
        btnDecline.setTypeface(SplashActivity.tf_openSans_regular);
        etMessage.setTypeface(SplashActivity.tf_openSans_light);

        try {
            if (bmPrefs.getSettings() != null) {
                JSONObject jsonObjectSetting = new JSONObject(bmPrefs.getSettings());
                if (!jsonObjectSetting.isNull("data")) {
                    JSONObject jsonObjectData = jsonObjectSetting.getJSONObject("data");
                    if (!jsonObjectData.isNull("problem_decline_reasons")) {
                        // The reasons are stored as a JSON string inside the settings; line breaks
                        // and backslashes are stripped before it is parsed as an object with an
                        // options array of key/value entries. If this fails, only Other is left.
                        String reasonNames = jsonObjectData.getString("problem_decline_reasons");
                        JSONObject jsonObjectReasons = new JSONObject(reasonNames.replace("\r\n", "")
                                .replace("\\", ""));
                        JSONArray jsonArrayReasons = jsonObjectReasons.getJSONArray("options");

                        for (int i = 0; i < jsonArrayReasons.length(); i++) {
                            reasonsKeys.add(jsonArrayReasons.getJSONObject(i).getString("key"));
                            reasons.add(jsonArrayReasons.getJSONObject(i).getString("value"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Other is always the last entry, so index reasons.size() - 1 means a free-text reason;
        // with two configured options, indexes 0 and 1 send keys and index 2 sends the typed
        // message.
        reasons.add("Other");

        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, reasons);
        spType.setAdapter(reasonAdapter);

        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == reasons.size() - 1) {
                    etMessage.setVisibility(View.VISIBLE);
                } else {
                    etMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Other needs a typed message; any other choice sends its key, and the text
                    // box is ignored.
                    if (spType.getSelectedItemPosition() == reasons.size() - 1 && etMessage.getText().toString()
                            .isEmpty()) {
                        etMessage.setError("Please enter decline reason");
                    } else {
                        dialog.dismiss();
                        respondProblem("Declined", spType.getSelectedItemPosition() == reasons.size() - 1 ?
                                etMessage.getText().toString() : reasonsKeys.get(spType.getSelectedItemPosition()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pickImage() {
        try {
            filePath.clear();
            Intent intent =  new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, SELECT_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickAudio() {

        try {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, REQ_CODE_PICK_SOUNDFILE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // progress of the current position as a percentage of the total duration
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        try {
            // Both times are truncated to whole seconds first: 45,900 of 180,000 ms gives 45 / 180
            // × 100 = 25. A total under one second divides by zero in double arithmetic, giving 0
            // when the current time is also under a second and Integer.MAX_VALUE otherwise.
            long currentSeconds = (int) (currentDuration / 1000);
            long totalSeconds = (int) (totalDuration / 1000);

            // calculating percentage
            percentage = (((double) currentSeconds) / totalSeconds) * 100;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // return percentage
        return percentage.intValue();
    }

    // pause player
    private void pause() {
        try {
            // Does nothing unless playing, so pausing an idle or null player is harmless.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                iv_play_pause.setImageResource(R.drawable.play_icon_black);
                mediaPlayer.pause();
                audioIsPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // init audio player
    private void initAudioPlayer(String audioUrl) {

        // Creates and prepares audioPlayer only once; prepare is synchronous and blocks the
        // calling thread until the remote source is ready. Only an IOException is caught here.
        try {
            if (audioPlayer == null) {

                // create media player
                this.audioPlayer = new MediaPlayer();

                // set stream type
                this.audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // set data source url
                this.audioPlayer.setDataSource("https://storage.googleapis.com/example-bucket/" + audioUrl);

                // prepare the audio player
                this.audioPlayer.prepare();
            }
        } catch (IOException ex) {
            Log.e("PLAY_AUDIO", ex.getMessage(), ex);
        }

    }

    public String getTimeFromMillis(long milliseconds) {
        try {
            // Splits milliseconds into hours, the remaining minutes and the remaining seconds:
            // 3,725,000 ms is 1 h, 62 − 60 = 2 min and 3,725 − 3,720 = 5 s, giving "01:02:05".
            return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void initControl() {
        try {
            // Each call creates a new player and registers this activity's completion and
            // buffering callbacks on it; callers then set the data source.
            mediaPlayer = new MediaPlayer();

            play_audio_progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekBar.setProgress(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // The seek bar counts in seconds, so on release position 42 seeks to 42,000 ms and
                // shows "00:00:42".
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        int pos = seekBar.getProgress();
                        Log.d("Tag", String.valueOf(pos));
                        startTimeText.setText(getTimeFromMillis(pos * 1000));
                        mediaPlayer.seekTo(pos * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares mediaPlayer from a content URI when one is given, otherwise from pr_audio as a path
     * or URL; playback waits for the play button. prepareAsync keeps streaming from blocking the
     * UI, and the prepared callback sets the bar max and end label.
     */
    private void play(Uri audioFileUri, String pr_audio) {

        try {
            audioReady = false;
            initControl();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (audioFileUri != null) {
                mediaPlayer.setDataSource(this, audioFileUri);
            } else {
                mediaPlayer.setDataSource(pr_audio);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {

                        play_audio_progressbar.setMax(mediaPlayer.getDuration() / 1000);
                        endTimeText.setText(getTimeFromMillis(mediaPlayer.getDuration()));
                        audioReady = true;
                        mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls once a second while playing: it moves the seek bar now, and the posted runnable shows
     * the position read in this round before polling again, so the time label trails the bar by
     * one tick. The chain ends on the first poll after playback stops.
     */
    private void primarySeekBarProgressUpdater() {
        try {
            if (mediaPlayer != null) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                play_audio_progressbar.setProgress(currentPosition / 1000); // seek bar counts in seconds
                if (mediaPlayer.isPlaying()) {
                    Runnable notification = new Runnable() {
                        public void run() {
                            startTimeText.setText(getTimeFromMillis(currentPosition));
                            primarySeekBarProgressUpdater();
                        }
                    };
                    handler.postDelayed(notification, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFonts() {

        try {
            et_problem.setTypeface(SplashActivity.tf_openSans_light);
            btnSubmitProblem.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every result resets filePath, so a new pick replaces earlier images rather than adding to
     * them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            filePath = new ArrayList<String>();

            switch (requestCode) {
                case SELECT_PICTURE:

                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // ClipData is present when the picker returned several items; each is
                        // decoded and base64-encoded, and an item that fails is logged and
                        // skipped. imgName ends up as the last item's name.
                        ClipData mClipData = data.getClipData();

                        // This local map shadows the imageArr field; it reaches the field only
                        // through uploadImages.
                        HashMap<String, String> imageArr = new HashMap<>();

                        if (mClipData != null) {
                            // Multiple images
                            for (int count = 0; count < mClipData.getItemCount(); count++) {
                                try {
                                    ClipData.Item item = mClipData.getItemAt(count);
                                    Uri uri = item.getUri();
                                    imgName = uri.getLastPathSegment();
                                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                    String img = CommonUtility.getEncoded64ImageStringFromBitmap(bmp);
                                    filePath.add(img);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // for multi images
                            imageArr.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                            uploadImages(RespondProblemActivity.this, imageArr);
                        } else {
                            try {
                                Uri imageUri = data.getData();
                                imgName = imageUri.getLastPathSegment();
                                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                                String img = CommonUtility.getEncoded64ImageStringFromBitmap(bmp);
                                filePath.add(img);

                                imageArr.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                                uploadImages(RespondProblemActivity.this, imageArr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                case TAKE_PICTURE:
                    if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                        try {
                            // This path expects a small bitmap under the data extra instead of a
                            // URI.
                            Bitmap selectedImage = (Bitmap) data.getExtras().get("data");
                            String img = CommonUtility.getEncoded64ImageStringFromBitmap(selectedImage);
                            HashMap<String, String> imageArr = new HashMap<>();
                            filePath.add(img);
                            imageArr.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                            uploadImages(this, imageArr);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(RespondProblemActivity.this, "Failed to load",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case REQ_CODE_PICK_SOUNDFILE:
                    if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                        // Playback is prepared straight from the content URI, then the bytes are
                        // copied into a new local file, because respondProblem reads pr_audio as a
                        // file path.
                        audioFileUri = data.getData();
                        txtUploadAudio.setText(audioFileUri.toString());
                        audioLayout.setVisibility(View.VISIBLE);
                        play(audioFileUri, "");
                        micButton.setVisibility(View.GONE);
                        micStopButton.setVisibility(View.GONE);
                        audioTitle.setVisibility(View.GONE);
                        audioTitleStop.setVisibility(View.GONE);

                        try {
                            InputStream iStream = getContentResolver().openInputStream(audioFileUri);
                            pr_audio = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                                    CreateRandomAudioFileName(5) + "AudioRecording.mp3";
                            final File file = new File(pr_audio);
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            OutputStream output = new FileOutputStream(new File(pr_audio));
                            byte[] buffer = new byte[1024];
                            int length;
                            // Copies in 1,024-byte chunks until read returns -1 at the end of the
                            // stream.
                            while ((length = iStream.read(buffer)) > 0) {
                                output.write(buffer, 0, length);
                            }
                            output.close();
                            iStream.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the copy fails, pr_audio is cleared and the record and upload
                            // controls come back; the player already prepared from the URI is left
                            // as it is.
                            pr_audio = "";
                            audioLayout.setVisibility(View.GONE);
                            txtUploadAudio.setText("Upload Audio");
                            micButton.setVisibility(View.VISIBLE);
                            audioTitle.setVisibility(View.VISIBLE);
                            Toast.makeText(RespondProblemActivity.this, "Failed to load",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the given map for respondProblem and shows the image name; no network call happens
     * here.
     */
    public void uploadImages(Activity context, HashMap<String, String> drImages) {
        try {
            imageArr = new HashMap<>();
            imageArr = drImages;
            txtUploadPhoto.setText(imgName);
            Toast.makeText(this, "Image selected", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void respondProblem(String status, String remark) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Responding to problem...");
            progressDialog.show();

            HashMap<String, String> param = new HashMap<>();
            // Only the first image is sent as pr_image.
            if (imageArr != null && imageArr.size() > 0) {
                param.put("pr_image", imageArr.get("imgdata[0]"));
            }

            try {
                // The whole file at pr_audio is read and base64-encoded without line breaks; a
                // read failure is logged, and pr_audio is then left out of the request.
                if (!pr_audio.isEmpty()) {
                    InputStream inputStream = getContentResolver()
                            .openInputStream(Uri.fromFile(new File(pr_audio)));
                    byte[] audioBytes = new byte[inputStream.available()];
                    audio_base64 = Base64.encodeToString(ByteStreams.toByteArray(inputStream), Base64.NO_WRAP);
                    Log.d("audio", audio_base64);
                    if (!audio_base64.isEmpty()) {
                        param.put("pr_audio", audio_base64);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            param.put("status", status);
            // pr_text holds the typed answer for Answered, and the typed message or the selected
            // reason key for Declined.
            param.put("pr_text", remark);

            // POST battalion/problems/{problemId}; this is the only place the response, image and
            // audio are sent.
            NetworkClientVolley.post(RespondProblemActivity.this, "battalion/problems/" +
                    problemId, param, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // check if any error occurs
                        if (error) {
                            // An error response shows the server message when there is one, and
                            // the screen stays open so the user can retry.
                            if (response != null) {
                                JSONObject res = new JSONObject(response.toString());
                                if (!res.isNull("message")) {
                                    Toast.makeText(RespondProblemActivity.this, res.getString("message"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            return;
                        }

                        // check if response not received
                        if (response == null) {
                            return;
                        }

                        // show the message and open the problem screen
                        try {
                            JSONObject res = new JSONObject(response.toString());

                            if (!res.isNull("message")) {
                                Toast.makeText(RespondProblemActivity.this, res.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }

                            // Without a problem id, the user goes to the problem list; otherwise
                            // to that problem's details. In both cases this screen finishes.
                            if (problemId == 0) {
                                Intent intent = new Intent(RespondProblemActivity.this, MyProblemsActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(RespondProblemActivity.this,
                                        SingleProblemDetailsActivity.class);
                                intent.putExtra("problem_id", problemId);
                                startActivity(intent);
                            }
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View v) {
        try {
            // Clears every piece of audio state so respondProblem sends no audio, and brings the
            // record controls back.
            if (v == removeAudioButton) {
                audioLayout.setVisibility(View.GONE);
                audio_base64 = "";
                pr_audio = "";
                txtUploadAudio.setText("Upload Audio");
                micButton.setVisibility(View.VISIBLE);
                audioTitle.setVisibility(View.VISIBLE);
                if (mediaPlayer != null) {
                    audioReady = false;
                    iv_play_pause.setImageResource(R.drawable.play_icon_black);
                    mediaPlayer.stop();
                    audioIsPlaying = false;
                }
            } else if (v == iv_play_pause) {
                if (mediaPlayer != null) {
                    // Starting also begins the once-a-second progress polling; pausing goes
                    // through pause, which keeps the position.
                    if (!mediaPlayer.isPlaying()) {
                        audioReady = true;
                        iv_play_pause.setImageResource(R.drawable.pause_icon_black);
                        mediaPlayer.start();
                        primarySeekBarProgressUpdater();
                        audioIsPlaying = true;
                    } else {
                        // pause audio
                        pause();
                    }
                }
            } else if (v == scheduleLayout) {
                showRescheduleCallDialog();
            } else if (v == editButton) {
                Intent intent = new Intent(RespondProblemActivity.this, AddCommandActivity.class);
                // command_id is passed as a String extra, not an int.
                intent.putExtra("command_id", "" + command_id);
                intent.putExtra("type", commandType);
                intent.putExtra("content", commandContent);
                startActivity(intent);
            } else if (v == viewProblemText) {
                Intent intent = new Intent(RespondProblemActivity.this,
                        SingleProblemDetailsActivity.class);
                intent.putExtra("problem_id", sub_problem_id);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reassigns timeText1 to the dialog's time field, so the pickers, validation_call and
     * callSaveNotes all work on the dialog from then on. et_notes and sp_status are also bound
     * here, for callSaveNotes.
     */
    private void showRescheduleCallDialog() {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_add_call_notes);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            final LinearLayout llAddNotes = (LinearLayout) dialog.findViewById(R.id.ll_add_notes);
            final LinearLayout llViewNotes = (LinearLayout) dialog.findViewById(R.id.ll_view_notes);
            final TextView tvNotes = (TextView) dialog.findViewById(R.id.tv_notes);
            timeText1 = (TextView) dialog.findViewById(R.id.tv_time);
            final CheckBox cbReschedule = (CheckBox) dialog.findViewById(R.id.chkbx_reschedule);
            final TextView btnSave = (TextView) dialog.findViewById(R.id.btn_save);
            final TextView btnSchedule = (TextView) dialog.findViewById(R.id.btn_schedule);
            final TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
            et_notes = (EditText) dialog.findViewById(R.id.et_notes);
            sp_status = (AppCompatSpinner) dialog.findViewById(R.id.sp_status);

            ArrayList<String> status = new ArrayList<>();
            // Index 0 is a placeholder; callSaveNotes sends a status only when another entry is
            // selected.
            status.add("Select call status");
            status.add("dropped");
            status.add("cancelled");

            ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, status);
            sp_status.setAdapter(statusAdapter);

            llViewNotes.setVisibility(View.GONE);
            llAddNotes.setVisibility(View.VISIBLE);

            timeText1.setVisibility(View.VISIBLE);
            btnSchedule.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            cbReschedule.setVisibility(View.GONE);

            timeText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog closes and the request is sent only once a time has been
                        // chosen.
                        if (validation_call()) {
                            dialog.dismiss();
                            callSaveNotes();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validation() {
        boolean isError = false;
        try {
            // Only emptiness is checked; whitespace-only text passes.
            if (TextUtils.isEmpty(et_problem.getText().toString())) {
                et_problem.setError("Please enter your problem");
                isError = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !isError;
    }

    private boolean validation_call() {
        boolean isError = false;
        try {
            if (timeText1.getText().toString().isEmpty()) {
                isError = true;
                timeText1.setError("Please enter schedule time.");
                Toast.makeText(this, "Please enter schedule time.", Toast.LENGTH_SHORT).show();
                isError = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !isError;
    }

    private void selectDate() {
        try {
            // An existing value is parsed back so the pickers open on it: "05-03-… 03:20 PM" gives
            // day 5, zero-based month 2, hour 15 and minute 20. An empty field falls back to the
            // current date and time.
            if (!timeText1.getText().toString().equalsIgnoreCase("")) {
                String dateTime[] = timeText1.getText().toString().split(" ");
                String date = dateTime[0];
                String time = dateTime[1];
                String amPm = dateTime[2];

                String dateArr[] = date.split("-");

                year = Integer.parseInt(dateArr[2]);
                month = Integer.parseInt(dateArr[1]) - 1;
                day = Integer.parseInt(dateArr[0]);

                String timeArr[] = time.split(":");
                hour = Integer.parseInt(timeArr[0]);
                // Back to 24-hour form for the picker. "03 PM" gives 15; "12 PM" stays 12.
                if (amPm.equalsIgnoreCase("PM") && hour < 12) {
                    hour = hour + 12;
                }
                minute = Integer.parseInt(timeArr[1]);
            } else {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                hour = c.get(Calendar.HOUR_OF_DAY);
                minute = c.get(Calendar.MINUTE);
            }
            // Only the date dialog opens here; the date listener then opens the time dialog.
            setDate(999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callSaveNotes() {
        try {
            String dateTime = timeText1.getText().toString();
            // The pattern matches the text the pickers write; a parse failure throws before the
            // progress dialog appears, so nothing is sent. The parsed value is reformatted to
            // 24-hour "yyyy-MM-dd HH:mm:ss", turning 03:20 PM into 15:20:00.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            Date date = sdf.parse(dateTime);
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> param = new HashMap<>();
            param.put("call_id", String.valueOf(call_id));
            if (sp_status.getSelectedItemPosition() != 0) {
                param.put("status", sp_status.getSelectedItem().toString());
            }
            param.put("notes", et_notes.getText().toString());
            param.put("new_time", CommonUtility.formatDate(date, "yyyy-MM-dd HH:mm:ss"));

            NetworkClientVolley.post(RespondProblemActivity.this, "battalion/calls/reschedule", param,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                progressDialog.dismiss();
                                // A null response or a missing message key ends in the catch,
                                // after the progress dialog is dismissed.
                                JSONObject res = new JSONObject(response.toString());
                                Toast.makeText(RespondProblemActivity.this,
                                        res.get("message").toString(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the given count of letters, each uniformly from the 16 in randomChars; 5 letters give
     * 16^5 = 1,048,576 possible names.
     */
    public String CreateRandomAudioFileName(int string) {
        StringBuilder stringBuilder = new StringBuilder(string);
        int i = 0;
        while (i < string) {
            stringBuilder.append(randomChars.charAt(random.nextInt(randomChars.length())));

            i++;
        }
        return stringBuilder.toString();
    }

    public void MediaRecorderReady() {
        // MediaRecorder requires this order: source, then format, then encoder, then output file.
        // The output is a 3GPP container with AAC audio, written to pr_audio as it stands when
        // this runs.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(pr_audio);
    }

    private void requestPermission() {
        // Asks for both permissions in one request; the result only produces a toast, so recording
        // starts on the user's next tap.
        ActivityCompat.requestPermissions(RespondProblemActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // Results keep the order of the request, so index 0 is storage and index 1 is
                // recording; an empty result, as when the request is cancelled, shows nothing.
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(RespondProblemActivity.this, "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RespondProblemActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        // Both permissions must be granted; either one missing returns false.
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }
}
