package com.sytevik.iitprep.activities;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A drawer screen that shows one list from the backend: its title, the request, the text shown
 * when the list is empty, and the rows each screen shows (in rv_list, or as lines in lv_list).
 */
public abstract class ListScreenActivity extends BaseActivity {

    protected RecyclerView rv_list;
    protected TextView noDataText;

    /** Sets the screen up with its layout (tv_page_title, tv_no_data_found, rv_list or lv_list) and title. */
    protected void setUp(int layout, String title) {
        setContentView(layout);
        setUpNavigation(this);
        ((TextView) findViewById(R.id.tv_page_title)).setText(title);
        rv_list = findViewById(R.id.rv_list);
        noDataText = findViewById(R.id.tv_no_data_found);
        if (rv_list != null) rv_list.setLayoutManager(new LinearLayoutManager(this));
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
                show(list);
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

    /** Shows the rows of the list. */
    protected abstract void show(JsonArray list) throws Exception;

    /** Shows one line of text an item in lv_list; a tap hands the item to open. */
    protected void showLines(JsonArray list, Function<JsonObject, String> label, Consumer<JsonObject> open) {
        ArrayList<String> labels = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) labels.add(label.apply(list.get(index).getAsJsonObject()));
        ListView listView = findViewById(R.id.lv_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> open.accept(list.get(position).getAsJsonObject()));
    }
}
