package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.TestTopperListAdapter;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The toppers of the test in the "test_id" extra, best first.
 */
public class TestToppersListActivity extends BaseActivity {

    private RecyclerView rv_list;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_simple_list);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Test Toppers");
            rv_list = findViewById(R.id.rv_list);
            noDataText = findViewById(R.id.tv_no_data_found);
            rv_list.setLayoutManager(new LinearLayoutManager(this));
            getData(getIntent().getStringExtra("test_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData(String testId) {
        LoadingDialog.showLoadingDialog(this, "Loading...");
        HashMap<String, String> params = new HashMap<>();
        params.put("test_id", testId);
        NetworkClientVolley.post(this, "tests/gettoppers", params, (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JSONObject json = new JSONObject(response.toString());
                if (isError) {
                    Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray list = json.getJSONArray("data");
                noDataText.setText("No toppers yet");
                noDataText.setVisibility(list.length() > 0 ? View.GONE : View.VISIBLE);
                rv_list.setAdapter(new TestTopperListAdapter(this, list, "test_toppers"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
