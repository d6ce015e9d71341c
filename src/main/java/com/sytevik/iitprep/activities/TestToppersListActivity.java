/*
 * Lists the toppers of one test from tests/gettoppers, sending the "test_id" extra as the only
 * parameter.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.TestTopperListAdapter;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * The toppers of the test in the "test_id" extra, best first.
 */
public class TestToppersListActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setUp(R.layout.activity_simple_list, "Test Toppers");
            HashMap<String, String> params = new HashMap<>();
            // A launch without the extra puts a null value into the map.
            params.put("test_id", getIntent().getStringExtra("test_id"));
            load("tests/gettoppers", params, "No toppers yet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void show(JsonArray list) throws Exception {
        // The adapter takes an org.json JSONArray, so the Gson array is turned into text and
        // parsed again. That parse can throw JSONException, which is why show declares Exception.
        rv_list.setAdapter(new TestTopperListAdapter(this, new JSONArray(list.toString()), "test_toppers"));
    }
}
