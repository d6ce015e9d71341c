/*
 * Shows a subject's audiobooks in a list and plays them through an embedded JcPlayerView. setList
 * builds a playlist from the fetched items: a downloaded local file is used when one exists, and
 * otherwise the item is streamed from its link, provided the user's subscription allows it. Each
 * item's index in that playlist is written back into it as "playPosition", and the list adapter
 * receives those same items. Playback state is kept in BaseActivity statics (isAudiobookPlaying,
 * isAudiobookSubject, isAudiobookPosition), which clicks and player callbacks update. setList
 * reads them to resume playback when the list is shown again, so onViewCreated must run before
 * setList.
 */
package com.sytevik.iitprep.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.EndlessScrollEventListener;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.adapters.AudioBooksAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AudioBooksFragment extends Fragment implements AudioBooksAdapter.OnAudioBookClickListener, JcPlayerManagerListener {
    public static final String ARG_TOPIC_NAME = "topicType";

    private AudioBooksAdapter audioBooksAdapter;
    /**
     * Public so callers outside the fragment can reach the player; onViewCreated also copies it
     * into BaseActivity.player2.
     */
    public JcPlayerView player;
    private RecyclerView recyclerView;
    private TextView tv_no_data_found;
    private EndlessScrollEventListener endlessScrollEventListener;
    private BMPrefs bmPrefs;
    /**
     * Set as a side effect of every fileExist call to the last file name it checked.
     */
    File audioFile;
    private JsonArray jsonElements=new JsonArray();
     /**
      * Playlist index of the current track; onAudiobookClicked and the resume path in setList set
      * it, and onStop resets it to 0.
      */
     private int playerCurrentPos;
     /**
      * Read from BMPrefs in onViewCreated; setList compares it against each item's "exclusive"
      * tier.
      */
     String subscriptionType = "";
    JsonArray audioBookItems = new JsonArray();
    public interface LoadMoreDataListener{
        public void loadMoreData(int page);
    }

    /**
     * Attaches an empty argument Bundle to the new fragment.
     */
    public static AudioBooksFragment newInstance(String topicType) {
        AudioBooksFragment myFragment = new AudioBooksFragment();

        try {
            Bundle args = new Bundle();
            myFragment.setArguments(args);
        } catch (Exception e){
            e.printStackTrace();
        }
        return myFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_audiobook_list_fragment, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Read before setList runs, so the tier checks there see the stored subscription type.
            bmPrefs = new BMPrefs(getActivity());
            subscriptionType = bmPrefs.getBmSubscriptionType();

            recyclerView = view.findViewById(R.id.rv_topic_list);
            tv_no_data_found = view.findViewById(R.id.tv_no_data_found);

            player = view.findViewById(R.id.jcplayer);
            // Publishes the player through a static field so code outside this fragment can reach
            // the same view.
            BaseActivity.player2 = player;

            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(itemDecoration);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces the whole list, rebuilding both the player playlist and the adapter. Each item
     * needs "subject", "id" and "title", and every item that is not downloaded also needs
     * "exclusive". If any of these keys is missing, get() returns null, and the resulting
     * exception is caught at the bottom, abandoning the rest of the call.
     */
    public void setList(JsonArray jsonElements, String type, LoadMoreDataListener topicLoadMoreDataListener) {

        try {

            this.jsonElements =new JsonArray();
            this.jsonElements = jsonElements;
            // Ends up holding the subject of the last item, which is what the resume check below
            // compares against.
            String subject = "";
            ArrayList<JcAudio> jcAudios = new ArrayList<>();

            if (jsonElements.size() > 0) {
                // Counts only the items that enter the playlist, so playPosition matches the
                // playlist index even when locked items are skipped. Example: items A
                // (downloaded), B (prime-only, user is basic) and C (free) give A playPosition 0
                // and C playPosition 1, while B gets none.
                int count=0;
                for (int i = 0; i < jsonElements.size(); i++ ) {
                    JsonObject item = jsonElements.get(i).getAsJsonObject();
                    subject = item.get("subject").getAsString();

             if (fileExist(item, String.valueOf(item.get("id").getAsString()), item.get("title").getAsString(), item.get("subject").getAsString())) {
                        item.addProperty("playPosition",count);
                        count++;
                        File dir = new ContextWrapper(getActivity()).getDir(item.get("subject").getAsString() + "Audiobooks", Context.MODE_PRIVATE);

                        long filesize = 0;
                        String filesizeInString = "0";
                        if (item.has("filesize")) {

                            filesize = item.get("filesize").getAsLong();
                            filesizeInString = CommonUtility.bytes2String(filesize);
                        }
                        String filedurationInString = "00:00:00";
                        if (item.has("duration")) {
                            int milliseconds = item.get("duration").getAsInt();
                            filedurationInString = CommonUtility.getFormattedDuration(milliseconds);
                        }
                        // Builds the same id|size|sizeText|duration|title.mp3 name that fileExist
                        // checked, so the two builders must stay in step.
                        File file = new File(dir, item.get("id").getAsString() + "|" + filesize + "|" + filesizeInString + "|" + filedurationInString + "|" + item.get("title").getAsString() + ".mp3");
                        JcAudio jcAudio = JcAudio.createFromFilePath(item.get("title").getAsString(), file.getAbsolutePath());
                        jcAudios.add(jcAudio);
                    } else {
                     // Items exclusive to a plan the user doesn't have are left out of the playlist; prime users get everything
                     int temp=1;
                        // A "prime" subscription skips every check. Otherwise an empty tier keeps
                        // the item, and so does an unrecognised one. Example: exclusive "basic"
                        // with subscription "regular" keeps the item, while exclusive "regular"
                        // with subscription "basic" drops it.
                        if (!item.get("exclusive").getAsString().equalsIgnoreCase("") && !subscriptionType.equalsIgnoreCase("prime")) {
                            if (item.get("exclusive").getAsString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime")) {
                                temp = 0;
                            } else if (item.get("exclusive").getAsString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular")) {
                                temp = 0;
                            } else if (item.get("exclusive").getAsString().equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular")) {
                                temp = 0;
                            }
                        }

                        if (temp == 1) {
                            item.addProperty("playPosition",count);
                            count++;
                            JcAudio jcAudio = JcAudio.createFromURL(item.get("title").getAsString(), item.get("file_link").getAsString());
                            jcAudios.add(jcAudio);
                        }
                    }
                }

                try {
                    if (jcAudios.size()>0) {
                        // initPlaylist is called only when there is at least one playable item, so
                        // a list made entirely of locked items leaves the player's previous
                        // playlist in place.
                        player.initPlaylist(jcAudios, this);
                    }


                    // Resumes playback when an audiobook of this subject was playing. The two
                    // flags tell the player whether the position is the first or the last entry.
                    // If the stored position is outside the playlist, the inner catch swallows the
                    // error and the list still shows.
                    if (BaseActivity.isAudiobookPlaying && subject.equalsIgnoreCase(BaseActivity.isAudiobookSubject)) {
                        player.setVisibility(View.VISIBLE);
                        playerCurrentPos = BaseActivity.isAudiobookPosition;
                     player.playAudio(player.getMyPlaylist().get(playerCurrentPos), playerCurrentPos == 0, playerCurrentPos == (player.getMyPlaylist().size()-1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);
                // The adapter gets the same items, now carrying the playPosition values it uses to
                // address the playlist.
                audioBooksAdapter = new AudioBooksAdapter(getActivity(), this.jsonElements, this);
                recyclerView.setAdapter(audioBooksAdapter);

            } else {
                recyclerView.setVisibility(View.GONE);
                tv_no_data_found.setVisibility(View.VISIBLE);
                // An empty type string selects the default message; any other value is shown as
                // the message itself.
                tv_no_data_found.setText((type.equalsIgnoreCase("")) ? "No Audiobooks in this Subject Yet." : type);
            }

            // The listener is created only once, so it keeps calling the loadMore listener passed
            // on the first call. Later calls' listeners are never used by it.
            if (endlessScrollEventListener == null) {
                endlessScrollEventListener = new EndlessScrollEventListener() {
                    @Override
                    public void onLoadMore(int page) {
                        topicLoadMoreDataListener.loadMoreData(page);
                    }
                };
            }
            // Removing before adding keeps repeated setList calls from registering the same
            // listener twice.
            recyclerView.removeOnScrollListener(endlessScrollEventListener);
            recyclerView.addOnScrollListener(endlessScrollEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudiobookClicked(JcAudio data, int position) {
        try {
            playerCurrentPos = position;
            player.setVisibility(View.VISIBLE);
            player.playAudio(data, false, false);
            BaseActivity.isAudiobookPlaying = true;
            BaseActivity.isAudiobookPosition = position;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // The notification is posted only while the player is visible and playing.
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

    public void show_Stop_state() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            playerCurrentPos = 0;
            show_Stop_state();
        } catch (Exception e){ e.printStackTrace();}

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
    public void onDestroy() {
        super.onDestroy();
        // Clears the playing flag only when the player is paused, so a playing audiobook is still
        // resumed the next time setList runs for that subject.
        if (player.isPaused()) {
            BaseActivity.isAudiobookPlaying = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Returns whether the downloaded MP3 exists in the app-private "<subject>Audiobooks"
     * directory, and returns false on any exception. The file name comes from the item alone; a
     * missing filesize or duration falls back to "0" and "00:00:00".
     */
    public boolean fileExist(JsonObject item, String topicId, String title, String subject) {

        try {
            File dir = new ContextWrapper(getActivity()).getDir(subject + "Audiobooks", Context.MODE_PRIVATE);

            long filesize = 0;
            String filesizeInString = "0";
            if (item.has("filesize")) {
                filesize = item.get("filesize").getAsLong();
                filesizeInString = CommonUtility.bytes2String(filesize);


            }
            String filedurationInString = "00:00:00";
            if (item.has("duration")) {

                int milliseconds = item.get("duration").getAsInt();
                filedurationInString = CommonUtility.getFormattedDuration(milliseconds);
            }
            audioFile = new File(dir, item.get("id").getAsString() + "|" + filesize + "|" + filesizeInString + "|" + filedurationInString + "|" + item.get("title").getAsString() + ".mp3");
            return audioFile.exists();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onTimeChanged(@NonNull JcStatus jcStatus) {
        updateProgress(jcStatus);
    }

    /**
     * Player callbacks can arrive off the main thread, so the adapter update is posted to the UI
     * thread. Nothing is posted once the fragment is detached and getActivity() is null.
     */
    private void updateProgress(JcStatus jcStatus) {
        try {
            Log.d("tag", "Song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());


            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Works out to position/duration. Example: a duration of 200000 and a
                        // position of 50000 give 1 - 150000/200000 = 0.25. Because this is float
                        // division, a zero duration gives NaN or infinity instead of throwing.
                        float progress = 1.0f - (float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration();
                        audioBooksAdapter.updateProgress(jcStatus.getJcAudio(), progress);
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onCompletedAudio() {

    }

    @Override
    public void onPaused(@NotNull JcStatus jcStatus) {
        try {

            player.showPlayButton();
            // Clearing the flag stops setList from resuming this track later.
            BaseActivity.isAudiobookPlaying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        try {

            // Unlike onPaused, this leaves BaseActivity.isAudiobookPlaying as it is.
            player.showPlayButton();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


}
