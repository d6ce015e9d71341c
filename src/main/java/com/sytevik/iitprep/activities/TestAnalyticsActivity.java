/*
 * Shows the result analysis for one finished test. onCreate reads the test kind and its id from
 * the launching intent, binds the views and posts the id to one of three endpoints. Each response
 * handler parses the JSON reply, appends per-type and per-difficulty counts to the list fields,
 * shows or hides the lock overlays based on the stored subscription type, and then calls setData.
 * setData writes the headline figures and draws the pie. For the plain test kind it also draws the
 * rank, percentile gauge and subject rings. From the stored lists it derives the marking-scheme
 * percentages, so those lists must be filled before setData reads them by fixed index.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.bumptech.glide.Glide;
import com.github.mmin18.widget.RealtimeBlurView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.ntt.customgaugeview.library.GaugeView;
import com.razerdp.widget.animatedpieview.AnimatedPieView;
import com.razerdp.widget.animatedpieview.AnimatedPieViewConfig;
import com.razerdp.widget.animatedpieview.data.SimplePieInfo;
import com.yangp.ypwaveview.YPWaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * State lives in fields: view references bound once in onCreate, the test kind and ids taken from
 * the intent, and six count lists that a response handler fills and setData later reads.
 */
public class TestAnalyticsActivity extends BaseActivity {

    AnimatedPieView pieView;
    /**
     * Test kind from the intent extra "type". onCreate compares it, ignoring case, with "test",
     * "ondemandtest" and "titantest"; setData compares it with "test". It stays null when the
     * extra is absent.
     */
    private String type;
    /**
     * Headline views for rank, percentile and answer totals. The rank and percentile views are
     * written only for the plain test kind.
     */
    TextView rank, percentile, correct, incorrect, unmarked, score, minutesPerQuestion;
    TextView testTitle, percentileValue, accuracy , timeTaken, percentage;
    private BMPrefs bmpref;
    private CardView card_prime;
    private LinearLayout ll_subjectwisescore;
    CardView rankPercentileCard ;
    private DrawerLayout drawer;
    /**
     * Id sent as student_test_id for the plain test kind; stays null when no test_id extra
     * arrives.
     */
    private String test_id;
    /**
     * Target value for the gauge, read by the CountDownTimer in setData. It is assigned just
     * before that timer is built, so it is set whenever the timer runs: 0 for a "--" percentile,
     * otherwise the parsed number.
     */
    private Float percentile_float;
    GaugeView gaugeView;
    private TextView pageTitle , title_percentile;
    GifImageView mascotGif;
    /**
     * Both ids default to the empty string, so a missing extra puts "" rather than null into the
     * request map.
     */
    private String ondemand_test_id = "";
    private String titan_test_id = "";

    /**
     * The three blur overlays and three lock layouts cover the same three sections. Each response
     * handler hides all six for a prime subscription and shows them otherwise, but only when the
     * reply carries an analysis object.
     */
    RealtimeBlurView blurOverlay1 , blurOverlay2 , blurOverlay3 ;
    /**
     * Cards for the five question types. setData hides each card whose computed percentage is
     * exactly zero.
     */
    CardView ncertCard , numericalCard , logicalCard , graphicalCard , regularCard  ;
    LinearLayout lockLayout1, lockLayout2 , lockLayout3 ;

    /**
     * Progress rings: five per question type and three per subject. The subject rings are looked
     * up inside setData, not in onCreate.
     */
    CircularProgressBar regularProgress , ncertProgress , numericalProgress ,
            logicalProgress , graphicalProgress , physicsProgress , chemistryProgress , mathematicsProgress;
    TextView regularCorrect , regularIncorrect , regularUnmarked , regularPercentage ,
            ncertCorrect , ncertIncorrect , ncertUnmarked , ncertPercentage ,
            numericalCorrect , numericalIncorrect , numericalUnmarked , numericalPercentage ,
            logicalCorrect , logicalIncorrect , logicalUnmarked , logicalPercentage ,
            graphicalCorrect , graphicalIncorrect , graphicalUnmarked , graphicalPercentage;
    TextView physicsMarks , chemistryMarks , biologyMarks;

    TextView easyCorrect , easyIncorrect , easyUnmarked , easyPercentage ,
             mediumCorrect , mediumIncorrect , mediumUnmarked , mediumPercentage , hardCorrect , hardIncorrect ,
             hardUnmarked , hardPercentage;
    YPWaveView easyWave , hardWave , mediumWave;

    private Random random = new Random();
    /**
     * Counts per question type. setData reads index 0 as ncert, 1 as graphical, 2 as regular, 3 as
     * logical and 4 as numerical. The handlers add to these lists by appending and never clear
     * them, so a second reply adds entries after the first and setData still reads the first five.
     */
    ArrayList<Integer> correctTypeCounts = new ArrayList<>();
    ArrayList<Integer> incorrectTypeCounts = new ArrayList<>();
    ArrayList<Integer> unmarkedTypeCounts = new ArrayList<>();

    /**
     * Counts per difficulty. setData reads index 0 as easy, 1 as medium and 2 as hard. They are
     * filled by appending, in the same way as the type lists.
     */
    ArrayList<Integer> correctDifficultyCounts = new ArrayList<>();
    ArrayList<Integer> unmarkedDifficultyCounts = new ArrayList<>();
    ArrayList<Integer> incorrectDifficultyCounts = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_singletestanalytics);

        // Preferences helper, read later by the response handlers to choose whether the lock
        // overlays show.
        bmpref = new BMPrefs(this);

        // One try covers all setup. An exception at any step abandons every later step, including
        // the request and the three lock click listeners.
        try {
            // Each extra is copied only when its key is present, so fields keep their defaults
            // otherwise: null for type and test_id, the empty string for the two other ids.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("type"))
                    type = getIntent().getExtras().getString("type", "");

                if (getIntent().getExtras().containsKey("test_id"))
                    test_id = getIntent().getExtras().getString("test_id", "");

                if (getIntent().getExtras().containsKey("ondemand_test_id"))
                    ondemand_test_id = getIntent().getExtras().getString("ondemand_test_id", "");

                if (getIntent().getExtras().containsKey("titan_test_id"))
                    titan_test_id = getIntent().getExtras().getString("titan_test_id", "");

            }

            setUpNavigation(this);
            // Kept for onBackPressed, which checks both of its edges before leaving the screen.
            drawer = findViewById(R.id.drawer_layout);

            pieView = findViewById(R.id.pie);
            pageTitle = findViewById(R.id.tv_page_title);
            testTitle = findViewById(R.id.tv_test_title);
            percentile = findViewById(R.id.tv_percentile);
            title_percentile = findViewById(R.id.title_percentile);
            rank = findViewById(R.id.tv_rank);
            correct = findViewById(R.id.tv_correct);
            incorrect = findViewById(R.id.tv_incorrect);
            unmarked = findViewById(R.id.tv_unmarked);
            timeTaken = findViewById(R.id.tv_timetaken);
            testTitle = findViewById(R.id.tv_test_title);
            score = findViewById(R.id.tv_score);
            rankPercentileCard = findViewById(R.id.card_rank_percentile);
            percentileValue=findViewById(R.id.tv_percentilee);

            accuracy = findViewById(R.id.tv_accuracy);
            percentage = findViewById(R.id.tv_percentage);
            minutesPerQuestion = findViewById(R.id.tv_minutesperquestion);
            regularCorrect = findViewById(R.id.regular_correct);
            regularIncorrect = findViewById(R.id.regular_incorrect);
            regularUnmarked = findViewById(R.id.regular_unmarked);
            regularPercentage = findViewById(R.id.regular_percentage);
            ncertCorrect = findViewById(R.id.ncert_correct);
            ncertIncorrect = findViewById(R.id.ncert_incorrect);
            ncertUnmarked = findViewById(R.id.ncert_unmarked);
            ncertPercentage = findViewById(R.id.ncert_percentage);
            numericalCorrect = findViewById(R.id.numerical_correct);
            numericalIncorrect = findViewById(R.id.numerical_incorrect);
            numericalUnmarked = findViewById(R.id.numerical_unmarked);
            numericalPercentage = findViewById(R.id.numerical_percentage);
            graphicalCorrect = findViewById(R.id.graphical_correct);
            graphicalIncorrect = findViewById(R.id.graphical_incorrect);
            graphicalUnmarked = findViewById(R.id.graphical_unmarked);
            graphicalPercentage = findViewById(R.id.graphical_percentage);
            logicalCorrect = findViewById(R.id.logical_correct);
            logicalIncorrect = findViewById(R.id.logical_incorrect);
            logicalUnmarked = findViewById(R.id.logical_unmarked);
            logicalPercentage = findViewById(R.id.logical_percentage);
            regularProgress = findViewById(R.id.cp_regular);
            ncertProgress = findViewById(R.id.cp_ncert);
            numericalProgress = findViewById(R.id.cp_numerical);
            logicalProgress = findViewById(R.id.cp_logical);
            graphicalProgress = findViewById(R.id.cp_graphical);

            // Difficulty views: a correct, incorrect, unmarked and percentage label for each of
            // easy, medium and hard, plus one wave view per level.
            easyCorrect = findViewById(R.id.tv_easy_correct);
            easyIncorrect = findViewById(R.id.tv_easy_incorrect);
            easyUnmarked = findViewById(R.id.tv_easy_unmarked);
            easyPercentage = findViewById(R.id.tv_easy_percentage);
            mediumCorrect = findViewById(R.id.tv_medium_correct);
            mediumIncorrect = findViewById(R.id.tv_medium_incorrect);
            mediumUnmarked = findViewById(R.id.tv_medium_unmarked);
            mediumPercentage = findViewById(R.id.tv_medium_percentage);
            hardCorrect = findViewById(R.id.tv_hard_correct);
            hardIncorrect = findViewById(R.id.tv_hard_incorrect);
            hardUnmarked = findViewById(R.id.tv_hard_unmarked);
            hardPercentage = findViewById(R.id.tv_hard_percentage);
            easyWave = findViewById(R.id.wave_easy);
            hardWave = findViewById(R.id.wave_hard );
            mediumWave = findViewById(R.id.wave_medium);
            logicalCard = findViewById(R.id.card_logical);
            graphicalCard = findViewById(R.id.card_graphical);
            regularCard = findViewById(R.id.card_regular);
            ncertCard = findViewById(R.id.card_ncertbased);
            numericalCard = findViewById(R.id.card_numerical);


            mascotGif = findViewById(R.id.iv_gif);
            gaugeView = findViewById(R.id.gauge_view);
            // The gauge starts at 0 and moves only when setData sets the percentile for the plain
            // test kind.
            gaugeView.setShowRangeValues(true);
            gaugeView.setTargetValue(0);

            ll_subjectwisescore = findViewById(R.id.ll_subjectwisescore);

            // card_prime and the blur and lock views are toggled by the response handlers once the
            // reply is parsed.
            card_prime = findViewById(R.id.card_prime);
            blurOverlay1 = findViewById(R.id.rlblur1);
            blurOverlay2 = findViewById(R.id.rlblur2);
            blurOverlay3 = findViewById(R.id.rlblur3);
            lockLayout1 = findViewById(R.id.ll_lock1);
            lockLayout2 = findViewById(R.id.ll_lock2);
            lockLayout3 = findViewById(R.id.ll_lock3);
            TextView primeTag1 = findViewById(R.id.tv_prime_tag1);
            TextView primeTag2 = findViewById(R.id.tv_prime_tag2);
            TextView primeTag3 = findViewById(R.id.tv_prime_tag3);

            // Exactly one request is sent when the kind matches; any other value sends nothing and
            // setData never runs. A null type makes this call throw; the catch below takes it and
            // the lock listeners further down are then never attached.
            if (type.equalsIgnoreCase("test")) {
                // Only the plain test kind shows the rank and percentile card, since the other two
                // kinds pass empty rank and percentile values to setData.
                rankPercentileCard.setVisibility(View.VISIBLE);
                callGetTestAnalyticsApi();
            }
            else if (type.equalsIgnoreCase("ondemandtest")) {
                rankPercentileCard.setVisibility(View.GONE);
                callGetOnDemandTestAnalyticsApi();
            }
            else if (type.equalsIgnoreCase("titantest")){
                rankPercentileCard.setVisibility(View.GONE);
                callGetTitanTestAnalyticsApi();
            }

            // Each of the three lock layouts opens BuySubscriptionActivity with the extra "for"
            // set to "Prime". The three listeners are identical.
            lockLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Navigate to Subscription page
                    Intent nextIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                    nextIntent.putExtra("for","Prime");
                    startActivity(nextIntent);
                }
            });

            lockLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Navigate to Subscription page
                    Intent nextIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                    nextIntent.putExtra("for","Prime");
                    startActivity(nextIntent);
                }
            });

            lockLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Navigate to Subscription page
                    Intent nextIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                    nextIntent.putExtra("for","Prime");
                    startActivity(nextIntent);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts ondemand_test_id to "ondemand/getanalysis". When the reply holds a data object, the
     * callback fills the count lists and calls setData with empty percentile and rank. That is
     * safe because setData reads those two only for the plain test kind.
     */
    private void callGetOnDemandTestAnalyticsApi() {
        try {
            // The dialog is shown before the request and dismissed first in the callback, before
            // any parsing, so a parse failure still removes it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("ondemand_test_id", ondemand_test_id);

            NetworkClientVolley.post(this, "ondemand/getanalysis", requestMap,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isSuccess, Object response) {
                            try {
                                progressDialog.dismiss();
                                // The data branch runs when the handler reports isSuccess as
                                // false. When it reports true, the reply is read only for a
                                // "message" key, which is shown as a long toast.
                                if (!isSuccess) {
                                    JSONObject jobj = new JSONObject(response.toString());
                                    // With "data" missing or JSON null, nothing is drawn and
                                    // setData is not called.
                                    if (!jobj.isNull("data")) {

                                        JSONObject jsonObject = jobj.getJSONObject("data");
                                        String test_id = jsonObject.optString("ondemand_test_id");
                                        // optString returns "" for absent keys. setData treats ""
                                        // time values as absent and leaves those views unchanged.
                                        // An empty count, by contrast, makes the pie step fail and
                                        // leaves the pie undrawn.
                                        String test_title = jsonObject.optString("title");
                                        String max_marks = jsonObject.optString("max_marks");
                                        String score_format = jsonObject.optString("score_format");
                                        String correct = jsonObject.optString("correct");
                                        String incorrect = jsonObject.optString("incorrect");
                                        String unmarked = jsonObject.optString("unmarked");
                                        String time_taken = jsonObject.optString("time_taken");
                                        String test_score = jsonObject.optString("score");

                                        String mathematices = jsonObject.optString("mathematics");
                                        String physics = jsonObject.optString("physics");
                                        String chemistry = jsonObject.optString("chemistry");

                                        //Parse JSON Object Analysis
                                        JSONObject analysisObject = jsonObject.optJSONObject("analysis");
                                        // Defaults let setData still run when there is no analysis
                                        // object; the accuracy and percentage views then receive
                                        // empty text.
                                        String accuracy ="";
                                        String avg_time ="";
                                        String percentage ="";
                                        // card_prime is hidden in both branches of this check.
                                        if(analysisObject != null){
                                            card_prime.setVisibility(View.GONE);
                                            accuracy = analysisObject.optString("accuracy");
                                            avg_time = analysisObject.optString("avg_time");
                                            percentage  = analysisObject.optString("percentage");

                                            // optJSONArray returns null for a missing or non-array
                                            // key. The loops below then throw, the callback's
                                            // catch takes it, and setData is skipped for the whole
                                            // reply.
                                            JSONArray correctJSONArrayType = analysisObject.optJSONArray("correct_type");
                                            JSONArray unmarkedJSONArrayType = analysisObject.optJSONArray("unmarked_type");
                                            JSONArray incorrectJSONArrayType = analysisObject.optJSONArray("incorrect_type");

                                            JSONArray correctJSONArrayDifficulty = analysisObject.optJSONArray("correct_difficulty");
                                            JSONArray unmarkedJSONArrayDifficulty = analysisObject.optJSONArray("unmarked_difficulty");
                                            JSONArray incorrectJSONArrayDifficulty = analysisObject.optJSONArray("incorrect_difficulty");

                                            // Each element is converted with toString and then
                                            // Integer.parseInt, so both 3 and "3" parse. A
                                            // fractional or non-numeric element throws, which also
                                            // skips setData.
                                            for (int i = 0; i < correctJSONArrayType.length(); i++) {
                                                correctTypeCounts.add((Integer.parseInt(correctJSONArrayType.get(i).toString())));
                                            }
                                            for (int i = 0; i < unmarkedJSONArrayType.length(); i++) {
                                                unmarkedTypeCounts.add((Integer.parseInt(unmarkedJSONArrayType.get(i).toString())));
                                            }
                                            for (int i = 0; i < incorrectJSONArrayType.length(); i++) {
                                                incorrectTypeCounts.add((Integer.parseInt(incorrectJSONArrayType.get(i).toString())));
                                            }

                                            for (int i = 0; i < correctJSONArrayDifficulty.length(); i++) {
                                                correctDifficultyCounts.add((Integer.parseInt(correctJSONArrayDifficulty.get(i).toString())));
                                            }
                                            for (int i = 0; i < unmarkedJSONArrayDifficulty.length(); i++) {
                                                unmarkedDifficultyCounts.add((Integer.parseInt(unmarkedJSONArrayDifficulty.get(i).toString())));
                                            }
                                            for (int i = 0; i < incorrectJSONArrayDifficulty.length(); i++) {
                                                incorrectDifficultyCounts.add((Integer.parseInt(incorrectJSONArrayDifficulty.get(i).toString())));
                                            }
                                            // Any value equal to "prime", ignoring case, removes
                                            // all blur overlays and lock layouts. Every other
                                            // value shows all six, and their click listeners lead
                                            // to the subscription screen.
                                            if(bmpref.getBmSubscriptionType().equalsIgnoreCase("prime")){
                                                blurOverlay1.setVisibility(View.GONE);
                                                blurOverlay2.setVisibility(View.GONE);
                                                blurOverlay3.setVisibility(View.GONE);
                                                lockLayout1.setVisibility(View.GONE);
                                                lockLayout2.setVisibility(View.GONE);
                                                lockLayout3.setVisibility(View.GONE);
                                            }
                                            else{
                                                blurOverlay1.setVisibility(View.VISIBLE);
                                                blurOverlay2.setVisibility(View.VISIBLE);
                                                blurOverlay3.setVisibility(View.VISIBLE);
                                                lockLayout1.setVisibility(View.VISIBLE);
                                                lockLayout2.setVisibility(View.VISIBLE);
                                                lockLayout3.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        else{
                                            card_prime.setVisibility(View.GONE);

                                        }

                                        // Argument order must match setData's parameter list
                                        // exactly, because all values are plain strings and a swap
                                        // would still compile.
                                        setData(type,test_title,"","",correct,incorrect,unmarked,time_taken,test_score,max_marks,accuracy,avg_time,percentage,mathematices,physics,chemistry);
                                    }
                                }
                                else{
                                    JSONObject jobj = new JSONObject(response.toString());
                                    if(!jobj.isNull("message")){
                                        Toast.makeText(TestAnalyticsActivity.this, jobj.getString("message") ,Toast.LENGTH_LONG).show();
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
     * Posts the kind and test_id, as student_test_id, to "account/gettestanalysis". This is the
     * only request whose reply supplies rank and percentile, and both are forwarded to setData.
     */
    private void callGetTestAnalyticsApi() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("type", type);
            requestMap.put("student_test_id", test_id);


            NetworkClientVolley.post(this, "account/gettestanalysis", requestMap,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isSuccess, Object response) {
                            try {
                                // The dialog is dismissed before the reply is read, as in the
                                // other two requests.
                                progressDialog.dismiss();
                                // As in the other two handlers, the parsing branch is the one
                                // taken when isSuccess is false.
                                if (!isSuccess) {
                                    JSONObject jobj = new JSONObject(response.toString());
                                    if (!jobj.isNull("data")) {

                                        JSONObject jsonObject = jobj.getJSONObject("data");
                                        String test_id = jsonObject.optString("id");
                                        String test_title = jsonObject.optString("title");
                                        String max_marks = jsonObject.optString("max_marks");
                                        // Both are passed on as strings. setData treats "--" as
                                        // "no value" and parses anything else as a number; a
                                        // non-numeric value throws there and ends setData early.
                                        String percentile = jsonObject.optString("percentile");
                                        String rank = jsonObject.optString("rank");
                                        String correct = jsonObject.optString("correct");
                                        String incorrect = jsonObject.optString("incorrect");
                                        String unmarked = jsonObject.optString("unmarked");
                                        String time_taken = jsonObject.optString("time_taken");
                                        String test_score = jsonObject.optString("score");

                                        String mathematices = jsonObject.optString("mathematics");
                                        String physics = jsonObject.optString("physics");
                                        String chemistry = jsonObject.optString("chemistry");

                                        //Parse JSON Object Analysis
                                        JSONObject analysisObject = jsonObject.optJSONObject("analysis");
                                        String accuracy ="";
                                        String avg_time ="";
                                        String percentage ="";
                                        if(analysisObject != null){
                                            card_prime.setVisibility(View.GONE);
                                            accuracy = analysisObject.optString("accuracy");
                                            avg_time = analysisObject.optString("avg_time");
                                            percentage  = analysisObject.optString("percentage");

                                            // Missing arrays behave as in the on-demand handler:
                                            // the first loop over a null array throws and setData
                                            // is skipped.
                                            JSONArray correctJSONArrayType = analysisObject.optJSONArray("correct_type");
                                            JSONArray unmarkedJSONArrayType = analysisObject.optJSONArray("unmarked_type");
                                            JSONArray incorrectJSONArrayType = analysisObject.optJSONArray("incorrect_type");

                                            JSONArray correctJSONArrayDifficulty = analysisObject.optJSONArray("correct_difficulty");
                                            JSONArray unmarkedJSONArrayDifficulty = analysisObject.optJSONArray("unmarked_difficulty");
                                            JSONArray incorrectJSONArrayDifficulty = analysisObject.optJSONArray("incorrect_difficulty");

                                            // Values are appended, so the lists grow if this
                                            // screen receives more than one reply.
                                            for (int i = 0; i < correctJSONArrayType.length(); i++) {
                                                correctTypeCounts.add((Integer.parseInt(correctJSONArrayType.get(i).toString())));
                                            }
                                            for (int i = 0; i < unmarkedJSONArrayType.length(); i++) {
                                                unmarkedTypeCounts.add((Integer.parseInt(unmarkedJSONArrayType.get(i).toString())));
                                            }
                                            for (int i = 0; i < incorrectJSONArrayType.length(); i++) {
                                                incorrectTypeCounts.add((Integer.parseInt(incorrectJSONArrayType.get(i).toString())));
                                            }
                                            for (int i = 0; i < correctJSONArrayDifficulty.length(); i++) {
                                                correctDifficultyCounts.add((Integer.parseInt(correctJSONArrayDifficulty.get(i).toString())));
                                            }
                                            for (int i = 0; i < unmarkedJSONArrayDifficulty.length(); i++) {
                                                unmarkedDifficultyCounts.add((Integer.parseInt(unmarkedJSONArrayDifficulty.get(i).toString())));
                                            }
                                            for (int i = 0; i < incorrectJSONArrayDifficulty.length(); i++) {
                                                incorrectDifficultyCounts.add((Integer.parseInt(incorrectJSONArrayDifficulty.get(i).toString())));
                                            }
                                            // Same prime check as the other handlers; the lock
                                            // state is decided only when an analysis object is
                                            // present.
                                            if(bmpref.getBmSubscriptionType().equalsIgnoreCase("prime")){
                                                blurOverlay1.setVisibility(View.GONE);
                                                blurOverlay2.setVisibility(View.GONE);
                                                blurOverlay3.setVisibility(View.GONE);
                                                lockLayout1.setVisibility(View.GONE);
                                                lockLayout2.setVisibility(View.GONE);
                                                lockLayout3.setVisibility(View.GONE);
                                            }
                                            else{
                                                blurOverlay1.setVisibility(View.VISIBLE);
                                                blurOverlay2.setVisibility(View.VISIBLE);
                                                blurOverlay3.setVisibility(View.VISIBLE);
                                                lockLayout1.setVisibility(View.VISIBLE);
                                                lockLayout2.setVisibility(View.VISIBLE);
                                                lockLayout3.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        else{
                                            card_prime.setVisibility(View.GONE);

                                        }

                                        // Percentile and rank are passed through unchanged, so the
                                        // "--" handling in setData applies to them.
                                        setData(type,test_title,percentile,rank,correct,incorrect,unmarked,time_taken,test_score,max_marks,accuracy,avg_time,percentage,mathematices,physics,chemistry);
                                    }
                                }
                                else{
                                    JSONObject jobj = new JSONObject(response.toString());
                                    if(!jobj.isNull("message")){
                                        Toast.makeText(TestAnalyticsActivity.this, jobj.getString("message") ,Toast.LENGTH_LONG).show();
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
     * Posts titan_test_id, as student_test_id, to "titan-tests/getanalysis". The title comes from
     * "test_name", not "title". The handler also reads "rank" but passes empty percentile and rank
     * to setData, so no rank is shown for this kind.
     */
    private void callGetTitanTestAnalyticsApi() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("student_test_id", titan_test_id);

            NetworkClientVolley.post(this, "titan-tests/getanalysis", requestMap,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isSuccess, Object response) {
                            try {
                                // Dismissed before parsing, so the dialog goes away whether the
                                // reply parses or not.
                                progressDialog.dismiss();
                                if (!isSuccess) {
                                    JSONObject jobj = new JSONObject(response.toString());
                                    if (!jobj.isNull("data")) {

                                        JSONObject jsonObject = jobj.getJSONObject("data");
                                        String test_id = jsonObject.optString("id");
                                        // This endpoint names the title field "test_name"; the
                                        // other two use "title".
                                        String test_title = jsonObject.optString("test_name");
                                        String max_marks = jsonObject.optString("max_marks");
                                        String correct = jsonObject.optString("correct");
                                        String incorrect = jsonObject.optString("incorrect");
                                        String unmarked = jsonObject.optString("unmarked");
                                        String time_taken = jsonObject.optString("time_taken");
                                        String test_score = jsonObject.optString("score");
                                        String rank = jsonObject.optString("rank");

                                        String mathematices = jsonObject.optString("mathematics");
                                        String physics = jsonObject.optString("physics");
                                        String chemistry = jsonObject.optString("chemistry");

                                        //Parse JSON Object Analysis
                                        JSONObject analysisObject = jsonObject.optJSONObject("analysis");
                                        String accuracy ="";
                                        String avg_time ="";
                                        String percentage ="";
                                        if(analysisObject != null){
                                            card_prime.setVisibility(View.GONE);
                                            accuracy = analysisObject.optString("accuracy");
                                            avg_time = analysisObject.optString("avg_time");
                                            percentage  = analysisObject.optString("percentage");

                                            // The six arrays are read, converted and appended
                                            // exactly as in the other two handlers.
                                            JSONArray correctJSONArrayType = analysisObject.optJSONArray("correct_type");
                                            JSONArray unmarkedJSONArrayType = analysisObject.optJSONArray("unmarked_type");
                                            JSONArray incorrectJSONArrayType = analysisObject.optJSONArray("incorrect_type");

                                            JSONArray correctJSONArrayDifficulty = analysisObject.optJSONArray("correct_difficulty");
                                            JSONArray unmarkedJSONArrayDifficulty = analysisObject.optJSONArray("unmarked_difficulty");
                                            JSONArray incorrectJSONArrayDifficulty = analysisObject.optJSONArray("incorrect_difficulty");

                                            for (int i = 0; i < correctJSONArrayType.length(); i++) {
                                                correctTypeCounts.add((Integer.parseInt(correctJSONArrayType.get(i).toString())));
                                            }
                                            for (int i = 0; i < unmarkedJSONArrayType.length(); i++) {
                                                unmarkedTypeCounts.add((Integer.parseInt(unmarkedJSONArrayType.get(i).toString())));
                                            }
                                            for (int i = 0; i < incorrectJSONArrayType.length(); i++) {
                                                incorrectTypeCounts.add((Integer.parseInt(incorrectJSONArrayType.get(i).toString())));
                                            }
                                            for (int i = 0; i < correctJSONArrayDifficulty.length(); i++) {
                                                correctDifficultyCounts.add((Integer.parseInt(correctJSONArrayDifficulty.get(i).toString())));
                                            }
                                            for (int i = 0; i < unmarkedJSONArrayDifficulty.length(); i++) {
                                                unmarkedDifficultyCounts.add((Integer.parseInt(unmarkedJSONArrayDifficulty.get(i).toString())));
                                            }
                                            for (int i = 0; i < incorrectJSONArrayDifficulty.length(); i++) {
                                                incorrectDifficultyCounts.add((Integer.parseInt(incorrectJSONArrayDifficulty.get(i).toString())));
                                            }
                                            // Lock overlays follow the stored subscription type
                                            // exactly as in the other handlers.
                                            if(bmpref.getBmSubscriptionType().equalsIgnoreCase("prime")){
                                                blurOverlay1.setVisibility(View.GONE);
                                                blurOverlay2.setVisibility(View.GONE);
                                                blurOverlay3.setVisibility(View.GONE);
                                                lockLayout1.setVisibility(View.GONE);
                                                lockLayout2.setVisibility(View.GONE);
                                                lockLayout3.setVisibility(View.GONE);
                                            }
                                            else{
                                                blurOverlay1.setVisibility(View.VISIBLE);
                                                blurOverlay2.setVisibility(View.VISIBLE);
                                                blurOverlay3.setVisibility(View.VISIBLE);
                                                lockLayout1.setVisibility(View.VISIBLE);
                                                lockLayout2.setVisibility(View.VISIBLE);
                                                lockLayout3.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        else{
                                            card_prime.setVisibility(View.GONE);

                                        }

                                        // Empty percentile and rank are harmless here because the
                                        // kind is not the plain test kind.
                                        setData(type,test_title,"","",correct,incorrect,unmarked,time_taken,test_score,max_marks,accuracy,avg_time,percentage,mathematices,physics,chemistry);
                                    }
                                }
                                else{
                                    JSONObject jobj = new JSONObject(response.toString());
                                    if(!jobj.isNull("message")){
                                        Toast.makeText(TestAnalyticsActivity.this, jobj.getString("message") ,Toast.LENGTH_LONG).show();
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
     * Fills the whole screen from plain strings. Percentile and rank are read only when testType
     * is "test". minutesPerquestion and timeTakes are whole seconds. The percentage figures for
     * the type and difficulty sections come from the count list fields, not from the parameters.
     * Most sections sit in their own try, so one bad value blanks only that section, but the score
     * line and the plain test block are not wrapped. If they throw, the exception leaves setData
     * and the rest of the screen stays unfilled.
     */
    private void setData(String testType, String testTitle, String percentileVal, String rankVal, String correctCount, String incorrectCount, String unmarkedCount,
                         String timeTakes, String totalScore, String maxMarks,
                         String accuracy, String minutesPerquestion, String percentage, String mathematics, String physics, String chemistry) {


        //Setting Title Features
        try{
            // The same title goes to both the page header and the test title view.
            pageTitle.setText(testTitle);
            this.testTitle.setText(testTitle);
            this.correct.setText(correctCount);
            this.incorrect.setText(incorrectCount);
            this.unmarked.setText(unmarkedCount);
            this.accuracy.setText(accuracy);
            this.percentage.setText(percentage);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // A new formatter is built for each conversion.
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
            formatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeTakenFormat = null;
            if(!minutesPerquestion.equalsIgnoreCase("")){
                // The value is taken as whole seconds, turned into milliseconds, and formatted in
                // UTC so it reads as a duration. Example: "95" gives 00:01:35. HH
                // wraps at 24 hours. An empty string leaves the view untouched, and a non-numeric
                // string is caught without changing the view.
                timeTakenFormat = formatTime.format(new Date(Long.parseLong(minutesPerquestion) * 1000));
                this.minutesPerQuestion.setText(timeTakenFormat);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
            formatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeTakenFormat = null;
            // Same seconds-to-duration conversion for the total time taken: "3725" gives 01:02:05.
            if(!timeTakes.equalsIgnoreCase("")){
                timeTakenFormat = formatTime.format(new Date(Long.parseLong(timeTakes) * 1000));
                this.timeTaken.setText(timeTakenFormat);
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        // Not wrapped in a try. Score and maximum are joined as given, so "180" and "300" show
        // 180/300, and two empty strings show "/".
        score.setText(totalScore + "/" + maxMarks);

        // Rank, mascot, percentile and gauge run only for the plain test kind. This block has no
        // try of its own, so a non-numeric rank or percentile throws out of setData. The pie,
        // subject rings and type and difficulty sections after it then stay unset.
        if (testType.equalsIgnoreCase("test")) {

            // "--" means no rank. It shows literally, with the keep-trying mascot.
            if (rankVal.equalsIgnoreCase("--")) {
                this.rank.setText("--");
                Glide.with(this)
                        .asGif()
                        .load(R.raw.full_mascot_keep_trying)
                        .into(mascotGif);
            } else {
                // Rank gets an ordinal suffix and a second line: 102 shows "102nd" then "Rank".
                // The mascot bands are: 100 or below gives well done (including 0 and negatives),
                // 101 to 200 gives keep moving, and above 200 gives keep trying.
                this.rank.setText(ordinal(Integer.parseInt(rankVal)) + "\nRank");
                if(Integer.parseInt(rankVal) <= 100 ){
                    Glide.with(this)
                            .asGif()
                            .load(R.raw.full_mascot_welldone)
                            .into(mascotGif);
                }
                else if (Integer.parseInt(rankVal) > 100  && Integer.parseInt(rankVal) <= 200 ){
                    Glide.with(this)
                            .asGif()
                            .load(R.raw.full_mascot_keep_moving)
                            .into(mascotGif);
                }
                else{
                    Glide.with(this)
                            .asGif()
                            .load(R.raw.full_mascot_keep_trying)
                            .into(mascotGif);
                }
            }

            // "--" sets the gauge target to 0, shows the dash in both views and hides the
            // percentile title.
            if (percentileVal.equalsIgnoreCase("--")) {
                percentile_float = 0f;
                this.percentile.setText(percentileVal);
                this.percentileValue.setText(percentileVal);
                title_percentile.setVisibility(View.GONE);
            } else {
                percentile_float = Float.parseFloat(percentileVal);
                // The large view shows five decimals and the small one two: "97.123456" becomes
                // 97.12346 and 97.12.
                this.percentile.setText(String.format("%.5f", Double.parseDouble(percentileVal)));
                title_percentile.setVisibility(View.VISIBLE);
                this.percentileValue.setText(String.format("%.2f", Double.parseDouble(percentileVal)));
            }

            // For five seconds, on every tick (requested every 1 ms) and once more on finish, the
            // gauge target is set again to the same percentile.
            CountDownTimer countDownTimer = new CountDownTimer(5000, 1) {
                @Override
                public void onTick(long l) {
                    gaugeView.setTargetValue(percentile_float);
                }

                @Override
                public void onFinish() {
                    gaugeView.setTargetValue(percentile_float);
                }
            };

            // A Handler built with no argument posts to the current thread's looper; here that is
            // the thread running setData, and the timer starts 500 ms later.
            Handler delayTimer = new Handler();
            delayTimer.postDelayed(new Runnable() {
                public void run() {
                    // Start the gauge animation after 500ms
                    countDownTimer.start();
                }
            }, 500);


        }


        try {
            // Three slices sized by the counts parsed as doubles: 40, 10 and 25 fill 40/75, 10/75
            // and 25/75 of the ring. An empty or non-numeric count throws here; the catch leaves
            // the pie unconfigured and not started.
            AnimatedPieViewConfig config = new AnimatedPieViewConfig();
            config.startAngle(0.9224089f)
                    .addData(new SimplePieInfo((Double.parseDouble(correctCount)), getResources().getColor(R.color.correct), "correct").setTypeFace(Typeface.DEFAULT_BOLD), true)
                    .addData(new SimplePieInfo(Double.parseDouble(incorrectCount), getResources().getColor(R.color.incorrect), "incorrect").setTypeFace(Typeface.DEFAULT_BOLD), true)
                    .addData(new SimplePieInfo(Double.parseDouble(unmarkedCount), getResources().getColor(R.color.unmarked), "unmarked").setTypeFace(Typeface.DEFAULT_BOLD), true)
                    .animatePie(true)
                    .drawText(true)
                    .canTouch(true)
                    .strokeMode(true)
                    .strokeWidth(50)
                    .duration(4000)
                    .startAngle(0)
                    .textSize(38)
                    .textMargin(8)
                    .splitAngle(0)
                    .pieRadiusRatio(1.0f)
                    .animOnTouch(true)
                    .floatShadowRadius(8)
                    .floatExpandSize(10);
            // The config must be applied before start, so the animation uses these slices.
            pieView.applyConfig(config);
            pieView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Subject marks show only for the plain test kind; for the other kinds the whole block
            // is hidden.
            if (testType.equalsIgnoreCase("test")) {
                ll_subjectwisescore.setVisibility(View.VISIBLE);
                physicsMarks = findViewById(R.id.tv_physicsmarks);
                chemistryMarks = findViewById(R.id.tv_chemistrymarks);
                biologyMarks = findViewById(R.id.tv_biologymarks);
                // The view held in biologyMarks receives the mathematics value. All three are
                // shown as the raw string followed by " %".
                biologyMarks.setText(mathematics +" %");
                physicsMarks.setText(physics +" %");
                chemistryMarks.setText(chemistry +" %");

                //Phyiscs
                physicsProgress = (CircularProgressBar) findViewById(R.id.circularProgressBar);
                // The subject value is parsed as a float and animated over 2500 ms. An empty or
                // non-numeric value throws, the catch ends this block, and the remaining subject
                // rings are left unset.
                physicsProgress.setProgressWithAnimation(Float.parseFloat(physics), Long.valueOf(2500));
                // Set Progress Max
                physicsProgress.setProgressMax(100f);
                physicsProgress.setProgressBarColor(getResources().getColor(R.color.physics));
                physicsProgress.setBackgroundProgressBarColor(getResources().getColor(R.color.physics_bg));
                physicsProgress.setProgressBarWidth(15f);
                physicsProgress.setBackgroundProgressBarWidth(20f);
                physicsProgress.setRoundBorder(true);
                physicsProgress.setStartAngle(0f);
                physicsProgress.setProgressDirection(CircularProgressBar.ProgressDirection.TO_RIGHT);

                //Chemistry
                chemistryProgress = (CircularProgressBar) findViewById(R.id.circularProgressBar1);
                // Chemistry ring, set up the same way as physics and with the same parse failure
                // behaviour.
                chemistryProgress.setProgressWithAnimation(Float.parseFloat(chemistry), Long.valueOf(2500));
                // Set Progress Max
                chemistryProgress.setProgressMax(100f);
                chemistryProgress.setProgressBarColor(getResources().getColor(R.color.chemistry));
                chemistryProgress.setBackgroundProgressBarColor(getResources().getColor(R.color.chemistry_bg));
                chemistryProgress.setProgressBarWidth(15f);
                chemistryProgress.setBackgroundProgressBarWidth(20f);
                chemistryProgress.setRoundBorder(true);
                chemistryProgress.setStartAngle(0f);
                chemistryProgress.setProgressDirection(CircularProgressBar.ProgressDirection.TO_RIGHT);

                //Mathematics
                mathematicsProgress = (CircularProgressBar) findViewById(R.id.circularProgressBar2);
                // Mathematics ring, drawn in the mathematics colour on the biology_bg background
                // colour.
                mathematicsProgress.setProgressWithAnimation(Float.parseFloat(mathematics), Long.valueOf(2500));
                // Set Progress Max
                mathematicsProgress.setProgressMax(100f);
                mathematicsProgress.setProgressBarColor(getResources().getColor(R.color.mathematics));
                mathematicsProgress.setBackgroundProgressBarColor(getResources().getColor(R.color.biology_bg));
                mathematicsProgress.setProgressBarWidth(15f);
                mathematicsProgress.setBackgroundProgressBarWidth(20f);
                mathematicsProgress.setRoundBorder(true);
                mathematicsProgress.setStartAngle(0f);
                mathematicsProgress.setProgressDirection(CircularProgressBar.ProgressDirection.TO_RIGHT);

            }else{
                ll_subjectwisescore.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //Type
        try {
            // Labels per question type, read by fixed index. If fewer than five entries exist, the
            // first missing index throws and the labels after it in this block stay unset; labels
            // written before it keep their new text.
            ncertCorrect.setText("Correct :"+correctTypeCounts.get(0).toString());
            graphicalCorrect.setText("Correct :"+correctTypeCounts.get(1).toString());
            regularCorrect.setText("Correct :"+correctTypeCounts.get(2).toString());
            logicalCorrect.setText("Correct :"+correctTypeCounts.get(3).toString());
            numericalCorrect.setText("Correct :"+correctTypeCounts.get(4).toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // Same fixed index order as the correct labels: ncert, graphical, regular, logical,
            // numerical.
            ncertIncorrect.setText("Incorrect :"+incorrectTypeCounts.get(0).toString());
            graphicalIncorrect.setText("Incorrect :"+incorrectTypeCounts.get(1).toString());
            regularIncorrect.setText("Incorrect :"+incorrectTypeCounts.get(2).toString());
            logicalIncorrect.setText("Incorrect :"+incorrectTypeCounts.get(3).toString());
            numericalIncorrect.setText("Incorrect :"+incorrectTypeCounts.get(4).toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // Unmarked labels per type. A short list fails the same way as in the two blocks
            // above.
            ncertUnmarked.setText("Unmarked :"+unmarkedTypeCounts.get(0).toString());
            graphicalUnmarked.setText("Unmarked :"+unmarkedTypeCounts.get(1).toString());
            regularUnmarked.setText("Unmarked :"+unmarkedTypeCounts.get(2).toString());
            logicalUnmarked.setText("Unmarked :"+unmarkedTypeCounts.get(3).toString());
            numericalUnmarked.setText("Unmarked :"+unmarkedTypeCounts.get(4).toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //Difficulty
        try {
            // Difficulty labels in the order easy, medium, hard; a list with fewer than three
            // entries stops this block at the first missing index.
            easyCorrect.setText("Correct :"+correctDifficultyCounts.get(0).toString());
            mediumCorrect.setText("Correct :"+correctDifficultyCounts.get(1).toString());
            hardCorrect.setText("Correct :"+correctDifficultyCounts.get(2).toString());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // Incorrect counts per difficulty, using the same index order and short-list
            // behaviour.
            easyIncorrect.setText("Incorrect :"+incorrectDifficultyCounts.get(0).toString());
            mediumIncorrect.setText("Incorrect :"+incorrectDifficultyCounts.get(1).toString());
            hardIncorrect.setText("Incorrect :"+incorrectDifficultyCounts.get(2).toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // Unmarked counts per difficulty, using the same index order and short-list behaviour.
            easyUnmarked.setText("Unmarked :"+unmarkedDifficultyCounts.get(0).toString());
            mediumUnmarked.setText("Unmarked :"+unmarkedDifficultyCounts.get(1).toString());
            hardUnmarked.setText("Unmarked :"+unmarkedDifficultyCounts.get(2).toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Net marks as a percentage of the maximum for ncert. Each correct answer earns 4, each
        // incorrect one loses 1, and every question is worth 4. With 5 correct, 2 incorrect and 3
        // unmarked: total is 40, net is 18, and 1800/40 gives 45. Integer division truncates
        // toward zero. A total of 0, or a missing index caught below, leaves the value at 0. All
        // wrong can go negative: 0, 4, 0 gives -25.
        float ncertAccuracy = 0 ;
        try {
             int ncertPercent = 0;
             // Multiplying by 4 gives the maximum possible marks for this type's questions.
             int total = (correctTypeCounts.get(0)+incorrectTypeCounts.get(0)+unmarkedTypeCounts.get(0))*4;
             if(total != 0 ){
                 ncertPercent = (correctTypeCounts.get(0)*4)-incorrectTypeCounts.get(0);
                 // Multiplying by 100 before dividing keeps precision in integers: net 7 over
                 // total 12 gives 700/12 = 58, while 7/12*100 would give 0.
                 ncertPercent = ncertPercent*100/total;
             }
             ncertAccuracy = ncertPercent;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Same formula for graphical (index 1); the result is stored as a float but always holds a
        // whole number.
        float graphcalAccuracy = 0;
        try {
            int graphicalPercent = 0 ;
            int total = (correctTypeCounts.get(1)+incorrectTypeCounts.get(1)+unmarkedTypeCounts.get(1))*4;
            if(total != 0 ){
                graphicalPercent = (correctTypeCounts.get(1)*4)-incorrectTypeCounts.get(1);
                graphicalPercent = graphicalPercent*100/total;
            }
            graphcalAccuracy = graphicalPercent;

        }catch (Exception e){
            e.printStackTrace();
        }

        // Same formula for regular (index 2).
        float regularAccuracy = 0;
        try {
            int regularPercent = 0 ;
            int total = (correctTypeCounts.get(2)+incorrectTypeCounts.get(2)+unmarkedTypeCounts.get(2))*4;
            if(total != 0){
                regularPercent = (correctTypeCounts.get(2)*4)-incorrectTypeCounts.get(2);
                regularPercent = regularPercent*100/total;
            }
            regularAccuracy = regularPercent;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Same formula for logical (index 3).
        float logicalAccuracy = 0;
        try {
            int logicalPercent = 0;
            int total = (correctTypeCounts.get(3)+incorrectTypeCounts.get(3)+unmarkedTypeCounts.get(3))*4;
            if(total != 0 ){
                logicalPercent = (correctTypeCounts.get(3)*4)-incorrectTypeCounts.get(3);
                logicalPercent = logicalPercent*100/total;
            }
            logicalAccuracy = logicalPercent;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Same formula for numerical (index 4).
        float numericalAccuracy = 0;
        try {
            int numericalPercent = 0 ;
            int total = (correctTypeCounts.get(4)+incorrectTypeCounts.get(4)+unmarkedTypeCounts.get(4))*4;
            if(total != 0){
                numericalPercent = (correctTypeCounts.get(4)*4)-incorrectTypeCounts.get(4);
                numericalPercent = numericalPercent*100/total;
            }
            numericalAccuracy = numericalPercent;
        }catch (Exception e){
            e.printStackTrace();
        }

        //Settting Progress Of CircularProgressbar

        try {
            // Only a positive result is drawn; zero or negative shows an empty ring and "0%". The
            // int cast drops nothing, since the value is already whole.
            if (logicalAccuracy > 0) {
                this.logicalProgress.setProgress(logicalAccuracy);
                this.logicalPercentage.setText((int) logicalAccuracy + "%");
            } else {
                this.logicalProgress.setProgress(0);
                this.logicalPercentage.setText(0 + "%");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Graphical ring and label, with the same clamp at zero.
            if (graphcalAccuracy > 0) {
                this.graphicalProgress.setProgress(graphcalAccuracy);
                this.graphicalPercentage.setText((int) graphcalAccuracy + "%");
            } else {
                this.graphicalProgress.setProgress(0);
                this.graphicalPercentage.setText(0 + "%");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Regular ring and label, with the same clamp at zero.
            if (regularAccuracy > 0) {
                this.regularProgress.setProgress(regularAccuracy);
                this.regularPercentage.setText((int)regularAccuracy + "%");
            } else {
                this.regularProgress.setProgress(0);
                this.regularPercentage.setText(0+"%");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Ncert ring and label, with the same clamp at zero.
            if (ncertAccuracy > 0) {
                this.ncertProgress.setProgress(ncertAccuracy);
                this.ncertPercentage.setText((int) ncertAccuracy + "%");
            } else {
                this.ncertProgress.setProgress(0);
                this.ncertPercentage.setText(0+"%");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Numerical ring and label, with the same clamp at zero.
            if (numericalAccuracy > 0) {
                this.numericalProgress.setProgress(numericalAccuracy);
                this.numericalPercentage.setText((int) numericalAccuracy + "%");
            } else {
                this.numericalProgress.setProgress(0);
                this.numericalPercentage.setText(0+"%");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // A card is hidden only when its value is exactly 0. That covers no questions of the
            // type, a missing list index, and a net of zero, such as 1 correct with 4 incorrect (4
            // - 4 = 0). A negative value keeps the card visible showing 0%.
            if (logicalAccuracy == 0) {
                logicalCard.setVisibility(View.GONE);
            } else {
               logicalCard.setVisibility(View.VISIBLE);
            }

            if (graphcalAccuracy == 0) {
                graphicalCard.setVisibility(View.GONE);
            } else {
                graphicalCard.setVisibility(View.VISIBLE);
            }

            if (regularAccuracy == 0) {
               regularCard.setVisibility(View.GONE);
            } else {
                regularCard.setVisibility(View.VISIBLE);
            }

            if (ncertAccuracy == 0) {
                ncertCard.setVisibility(View.GONE);
            } else {
                ncertCard.setVisibility(View.VISIBLE);
            }

            if (numericalAccuracy == 0) {
                numericalCard.setVisibility(View.GONE);
            } else {
                numericalCard.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Difficulty percentages use the same +4/-1 over 4-per-question formula, but are held as
        // int from the start. With 3 correct, 1 incorrect and 0 unmarked: (12 - 1) * 100 / 16 =
        // 68.
        int easyAccuracy = 0;
        try {
            int total = (correctDifficultyCounts.get(0)+incorrectDifficultyCounts.get(0)+unmarkedDifficultyCounts.get(0))*4;
            if(total != 0 ){
                easyAccuracy = (correctDifficultyCounts.get(0)*4)-incorrectDifficultyCounts.get(0);
                easyAccuracy = easyAccuracy*100/total;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        int mediumAccuracy = 0;
        try {
            // Medium level, index 1; a missing index leaves the value at 0.
            int total = (correctDifficultyCounts.get(1)+incorrectDifficultyCounts.get(1)+unmarkedDifficultyCounts.get(1))*4;
            if(total != 0 ){
                mediumAccuracy = (correctDifficultyCounts.get(1)*4)-incorrectDifficultyCounts.get(1);
                mediumAccuracy = mediumAccuracy*100/total;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        int hardAccuracy = 0;
        try {
            // Hard level, index 2; a missing index leaves the value at 0.
            int total = (correctDifficultyCounts.get(2)+incorrectDifficultyCounts.get(2)+unmarkedDifficultyCounts.get(2))*4;
            if(total != 0 ){
                hardAccuracy = (correctDifficultyCounts.get(2)*4)-incorrectDifficultyCounts.get(2);
                hardAccuracy = hardAccuracy*100/total;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            // A positive value sets both the label and the wave level; zero or negative shows "0
            // %" with an empty wave.
            if (easyAccuracy > 0) {
                this.easyPercentage.setText(easyAccuracy + " %");
                this.easyWave.setProgress(easyAccuracy);

            } else {
                this.easyPercentage.setText("0" + " %");
                this.easyWave.setProgress(0);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Medium label and wave, with the same clamp at zero.
            if (mediumAccuracy > 0) {
                this.mediumPercentage.setText(mediumAccuracy + " %");
                this.mediumWave.setProgress(mediumAccuracy);

            } else {
                this.mediumPercentage.setText("0" + " %");
                this.mediumWave.setProgress(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Hard label and wave, with the same clamp at zero.
            if (hardAccuracy > 0) {
                this.hardPercentage.setText(hardAccuracy + " %");
                this.hardWave.setProgress(hardAccuracy);

            } else {
                this.hardPercentage.setText("0" + " %");
                this.hardWave.setProgress(0);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Started outside any try, after all wave levels are set, so each wave animates to its
        // final value.
        easyWave.startAnimation();
        mediumWave.startAnimation();
        hardWave.startAnimation();


    }

    /**
     * Returns the number followed by its English ordinal suffix. The last two digits are checked
     * first, so 11, 12, 13, 111 and 112 all take "th". Otherwise the last digit picks from the
     * table: 1 gives 1st, 22 gives 22nd, 103 gives 103rd, 104 gives 104th.
     */
    public String ordinal(int i) {
        String[] sufixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
        // This check has to come before the last-digit lookup, or 11 would become 11st and 12
        // would become 12nd.
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];

        }
    }

    /**
     * Back first closes the start-edge drawer if it is open, otherwise the end-edge drawer; only
     * when neither is open does it leave the screen. Any exception, such as drawer never having
     * been bound, is caught, and the press then does nothing.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            }else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
