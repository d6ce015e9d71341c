// Stand-in for the YouTube Android Player API (not served by any registry): a plain fragment in
// place of the player host, which can't be had. initialize() reports success with a player that
// only records the cued video and shows its id as text.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final RecordingPlayer player = new RecordingPlayer();
    private TextView videoText;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoText = new TextView(inflater.getContext());
        showCuedVideo();
        return videoText;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoText = null;
    }

    private void showCuedVideo() {
        if (videoText != null && player.cuedVideoId != null) videoText.setText("Video " + player.cuedVideoId);
    }

    private class RecordingPlayer implements YouTubePlayer {
        String cuedVideoId;

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            showCuedVideo();
        }
    }
}
