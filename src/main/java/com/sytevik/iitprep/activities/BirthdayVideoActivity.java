/*
 * Shows one YouTube video chosen by the caller, with a close button that finishes the screen.
 * onCreate reads the video id from the birthday_video extra and adds a YouTube player fragment
 * into the birthday_video container. It then initializes that fragment. On success the callback
 * cues the id, but only when the player was not restored. On failure it shows the result as a long
 * toast and logs it.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class BirthdayVideoActivity extends AppCompatActivity{
    ImageView closeButton;
    /**
     * Kept as a field so the initialization listener can read it after onCreate has returned.
     */
    String videoId = "";
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_birthday_video);
            closeButton = findViewById(R.id.iv_close);
            closeButton.setOnClickListener(view -> {
                finish();
            });

            // The empty default keeps videoId empty when the key is absent. If the intent has no
            // extras at all, this call throws and the outer catch skips the rest of setup, leaving
            // only the close button wired.
            videoId = getIntent().getExtras().getString("birthday_video", "");
            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.birthday_video,youTubePlayerFragment).commit();

            youTubePlayerFragment.initialize(
                    "YOUR_YOUTUBE_API_KEY",

                    new YouTubePlayer.OnInitializedListener(){

                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                            // A restored player keeps its earlier state, so the video is not cued
                            // again. cueVideo loads the video without starting playback.
                            if (!wasRestored) {
                                try {
                                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                                    youTubePlayer.cueVideo(videoId);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                            try{
                                // The toast and the log both show the result's string form.
                                String errorMessage = youTubeInitializationResult.toString();
                                Toast.makeText(BirthdayVideoActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                Log.d("errorMessage:", errorMessage);
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
