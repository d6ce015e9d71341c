/*
 * Entry screen that offers a dialog for downloading a separate app package and a button that goes
 * to login, with a streamed HLS video playing behind them. The player is built in onCreate, paused
 * in onPause with its position saved, resumed in onResume at that position, and released in
 * onDestroy. The download path runs from the dialog's button through checkPermissions, and if
 * needed through onRequestPermissionsResult, to downloadManager. downloadManager enqueues the file
 * with the system DownloadManager and starts a polling thread that updates the progress bar.
 * downloadReceiver swaps the dialog text when a completion broadcast arrives. The dialog must be
 * shown first, because its views are stored in fields that the download code, the thread and the
 * receiver all write to.
 */
package com.sytevik.iitprep.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.nightmode.BaseDayNightModeActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BatchSelectionActivity extends BaseDayNightModeActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    TextView titleText;
    TextView downloadButton;
    DownloadManager systemDownloader;
    ImageView batch2021Image;
    ImageView loginImage;
    /**
     * Saved in onPause and sought to in onResume. It is 0 on the first resume, so playback starts
     * at the beginning.
     */
    long playbackPosition = 0;
    private long download_id;
    private ProgressBar mProgressBar;
    private SimpleExoPlayer player;
    PlayerView playerView;
    /**
     * Source address handed to the DownloadManager request.
     */
    public static String apkUrl = "https://storage.googleapis.com/studyapp_v3/applications/StudyApp2021.apk";

    /**
     * Only the entries of this list that are not yet granted are requested.
     */
    String[]permissions= new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onBackPressed() {
        try {
            // Back sends the user to the home screen with a new-task intent instead of finishing
            // this activity, so the activity stays in its task.
            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_HOME);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_batch_selection);

            batch2021Image = findViewById(R.id.iv21);
            loginImage = findViewById(R.id.iv22);

            batch2021Image.setOnClickListener(view -> {
                showBatch2021Dialog();
            });

            // NEW_TASK together with CLEAR_TASK starts login as the root of a fresh task, which
            // removes this screen from the back stack.
            loginImage.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            });

            initializePlayer();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false after issuing a permission request; the download then waits for
     * onRequestPermissionsResult. Returns true when every permission is already granted and the
     * download has been started, and also when an exception was caught. The click handler does not
     * use the result.
     */
    private boolean checkPermissions() {
        try {
            List<String> missingPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }

            if (!missingPermissions.isEmpty()) {

                // The array is sized to the missing permissions, so only those are requested.
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), MULTIPLE_PERMISSIONS);
                return false;

            } else {
                downloadManager();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            if (player != null) {

                // The player is released and nulled so that later lifecycle calls skip it through
                // their null checks.
                player.release();
                player = null;
            }
            // Matches the registration made in onResume.
            unregisterReceiver(downloadReceiver);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (player != null) {
                // The position is saved before pausing so onResume can seek back to it. Below API
                // 24 the player is also stopped, which leaves it idle until onResume prepares it
                // again.
                playbackPosition = player.getCurrentPosition();
                player.setPlayWhenReady(false);
                if (Build.VERSION.SDK_INT < 24) {
                    player.stop();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(requestCode == MULTIPLE_PERMISSIONS) {

            try {
                // Only the first grant result decides. With both storage permissions requested, a
                // denial of the second one alone still starts the download.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadManager();
                } else {
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        permissionsDenied += "\n" + per;

                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The receiver is registered for download-complete broadcasts each time the screen
            // resumes.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            if(player != null) {
                // Below API 24 the player stopped in onPause is idle, so it is prepared again
                // before playback restarts. It then seeks to the saved position.
                if (Build.VERSION.SDK_INT < 24 && player.getPlaybackState() == Player.STATE_IDLE) {
                    player.prepare();
                }
                player.setPlayWhenReady(true);
                player.seekTo(playbackPosition);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Writes to the views of the most recently shown dialog. If no dialog was ever
                // shown these fields are null, and the exception is caught and printed.
                mProgressBar.setVisibility(View.GONE);
                downloadButton.setTextColor(getResources().getColor(R.color.textColor));
                downloadButton.setText("Please go to your device's Download Folder and Install the App.");
                downloadButton.setBackgroundColor(getResources().getColor(R.color.transperant));
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void initializePlayer() {
        try {
            playerView = findViewById(R.id.mPlayerView);
            // The controls never show by themselves, hide on touch and disappear after 3000 ms.
            playerView.setControllerShowTimeoutMs(3000);
            playerView.setControllerHideOnTouch(true);
            playerView.setControllerAutoShow(false);

            player = new SimpleExoPlayer.Builder(this).build();

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // The factory adds a user agent and a bandwidth meter to each request made by the HLS
            // source below.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(BatchSelectionActivity.this, Util.getUserAgent(BatchSelectionActivity.this, "StudyApp"), bandwidthMeter);

            HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse("https://www.studyapp.example/lectures/app-os/master.m3u8"));

            player.prepare(mediaSource);
            playerView.setPlayer(player);
            // Zoom mode fills the whole view and crops the video instead of letterboxing it.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            player.setPlayWhenReady(true);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showBatch2021Dialog() {
        try {
            // A new dialog is built on every tap. Its title, button and progress bar replace the
            // earlier ones in the fields, so downloads and the receiver act on the newest dialog.
            final BottomSheetDialog batch2021Dialog = new BottomSheetDialog(BatchSelectionActivity.this, R.style.BottomSheetDialogStyle);
            batch2021Dialog.setContentView(R.layout.dialog_batch_2021_dialog);
            batch2021Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Touching outside does not cancel the dialog; only the close and cancel buttons
            // dismiss it.
            batch2021Dialog.setCanceledOnTouchOutside(false);

            titleText = batch2021Dialog.findViewById(R.id.tv_title);
            downloadButton = batch2021Dialog.findViewById(R.id.btn_download);
            downloadButton.setText("Download NEET 2021 APP");

            TextView cancelButton = batch2021Dialog.findViewById(R.id.btn_cancel);
            ImageView closeButton = batch2021Dialog.findViewById(R.id.iv_close);

            mProgressBar = (ProgressBar) batch2021Dialog.findViewById( R.id.progress_bar);
            // A max of 100 matches the percentage computed by DownloadProgressCounter.
            mProgressBar.setMax(100);

            closeButton.setOnClickListener(v -> {
                try {
                    batch2021Dialog.dismiss();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            });

            cancelButton.setOnClickListener(v -> {
                try {
                    batch2021Dialog.dismiss();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            });

            downloadButton.setOnClickListener(v -> {
                try {

                    checkPermissions();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            });

            batch2021Dialog.show();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    List<Long> downloadedReferences = new ArrayList<>();

    // Polls the download manager and updates the progress bar until the download finishes
    public class DownloadProgressCounter extends Thread {

        /**
         * The query is filtered to this single download id and reused on every poll.
         */
        private DownloadManager.Query query;
        private Cursor cursor;
        private long downloadId;
        private int lastBytesDownloadedSoFar;
        private int totalBytes;

        public DownloadProgressCounter(long downloadId) {
            try {
                this.downloadId = downloadId;
                query = new DownloadManager.Query();
                query.setFilterById(this.downloadId);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void run() {

            // Runs while the id is positive, which holds for any id returned by enqueue. The loop
            // ends on the first exception. On completion interrupt() only sets the flag, so the
            // next sleep throws InterruptedException and that path breaks out.
            while (downloadId > 0) {

                try {
                    // Polls every 300 ms off the UI thread.
                    Thread.sleep(300);

                    cursor = systemDownloader.query(query);

                    if (cursor.moveToFirst()) {

                        // The total is read again on each poll until it is positive, because the
                        // size may not be known when the download starts.
                        if (totalBytes <= 0) {
                            totalBytes = cursor
                                    .getInt(cursor
                                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        }

                        int bytesDownloadedSoFar = cursor
                                .getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                        // Done when the bytes received equal a positive total. No UI update is
                        // posted for that final poll.
                        if (bytesDownloadedSoFar == totalBytes && totalBytes > 0) {

                            interrupt();
                        } else {

                            runOnUiThread(new Runnable() {

                                public void run() {
                                    try {
                                        // For example, 3,000,000 of 12,000,000 bytes gives 0.25 *
                                        // 100 = 25. While totalBytes is still 0 the double
                                        // division gives NaN (0) or Infinity (Integer.MAX_VALUE),
                                        // and setProgress clamps the value to the bar's range.
                                        int downloadPercent = (int) ((double) bytesDownloadedSoFar / totalBytes * 100.0);
                                        downloadButton.setText("Downloading.....");
                                        mProgressBar.setProgress(downloadPercent);

                                        lastBytesDownloadedSoFar = bytesDownloadedSoFar;
                                    } catch(Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // The cursor is closed after every poll, whether or not a row was found.
                    cursor.close();

                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {

                    break;
                }
            }
        }
    }

    private void downloadManager() {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            // Disabling the button stops a second tap from enqueuing another download.
            downloadButton.setEnabled(false);
            titleText.setText("Once the download completes follow these steps:\n\n1. Uninstall current StudyApp App.\n2. Go to the Downloads folder of your device or open Download Manager.\n2. Find the StudyApp2021.apk file and tap it to install.\n3. If your device asks you to allow installation from unknown sources, kindly allow it.\n4. If the installation is restricted due to Play Store protection, kindly allow installation.\n5. If you are facing any difficulty in installing the App, record a video of your installation process and send it to the support team. The team will help you to install the App.");
            try {
                // Deletes an earlier copy with the same name before the new download is written to
                // that name in the public Downloads folder.
                File filedata = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(filedata,"StudyApp2021.apk");
                if(file.exists()){
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri Download_Uri = Uri.parse(apkUrl);
            systemDownloader = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

            // The download may run over Wi-Fi or mobile data.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            request.setTitle("StudyApp");
            request.setDescription("NEET 2021 app downloading....");
            request.allowScanningByMediaScanner();
            // The system notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "StudyApp2021" + ".apk");

            request.setMimeType("*/*");
            // The id returned by enqueue is the one the polling thread filters on.
            download_id = systemDownloader.enqueue(request);

            DownloadProgressCounter downloadProgressCounter = new DownloadProgressCounter(download_id);
            downloadProgressCounter.start();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
