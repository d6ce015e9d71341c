package com.sytevik.iitprep.activities;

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
import com.sytevik.iitprep.adapters.TestPaperAdapter;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.HashMap;

/**
 * The test papers; the adapter locks those above the user's package. A paper that is open
 * downloads as a PDF, as on the test instructions screen.
 */
public class TestPapersActivity extends BaseActivity implements TestPaperAdapter.TestPaperListener {

    private RecyclerView rv_list;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_simple_list);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Test Papers");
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
        NetworkClientVolley.post(this, "tests/gettestpapers", new HashMap<>(), (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                if (isError) {
                    Toast.makeText(this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonArray list = json.getAsJsonArray("data");
                noDataText.setText("No test papers yet");
                noDataText.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                rv_list.setAdapter(new TestPaperAdapter(this, list, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onDownloadFileClick(JsonObject obj) {
        LoadingDialog.showLoadingDialog(this, "Downloading...");
        HashMap<String, String> params = new HashMap<>();
        params.put("test_id", obj.get("id").getAsString());
        NetworkClientVolley.post(this, "account/downloadopentestpaper", params, (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                if (isError) {
                    Toast.makeText(this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                } else {
                    CommonUtility.convertBase64ToFile(this, json.get("filename").getAsString(), json.get("file").getAsString(), rv_list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
