/*
 * Shows one subject's downloaded study files as a list and opens a tapped file as a PDF in an
 * installed viewer. If no viewer is found, it shows a bottom sheet that points to the store, or a
 * toast once the user has chosen "Don't show again". The host passes the files, the directory name
 * and the topic id in through setList, and swipe-to-refresh rebuilds the list from getFilesList
 * using the directory name setList stored. The view also hands its player view to
 * BaseActivity.player2, and onPause and onStop reset the sound marker. Every lifecycle and click
 * handler catches and prints its exceptions, so a failure leaves the screen as it was.
 */
package com.sytevik.iitprep.fragments;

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
import com.sytevik.iitprep.adapters.MyDownloadAdapter;
import com.sytevik.iitprep.adapters.MyDownloadedAudiobooksAdapter;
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
 * Lists the files in Downloads/IITPrep/<subject> (downloadDirName is <subject>Files), newest
 * first, and opens a tapped file in an outside PDF viewer through a FileProvider URI. setList must run before a swipe
 * refresh, because the refresh reuses the directory and topic that setList stored.
 */
public class MyDownloadedFileListFragment extends Fragment implements MyDownloadAdapter.OnMyDownloadClickListener {

    /**
     * Bundle key for the topic string: newInstance writes it and onCreate reads it back into
     * mParamTopicName.
     */
    public static final String ARG_TOPIC_NAME = "topicType";
    private String mParamTopicName;
    public static final int MULTIPLE_PERMISSIONS = 10;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView tv_no_data_found;
    private MyDownloadedAudiobooksAdapter myDownloadAdapter;
    /**
     * Both fields hold nothing useful until setList runs; a refresh before that gives getFilesList
     * a null downloadDirName, its replace call throws inside the try, and the refresh shows the
     * empty-list state.
     */
    int topicId;
    String downloadDirName;
    /**
     * Marker string that onPause and onStop overwrite; both finish by calling show_Stop_state,
     * which leaves it at "none".
     */
    private String running_sound_id="";

    private JcPlayerView player;
    private int playerCurrentPos=0;
    private BMPrefs bmPrefs;

    public MyDownloadedFileListFragment() {
        // Required empty public constructor
    }

    /**
     * The argument is used as a package name: getPackageInfo returns normally only for an
     * installed package, and NameNotFoundException maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed = false;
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
     * Returns true when the Drive package is installed and enabled; otherwise true when the reader
     * package is installed and enabled. Example: Drive installed but disabled, reader installed
     * and enabled gives has2 false, then the reader check gives true. Any exception gives false.
     */
    private boolean checkForPDFAppInstalled() {
        boolean has = false;
        try {
            boolean has1 = appInstalledOrNot("com.adobe.reader");
            boolean has2 = appInstalledOrNot("com.google.android.apps.docs");
            if(has2==true){
                // Being installed is not enough, because a disabled app cannot take the view
                // intent, so the enabled flag replaces the installed result.
                has2 = getContext().getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0).enabled;
            }
            has= has2;
            // fall back to Adobe Reader when Google Drive is unavailable
            if(has==false && has1==true){
                has = getContext().getPackageManager().getApplicationInfo("com.adobe.reader", 0).enabled;
            }
        } catch (Exception e) {
            e.printStackTrace();
            has = false;
        }
        return has;

    }

    /**
     * Stores topicType in the fragment's arguments, which the framework restores when it recreates
     * the fragment, so onCreate can read it back.
     */
    public static MyDownloadedFileListFragment newInstance(String topicType) {
        MyDownloadedFileListFragment fragment = new MyDownloadedFileListFragment();
        try{
            Bundle args = new Bundle();
            args.putString(ARG_TOPIC_NAME, topicType);
            fragment.setArguments(args);
        }catch (Exception e){
            e.printStackTrace();
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            if (getArguments() != null) {
                mParamTopicName = getArguments().getString(ARG_TOPIC_NAME);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_downloaded_audiobooks, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            // The preferences object is built here, and onDownloadFileClick reads it when it
            // decides between the dialog and the toast.
            bmPrefs= new BMPrefs(getContext());
            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // Reuses the downloadDirName and topicId from the last setList; setList
                        // also turns the refresh spinner off.
                        setList(getFilesList(),downloadDirName,topicId);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            player = view.findViewById(R.id.jcplayer);
            // Publishes this player view through the static BaseActivity.player2, so that field
            // points at the most recently created view.
            BaseActivity.player2 = player;

            recyclerView = view.findViewById(R.id.rv_topic_list);
            tv_no_data_found = view.findViewById(R.id.tv_no_data_found);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        try{
            super.onPause();
            running_sound_id="null";
            // The notification is requested only while the player is both visible and playing.
            if(player.getVisibility()==View.VISIBLE && player.isPlaying()){
                player.createNotification();
            }
            show_Stop_state();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        try{
            super.onResume();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        try{
            super.onStop();
            running_sound_id="null";
            // Stopping also drops the remembered playback position back to zero.
            playerCurrentPos = 0;
            show_Stop_state();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Converts the File into a content URI from the FileProvider with this authority string.
     * getUriForFile throws IllegalArgumentException when the authority or path is not configured
     * for that provider, and the catch then leaves the tap with no effect.
     */
    @Override
    public void onDownloadFileClick(File file) {
        try{
            boolean isPDFAppInstalled = checkForPDFAppInstalled();
            if (isPDFAppInstalled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = FileProvider.getUriForFile(getContext(), "android.support.v4.content.iitprepFileProvider", file);
                intent.setDataAndType(uri,"application/pdf");
                // setFlags replaces every earlier flag, so it must come before addFlags; reversed,
                // the read grant would be lost and the viewer could not open the URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }else {
                // The dialog appears only while the stored preference is "y"; the dialog's "Don't
                // show again" button sets it to "n", and later taps show the toast instead.
                if(bmPrefs.getPDFDialog().equalsIgnoreCase("y")){
                    showPDFdialog(1);
                }else {
                    Toast.makeText(getContext(), "Please contact StudyHub Support Team", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Bottom sheet for an incompletely downloaded audiobook: retry and skip are hidden, and the
     * play button only dismisses the sheet.
     */
    private void showDownloadedDialog(final File file) {
        try{
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(R.layout.dialog_downloaded_video);
            bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            ImageView iv_icon = bottomSheetDialog.findViewById(R.id.iv_icon);
            TextView tv_message = bottomSheetDialog.findViewById(R.id.tv_message);
            TextView tv_skip = bottomSheetDialog.findViewById(R.id.tv_skip);
            OpenSansRegularTextView btn_play = bottomSheetDialog.findViewById(R.id.btn_play);
            OpenSansRegularTextView btn_retry = bottomSheetDialog.findViewById(R.id.btn_retry);

            btn_retry.setVisibility(View.GONE);
            tv_skip.setVisibility(View.GONE);

            tv_message.setText("Audiobook was not downloaded properly due to internet issues. You can delete and re-download the audiobook or play the incomplete audiobook (whole audiobook won't be playable)");
            btn_retry.setVisibility(View.GONE);
            iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_times_circle_regular));

            btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        bottomSheetDialog.dismiss();


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            bottomSheetDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Type 1 asks the user to install the Drive package and opens its store page; any other type
     * relabels the button "Enable" and opens that package's app-details settings. The sheet cannot
     * be cancelled, so it closes only through one of its two buttons.
     */
    private void showPDFdialog(final int type) {
        try{
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(R.layout.dialog_app_needed);
            bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            TextView tv_title = bottomSheetDialog.findViewById(R.id.tv_title);
            TextView tv_cancel = bottomSheetDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setText("Don't show again");
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bmPrefs.setPDFDialog("n");
                    bottomSheetDialog.dismiss();
                }
            });
            TextView tv_download = bottomSheetDialog.findViewById(R.id.tv_download);
            if(type==1){
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please download Google Drive or a PDF reader, to view files without any issues.");
            }else {
                tv_download.setText("Enable");
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please enable Google Drive or a PDF reader, to view files without any issues.");
            }
            tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        bottomSheetDialog.dismiss();
                        if(type==1){
                            String appPackageName = "com.google.android.apps.docs";
                            Uri uri = Uri.parse("market://details?id=" + appPackageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", "com.google.android.apps.docs", null);
                            intent.setData(uri);
                            startActivity(intent);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            bottomSheetDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs the duration and position, then posts the adapter update to the UI thread because it
     * touches views.
     */
    private void updateProgress(final JcStatus jcStatus) {
        Log.d("tag", "Song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The formula reduces to position / duration. Example: duration 200000 and
                // position 50000 give 1 - 150000/200000 = 0.25.
                float progress = 1 - (float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / (float) jcStatus.getDuration();
                myDownloadAdapter.updateProgress(jcStatus.getJcAudio(), progress);
            }
        });
    }


    /**
     * Builds Downloads/IITPrep/<name> from the public Downloads directory, where <name> is
     * downloadDirName with every "Files" removed. Example: "PhysicsFiles" becomes
     * Downloads/IITPrep/Physics. Every entry of that directory is returned, including
     * subdirectories.
     */
    public ArrayList<File> getFilesList() {
        ArrayList<File> mylist = new ArrayList<>();
        try{
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + downloadDirName.replace("Files", ""));
            // listFiles returns null on an I/O error or when the folder is missing, and the list
            // then stays empty.
            File[] files = directory.listFiles();
            if(files!=null) {
                mylist = new ArrayList<File>(Arrays.asList(files));
                // newest files first
                Collections.sort(mylist, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2) {
                        // Compares by the sign of the long difference, so the file with the larger
                        // lastModified comes first. Example: 2000 against 1000 gives k = 1000 and
                        // returns -1.
                        long k = file.lastModified() - file2.lastModified();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return mylist;
    }


    /**
     * Stores the directory name and topic first, so a later refresh reuses them even when this
     * list is empty. A non-empty list gets a new MyDownloadAdapter on each call. An empty list
     * shows the message and hides the swipe layout, which also removes the refresh gesture.
     */
    public void setList(ArrayList<File> fileList, String downloadDirName, int topicId){
        try{
            this.topicId=topicId;
            this.downloadDirName=downloadDirName;


            if(fileList.size()>0) {
                tv_no_data_found.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                MyDownloadAdapter myDownloadAdapter= new MyDownloadAdapter(getActivity(),fileList,this);
                recyclerView.setAdapter(myDownloadAdapter);
            }else {
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("No audiobooks downloaded in this subject yet.");
                swipeRefreshLayout.setVisibility(View.GONE);
            }
            // Stops the refresh spinner in both branches, ending a refresh that onRefresh started.
            swipeRefreshLayout.setRefreshing(false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Safe before onViewCreated, when player is still null.
     */
    public void hidePlayer(){
        try{
            if(player!=null) {
                player.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves the sound marker at "none".
     */
    public void show_Stop_state() {
        running_sound_id = "none";
    }

}
