/*
 * Lists audio files saved in an app-private directory named after a subject, shows them in a
 * RecyclerView, and plays them in an embedded JcPlayerView. The host calls setList with a file
 * list, subject name and id; setList turns each file into a JcAudio, loads the player's playlist
 * and builds the adapter, and a swipe-to-refresh reloads through getFilesList. Adapter clicks come
 * back through onDownloadFileClick and onDeleteFileClick, and player time ticks flow through
 * updateProgress into the adapter. State is shared with other screens through BaseActivity's
 * static player2 and audiobook flags. onViewCreated must run before setList, because it assigns
 * the views and the player that setList uses.
 */
package com.sytevik.iitprep.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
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
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.MyDownloadedAudiobooksActivity;
import com.sytevik.iitprep.adapters.MyDownloadedAudiobooksAdapter;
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

public class MyDownloadedAudiobooksListFragment extends Fragment implements MyDownloadedAudiobooksAdapter.OnMyDownloadClickListener, JcPlayerManagerListener {

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    public static final String ARG_TOPIC_NAME = "topicType";
    public static final int MULTIPLE_PERMISSIONS = 10;
    SwipeRefreshLayout swipeRefreshLayout;
    String subjectName;
    int subjectId;
    private String mParamTopicName;
    private RecyclerView recyclerView;
    private TextView tv_no_data_found;
    private MyDownloadedAudiobooksAdapter myDownloadAdapter;
    /**
     * Set to marker strings by onPause, onStop and show_Stop_state; nothing in this class reads
     * it.
     */
    private String running_sound_id = "";
    /**
     * Index of the playlist entry last started, passed to playAudio to compute its first and last
     * flags; onStop resets it to 0.
     */
    private int playerCurrentPos;

    /**
     * Assigned in onViewCreated and also published as BaseActivity.player2, so other screens reach
     * this same view.
     */
    private JcPlayerView player;


    public MyDownloadedAudiobooksListFragment() {
        // Required empty public constructor

    }


    /**
     * Keeping the topic name in the arguments bundle rather than a field lets it survive the
     * fragment being recreated by the system.
     */
    public static MyDownloadedAudiobooksListFragment newInstance(String topicName) {
        MyDownloadedAudiobooksListFragment fragment = new MyDownloadedAudiobooksListFragment();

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
     * Bottom sheet for a partly downloaded audiobook: retry and skip are hidden, and the play
     * button only dismisses the dialog.
     */
    private void showDownloadedDialog(File file) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_downloaded_video);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            ImageView iv_icon = dialog.findViewById(R.id.iv_icon);
            TextView tv_message = dialog.findViewById(R.id.tv_message);
            TextView tv_skip = dialog.findViewById(R.id.tv_skip);
            TextView btn_play = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_play);
            TextView btn_retry = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_retry);

            btn_retry.setVisibility(View.GONE);
            tv_skip.setVisibility(View.GONE);
            tv_message.setText("Audiobook was not downloaded properly due to internet issues. You can delete and re-download the audiobook or play the incomplete audiobook (whole audiobook won't be playable)");
            btn_retry.setVisibility(View.GONE);
            iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_times_circle_regular));

            btn_play.setOnClickListener(new View.OnClickListener() {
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
     * Runs on whatever thread the player reports from, so the adapter update is posted to the UI
     * thread, and it is skipped once the fragment has no activity.
     */
    private void updateProgress(final JcStatus jcStatus) {
        Log.d("tag", "Song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());
        final Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // fraction of the audio that is left to play
                float remaining = (float) ((jcStatus.getDuration() - jcStatus.getCurrentPosition())) / (float) jcStatus.getDuration();
                // One minus the remaining fraction is the played fraction; for a 200000 ms track
                // at 50000 ms, remaining is 0.75 and the adapter receives 0.25.
                myDownloadAdapter.updateProgress(jcStatus.getJcAudio(), 1 - remaining);
            }
        });

    }

    /**
     * Context.getDir creates the subject directory if it is missing, so a new subject yields an
     * empty list; a null from listFiles also leaves the list empty, and any exception returns
     * whatever was built so far.
     */
    public ArrayList<File> getFilesList() {
        ArrayList files = new ArrayList<>();
        try {

            ContextWrapper cw = new ContextWrapper(getActivity());
            File directory = cw.getDir(subjectName, Context.MODE_PRIVATE);
            File[] file = directory.listFiles();

            if (file != null) {
                files = new ArrayList(Arrays.asList(file));
                // newest files first
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File left, File right) {
                        // The long difference is reduced to its sign instead of being cast to int,
                        // so large timestamp gaps cannot overflow; left at 2000 and right at 1000
                        // gives 1000, so left sorts first.
                        long l = left.lastModified() - right.lastModified();
                        if (l > 0)
                            return -1;
                        else if (l == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return files;
    }

    public void hidePlayer() {
        try {
            // The player is only set once onViewCreated has run, so an earlier call does nothing.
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
        return inflater.inflate(R.layout.fragment_my_downloaded_audiobooks, container, false);
    }

    @Override
    public void onDeleteFileClick(int position) {
        try {
            // Every playlist entry is checked. If the deleted file was in the playlist, both this
            // player and the shared player are torn down.
            for (JcAudio audio : new ArrayList<>(player.getMyPlaylist())) {
                if (!new File(audio.getPath()).exists()) {
                    MyDownloadedAudiobooksActivity.hidePlayer();
                    player.setVisibility(View.GONE);
                    player.removeAudio(audio);
                    player.kill();

                    BaseActivity.player2.removeAudio(audio);
                    BaseActivity.player2.kill();
                }
            }

        } catch (Exception e) {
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
    public void onDownloadFileClick(int position, JcAudio jcAudioObject) {
        try {
            ArrayList<JcAudio> jcAudios = new ArrayList<>();
            JcAudio jcAudio = jcAudioObject;
            jcAudio.setPosition(position);
            jcAudios.add(jcAudio);

            player.initPlaylist(jcAudios, this);
            playerCurrentPos = position;
            player.setVisibility(View.VISIBLE);
            // With a one-item playlist the last-index check compares against 0, so position 0
            // gives true for both flags and position 3 gives false for both.
            player.playAudio(jcAudio, playerCurrentPos == 0, playerCurrentPos == player.getMyPlaylist().size() - 1);

            // These static flags let setList on a later screen reopen the player at the same
            // entry.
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

    @Override
    public void onPause() {
        try {
            super.onPause();
            running_sound_id = "null";
            // A notification is only created when the player is both shown and playing, so
            // playback that continues in the background stays controllable.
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

    @Override
    public void onPaused(@NotNull JcStatus jcStatus) {
        try {
            // Keeps the button and the shared flag in step when playback pauses from any source,
            // including the notification.
            player.showPlayButton();
            BaseActivity.isAudiobookPlaying = false;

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
            // Sending the position back to 0 means the next playAudio call from this fragment
            // starts its flag checks from the first entry.
            playerCurrentPos = 0;
            show_Stop_state();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeChanged(@NonNull final JcStatus jcStatus) {
        updateProgress(jcStatus);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // Reuses the subject from the last setList call; before the first setList,
                        // subjectName is still null.
                        setList(getFilesList(), subjectName, subjectId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            player = view.findViewById(R.id.jcplayer);
            // Overwrites the shared reference on each view creation, so BaseActivity always sees
            // the most recently created player.
            BaseActivity.player2 = player;

            recyclerView = (RecyclerView) view.findViewById(R.id.rv_topic_list);
            tv_no_data_found = (TextView) view.findViewById(R.id.tv_no_data_found);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

            recyclerView.setLayoutManager(linearLayoutManager);
            // Item heights vary with the title text, and nested scrolling is off so the list
            // scrolls inside its parent without competing with it.
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(dividerItemDecoration);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Preconditions: onViewCreated has run, and every file name has at least five "|"-separated
     * parts; a shorter name throws, the outer catch abandons the whole list and leaves the refresh
     * spinner running.
     */
    public void setList(ArrayList<File> mLectures, String subjectName, int subjectId) {
        try {

            this.subjectId = subjectId;
            this.subjectName = subjectName;
            ArrayList<JcAudio> jcAudios = new ArrayList<>();
            if (mLectures.size() > 0) {


                for (int i = 0; i < mLectures.size(); i++) {
                    // the display title is the fifth "|"-separated part of the file name
                    String fileName = mLectures.get(i).getName().replace("temp", "").split("\\|")[4];
                    String fileUrl = mLectures.get(i).getAbsolutePath();
                    JcAudio jcAudio = JcAudio.createFromFilePath(fileName, fileUrl);
                    jcAudios.add(jcAudio);

                }
                try {
                    if (jcAudios.size() > 0) {
                        // An empty playlist is never passed on, although with a non-empty file
                        // list this only matters if every conversion somehow added nothing.
                        player.initPlaylist(jcAudios, this);
                    }
                    if (player.getVisibility() == View.GONE) {
                        // Reopens the player only when the shared player is playing and the saved
                        // subject matches this one, ignoring case, then restarts the entry at the
                        // saved index; an out-of-range index is caught here without hiding the
                        // list.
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
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // The adapter gets the player's playlist and the raw files in the same order, so
                // index i refers to the same file in both lists.
                myDownloadAdapter = new MyDownloadedAudiobooksAdapter(getActivity(), player.getMyPlaylist(), mLectures, subjectName, subjectId, this);
                recyclerView.setAdapter(myDownloadAdapter);


            } else {
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("No audiobooks downloaded in this subject yet.");
                // On an empty list the refresh layout itself is hidden; a non-empty list
                // makes it visible again.
                swipeRefreshLayout.setVisibility(View.GONE);

            }

            // Runs on both branches, so a pull-to-refresh spinner stops whether or not files were
            // found.
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show_Stop_state() {
        try {
            running_sound_id = "none";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These player callbacks have empty bodies, so completion, errors, start of playing,
     * preparation and stop cause no change to the list, the player view or the shared flags.
     */
    @Override
    public void onCompletedAudio() {

    }

    @Override
    public void onContinueAudio(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onJcpError(@NotNull Throwable throwable) {

    }

    @Override
    public void onPlaying(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onPreparedAudio(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onStopped(@NotNull JcStatus jcStatus) {

    }


}
