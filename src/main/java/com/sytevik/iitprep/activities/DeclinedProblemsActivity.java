/*
 * Shows a list of either declined or resolved problems fetched from the server, picked by the
 * boolean "declined" intent extra. onCreate binds the views and sets the title, and onResume calls
 * getData each time the screen comes to the foreground. getData requests the matching endpoint
 * behind a progress dialog, then either shows a DeclinedProblemsAdapter list or the no-data
 * message. The adapter reports row taps back through the two listener methods, and each opens
 * another screen with the row's "problem_id".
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
import com.sytevik.iitprep.adapters.DeclinedProblemsAdapter;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the adapter's listener so that row and edit taps come back to this activity, which is
 * passed to the adapter as its listener.
 */
public class DeclinedProblemsActivity extends BaseActivity implements DeclinedProblemsAdapter.DeclinedProblemsListener {
    TextView noDataView, pageTitle;
    /**
     * Defaults to true; when false it switches the title, the endpoint and the adapter's mode flag
     * to the resolved-problems view.
     */
    boolean showingDeclined= true;
    private DrawerLayout drawer;
    private RecyclerView rv_declined_problems;
    LinearLayout mainLayout;

    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                super.onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_declined_problems);
            setUpNavigation(this);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.declined_problems);
            rv_declined_problems=(RecyclerView)findViewById(R.id.rv_declined_problems);
            noDataView= (TextView)findViewById(R.id.tv_no_data_found);
            mainLayout = (LinearLayout)findViewById(R.id.ll_main);
            // getBoolean falls back to true when the extras exist but lack the key, so a launch
            // without the extra shows declined problems.
            if(getIntent().getExtras()!=null){
                showingDeclined= getIntent().getExtras().getBoolean("declined", true);
            }
            if(showingDeclined== false){
                pageTitle.setText(R.string.answered_prblems);
            }

            DividerItemDecoration itemDecor = new DividerItemDecoration(this,
                    DividerItemDecoration.HORIZONTAL);
            itemDecor.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_divider));
            itemDecor = new DividerItemDecoration(this,
                    DividerItemDecoration.VERTICAL);
            rv_declined_problems.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rv_declined_problems.setHasFixedSize(false);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDeclinedProblemsItemClicked(JsonObject jsonObject) {
        try {
            Intent intent = new Intent(this, SingleProblemDetailsActivity.class);
            intent.putExtra("problem_id", jsonObject.get("problem_id").getAsInt());
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from showingDeclined, so it must run after onCreate has read the extra
     * and bound the views used in the callback.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            final Map<String, String> params = new HashMap<>();

            // For example, showingDeclined false requests "battalion/problems/resolved".
            String subUrl = showingDeclined? "battalion/problems/declined" : "battalion/problems/resolved";

            NetworkClientVolley.get(DeclinedProblemsActivity.this, subUrl, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object responseString) {
                    try {
                        // The dialog is dismissed before any branch, so it closes on both error
                        // and success.
                        progressDialog.dismiss();
                        // A failed request is shown the same way as an empty list, with the list
                        // hidden and the no-problems message visible.
                        if (error){
                            rv_declined_problems.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(R.string.no_problems_found);
                        }else{
                            Gson gson = new Gson();
                            BaseModel baseModel = gson.fromJson(responseString.toString(), BaseModel.class);
                            // Expects the response's data field to be a JSON array; an empty array
                            // takes the else branch below.
                            JsonArray jsonArray = baseModel.data.getAsJsonArray();
                            if(jsonArray.size()>0){
                                // Clears the background that the empty branch sets, so a refetch
                                // that finds rows after an empty result removes the rounded
                                // border.
                                mainLayout.setBackground(null);
                                rv_declined_problems.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                DeclinedProblemsAdapter adapter = new DeclinedProblemsAdapter(DeclinedProblemsActivity.this, jsonArray, showingDeclined, DeclinedProblemsActivity.this);
                                rv_declined_problems.setAdapter(adapter);
                            }else{
                                // Adds a rounded border behind the no-data message, which the
                                // non-empty branch clears again.
                                mainLayout.setBackground(getResources().getDrawable(R.drawable.round_border));
                                rv_declined_problems.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.setText(R.string.no_problems_found);
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the return from the screens opened by the two click
        // handlers.
        getData();
    }

    @Override
    public void onEditProblemsClicked(JsonObject jsonObject) {
        try {
            Intent intent = new Intent(this, RespondProblemActivity.class);
            intent.putExtra("problem_id", jsonObject.get("problem_id").getAsInt());
            intent.putExtra("fromEdit", true);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
