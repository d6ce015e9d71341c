/*
 * Shows the new problems fetched from the server in a vertical RecyclerView, or a message in the
 * list's place when there is nothing to show. onCreate binds the views and sets up the layout
 * manager once. onResume calls getData each time the screen comes to the front, so the list is
 * fetched again after returning from a detail or reply screen. Each response builds a fresh
 * adapter over the whole array. The adapter reports taps back through the two NewProblemsListener
 * methods, which open the detail or reply screen for the tapped item's problem_id.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.NewProblemsAdapter;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class NewProblemsActivity extends BaseActivity implements NewProblemsAdapter.NewProblemsListener {
    /**
     * Set in onCreate and read by onBackPressed to decide whether back closes a drawer or leaves
     * the screen.
     */
    private DrawerLayout drawer;
    private RecyclerView rv_new_problems;
    TextView pageTitle, noDataText;
    LinearLayout mainLayout;

    @Override
    public void onBackPressed() {
        // Back first closes whichever side drawer is open, checking the start side before the end
        // side, and leaves the screen only when neither is open.
        try {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_new_problems);
            // Runs after setContentView, so the navigation setup sees the inflated layout.
            setUpNavigation(this);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            pageTitle = (TextView)findViewById(R.id.tv_page_title);
            pageTitle.setText("New Problems");
            rv_new_problems = (RecyclerView)findViewById(R.id.rv_new_problems);
            noDataText = (TextView)findViewById(R.id.tv_no_data_found);
            mainLayout = (LinearLayout)findViewById(R.id.ll_main);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_divider));
            DividerItemDecoration verticalItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            // A vertical, non-reversed list; setHasFixedSize(false) lets the RecyclerView
            // re-measure itself when the adapter's contents change between fetches.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rv_new_problems.setLayoutManager(linearLayoutManager);
            rv_new_problems.setHasFixedSize(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, sends a GET for the new-problems endpoint through
     * NetworkClientVolley, and switches between the list and the empty message when the callback
     * arrives. The dialog is dismissed first in the callback, so it closes whichever branch runs,
     * even if parsing later throws.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            Map<String, Object> params = new HashMap<>();
            NetworkClientVolley.get(this, "battalion/problems/new", new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean res, Object response) {
                    try {
                        progressDialog.dismiss();
                        // A true flag hides the list and shows the "No new problems found." text;
                        // the response body is parsed only when the flag is false.
                        if (res) {
                            rv_new_problems.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("No new problems found.");
                        } else {
                            BaseModel baseModel;
                            Gson gson = new Gson();
                            // The response is turned back into a string and parsed by Gson into
                            // BaseModel, whose data element must be a JSON array. Anything else
                            // makes getAsJsonArray throw, and the catch below leaves the views as
                            // they were, with the dialog already closed.
                            baseModel = gson.fromJson(response.toString(), BaseModel.class);
                            // parse response in BaseModel
                            JsonArray responseArray = baseModel.data.getAsJsonArray();
                            // One or more elements clears the bordered background and shows the
                            // list; zero elements applies the round border, hides the list and
                            // shows the "not any new problems" text instead.
                            if (responseArray.size() > 0) {
                                mainLayout.setBackground(null);
                                rv_new_problems.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                                // The activity is passed twice, once as the context and once as
                                // the listener that receives item taps.
                                NewProblemsAdapter newProblemsAdapter = new NewProblemsAdapter(NewProblemsActivity.this, responseArray, NewProblemsActivity.this);
                                rv_new_problems.setAdapter(newProblemsAdapter);
                            } else {
                                mainLayout.setBackground(getResources().getDrawable(R.drawable.round_border));
                                rv_new_problems.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText("You have not any new problems yet");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewProblemsItemClicked(JsonObject jsonObject) {
        // problem_id must be present and numeric. Gson's get returns null for a missing key, so
        // getAsInt then throws, the catch swallows it and the tap opens nothing.
        try {
            Intent intent = new Intent(NewProblemsActivity.this, SingleProblemDetailsActivity.class);
            intent.putExtra("problem_id", jsonObject.get("problem_id").getAsInt());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReplyProblemsItemClicked(JsonObject jsonObject) {
        // Opens the reply screen with the same problem_id extra as the detail screen, plus
        // fromEdit set to false.
        try {
            Intent respondIntent = new Intent(NewProblemsActivity.this, RespondProblemActivity.class);
            respondIntent.putExtra("problem_id", jsonObject.get("problem_id").getAsInt());
            respondIntent.putExtra("fromEdit", false);
            startActivity(respondIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate also covers the first launch, since onResume
        // always follows onCreate.
        super.onResume();
        getData();
    }
}
