/*
 * Shows one day of a course: every time the screen resumes it fetches that day's lectures, study
 * materials and optional mock test from the courses endpoint and fills two RecyclerViews and a
 * mock-test card. Adapter callbacks come back here. Lecture video clicks fetch video details and
 * then open a detail screen. Practice-sheet clicks open the test screen. Material clicks either
 * play an audiobook in the embedded JcPlayerView or save a PDF under a subject folder in public
 * Downloads. The course identifiers read from the Intent in onCreate, the mock-test fields written
 * by getData, and the player are shared across these paths. onCreate must bind the views before
 * onResume calls getData.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.MaterialsAdapter;
import com.sytevik.iitprep.adapters.SingleDayTrainingAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both adapters and for the audio player, so every user action on this
 * screen ends in one of the callbacks below.
 */
public class SingleDayTrainingActivity extends BaseActivity implements SingleDayTrainingAdapter.SingleDayTrainingListener, MaterialsAdapter.MaterialsListener, JcPlayerManagerListener {
    /**
     * Both storage permissions are checked and requested together under MULTIPLE_PERMISSIONS
     * before any PDF is written to public Downloads on API 23 and later.
     */
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    public static final int MULTIPLE_PERMISSIONS = 10;
    TextView pageTitle;
    private DrawerLayout drawer;
    private RecyclerView rv_single_day_training;
    /**
     * Filled from the Intent extras in onCreate, defaulting to "" for each missing key; if the
     * Intent carries no extras they stay null and String.format in getData writes them as "null".
     */
    private String course_year, course_code, course_id, course_day;
    /**
     * Start empty and are replaced by getData; optJSONArray yields null for an absent key, so a
     * response without "lectures" or "materials" throws at length() and the surrounding catch
     * leaves the remaining views as they were.
     */
    JSONArray lectures = new JSONArray(), materials = new JSONArray();
    private BMPrefs bmPrefs;
    private String subscription_type;
    RecyclerView materialsRecycler;
    public JcPlayerView player;
    CardView mockTestCard, materialsCard;
    TextView mockTestTitle, lecturesTitle;
    View lecturesView;
    /**
     * Zero means the server sent no usable test id; the card's click listener then shows
     * mockTestStatement instead of opening a test.
     */
    int mockTestId;
    String mockTestStatement = "";

    @Override
    public void onCompletedAudio() {

    }

    /**
     * Returns false after asking for whichever storage permissions are still missing, and writes
     * nothing in that call; the PDF is only fetched on a later call made once both permissions are
     * granted. A caught exception still returns true.
     */
    private boolean checkPermissions(JSONObject data) {
        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }

            // Each subject gets its own folder, and "Others" is used when the material has no
            // subject; mkdirs creates any missing parent folders too.
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + data.optString("subject", "Others"));
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            String fileLink = data.getString("file_link");
            // The server-side file name is the text after the last slash, for example
            // ".../docs/ch1.pdf" gives "ch1.pdf"; a link with no slash gives -1, and substring(0)
            // then keeps the whole link.
            int lastIndex = fileLink.lastIndexOf('/');
            // The material title plus ".pdf" is the local name, and the last path segment is
            // passed along with the target folder.
            new CommonUtility().getDownloadPdfFileData(SingleDayTrainingActivity.this, data.get("title").toString() + ".pdf", fileLink.substring(lastIndex + 1), materialsRecycler, myDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onContinueAudio(@NotNull JcStatus status) {

    }

    @Override
    public void onJcpError(@NotNull Throwable throwable) {

    }

    /**
     * Keeps the player's button and the inherited isAudiobookPlaying flag in step when playback
     * pauses from the player or its notification.
     */
    @Override
    public void onPaused(@NotNull JcStatus status) {
        try {
            player.showPlayButton();
            isAudiobookPlaying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaying(@NotNull JcStatus status) {

    }

    @Override
    public void onPreparedAudio(@NotNull JcStatus status) {

    }

    @Override
    public void onStopped(@NotNull JcStatus status) {

    }

    @Override
    public void onTimeChanged(@NotNull JcStatus status) {

    }

    /**
     * Only the storage request code is handled, and only the first grant result is checked;
     * neither branch starts the download, so the user taps the material again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        String statement = "";
                        for (String permission : permissions) {
                            statement = statement + "\n" + permission;
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a blocking "Loading..." dialog and requests courses/{year}/{code}/{id}; for year "Y1",
     * code "PHY" and id "7" the path is "courses/Y1/PHY/7". The response handler then rebuilds
     * every section of the screen.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            Map<String, String> params = new HashMap<>();

            NetworkClientVolley.get(SingleDayTrainingActivity.this, String.format("courses/%s/%s/%s", course_year, course_code, course_id), new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object object) {
                    try {
                        // Dismissed first so the dialog also closes on the error path and when
                        // parsing fails.
                        progressDialog.dismiss();
                        if (isError) {
                            Toast.makeText(SingleDayTrainingActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                jsonObject = jsonObject.getJSONObject("data");

                                lectures = jsonObject.optJSONArray("lectures");
                                materials = jsonObject.optJSONArray("materials");

                                // The mere presence of the key shows the card, even when its value
                                // is 0 or not a number; optInt then stores 0, and tapping the card
                                // shows the statement text.
                                if (jsonObject.has("mock_test_id")) {
                                    mockTestCard.setVisibility(View.VISIBLE);
                                    mockTestId = jsonObject.optInt("mock_test_id", 0);
                                    mockTestStatement = jsonObject.optString("mock_test_statement", "");
                                    mockTestTitle.setText(course_day + " Mock Test");
                                } else {
                                    mockTestCard.setVisibility(View.GONE);
                                }

                                // With no lectures the list, its title and its divider view are
                                // all hidden, so no empty header is left on screen. A fresh
                                // adapter is built on every resume.
                                if (lectures.length() > 0) {
                                    SingleDayTrainingAdapter adapter = new SingleDayTrainingAdapter(SingleDayTrainingActivity.this, lectures, SingleDayTrainingActivity.this);
                                    rv_single_day_training.setAdapter(adapter);

                                } else {
                                    rv_single_day_training.setVisibility(View.GONE);
                                    lecturesTitle.setVisibility(View.GONE);
                                    lecturesView.setVisibility(View.GONE);
                                }

                                // The materials card is shown explicitly here because a previous
                                // load may have hidden it.
                                if (materials.length() > 0) {
                                    materialsCard.setVisibility(View.VISIBLE);
                                    MaterialsAdapter materialsAdapter = new MaterialsAdapter(SingleDayTrainingActivity.this, materials, SingleDayTrainingActivity.this);
                                    materialsRecycler.setAdapter(materialsAdapter);
                                } else {
                                    materialsCard.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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

    /**
     * Asks videos/details/{slug} for the full video record and opens VideoDetailActivityV2 with
     * it. The record is passed as a JSON string extra, so the receiving screen has to parse it
     * again.
     */
    private void getVideoData(String id) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("slug", id);
            NetworkClientVolley.get(this, "videos/details/" + id, (isError, object) -> {
                try {
                    progressDialog.dismiss();

                    // On failure the body is parsed for a server "message" to show; a body that is
                    // not JSON only prints a stack trace, and the user sees nothing.
                    if (isError) {
                        try {
                            JSONObject r = new JSONObject(object.toString());
                            if (!r.isNull("message")) {
                                Toast.makeText(this, r.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        JSONObject response = new JSONObject(object.toString());
                        // No screen is opened when "data" is missing or null.
                        if (!response.isNull("data")) {
                            JSONObject data = response.getJSONObject("data");
                            Intent intent = new Intent(SingleDayTrainingActivity.this, VideoDetailActivityV2.class);
                            intent.putExtra("data", data.toString());
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the name under which a downloaded audiobook is stored in the private app directory
     * for its subject and reports whether that file exists. Any JSON error, such as a missing "id"
     * or "title", returns false.
     */
    public boolean fileExist(JSONObject data, String audioId, String audioTitle, String subject) {
        try {
            ContextWrapper cw = new ContextWrapper(this);
            File directory = cw.getDir(subject + "Audiobooks", Context.MODE_PRIVATE);
            long audioSize = 0L;
            String audioSizeString = "0", audioLength = "00:00:00";
            if (data.has("filesize")) {
                audioSize = data.getLong("filesize");
                audioSizeString = CommonUtility.bytes2String(audioSize);
            }
            if (data.has("duration")) {
                int audioDuration = data.getInt("duration");
                audioLength = CommonUtility.getFormattedDuration(audioDuration);
            }
            // The name packs the id, byte size, readable size, duration and title, separated by
            // "|". For id 12 with no filesize or duration and title "Intro" it is
            // "12|0|0|00:00:00|Intro.mp3". onMaterialClicked builds the same name, so both must
            // change together or cached files stop being found.
            File file = new File(directory, data.getString("id") + "|" + audioSize + "|" + audioSizeString + "|" + audioLength + "|" + data.getString("title") + ".mp3");
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closes whichever drawer is open, the start one first, and only leaves the screen when
     * neither is open.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and reads the course extras; the data itself is loaded by onResume, which
     * always runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_single_day_training);
            // Navigation setup comes from BaseActivity and needs the content view set on the line
            // above.
            setUpNavigation(this);

            bmPrefs = new BMPrefs(this);
            // The subscription type is read once here and later used by onMaterialClicked, whereas
            // the mock-test listener reads it again from prefs on every tap.
            subscription_type = bmPrefs.getBmSubscriptionType();

            drawer = findViewById(R.id.drawer_layout);
            pageTitle = findViewById(R.id.tv_page_title);

            if (getIntent().getExtras() != null) {
                course_year = getIntent().getExtras().getString("course_year", "");
                course_code = getIntent().getExtras().getString("course_code", "");
                course_id = getIntent().getExtras().getString("course_id", "");
                course_day = getIntent().getExtras().getString("course_day", "");
                pageTitle.setText(course_day);
            }

            player = findViewById(R.id.jcplayer);
            // Hands the same player to the inherited player2 field so that base-class code can
            // reach it.
            player2 = player;
            materialsCard = findViewById(R.id.card_materials);
            lecturesView = findViewById(R.id.view_lectures);
            lecturesTitle = findViewById(R.id.tv_title_lectures);
            mockTestCard = findViewById(R.id.cardMockTest);
            mockTestTitle = findViewById(R.id.tv_mock_test);
            TextView btnStartTest = findViewById(R.id.btn_start_test);

            rv_single_day_training = findViewById(R.id.rv_single_day_training);
            TextView tv_no_data_found = findViewById(R.id.tv_no_data_found);

            materialsRecycler = findViewById(R.id.rv_materials);
            DividerItemDecoration horizontalDecoration = new DividerItemDecoration(SingleDayTrainingActivity.this, DividerItemDecoration.HORIZONTAL);
            Drawable horizontalDivider = ContextCompat.getDrawable(SingleDayTrainingActivity.this, R.drawable.recycler_divider);
            horizontalDecoration.setDrawable(horizontalDivider);

            DividerItemDecoration verticalDecoration = new DividerItemDecoration(SingleDayTrainingActivity.this, DividerItemDecoration.VERTICAL);

            // Materials appear in a two-column grid, and lectures in a single vertical list.
            materialsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            materialsRecycler.setHasFixedSize(false);

            rv_single_day_training.setLayoutManager(new LinearLayoutManager(this));
            rv_single_day_training.setHasFixedSize(false);

            // Free users, meaning those with an empty or "Basic" subscription, are sent to the
            // purchase screen with "for" set to "Regular". Other users open the test screen with
            // type 6 and the mock test id as a string, or see the server's statement when the id
            // is 0.
            mockTestCard.setOnClickListener(view -> {
                try {
                    if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("") || bmPrefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                        Intent intent2 = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                        intent2.putExtra("for", "Regular");
                        startActivity(intent2);
                    } else {
                        if (mockTestId != 0) {
                            Intent intent = new Intent(SingleDayTrainingActivity.this, TestActivity.class);
                            intent.putExtra("t_type", 6);
                            intent.putExtra("id", String.valueOf(mockTestId));
                            startActivity(intent);
                        } else {
                            Toast.makeText(SingleDayTrainingActivity.this, mockTestStatement, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Materials the server marks as not enabled only show a toast with their scheduled_on text.
     * Enabled materials are dispatched by usable_type: "audiobook" plays in the embedded player,
     * while "download" and "booklet" both save a PDF. Other types do nothing.
     */
    @Override
    public void onMaterialClicked(JSONObject data) {
        try {
            boolean enabled = data.optBoolean("enabled", false);
            String scheduledOn = data.optString("scheduled_on", "");

            if (enabled) {
                String usableType = data.optString("usable_type");
                if (usableType.equalsIgnoreCase("audiobook")) {
                    ArrayList<JcAudio> jcAudios = new ArrayList<>();
                    String subject = data.optString("subject", "Others");
                    // A local copy is played first, whatever the subscription. Otherwise a
                    // non-empty "exclusive" tier blocks a non-prime user unless the user matches
                    // it. For example, "regular" content blocks a "basic" user, but "basic"
                    // content is allowed for a "regular" one. Anything else streams from
                    // file_link.
                    if (fileExist(data, data.getString("id"), data.getString("title"), data.optString("subject", "Others"))) {
                        data.put("playPosition", 0);
                        ContextWrapper cw = new ContextWrapper(this);
                        File directory = cw.getDir(subject + "Audiobooks", Context.MODE_PRIVATE);
                        long audioSize = 0L;
                        String audioSizeString = "0", audioLength = "00:00:00";
                        if (data.has("filesize")) {
                            audioSize = data.getLong("filesize");
                            audioSizeString = CommonUtility.bytes2String(audioSize);
                        }
                        if (data.has("duration")) {
                            int audioDuration = data.getInt("duration");
                            audioLength = CommonUtility.getFormattedDuration(audioDuration);
                        }
                        File file = new File(directory, data.getString("id") + "|" + audioSize + "|" + audioSizeString + "|" + audioLength + "|" + data.getString("title") + ".mp3");
                        jcAudios.add(JcAudio.createFromFilePath(data.getString("title"), file.getAbsolutePath()));
                    } else if ((!data.getString("exclusive").equalsIgnoreCase("") && !subscription_type.equalsIgnoreCase("prime")) &&
                            (data.getString("exclusive").equalsIgnoreCase("prime") && !subscription_type.equalsIgnoreCase("prime") ||
                                    data.getString("exclusive").equalsIgnoreCase("regular") && !subscription_type.equalsIgnoreCase("regular") ||
                                    data.getString("exclusive").equalsIgnoreCase("basic") && !subscription_type.equalsIgnoreCase("basic") && !subscription_type.equalsIgnoreCase("regular"))) {
                        // exclusive content not covered by the current subscription: nothing is queued
                    } else {
                        data.put("playPosition", 0);
                        jcAudios.add(JcAudio.createFromURL(data.getString("title"), data.getString("file_link")));
                    }

                    // The playlist holds at most one entry. When the exclusive check queued
                    // nothing, get(0) on the next line throws, the catch ends the method, and the
                    // flags below stay unchanged.
                    player.initPlaylist(jcAudios, this);
                    player.setVisibility(View.VISIBLE);
                    player.playAudio(player.getMyPlaylist().get(0), false, false);
                    // These inherited fields record which subject's audiobook is playing, for use
                    // outside this screen.
                    isAudiobookPlaying = true;
                    isAudiobookPosition = 0;
                    isAudiobookSubject = subject;
                } else if (usableType.equalsIgnoreCase("download")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermissions(data);
                    } else {
                        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + data.getString("subject"));
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }

                        String fileLink = data.getString("file_link");
                        int lastIndex = fileLink.lastIndexOf('/');
                        new CommonUtility().getDownloadPdfFileData(SingleDayTrainingActivity.this, data.get("title").toString() + ".pdf", fileLink.substring(lastIndex + 1), materialsRecycler, myDir);
                    }
                } else if (usableType.equalsIgnoreCase("booklet")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermissions(data);
                    } else {
                        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + data.getString("subject"));
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }

                        String fileLink = data.getString("file_link");
                        int lastIndex = fileLink.lastIndexOf('/');
                        new CommonUtility().getDownloadPdfFileData(SingleDayTrainingActivity.this, data.get("title").toString() + ".pdf", fileLink.substring(lastIndex + 1), materialsRecycler, myDir);
                    }
                }
            } else {
                Toast.makeText(this, "This content will be unlock at " + scheduledOn, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a visible player that is currently playing gets its notification created as the screen
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
            if (player.getVisibility() == View.VISIBLE) {
                if (player.isPlaying()) player.createNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads on every resume, so returning from a test or a purchase refreshes the mock test and
     * material states.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * A practice-sheet tap opens the test screen with type 3, passing the lecture id as a string.
     */
    @Override
    public void onSolveDPSClicked(int lectureId) {
        try {
            Intent intent = new Intent(SingleDayTrainingActivity.this, TestActivity.class);
            intent.putExtra("t_type", 3);
            intent.putExtra("id", String.valueOf(lectureId));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A lecture without a "slug" throws here and no request is sent.
     */
    @Override
    public void onVideoClicked(JSONObject data) {
        try {
            String videoSlug = data.getString("slug");
            getVideoData(videoSlug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
