/*
 * Plays one video full-screen in landscape, either streamed from a URL built from the intent's
 * "video_link" extra or from a local file passed as the "videoFile" extra. onCreate reads the
 * intent flags, turns the saved settings JSON into a list of quality choices and a starting URL,
 * wires the resize, speed and quality popups, and then starts playback through playVideo or
 * playLocalVideo, which take their player from ExoPlayerManager.getSharedInstance. The lifecycle
 * callbacks and the quality dialog share resumePosition, so pausing, resuming or switching quality
 * continues from the same point. PLAY_SPEED is shared in the same way, so a new source keeps the
 * chosen speed.
 */
package com.sytevik.iitprep.activities;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.VimeoVideoDownloadSizeModel;
import com.sytevik.iitprep.util.ExoPlayerManager;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExoplayerActivity extends AppCompatActivity {

    Player player;
    ExoPlayerManager playerManager;
    private PlayerView mPlayerView;
    /**
     * Never reassigned in this class; playVideo passes it as the key to
     * ExoPlayerManager.getSharedInstance.
     */
    String playerKey = "";
    /**
     * Playback position in milliseconds. It starts at 0 and is written by onPause and by a quality
     * pick. playVideo, playLocalVideo and onResume seek to it.
     */
    long resumePosition = 0;
    boolean localVideo = false;
    /**
     * Shared by both speed popups and reapplied by playVideo and playLocalVideo, so a speed chosen
     * earlier carries over when the source changes.
     */
    private float PLAY_SPEED = 1f;
    TextView qualityLabel;
    TextView speedLabel;
    LinearLayout optionsLayout;
    private ImageView iv_resize;
    TextView speedLabel2;
    private Dialog dialog_video;
    /**
     * Only an initial value. onCreate replaces it for every non-local video before it is played,
     * and the local-file path never reads it.
     */
    private String autoUrl = "https://media.video-cdn.example/lectures/010621-1-lec1/master.m3u8";
    String videoLink = "";
    /**
     * Parsed from the "video_download_settings" string of the saved settings; stays an empty array
     * when that key is absent.
     */
    private JSONArray jsonArrayVideoPlaySettings = new JSONArray();
    /**
     * Quality choices shown by the quality dialog. When the settings key exists, index 0 is always
     * the "Auto" entry, which DownloadSizeAdapter maps to autoUrl.
     */
    ArrayList<VimeoVideoDownloadSizeModel> sizeModels = new ArrayList<>();
    boolean explanationVideo = false;
    boolean birthdayVideo = false;
    private  BMPrefs bmPrefs;
    /**
     * URL of the starting quality for regular lectures. It stays empty when no enabled settings
     * entry qualifies, and onCreate then plays autoUrl instead.
     */
    private String default_url = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One try covers all of setup, so an exception anywhere, such as malformed settings JSON,
        // prints a trace and skips every later step, including starting playback.
        try {
            setContentView(R.layout.activity_main_exo);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Forces landscape, and the two window flags hide the status bar and keep the screen
            // awake during playback.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            bmPrefs = new BMPrefs(this);

            // Without extras, every flag keeps its false default and videoLink stays empty.
            if(getIntent().getExtras()!=null){
                localVideo = getIntent().getBooleanExtra("isLocalVideo",false);
                videoLink = getIntent().getExtras().getString("video_link","");
                explanationVideo = getIntent().getBooleanExtra("isExplanationVideo",false);
                birthdayVideo = getIntent().getBooleanExtra("isBirthdayVideo",false);
            }

            qualityLabel = findViewById(R.id.video_quality);
            speedLabel = findViewById(R.id.video_speed);
            speedLabel2 = findViewById(R.id.video_speed2);
            optionsLayout = findViewById(R.id.ll_options);

            mPlayerView = findViewById(R.id.mPlayerView);
            // The controller hides itself 3000 ms after the last interaction, or right away on a
            // touch.
            mPlayerView.setControllerShowTimeoutMs(3000);
            mPlayerView.setControllerHideOnTouch(true);

            // If no settings were saved, sizeModels stays empty and default_url stays empty, so
            // the quality dialog lists nothing and autoUrl is played.
            if(bmPrefs.getSettings()!=null){

                JSONObject jsonSettings = new JSONObject(bmPrefs.getSettings());
                if(!jsonSettings.isNull("data")){
                    JSONObject obj = jsonSettings.getJSONObject("data");

                    if(!obj.isNull("video_download_settings")){
                        // Strips line breaks and every backslash from the stored string before
                        // parsing it, so an escaped quote such as \" becomes a plain quote and the
                        // text can be read as a JSON array.
                        jsonArrayVideoPlaySettings = new JSONArray(obj.getString("video_download_settings").replace("\r\n","").replace("\\",""));

                        // A synthetic "Auto" entry is added first so it sits at position 0, the
                        // position the adapter treats as the adaptive autoUrl stream.
                        VimeoVideoDownloadSizeModel autoSizeModel= new VimeoVideoDownloadSizeModel();
                        autoSizeModel.setTitle("Auto");
                        autoSizeModel.setFolder("");
                        autoSizeModel.setSuffix("");
                        autoSizeModel.setDimensions("");
                        autoSizeModel.setSizes("0");
                        sizeModels.add(autoSizeModel);
                        for(int i =0;i<jsonArrayVideoPlaySettings.length();i++){
                            JSONObject videoQuality = jsonArrayVideoPlaySettings.getJSONObject(i);

                            // Entries without "enabled": true are skipped completely. They are
                            // neither listed nor able to become the default.
                            if(videoQuality.optBoolean("enabled",false)){
                                VimeoVideoDownloadSizeModel vimeo = new VimeoVideoDownloadSizeModel();
                                vimeo.setTitle(videoQuality.optString("title"));
                                vimeo.setFolder(videoQuality.optString("folder"));
                                vimeo.setSuffix(videoQuality.optString("suffix"));
                                vimeo.setDimensions(videoQuality.optString("quality"));
                                vimeo.setSizes("0");

                                sizeModels.add(vimeo);
                                // An enabled entry becomes the default if it is flagged "default"
                                // or sits at index 2 of the settings array. Later matches
                                // overwrite earlier ones. For example, with indexes 0 to 3 enabled
                                // and only index 3 flagged, index 2 first sets default_url and the
                                // label, then index 3 replaces both.
                                if(videoQuality.optBoolean("default") || i ==2)
                                {
                                    // The URL takes three parts: the video link, the entry's
                                    // folder, and the video link joined with the entry's suffix.
                                    // With link "L", folder "F" and suffix "S" this gives
                                    // .../lectures/L/F/LS, or .../explanations/L/F/LS for
                                    // explanation videos.
                                    default_url =  String.format(explanationVideo ? "https://www.coaching-site.example/explanations/%s/%s/%s" : "https://www.coaching-site.example/lectures/%s/%s/%s",
                                            videoLink,
                                            videoQuality.optString("folder"),
                                            videoLink + videoQuality.optString("suffix"));
                                    // The quality label shows the title of the chosen default
                                    // entry. When nothing matches, it keeps the text from the
                                    // layout.
                                    qualityLabel.setText(videoQuality.optString("title"));
                                }
                            }
                        }
                    }
                }
            }

            iv_resize = findViewById(R.id.iv_resize);
            iv_resize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a fresh popup on each tap, anchored to the resize icon.
                    PopupMenu pm = new PopupMenu(ExoplayerActivity.this, v);
                    pm.getMenuInflater().inflate(R.menu.menu_video_resize, pm.getMenu());
                    // PopupMenu.setGravity exists only from API 23 (M), so older devices keep the
                    // default placement.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pm.setGravity(Gravity.CENTER);
                    }

                    pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {


                            // Menu items are matched by their title, compared case-insensitively.
                            // A title that matches none of the five checks leaves the resize mode
                            // unchanged, and the click still counts as handled.
                            if (item.getTitle().toString().equalsIgnoreCase("Fit Screen")) {
                                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                            }

                            if (item.getTitle().toString().equalsIgnoreCase("Fill Screen")) {
                                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                            }

                            if (item.getTitle().toString().equalsIgnoreCase("Fixed Height")) {
                                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                            }

                            if (item.getTitle().toString().equalsIgnoreCase("Fixed Width")) {
                                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                            }

                            if (item.getTitle().toString().equalsIgnoreCase("Zoom")) {
                                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                            }

                            return true;
                        }
                    });

                    //displaying the popup
                    pm.show();
                }
            });

            // Birthday videos hide the options row and the second speed label from the start. The
            // visibility listener below keeps them hidden each time the controller appears.
            if(birthdayVideo){
                optionsLayout.setVisibility(View.GONE);
                speedLabel2.setVisibility(View.GONE);
            }

            // The visibility value is the controller's own View visibility, so the options row
            // appears and disappears with the controls. The second speed label follows along only
            // for local videos.
            mPlayerView.setControllerVisibilityListener((PlayerControlView.VisibilityListener) visibility -> {
                try {
                    if(birthdayVideo){
                        optionsLayout.setVisibility(View.GONE);
                        speedLabel2.setVisibility(View.GONE);
                    } else {

                    if(localVideo){
                        speedLabel2.setVisibility(visibility);
                        optionsLayout.setVisibility(visibility);
                    } else{
                        optionsLayout.setVisibility(visibility);
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Speed popup for the second label. It does the same work as the one on speedLabel but
            // updates only its own label's text, so the two labels can show different speeds while
            // PLAY_SPEED holds the last pick.
            speedLabel2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    try {
                        PopupMenu pm = new PopupMenu(ExoplayerActivity.this, v);
                        pm.getMenuInflater().inflate(R.menu.play_speed, pm.getMenu());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pm.setGravity(Gravity.CENTER);
                        }

                        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            public boolean onMenuItemClick(MenuItem item) {
                                try {
                                    // Each recognised title sets PLAY_SPEED, applies it to the
                                    // current player and copies the title into the label. For
                                    // example, "1.5x" sets 1.5f, and a later quality switch
                                    // reapplies 1.5f through playVideo. A title that matches none
                                    // of the cases changes nothing.
                                    if (item.getTitle().toString().equalsIgnoreCase("0.5x")) {
                                        PLAY_SPEED = 0.5f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel2.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("0.75x")) {
                                        PLAY_SPEED = 0.75f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel2.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("1x")) {
                                        PLAY_SPEED = 1.0f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel2.setText(item.getTitle().toString());

                                    } else if (item.getTitle().toString().equalsIgnoreCase("1.25x")) {
                                        PLAY_SPEED = 1.25f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel2.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("1.5x")) {
                                        PLAY_SPEED = 1.5f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel2.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("1.75x")) {
                                        PLAY_SPEED = 1.75f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel2.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("2x")) {
                                        PLAY_SPEED = 2.0f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel2.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("2.5x")) {
                                        PLAY_SPEED = 2.5f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel2.setText(item.getTitle().toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });
                        pm.show();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });

            // Same speed menu as speedLabel2, but this one writes the chosen title into
            // speedLabel.
            speedLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    try {
                        PopupMenu pm = new PopupMenu(ExoplayerActivity.this, v);
                        pm.getMenuInflater().inflate(R.menu.play_speed, pm.getMenu());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pm.setGravity(Gravity.CENTER);
                        }

                        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            public boolean onMenuItemClick(MenuItem item) {
                                try {
                                    if (item.getTitle().toString().equalsIgnoreCase("0.5x")) {
                                        PLAY_SPEED = 0.5f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("0.75x")) {
                                        PLAY_SPEED = 0.75f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("1x")) {
                                        PLAY_SPEED = 1.0f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel.setText(item.getTitle().toString());

                                    } else if (item.getTitle().toString().equalsIgnoreCase("1.25x")) {
                                        PLAY_SPEED = 1.25f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("1.5x")) {
                                        PLAY_SPEED = 1.5f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("1.75x")) {
                                        PLAY_SPEED = 1.75f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("2x")) {
                                        PLAY_SPEED = 2.0f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel.setText(item.getTitle().toString());
                                    } else if (item.getTitle().toString().equalsIgnoreCase("2.5x")) {
                                        PLAY_SPEED = 2.5f;
                                        PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
                                        player.setPlaybackParameters(param);
                                        speedLabel.setText(item.getTitle().toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });
                        pm.show();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });

            // Picks the stream for non-local videos. Birthday videos use video_link directly as
            // the URL. All others wrap it in the lectures or explanations master playlist path.
            if (!localVideo) {
                if(birthdayVideo){
                    autoUrl = videoLink;
                } else{
                    autoUrl =   String.format(explanationVideo ? "https://www.coaching-site.example/explanations/%s/master.m3u8"
                            : "https://www.coaching-site.example/lectures/%s/master.m3u8", videoLink);
                }
                // Only streamed videos get a clickable quality label; local playback hides it
                // below.
                qualityLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            showVideoQualityDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Regular lectures start at the quality chosen from the settings. Birthday and
                // explanation videos start on autoUrl. If no settings entry qualified, default_url
                // is still empty and autoUrl is played instead.
                if (!birthdayVideo && !explanationVideo) {
                    playVideo(default_url.isEmpty() ? autoUrl : default_url);
                } else {
                    playVideo(autoUrl);
                }
            } else {
                // localVideo can only be true if the intent had extras, so getExtras() is non-null
                // when "videoFile" is read here.
                qualityLabel.setVisibility(View.GONE);
                File videoFile = (File) getIntent().getExtras().getSerializable("videoFile");
                playLocalVideo(videoFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a file on disk through the shared manager, using a plain file Uri rather than the
     * FileProvider Uri that playVideo builds. Seeking uses resumePosition, which is 0 on first
     * start.
     */
    private void playLocalVideo(File localVideo) {
        try {
            // Rewind and fast-forward each jump 10 seconds (10 * 1000 ms).
            mPlayerView.setRewindIncrementMs(10 * 1000);
            mPlayerView.setFastForwardIncrementMs(10 * 1000);
            // The player instance comes from the manager's own PlayerView and is attached to this
            // activity's view so the controls drive it.
            player = ExoPlayerManager.getSharedInstance(this,"").getPlayerView().getPlayer();
            mPlayerView.setPlayer(player);
            playerManager = ExoPlayerManager.getSharedInstance(this,"");
            Uri path = Uri.fromFile(localVideo);
            playerManager.playLocalVideo(path);
            PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
            player.setPlaybackParameters(param);
            if(player!=null){
                player.seekTo(resumePosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a URL into the shared player and restores the current speed and position. The quality
     * dialog calls it again with a new URL after saving the position, so playback continues from
     * the same point.
     */
    private void playVideo(String videoUrl) {
        try {
            mPlayerView.setRewindIncrementMs(10 * 1000);
            mPlayerView.setFastForwardIncrementMs(10 * 1000);
            player = ExoPlayerManager.getSharedInstance(this,playerKey).getPlayerView().getPlayer();
            mPlayerView.setPlayer(player);
            playerManager = ExoPlayerManager.getSharedInstance(this,playerKey);
            if (localVideo) {
                // For a local path, the file is converted to a content Uri through FileProvider.
                // The authority string must match a provider declared in the app manifest, or
                // getUriForFile throws and the catch below only logs the error.
                Uri path = FileProvider.getUriForFile(this,
                        "android.support.v4.content.iitprepFileProvider",new File( videoUrl));
                playerManager.playLocalVideo(path);
            } else {
                playerManager.playStream(videoUrl);
            }
            // Speed and position are reapplied after each new source, since loading a stream
            // resets playback to the start at normal speed unless told otherwise.
            PlaybackParameters param = new PlaybackParameters(PLAY_SPEED);
            player.setPlaybackParameters(param);
            if(player!=null){
                player.seekTo(resumePosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.player != null) {
                // Stops playback when the activity is destroyed, so the player does not keep
                // playing after the screen is gone.
                this.player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if(this.player!=null){
                // Saves the position before pausing so onResume can seek back to it.
                resumePosition = this.player.getCurrentPosition();
                this.player.setPlayWhenReady(false);
                // Below API 24 the player is fully stopped on pause, which leaves it idle.
                // onResume prepares it again only in that case, since an idle player will not play
                // until prepared.
                if (Build.VERSION.SDK_INT < 24) {
                    this.player.stop();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if(this.player!=null){
                if (Build.VERSION.SDK_INT < 24 && this.player.getPlaybackState() == Player.STATE_IDLE) {
                    this.player.prepare();
                }
                // Restarts playback and seeks to the saved position, covering both a plain pause
                // and the stopped-and-re-prepared path.
                this.player.setPlayWhenReady(true);
                this.player.seekTo(resumePosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on every call and stores it in dialog_video, so a row click always
     * dismisses the dialog currently shown.
     */
    public void showVideoQualityDialog() {
        try {
            dialog_video = new Dialog(this);
            dialog_video.setContentView(R.layout.dialog_select_video_quality);
            dialog_video.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // The memory section of the shared dialog layout is hidden, since only quality choice
            // is needed here.
            View rl_memory = dialog_video.findViewById(R.id.rl_memory);
            rl_memory.setVisibility(View.GONE);

            RecyclerView rv_sizes = dialog_video.findViewById(R.id.rv_sizes);
            rv_sizes.setLayoutManager(new LinearLayoutManager(ExoplayerActivity.this));
            rv_sizes.setHasFixedSize(false);

            // Lists sizeModels as they are, so the "Auto" entry, when present, is the first row.
            rv_sizes.setAdapter(new DownloadSizeAdapter(sizeModels));
            dialog_video.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter for the quality rows. The row's position decides whether the adaptive stream or a
     * folder-specific URL is played.
     */
    private class DownloadSizeAdapter extends RecyclerView.Adapter<DownloadSizeAdapter.ViewHolder> {

        /**
         * Shadows the activity's list. The constructor replaces it with the list it receives,
         * which here is the activity's sizeModels.
         */
        ArrayList<VimeoVideoDownloadSizeModel> sizeModels = new ArrayList<>();

        public DownloadSizeAdapter(ArrayList<VimeoVideoDownloadSizeModel> sizeModels) {
            this.sizeModels = sizeModels;
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty dialog instead of failing.
            if (sizeModels != null) {
                return sizeModels.size();
            } else {
                return 0;
            }
        }

        /**
         * Binds the title, dimension and size text. Only the title ends up visible, because
         * ViewHolder hides the other two views.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {

                final VimeoVideoDownloadSizeModel model = sizeModels.get(position);

                holder.tv_title.setText(model.getTitle());
                holder.tv_dimension.setText(model.getDimensions());
                holder.tv_size.setText(model.getSizes());


                holder.itemView.setTag(model.getLinks());

                // A tap closes the dialog, records the current position, switches source and
                // updates the quality label, in that order. Capturing the position before
                // playVideo lets the new stream resume where the old one stopped. For example, at
                // 125000 ms, picking any row seeks the new source to 125000.
                holder.itemView.setOnClickListener(view -> {
                    try {

                        dialog_video.dismiss();

                        resumePosition = ExoplayerActivity.this.player.getCurrentPosition();

                            // Row 0 is the "Auto" entry added first in onCreate, so it maps to the
                            // adaptive autoUrl. Every other row builds a URL from its folder and
                            // suffix, the same way default_url is built.
                            if (position == 0) {
                                playVideo(autoUrl);
                            }else {
                                String videoLinkTemp = String.format(explanationVideo ? "https://www.coaching-site.example/explanations/%s/%s/%s"
                                        : "https://www.coaching-site.example/lectures/%s/%s/%s", videoLink, model.getFolder(), videoLink + model.getSuffix());
                                playVideo(videoLinkTemp);
                            }
                            qualityLabel.setText(model.getTitle().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates one quality row without attaching it, since the RecyclerView adds it
            // itself.
            View v = LayoutInflater.from(ExoplayerActivity.this).inflate(R.layout.item_video_quality, parent, false);
            return new DownloadSizeAdapter.ViewHolder(v);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_title, tv_dimension, tv_size;

            public ViewHolder(View view) {
                super(view);
                try {
                    tv_title = view.findViewById(R.id.tv_title);
                    tv_dimension = view.findViewById(R.id.tv_dimension);
                    tv_size = view.findViewById(R.id.tv_size);

                    // Dimension and size stay hidden for every row, so the list shows titles only.
                    tv_dimension.setVisibility(View.GONE);
                    tv_size.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
