package com.sytevik.iitprep.fragments;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.activities.VideoDetailActivityV2;
import com.sytevik.iitprep.adapters.RecentVideosAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The videos tab of the search results. A list given before the view exists is shown once it
 * does; a tap opens the video's detail screen by its slug.
 */
public class VideoListFragmentV2 extends SubjectListFragment implements RecentVideosAdapter.OnRecentVideoClickListener {

    public VideoListFragmentV2() {
        super("No Videos Found.");
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(JsonArray items) {
        return new RecentVideosAdapter(getActivity(), items, "", this);
    }

    @Override
    public void onVideoClick(JsonObject data) {
        try {
            Intent intent = new Intent(getActivity(), VideoDetailActivityV2.class);
            intent.putExtra("video_slug", data.get("slug").getAsString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
