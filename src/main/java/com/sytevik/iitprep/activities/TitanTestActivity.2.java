package com.sytevik.iitprep.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.receiver.AlarmReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Screen for a titan test paper; it loads the paper, moves between questions and keeps
 * per-question bookmark state in sync with the server.
 */
public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    private int open_test;
    private String student_ids;
    private String topic_ids;
    String testId;
    private boolean fromJoinTest;
    JsonArray questions;
    ImageView leftArrow;
    ImageView nextImageView;
    TextView bookmarkButton;

    TextView pageCountText;

    TextView questionNumberText;
    RelativeLayout englishLayout2;
    TextView questionNumberText2;
    WebView englishQuestionWebView;
    WebView hindiQuestionWebView;
    RelativeLayout hindiLayout2;

    TextView optionATextView2;
    WebView optionAWebView2;
    TextView englishQuestionTextView;
    TextView hindiQuestionTextView;
    TextView optionBTextView2;
    WebView optionBWebView2;
    TextView optionCTextView2;
    WebView optionCWebView2;
    TextView optionDTextView2;
    WebView optionDWebView2;
    TextView explanationText2;
    WebView explanationWebView2;
    TextView titleView;
    LinearLayout answerPanel;
    LinearLayout optionALayout2;
    LinearLayout optionBLayout2;
    LinearLayout optionCLayout2;
    LinearLayout optionDLayout2;
    LinearLayout answerLayout2;
    ImageView questionImageView;
    TextView explanationAltText;
    ImageView bannerImageView;
    ImageView explanationImageView;
    TextView answerStatusText;
    TextView optionATitleView;
    TextView optionBTitleView;
    TextView optionCTitleView;
    TextView optionDTitleView;
    TextView askDoubtView;

    /**
     * Null until the first bookmark response arrives, then replaced by a new list on each bookmark
     * response rather than updated in place.
     */
    ArrayList<Integer> bookmarkedIds;

    /**
     * Binds the views whose ids end in "3". The whole body is one try block, so the first failing
     * lookup or call leaves every later field null.
     */
    private void bindViews3() {
        try {
            questionNumberText2 = findViewById(R.id.txt_question_no3);
            englishQuestionTextView = findViewById(R.id.txt_question_english_text3);
            hindiQuestionTextView = findViewById(R.id.txt_question_hindi_text3);
            questionImageView = findViewById(R.id.img_question3);
            askDoubtView = findViewById(R.id.tv_ask_a_doubt3);
            answerPanel = findViewById(R.id.ll_card3);
            optionATitleView = findViewById(R.id.tv_option_a_title3);
            optionBTitleView = findViewById(R.id.tv_option_b_title3);
            optionCTitleView = findViewById(R.id.tv_option_c_title3);
            optionDTitleView = findViewById(R.id.tv_option_d_title3);
            explanationImageView = findViewById(R.id.img_explanation3);
            optionALayout2 = findViewById(R.id.lnl_optiona3);
            optionBLayout2 = findViewById(R.id.lnl_optionb3);
            optionCLayout2 = findViewById(R.id.lnl_optionc3);
            optionDLayout2 = findViewById(R.id.lnl_optiond3);
            answerLayout2 = findViewById(R.id.lnl_answer3);
            englishQuestionWebView = findViewById(R.id.txt_question_english3);
            hindiQuestionWebView = findViewById(R.id.txt_question_hindi3);
            optionAWebView2 = findViewById(R.id.txt_optiona3);
            optionBWebView2 = findViewById(R.id.txt_optionb3);
            optionCWebView2 = findViewById(R.id.txt_optionc3);
            optionDWebView2 = findViewById(R.id.txt_optiond3);
            explanationWebView2 = findViewById(R.id.txt_explanation3);

            // Transparent backgrounds let the surrounding layout show behind the rendered HTML.
            englishQuestionWebView.setBackgroundColor(Color.TRANSPARENT);
            hindiQuestionWebView.setBackgroundColor(Color.TRANSPARENT);
            optionAWebView2.setBackgroundColor(Color.TRANSPARENT);
            optionBWebView2.setBackgroundColor(Color.TRANSPARENT);
            optionCWebView2.setBackgroundColor(Color.TRANSPARENT);
            optionDWebView2.setBackgroundColor(Color.TRANSPARENT);
            explanationWebView2.setBackgroundColor(Color.TRANSPARENT);

            // Each WebView gets its own WebViewAppInterface, reachable from page scripts as
            // "android". File-URL pages may not read other files or other origins.
            englishQuestionWebView.getSettings().setJavaScriptEnabled(true);
            englishQuestionWebView.getSettings().setDomStorageEnabled(true);
            englishQuestionWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            englishQuestionWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            englishQuestionWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            englishQuestionWebView.setWebChromeClient(new WebChromeClient());

            hindiQuestionWebView.getSettings().setJavaScriptEnabled(true);
            hindiQuestionWebView.getSettings().setDomStorageEnabled(true);
            hindiQuestionWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            hindiQuestionWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            hindiQuestionWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            hindiQuestionWebView.setWebChromeClient(new WebChromeClient());

            optionAWebView2.getSettings().setJavaScriptEnabled(true);
            optionAWebView2.getSettings().setDomStorageEnabled(true);
            optionAWebView2.getSettings().setAllowFileAccessFromFileURLs(false);
            optionAWebView2.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionAWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionAWebView2.setWebChromeClient(new WebChromeClient());

            optionBWebView2.getSettings().setJavaScriptEnabled(true);
            optionBWebView2.getSettings().setDomStorageEnabled(true);
            optionBWebView2.getSettings().setAllowFileAccessFromFileURLs(false);
            optionBWebView2.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionBWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionBWebView2.setWebChromeClient(new WebChromeClient());

            optionCWebView2.getSettings().setJavaScriptEnabled(true);
            optionCWebView2.getSettings().setDomStorageEnabled(true);
            optionCWebView2.getSettings().setAllowFileAccessFromFileURLs(false);
            optionCWebView2.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionCWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionCWebView2.setWebChromeClient(new WebChromeClient());

            optionDWebView2.getSettings().setJavaScriptEnabled(true);
            optionDWebView2.getSettings().setDomStorageEnabled(true);
            optionDWebView2.getSettings().setAllowFileAccessFromFileURLs(false);
            optionDWebView2.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionDWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionDWebView2.setWebChromeClient(new WebChromeClient());

            explanationWebView2.getSettings().setJavaScriptEnabled(true);
            explanationWebView2.getSettings().setDomStorageEnabled(true);
            explanationWebView2.getSettings().setAllowFileAccessFromFileURLs(false);
            explanationWebView2.getSettings().setAllowUniversalAccessFromFileURLs(false);
            explanationWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            explanationWebView2.setWebChromeClient(new WebChromeClient());


            optionATextView2 = findViewById(R.id.txt_optiona_text3);
            optionBTextView2 = findViewById(R.id.txt_optionb_text3);
            optionCTextView2 = findViewById(R.id.txt_optionc_text3);
            optionDTextView2 = findViewById(R.id.txt_optiond_text3);
            explanationText2 = findViewById(R.id.txt_explanation_text3);
            explanationAltText = findViewById(R.id.txt_option_val3);
            askDoubtView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the student's bookmarked question ids; the request carries no parameters.
     */
    private void callGetDPSBookmarkQuestionsMethod(){
        try {
            final android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(TitanTestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            final HashMap<String, String> req = new HashMap<>();
            NetworkClientVolley.post(TitanTestActivity.this,
                    "questions/getbookmarkedquestions",
                    req,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean success, Object result) {
                            try {
                                // Dismissed before any parsing so the dialog closes even if
                                // reading the result throws.
                                progressDialog.dismiss();
                                // A true flag only shows the server message. The bookmark ids are
                                // read only when the flag is false.
                                if (success) {
                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    // isNull is also true when the key is absent, so a missing
                                    // message shows no toast.
                                    if (!jsonObject.isNull("message")){
                                        Toast.makeText(TitanTestActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    BaseModel base = new Gson().fromJson(result.toString(), BaseModel.class);
                                    // Throws if data is not a JSON object; the catch below then
                                    // leaves bookmarkedIds unchanged.
                                    JsonObject data = base.data.getAsJsonObject();
                                    // The list is reset before parsing, so a response without
                                    // question_ids leaves an empty list, not the old one.
                                    bookmarkedIds = new ArrayList<>();
                                    // The instanceof test also rejects a JSON null value. A
                                    // non-numeric element makes getAsInt throw and stops the loop
                                    // partway.
                                    if (data.has("question_ids") && data.get("question_ids") != null && data.get("question_ids") instanceof JsonArray){
                                        JsonArray questionIds = data.get("question_ids").getAsJsonArray();
                                        for (int k = 0; k < questionIds.size(); k++){
                                            bookmarkedIds.add(questionIds.get(k).getAsInt());
                                        }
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

    /**
     * Asks the server to flip the bookmark on one question. The server's returned id list then
     * becomes the bookmark state for every loaded question.
     */
    private void callToggleBookmarkQuestionMethod(final String questionId){
        try {
            final android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(TitanTestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            final HashMap<String, String> req = new HashMap<>();
            req.put("question_id", questionId);
            NetworkClientVolley.post(TitanTestActivity.this,
                    "questions/togglebookmark",
                    req,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean success, Object result) {
                            try {
                                // Dismissed first so the dialog closes even when parsing fails.
                                progressDialog.dismiss();
                                // With a true flag only the message is shown; nothing is updated
                                // locally.
                                if (success) {
                                    BaseModel baseModel = new Gson().fromJson(result.toString(), BaseModel.class);
                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    if (!jsonObject.isNull("message")){
                                        Toast.makeText(TitanTestActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    BaseModel jsonObject = new Gson().fromJson(result.toString(), BaseModel.class);
                                    JSONObject jsonObject1 = new JSONObject(result.toString());
                                    if (!jsonObject1.isNull("message")){
                                        Toast.makeText(TitanTestActivity.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                    // Throws if data is not an object, which skips the list
                                    // rebuild, the marking and the button flip below.
                                    JsonObject data = jsonObject.data.getAsJsonObject();
                                    bookmarkedIds = new ArrayList<>();
                                    try {
                                        if (data.has("question_ids") && data.get("question_ids") != null && data.get("question_ids") instanceof JsonArray){
                                            JsonArray questionIds = data.get("question_ids").getAsJsonArray();
                                            for (int k = 0; k < questionIds.size(); k++){
                                                bookmarkedIds.add(questionIds.get(k).getAsInt());
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // a failure on any question stops the marking, the button is still toggled
                                    try {
                                        for (int i = 0; i < questions.size(); i++){
                                            // Ids are matched as ints, so a question id sent as
                                            // the string "12" still matches 12 in the list.
                                            boolean bookmarked = bookmarkedIds.contains(questions.get(i).getAsJsonObject().get("id").getAsInt());
                                            if (bookmarked){
                                                // Bookmark state is stored on each question as the
                                                // strings "y" or "n".
                                                questions.get(i).getAsJsonObject().addProperty("bookmarked", "y");
                                            } else {
                                                questions.get(i).getAsJsonObject().addProperty("bookmarked", "n");
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // The label flips from its own current text, not from
                                    // bookmarkedIds. It stays correct only if it showed the
                                    // current question's state before the toggle.
                                    if (bookmarkButton.getText().toString().equalsIgnoreCase("Bookmark Question")) {
                                        bookmarkButton.setText("Question Bookmarked");
                                        bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                                        bookmarkButton.setCompoundDrawablePadding(5);
                                    } else {
                                        bookmarkButton.setText("Bookmark Question");
                                        bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                                        bookmarkButton.setCompoundDrawablePadding(5);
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

    /**
     * Shows or hides navigation for a zero-based position. For example, with 10 questions,
     * position 0 hides the back arrow and page count, and position 9 hides next.
     */
    private void checkForButtons(int position) {
        try {
            int totalQuestions = questions.size();

            if (position == 0) {
                pageCountText.setVisibility(View.GONE);
                leftArrow.setVisibility(View.GONE);
            } else {
                pageCountText.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
            }
            // With an empty list this becomes -1, so next is hidden at every position. If
            // questions is null the catch leaves all buttons as they were.
            totalQuestions = totalQuestions - 1;
            if (position >= totalQuestions) {
                nextButton.setVisibility(View.GONE);
                nextImageView.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ImageView backButtonImage;
    ProgressBar loadingBar;

    TextView nextButton;

    /**
     * Cancels the alarm aimed at AlarmReceiver. The cancel matches only if the intent and request
     * code 5505 are the same as when the alarm was set; extras are not compared.
     */
    public static void closeService(Context ctx) {
        try {
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ctx, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 5505, intent, 0);

            alarmManager.cancel(pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a test and loads its paper. Joining sends only titan_test_id. Otherwise it sends
     * topic ids, student ids and open_test as a decimal string.
     */
    private void getQuestionPaper() {
        try {
            final android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(TitanTestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Not cancelable, so the user cannot reach the empty screen before the paper arrives.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            final HashMap<String, String> req = new HashMap<>();
            if (fromJoinTest) {
                req.put("titan_test_id", testId);
            } else {
                req.put("topic_ids", topic_ids);
                req.put("student_ids", student_ids);
                req.put("open_test", String.valueOf(open_test));
            }

            NetworkClientVolley.post(TitanTestActivity.this,
                    "titan-tests/starttest",
                    req,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean success, Object result) {
                            try {
                                progressDialog.dismiss();
                                // A true flag closes the screen without reading the result. The
                                // paper is built only from the other branch.
                                if (success) {
                                    finish();
                                } else {
                                    BaseModel base = new Gson().fromJson(result.toString(), BaseModel.class);
                                    // Throws if data is not an object. The catch then leaves the
                                    // screen without a paper and with no message.
                                    setTestPage(base.data.getAsJsonObject());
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
     * Loads an already taken test for review, using testId as student_test_id.
     */
    private void getQuestionPaperReview() {
        try {
            final android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(TitanTestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            final HashMap<String, String> req = new HashMap<>();
            req.put("student_test_id", testId);

            NetworkClientVolley.post(TitanTestActivity.this,
                    "titan-tests/gettestpaper",
                    req,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean success, Object result) {
                            try {
                                progressDialog.dismiss();
                                if (success) {
                                    // The raw result text is shown as the toast before the screen
                                    // closes.
                                    Toast.makeText(TitanTestActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    BaseModel base = new Gson().fromJson(result.toString(), BaseModel.class);
                                    setTestPage(base.data.getAsJsonObject());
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
     * Does nothing unless onlyOneChange is true. Then it marks the given option title as white and
     * bold using the shared typeface from SplashActivity.
     */
    private void resetOptionsTitles(TextView whichButton, boolean onlyOneChange) {
        if (onlyOneChange) {
            try {
                whichButton.setTextColor(getResources().getColor(R.color.white));
                whichButton.setTypeface(SplashActivity.tf_openSans_bold);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
