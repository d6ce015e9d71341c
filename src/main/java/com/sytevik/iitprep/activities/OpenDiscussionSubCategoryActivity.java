/*
 * Shows one discussion category, with its child categories in one list and its threads in a second
 * list. It is launched with "slug" and "category" extras: the category names the page and the slug
 * is posted to "discussions/getcategories". The response object supplies both arrays plus an
 * "allow_thread_creation" flag that controls the create-thread button. Tapping a thread opens
 * OpenDiscussionSingleThreadActivity. Tapping a child category starts a new instance of this same
 * activity, so each level of nesting adds a screen to the back stack. The create button opens
 * CreateDiscussionThread for the current category.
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
import java.util.Objects;

/**
 * Listens to adapter row taps from both lists and to clicks on the create-thread button.
 */
public class OpenDiscussionSubCategoryActivity extends BaseActivity implements OpenDiscussionAdapter.OpenDiscussionListener, View.OnClickListener {
    private RecyclerView rv_open_discussion, rv_open_discussion_thread;
    private DrawerLayout drawer;
    TextView pageTitle, noDataText;
    LinearLayout mainLayout;
    OpenSansRegularTextView createThreadButton;
    /**
     * Set from each response and used right away to show or hide the create-thread button.
     */
    private boolean allow_thread_creation;

    @Override
    public void onBackPressed() {

        try{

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
            // Reuses the top-level screen's layout, which also holds the second RecyclerView used
            // here for threads.
            setContentView(R.layout.activity_open_discussion);
            setUpNavigation (OpenDiscussionSubCategoryActivity.this);

            drawer = (DrawerLayout)findViewById(R.id.drawer_layout);

            rv_open_discussion = findViewById(R.id.rv_open_discussion);
            rv_open_discussion_thread = findViewById(R.id.rv_open_discussion_thread);
            noDataText = findViewById(R.id.tv_no_data_found);

            createThreadButton = findViewById(R.id.btn_create_thread);
            createThreadButton.setOnClickListener(this);

            pageTitle = findViewById(R.id.tv_page_title);
            // requireNonNull throws when the activity starts without extras. The outer catch then
            // skips the rest of setup, including getData.
            pageTitle.setText(Objects.requireNonNull(getIntent().getExtras()).getString("category"));

            DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.HORIZONTAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_divider));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.VERTICAL);

            rv_open_discussion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_open_discussion.setHasFixedSize(false);

            rv_open_discussion_thread.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_open_discussion_thread.setHasFixedSize(false);
            // Only the thread list gets the vertical divider; the category list has no decoration
            // added.
            rv_open_discussion_thread.addItemDecoration(dividerItemDecoration);

            mainLayout = findViewById(R.id.ll_main);

            getData();

            setFonts();

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData(){
        try
        {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();
            // A missing "slug" extra makes getString return null, which is put into the request as
            // is.
            params.put("slug",Objects.requireNonNull(getIntent().getExtras()).getString("slug"));

            NetworkClientVolley.post(this, "discussions/getcategories", params,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isError, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (isError) {
                                    Toast.makeText(OpenDiscussionSubCategoryActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                                } else {
                                    BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                                    // Unlike the top level, "data" must be an object here. The
                                    // next three keys are each required: if any is missing, get
                                    // returns null, the exception is caught, and both lists stay
                                    // unset after the dialog closes.
                                    JsonObject object = baseModel.data.getAsJsonObject();
                                    JsonArray data = object.get("child_categories").getAsJsonArray();
                                    JsonArray threadData = object.get("threads").getAsJsonArray();
                                    allow_thread_creation = object.get("allow_thread_creation").getAsBoolean();
                                    // Visibility is set before the emptiness check, so the button
                                    // can appear even on an empty category and let the user start
                                    // its first thread.
                                    createThreadButton.setVisibility(allow_thread_creation ? View.VISIBLE : View.GONE);
                                    // Sizes cannot be negative, so this branch means both arrays
                                    // are empty. Both lists are hidden, the no-data message is
                                    // shown, and the main layout gets the rounded border.
                                    if(data.size() <= 0 && threadData.size() <= 0) {
                                        rv_open_discussion_thread.setVisibility(View.GONE);
                                        rv_open_discussion.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText("No Threads In This Category Yet.");
                                        mainLayout.setBackground(getResources().getDrawable(R.drawable.round_border));
                                    } else {
                                        noDataText.setVisibility(View.GONE);
                                        // The two lists are filled independently, so a category
                                        // with 2 threads and 3 subcategories shows both lists at
                                        // once. Thread rows get the flag "y" and category rows get
                                        // "n".
                                        if(threadData.size() > 0) {
                                            rv_open_discussion_thread.setVisibility(View.VISIBLE);
                                            OpenDiscussionAdapter discussionAdapter = new OpenDiscussionAdapter(OpenDiscussionSubCategoryActivity.this, threadData,
                                                    OpenDiscussionSubCategoryActivity.this, "y");
                                            rv_open_discussion_thread.setAdapter(discussionAdapter);
                                        } else {
                                            rv_open_discussion_thread.setVisibility(View.GONE);
                                        }
                                        if(data.size() > 0) {
                                            rv_open_discussion.setVisibility(View.VISIBLE);
                                            OpenDiscussionAdapter discussionAdapter = new OpenDiscussionAdapter(OpenDiscussionSubCategoryActivity.this, data,
                                                    OpenDiscussionSubCategoryActivity.this, "n");
                                            rv_open_discussion.setAdapter(discussionAdapter);
                                            // The background is cleared only when child categories
                                            // exist. With threads but no categories, the
                                            // background is left unchanged.
                                            mainLayout.setBackground(null);
                                        } else {
                                            rv_open_discussion.setVisibility(View.GONE);
                                        }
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
            // The flag comes from the adapter for the list the row belongs to, so rows built with
            // "y" open the single-thread screen with title, subject and slug. Every other value
            // opens a deeper category level.
            if(isThread.equalsIgnoreCase("y")) {
                Intent intent = new Intent(OpenDiscussionSubCategoryActivity.this, OpenDiscussionSingleThreadActivity.class);
                intent.putExtra("title", jsonObject.get("title").getAsString());
                intent.putExtra("subject", jsonObject.get("subject").getAsString());
                intent.putExtra("slug", jsonObject.get("slug").getAsString());
                startActivity(intent);
            } else {
                // This starts another instance of this class rather than reusing the current one,
                // so back returns to the parent category.
                Intent intent = new Intent(OpenDiscussionSubCategoryActivity.this, OpenDiscussionSubCategoryActivity.class);
                intent.putExtra("slug", jsonObject.get("slug").getAsString());
                intent.putExtra("category", jsonObject.get("category").getAsString());
                intent.putExtra("is_thread", "n");
                startActivity(intent);
            }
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

    @Override
    public void onClick(View view) {
        try{

            // Only the create button registers this listener; the identity check guards against
            // any other view being routed here.
            if (view == createThreadButton) {
                Intent intent = new Intent(OpenDiscussionSubCategoryActivity.this, CreateDiscussionThread.class);
                // The new thread screen receives the category name from this screen's extras, not
                // the slug.
                intent.putExtra("category", Objects.requireNonNull(getIntent().getExtras()).getString("category"));
                startActivity(intent);
            }

        } catch (Exception e){

            e.printStackTrace();
        }
    }
}
