// Stand-in for the YouTube Android Player API (not served by any registry): the player interface
// as the app calls it. The real player host can't be had; see YouTubePlayerSupportFragment.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void setPlayerStyle(PlayerStyle style);

    void cueVideo(String videoId);

    enum PlayerStyle { DEFAULT }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
