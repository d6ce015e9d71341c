package com.sytevik.iitprep.activities;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.HashMap;

/**
 * A drawer screen that shows one list from the backend: its title, the request, the text shown
 * when the list is empty, and the adapter each screen gives for the rows.
 */
public abstract class ListScreenActivity extends BaseActivity {

    protected RecyclerView rv_list;
    protected TextView noDataText;

    /** Sets the screen up with its layout (holding tv_page_title, rv_list, tv_no_data_found) and title. */
    protected void setUp(int layout, String title) {
        setContentView(layout);
        setUpNavigation(this);
        ((TextView) findViewById(R.id.tv_page_title)).setText(title);
        rv_list = findViewById(R.id.rv_list);
        noDataText = findViewById(R.id.tv_no_data_found);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
    }

    /** Asks for the list (a GET when params is null) and shows its "data", the empty text or the error. */
    protected void load(String endpoint, HashMap<String, String> params, String emptyText) {
        LoadingDialog.showLoadingDialog(this, "Loading...");
        NetworkClientVolley.ClientResponseHandler handler = (isError, response) -> {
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
                rv_list.setAdapter(adapter(list));
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        if (params == null) {
            NetworkClientVolley.get(this, endpoint, handler, false);
        } else {
            NetworkClientVolley.post(this, endpoint, params, handler);
        }
    }

    /** The adapter for the rows of the list. */
    protected abstract RecyclerView.Adapter<?> adapter(JsonArray list) throws Exception;
}
