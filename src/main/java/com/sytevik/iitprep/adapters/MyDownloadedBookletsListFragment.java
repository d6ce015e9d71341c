/*
 * Shows the booklet files downloaded for one subject as a list, and opens a tapped file as a PDF
 * in an external viewer app. A caller passes the directory name and topic id to setList, which
 * stores them so that a pull-to-refresh can rebuild the list from getFilesList. Taps arrive from
 * MyDownloadAdapter through onDownloadFileClick. That method first checks for an enabled viewer
 * app; if there is none, it offers a dialog to install or enable one, unless the user chose not to
 * see that dialog again. The fragment also holds an audio player view, exposes it through a static
 * field on BaseActivity, and resets its playback markers when paused or stopped.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Receives row taps from MyDownloadAdapter through onDownloadFileClick. setList must run before a
 * swipe refresh, because the refresh reads the topicDirectory and topicId saved there.
 */
public class MyDownloadedBookletsListFragment extends Fragment implements MyDownloadAdapter.OnMyDownloadClickListener {

    public static final String ARG_TOPIC_NAME = "topicType";

    /**
     * Topic name read from the fragment arguments in onCreate; it stays null when the fragment was
     * built without newInstance.
     */
    private String mParamTopicName;

    SwipeRefreshLayout swipeRefresh;
    private TextView tv_no_data_found;
    private BMPrefs bmPrefs;
    private MyDownloadedAudiobooksAdapter myDownloadAdapter;
    private RecyclerView recyclerView;
    /**
     * Id of the sound that is playing; onPause and onStop overwrite it with a marker string.
     */
    private String running_sound_id = "";
    public static final int MULTIPLE_PERMISSIONS = 10;
    private int playerCurrentPos;
    private JcPlayerView player;
    /**
     * Directory name and topic id saved by setList and reused by the swipe-refresh listener.
     */
    int topicId;
    String topicDirectory;


    public MyDownloadedBookletsListFragment() {
        // Required empty public constructor
    }

    /**
     * Takes a package name, not a URI. Returns true when the package manager resolves it with its
     * activities, and false when the lookup throws NameNotFoundException.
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
     * Checks the com.google.android.apps.docs package first and falls back to the other viewer
     * package only when the first is missing or disabled. Any exception from the lookups leaves
     * the result as it stood, so the method returns false unless a check had already succeeded.
     */
    private boolean checkForPDFAppInstalled() {
        boolean isPdfAppInstalled = false;
        try {
            boolean isAdobeInstalled = appInstalledOrNot("com.adobe.reader");
            // Being installed is not enough, because a disabled app cannot open the file, so the
            // enabled flag of its ApplicationInfo must also be true.
            isPdfAppInstalled = appInstalledOrNot("com.google.android.apps.docs") && getContext().getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0).enabled;
            if (!isPdfAppInstalled) {
                if (isAdobeInstalled && getContext().getPackageManager().getApplicationInfo("com.adobe.reader", 0).enabled) {
                    isPdfAppInstalled = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPdfAppInstalled;
    }

    /**
     * Stores the topic name under ARG_TOPIC_NAME so that it survives fragment recreation; onCreate
     * reads it back.
     */
    public static MyDownloadedBookletsListFragment newInstance(String topicName) {
        MyDownloadedBookletsListFragment fragment = new MyDownloadedBookletsListFragment();
        try {
            Bundle args = new Bundle();
            args.putString(ARG_TOPIC_NAME, topicName);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Bottom sheet that tells the user a download is incomplete. The retry and skip views are
     * hidden, and the play button only dismisses the sheet.
     */
    private void showDownloadedDialog(File file) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_downloaded_video);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            ImageView iv_image = (ImageView) dialog.findViewById(R.id.iv_icon);
            TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
            TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_skip);
            TextView tv_play = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_play);
            TextView tv_retry = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_retry);
            tv_retry.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_message.setText("Booklet was not downloaded properly due to internet issues. You can delete and re-download the audiobook or play the incomplete audiobook (whole audiobook won't be playable)");
            tv_retry.setVisibility(View.GONE);
            iv_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_times_circle_regular));

            tv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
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

    /**
     * Option 1 means the viewer is missing, and the button opens its store details page. Any other
     * value means the viewer is present but disabled, and the button opens its system app-details
     * screen instead.
     */
    private void showPDFdialog(final int option) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_app_needed);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // With back presses and outside touches blocked, the user has to pick either the
            // action button or Don't show again.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            tv_cancel.setText("Don't show again");
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving "n" makes later taps in onDownloadFileClick show a toast instead of
                    // this dialog.
                    bmPrefs.setPDFDialog("n");
                    dialog.dismiss();
                }
            });
            TextView tv_download = (TextView) dialog.findViewById(R.id.tv_download);
            if (option == 1) {
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please download Google Drive or a PDF reader, to view files without any issues.");
            } else {
                tv_download.setText("Enable");
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please enable Google Drive or a PDF reader, to view files without any issues.");

            }

            tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        if (option == 1) // install app
                        {
                            Uri uri = Uri.parse("market://details?id=com.google.android.apps.docs");
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(marketIntent);
                        } else // enable app
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", "com.google.android.apps.docs", null);
                            intent.setData(uri);
                            startActivity(intent);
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


    /**
     * Turns the player's position into a fraction from 0 to 1 and hands it to the adapter.
     * runOnUiThread makes the adapter update happen on the main thread, which view changes
     * require.
     */
    private void updateProgress(final JcStatus jcStatus) {
        // notify the adapter that we can update now
        Log.d("tag", "Song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a duration of 200000 ms and a position of 50000 ms give completed =
                // 150000 / 200000 = 0.75, so progress = 0.25.
                float completed = (float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration();
                float progress = 1 - completed;
                myDownloadAdapter.updateProgress(jcStatus.getJcAudio(), progress);
            }
        });
    }

    /**
     * Lists every entry of the topic's private app directory, newest first. It returns an empty
     * list when the listing yields null or an exception is thrown.
     */
    public ArrayList<File> getFilesList() {
        ArrayList<File> onlyFiles = new ArrayList<>();
        try {
            ContextWrapper cw = new ContextWrapper(getActivity());
            File directory = cw.getDir(topicDirectory, Context.MODE_PRIVATE);// Created if it does not exist
            File files[] = directory.listFiles();
            if (files != null) {
                onlyFiles = new ArrayList<File>(Arrays.asList(files));
                // Newest first
                Collections.sort(onlyFiles, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        // The later modification time sorts earlier. For times 2000 and 1000, diff
                        // is 1000 > 0, so -1 puts file1 first. The long difference is compared by
                        // sign instead of being cast to int.
                        long diff = file1.lastModified() - file2.lastModified();
                        if (diff > 0) {
                            return -1;
                        } else if (diff == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlyFiles;
    }

    /**
     * Hides the player view; it does nothing before onViewCreated has assigned the player.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                mParamTopicName = getArguments().getString(ARG_TOPIC_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_my_downloaded_audiobooks, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Opens the tapped file in an external viewer through a content URI. With no usable viewer, it
     * shows the install dialog or a toast, depending on the saved preference.
     */
    @Override
    public void onDownloadFileClick(File downloadedFile) {
        try {
            if (checkForPDFAppInstalled()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FileProvider only issues a URI when a provider with this authority is declared
                // and its paths cover the file's directory. Otherwise it throws, the catch below
                // handles it, and nothing opens.
                Uri fileUri = FileProvider.getUriForFile(
                        getContext(),
                        "android.support.v4.content.iitprepFileProvider",
                        downloadedFile);
                intent.setDataAndType(fileUri, "application/pdf");
                // setFlags replaces every flag, so the read grant has to be added after it.
                // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            } else {
                // The preference stays "y" until the user taps Don't show again in showPDFdialog.
                if (bmPrefs.getPDFDialog().equalsIgnoreCase("y")) {
                    showPDFdialog(1);
                } else {
                    Toast.makeText(getContext(), "Please contact IITPrep Support Team", Toast.LENGTH_SHORT).show();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            running_sound_id = "null";
            // Posts the player's notification only while the player is both visible and playing,
            // before the fragment leaves the screen.
            if (player.getVisibility() == View.VISIBLE && player.isPlaying()) {
                player.createNotification();
            }
            show_Stop_state();
        } catch (Exception e) {
            e.printStackTrace();

        }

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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            running_sound_id = "null";
            // Unlike onPause, stopping also clears the saved playback position.
            playerCurrentPos = 0;
            show_Stop_state();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            bmPrefs = new BMPrefs(getContext());
            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
            // A refresh rereads the directory named in the last setList call and builds a fresh
            // adapter.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        setList(getFilesList(), topicDirectory, topicId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            player = view.findViewById(R.id.jcplayer);
            // Stores this player in a static field on BaseActivity, so the activity refers to the
            // view of the most recently created fragment.
            BaseActivity.player2 = player;
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_topic_list);
            tv_no_data_found = (TextView) view.findViewById(R.id.tv_no_data_found);
            DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(itemDecor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the directory and id for later refreshes. It then shows a new adapter for a non-empty
     * list or the empty message otherwise. Refreshing is stopped in both cases so that a running
     * pull-to-refresh spinner ends.
     */
    public void setList(ArrayList<File> fileArrayList, String topicDirectory, int topicId) {
        try {
            this.topicId = topicId;
            this.topicDirectory = topicDirectory;
            if (fileArrayList.size() > 0) {
                tv_no_data_found.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                MyDownloadAdapter myDownloadsAdapter = new MyDownloadAdapter(getActivity(), fileArrayList, MyDownloadedBookletsListFragment.this);
                recyclerView.setAdapter(myDownloadsAdapter);
            } else {
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("No Booklets downloaded in this subject yet.");
                // The whole swipe layout is hidden when the list is empty, so pull-to-refresh is
                // unavailable until setList is called again with files.
                swipeRefresh.setVisibility(View.GONE);
            }
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the marker meaning that no sound is running.
     */
    public void show_Stop_state() {
        try {
            running_sound_id = "none";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
