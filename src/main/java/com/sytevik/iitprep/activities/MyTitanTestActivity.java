/*
 * Fetches the user's Titan tests from titan-tests/mytests/ in one request and shows them in two
 * lists. The "ongoing" array goes in the upper list and "completed" in the lower, each through its
 * own adapter that calls back into this activity. A completed test opens SingleTitanTestActivity
 * by its titan_test_id. An ongoing test can be left, which final-submits it to
 * titan-tests/savetest and clears the stored test state as QuestionListV2.submitTest does. It can
 * also be waited on, which only shows a toast.
 */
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
import com.sytevik.iitprep.adapters.MyTitanTestAdapter;
import com.sytevik.iitprep.adapters.MyTitanTestOngoingAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.HashMap;

/**
 * The user's Titan tests: those awaiting their result on top, finished ones with rank and score
 * below. A finished one opens its result.
 */
public class MyTitanTestActivity extends BaseActivity implements MyTitanTestAdapter.MyTitanTestAdapterClickListner,
        MyTitanTestOngoingAdapter.MyTitanTestOngoingAdapterClickListner {

    /**
     * rv_ongoing holds the ongoing array and rv_list the completed one. Both get vertical layout
     * managers before the fetch, so the adapters set in the callback can lay out.
     */
    private RecyclerView rv_ongoing, rv_list;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_titan_test);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("My Titan Tests");
            rv_ongoing = findViewById(R.id.rv_ongoing);
            rv_list = findViewById(R.id.rv_list);
            noDataText = findViewById(R.id.tv_no_data_found);
            rv_ongoing.setLayoutManager(new LinearLayoutManager(this));
            rv_list.setLayoutManager(new LinearLayoutManager(this));
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        LoadingDialog.showLoadingDialog(this, "Loading...");
        NetworkClientVolley.get(this, "titan-tests/mytests/", (isError, response) -> {
            // The dialog is cancelled before anything else in the callback, so it closes on an
            // error, on success and on a parse failure.
            LoadingDialog.cancelLoading();
            try {
                // The body is parsed before isError is checked because the error toast reads its
                // message field.
                JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                if (isError) {
                    Toast.makeText(this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject data = json.getAsJsonObject("data");
                JsonArray ongoing = data.getAsJsonArray("ongoing");
                JsonArray completed = data.getAsJsonArray("completed");
                rv_ongoing.setAdapter(new MyTitanTestOngoingAdapter(this, ongoing, this));
                rv_list.setAdapter(new MyTitanTestAdapter(this, completed, this));
                noDataText.setText("You have not taken a Titan test yet");
                // For example, 0 ongoing and 2 completed add up to 2, so the text is hidden. Only
                // 0 and 0 show it.
                noDataText.setVisibility(ongoing.size() + completed.size() > 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, false);
    }

    @Override
    public void onTitanTestClick(JsonObject testresult) {
        Intent intent = new Intent(this, SingleTitanTestActivity.class);
        // The result screen is keyed by the titan_test_id of the tapped completed item.
        intent.putExtra("titan_test_id", testresult.get("titan_test_id").getAsString());
        startActivity(intent);
    }

    /**
     * Leaving ends the attempt: the answers saved so far are submitted as final, and the running
     * test's stored state and alarm are cleared.
     */
    @Override
    public void onLeaveClicked(JsonObject testresult) {
        LoadingDialog.showLoadingDialog(this, "Please wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("titan_test_id", testresult.get("titan_test_id").getAsString());
        params.put("final_submit", "1");
        NetworkClientVolley.post(this, "titan-tests/savetest", params, (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                // A response without a message falls back to an empty string, which the toast or
                // the success screen then shows.
                String message = json.has("message") ? json.get("message").getAsString() : "";
                if (isError) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                } else {
                    // The attempt's id, its autosaved answers, the login, submit and paper values,
                    // the saved test data and the last question index are reset, then the alarm is
                    // cancelled. deleteTestData must run before setPrefsTestPaper(0L) because it
                    // reads the paper id from prefs.
                    BMPrefs prefs = new BMPrefs(this);
                    prefs.setPrefsTestOn("");
                    new Database(this).deleteTestData(prefs.getPrefsTestPaper());
                    prefs.setPrefsTestLogin(0L);
                    prefs.setPrefsTestSubmit(0L);
                    prefs.setPrefsTestPaper(0L);
                    prefs.setPrefsTestData("");
                    prefs.setPrefsLastQuestion(0);
                    TestPage.closeService(this);
                    Intent intent = new Intent(this, SuccessActivity.class);
                    intent.putExtra("From", SuccessActivity.FROM_LEAVE_TITAN_TEST);
                    intent.putExtra("MSG", message);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onWaitForResultClicked(JsonObject testresult) {
        // Waiting sends no request.
        Toast.makeText(this, "You will be notified when the result is declared.", Toast.LENGTH_SHORT).show();
    }
}
