/*
 * Holds one SuccessStoryVideo and moves it into and out of a SuccessStoryVideoViewHolder. bind
 * sets the texts, loads the image with Picasso, and commits a new YouTube player fragment into the
 * row's container through the given fragment manager. unBind removes that fragment again, so bind
 * and unBind are called in pairs.
 */
package com.sytevik.iitprep.helper;

import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.squareup.picasso.Picasso;
import com.sytevik.iitprep.models.SuccessStoryVideo;

/**
 * Fills a row with its story while the row is on screen: name, story, image, and a player
 * fragment cued to the story's video when it has one. unBind takes the player out again.
 */
public class SuccessStoryVideoBinder {

    private final SuccessStoryVideo video;
    /**
     * This is the fragment committed by the latest bind, and it stays null while no player is
     * shown. unBind relies on it to know what to remove.
     */
    private YouTubePlayerSupportFragment playerFragment;

    public SuccessStoryVideoBinder(SuccessStoryVideo video) {
        this.video = video;
    }

    public void bind(SuccessStoryVideoViewHolder holder, IFragmentManager fragmentManager) {
        holder.tv_student_name.setText(video.title);
        holder.tv_story.setText(video.description);
        if (video.story_image != null) {
            holder.iv_story_image.setVisibility(View.VISIBLE);
            Picasso.with(holder.itemView.getContext()).load(video.story_image).into(holder.iv_story_image);
        } else {
            holder.iv_story_image.setVisibility(View.GONE);
        }
        // With no video the container is hidden and no fragment is made, so a later unBind finds
        // nothing to remove.
        if (video.videoId == null) {
            holder.fl_youtube_player.setVisibility(View.GONE);
            return;
        }
        holder.fl_youtube_player.setVisibility(View.VISIBLE);
        // A new fragment is made on every bind. It goes into the container by the id the holder
        // generated for it, so players in different rows don't replace each other.
        playerFragment = YouTubePlayerSupportFragment.newInstance();
        fragmentManager.getSupportFragmentManager().beginTransaction().replace(holder.fl_youtube_player.getId(), playerFragment).commit();
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // A restored player already holds its video, so it is only styled and cued on a
                // fresh start. cueVideo loads the video without playing it.
                if (!wasRestored) {
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    youTubePlayer.cueVideo(video.videoId);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
    }

    public void unBind(SuccessStoryVideoViewHolder holder, IFragmentManager fragmentManager) {
        // unBind can safely be called before bind or when the row had no video; the field is
        // cleared so a second call removes nothing.
        if (playerFragment != null) {
            fragmentManager.getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
            playerFragment = null;
        }
    }
}
