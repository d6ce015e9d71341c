/*
 * Shows the top-level discussion categories as a list. onCreate finds the views and hides the
 * create-thread button. It then calls getData, which posts an empty slug to
 * "discussions/getcategories" and either fills the RecyclerView with the returned array or shows
 * the no-data text. Tapping a row opens OpenDiscussionSubCategoryActivity for that row's slug and
 * category. Back presses close whichever navigation drawer is open before leaving the screen.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.OpenDiscussionAdapter;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Serves as the adapter's click listener, so rows report taps back here through
 * onDiscussionItemClicked.
 */
public class OpenDiscussionActivity extends BaseActivity implements OpenDiscussionAdapter.OpenDiscussionListener{
    private RecyclerView rv_open_discussion;
    /**
     * Assigned in onCreate. If onCreate fails before that point, onBackPressed meets a null
     * drawer, and the exception is caught and printed.
     */
    private DrawerLayout drawer;
    TextView pageTitle, noDataText;
    LinearLayout mainLayout;
    OpenSansRegularTextView createThreadButton;
    @Override
    public void onBackPressed() {

        try{

            // The start drawer is checked first, then the end drawer; the default back action runs
            // only when neither is open.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }

        } catch(Exception e){

            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_open_discussion);
            setUpNavigation (OpenDiscussionActivity.this);

            drawer = (DrawerLayout)findViewById(R.id.drawer_layout);

            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.discussions);

            rv_open_discussion = findViewById(R.id.rv_open_discussion);
            noDataText = findViewById(R.id.tv_no_data_found);

            createThreadButton = findViewById(R.id.btn_create_thread);
            // Hidden on the top-level list. Only the subcategory screen shows it, and only when
            // the server allows thread creation.
            createThreadButton.setVisibility(View.GONE);

            DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.HORIZONTAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_divider));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.VERTICAL);

            rv_open_discussion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_open_discussion.setHasFixedSize(false);

            mainLayout = findViewById(R.id.ll_main);
            mainLayout.setBackground(null);

            // getData catches its own exceptions, so setFonts still runs even if the request
            // cannot be built.
            getData();

            setFonts();

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData(){
        try
        {
            // The dialog is shown before the request and dismissed first in the callback, so it
            // closes on both the error path and the success path.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();
            // The slug is empty here, while the subcategory screen sends the slug it was launched
            // with to the same endpoint.
            params.put("slug","");

            NetworkClientVolley.post(this, "discussions/getcategories", params,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isError, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (isError) {
                                    Toast.makeText(OpenDiscussionActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                                } else {
                                    BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                                    // At this level the response "data" must be a JSON array. If
                                    // it is not, Gson throws, the exception is caught and printed,
                                    // and the list stays empty, although the dialog has already
                                    // been dismissed.
                                    JsonArray data = baseModel.data.getAsJsonArray();
                                    if(data.size() > 0) {
                                        rv_open_discussion.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        OpenDiscussionAdapter discussionAdapter = new OpenDiscussionAdapter(OpenDiscussionActivity.this, data,
                                                OpenDiscussionActivity.this, "n");
                                        rv_open_discussion.setAdapter(discussionAdapter);
                                    } else {
                                        rv_open_discussion.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e){

            e.printStackTrace();
        }
    }
    @Override
    public void onDiscussionItemClicked(JsonObject jsonObject, String isThread) {
        try {
            Intent intent = new Intent(OpenDiscussionActivity.this, OpenDiscussionSubCategoryActivity.class);
            intent.putExtra("slug", jsonObject.get("slug").getAsString());
            intent.putExtra("category", jsonObject.get("category").getAsString());
            intent.putExtra("is_thread", "n");
            startActivity(intent);

        } catch (Exception e){

            e.printStackTrace();
        }

    }

    private void setFonts(){

        try {

            createThreadButton.setTypeface(SplashActivity.tf_openSans_regular);

        } catch(Exception e){

            e.printStackTrace();
        }

    }
}
