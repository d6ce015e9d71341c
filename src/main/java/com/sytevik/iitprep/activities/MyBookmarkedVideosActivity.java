package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.MyBookmarkedVideosAdapter;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.HashMap;

/**
 * The videos the user bookmarked; a tap opens the video, the bin removes the bookmark.
 */
public class MyBookmarkedVideosActivity extends BaseActivity implements MyBookmarkedVideosAdapter.MyBookmarkedVideosListener {

    private RecyclerView rv_list;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_simple_list);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Bookmarked Videos");
            rv_list = findViewById(R.id.rv_list);
            noDataText = findViewById(R.id.tv_no_data_found);
            rv_list.setLayoutManager(new LinearLayoutManager(this));
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        LoadingDialog.showLoadingDialog(this, "Loading...");
        NetworkClientVolley.get(this, "videos/bookmarks", (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                if (isError) {
                    Toast.makeText(this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonArray list = json.getAsJsonArray("data");
                noDataText.setText("You have not bookmarked a video yet");
                noDataText.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                rv_list.setAdapter(new MyBookmarkedVideosAdapter(this, list, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, false);
    }

    @Override
    public void onMyBookmarkedVideosItemClicked(JsonObject result) {
        Intent intent = new Intent(this, VideoDetailActivityV2.class);
        intent.putExtra("video_slug", result.get("slug").getAsString());
        startActivity(intent);
    }

    @Override
    public void onDeletVideoClicked(JsonObject result) {
        NetworkClientVolley.delete(this, "videos/bookmarks/" + result.get("id").getAsString(), new HashMap<>(), (isError, response) -> getData());
    }
}
