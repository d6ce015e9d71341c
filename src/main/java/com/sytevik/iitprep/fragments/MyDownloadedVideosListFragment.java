/*
 * Lists the videos saved for one subject in an app-private directory, newest first, and plays a
 * tapped video in ExoplayerActivity, passing the File and a local-video flag as extras. The
 * adapter reports whether a file is still downloading or incomplete; for such a file a warning
 * bottom sheet appears first, and its play button still launches the same player. setList stores
 * the directory name and topic id, which swipe-to-refresh reuses when it rebuilds the list through
 * getFilesList. Each handler catches and prints its exceptions.
 */
package com.sytevik.iitprep.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.ExoplayerActivity;
import com.sytevik.iitprep.adapters.MyDownloadedVideoAdapter;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class MyDownloadedVideosListFragment extends Fragment implements MyDownloadedVideoAdapter.OnMyDownloadClickListener {

    /**
     * Bundle key for the topic string: newInstance writes it and onCreate reads it into
     * mParamTopicName.
     */
    public static final String ARG_TOPIC_NAME = "topicType";
    private String mParamTopicName;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView tv_no_data_found;
    /**
     * Set only by setList; refresh and the adapter both depend on these values.
     */
    int topicId;
    String downloadDirName;

    public MyDownloadedVideosListFragment() {
        // Required empty public constructor
    }


    public static MyDownloadedVideosListFragment newInstance(String topicType) {
        MyDownloadedVideosListFragment fragment = new MyDownloadedVideosListFragment();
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
        return inflater.inflate(R.layout.fragment_my_downloaded_videos_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // Rebuilds from the directory stored by the last setList; setList also
                        // ends the spinner.
                        setList(getFilesList(),downloadDirName,topicId);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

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
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The flag comes from the adapter: true routes through the warning sheet, false starts
     * playback at once.
     */
    @Override
    public void onDownloadFileClick(File file, boolean isFileGettingDownloadedOrIsNotCompletelyDownloaded) {
        try{
            if(isFileGettingDownloadedOrIsNotCompletelyDownloaded){
                showDownloadedDialog(file);
            }else {
                Intent intent = new Intent(getActivity(), ExoplayerActivity.class);
                // The File goes in as a Serializable extra, next to a flag that marks it as a
                // local file.
                intent.putExtra("isLocalVideo",true);
                intent.putExtra("videoFile",file);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Warning sheet for a partial video: retry and skip are hidden, and the play button dismisses
     * the sheet and then starts the same player intent as a normal tap.
     */
    private void showDownloadedDialog(final File file) {
        try {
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
            tv_message.setText("Video was not downloaded properly due to internet issues. You can delete and re-download the video or play the incomplete video (whole video won't be playable)");
            btn_retry.setVisibility(View.GONE);
            iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_times_circle_regular));
            btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bottomSheetDialog.dismiss();
                        Intent intent = new Intent(getActivity(), ExoplayerActivity.class);
                        intent.putExtra("isLocalVideo", true);
                        intent.putExtra("videoFile", file);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * getDir returns the app-private directory app_<name> under the app's data directory and
     * creates it if it is missing, so a subject with no downloads yields an empty list. The result
     * is sorted newest first by lastModified.
     */
    public ArrayList<File> getFilesList() {
        ArrayList<File> mylist = new ArrayList<>();
        try{
            ContextWrapper cw = new ContextWrapper(getActivity());
            File directory = cw.getDir(downloadDirName, Context.MODE_PRIVATE);
            File[] files = directory.listFiles();
            if(files!=null) {
                mylist = new ArrayList<File>(Arrays.asList(files));
                // newest files first
                Collections.sort(mylist, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2) {
                        // Sign of the long difference: a later lastModified returns -1 and sorts
                        // earlier. Example: 5000 against 3000 gives k = 2000 and returns -1.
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
     * Besides the files, the adapter receives the directory name and topic id. An empty list shows
     * the message and hides the swipe layout, and the spinner is stopped in both branches.
     */
    public void setList(ArrayList<File> fileList, String downloadDirName, int topicId){
        try{
            this.topicId=topicId;
            this.downloadDirName=downloadDirName;
            if(fileList.size()>0) {
                tv_no_data_found.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                MyDownloadedVideoAdapter myDownloadAdapter= new MyDownloadedVideoAdapter(getActivity(),fileList,downloadDirName,topicId,this);
                recyclerView.setAdapter(myDownloadAdapter);
            }else {
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("No videos downloaded in this subject yet.");
                swipeRefreshLayout.setVisibility(View.GONE);
            }
            swipeRefreshLayout.setRefreshing(false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
