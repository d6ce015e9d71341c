/*
 * Lists the problems the user has raised, fetched from "battalion/problems", and opens the
 * raise-problem screen from a button. onCreate binds the views and sets up the vertical list.
 * onResume then calls getData, which shows a progress dialog, parses the response's data as an
 * array and either installs a new MyProblemsAdapter or shows an empty-state message. The adapter
 * calls back into onReAskDoubtClicked, which posts the id to "doubts/reaskdoubt" and opens
 * AskADoubtSuccess once a response parses as JSON. Every failure is only printed, so the screen
 * keeps whatever it showed before.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.MyProblemsAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Passes itself to the adapter as its listener and handles clicks on the raise-problem button.
 */
public class MyProblemsActivity extends BaseActivity implements MyProblemsAdapter.MyProblemListener,View.OnClickListener{

    TextView pageTitleView,noDataView;
    CardView addEventCard;
    private RecyclerView recycleMyProblems;
    private OpenSansRegularTextView btnRaiseProblem;
    private MyProblemsAdapter adapter;
    private BMPrefs bmPrefs;

    /**
     * Builds a new adapter on each call instead of updating the old one. Because onResume calls
     * it, the list reloads whenever the user comes back from RaiseProblemActivity.
     */
    private void getData() {
        try {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait...");
            dialog.show();
            Map<String, String> queryParams = new HashMap<>();

            NetworkClientVolley.get(getApplicationContext(),"battalion/problems",new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object msg) {
                    try {
                        // Closes the dialog before the result is checked, so it also goes away on
                        // a failed request.
                        if (dialog.isShowing())
                            dialog.dismiss();

                        // On an error or a null body nothing is changed: the list or empty message
                        // from the previous load stays on screen and no notice is given.
                        if (!error && msg != null) {
                            try {
                                String json = msg.toString();
                                BaseModel baseModel = new Gson().fromJson(json, BaseModel.class);
                                // Gson's getAsJsonArray throws IllegalStateException when data is
                                // not an array. The inner catch absorbs this, so the views stay as
                                // they were.
                                JsonArray jsonArray = baseModel.data.getAsJsonArray();
                                // An empty array hides the list and shows the text view with the
                                // empty-state message.
                                if(jsonArray.size() > 0){
                                    recycleMyProblems.setVisibility(View.VISIBLE);
                                    noDataView.setVisibility(View.GONE);
                                    adapter = new MyProblemsAdapter(MyProblemsActivity.this,jsonArray,MyProblemsActivity.this);
                                    recycleMyProblems.setAdapter(adapter);
                                }else {
                                    recycleMyProblems.setVisibility(View.GONE);
                                    noDataView.setVisibility(View.VISIBLE);
                                    noDataView.setText("You have not raised any problem Yet.");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            },false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFonts() {
        try {
            btnRaiseProblem.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Compares views by identity, so only the raise-problem button reacts.
            if(v == btnRaiseProblem){
                try {
                    startActivity(new Intent(getApplicationContext(), RaiseProblemActivity.class));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_problems);
            setUpNavigation(this);

            pageTitleView = findViewById(R.id.tv_page_title);
            pageTitleView.setText("Connect with Commander");

            addEventCard = (CardView) findViewById(R.id.card_add_event);
            // The shared layout's add-event card is hidden on this screen.
            addEventCard.setVisibility(View.GONE);

            recycleMyProblems = (RecyclerView)findViewById(R.id.recycleMyProblems);
            noDataView = (TextView)findViewById(R.id.tv_no_data_found);

            btnRaiseProblem = (OpenSansRegularTextView)findViewById(R.id.btnRaiseProblem);
            btnRaiseProblem.setOnClickListener(this);


            LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recycleMyProblems.setLayoutManager(llManager);
            // Not a fixed size, because each load can change how many rows there are.
            recycleMyProblems.setHasFixedSize(false);
            recycleMyProblems.setNestedScrollingEnabled(true);

            DividerItemDecoration HorizontalDivider = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
            Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.recycler_divider);
            HorizontalDivider.setDrawable(horizontalDivider);

            // Only the vertical divider is added to the list.
            DividerItemDecoration VerticalDivider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            recycleMyProblems.addItemDecoration(VerticalDivider);

            bmPrefs = new BMPrefs(this);

            // Must run after btnRaiseProblem is found, because setFonts sets that view's typeface.
            setFonts();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, so it runs on first display and
        // again on every return to this screen.
        getData();
    }

    @Override
    public void onReAskDoubtClicked(int unaskeddoubtid) {
        try{
            final ProgressDialog dialog = new ProgressDialog(MyProblemsActivity.this);
            dialog.setMessage("Please wait...");
            dialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("unasked_doubt_id", ""+unaskeddoubtid);
            NetworkClientVolley.post(MyProblemsActivity.this,"doubts/reaskdoubt", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object message) {
                    try {
                        dialog.dismiss();
                        if (!error && message != null) {
                            try {
                                String resMessage = message.toString();
                                // Parsing doubles as a check: a body that is not a JSON object
                                // throws here, the catch absorbs it, and the success screen is not
                                // opened.
                                JSONObject respObj = new JSONObject(resMessage);
                                Intent intent = new Intent(MyProblemsActivity.this,AskADoubtSuccess.class);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
