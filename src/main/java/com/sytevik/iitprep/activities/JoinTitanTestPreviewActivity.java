/*
 * Shows the details of one joinable test and lets the student start it or buy more tests. onCreate
 * reads the cached test count from BMPrefs, binds the views and reads "titan_test_id" from the
 * launching intent. getTestDetails then posts that id to titan-tests/gettestdetails/, fills the
 * screen and topic list from the reply, and writes the server's test_count back to BMPrefs.
 * testCount is the shared state: it starts from the stored value and is replaced when the response
 * arrives, so a tap before then uses the cached count. The start button opens TitanTestActivity
 * when testCount is above zero; otherwise showConfirmationDialog offers to buy tests.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.TitanTestTopicListAdapter;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class JoinTitanTestPreviewActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView reviewRecyclerView;
    private JsonArray jsonArray = new JsonArray();
    private TitanTestTopicListAdapter topicListAdapterReview;

    TextView startTestButton;
    private String topic_ids = "", student_ids = "";
    String testId = "";
    private DrawerLayout drawer;
    TextView pageTitle;

    RadioButton openRadio, closeRadio;
    TextView usernameText, testTypeText;
    LinearLayout timePublicLayout, privateTestLayout;
    TextView questionsText, timeText, validityText, invitesText, timePublicText;

    String studentPic = "", studentName = "";
    RoundedImageView profilePic;
    CardView addEventCard;
    BMPrefs prefs;
    /**
     * Number of tests the student can still take; it decides whether starting launches the test or
     * shows the buy sheet. It is 0 at construction, becomes the BMPrefs value in onCreate and then
     * the server value in getTestDetails.
     */
    int testCount = 0;

    /**
     * Posts testId as "titan_test_id", so testId must already hold the intent extra; onCreate
     * reads it before calling this.
     */
    private void getTestDetails() {
        try {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();
            params.put("titan_test_id", testId);

            NetworkClientVolley.post(this, "titan-tests/gettestdetails/", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    try {
                        progressDialog.dismiss();

                        if (isError) {
                            Toast.makeText(JoinTitanTestPreviewActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {

                            Gson gson = new Gson();

                            BaseModel baseModel = gson.fromJson(response.toString(), BaseModel.class);

                            // Only an object payload fills the screen. Any other shape leaves the
                            // views as the layout defines them and shows no message.
                            if (baseModel.data instanceof JsonObject) {

                                JsonObject jsonObject = baseModel.data.getAsJsonObject();
                                // test_count is stored in prefs right away, so the next onCreate
                                // starts from the server's count instead of the older cached one.
                                testCount = jsonObject.get("test_count").getAsInt();
                                prefs.setTestCount(testCount);

                                // A null test_type leaves both type layouts as the layout file
                                // sets them. "Open" or "Open Test", in any letter case, shows the
                                // public time row and hides the private block; any other value
                                // does the reverse.
                                if (!jsonObject.get("test_type").isJsonNull()) {
                                    testTypeText.setText(jsonObject.get("test_type").getAsString());

                                    if (testTypeText.getText().toString().equalsIgnoreCase("Open") || testTypeText.getText().toString().equalsIgnoreCase("Open Test")) {

                                        timePublicLayout.setVisibility(View.VISIBLE);
                                        privateTestLayout.setVisibility(View.GONE);

                                    } else {
                                        timePublicLayout.setVisibility(View.GONE);
                                        privateTestLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                // student_name and student_pic must be non-null strings. A JSON
                                // null throws from getAsString, and since the catch wraps the
                                // whole handler, the remaining text fields and the topic list are
                                // then left unfilled.
                                studentName = jsonObject.get("student_name").getAsString();
                                studentPic = jsonObject.get("student_pic").getAsString();


                                usernameText.setText(studentName);


                                // Picasso loads the picture asynchronously and shows the solid
                                // user icon while loading and if loading fails.
                                Picasso.with(JoinTitanTestPreviewActivity.this)
                                        .load(studentPic)
                                        .error(R.drawable.user_circle_solid)
                                        .placeholder(R.drawable.user_circle_solid)
                                        .into(profilePic);

                                questionsText.setText(jsonObject.get("no_of_questions").getAsString());
                                // test_length goes into both time views because only one of the
                                // two layouts is visible, depending on the test type.
                                timeText.setText(jsonObject.get("test_length").getAsString());
                                timePublicText.setText(jsonObject.get("test_length").getAsString());
                                validityText.setText(jsonObject.get("test_duration").getAsString());
                                invitesText.setText(jsonObject.get("joined_students").getAsString());

                                // This local array shadows the field of the same name, so the
                                // adapter is given the server's topics directly.
                                JsonArray jsonArray = jsonObject.getAsJsonArray("topics");

                                topicListAdapterReview = new TitanTestTopicListAdapter(JoinTitanTestPreviewActivity.this, jsonArray, true);
                                reviewRecyclerView.setAdapter(topicListAdapterReview);

                            }



                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bottom sheet whose message and main button depend on testCount. For example, with
     * testCount 3 it reads "You have 3 Tests available. Do you want to proceed?" with a "Start
     * Test" button; with 0 it asks to buy, with a "Buy Tests" button on the gold gradient. The
     * button listener checks testCount again when tapped, so the label and the action each use the
     * value at the moment they run.
     */
    private void showConfirmationDialog() {
        try {

            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_give_test_using_bm_coins_confirmation);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // The buttons are cast to OpenSansRegularTextView, so the dialog layout must use that
            // type for these ids. Otherwise the cast throws and the catch logs without showing the
            // sheet.
            TextView btnCancel = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_cancel);
            TextView btnStartTest = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_start_test);
            ImageView ivCoins = dialog.findViewById(R.id.iv_coins);
            TextView tvCoinsCount = dialog.findViewById(R.id.tv_coins_count);

            if (testCount > 0) {
                ivCoins.setImageResource(R.drawable.ic_coins_solid_big);
                tvCoinsCount.setText("You have " + testCount + " Tests available. Do you want to proceed?");
                btnStartTest.setText("Start Test");
                btnStartTest.setBackground(getResources().getDrawable(R.drawable.button_gradient));

            } else {
                ivCoins.setImageResource(R.drawable.ic_coins_solid_big);
                tvCoinsCount.setText("You have " + testCount + " Tests available. Do you want to buy Tests?");
                btnStartTest.setText("Buy Tests");
                btnStartTest.setBackground(getResources().getDrawable(R.drawable.button_gradient_gold));


            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnStartTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The sheet is dismissed before the next screen opens so it is not left
                        // showing behind it.
                        dialog.dismiss();

                        // Starting passes the test id and fromJoinTest=true to TitanTestActivity.
                        // Buying opens an external checkout page through ACTION_VIEW, with the
                        // BMPrefs token appended as a query parameter.
                        if (testCount > 0) {
                            Intent intent = new Intent(JoinTitanTestPreviewActivity.this, TitanTestActivity.class);
                            intent.putExtra("titan_test_id", testId);
                            intent.putExtra("fromJoinTest", true);
                            startActivity(intent);
                        } else {
                            // Open the payment page to buy tests
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exam-portal.example/checkout-tests?token=" + prefs.getBmToken()));
                            startActivity(i);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {

            // Same drawer-first back handling as the list screen: close a start-side or end-side
            // drawer before deferring to the superclass.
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

    /**
     * Only startTestButton is given this listener. With tests left, it opens the test directly and
     * skips the sheet. This means showConfirmationDialog is reached only when testCount is zero or
     * below, so the sheet shows its buy branch.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == startTestButton) {

                if (testCount > 0) {
                    Intent intent = new Intent(JoinTitanTestPreviewActivity.this, TitanTestActivity.class);
                    intent.putExtra("titan_test_id", testId);
                    intent.putExtra("fromJoinTest", true);
                    startActivity(intent);

                } else {
                    showConfirmationDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_join_titan_test_preview);

            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("Join Titan Test");

            prefs = new BMPrefs(this);
            // The cached count is in force until the details response replaces it.
            testCount = prefs.getTestCount();

            addEventCard = findViewById(R.id.card_add_event);
            // The add-event card from the shared layout is hidden on this screen.
            addEventCard.setVisibility(View.GONE);
            setUpNavigation(this);

            drawer = findViewById(R.id.drawer_layout);
            TextView tvReviewTitle = findViewById(R.id.tv_title);

            openRadio = findViewById(R.id.rd_open);
            closeRadio = findViewById(R.id.rd_close);
            // Both radio buttons are disabled, so they only display state and cannot be toggled.
            closeRadio.setEnabled(false);
            openRadio.setEnabled(false);

            usernameText = findViewById(R.id.tv_username);
            testTypeText = findViewById(R.id.tv_test_type);

            profilePic = findViewById(R.id.iv_profile_pic);

            questionsText = findViewById(R.id.tv_questions);
            timeText = findViewById(R.id.tv_time);
            timePublicText = findViewById(R.id.tv_time_public);
            privateTestLayout = findViewById(R.id.ll_private_test);
            timePublicLayout = findViewById(R.id.ll_time_public);
            validityText = findViewById(R.id.tv_validity);
            invitesText = findViewById(R.id.tv_invites);


            reviewRecyclerView = findViewById(R.id.rv_review);
            TextView txt_note = findViewById(R.id.txt_instruction);
            startTestButton = findViewById(R.id.btn_start_test);
            startTestButton.setOnClickListener(this);


            LinearLayout summaryContainer = findViewById(R.id.ll_review);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            reviewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            reviewRecyclerView.setHasFixedSize(false);
            reviewRecyclerView.setNestedScrollingEnabled(false);
            reviewRecyclerView.addItemDecoration(dividerItemDecoration);

            // With no extras bundle this throws, and the catch skips getTestDetails. A bundle
            // without the key leaves testId null, which is then sent as the parameter.
            testId = getIntent().getExtras().getString("titan_test_id");

            getTestDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
