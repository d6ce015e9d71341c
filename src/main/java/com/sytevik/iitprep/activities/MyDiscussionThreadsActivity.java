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
import com.sytevik.iitprep.adapters.MyDiscussionThreadsAdapter;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.HashMap;

/**
 * The discussion threads the user started; a tap opens the thread.
 */
public class MyDiscussionThreadsActivity extends BaseActivity implements MyDiscussionThreadsAdapter.MyDiscussionThreadListener {

    private RecyclerView rv_list;
    private TextView noDataText;
    /** What the list shows: MarkedDiscussionActivity shows the marked threads with this screen. */
    protected String pageTitle = "My Threads", endpoint = "discussions/getmythreads", emptyText = "You have not started a discussion yet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_simple_list);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText(pageTitle);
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
        NetworkClientVolley.post(this, endpoint, new HashMap<>(), (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                if (isError) {
                    Toast.makeText(this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonArray list = json.getAsJsonArray("data");
                noDataText.setText(emptyText);
                noDataText.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                rv_list.setAdapter(new MyDiscussionThreadsAdapter(this, list, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onMyDiscussionThreadItemClicked(JsonObject result) {
        openThread(result);
    }

    private void openThread(JsonObject thread) {
        Intent intent = new Intent(this, OpenDiscussionSingleThreadActivity.class);
        intent.putExtra("slug", thread.get("slug").getAsString());
        intent.putExtra("title", thread.get("title").getAsString());
        intent.putExtra("subject", thread.has("subject") && !thread.get("subject").isJsonNull() ? thread.get("subject").getAsString() : "");
        startActivity(intent);
    }
}
