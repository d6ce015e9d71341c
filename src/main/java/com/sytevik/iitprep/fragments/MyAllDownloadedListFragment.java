/*
 * Lists the files downloaded for one subject and opens or plays them: PDFs go to an outside
 * viewer, videos to ExoplayerActivity, and MP3 files to an embedded JcPlayerView. getFilesList
 * gathers files from four app-private folders named after the subject and from a public
 * Downloads/IITPrep/<subject> folder, then sorts them newest first. setList turns the MP3 entries
 * into the player's playlist and builds a new MyAllDownloadAdapter from that playlist and the file
 * list. The adapter reports clicks back through the three listener interfaces, and player
 * callbacks push progress into the adapter. setList must run before a refresh, a deletion or a
 * progress tick, because it stores subjectName and downloadType and creates the adapter; the
 * player and playback state are shared with other screens through static BaseActivity fields.
 */
package com.sytevik.iitprep.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.ExoplayerActivity;
import com.sytevik.iitprep.activities.MyDownloadedAudiobooksActivity;
import com.sytevik.iitprep.adapters.MyAllDownloadAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the click listener for the adapter it creates in setList and as the JcPlayer listener
 * passed to initPlaylist, so both report back to this one instance.
 */
public class MyAllDownloadedListFragment extends Fragment implements MyAllDownloadAdapter.OnMyDownloadClickListener, MyAllDownloadAdapter.OnMyDownloadVideoClickListener, MyAllDownloadAdapter.OnMyDownloadAudioClickListener
        , JcPlayerManagerListener {
    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    public static final String ARG_TOPIC_NAME = "topicType";
    public static final int MULTIPLE_PERMISSIONS = 10;
    private String mParamTopicName;
    private MyAllDownloadAdapter myDownloadAdapter;
    private RecyclerView recyclerView;
    ArrayList<File> filesList = new ArrayList<>();
    /**
     * Holds "null" after onPause or onStop and "none" after show_Stop_state; no shown code reads
     * it.
     */
    private String running_sound_id="";
    /**
     * downloadType and subjectName are set only by setList; the swipe refresh and onAllFileDeleted
     * reuse them to rebuild the list.
     */
    int downloadType;
    String subjectName;
    private JcPlayerView player;
    /**
     * Index of the playing track in the playlist; onStop resets it to 0.
     */
    private int playerCurrentPos;
    private TextView tv_no_data_found;
    private BMPrefs bmPrefs;
    SwipeRefreshLayout swipeRefreshLayout;

    public MyAllDownloadedListFragment() {
        // Required empty public constructor
    }


    /**
     * Wraps the topic name in the arguments Bundle so it survives the fragment being recreated by
     * the system, which needs the empty constructor above.
     */
    public static MyAllDownloadedListFragment newInstance(String imTopicName) {
        MyAllDownloadedListFragment fragment = new MyAllDownloadedListFragment();
        try {
            Bundle args = new Bundle();
            args.putString(ARG_TOPIC_NAME, imTopicName);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Arguments are absent when the fragment is built without newInstance; mParamTopicName
            // then stays null.
            if (getArguments() != null) {
                mParamTopicName = getArguments().getString(ARG_TOPIC_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_downloaded_audiobooks, container, false);
    }

    /**
     * Sets up views only; no data is loaded here, because the list stays empty until the host
     * calls setList.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            bmPrefs = new BMPrefs(getContext());

            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            // A pull rebuilds the list from disk with the subject and type from the last setList;
            // setList then stops the spinner.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        setList(getFilesList(), subjectName, downloadType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            player = view.findViewById(R.id.jcplayer);
            // Publishes this player through a static field so other screens and onDeleteFileClick
            // can reach the same instance.
            BaseActivity.player2 = player;
            recyclerView = view.findViewById(R.id.rv_topic_list);
            tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
            // The 1 is DividerItemDecoration.VERTICAL, which matches the vertical
            // LinearLayoutManager below.
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(),
                    1);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLinearLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(mDividerItemDecoration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a PDF only when checkForPDFAppInstalled finds Google Drive or Adobe Reader installed
     * and enabled; otherwise it shows the install prompt, unless the user chose "Don't show
     * again", which leaves only a toast.
     */
    @Override
    public void onDownloadFileClick(File file) {
        if (checkForPDFAppInstalled()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority string must match a FileProvider declared in the manifest, or
            // getUriForFile throws; this call sits outside any try, so that exception is not
            // caught here.
            Uri uri = FileProvider.getUriForFile(getContext(), "android.support.v4.content.iitprepFileProvider", file);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Without the read grant, the viewer app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            // The preference holds "y" until the "Don't show again" button in showPDFdialog stores
            // "n".
            if (bmPrefs.getPDFDialog().equalsIgnoreCase("y")) {
                showPDFdialog(1);
            } else {
                Toast.makeText(getContext(), "Please contact IITPrep Support Team", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * An incomplete download first gets a warning dialog; a complete one goes straight to the
     * player with the File passed as a Serializable extra.
     */
    @Override
    public void onDownloadVideoFileClick(File file, boolean isVideoIncomplete) {
        try {
            if (isVideoIncomplete){
                showDownloadedDialog(file);
            }else {
                Intent intent = new Intent(getActivity(), ExoplayerActivity.class);
                intent.putExtra("isLocalVideo", true);
                intent.putExtra("videoFile", file);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The play button sends the partial file to ExoplayerActivity with the same extras as a
     * complete file.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showDownloadedDialog(File file) {
        try {
            final BottomSheetDialog dialogOne= new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
            dialogOne.setContentView(R.layout.dialog_downloaded_video);
            dialogOne.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            ImageView ivIcon =  dialogOne.findViewById(R.id.iv_icon);
            TextView tv_message = dialogOne.findViewById(R.id.tv_message);
            TextView tv_skip = dialogOne.findViewById(R.id.tv_skip);
            OpenSansRegularTextView btn_play = dialogOne.findViewById(R.id.btn_play);
            OpenSansRegularTextView btn_retry = dialogOne.findViewById(R.id.btn_retry);

            // Retry and skip are hidden, so the only action left is play; deleting is left to the
            // list itself.
            btn_retry.setVisibility(View.GONE);
            tv_skip.setVisibility(View.GONE);

            tv_message.setText("Video was not downloaded properly due to internet issues. You can delete and re-download the video or play the incomplete video (whole video won't be playable)");
            btn_retry.setVisibility(View.GONE);
            ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_times_circle_regular));

            btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialogOne.dismiss();
                        Intent intent = new Intent(getActivity(), ExoplayerActivity.class);
                        intent.putExtra("isLocalVideo", true);
                        intent.putExtra("videoFile", file);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            dialogOne.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The int argument is not read; entries are matched by checking whether each playlist path
     * still exists on disk.
     */
    @Override
    public void onDeleteFileClick(int file) {
        try {
            // Every playlist entry is checked. If the deleted file was in the playlist, both this
            // player and the shared BaseActivity.player2 are hidden and killed.
            for (JcAudio jcAudio : new ArrayList<>(player.getMyPlaylist())) {
                if (!new File(jcAudio.getPath()).exists()) {
                    MyDownloadedAudiobooksActivity.hidePlayer();
                    player.setVisibility(View.GONE);
                    player.removeAudio(jcAudio);
                    player.kill();
                    BaseActivity.player2.removeAudio(jcAudio);
                    BaseActivity.player2.kill();
                }
            }
            // Only notifies the adapter; it does not rebuild the list from disk the way
            // onAllFileDeleted does.
            myDownloadAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces the playlist with one track, so the player holds only the tapped audio.
     */
    @Override
    public void onDownloadAudioFileClick(int position, JcAudio jcAudio) {
        try {

            // need to add in arraylist
            ArrayList<JcAudio> jcAudios = new ArrayList<>();

            // Stores the adapter position on the audio so later callbacks can tie it back to its
            // row.
            jcAudio.setPosition(position);

            jcAudios.add(jcAudio);
            player.initPlaylist(jcAudios, this);

            playerCurrentPos = position;
            player.setVisibility(View.VISIBLE);
            // With a one-item playlist, size() - 1 is 0, so both flags are true only when position
            // is 0; for position 3 both are false.
            player.playAudio(jcAudio, playerCurrentPos == 0, playerCurrentPos == player.getMyPlaylist().size() - 1);
            // Static fields that setList reads back to resume the shared player when this
            // subject's list is shown again.
            BaseActivity.isAudiobookPlaying = true;
            BaseActivity.isAudiobookPosition = position;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Rescans the folders for the subject the adapter reports, while keeping the stored
     * downloadType.
     */
    @Override
    public void onAllFileDeleted(String subjectName) {
        try {
            setList(getFilesList(), subjectName, downloadType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A visible, playing player gets a notification, so playback stays controllable once this
     * screen is hidden.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
            running_sound_id = "null";

            if (player.getVisibility() == View.VISIBLE) {
                if (player.isPlaying()) {
                    player.createNotification();
                }
            }
            show_Stop_state();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resetting to 0 means a later setList takes its position from
     * BaseActivity.isAudiobookPosition, not from this field.
     */
    @Override
    public void onStop() {
        try {
            super.onStop();
            running_sound_id = "null";
            playerCurrentPos = 0;
            show_Stop_state();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Records subjectName and downloadType for later rebuilds, feeds the MP3 files into the
     * player, then shows either a fresh adapter or an empty-state message.
     */
    public void setList(ArrayList<File> filesList, String subjectName, int downloadType) {
        try {

            this.downloadType = downloadType;
            this.subjectName = subjectName;
            ArrayList<JcAudio> jcAudios = new ArrayList<>();

            // A non-empty list builds the playlist and adapter; an empty one only sets the no-data
            // text.
            if (filesList.size() > 0) {
                for (int i = 0; i < filesList.size(); i++) {
                    JcAudio jcAudio;
                    // Only names containing ".mp3" become playlist entries; other files appear
                    // only through the adapter's file list.
                    if (filesList.get(i).getName().contains(".mp3")) {
                        // Removing "temp" lets a partly written file yield the same title as the
                        // finished one.
                        String fileName = filesList.get(i).getName().replace("temp", "");
                        // The title is the fifth "|"-separated field: "a|b|c|d|Intro.mp3" gives
                        // "Intro.mp3". A name with fewer than five fields throws, and the outer
                        // catch ends setList before the adapter is set or the spinner is stopped.
                        String[] splittedStr = fileName.split("\\|");
                        String title = splittedStr[4];
                        //add item to jcplayer list
                        jcAudio = JcAudio.createFromFilePath(title, filesList.get(i).getAbsolutePath());
                        jcAudios.add(jcAudio);
                    }

                }
                try {
                    // With no MP3 files the player keeps its previous playlist, which the adapter
                    // below still receives.
                    if (jcAudios.size() > 0) {
                        player.initPlaylist(jcAudios, this);
                    }
                    if (player.getVisibility() == View.GONE) {
                        // Resumes at the stored index only when the shared player is playing this
                        // same subject; the index comes from the playlist just built, so a shorter
                        // list throws, and the inner catch lets the adapter still be built.
                        if (BaseActivity.player2.isPlaying() && subjectName.equalsIgnoreCase(BaseActivity.isAudiobookSubject)) {
                            player.setVisibility(View.VISIBLE);
                            playerCurrentPos = BaseActivity.isAudiobookPosition;
                            player.playAudio(player.getMyPlaylist().get(playerCurrentPos), playerCurrentPos == 0, playerCurrentPos == player.getMyPlaylist().size() - 1);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                tv_no_data_found.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter gets the player's live playlist list and this fragment as all three
                // click listeners.
                myDownloadAdapter = new MyAllDownloadAdapter(getActivity(), player.getMyPlaylist(), filesList, downloadType, subjectName, this, this, this);
                recyclerView.setAdapter(myDownloadAdapter);
            } else {
                tv_no_data_found.setVisibility(View.VISIBLE);
                // The subject string carries a content kind after "&": "Physics&videos" picks the
                // videos message.
                String[] splitedSub = subjectName.split("&");
                // Without an "&" part the generic message is shown, and the recycler view's
                // visibility is left as it was.
                if (splitedSub.length > 1) {
                    if (!splitedSub[1].isEmpty()) {
                        if (splitedSub[1].equalsIgnoreCase("videos")) {
                            tv_no_data_found.setText("No videos downloaded in this subject yet.");
                        } else if (splitedSub[1].equalsIgnoreCase("audiobooks")) {
                            tv_no_data_found.setText("No audiobooks downloaded in this subject yet.");
                        } else if (splitedSub[1].equalsIgnoreCase("booklets")) {
                            tv_no_data_found.setText("No booklets downloaded in this subject yet.");
                        } else if (splitedSub[1].equalsIgnoreCase("files")) {
                            tv_no_data_found.setText("No files downloaded in this subject yet.");
                        } else {
                            tv_no_data_found.setText("No content downloaded in this subject yet.");
                        }
                    } else {
                        tv_no_data_found.setText("No content downloaded in this subject yet.");
                    }
                    recyclerView.setVisibility(View.GONE);
                } else {
                    tv_no_data_found.setText("No content downloaded in this subject yet.");
                }
            }
            // Stops the pull-to-refresh spinner on every path that gets past the code above
            // without throwing.
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onPause and onStop.
     */
    public void show_Stop_state() {
        try {

            running_sound_id = "none";
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Collects files from the subject's video, "Files", "Audiobooks" and "Booklets" private
     * folders and the public download folder into one list sorted by last-modified time; any
     * failure leaves an empty list or the part gathered so far.
     */
    public ArrayList<File> getFilesList() {
        ArrayList<File> allDownloadList = new ArrayList<>();
        try {
            ArrayList<File> videoList = new ArrayList<>();
            ArrayList<File> otherList = new ArrayList<>();
            ArrayList<File> audiobooksList = new ArrayList<>();
            ArrayList<File> bookletsList = new ArrayList<>();
            ArrayList<File> allTypeList = new ArrayList<>();

            ContextWrapper cw = new ContextWrapper(getActivity());
            // getDir creates each "app_"-prefixed private folder when it is missing, so these
            // calls also create the folders.
            File file1 = cw.getDir(subjectName, Context.MODE_PRIVATE);
            File file2 = cw.getDir(subjectName + "Files", Context.MODE_PRIVATE);
            File file3 = cw.getDir(subjectName + "Audiobooks", Context.MODE_PRIVATE);
            File file4 = cw.getDir(subjectName + "Booklets", Context.MODE_PRIVATE);
            // The public folder is created first so listFiles returns an array rather than null
            // when it is only missing.
            File file5 = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + subjectName);
            if (!file5.exists()) {
                file5.mkdirs();
            }
            File[] videoListFiles = file1.listFiles();
            File[] otherListFiles = file2.listFiles();
            File[] audiobooksListFiles = file3.listFiles();
            File[] bookletsListFiles = file4.listFiles();
            File[] allTypeListFiles = file5.listFiles();

            // listFiles returns null when a folder cannot be read, so each list keeps its empty
            // default.
            if (videoListFiles != null) {
                videoList = new ArrayList<>(Arrays.asList(videoListFiles));
                for (int i = 0; i < videoList.size(); i++) {
                    // Subfolders of the video folder are dropped; i-- makes the next entry,
                    // shifted into index i, get checked. For [dirA, f1], dirA is removed, i
                    // returns to 0, and f1 is checked.
                    if (videoList.get(i).isDirectory()) {
                        videoList.remove(i);
                        i--;
                    }
                }
            }
            if (otherListFiles != null) {
                otherList = new ArrayList<>(Arrays.asList(otherListFiles));
            }
            if (audiobooksListFiles != null) {
                audiobooksList = new ArrayList<>(Arrays.asList(audiobooksListFiles));
            }
            if (bookletsListFiles != null) {
                bookletsList = new ArrayList<>(Arrays.asList(bookletsListFiles));
            }
            // Files in the public folder are merged into otherList and so join the list in that
            // group.
            if (allTypeListFiles != null) {
                otherList.addAll(Arrays.asList(allTypeListFiles));
            }

            // Order before sorting is video, other, audiobook, booklet; the sort then orders by
            // time, so this order matters only among files with equal timestamps.
            allDownloadList.clear();
            allDownloadList.addAll(videoList);
            allDownloadList.addAll(otherList);
            allDownloadList.addAll(audiobooksList);
            allDownloadList.addAll(bookletsList);
            allDownloadList.addAll(allTypeList);
            // newest first
            Collections.sort(allDownloadList, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {

                    // Comparing the sign of the difference, instead of casting it to int, keeps
                    // large gaps from overflowing; o1 at 2000 and o2 at 1000 give 1000, so o1
                    // sorts first.
                    long diff = o1.lastModified() - o2.lastModified();
                    if (diff > 0) {
                        return -1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allDownloadList;
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false here.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Google Drive is checked first; Adobe Reader counts only when Drive is missing or disabled.
     * An installed but disabled app returns false.
     */
    private boolean checkForPDFAppInstalled() {
        boolean openFile = false;
        try {
            boolean installed = appInstalledOrNot("com.adobe.reader");
            // Installation alone is not enough; the app must also be enabled to receive the view
            // intent.
            openFile = appInstalledOrNot("com.google.android.apps.docs") && getContext().getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0).enabled;
            if (!openFile) {
                if (installed) {
                    openFile = getContext().getPackageManager().getApplicationInfo("com.adobe.reader", 0).enabled;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openFile;
    }

    /**
     * Choice 1 asks the user to install Google Drive from the Play Store; any other value asks
     * them to enable it in its app settings page.
     */
    private void showPDFdialog(int openChoice) {
        try {

            final BottomSheetDialog dialogOne = new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialogTheme);
            dialogOne.setContentView(R.layout.dialog_app_needed);
            dialogOne.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog closes only through its two buttons.
            dialogOne.setCancelable(false);
            dialogOne.setCanceledOnTouchOutside(false);


            TextView tv_title = dialogOne.findViewById(R.id.tv_title);
            TextView tv_cancel = dialogOne.findViewById(R.id.tv_cancel);
            // This button both dismisses the dialog and stores "n", so onDownloadFileClick shows a
            // toast from then on.
            tv_cancel.setText("Don't show again");
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bmPrefs.setPDFDialog("n");
                    dialogOne.dismiss();
                }
            });
            TextView tv_downloadVideo = dialogOne.findViewById(R.id.tv_download);

            // Only the message and button label change here; the matching action is chosen again
            // in the click handler below.
            if (openChoice == 1) {
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please download Google Drive or a PDF reader, to view files without any issues.");
            } else {
                tv_downloadVideo.setText("Enable");
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please enable Google Drive or a PDF reader, to view files without any issues.");
            }

            tv_downloadVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialogOne.dismiss();
                        if (openChoice == 1) {
                            Uri uri = Uri.parse("market://details?id=com.google.android.apps.docs");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", "com.google.android.apps.docs", null));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialogOne.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCompletedAudio() {

    }

    @Override
    public void onContinueAudio(@NotNull final JcStatus jcStatus) {
    }

    @Override
    public void onJcpError(@NotNull Throwable throwable) {

    }

    /**
     * Shows the play button and clears the shared playing flag, so other screens see playback as
     * paused.
     */
    @Override
    public void onPaused(@NotNull JcStatus jcStatus) {
        try {
            player.showPlayButton();
            BaseActivity.isAudiobookPlaying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaying(@NotNull final JcStatus jcStatus) {
    }

    @Override
    public void onPreparedAudio(@NotNull final JcStatus jcStatus) {
    }

    @Override
    public void onStopped(@NotNull JcStatus jcStatus) {

    }

    /**
     * Every time tick from the player updates the progress of the matching row.
     */
    @Override
    public void onTimeChanged(@NonNull JcStatus jcStatus) {
        updateProgress(jcStatus);
    }

    /**
     * Called from the player's callback, so the adapter update is sent to the UI thread.
     */
    private void updateProgress(final JcStatus jcstatus) {
        Log.d("tag", "Song duration = " + jcstatus.getDuration() + "\n song position = " + jcstatus.getCurrentPosition());
        // Ticks that arrive after the fragment is detached are skipped, because getActivity()
        // is null then.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float currentProgress;
                // Remaining time over duration gives the fraction left: a duration of 200 at
                // position 50 leaves 150, which is 0.75, so progress is 0.25.
                float audioCurrentTime = jcstatus.getDuration() - jcstatus.getCurrentPosition();
                float audioCurrentPercent = audioCurrentTime / jcstatus.getDuration();
                currentProgress = 1 - audioCurrentPercent;
                // Needs myDownloadAdapter, which exists only after setList has built it.
                myDownloadAdapter.updateProgress(jcstatus.getJcAudio(), currentProgress);
            }
        });
    }

    /**
     * The null check covers calls made before onViewCreated has assigned the player.
     */
    public void hidePlayer() {
        try {
            if (player != null) {
                player.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
