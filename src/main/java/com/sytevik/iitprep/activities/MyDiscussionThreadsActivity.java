/*
 * Lists discussion threads through ListScreenActivity with an empty POST, using the title,
 * endpoint and empty text held in the fields. A subclass changes those fields in its constructor
 * to reuse the screen. The adapter reports a tapped thread back, and openThread passes its slug,
 * title and subject to OpenDiscussionSingleThreadActivity.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.MyDiscussionThreadsAdapter;

import java.util.HashMap;

/**
 * The discussion threads the user started; a tap opens the thread.
 */
public class MyDiscussionThreadsActivity extends ListScreenActivity implements MyDiscussionThreadsAdapter.MyDiscussionThreadListener {

    /** What the list shows: MarkedDiscussionActivity shows the marked threads with this screen. */
    protected String pageTitle = "My Threads", endpoint = "discussions/getmythreads", emptyText = "You have not started a discussion yet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The fields are read here, after a subclass constructor has set them, so its values
            // take effect.
            setUp(R.layout.activity_simple_list, pageTitle);
            load(endpoint, new HashMap<>(), emptyText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void show(JsonArray list) {
        // A new adapter per load, reporting taps to this activity.
        rv_list.setAdapter(new MyDiscussionThreadsAdapter(this, list, this));
    }

    @Override
    public void onMyDiscussionThreadItemClicked(JsonObject result) {
        openThread(result);
    }

    private void openThread(JsonObject thread) {
        Intent intent = new Intent(this, OpenDiscussionSingleThreadActivity.class);
        intent.putExtra("slug", thread.get("slug").getAsString());
        intent.putExtra("title", thread.get("title").getAsString());
        // A missing or JSON null subject is passed as "".
        intent.putExtra("subject", thread.has("subject") && !thread.get("subject").isJsonNull() ? thread.get("subject").getAsString() : "");
        startActivity(intent);
    }
}
