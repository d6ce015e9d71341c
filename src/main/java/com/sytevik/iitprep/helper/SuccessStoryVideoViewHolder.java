package com.sytevik.iitprep.helper;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;

/**
 * One row of item_success_stories. The player container gets an id of its own, so each row's
 * player fragment goes into its own row.
 */
public class SuccessStoryVideoViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_student_name, tv_story;
    public ImageView iv_story_image;
    public FrameLayout fl_youtube_player;

    public SuccessStoryVideoViewHolder(View itemView) {
        super(itemView);
        tv_student_name = itemView.findViewById(R.id.tv_student_name);
        tv_story = itemView.findViewById(R.id.tv_story);
        iv_story_image = itemView.findViewById(R.id.iv_story_image);
        fl_youtube_player = itemView.findViewById(R.id.fl_youtube_player);
        fl_youtube_player.setId(View.generateViewId());
    }
}
