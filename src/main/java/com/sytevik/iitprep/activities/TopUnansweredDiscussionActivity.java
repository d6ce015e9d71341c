/*
 * Shows the top unanswered discussion threads. onCreate sets up the list screen and calls load
 * with the discussions/gettopunanswered path. show binds the JSON array it receives to a
 * TopUnansweredDiscussionAdapter, with this activity as the click listener. A tapped item opens
 * OpenDiscussionSingleThreadActivity.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.TopUnansweredDiscussionAdapter;

import java.util.HashMap;

/**
 * The top threads that have no answer yet; a tap opens the thread.
 */
public class TopUnansweredDiscussionActivity extends ListScreenActivity implements TopUnansweredDiscussionAdapter.TopUnasweredDiscussionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setUp(R.layout.activity_simple_list, "Top Unanswered");
            // No request parameters are sent. The last argument is the text for an empty result.
            load("discussions/gettopunanswered", new HashMap<>(), "No unanswered discussions");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void show(JsonArray list) {
        rv_list.setAdapter(new TopUnansweredDiscussionAdapter(this, list, this));
    }

    @Override
    public void onTopUnansweredDiscussionItemClicked(JsonObject item) {
        Intent intent = new Intent(this, OpenDiscussionSingleThreadActivity.class);
        // slug and title must be present and non-null, because getAsString on a missing or
        // JSON-null value throws before the thread opens.
        intent.putExtra("slug", item.get("slug").getAsString());
        intent.putExtra("title", item.get("title").getAsString());
        // subject may be absent or JSON null, and both cases become an empty string, since
        // getAsString on JsonNull throws.
        intent.putExtra("subject", item.has("subject") && !item.get("subject").isJsonNull() ? item.get("subject").getAsString() : "");
        startActivity(intent);
    }
}
