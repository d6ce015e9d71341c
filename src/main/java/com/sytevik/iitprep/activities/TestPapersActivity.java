/*
 * Lists test papers from tests/gettestpapers through TestPaperAdapter, which calls back with the
 * tapped paper's JSON object. A download sends that object's id as test_id to
 * account/downloadopentestpaper. The returned base64 file is written under the returned name
 * through CommonUtility.convertBase64ToFile, with rv_list as its view.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.widget.Toast;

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
public class TestPapersActivity extends ListScreenActivity implements TestPaperAdapter.TestPaperListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setUp(R.layout.activity_simple_list, "Test Papers");
            load("tests/gettestpapers", new HashMap<>(), "No test papers yet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void show(JsonArray list) {
        // Each call gives the list a fresh adapter, with this activity as its listener.
        rv_list.setAdapter(new TestPaperAdapter(this, list, this));
    }

    @Override
    public void onDownloadFileClick(JsonObject obj) {
        LoadingDialog.showLoadingDialog(this, "Downloading...");
        HashMap<String, String> params = new HashMap<>();
        // The paper object must carry an id, which is sent as a string.
        params.put("test_id", obj.get("id").getAsString());
        NetworkClientVolley.post(this, "account/downloadopentestpaper", params, (isError, response) -> {
            // The loading dialog is cancelled first in the callback, so it closes on an error, on
            // success and on a parse failure.
            LoadingDialog.cancelLoading();
            try {
                // An error shows the server's message field. A success needs both the filename and
                // file keys.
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
