/*
 * Shows the instructions screen for one test, either a regular test or an on-demand topic test,
 * and lets the student start it, download its paper, reset an attempt already begun, or buy
 * access. onCreate wires the views and click handlers, then getData posts to the matching details
 * endpoint and fills the labels, instructions, topic list and button visibility from the reply.
 * The reply also sets the shared fields test_id, fee_type, ondemand_test_id and testCount and the
 * view tags that the start, reset and coin-dialog handlers read later, so those handlers only act
 * on real ids after getData's callback has run. Resets go through the ResetConfirmation dialog,
 * whose yes callback posts the reset request and then moves on to the success screen.
 */
package com.sytevik.iitprep.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.TitanTestTopicListAdapter;
import com.sytevik.iitprep.dialogs.ResetConfirmation;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ResetConfirmation listener, so the dialog opened from the reset button reports the
 * user's choice back through yes and no.
 */
public class InstructionsV2 extends BaseActivity implements ResetConfirmation.ResetConfirmationListener {

    /**
     * txt_start doubles as the start button: its tag holds the test or topic id and stays null
     * until getData sees a test the user has not started yet.
     */
    private TextView txt_test_name,
            txt_no_of_questions,
            txt_time_in_min,
            txt_max_marks,
            txt_instruction,
            txt_start,
            pageTitleView,
            btn_contact,
            btn_reset,
            lbl_reset;

    /**
     * Made visible only when the details reply carries allowed_to_start equal to 2.
     */
    TextView downloadTestButton;

    private DrawerLayout drawer;
    /**
     * These two cards swap: once the reply says the user has already started, the instructions
     * card is hidden and the reset card is shown.
     */
    private CardView cv_instruction, cv_reset;
    /**
     * Filled from the reply with the test id, or the topic id in on-demand mode; it stays empty
     * until then and is what the coin dialog and the download send.
     */
    private String test_id = "";
    RecyclerView reviewList;
    private JsonObject jsonObjectTestItem;
    /**
     * Fixed values written to the labels for the all-subjects on-demand layout instead of the
     * reply's own figures.
     */
    private String neet_time, neet_questions, neet_marks;
    LinearLayout unsubscriberLayout;
    TextView buySubscriptionButton;
    TextView bmCoinsTestButton;
    /**
     * Remaining test count: read from BMPrefs at start, then replaced and saved from each details
     * reply, and used by the coin dialog to choose between starting and buying.
     */
    int testCount;
    BMPrefs prefs;

    /**
     * "y" when the activity is launched with an onDemandTest extra, otherwise "n"; every request
     * URL, parameter name and TestActivity extra below branches on it.
     */
    String onDemandMode = "n";
    private String test_type = "";
    /**
     * Stays true for regular tests; for on-demand tests it holds the topic's free flag, and false
     * sends the start button to the coin dialog instead of straight to the test.
     */
    private boolean fee_type = true;
    /**
     * Set from the on-demand reply only when that field is not JSON null; the start button adds it
     * to the TestActivity intent only if it is non-empty.
     */
    private String ondemand_test_id = "";
    String subject = "";



    /**
     * Kept as a field so no and yes can dismiss the dialog that the reset button opened.
     */
    private ResetConfirmation resetConfirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // All setup sits in one try, so a failure at any step leaves the later views unwired
        // without closing the activity.
        try {
            setContentView(R.layout.activity_instructions_v2);


            setUpNavigation(this);
            pageTitleView = (TextView) findViewById(R.id.tv_page_title);
            pageTitleView.setText(R.string.test_instructions);

            drawer = findViewById(R.id.drawer_layout);

            prefs = new BMPrefs(InstructionsV2.this);
            testCount = prefs.getTestCount();

            // Only the presence of the onDemandTest key matters here, not the value stored under
            // it.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("onDemandTest")) {
                this.onDemandMode = "y";
            } else {
                this.onDemandMode = "n";
            }

            if(getIntent().getExtras() != null){
                // Forwarded to TestActivity only in on-demand mode; it defaults to empty when the
                // extra is missing.
                subject = getIntent().getExtras().getString("subject","");
            }


            txt_test_name = (TextView) findViewById(R.id.txt_test_name);
            txt_max_marks = (TextView) findViewById(R.id.txt_max_marks);
            txt_time_in_min = (TextView) findViewById(R.id.txt_time_in_min);
            txt_no_of_questions = (TextView) findViewById(R.id.txt_no_of_questions);
            lbl_reset = (TextView) findViewById(R.id.lbl_reset);
            btn_contact = (TextView) findViewById(R.id.btn_contact);
            btn_reset = (TextView) findViewById(R.id.btn_reset);
            cv_reset = (CardView) findViewById(R.id.cv_reset);
            cv_instruction = (CardView) findViewById(R.id.cv_instruction);
            txt_instruction = (TextView) findViewById(R.id.txt_instruction);
            txt_start = (TextView) findViewById(R.id.btn_start_test);
            downloadTestButton = (TextView) findViewById(R.id.btn_download_test);

            reviewList = (RecyclerView) findViewById(R.id.rv_review);

            DividerItemDecoration itemDecor = new DividerItemDecoration(InstructionsV2.this, DividerItemDecoration.VERTICAL);

            reviewList.setLayoutManager(new LinearLayoutManager(InstructionsV2.this));
            // The list size depends on how many topics each reply carries, so it is not declared
            // fixed.
            reviewList.setHasFixedSize(false);
            reviewList.setNestedScrollingEnabled(false);
            reviewList.addItemDecoration(itemDecor);

            unsubscriberLayout = (LinearLayout) findViewById(R.id.ll_for_unsubscriber);
            buySubscriptionButton = (TextView) findViewById(R.id.btn_buy_subscription);
            bmCoinsTestButton = (TextView) findViewById(R.id.btn_test_using_bm_coins);
            unsubscriberLayout.setVisibility(View.GONE);

            buySubscriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String token = "";
                        // Uses the stored token, or an empty string if none is saved, as the query
                        // value on the subscription page, which opens through whatever handles
                        // ACTION_VIEW.
                        if (prefs.getBmToken() != null && !prefs.getBmToken().isEmpty()) {
                            token = prefs.getBmToken();
                        }

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/subscription?token=" + token + ""));
                        startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            bmCoinsTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showConfirmationDialog();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


            txt_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent;
                        // A null tag means getData has not armed the button with an unstarted
                        // test, so the click does nothing.
                        if (v.getTag() != null) {
                            // Paid on-demand topics go through the coin confirmation first;
                            // otherwise the test opens directly, with t_type 4 for on-demand and 1
                            // for regular tests.
                            if (!fee_type && onDemandMode.equalsIgnoreCase("y")) {
                                showConfirmationDialog();
                            } else {
                                intent = new Intent(InstructionsV2.this, TestActivity.class);
                                intent.putExtra("id", v.getTag().toString());
                                intent.putExtra("t_type", onDemandMode.equalsIgnoreCase("y") ? 4 : 1);

                                if (onDemandMode.equalsIgnoreCase("y")) {

                                    intent.putExtra("subject", subject);
                                    intent.putExtra("pattern","NEET");

                                    // The on-demand attempt id is only passed on when the reply
                                    // supplied one.
                                    if (!ondemand_test_id.equalsIgnoreCase(""))
                                        intent.putExtra("on_demand_test_id", ondemand_test_id);
                                }
                                startActivity(intent);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            downloadTestButton.setOnClickListener(v -> {
                try {
                    // From Android M on, storage permissions are granted at runtime, so
                    // checkPermissions asks for any missing ones and downloads only if both are
                    // already held; earlier versions download straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermissions();;

                    } else {
                        downloadFile(test_id);
                    }
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag is the student_test_id or ondemand_test_id set by getData; if no
                        // tag was set, toString throws, the catch swallows it and no dialog
                        // appears.
                        resetConfirmation = ResetConfirmation.newInstance(InstructionsV2.this, v.getTag().toString());
                        resetConfirmation.show(getSupportFragmentManager(), "resetConfirmation");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            btn_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(InstructionsV2.this, ContactActivity.class);
                        intent.putExtra("pageURL", "https://www.portal.example/contact-us");
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            try {
                String ts = "";
                JSONObject resultObject = new JSONObject(ts);
                if (!resultObject.isNull("data") && resultObject.get("data") instanceof JSONObject) {
                    JSONObject activities = resultObject.getJSONObject("data");
                    if (onDemandMode.equalsIgnoreCase("y")) {

                    } else {

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Loading runs last so every view and listener above exists before the reply fills
            // them.
            getData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the test or topic details and fills the screen. Regular mode posts test_id to
     * tests/gettestdetails; on-demand mode posts topic_id, plus ondemand_test_id when the intent
     * carries it, to ondemand/gettestdetails. Both read the intent extras, which must be present
     * for the request to be sent.
     */
    private void getData() {

        try {
            ProgressDialog dialog = new ProgressDialog(InstructionsV2.this);
            dialog.setMessage("Loading...");
            dialog.show();

            String url = "tests/gettestdetails";
            HashMap<String, String> postParams = new HashMap<String, String>();

            if (!onDemandMode.equalsIgnoreCase("y")) {
                postParams.put("test_id", getIntent().getExtras().getString("test_id"));
                url = "tests/gettestdetails";
            } else {
                postParams.put("topic_id", getIntent().getExtras().getString("topic_id"));

                if(getIntent().getExtras().containsKey("on_demand_test_id"))
                    postParams.put("ondemand_test_id", getIntent().getExtras().getString("on_demand_test_id"));

                url = "ondemand/gettestdetails";
            }

            NetworkClientVolley.post(InstructionsV2.this, url, postParams, (success, data)
                    -> {
                        try {
                            // The progress dialog is closed first so it goes away whichever branch
                            // runs.
                            dialog.dismiss();
                            // A true flag is handled as a message-only reply: its message, if any,
                            // is toasted and nothing else changes; the details themselves are
                            // parsed on the false branch.
                            if (success) {
                                try {
                                    JSONObject pLayout = new JSONObject(data.toString());

                                    if (!pLayout.isNull("message")) {
                                        Toast.makeText(InstructionsV2.this, pLayout.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                                return;
                            } else {
                                // The body is read as a BaseModel and its data element taken as an
                                // object; a non-object data throws into the outer catch and leaves
                                // the screen unfilled.
                                JsonObject responseObj = new Gson().fromJson(data.toString(), BaseModel.class).data.getAsJsonObject();


                                if (!onDemandMode.equalsIgnoreCase("y")) {
                                    fee_type = true;
                                    JsonObject test = responseObj.get("test").getAsJsonObject();

                                    txt_no_of_questions.setText(test.get("questions").getAsString());

                                    txt_time_in_min.setText(test.get("test_length").getAsString());
                                    txt_test_name.setText(test.get("title").getAsString());
                                    txt_max_marks.setText(test.get("max_marks").getAsString());

                                    // Instructions arrive as HTML and are rendered as styled text
                                    // through Html.fromHtml.
                                    txt_instruction.setText(Html.fromHtml(responseObj.get("test_instructions").getAsString()));


                                    // Only the string "true", in any case, marks an attempt as
                                    // started; any other value keeps the instructions visible and
                                    // arms the start button with the test id.
                                    if (!responseObj.get("user_has_started_test").getAsString().equalsIgnoreCase("true")) {
                                        test_id = test.get("id").getAsString();

                                        txt_start.setTag(test.get("id").getAsString());
                                    } else {
                                        cv_instruction.setVisibility(View.GONE);
                                        cv_reset.setVisibility(View.VISIBLE);

                                        if (responseObj.get("student_test_id") != null) {
                                            btn_reset.setTag(responseObj.get("student_test_id").getAsString());
                                        }
                                    }

                                    // test_count replaces the cached count and is written back to
                                    // BMPrefs so later screens see the same number.
                                    testCount = responseObj.get("test_count").getAsInt();
                                    prefs.setTestCount(testCount);

                                    JsonArray reviewArray = responseObj.getAsJsonArray("topics");

                                    // Each element of the reply's topics array becomes one row of
                                    // the review list.
                                    TitanTestTopicListAdapter titanTestTopicListAdapter = new TitanTestTopicListAdapter(InstructionsV2.this, reviewArray, true);
                                    reviewList.setAdapter(titanTestTopicListAdapter);
                                } else {
                                    JsonObject test = responseObj.get("topic").getAsJsonObject();
                                    txt_test_name.setText(test.get("title").getAsString());
                                    txt_instruction.setText(Html.fromHtml(responseObj.get("test_instructions").getAsString()));

                                    // A type key or a hyphen in questions selects the typed
                                    // branch, and a hyphen always forces test_type to All
                                    // Subjects, e.g. a questions value of "45-45" counts as all
                                    // subjects even when type says otherwise.
                                    if(test.has("type") || test.get("questions").getAsString().contains("-")) {
                                        if(test.has("type")){
                                            test_type = test.get("type").getAsString();
                                        }

                                        if(test.get("questions").getAsString().contains("-")){
                                            test_type = "All Subjects";
                                        }

                                        // If Neet Pattern Then...
                                        if (test_type.equalsIgnoreCase("All Subjects") || test.get("questions").getAsString().contains("-")) {
                                            // All-subjects topics show these fixed figures rather
                                            // than anything from the reply.
                                            neet_time = "180";
                                            neet_questions = "180";
                                            neet_marks = "720";

                                            txt_max_marks.setText(neet_marks);
                                            txt_no_of_questions.setText(neet_questions);
                                            txt_time_in_min.setText(neet_time);

                                        } else {
                                            txt_no_of_questions.setText(test.get("questions").getAsString());
                                            txt_time_in_min.setText(test.get("test_length").getAsString());
                                            // Marks are four per question: questions "45" shows 45
                                            // questions, test_length as sent, and 180 marks.
                                            // Integer.parseInt throws on a non-numeric value,
                                            // which skips the rest of the fill.
                                            txt_max_marks.setText(String.valueOf(Integer.parseInt(test.get("questions").getAsString()) * 4));
                                        }
                                    }else{
                                        // Topics without a type key or hyphen get the same
                                        // four-marks-per-question figures.
                                        txt_no_of_questions.setText(test.get("questions").getAsString());
                                        txt_time_in_min.setText(test.get("test_length").getAsString());
                                        txt_max_marks.setText(String.valueOf(Integer.parseInt(test.get("questions").getAsString()) * 4));
                                    }

                                    testCount = responseObj.get("test_count").getAsInt();
                                    prefs.setTestCount(testCount);

                                    // The free flag decides whether the start button goes to the
                                    // coin dialog.
                                    fee_type = test.get("free").getAsBoolean();

                                    if (!responseObj.get("user_has_started_test").getAsString().equalsIgnoreCase("true")) {
                                        // In on-demand mode the topic_id serves as the id for the
                                        // start tag, the coin dialog and downloads.
                                        test_id = test.get("topic_id").getAsString();
                                        txt_start.setTag(test.get("topic_id").getAsString());

                                        if(!responseObj.get("ondemand_test_id").isJsonNull())
                                            ondemand_test_id = responseObj.get("ondemand_test_id").getAsString();
                                    } else {
                                        cv_instruction.setVisibility(View.GONE);
                                        cv_reset.setVisibility(View.VISIBLE);

                                        if(responseObj.get("ondemand_test_id")!=null) {
                                            // The reset tag carries the ondemand_test_id, which
                                            // getResetData sends under that name in on-demand
                                            // mode.
                                            btn_reset.setTag(responseObj.get("ondemand_test_id").getAsString());
                                        }
                                    }
                                }

                                // allowed_to_start picks the single action shown: 1 shows the
                                // start button, 2 the download button, and any other value leaves
                                // both hidden. Both are hidden first so an earlier state cannot
                                // linger.
                                int allowedToStart = responseObj.get("allowed_to_start").getAsInt();

                                txt_start.setVisibility(View.GONE);
                                downloadTestButton.setVisibility(View.GONE);

                                if(allowedToStart == 1){
                                    txt_start.setVisibility(View.VISIBLE);
                                }else if(allowedToStart == 2){
                                    downloadTestButton.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void no() {
        try {
            if (resetConfirmation != null) {
                resetConfirmation.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void yes(String id) {
        try {
            resetConfirmation.dismiss();
            getResetData(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a reset for the given attempt: student_test_id to tests/resettestrequest in regular
     * mode, ondemand_test_id to ondemand/resettestrequest on demand. The false branch opens
     * SuccessActivity marked as coming from a reset and finishes this screen, so back does not
     * return to the old instructions.
     */
    private void getResetData(String testID) {

        try {
            ProgressDialog dialog = new ProgressDialog(InstructionsV2.this);
            dialog.setMessage("Loading...");
            dialog.show();

            String url = "tests/resettestrequest";
            HashMap<String, String> postParams = new HashMap<String, String>();

            if (!onDemandMode.equalsIgnoreCase("y")) {
                postParams.put("student_test_id", testID);
                url = "tests/resettestrequest";
            } else {
                postParams.put("ondemand_test_id", testID);
                url = "ondemand/resettestrequest";
            }

            NetworkClientVolley.post(InstructionsV2.this, url, postParams, (success, data)
                    -> {
                        try {
                            dialog.dismiss();
                            if (success) {
                                try {
                                    JSONObject pLayout = new JSONObject(data.toString());

                                    if (!pLayout.isNull("message")) {
                                        Toast.makeText(InstructionsV2.this, pLayout.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                                return;
                            } else {
                                BaseModel responseObj = (new Gson()).fromJson(data.toString(), BaseModel.class);
                                Intent intent = new Intent(InstructionsV2.this, SuccessActivity.class);
                                intent.putExtra("From", SuccessActivity.FROM_RESET);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Bottom sheet that either starts the test or sends the user to buy tests, depending on
     * testCount and the mode.
     */
    private void showConfirmationDialog() {
        try {
            BottomSheetDialog dialog = new BottomSheetDialog(InstructionsV2.this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_give_test_using_bm_coins_confirmation);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            OpenSansRegularTextView cancelButton = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_cancel);
            OpenSansRegularTextView avalableCoins = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_start_test);
            ImageView coinIcon = (ImageView) dialog.findViewById(R.id.iv_coins);
            TextView coinText = (TextView) dialog.findViewById(R.id.tv_coins_count);


            // With testCount 3 the text reads "You have 3 Tests available. Do you want to
            // proceed?" and the button says Start Test; at 0 or below it says Buy Tests on the
            // gold background.
            if (testCount > 0) {
                coinIcon.setImageResource(R.drawable.ic_coins_solid_big);
                coinText.setText("You have " + testCount + " Tests available. Do you want to proceed?");
                avalableCoins.setText("Start Test");
                avalableCoins.setBackground(getResources().getDrawable(R.drawable.button_gradient));
            } else {
                coinIcon.setImageResource(R.drawable.ic_coins_solid_big);
                coinText.setText("You have " + testCount + " Tests available. Do you want to buy Tests?");
                avalableCoins.setText("Buy Tests");
                avalableCoins.setBackground(getResources().getDrawable(R.drawable.button_gradient_gold));
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            avalableCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The sheet closes before either route is taken.
                        dialog.dismiss();

                        // In regular mode the test starts whatever the count; in on-demand mode a
                        // count of zero or less opens the checkout page with the stored token
                        // instead. The id sent is test_id, empty if getData has not filled it yet.
                        if (testCount > 0 || !onDemandMode.equalsIgnoreCase("y")) {
                            Intent intent = new Intent(InstructionsV2.this, TestActivity.class);
                            intent.putExtra("id", test_id);
                            intent.putExtra("t_type", onDemandMode.equalsIgnoreCase("y") ? 4 : 1);

                            if (onDemandMode.equalsIgnoreCase("y")) {

                                intent.putExtra("subject", subject);
                                intent.putExtra("pattern","NEET");

                                // Here the on-demand attempt id comes from the launch extras, not
                                // from the reply as in the start button handler.
                                if(getIntent().getExtras().containsKey("on_demand_test_id"))
                                intent.putExtra("on_demand_test_id", getIntent().getExtras().getString("on_demand_test_id"));
                            }

                            startActivity(intent);
                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/checkout-tests?token=" + prefs.getBmToken() + ""));
                            startActivity(i);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The two storage permissions checked and requested before a download.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Request code that ties the permission request to onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    /**
     * Requests any of the storage permissions not yet granted and returns false; if all are held
     * it downloads at once and returns true. True is also returned after a caught exception.
     */
    private boolean checkPermissions() {

        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
            else{
                downloadFile(test_id);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Posts testId to account/downloadopentestpaper behind a progress dialog the user cannot
     * dismiss. On the false branch the reply's filename and base64 file fields go to
     * CommonUtility.convertBase64ToFile together with the download button; on the true branch only
     * a message is toasted.
     */
    private void downloadFile(String testId) {
        try {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            HashMap<String, String> postParams = new HashMap();
            postParams.put("test_id", testId);
            NetworkClientVolley.post(this, "account/downloadopentestpaper", postParams, new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean success, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (success) {
                                    if(response != null) {
                                        JSONObject pLayout = new JSONObject(response.toString());
                                        if (pLayout.has("message") && !pLayout.isNull("message")) {
                                            Toast.makeText(InstructionsV2.this, pLayout.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    return;
                                } else {
                                    JsonParser jpa = new JsonParser();
                                    JsonObject responseObj = (JsonObject) jpa.parse(response.toString());
                                    CommonUtility.convertBase64ToFile(InstructionsV2.this, responseObj.get("filename").getAsString(), responseObj.get("file").getAsString(), downloadTestButton);
                                    return;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Reacts only to the request code used by checkPermissions.
        if (requestCode == MULTIPLE_PERMISSIONS) {
            try {
                String permissionsStr = "";

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    for (String permission : permissions) {
                        permissionsStr += "\n" + permission;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
