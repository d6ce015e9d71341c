/*
 * Lists the user's bookmarked videos through ListScreenActivity with a GET. The adapter reports
 * taps back to this activity: an item opens VideoDetailActivityV2 by its slug. The bin sends a
 * DELETE for the bookmark id and then fetches the whole list again.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.MyBookmarkedVideosAdapter;
import com.sytevik.iitprep.network.NetworkClientVolley;

import java.util.HashMap;

/**
 * The videos the user bookmarked; a tap opens the video, the bin removes the bookmark.
 */
public class MyBookmarkedVideosActivity extends ListScreenActivity implements MyBookmarkedVideosAdapter.MyBookmarkedVideosListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setUp(R.layout.activity_simple_list, "Bookmarked Videos");
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        // null params makes load send a GET; onDeletVideoClicked calls this again to refresh.
        load("videos/bookmarks", null, "You have not bookmarked a video yet");
    }

    @Override
    protected void show(JsonArray list) {
        // A new adapter for each load, with this activity as its listener.
        rv_list.setAdapter(new MyBookmarkedVideosAdapter(this, list, this));
    }

    @Override
    public void onMyBookmarkedVideosItemClicked(JsonObject result) {
        Intent intent = new Intent(this, VideoDetailActivityV2.class);
        // Only the slug is passed; the video screen works from it.
        intent.putExtra("video_slug", result.get("slug").getAsString());
        startActivity(intent);
    }

    @Override
    public void onDeletVideoClicked(JsonObject result) {
        // The list is fetched again whether or not the delete failed, and the answer is not shown.
        NetworkClientVolley.delete(this, "videos/bookmarks/" + result.get("id").getAsString(), new HashMap<>(), (isError, response) -> getData());
    }
}
