/*
 * Shows the list of tests a student can join. onCreate binds the views and sets up a vertical
 * RecyclerView, then getData fetches the list from titan-tests/testlist/. getData hands the JSON
 * array to JoinTitanTestAdapter, with this activity as its listener. The adapter calls back into
 * onJoinTitanItemClicked, which opens JoinTitanTestPreviewActivity with the row's id under
 * "titan_test_id". It can also call onMoreTopicNameClicked, which lists the row's topics in a
 * bottom sheet. A back press closes an open side drawer before leaving the screen.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.JoinTitanTestAdapter;
import com.sytevik.iitprep.adapters.TitanTestTopicListAdapter;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Row taps come back here because the adapter is given this activity as its JoinTitanTestListener.
 * The view fields below must be bound in onCreate before getData's response arrives, since the
 * callback uses them directly.
 */
public class JoinTitanTestActivity extends BaseActivity implements JoinTitanTestAdapter.JoinTitanTestListener {

    private RecyclerView rv_join_titan_test;
    TextView tvNoData;
    private DrawerLayout drawer;
    TextView pageTitle;
    LinearLayout mainLayout;

    /**
     * Shows a progress dialog, then issues the GET. The callback dismisses the dialog before
     * anything else, so the dialog closes on error and on success alike.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();

            NetworkClientVolley.get(this, "titan-tests/testlist/", new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    try {
                        progressDialog.dismiss();
                        if (isError) {
                            Toast.makeText(JoinTitanTestActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();

                            // The response text is parsed into BaseModel, whose data field must be
                            // a JSON array here. Any other shape makes getAsJsonArray throw, and
                            // the catch only logs it, so the list is left as it was.
                            BaseModel baseModel = gson.fromJson(response.toString(), BaseModel.class);
                            JsonArray dataArray = baseModel.data.getAsJsonArray();

                            // A non-empty array shows the list and clears the container
                            // background. An empty array hides the list, shows the no-test message
                            // and gives the container the rounded border drawable instead.
                            if (dataArray.size() > 0) {

                                tvNoData.setVisibility(View.GONE);

                                if (dataArray.size() > 0) {
                                    rv_join_titan_test.setVisibility(View.VISIBLE);
                                    // The activity is passed twice: once as the context and once
                                    // as the listener that receives row clicks.
                                    JoinTitanTestAdapter adapter = new JoinTitanTestAdapter(JoinTitanTestActivity.this, dataArray, JoinTitanTestActivity.this);
                                    rv_join_titan_test.setAdapter(adapter);
                                    // Clearing the background removes the border drawable that an
                                    // earlier empty response may have set.
                                    mainLayout.setBackground(null);

                                } else {
                                    rv_join_titan_test.setVisibility(View.GONE);
                                }


                            } else {
                                rv_join_titan_test.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                                tvNoData.setText(R.string.no_test_available_to_join);
                                mainLayout.setBackground(getResources().getDrawable(R.drawable.round_border));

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
    public void onBackPressed() {
        try {

            // Closes a start-side drawer first, then an end-side one. Only when neither drawer is
            // open does back fall through to the superclass handling.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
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
            setContentView(R.layout.activity_join_titan_test);
            setUpNavigation(this);

            drawer = findViewById(R.id.drawer_layout);

            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.join_test);

            mainLayout = findViewById(R.id.ll_main);


            rv_join_titan_test = findViewById(R.id.rv_join_titan_test);
            tvNoData = findViewById(R.id.tv_no_data_found);

            // setHasFixedSize(false) lets the RecyclerView re-measure itself when the adapter's
            // contents arrive or change.
            rv_join_titan_test.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_join_titan_test.setHasFixedSize(false);

            // getData is called last, so every view its callback touches has already been looked
            // up.
            getData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJoinTitanItemClicked(JsonObject jsonObject) {
        try {
            Intent intent = new Intent(JoinTitanTestActivity.this, JoinTitanTestPreviewActivity.class);
            // The row's "id" is read as a string. A row without it throws, and the catch only
            // logs, so no screen opens.
            intent.putExtra("titan_test_id", jsonObject.get("id").getAsString());
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMoreTopicNameClicked(JsonObject jsonObject) {
        try {
            // The window animation is set before show(), so the sheet opens with DialogAnimation.
            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_join_titan_test_topics);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            RecyclerView reviewRecyclerView = dialog.findViewById(R.id.rv_review);

            reviewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            reviewRecyclerView.setHasFixedSize(false);
            reviewRecyclerView.setNestedScrollingEnabled(false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            reviewRecyclerView.addItemDecoration(dividerItemDecoration);

            // The sheet reuses TitanTestTopicListAdapter with the row's "topics" array and passes
            // the same true flag that the preview screen passes.
            JsonArray jsonArray = jsonObject.getAsJsonArray("topics");
            TitanTestTopicListAdapter topicListAdapterReview = new TitanTestTopicListAdapter(this, jsonArray, true);
            reviewRecyclerView.setAdapter(topicListAdapterReview);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
