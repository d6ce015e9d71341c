package com.sytevik.iitprep.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.receiver.AlarmReceiver;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import pl.droidsonroids.gif.GifImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a paper's questions in WebViews, keeps a local copy of bookmarked question ids in sync
 * with the server, and marks a DPS as solved.
 *
 * Shows one question of a test paper at a time from the JSON array in questions. A question with
 * LaTeX is rendered through WebViews running MathJax, any other through plain TextViews. The
 * user's answer is recorded into the same JSON objects.
 *
 * Activity that shows one question of a test paper at a time from a JSON array. A question is
 * rendered either as HTML in TextViews or, when it is marked as LaTeX, through one WebView per
 * field with MathJax.
 *
 * Shows a paper's questions one at a time from the JSON array in `questions`, with one option
 * button per answer. LaTeX questions are drawn in WebViews and plain ones in TextViews, so most
 * views exist twice and only one set is visible for a given question.
 *
 * Screen that shows one question of a paper at a time, with four options A to D that are selected
 * by tapping.
 *
 * This activity shows one question from questions at a time. Options A to D are drawn either in
 * MathJax WebViews, when has_latex is true, or in TextViews through Html.fromHtml.
 *
 * Test screen. It holds the loaded test JSON and renders each question into either LaTeX WebViews
 * or plain TextViews. It records the user's choices directly into each question's JsonObject.
 *
 * Screen that walks through a test paper's questions in review mode, showing each question with
 * the user's answer and the correct answer. It also receives callbacks from DPSTestPaperAdapter as
 * its DPSTestListener.
 *
 * Shows test questions for review, one question at a time from a JSON array. It highlights the
 * correct answer and the user's answer on each.
 *
 * Activity that shows test questions one at a time and, in review, colours the options by the
 * recorded answer against the correct one.
 *
 * Question pager shared by several paper types, picked by the "t_type" extra. Three page layouts
 * are rotated in a ring, so the questions next to the visible one can be filled in before the user
 * reaches them.
 *
 * Runs a timed test, saves answers as it goes, and shows each question's result with its
 * explanation media.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    // First question card
    TextView questionNumberText2;
    TextView questionEnglishText;
    TextView questionHindiText;
    ImageView headerImage;
    TextView askDoubtButton;

    TextView optionATitle;
    TextView optionBTitle;
    TextView optionCTitle;
    TextView optionDTitle;

    ImageView explanationImage;
    LinearLayout optionALayout;
    LinearLayout optionBLayout;
    LinearLayout optionCLayout;
    LinearLayout optionDLayout;
    LinearLayout answerLayout;

    WebView questionEnglishWebView;
    WebView questionHindiWebView;
    WebView optionAWebView;
    WebView optionBWebView;
    WebView optionCWebView;
    WebView optionDWebView;
    WebView explanationWebView;

    TextView optionATextView;
    TextView optionBTextView;
    TextView optionCTextView;
    TextView optionDTextView;
    TextView explanationText;
    TextView resultText;

    // Second question card
    TextView questionNumberText;
    TextView englishQuestionText2;
    TextView hindiQuestionText2;
    ImageView questionImage2;
    TextView askDoubtButton3;

    TextView optionALabel;
    TextView optionBLabel;
    TextView optionCLabel;
    TextView optionDLabel;

    ImageView explanationImage2;
    LinearLayout optionALayout2;
    LinearLayout optionBLayout2;
    LinearLayout optionCLayout2;
    LinearLayout optionDLayout2;
    LinearLayout navigationLayout;

    TextView optionAText2;
    TextView optionBText2;
    TextView optionCText2;
    TextView optionDText2;
    TextView explanationText2;
    TextView resultText3;

    // Third question card
    TextView questionNumberText3;
    WebView questionEnglishWebView3;
    WebView questionHindiWebView3;
    TextView questionEnglishText3;
    TextView questionHindiText3;
    ImageView questionImage3;
    TextView doubtButton3;
    TextView optionATitle3;
    TextView optionBTitle3;
    TextView optionCTitle3;
    TextView optionDTitle3;
    ImageView explanationImage3;
    LinearLayout optionALayout3;
    LinearLayout optionBLayout3;
    LinearLayout optionCLayout3;
    LinearLayout optionDLayout3;
    LinearLayout answerLayout3;
    WebView optionAWebView3;
    WebView optionBWebView3;
    WebView optionCWebView3;
    WebView optionDWebView3;
    TextView optionValueText3;
    WebView explanationWebView3;
    TextView optionATextView3;
    TextView optionBTextView3;
    TextView optionCTextView3;
    TextView optionDTextView3;
    TextView explanationText3;
    LinearLayout paperLayout3;

    TextView infoText;
    TextView infoTextSecondary;
    TextView infoTextTertiary;

    // Containers and loaders of the first card's web views
    RelativeLayout questionEnglishContainer;
    RelativeLayout questionHindiContainer;
    RelativeLayout optionAContainer;
    RelativeLayout optionBContainer;
    RelativeLayout optionCContainer;
    RelativeLayout optionDContainer;
    RelativeLayout explanationContainer;
    ProgressBar questionEnglishProgress;
    ProgressBar questionHindiProgress;
    ProgressBar optionAProgress;
    ProgressBar optionBProgress;
    ProgressBar optionCProgress;
    ProgressBar optionDProgress;
    ProgressBar explanationProgress;

    // Containers and loaders of the second card's web views
    RelativeLayout questionEnglishContainer2;
    RelativeLayout questionHindiContainer2;
    RelativeLayout optionAContainer2;
    RelativeLayout optionBContainer2;
    RelativeLayout optionCContainer2;
    RelativeLayout optionDContainer2;
    RelativeLayout explanationContainer2;
    ProgressBar questionEnglishProgress2;
    ProgressBar questionHindiProgress2;
    ProgressBar optionAProgress2;
    ProgressBar optionBProgress2;
    ProgressBar optionCProgress2;
    ProgressBar optionDProgress2;
    ProgressBar explanationProgress2;

    // Containers and loaders of the third card's web views
    RelativeLayout questionEnglishContainer3;
    RelativeLayout questionHindiContainer3;
    RelativeLayout optionAContainer3;
    RelativeLayout optionBContainer3;
    RelativeLayout optionCContainer3;
    RelativeLayout optionDContainer3;
    RelativeLayout explanationContainer3;
    ProgressBar questionEnglishProgress3;
    ProgressBar questionHindiProgress3;
    ProgressBar optionAProgress3;
    ProgressBar optionBProgress3;
    ProgressBar optionCProgress3;
    ProgressBar optionDProgress3;
    ProgressBar explanationProgress3;

    NestedScrollView scrollView;

    TextView difficultyText;
    TextView typeText;
    LinearLayout difficultyAndTypeLayout;
    TextView difficultyText2;
    TextView typeText2;
    LinearLayout difficultyAndTypeLayout2;
    TextView difficultyText3;
    TextView typeText3;
    LinearLayout difficultyAndTypeLayout3;
    TextView timerText;
    TextView prevButton;
    TextView nextButton;
    TextView submitButton;
    TextView bookmarkButton;
    ImageView backIcon;
    ImageView leftArrowIcon;
    ImageView rightArrowIcon;

    private PendingIntent pendingIntent;
    JsonObject testData;
    private CountDown countDown;

    public static final String ARG_TYPE = "t_type";
    public static final String ARG_SUBJECT = "subject";
    public static final String ARG_ID = "id";
    public static final int TEST = 1;
    public static final int REVIEW_TEST = 2;
    public static final int DPS_TEST = 3;
    public static final int ON_DEMAND_TEST = 4;
    public static final int ON_DEMAND_REVIEW_TEST = 5;
    public static final int MOCK_TEST = 6;
    public static final int MOCK_TEST_REVIEW = 7;

    int position = 0;
    String selectedOption = "";
    int questionCount = 0;
    String subject = "";
    boolean showMarkDpsSolved = false;
    /**
     * Set from the paper's "complete" flag when the response has one.
     */
    boolean loaded = false;

    /**
     * Replaced wholesale by every bookmark response; ids are compared as Integer against each
     * question's "id".
     *
     * IDs of bookmarked questions. The "bookmarked" flags are derived from them when a paper
     * loads, and again when the list arrives after the paper.
     */
    ArrayList<Integer> bookmarkedIds = new ArrayList<>();
    private Database db;

    private boolean isActivityVisible = false;
    private boolean testTimeUp = false;
    /**
     * setQuestionPaper reads the bookmark flag from the question at this position.
     *
     * Read by the bookmark check when a question is rendered.
     *
     * Index into questions of the question on screen. The bookmark label is read at this index,
     * not at the position passed to setTestReviewPaper.
     *
     * Index of the question whose bookmark state is shown on the bookmark button.
     *
     * Index into questions of the question on the visible page. It starts at 0, which is why the
     * previous controls are hidden at the end of onCreate.
     */
    private int current_page = 0;

    /**
     * Created when the activity is constructed, so it is bound to the thread that constructs the
     * activity.
     *
     * This Handler is bound to the looper of the thread that constructs the activity, which is the
     * main thread.
     */
    Handler handler = new Handler();

    private String test_type = "";
    private String download_test_id = "";
    private String topic_name = "";
    private String subject_name="";
    public String config = "MathJax.Hub.Config({ \"HTML-CSS\": {scale:80,linebreaks: {automatic: true}} });";

    private void bindViews1(){
        try {
            questionNumberText2 = findViewById(R.id.txt_question_no);
            questionEnglishText = findViewById(R.id.txt_question_english_text);
            questionHindiText = findViewById(R.id.txt_question_hindi_text);
            headerImage = findViewById(R.id.img_question);
            askDoubtButton = findViewById(R.id.tv_ask_a_doubt);
            paperLayout = findViewById(R.id.ll_card);

            optionATitle = findViewById(R.id.tv_option_a_title);
            optionBTitle = findViewById(R.id.tv_option_b_title);
            optionCTitle = findViewById(R.id.tv_option_c_title);
            optionDTitle = findViewById(R.id.tv_option_d_title);

            explanationImage = findViewById(R.id.img_explanation);
            optionALayout = findViewById(R.id.lnl_optiona);
            optionBLayout = findViewById(R.id.lnl_optionb);
            optionCLayout = findViewById(R.id.lnl_optionc);
            optionDLayout = findViewById(R.id.lnl_optiond);
            answerLayout = findViewById(R.id.lnl_answer);

            questionEnglishWebView = findViewById(R.id.txt_question_english);
            questionHindiWebView = findViewById(R.id.txt_question_hindi);
            optionAWebView = findViewById(R.id.txt_optiona);
            optionBWebView = findViewById(R.id.txt_optionb);
            optionCWebView = findViewById(R.id.txt_optionc);
            optionDWebView = findViewById(R.id.txt_optiond);
            explanationWebView = findViewById(R.id.txt_explanation);

            questionEnglishWebView.setBackgroundColor(Color.TRANSPARENT);
            questionHindiWebView.setBackgroundColor(Color.TRANSPARENT);
            optionAWebView.setBackgroundColor(Color.TRANSPARENT);
            optionBWebView.setBackgroundColor(Color.TRANSPARENT);
            optionCWebView.setBackgroundColor(Color.TRANSPARENT);
            optionDWebView.setBackgroundColor(Color.TRANSPARENT);
            explanationWebView.setBackgroundColor(Color.TRANSPARENT);

            questionEnglishWebView.getSettings().setJavaScriptEnabled(true);
            questionEnglishWebView.getSettings().setDomStorageEnabled(true);
            questionEnglishWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            questionEnglishWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            questionEnglishWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            questionEnglishWebView.setWebChromeClient(new WebChromeClient());

            questionHindiWebView.getSettings().setJavaScriptEnabled(true);
            questionHindiWebView.getSettings().setDomStorageEnabled(true);
            questionHindiWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            questionHindiWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            questionHindiWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            questionHindiWebView.setWebChromeClient(new WebChromeClient());

            optionAWebView.getSettings().setJavaScriptEnabled(true);
            optionAWebView.getSettings().setDomStorageEnabled(true);
            optionAWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            optionAWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            optionAWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionAWebView.setWebChromeClient(new WebChromeClient());

            optionBWebView.getSettings().setJavaScriptEnabled(true);
            optionBWebView.getSettings().setDomStorageEnabled(true);
            optionBWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            optionBWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            optionBWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionBWebView.setWebChromeClient(new WebChromeClient());

            optionCWebView.getSettings().setJavaScriptEnabled(true);
            optionCWebView.getSettings().setDomStorageEnabled(true);
            optionCWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            optionCWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            optionCWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionCWebView.setWebChromeClient(new WebChromeClient());

            optionDWebView.getSettings().setJavaScriptEnabled(true);
            optionDWebView.getSettings().setDomStorageEnabled(true);
            optionDWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            optionDWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            optionDWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionDWebView.setWebChromeClient(new WebChromeClient());

            explanationWebView.getSettings().setJavaScriptEnabled(true);
            explanationWebView.getSettings().setDomStorageEnabled(true);
            explanationWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            explanationWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            explanationWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            explanationWebView.setWebChromeClient(new WebChromeClient());

            optionATextView = findViewById(R.id.txt_optiona_text);
            optionBTextView = findViewById(R.id.txt_optionb_text);
            optionCTextView = findViewById(R.id.txt_optionc_text);
            optionDTextView = findViewById(R.id.txt_optiond_text);
            explanationText = findViewById(R.id.txt_explanation_text);
            resultText = findViewById(R.id.txt_option_val);

            askDoubtButton.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void bindViews2(){
        try {
            questionNumberText = findViewById(R.id.txt_question_no2);
            englishQuestionText2 = findViewById(R.id.txt_question_english_text2);
            hindiQuestionText2 = findViewById(R.id.txt_question_hindi_text2);
            questionImage2 = findViewById(R.id.img_question2);
            askDoubtButton3 = findViewById(R.id.tv_ask_a_doubt2);
            answerLayout2 = findViewById(R.id.ll_card2);


            optionALabel = findViewById(R.id.tv_option_a_title2);
            optionBLabel = findViewById(R.id.tv_option_b_title2);
            optionCLabel = findViewById(R.id.tv_option_c_title2);
            optionDLabel = findViewById(R.id.tv_option_d_title2);

            explanationImage2 = findViewById(R.id.img_explanation2);
            optionALayout2 = findViewById(R.id.lnl_optiona2);
            optionBLayout2 = findViewById(R.id.lnl_optionb2);
            optionCLayout2 = findViewById(R.id.lnl_optionc2);
            optionDLayout2 = findViewById(R.id.lnl_optiond2);
            navigationLayout = findViewById(R.id.lnl_answer2);

            englishQuestionWebView = findViewById(R.id.txt_question_english2);
            hindiQuestionWebView = findViewById(R.id.txt_question_hindi2);
            optionAWebView2 = findViewById(R.id.txt_optiona2);
            optionBWebView2 = findViewById(R.id.txt_optionb2);
            optionCWebView2 = findViewById(R.id.txt_optionc2);
            optionDWebView2 = findViewById(R.id.txt_optiond2);
            explanationWebView2 = findViewById(R.id.txt_explanation2);

            englishQuestionWebView.setBackgroundColor(Color.TRANSPARENT);
            hindiQuestionWebView.setBackgroundColor(Color.TRANSPARENT);
            optionAWebView2.setBackgroundColor(Color.TRANSPARENT);
            optionBWebView2.setBackgroundColor(Color.TRANSPARENT);
            optionCWebView2.setBackgroundColor(Color.TRANSPARENT);
            optionDWebView2.setBackgroundColor(Color.TRANSPARENT);
            explanationWebView2.setBackgroundColor(Color.TRANSPARENT);

            englishQuestionWebView.getSettings().setJavaScriptEnabled(true);
            englishQuestionWebView.getSettings().setDomStorageEnabled(true);
            englishQuestionWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            englishQuestionWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            englishQuestionWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            englishQuestionWebView.setWebChromeClient(new WebChromeClient());

            hindiQuestionWebView.getSettings().setJavaScriptEnabled(true);
            hindiQuestionWebView.getSettings().setDomStorageEnabled(true);
            hindiQuestionWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            hindiQuestionWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            hindiQuestionWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            hindiQuestionWebView.setWebChromeClient(new WebChromeClient());

            optionAWebView2.getSettings().setJavaScriptEnabled(true);
            optionAWebView2.getSettings().setDomStorageEnabled(true);
            optionAWebView2.getSettings().setAllowFileAccessFromFileURLs(true);
            optionAWebView2.getSettings().setAllowUniversalAccessFromFileURLs(true);
            optionAWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionAWebView2.setWebChromeClient(new WebChromeClient());

            optionBWebView2.getSettings().setJavaScriptEnabled(true);
            optionBWebView2.getSettings().setDomStorageEnabled(true);
            optionBWebView2.getSettings().setAllowFileAccessFromFileURLs(true);
            optionBWebView2.getSettings().setAllowUniversalAccessFromFileURLs(true);
            optionBWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionBWebView2.setWebChromeClient(new WebChromeClient());

            optionCWebView2.getSettings().setJavaScriptEnabled(true);
            optionCWebView2.getSettings().setDomStorageEnabled(true);
            optionCWebView2.getSettings().setAllowFileAccessFromFileURLs(true);
            optionCWebView2.getSettings().setAllowUniversalAccessFromFileURLs(true);
            optionCWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionCWebView2.setWebChromeClient(new WebChromeClient());

            optionDWebView2.getSettings().setJavaScriptEnabled(true);
            optionDWebView2.getSettings().setDomStorageEnabled(true);
            optionDWebView2.getSettings().setAllowFileAccessFromFileURLs(true);
            optionDWebView2.getSettings().setAllowUniversalAccessFromFileURLs(true);
            optionDWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionDWebView2.setWebChromeClient(new WebChromeClient());

            explanationWebView2.getSettings().setJavaScriptEnabled(true);
            explanationWebView2.getSettings().setDomStorageEnabled(true);
            explanationWebView2.getSettings().setAllowFileAccessFromFileURLs(true);
            explanationWebView2.getSettings().setAllowUniversalAccessFromFileURLs(true);
            explanationWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            explanationWebView2.setWebChromeClient(new WebChromeClient());

            optionAText2 = findViewById(R.id.txt_optiona_text2);
            optionBText2 = findViewById(R.id.txt_optionb_text2);
            optionCText2 = findViewById(R.id.txt_optionc_text2);
            optionDText2 = findViewById(R.id.txt_optiond_text2);
            explanationText2 = findViewById(R.id.txt_explanation_text2);
            resultText3 = findViewById(R.id.txt_option_val2);

            askDoubtButton3.setVisibility(View.VISIBLE);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // <editor-fold desc="Class Variables">
    BMPrefs prefs;
    /**
     * Chooses how papers are loaded and titled. 6 selects the question-paper path and 2 the
     * test-titled review; other values take the DPS and topic paths.
     *
     * Paper type 6 shows the bookmark button and records answers in "user_answer" as well as
     * "option_e".
     *
     * 6 turns on the bookmark controls and the user_answer copy.
     *
     * Compared against 4 in setTestPage, where it selects ondemand_test_id and stored type 4.
     * Compared against 6 for the bookmark control and the user_answer mirror. Any other value
     * takes the default paths.
     *
     * When this is 7, setTestReviewPaper skips the difficulty and type badges and leaves their
     * views untouched.
     *
     * Paper type 7 hides nothing but skips filling in the difficulty and type views.
     *
     * Paper type 7 hides the difficulty and type badges when a question is reviewed. Any other
     * value shows them.
     *
     * Holds the "t_type" extra and defaults to 0 when it is absent. 0 matches no loading branch in
     * onCreate, so no paper is fetched for it.
     */
    int paperType = 0;
    String dpsId = "";
    boolean dpsSolved = false;
    /**
     * Each element is mutated in place with a "bookmarked" property, so callers see the updated
     * flags.
     *
     * Each element is a JSON object read by key: question_english, question_hindi, option_a to
     * option_d, answer, explanation, the media and video keys, bookmarked and id. user_answer is
     * added once the question has been answered.
     *
     * This holds one JsonObject per question. Keys read here are has_latex, question_english,
     * question_hindi, question_media, option_a to option_d and bookmarked. Keys written here are
     * option_e, user_answer and marklater.
     *
     * One JsonObject per question. setTestReviewPaper reads question_english, question_hindi,
     * option_a to option_d, answer, user_answer, bookmarked, difficulty, type, explanation,
     * question_media, explanation_media, explanation_video and id from it. has_latex, option_e and
     * user_answer may be absent.
     *
     * One JSON object per question. Review rendering reads "bookmarked", "question_english",
     * "question_hindi", "question_media", "option_a" to "option_d", "explanation",
     * "explanation_media", "explanation_video", "answer", "id", and "difficulty" and "type" unless
     * paperType is 7. It may also read "has_latex" and "user_answer". Rendering adds "option_e"
     * and "user_answer" to an object that lacks them.
     */
    JsonArray questions;
    // </editor-fold>

    // <editor-fold desc="Bind Views">
    TextView titleText;
    TextView infoText2;
    ImageView nextArrow;
    ImageView iconImage;
    RelativeLayout relativeLayout;
    ProgressBar progressBar;

    WebView englishQuestionWeb3;
    WebView hindiQuestionWeb3;
    WebView optionAWeb3;
    WebView optionBWeb3;
    WebView optionCWeb3;
    WebView optionDWeb3;
    WebView explanationWeb3;
    TextView questionNumberLabel3;
    TextView optionAText3;
    TextView optionBText3;
    TextView optionCText3;
    TextView optionDText3;
    LinearLayout optionAButton3;
    LinearLayout optionBButton3;
    LinearLayout optionCButton3;
    LinearLayout optionDButton3;

    private void bindViews3() {
        // Any missing view or null lookup aborts the rest of the binding silently, leaving later
        // fields null.
        try {

            questionNumberLabel3 = findViewById(R.id.txt_question_no3);
            questionEnglishText3 = findViewById(R.id.txt_question_english_text3);
            questionHindiText3 = findViewById(R.id.txt_question_hindi_text3);

            questionImage3 = findViewById(R.id.img_question3);
            doubtButton3 = findViewById(R.id.tv_ask_a_doubt3);
            cardContainer3 = findViewById(R.id.ll_card3);
            optionATitle3 = findViewById(R.id.tv_option_a_title3);
            optionBTitle3 = findViewById(R.id.tv_option_b_title3);
            optionCTitle3 = findViewById(R.id.tv_option_c_title3);
            optionDTitle3 = findViewById(R.id.tv_option_d_title3);
            explanationImage3 = findViewById(R.id.img_explanation3);
            optionAButton3 = findViewById(R.id.lnl_optiona3);
            optionBButton3 = findViewById(R.id.lnl_optionb3);
            optionCButton3 = findViewById(R.id.lnl_optionc3);
            optionDButton3 = findViewById(R.id.lnl_optiond3);
            answerLayout3 = findViewById(R.id.lnl_answer3);
            englishQuestionWeb3 = findViewById(R.id.txt_question_english3);
            hindiQuestionWeb3 = findViewById(R.id.txt_question_hindi3);
            optionAWeb3 = findViewById(R.id.txt_optiona3);
            optionBWeb3 = findViewById(R.id.txt_optionb3);
            optionCWeb3 = findViewById(R.id.txt_optionc3);
            optionDWeb3 = findViewById(R.id.txt_optiond3);
            explanationWeb3 = findViewById(R.id.txt_explanation3);

            // A fully transparent background lets the card behind each WebView show through.
            englishQuestionWeb3.setBackgroundColor(0x00000000);
            hindiQuestionWeb3.setBackgroundColor(0x00000000);

            optionAWeb3.setBackgroundColor(0x00000000);
            optionBWeb3.setBackgroundColor(0x00000000);
            optionCWeb3.setBackgroundColor(0x00000000);
            optionDWeb3.setBackgroundColor(0x00000000);
            explanationWeb3.setBackgroundColor(0x00000000);

            // Each WebView runs script and is given its own WebViewAppInterface under the name
            // "android", which page script reaches as window.android. File URLs are denied access
            // to other files and origins.
            englishQuestionWeb3.getSettings().setJavaScriptEnabled(true);
            englishQuestionWeb3.getSettings().setDomStorageEnabled(true);
            englishQuestionWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            englishQuestionWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            englishQuestionWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            englishQuestionWeb3.setWebChromeClient(new WebChromeClient());

            hindiQuestionWeb3.getSettings().setJavaScriptEnabled(true);
            hindiQuestionWeb3.getSettings().setDomStorageEnabled(true);
            hindiQuestionWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            hindiQuestionWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            hindiQuestionWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            hindiQuestionWeb3.setWebChromeClient(new WebChromeClient());

            optionAWeb3.getSettings().setJavaScriptEnabled(true);
            optionAWeb3.getSettings().setDomStorageEnabled(true);
            optionAWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionAWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionAWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionAWeb3.setWebChromeClient(new WebChromeClient());

            optionBWeb3.getSettings().setJavaScriptEnabled(true);
            optionBWeb3.getSettings().setDomStorageEnabled(true);
            optionBWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionBWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionBWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionBWeb3.setWebChromeClient(new WebChromeClient());

            optionCWeb3.getSettings().setJavaScriptEnabled(true);
            optionCWeb3.getSettings().setDomStorageEnabled(true);
            optionCWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionCWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionCWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionCWeb3.setWebChromeClient(new WebChromeClient());

            optionDWeb3.getSettings().setJavaScriptEnabled(true);
            optionDWeb3.getSettings().setDomStorageEnabled(true);
            optionDWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionDWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionDWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionDWeb3.setWebChromeClient(new WebChromeClient());

            explanationWeb3.getSettings().setJavaScriptEnabled(true);
            explanationWeb3.getSettings().setDomStorageEnabled(true);
            explanationWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            explanationWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            explanationWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            explanationWeb3.setWebChromeClient(new WebChromeClient());

            optionAText3 = findViewById(R.id.txt_optiona_text3);
            optionBText3 = findViewById(R.id.txt_optionb_text3);
            optionCText3 = findViewById(R.id.txt_optionc_text3);
            optionDText3 = findViewById(R.id.txt_optiond_text3);
            explanationText3 = findViewById(R.id.txt_explanation_text3);
            optionValueText3 = findViewById(R.id.txt_option_val3);
            // The ask-doubt button is shown only if binding got this far without an exception.
            doubtButton3.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // </editor-fold>

    // <editor-fold desc="Get Questions and Paper Selected">
    private void callGetDPSBookmarkQuestionsMethod() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<String, String>();
            NetworkClientVolley.post(TestActivity.this, "questions/getbookmarkedquestions", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        // Dismissing first means a later parse exception still closes the dialog.
                        progressDialog.dismiss();
                        // Only the server message is shown when status is true; the bookmark list
                        // is read only in the status-false branch, so both branches must keep this
                        // split.
                        if (status) {
                            JSONObject object = new JSONObject(response.toString());
                            if (!object.isNull("message")) Toast.makeText(TestActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                            JsonObject data = baseModel.data.getAsJsonObject();
                            // Each response replaces the whole list rather than merging, so ids
                            // dropped on the server also disappear locally.
                            bookmarkedIds = new ArrayList<>();
                            // If "question_ids" is missing or not an array, bookmarkedIds stays
                            // empty, so with paperType 7 every question is then marked "n".
                            if (data.has("question_ids") && data.get("question_ids") != null && data.get("question_ids") instanceof JsonArray) {
                                JsonArray array = data.get("question_ids").getAsJsonArray();
                                for (int i = 0; i < array.size(); i++) {
                                    bookmarkedIds.add(array.get(i).getAsInt());
                                }
                            }
                            // Bookmark flags are copied onto the question objects once they are
                            // there: for paperType 7 from the start, for the other types when the
                            // paper came first. Type 7 then renders the first three indices (0,
                            // 1, 2); the others relabel the button of the question shown. While
                            // the paper is still loading, its own load sets the flags.
                            if (questions != null) {
                                for (int i = 0; i < questions.size(); i++) {
                                    if (bookmarkedIds.contains(questions.get(i).getAsJsonObject().get("id").getAsInt())) {
                                        // The flag is stored as the string "y" or "n", not a
                                        // boolean, so readers of "bookmarked" must compare
                                        // strings.
                                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "y");
                                    } else {
                                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "n");
                                    }
                                }
                                if (paperType == 7) {
                                    setTestReviewPaper(0);
                                    setTestReviewPaper2(1);
                                    setTestReviewPaper3(2);
                                } else if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                                    bookmarkButton.setText("Question Bookmarked");
                                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                                }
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
    // </editor-fold>

    // <editor-fold desc="Mark as Solved Method">
    private void callMarkSolvedMethod() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<String, String>();
            // dpsId defaults to "", so without an assigned id an empty dps_id is posted.
            params.put("dps_id", String.valueOf(dpsId));
            NetworkClientVolley.post(TestActivity.this, "prime/dpssolved", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        progressDialog.dismiss();
                        // A status-true response only shows the server message; dpsSolved stays
                        // unchanged there.
                        if (status) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                if (!object.isNull("message")) Toast.makeText(TestActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // dpsSolved becomes true only in this branch and is never reset in
                            // this class.
                            dpsSolved = true;
                            Toast.makeText(TestActivity.this, "DPS has been marked as Solved.", Toast.LENGTH_SHORT).show();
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
    // </editor-fold>

    // <editor-fold desc="Toggle Bookmark Question Method">
    private void callToggleBookmarkQuestionMethod(String question_id) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();
            // question_id is sent as given; the response returns the full bookmarked id list.
            params.put("question_id", question_id);
            NetworkClientVolley.post(TestActivity.this, "questions/togglebookmark", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        progressDialog.dismiss();
                        // In this branch the bookmark button label and the question flags are left
                        // untouched.
                        if (status) {
                            BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                            JSONObject object = new JSONObject(response.toString());
                            if (!object.isNull("message")) Toast.makeText(TestActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                            JSONObject object = new JSONObject(response.toString());
                            if (!object.isNull("message")) Toast.makeText(TestActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                            JsonObject data = baseModel.data.getAsJsonObject();
                            // The list is rebuilt from the server response, so local flags follow
                            // the server's full set, not just the toggled id.
                            bookmarkedIds = new ArrayList<>();
                            try {
                                if (data.has("question_ids") && data.get("question_ids") != null && data.get("question_ids") instanceof JsonArray) {
                                    JsonArray array = data.get("question_ids").getAsJsonArray();
                                    for (int i = 0; i < array.size(); i++) {
                                        bookmarkedIds.add(array.get(i).getAsInt());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Every question's flag is recomputed, not only the toggled one, so
                            // several flags can change from one toggle.
                            for (int i = 0; i < questions.size(); i++) {
                                try {
                                    if (bookmarkedIds.contains(questions.get(i).getAsJsonObject().get("id").getAsInt())) {
                                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "y");
                                    } else {
                                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "n");
                                    }
                                } catch (Exception e) {
                                    // stop marking on the first bad entry, still update the button
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            // The button flips by comparing its current label with this exact
                            // text, not by checking bookmarkedIds. If the label string changes,
                            // the flip goes the wrong way.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold desc="Check if Previous / Next Buttons Should be Displayed">
    private void checkForButtons(int questionNo) {
        try {
            // If questions is null, the exception is caught and both buttons keep their previous
            // visibility.
            int numOfQuestions = questions.size();
            // Taken together, the two conditions show Previous only for questionNo greater than 0.
            if (questionNo != 0 && questionNo >= 0) {
                prevButton.setVisibility(View.VISIBLE);
                leftArrowIcon.setVisibility(View.VISIBLE);
            } else {
                prevButton.setVisibility(View.GONE);
                leftArrowIcon.setVisibility(View.GONE);
            }
            // This makes numOfQuestions the last valid index. For example, 10 questions give 9, so
            // Next hides at index 9. With no questions it becomes -1, so Next is hidden for any
            // index of -1 or more.
            numOfQuestions--;
            if (questionNo >= numOfQuestions) {
                nextButton.setVisibility(View.GONE);
                nextArrow.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>


    TextView answerLaterButton;
    RelativeLayout bottomActionLayout;
    TextView labelText;

    private void checkForCompleteDPS() {
        try {
            // The result sheet is built only once every question has been counted. Until
            // questionCount reaches questions.size() this method does nothing, and a null
            // questions list ends in the outer catch.
            if (questionCount == questions.size()) {
                try {
                    // Passing null clears every pending callback and message on this handler, so
                    // nothing scheduled keeps running while the result sheet is open.
                    handler.removeCallbacksAndMessages(null);
                    handler.removeCallbacks(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Dialog dialog = new Dialog(this, R.style.CustomBottomSheetDialogTheme);
                dialog.setContentView(R.layout.dialog_dps_marks_new);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                // Marking the DPS as solved needs a non-empty subscription type and
                // showMarkDpsSolved. The loaded flag keeps the call from firing again.
                if (!prefs.getBmSubscriptionType().equalsIgnoreCase("") && showMarkDpsSolved) {
                    if (!loaded) {
                        callMarkSolvedMethod();
                    }
                }

                TextView time = dialog.findViewById(R.id.tv_time);
                TextView tvQuestion = dialog.findViewById(R.id.tv_question);
                TextView tvCorrect = dialog.findViewById(R.id.tv_correct);
                TextView tvIncorrect = dialog.findViewById(R.id.tv_incorrect);
                TextView tvScore = dialog.findViewById(R.id.tv_neet_score);
                TextView btnReview = dialog.findViewById(R.id.btn_review);
                TextView btnClose = dialog.findViewById(R.id.btn_close);
                TextView btnUnmarked = dialog.findViewById(R.id.tv_unmarked);
                GifImageView iv_gif = dialog.findViewById(R.id.iv_gif);

                // Only the DPS pages (paper type 3) count answers and reach this sheet, and they
                // offer a review, which reopens this activity as type 7 with the same id and title.
                if (paperType == 3) {
                    btnReview.setVisibility(View.VISIBLE);
                } else {
                    btnReview.setVisibility(View.GONE);
                }

                btnClose.setOnClickListener(v -> {
                    try {
                        dialog.dismiss();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                // The sheet is dismissed before the review starts. This activity stays open
                // underneath, unlike Close, which finishes it.
                btnReview.setOnClickListener(v -> {
                    try {
                        dialog.dismiss();
                        // Type 7 reads its questions, with the answers given, from this pref.
                        prefs.setQuestionsList(questions.toString());
                        Intent i = new Intent(TestActivity.this, TestActivity.class);
                        i.putExtra("t_type", 7);
                        i.putExtra("id", dpsId);
                        i.putExtra("title", titleText.getText().toString());
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                int correct = 0;
                int incorrect = 0;

                // Questions marked for later are not scored
                for (int i = 0; i < questions.size(); i++) {
                    JsonObject question = questions.get(i).getAsJsonObject();
                    if (!question.has("marklater") || !question.get("marklater").getAsString().equalsIgnoreCase("1")) {
                        if (question.has("user_answer")) {
                            if ((question.get("user_answer").getAsString().equalsIgnoreCase(question.get("answer").getAsString()))) {
                                correct += 1;
                            } else {
                                if (!question.get("user_answer").getAsString().equalsIgnoreCase("e"))
                                    incorrect += 1;
                            }
                        }
                    }
                }

                // Each correct answer earns 4 and each incorrect one costs 1. For example, 12
                // correct and 5 incorrect give 48 - 5 = 43.
                int neetScore = ((4 * correct) - (incorrect));

                // The timer text is expected as "Time - MM:SS". Without a colon, durationArr[1]
                // throws, and the outer catch drops the whole sheet.
                String tData = timerText.getText().toString().trim().replace("Time - ", "");

                String[] durationArr = tData.split(":");

                String data = "";

                // A part equal to "00" is left out, so "05:00" shows "05 Min " and "00:00" shows
                // an empty string.
                if (!durationArr[0].equalsIgnoreCase("00")) {
                    data = data + durationArr[0] + " Min ";
                }
                if (!durationArr[1].equalsIgnoreCase("00")) {
                    data = data + durationArr[1] + " Sec";
                }

                time.setText(data);
                tvQuestion.setText(String.valueOf(questions.size()));
                tvCorrect.setText(String.valueOf(correct));
                tvIncorrect.setText(String.valueOf(incorrect));
                // The maximum is 4 per question. With 20 questions this reads "43 / 80".
                tvScore.setText(neetScore + " / " + (questions.size() * 4));
                // The unmarked count always shows "0" here, whatever was marked for later.
                btnUnmarked.setText("0");

                // This uses integer division, so 43 * 100 / 80 gives 53. The result goes negative
                // when wrong answers outweigh right ones. An empty list divides by zero, and the
                // outer catch then skips the sheet.
                int percent = (neetScore * 100) / (questions.size() * 4);

                // The bands are 80 and above, 60 to 79, and below 60. Subject names match
                // case-insensitively. A non-empty name outside the four listed loads no animation,
                // and an empty name falls back to the mascot set.
                if (!subject_name.equalsIgnoreCase("")) {
                    if (subject_name.equalsIgnoreCase("physics")) {
                        if (percent >= 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.welldone_physics).into(iv_gif);
                        } else if (percent >= 60 && percent < 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_physics).into(iv_gif);
                        } else if (percent < 60) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_physics).into(iv_gif);
                        }
                    } else if (subject_name.equalsIgnoreCase("mathematics")) {
                        if (percent >= 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.welldone_maths).into(iv_gif);
                        } else if (percent >= 60 && percent < 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_maths).into(iv_gif);
                        } else if (percent < 60) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_maths).into(iv_gif);
                        }
                    } else if (subject_name.equalsIgnoreCase("chemistry")) {
                        if (percent >= 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.welldone_chemistry).into(iv_gif);
                        } else if (percent >= 60 && percent < 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_chemistry).into(iv_gif);
                        } else if (percent < 60) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_chemistry).into(iv_gif);
                        }
                    } else if (subject_name.equalsIgnoreCase("others")) {
                        if (percent >= 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.welldone_mascot).into(iv_gif);
                        } else if (percent >= 60 && percent < 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_mascot).into(iv_gif);
                        } else if (percent < 60) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_mascot).into(iv_gif);
                        }
                    }
                } else {
                    if (percent >= 80) {
                        Glide.with(TestActivity.this).asGif().load(R.raw.welldone_mascot).into(iv_gif);
                    } else if (percent >= 60 && percent < 80) {
                        Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_mascot).into(iv_gif);
                    } else if (percent < 60) {
                        Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_mascot).into(iv_gif);
                    }
                }

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel only matches the alarm if request code 5505 and an intent for AlarmReceiver equal
     * the ones used when it was scheduled. Otherwise nothing is cancelled.
     */
    public static void closeService(Context context) {
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent sender = PendingIntent.getBroadcast(
                    context, 5505, intent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDPSPaper(String dpp_id) {
        try {
            // The loader cannot be dismissed by the user. Every response path dismisses it before
            // branching.
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            HashMap<String, String> data = new HashMap<>();
            data.put("dpp_id", dpp_id);
            NetworkClientVolley.post(this, "topics/solvedpp", data,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                progressDialog.dismiss();
                                // On error this request only shows a toast and leaves the activity
                                // open, while the other loaders finish it.
                                if (error) {
                                    Toast.makeText(TestActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Gson gson = new Gson();
                                    BaseModel baseMode = gson.fromJson(response.toString(), BaseModel.class);
                                    // Success assumes data is a JSON object. Anything else throws,
                                    // and the catch leaves the screen unfilled.
                                    setPagerAdapter(baseMode.data.getAsJsonObject());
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

    private void getOnDemandTestPaper(String topic_id, String pattern) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            HashMap<String, String> data = new HashMap<>();
            data.put("topic_id", topic_id);
            data.put("pattern", pattern);
            // The on-demand test id is sent only when the launching intent carries it, under the
            // key name the server expects rather than the extra's name.
            if (getIntent().getExtras().containsKey("on_demand_test_id")) {
                data.put("ondemand_test_id", getIntent().getExtras().getString("on_demand_test_id"));
            }
            NetworkClientVolley.post(TestActivity.this, "ondemand/starttest", data,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (error) {
                                    // The raw error response is shown to the user, then the
                                    // activity closes.
                                    Toast.makeText(TestActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Gson gson = new Gson();
                                    BaseModel baseMode = gson.fromJson(response.toString(), BaseModel.class);
                                    setTestPage(baseMode.data.getAsJsonObject());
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

    private void getQuestionPaper(String testId) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            HashMap<String, String> data = new HashMap<>();
            data.put("test_id", testId);

            NetworkClientVolley.post(this, "tests/starttest", data,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (error) {
                                    // The error body is read as JSON only to show its "message".
                                    // The activity finishes whether or not parsing succeeds or a
                                    // message exists.
                                    try {
                                        JSONObject testResponse = new JSONObject(response.toString());
                                        if (!testResponse.isNull("message")) {
                                            Toast.makeText(TestActivity.this, testResponse.getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    finish();
                                } else {
                                    Gson gson = new Gson();
                                    BaseModel baseMode = gson.fromJson(response.toString(), BaseModel.class);
                                    setTestPage(baseMode.data.getAsJsonObject());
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

    private void getSinglePaper(String testId, String testType) {
        try {
            // The bookmark label is hidden for papers reopened for review.
            answerLaterButton.setVisibility(View.INVISIBLE);
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            HashMap<String, String> data = new HashMap<>();
            String url;
            // Type 5 papers come from the on-demand endpoint keyed by ondemand_test_id, and
            // testType is ignored there. All other types use the account endpoint with
            // student_test_id and test_type.
            if (paperType == 5) {
                data.put("ondemand_test_id", testId);
                url = "ondemand/gettestpaper";
            } else {
                data.put("student_test_id", testId);
                data.put("test_type", testType);
                url = "account/gettestpaper";
            }

            NetworkClientVolley.post(this, url, data,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (error) {
                                    Toast.makeText(TestActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Gson gson = new Gson();
                                    BaseModel baseMode = gson.fromJson(response.toString(), BaseModel.class);
                                    setPagerAdapterReview(baseMode.data.getAsJsonObject());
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
     * Only the default state is styled: white text in the Open Sans bold typeface held by
     * SplashActivity. With isDefault false the view is left as it was.
     */
    private void resetOptionsTitles(TextView tvTitle, boolean isDefault) {
        try {
            if (isDefault) {
                tvTitle.setTextColor(getResources().getColor(R.color.white));
                tvTitle.setTypeface(SplashActivity.tf_openSans_bold);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    RelativeLayout englishLayout, hindiLayout, explanationLayout;
    TextView explanationVideoButton;
    TextView secondaryText;
    boolean statusFlag = false;

    ProgressBar englishProgress, hindiProgress;

    /**
     * Rebinds all shared views to the question at index page, so any view state one question can
     * change has to be set again here for the next. Any exception, such as a missing key or a page
     * outside the array, is printed and leaves the screen partly updated, with the rest of the
     * setup skipped.
     */
    private void setDPSPaper(int page) {
        try {
            // Views are reused between questions, so without this reset a new question would open
            // at the scroll position the last one was left at.
            scrollView.scrollTo(0, 0);
            JsonObject question = questions.get(page).getAsJsonObject();
            // A missing has_latex key counts as false and selects the plain-text path.
            boolean textHasLatex = question.has("has_latex") && question.get("has_latex").getAsBoolean();

            // Bookmark the question
            bookmarkButton.setVisibility(View.VISIBLE);
            // Only a bookmarked value of "y", in any case, shows the solid icon; any other string
            // shows the outline one. A missing key throws, and the outer catch skips the rest of
            // the page.
            answerLaterButton.setVisibility(View.VISIBLE);
            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_bookmark_solid_white, 0, 0, 0);
            } else {
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            // The padding between the icon and the label is in pixels.
            bookmarkButton.setCompoundDrawablePadding(5);

            // The key must be present, since a missing key makes get return null and throws here.
            // Only a JSON null hides the English block.
            if (question.get("question_english").isJsonNull()) {
                questionEnglishWebView.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.GONE);
            } else {
                questionEnglishWebView.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.VISIBLE);
                // The page index is zero based, so page 2 shows "Q 3. ".
                questionNumberText2.setText("Q " + (page + 1) + ". ");
            }

            if (question.get("question_hindi").isJsonNull()) {
                questionHindiWebView.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
            } else {
                questionHindiWebView.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
            }

            // The stored value is a path relative to the media storage base and is appended to it.
            // Picasso loads it into the header image asynchronously.
            if (question.get("question_media").isJsonNull()) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.example/media_v1/" + question.get("question_media").getAsString()).into(headerImage);
            }

            // This branch and the plain-text one below toggle the same group of views in opposite
            // ways. A view set in one branch must also be set in the other, or it keeps the state
            // left by the previous question.
            if (textHasLatex) {
                englishLayout.setVisibility(View.VISIBLE);
                hindiLayout.setVisibility(View.VISIBLE);
                optionAContainer.setVisibility(View.VISIBLE);
                optionBContainer.setVisibility(View.VISIBLE);
                optionCContainer.setVisibility(View.VISIBLE);
                optionDContainer.setVisibility(View.VISIBLE);
                explanationLayout.setVisibility(View.VISIBLE);
                // This overrides the visibility set above by the null checks, so in LaTeX mode the
                // TextViews stay hidden even when their text is non-null.
                questionEnglishText.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
                optionATextView.setVisibility(View.GONE);
                optionBTextView.setVisibility(View.GONE);
                optionCTextView.setVisibility(View.GONE);
                optionDTextView.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);

                // Each template wraps the content in a div whose id matches the JSON key. The
                // delayed scripts further down find the option div by this id to add the correct
                // or incorrect class, so the ids and the class names in the style rules must stay
                // in step. A question language that is a JSON null is not read and its WebView
                // stays hidden. Every option must be a string: getAsString on a JSON null throws,
                // and the outer catch skips the rest of the setup.
                String htmlQuestionEnglish, htmlQuestionHindi, htmlOptionA, htmlOptionB, htmlOptionC, htmlOptionD, explanationHtmlText;
                // The night templates make the highlight and unmarked classes white so they read
                // on a dark background. The day templates keep unmarked option text black.
                if (prefs.getNightMode()) {
                    htmlQuestionEnglish = "<style>div{font-size:14px}.correct{font-weight:normal}.correct{color:white}</style><div id='question_english'>"
                            + CommonUtility.asText(question, "question_english") +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlQuestionHindi = "<style>div{font-size:14px}.correct{font-weight:bold}.correct{color:white}</style><div id='question_hindi'>"
                            + CommonUtility.asText(question, "question_hindi") +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionA = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>"
                            + question.get("option_a").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionB = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>"
                            + question.get("option_b").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionC = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>"
                            + question.get("option_c").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionD = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>"
                            + question.get("option_d").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                } else {
                    htmlQuestionEnglish = "<style>div{font-size:14px}</style><div id='question_english'>"
                            + CommonUtility.asText(question, "question_english") +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlQuestionHindi = "<style>div{font-size:14px}</style><div id='question_hindi'>"
                            + CommonUtility.asText(question, "question_hindi") +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionA = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>"
                            + question.get("option_a").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionB = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>"
                            + question.get("option_b").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionC = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>"
                            + question.get("option_c").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionD = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>"
                            + question.get("option_d").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }
                // The asset base URL lets the relative MathJax.js script in each template resolve
                // to the copy bundled in the app assets. loadDataWithBaseURL returns before the
                // page has loaded, so rendering finishes later.
                questionEnglishWebView.loadDataWithBaseURL("file:///android_asset/", htmlQuestionEnglish, "text/html", "UTF-8", "");
                questionHindiWebView.loadDataWithBaseURL("file:///android_asset/", htmlQuestionHindi, "text/html", "UTF-8", "");
                optionAWebView.loadDataWithBaseURL("file:///android_asset/", htmlOptionA, "text/html", "UTF-8", "");
                optionBWebView.loadDataWithBaseURL("file:///android_asset/", htmlOptionB, "text/html", "UTF-8", "");
                optionCWebView.loadDataWithBaseURL("file:///android_asset/", htmlOptionC, "text/html", "UTF-8", "");
                optionDWebView.loadDataWithBaseURL("file:///android_asset/", htmlOptionD, "text/html", "UTF-8", "");
                // When explanation is null the explanation WebView is hidden instead of loaded.
                if (!question.get("explanation").isJsonNull()) {
                    if (prefs.getNightMode()) {
                        explanationHtmlText = "<style>div{font-size:14px}.correct{color:white}</style><div id='explanation'>" + question.get("explanation").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    } else {
                        explanationHtmlText = "<style>div{font-size:14px}</style><div id='explanation'>" + question.get("explanation").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    }
                    explanationWebView.loadDataWithBaseURL("file:///android_asset/", explanationHtmlText, "text/html", "UTF-8", "");
                } else {
                    explanationWebView.setVisibility(View.GONE);
                }

                // Every WebView gets a new client on each page, replacing the one from the
                // previous question. Each client shows its progress bar while its page loads and
                // hides it on finish or error.
                questionEnglishWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            englishProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            englishProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            englishProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps any navigation inside this WebView instead of
                        // handing the URL to another app.
                        return false;
                    }
                });

                questionHindiWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            hindiProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            hindiProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            hindiProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionAWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionAProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                optionBWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                optionCWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                optionDWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    // Only the option D client recolours page text. It does so for all seven
                    // WebViews each time option D finishes loading, using the night mode setting
                    // read at that moment.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress.setVisibility(View.GONE);
                            if (prefs.getNightMode()) {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                explanationWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            } else {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                explanationWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                explanationWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            explanationProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

            } else {
                // Plain-text rendering without LaTeX
                englishLayout.setVisibility(View.GONE);
                hindiLayout.setVisibility(View.GONE);
                optionAContainer.setVisibility(View.GONE);
                optionBContainer.setVisibility(View.GONE);
                optionCContainer.setVisibility(View.GONE);
                optionDContainer.setVisibility(View.GONE);
                explanationLayout.setVisibility(View.GONE);
                // In plain-text mode the HTML is converted by Html.fromHtml and MathJax never
                // runs.
                questionEnglishText.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionATextView.setVisibility(View.VISIBLE);
                optionBTextView.setVisibility(View.VISIBLE);
                optionCTextView.setVisibility(View.VISIBLE);
                optionDTextView.setVisibility(View.VISIBLE);
                explanationText.setVisibility(View.VISIBLE);
                // A question language that is a JSON null stays hidden and is not read. The four
                // options must be non-null strings here. A JSON null throws, and the outer catch
                // leaves the option titles, colours and listeners below unset.
                if (!question.get("question_english").isJsonNull())
                    questionEnglishText.setText(Html.fromHtml(question.get("question_english").getAsString()));
                if (!question.get("question_hindi").isJsonNull())
                    questionHindiText.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionATextView.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBTextView.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCTextView.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDTextView.setText(Html.fromHtml(question.get("option_d").getAsString()));
                // Option text colour goes back to the default because a previously answered
                // question may have left it white.
                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                if (!question.get("explanation").isJsonNull()) {
                    explanationText.setText(Html.fromHtml(question.get("explanation").getAsString()));
                } else {
                    explanationText.setVisibility(View.GONE);
                }

            }

            // These resets must run before the answered-state highlighting below, which overrides
            // colours, typefaces and backgrounds for the correct and chosen options. Without them,
            // a highlight from the previous question would carry over to this one.
            optionATitle.setTextColor(getResources().getColor(R.color.textColor));
            optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
            optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
            optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
            optionATitle.setTypeface(SplashActivity.tf_openSans_light);
            optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
            optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
            optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
            optionATextView.setTypeface(SplashActivity.tf_openSans_light);
            optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            // A disabled layout does not fire its click listener, so this enabled state decides
            // whether a tap on an option row can record an answer.
            optionALayout.setEnabled(true);
            optionBLayout.setEnabled(true);
            optionCLayout.setEnabled(true);
            optionDLayout.setEnabled(true);


            if (question.has("user_answer")) {
                // Disable Options
                optionALayout.setEnabled(false);
                // An answered question is shown read-only. The layouts are disabled, and any
                // WebView touch listeners left from a previous question are removed.
                optionBLayout.setEnabled(false);
                optionCLayout.setEnabled(false);
                optionDLayout.setEnabled(false);

                // Disable Touch listener on WebView
                optionAWebView.setOnTouchListener(null);
                optionBWebView.setOnTouchListener(null);
                optionCWebView.setOnTouchListener(null);
                optionDWebView.setOnTouchListener(null);

                // Highlight the correct answer
                switch (question.get("answer").getAsString()) {
                    // The switch is case-sensitive and expects lowercase "a" to "d"; any other
                    // answer value leaves every option unhighlighted.
                    case "a":
                        optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (textHasLatex) {
                            // Body text turns white for contrast on the green background straight
                            // away. The class is added 200 ms later because the option page was
                            // only just requested with loadDataWithBaseURL, and its div may not
                            // exist yet.
                            optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                }
                            }, 200);
                        } else {
                            optionATextView.setTextColor(getResources().getColor(R.color.white));
                            optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionATitle, true);
                        break;
                    case "b":
                        optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (textHasLatex) {
                            optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                }
                            }, 200);
                        } else {
                            optionBTextView.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitle, true);
                        break;
                    case "c":
                        optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (textHasLatex) {
                            optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                }
                            }, 200);
                        } else {
                            optionCTextView.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitle, true);
                        break;
                    case "d":
                        optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (textHasLatex) {
                            optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                            }, 200);
                        } else {
                            optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitle, true);
                        break;
                }
                // The comparison ignores case, so answer "b" with user_answer "B" shows CORRECT.
                if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {
                    resultText.setText("CORRECT");
                } else {
                    // A user_answer of "e" is reported as UNMARKED, and no option is coloured
                    // orange.
                    if (question.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                        resultText.setText("UNMARKED");
                    } else {
                        resultText.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());
                        // Only a wrong choice is coloured orange. The correct option is already
                        // green from the switch above.
                        switch (question.get("user_answer").getAsString()) {
                            case "a":
                                optionALayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (textHasLatex) {
                                    optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");",null);
                                        }
                                    }, 200);
                                } else {
                                    optionATextView.setTextColor(getResources().getColor(R.color.white));
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionATitle, true);
                                break;
                            case "b":
                                optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (textHasLatex) {
                                    optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");",null);
                                        }
                                    }, 200);
                                } else {
                                    optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionBTitle, true);
                                break;
                            case "c":
                                optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (textHasLatex) {
                                    optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");",null);
                                        }
                                    }, 200);
                                } else {
                                    optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionCTitle, true);
                                break;
                            case "d":
                                optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (textHasLatex) {
                                    optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");",null);
                                        }
                                    }, 200);
                                } else {
                                    optionDTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionDTitle, true);
                                break;
                        }
                    }
                }

                // Explanation Media
                if (!question.get("explanation_media").isJsonNull()) {
                    // The explanation image, video and layout are filled in only for an answered
                    // question; an unanswered one hides the whole explanation layout.
                    explanationImage.setVisibility(View.VISIBLE);
                    Picasso.with(this).load("https://storage.example/media_v1/" + question.get("explanation_media").getAsString()).into(explanationImage);
                } else {
                    explanationImage.setVisibility(View.GONE);
                }
                // Hides both explanation views so that neither rendering path shows an empty
                // block.
                if (question.get("explanation").isJsonNull()) {
                    explanationWebView.setVisibility(View.GONE);
                    explanationText.setVisibility(View.GONE);
                }
                answerLayout.setVisibility(View.VISIBLE);

                // Explanation Video
                if (!question.get("explanation_video").isJsonNull()) {
                    // The link is read once here and captured by the click listener.
                    String link = question.get("explanation_video").getAsString();
                    explanationVideoButton.setVisibility(View.VISIBLE);
                    explanationVideoButton.setOnClickListener(v -> {
                        try {
                            // The player setting is read at click time. "CDN", in any case, opens
                            // ExoplayerActivity; any other value opens BirthdayVideoActivity,
                            // which takes the link under a different extra key. The extra keys
                            // must match what each receiving activity reads.
                            if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                                Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                                intent.putExtra("video_link", link);
                                intent.putExtra("isExplanationVideo", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                                intent.putExtra("birthday_video", link);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    explanationVideoButton.setVisibility(View.GONE);
                }
            } else {
                // Question has not been submitted
                answerLayout.setVisibility(View.GONE);
            }

            // The layout click listeners are installed for every question. They fire only while
            // the layouts are enabled, which is never the case for a question already answered.
            optionALayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Everything is locked before the answer is recorded, so a second tap
                        // cannot record another choice.
                        optionALayout.setEnabled(false);
                        optionBLayout.setEnabled(false);
                        optionCLayout.setEnabled(false);
                        optionDLayout.setEnabled(false);

                        // Disable Touch listener on WebView
                        optionAWebView.setOnTouchListener(null);
                        optionBWebView.setOnTouchListener(null);
                        optionCWebView.setOnTouchListener(null);
                        optionDWebView.setOnTouchListener(null);

                        // option_e and user_answer always receive the same letter. user_answer is
                        // the key that marks this question as answered when setDPSPaper shows it
                        // again.
                        question.addProperty("option_e", "a");
                        question.addProperty("user_answer", "a");

                        if (textHasLatex) {
                            showWebViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                        } else {
                            showTextViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                        }
                        // After an answer, marklater is set to "0" and the object is written back
                        // at index page of questions.
                        question.addProperty("marklater", "0");
                        questions.set(page, question);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionBLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionALayout.setEnabled(false);
                        optionBLayout.setEnabled(false);
                        optionCLayout.setEnabled(false);
                        optionDLayout.setEnabled(false);

                        // Disable Touch listener on WebView
                        optionAWebView.setOnTouchListener(null);
                        optionBWebView.setOnTouchListener(null);
                        optionCWebView.setOnTouchListener(null);
                        optionDWebView.setOnTouchListener(null);

                        question.addProperty("option_e", "b");
                        question.addProperty("user_answer", "b");

                        if (textHasLatex) {
                            showWebViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);

                        } else {
                            showTextViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                        }
                        question.addProperty("marklater", "0");
                        questions.set(page, question);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionCLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionALayout.setEnabled(false);
                        optionBLayout.setEnabled(false);
                        optionCLayout.setEnabled(false);
                        optionDLayout.setEnabled(false);

                        // Disable Touch listener on WebView
                        optionAWebView.setOnTouchListener(null);
                        optionBWebView.setOnTouchListener(null);
                        optionCWebView.setOnTouchListener(null);
                        optionDWebView.setOnTouchListener(null);

                        question.addProperty("option_e", "c");
                        question.addProperty("user_answer", "c");

                        if (textHasLatex) {
                            showWebViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                        } else {
                            showTextViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                        }
                        question.addProperty("marklater", "0");
                        questions.set(page, question);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionDLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionALayout.setEnabled(false);
                        optionBLayout.setEnabled(false);
                        optionCLayout.setEnabled(false);
                        optionDLayout.setEnabled(false);

                        // Disable Touch listener on WebView
                        optionAWebView.setOnTouchListener(null);
                        optionBWebView.setOnTouchListener(null);
                        optionCWebView.setOnTouchListener(null);
                        optionDWebView.setOnTouchListener(null);

                        question.addProperty("option_e", "d");
                        question.addProperty("user_answer", "d");

                        if (textHasLatex) {
                            showWebViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                        } else {
                            showTextViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                        }
                        question.addProperty("marklater", "0");
                        questions.set(page, question);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Call functions for selecting an answer for an un-answered question
            if (!question.has("user_answer")) {
                // A WebView handles its own touches, so a tap on the option content would not
                // reach the layout's click listener. These touch listeners record the answer for
                // such taps and are installed only while the question is unanswered.
                optionAWebView.setOnTouchListener((v, event) -> {
                    // The answer is recorded only on ACTION_UP, once per gesture; the end of a
                    // scroll that started on the option also counts.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout.setEnabled(false);
                            optionBLayout.setEnabled(false);
                            optionCLayout.setEnabled(false);
                            optionDLayout.setEnabled(false);

                            // Disable Touch listener on WebView
                            optionAWebView.setOnTouchListener(null);
                            optionBWebView.setOnTouchListener(null);
                            optionCWebView.setOnTouchListener(null);
                            optionDWebView.setOnTouchListener(null);

                            question.addProperty("option_e", "a");
                            question.addProperty("user_answer", "a");

                            if (textHasLatex) {
                                showWebViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                            } else {
                                showTextViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(page, question);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning false leaves the event to the WebView so that its own scrolling
                    // and touch handling still run.
                    return false;
                });

                optionBWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout.setEnabled(false);
                            optionBLayout.setEnabled(false);
                            optionCLayout.setEnabled(false);
                            optionDLayout.setEnabled(false);

                            // Disable Touch listener on WebView
                            optionAWebView.setOnTouchListener(null);
                            optionBWebView.setOnTouchListener(null);
                            optionCWebView.setOnTouchListener(null);
                            optionDWebView.setOnTouchListener(null);

                            question.addProperty("option_e", "b");
                            question.addProperty("user_answer", "b");

                            if (textHasLatex) {
                                showWebViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                            } else {
                                showTextViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(page, question);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionCWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout.setEnabled(false);
                            optionBLayout.setEnabled(false);
                            optionCLayout.setEnabled(false);
                            optionDLayout.setEnabled(false);

                            // Disable Touch listener on WebView
                            optionAWebView.setOnTouchListener(null);
                            optionBWebView.setOnTouchListener(null);
                            optionCWebView.setOnTouchListener(null);
                            optionDWebView.setOnTouchListener(null);

                            question.addProperty("option_e", "c");
                            question.addProperty("user_answer", "c");

                            if (textHasLatex) {
                                showWebViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                            } else {
                                showTextViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(page, question);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionDWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout.setEnabled(false);
                            optionBLayout.setEnabled(false);
                            optionCLayout.setEnabled(false);
                            optionDLayout.setEnabled(false);

                            // Disable Touch listener on WebView
                            optionAWebView.setOnTouchListener(null);
                            optionBWebView.setOnTouchListener(null);
                            optionCWebView.setOnTouchListener(null);
                            optionDWebView.setOnTouchListener(null);

                            question.addProperty("option_e", "d");
                            question.addProperty("user_answer", "d");

                            if (textHasLatex) {
                                showWebViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                            } else {
                                showTextViewAnswerResult(question, answerLayout, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(page, question);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
            }

            // Replaced on every page so the button always refers to the question on screen.
            askDoubtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The doubt is raised against the question's id. A missing id throws and
                        // is only printed.
                        onAskDoubtClicked(question.get("id").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // The error is only printed; views already changed for this question keep their new
            // state.
            e.printStackTrace();
        }
    }


    TextView explanationVideoButton2;
    RelativeLayout englishLayout2, hindiLayout2;
    ProgressBar hindiProgress2, englishProgress2;
    ProgressBar loadingProgress;

    /**
     * Binds question i of questions into the shared views, so i must be a valid index. For an
     * unanswered question it wires the four options so that the first choice is recorded and
     * graded. For an answered one it shows the result, explanation and video link.
     */
    private void setDPSPaper2(final int i) {
        try {
            // The same views serve every question, so the scroll position is reset before new
            // content is bound.
            scrollView.scrollTo(0, 0);
            final JsonObject question = questions.get(i).getAsJsonObject();

            // A missing has_latex key means plain TextView rendering. Only an explicit true
            // selects the WebView layout.
            boolean hasLatex = false;
            if (question.has("has_latex"))
                if (question.get("has_latex").getAsBoolean()) {
                    hasLatex = true;
                }

            bookmarkButton.setVisibility(View.VISIBLE);
            answerLaterButton.setVisibility(View.VISIBLE);
            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
            } else {
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            // This padding is 5 raw pixels, not dp.
            bookmarkButton.setCompoundDrawablePadding(5);

            // The key must be present. get returns Java null for a missing key, and the call then
            // throws and ends the binding through the outer catch. A JSON null value hides the
            // English views instead.
            if (question.get("question_english").isJsonNull()) {
                englishQuestionWebView.setVisibility(View.GONE);
                englishQuestionText2.setVisibility(View.GONE);
            } else {
                englishQuestionWebView.setVisibility(View.VISIBLE);
                englishQuestionText2.setVisibility(View.VISIBLE);
                // The displayed number is one-based: index 0 shows "Q 1. ".
                questionNumberText.setText("Q " + (i + 1) + ". ");
            }

            if (question.get("question_hindi").isJsonNull()) {
                hindiQuestionWebView.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);
            } else {
                hindiQuestionWebView.setVisibility(View.VISIBLE);
                hindiQuestionText2.setVisibility(View.VISIBLE);
            }

            if (question.get("question_media").isJsonNull())
                questionImage2.setVisibility(View.GONE);
            else {
                questionImage2.setVisibility(View.VISIBLE);
                // The stored value is a path relative to the bucket prefix. For example, a
                // question_media of q/12.png is appended right after the prefix's trailing slash.
                Picasso.with(TestActivity.this).load("https://storage.googleapis.com/iitprep_v1/" + question.get("question_media").getAsString()).into(questionImage2);
            }

            if (hasLatex) {
                englishLayout2.setVisibility(View.VISIBLE);
                hindiLayout2.setVisibility(View.VISIBLE);
                optionAContainer2.setVisibility(View.VISIBLE);
                optionBContainer2.setVisibility(View.VISIBLE);
                optionCContainer2.setVisibility(View.VISIBLE);
                optionDContainer2.setVisibility(View.VISIBLE);

                explanationContainer2.setVisibility(View.VISIBLE);

                // This overrides the visibility chosen for englishQuestionText2 and
                // hindiQuestionText2 by the null checks above. In this path the question text
                // appears only in the WebViews.
                englishQuestionText2.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);
                optionAText2.setVisibility(View.GONE);
                optionBText2.setVisibility(View.GONE);
                optionCText2.setVisibility(View.GONE);
                optionDText2.setVisibility(View.GONE);
                explanationText2.setVisibility(View.GONE);

                String html1 = "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                String html2, html3, html4, html5, html6, html7;

                if (prefs.getNightMode()) {
                    // In this path all four options must be non-null strings; a question language
                    // that is a JSON null is not read. A JSON null option throws here, and the outer
                    // catch then skips the rest of the binding for this question, including the
                    // option listeners.
                    html2 = "<style>div{font-size:14px}.correct{font-weight:normal}.correct{color:white}</style><div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div>" + html1;
                    html3 = "<style>div{font-size:14px}.correct{font-weight:bold}.correct{color:white}</style><div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div>" + html1;
                    // The correct, incorrect and answered classes styled here are the ones the
                    // delayed scripts below add to the option divs. In night mode unmarked text
                    // stays white.
                    html4 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div>" + html1;
                    html5 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div>" + html1;
                    html6 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div>" + html1;
                    html7 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div>" + html1;

                } else {
                    html2 = "<style>div{font-size:14px}</style><div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div>" + html1;
                    html3 = "<style>div{font-size:14px}</style><div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div>" + html1;
                    // In day mode answered options still turn white because they sit on a coloured
                    // gradient, while unmarked text is black.
                    html4 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div>" + html1;
                    html5 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div>" + html1;
                    html6 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div>" + html1;
                    html7 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div>" + html1;
                }

                // Every field gets its own WebView document. All of them use the asset base URL so
                // the relative MathJax script path resolves.
                englishQuestionWebView.loadDataWithBaseURL("file:///android_asset/", html2, "text/html", "UTF-8", "");
                hindiQuestionWebView.loadDataWithBaseURL("file:///android_asset/", html3, "text/html", "UTF-8", "");
                optionAWebView2.loadDataWithBaseURL("file:///android_asset/", html4, "text/html", "UTF-8", "");
                optionBWebView2.loadDataWithBaseURL("file:///android_asset/", html5, "text/html", "UTF-8", "");
                optionCWebView2.loadDataWithBaseURL("file:///android_asset/", html6, "text/html", "UTF-8", "");
                optionDWebView2.loadDataWithBaseURL("file:///android_asset/", html7, "text/html", "UTF-8", "");

                // The explanation WebView is loaded only when an explanation is present.
                if (!question.get("explanation").isJsonNull()) {
                    String html;
                    if(prefs.getNightMode()) {
                            html = "<style>div{font-size:14px}.correct{color:white}</style><div id='explanation'>" + question.get("explanation").getAsString() + "</div>" + html1;
                    }
                    else{
                        html = "<style>div{font-size:14px}</style><div id='explanation'>" + question.get("explanation").getAsString() + "</div>" + html1;
                    }
                    explanationWebView2.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
                }


                // Each client toggles only its own progress spinner: shown when the page starts,
                // hidden when it finishes or when a load error occurs.
                englishQuestionWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            englishProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            englishProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            englishProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the WebView load any followed link itself instead
                        // of passing it to another app.
                        return false;
                    }
                });

                hindiQuestionWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            hindiProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            hindiProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            hindiProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionAWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionAProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionBWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionCWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionDWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress2.setVisibility(View.GONE);
                            // The last web view to load recolours the text of all of them for the current theme
                            if (prefs.getNightMode()){
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                explanationWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            }
                            else{
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                explanationWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                explanationWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            explanationProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });


            } else {
                englishLayout2.setVisibility(View.GONE);
                hindiLayout2.setVisibility(View.GONE);
                optionAContainer2.setVisibility(View.GONE);
                optionBContainer2.setVisibility(View.GONE);
                optionCContainer2.setVisibility(View.GONE);
                optionDContainer2.setVisibility(View.GONE);

                explanationContainer2.setVisibility(View.GONE);

                // This path shows and reads a question TextView only when its text is not null,
                // because getAsString on a JSON null throws and the outer catch ends the binding.
                englishQuestionText2.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                hindiQuestionText2.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionAText2.setVisibility(View.VISIBLE);
                optionBText2.setVisibility(View.VISIBLE);
                optionCText2.setVisibility(View.VISIBLE);
                optionDText2.setVisibility(View.VISIBLE);
                explanationText2.setVisibility(View.VISIBLE);
                if (!question.get("question_english").isJsonNull())
                    englishQuestionText2.setText(Html.fromHtml(question.get("question_english").getAsString()));
                if (!question.get("question_hindi").isJsonNull())
                    hindiQuestionText2.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionAText2.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBText2.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCText2.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDText2.setText(Html.fromHtml(question.get("option_d").getAsString()));


                // Option text is reset to the theme colour because a previously shown answered
                // question may have left it white. This must run before the answered styling
                // below, which overrides it.
                optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                if (!question.get("explanation").isJsonNull()) {
                    explanationText2.setText(Html.fromHtml(question.get("explanation").getAsString()));
                }
            }

            // From here to the enable calls, the four options return to their unanswered look,
            // since these views still carry styling from the previous question.
            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));

            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

            optionAText2.setTypeface(SplashActivity.tf_openSans_light);
            optionBText2.setTypeface(SplashActivity.tf_openSans_light);
            optionCText2.setTypeface(SplashActivity.tf_openSans_light);
            optionDText2.setTypeface(SplashActivity.tf_openSans_light);

            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // The layouts are re-enabled for each question because an earlier answer disabled
            // them. A disabled layout takes taps without calling its click listener.
            optionALayout2.setEnabled(true);
            optionBLayout2.setEnabled(true);
            optionCLayout2.setEnabled(true);
            optionDLayout2.setEnabled(true);

            // A present user_answer key means the question is already answered, including when it
            // is reopened later. The choices are locked, and only the result, explanation and
            // video link are shown.
            if (question.has("user_answer")) {
                optionALayout2.setEnabled(false);
                optionBLayout2.setEnabled(false);
                optionCLayout2.setEnabled(false);
                optionDLayout2.setEnabled(false);
                // Clearing the WebView touch listeners is needed as well as disabling the layouts.
                // Those listeners sit on the child WebViews and keep firing whatever the parent
                // layout's enabled state is.
                optionAWebView2.setOnTouchListener(null);
                optionBWebView2.setOnTouchListener(null);
                optionCWebView2.setOnTouchListener(null);
                optionDWebView2.setOnTouchListener(null);

                // The switch matches only lowercase "a" to "d". Any other answer value leaves
                // every option on the neutral background.
                String correctAnswer = question.get("answer").getAsString();
                switch (correctAnswer) {
                    case "a":
                        optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            // The body colour is forced to white at once so the text is readable
                            // on the green gradient before the delayed class arrives.
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // Adding the class waits 200 ms on a new Handler bound to this
                            // thread's looper. This gives the page just loaded into this WebView
                            // time to build the option_a element. evaluateJavascript runs against
                            // whatever document is current when it fires, and nothing retries if
                            // the page is slower.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText2.setTextColor(getResources().getColor(R.color.white));
                            optionAText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionALabel, true);
                        break;
                    case "b":
                        optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBText2.setTextColor(getResources().getColor(R.color.white));
                            optionBText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBLabel, true);
                        break;

                    case "c":
                        optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText2.setTextColor(getResources().getColor(R.color.white));
                            optionCText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCLabel, true);
                        break;
                    case "d":
                        optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText2.setTextColor(getResources().getColor(R.color.white));
                            optionDText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDLabel, true);
                        break;
                }
                // This comparison ignores case, unlike the switches. A user_answer of "e" counts
                // as unmarked, so no option is painted orange.
                if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {
                    resultText3.setText("CORRECT");
                } else {
                    if (question.get("user_answer").getAsString().equalsIgnoreCase("e"))
                        resultText3.setText("UNMARKED");
                    else {
                        // The correct option was already painted green above. This adds orange on
                        // the chosen wrong option, so an incorrect answer shows two highlighted
                        // rows.
                        resultText3.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());
                        String wrongAnswer = question.get("user_answer").getAsString();
                        switch (wrongAnswer) {
                            case "a":
                                optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (hasLatex) {
                                    optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionAText2.setTextColor(getResources().getColor(R.color.white));
                                    optionAText2.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionALabel, true);
                                break;
                            case "b":
                                optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (hasLatex) {
                                    optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionBText2.setTextColor(getResources().getColor(R.color.white));
                                    optionBText2.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionBLabel, true);
                                break;

                            case "c":
                                optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (hasLatex) {
                                    optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionCText2.setTextColor(getResources().getColor(R.color.white));
                                    optionCText2.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionCLabel, true);
                                break;
                            case "d":
                                optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (hasLatex) {
                                    optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionDText2.setTextColor(getResources().getColor(R.color.white));
                                    optionDText2.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionDLabel, true);
                                break;
                        }
                    }
                }

                if (!question.get("explanation_media").isJsonNull()) {
                    explanationImage2.setVisibility(View.VISIBLE);
                    // The explanation image uses the same bucket prefix as the question image.
                    Picasso.with(TestActivity.this).load("https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString()).into(explanationImage2);
                } else {
                    explanationImage2.setVisibility(View.GONE);
                }

                // When there is no explanation, both explanation views are hidden.
                if (question.get("explanation").isJsonNull()) {
                    explanationWebView2.setVisibility(View.GONE);
                    explanationText2.setVisibility(View.GONE);
                }
                // Navigation appears only once an answer exists. The else branch below hides it
                // for unanswered questions.
                navigationLayout.setVisibility(View.VISIBLE);
                // The video link appears only for answered questions that have an
                // explanation_video. Otherwise it is hidden, so a previous question's link does
                // not carry over.
                if (!question.get("explanation_video").isJsonNull()) {
                    // The link is copied into a final local so the click lambda can capture it.
                    final String videoLink = question.get("explanation_video").getAsString();
                    explanationVideoButton2.setVisibility(View.VISIBLE);
                    explanationVideoButton2.setOnClickListener(view -> {
                        try {
                            // The preference value "CDN", compared ignoring case, selects
                            // ExoplayerActivity. Any other value opens BirthdayVideoActivity. The
                            // two targets take the link under different extra keys.
                            if(prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                                Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                                intent.putExtra("video_link", videoLink);
                                intent.putExtra("isExplanationVideo", true);
                                startActivity(intent);
                            }
                            else{
                                Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                                intent.putExtra("birthday_video", videoLink);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    explanationVideoButton2.setVisibility(View.GONE);
                }

            } else
                navigationLayout.setVisibility(View.GONE);

            // hasLatex is reassigned above, so the listeners below capture this effectively final
            // copy. Java lambdas and anonymous classes cannot capture a variable that changes
            // after assignment.
            boolean finalHasLatex = hasLatex;
            optionALayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    try {
                        // All four options are disabled and every WebView touch listener is
                        // cleared first, so a second tap cannot record another answer.
                        optionALayout2.setEnabled(false);
                        optionBLayout2.setEnabled(false);
                        optionCLayout2.setEnabled(false);
                        optionDLayout2.setEnabled(false);
                        optionAWebView2.setOnTouchListener(null);
                        optionBWebView2.setOnTouchListener(null);
                        optionCWebView2.setOnTouchListener(null);
                        optionDWebView2.setOnTouchListener(null);
                        // option_e and user_answer receive the same letter. user_answer is written
                        // before the result call, so the question object passed in already carries
                        // the choice.
                        question.addProperty("option_e", "a");
                        question.addProperty("user_answer", "a");
                        if (finalHasLatex) {
                            showWebViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationWebView2, optionAWebView2, optionALabel, optionBWebView2, optionBLabel, optionCWebView2, optionCLabel, optionDWebView2, optionDLabel);
                        } else {
                            showTextViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationText2, optionAText2, optionALabel, optionBText2, optionBLabel, optionCText2, optionCLabel, optionDText2, optionDLabel);
                        }
                        // Answering always resets marklater to the string "0".
                        question.addProperty("marklater", "0");
                        // The answered object is written back at index i, so the next binding of
                        // this question takes the answered path.
                        questions.set(i, question);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionBLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    try {
                        optionALayout2.setEnabled(false);
                        optionBLayout2.setEnabled(false);
                        optionCLayout2.setEnabled(false);
                        optionDLayout2.setEnabled(false);
                        optionAWebView2.setOnTouchListener(null);
                        optionBWebView2.setOnTouchListener(null);
                        optionCWebView2.setOnTouchListener(null);
                        optionDWebView2.setOnTouchListener(null);
                        question.addProperty("option_e", "b");
                        question.addProperty("user_answer", "b");
                        if (finalHasLatex) {
                            showWebViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationWebView2, optionAWebView2, optionALabel, optionBWebView2, optionBLabel, optionCWebView2, optionCLabel, optionDWebView2, optionDLabel);
                        } else {
                            showTextViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationText2, optionAText2, optionALabel, optionBText2, optionBLabel, optionCText2, optionCLabel, optionDText2, optionDLabel);
                        }
                        question.addProperty("marklater", "0");
                        questions.set(i, question);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionCLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    try {
                        optionALayout2.setEnabled(false);
                        optionBLayout2.setEnabled(false);
                        optionCLayout2.setEnabled(false);
                        optionDLayout2.setEnabled(false);
                        optionAWebView2.setOnTouchListener(null);
                        optionBWebView2.setOnTouchListener(null);
                        optionCWebView2.setOnTouchListener(null);
                        optionDWebView2.setOnTouchListener(null);
                        question.addProperty("option_e", "c");
                        question.addProperty("user_answer", "c");
                        if (finalHasLatex) {
                            showWebViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationWebView2, optionAWebView2, optionALabel, optionBWebView2, optionBLabel, optionCWebView2, optionCLabel, optionDWebView2, optionDLabel);
                        } else {
                            showTextViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationText2, optionAText2, optionALabel, optionBText2, optionBLabel, optionCText2, optionCLabel, optionDText2, optionDLabel);
                        }
                        question.addProperty("marklater", "0");
                        questions.set(i, question);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionDLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    try {
                        optionALayout2.setEnabled(false);
                        optionBLayout2.setEnabled(false);
                        optionCLayout2.setEnabled(false);
                        optionDLayout2.setEnabled(false);
                        optionAWebView2.setOnTouchListener(null);
                        optionBWebView2.setOnTouchListener(null);
                        optionCWebView2.setOnTouchListener(null);
                        optionDWebView2.setOnTouchListener(null);
                        question.addProperty("option_e", "d");
                        question.addProperty("user_answer", "d");
                        if (finalHasLatex) {
                            showWebViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationWebView2, optionAWebView2, optionALabel, optionBWebView2, optionBLabel, optionCWebView2, optionCLabel, optionDWebView2, optionDLabel);
                        } else {
                            showTextViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationText2, optionAText2, optionALabel, optionBText2, optionBLabel, optionCText2, optionCLabel, optionDText2, optionDLabel);
                        }
                        question.addProperty("marklater", "0");
                        questions.set(i, question);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Touch listeners are attached only while the question is unanswered. In the answered
            // path they were cleared, and nothing restores them while these shared views show an
            // answered question.
            if (!question.has("user_answer")) {
                // WebViews handle touches themselves, so a tap on the rendered LaTeX may not reach
                // the option layout's click listener. These listeners give the WebView area the
                // same selection behaviour as the layouts.
                optionAWebView2.setOnTouchListener((view, event) -> {
                    // Only the lift of the finger selects, so one tap does not fire once per
                    // event. Any gesture that ends with a lift over the WebView, a drag included,
                    // counts as a choice.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout2.setEnabled(false);
                            optionBLayout2.setEnabled(false);
                            optionCLayout2.setEnabled(false);
                            optionDLayout2.setEnabled(false);
                            optionAWebView2.setOnTouchListener(null);
                            optionBWebView2.setOnTouchListener(null);
                            optionCWebView2.setOnTouchListener(null);
                            optionDWebView2.setOnTouchListener(null);
                            question.addProperty("option_e", "a");
                            question.addProperty("user_answer", "a");
                            if (finalHasLatex) {
                                showWebViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationWebView2, optionAWebView2, optionALabel, optionBWebView2, optionBLabel, optionCWebView2, optionCLabel, optionDWebView2, optionDLabel);
                            } else {
                                showTextViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationText2, optionAText2, optionALabel, optionBText2, optionBLabel, optionCText2, optionCLabel, optionDText2, optionDLabel);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(i, question);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning false leaves the event to the WebView, so it still scrolls and
                    // handles the touch after the answer is recorded.
                    return false;
                });

                optionBWebView2.setOnTouchListener((view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout2.setEnabled(false);
                            optionBLayout2.setEnabled(false);
                            optionCLayout2.setEnabled(false);
                            optionDLayout2.setEnabled(false);
                            optionAWebView2.setOnTouchListener(null);
                            optionBWebView2.setOnTouchListener(null);
                            optionCWebView2.setOnTouchListener(null);
                            optionDWebView2.setOnTouchListener(null);
                            question.addProperty("option_e", "b");
                            question.addProperty("user_answer", "b");
                            if (finalHasLatex) {
                                showWebViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationWebView2, optionAWebView2, optionALabel, optionBWebView2, optionBLabel, optionCWebView2, optionCLabel, optionDWebView2, optionDLabel);
                            } else {
                                showTextViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationText2, optionAText2, optionALabel, optionBText2, optionBLabel, optionCText2, optionCLabel, optionDText2, optionDLabel);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(i, question);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionCWebView2.setOnTouchListener((view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout2.setEnabled(false);
                            optionBLayout2.setEnabled(false);
                            optionCLayout2.setEnabled(false);
                            optionDLayout2.setEnabled(false);
                            optionAWebView2.setOnTouchListener(null);
                            optionBWebView2.setOnTouchListener(null);
                            optionCWebView2.setOnTouchListener(null);
                            optionDWebView2.setOnTouchListener(null);
                            question.addProperty("option_e", "c");
                            question.addProperty("user_answer", "c");
                            if (finalHasLatex) {
                                showWebViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationWebView2, optionAWebView2, optionALabel, optionBWebView2, optionBLabel, optionCWebView2, optionCLabel, optionDWebView2, optionDLabel);
                            } else {
                                showTextViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationText2, optionAText2, optionALabel, optionBText2, optionBLabel, optionCText2, optionCLabel, optionDText2, optionDLabel);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(i, question);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionDWebView2.setOnTouchListener((view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout2.setEnabled(false);
                            optionBLayout2.setEnabled(false);
                            optionCLayout2.setEnabled(false);
                            optionDLayout2.setEnabled(false);
                            optionAWebView2.setOnTouchListener(null);
                            optionBWebView2.setOnTouchListener(null);
                            optionCWebView2.setOnTouchListener(null);
                            optionDWebView2.setOnTouchListener(null);
                            question.addProperty("option_e", "d");
                            question.addProperty("user_answer", "d");
                            if (finalHasLatex) {
                                showWebViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationWebView2, optionAWebView2, optionALabel, optionBWebView2, optionBLabel, optionCWebView2, optionCLabel, optionDWebView2, optionDLabel);
                            } else {
                                showTextViewAnswerResult(question, navigationLayout, explanationImage2, explanationVideoButton2, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationText2, optionAText2, optionALabel, optionBText2, optionBLabel, optionCText2, optionCLabel, optionDText2, optionDLabel);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(i, question);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
            }

            // Doubts are keyed by the question's id field, which must be present.
            askDoubtButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onAskDoubtClicked(question.get("id").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Any exception above stops binding where it happened and leaves the views partly
            // updated. Nothing is shown to the user.
            e.printStackTrace();
        }
    }



    TextView explanationVideoButton3;
    TextView secondaryInfoText;
    ProgressBar englishProgress3, hindiProgress3;
    RelativeLayout englishLayout3, hindiLayout3;
    RelativeLayout explanationLayout3;


    /**
     * Renders the question at `currentPage` into the third set of views. When the question already
     * has a "user_answer", it is shown as answered. Otherwise the option buttons and WebViews are
     * wired so that one tap records the answer.
     */
    private void setDPSPaper3(int currentPage) {
        try {
            scrollView.scrollTo(0, 0);
            JsonObject currentQuestion = questions.get(currentPage).getAsJsonObject();
            // A question without "has_latex" is treated as plain text.
            boolean isLatex = currentQuestion.has("has_latex") && currentQuestion.get("has_latex").getAsBoolean();

            bookmarkButton.setVisibility(View.VISIBLE);
            answerLaterButton.setVisibility(View.VISIBLE);

            // "bookmarked" is the "y"/"n" flag added to every question when the paper is loaded.
            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
            } else {
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            bookmarkButton.setCompoundDrawablePadding(5);

            // A JSON null English question hides both its WebView and its TextView. The question
            // number is updated only when the English text exists.
            if (currentQuestion.get("question_english").isJsonNull()){
                englishQuestionWeb3.setVisibility(View.GONE);
                questionEnglishText3.setVisibility(View.GONE);
            }else {
                englishQuestionWeb3.setVisibility(View.VISIBLE);
                questionEnglishText3.setVisibility(View.VISIBLE);
                questionNumberLabel3.setText("Q " + (currentPage + 1) + ". ");
            }

            if (currentQuestion.get("question_hindi").isJsonNull()){
                hindiQuestionWeb3.setVisibility(View.GONE);
                questionHindiText3.setVisibility(View.GONE);
            }else{
                hindiQuestionWeb3.setVisibility(View.VISIBLE);
                questionHindiText3.setVisibility(View.VISIBLE);
            }

            // Media values are paths relative to the storage bucket, appended to the fixed base
            // URL.
            if (currentQuestion.get("question_media").isJsonNull()) {
                questionImage3.setVisibility(View.GONE);
            } else {
                questionImage3.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + currentQuestion.get("question_media").getAsString()).into(questionImage3);
            }

            // LaTeX questions are rendered with MathJax in WebViews, plain ones in TextViews
            if (isLatex) {
                englishLayout3.setVisibility(View.VISIBLE);
                hindiLayout3.setVisibility(View.VISIBLE);
                optionAContainer3.setVisibility(View.VISIBLE);
                optionBContainer3.setVisibility(View.VISIBLE);
                optionCContainer3.setVisibility(View.VISIBLE);
                optionDContainer3.setVisibility(View.VISIBLE);
                explanationLayout3.setVisibility(View.VISIBLE);

                questionEnglishText3.setVisibility(View.GONE);
                questionHindiText3.setVisibility(View.GONE);
                optionAText3.setVisibility(View.GONE);
                optionBText3.setVisibility(View.GONE);
                optionCText3.setVisibility(View.GONE);
                optionDText3.setVisibility(View.GONE);
                explanationText3.setVisibility(View.GONE);

                String htmlText = "";
                String hindiHtmlText = "";
                String htmlOptionAtext = "";
                String htmlOptionBtext = "";
                String htmlOptionCtext = "";
                String htmlOptionDtext = "";

                // The `.correct`, `.incorrect`, `.answered` and `.unmarked` rules in these pages
                // take effect only after script adds that class to the div, which happens once the
                // question is answered. In night mode the unmarked text is white; in day mode it
                // is black.
                if (prefs.getNightMode()) {
                    // Each page wraps the HTML from the JSON in a div whose id matches the id used
                    // later by getElementById. Renaming one breaks the highlight.
                    htmlText = "<style>div{font-size:14px}.correct{font-weight:normal}.correct{color:white}</style>" +
                            "<div id='question_english'>" + CommonUtility.asText(currentQuestion, "question_english") + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    hindiHtmlText = "<style>div{font-size:14px}.correct{font-weight:bold}.correct{color:white}</style>" +
                            "<div id='question_hindi'>" + CommonUtility.asText(currentQuestion, "question_hindi") + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    htmlOptionAtext = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                            "<div id='option_a'>" + currentQuestion.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    htmlOptionBtext = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                            "<div id='option_b'>" + currentQuestion.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    htmlOptionCtext = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                            "<div id='option_c'>" + currentQuestion.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    htmlOptionDtext = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                            "<div id='option_d'>" + currentQuestion.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";
                } else {

                    htmlText = "<style>div{font-size:14px}</style>" +
                            "<div id='question_english'>" + CommonUtility.asText(currentQuestion, "question_english") + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    hindiHtmlText = "<style>div{font-size:14px}</style>" +
                            "<div id='question_hindi'>" + CommonUtility.asText(currentQuestion, "question_hindi") + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    htmlOptionAtext = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                            "<div id='option_a'>" + currentQuestion.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    htmlOptionBtext = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                            "<div id='option_b'>" + currentQuestion.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    htmlOptionCtext = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                            "<div id='option_c'>" + currentQuestion.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    htmlOptionDtext = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                            "<div id='option_d'>" + currentQuestion.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";
                }

                // The asset base URL makes the relative "MathJax.js" script in each page resolve
                // to the app's assets folder. With any other base the script would not be found
                // and formulas would stay as raw LaTeX.
                englishQuestionWeb3.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "UTF-8", "");
                hindiQuestionWeb3.loadDataWithBaseURL("file:///android_asset/", hindiHtmlText, "text/html", "UTF-8", "");
                optionAWeb3.loadDataWithBaseURL("file:///android_asset/", htmlOptionAtext, "text/html", "UTF-8", "");
                optionBWeb3.loadDataWithBaseURL("file:///android_asset/", htmlOptionBtext, "text/html", "UTF-8", "");
                optionCWeb3.loadDataWithBaseURL("file:///android_asset/", htmlOptionCtext, "text/html", "UTF-8", "");
                optionDWeb3.loadDataWithBaseURL("file:///android_asset/", htmlOptionDtext, "text/html", "UTF-8", "");
                // The explanation page is loaded only when an explanation exists. The answered
                // branch below hides the views when it is null.
                if (!currentQuestion.get("explanation").isJsonNull()) {
                    String explanationHtml = "";
                    if (prefs.getNightMode()) {
                        explanationHtml = "<style>div{font-size:14px}.correct{color:white}</style>" +
                                "<div id='explanation'>" + currentQuestion.get("explanation").getAsString() + "</div>" +
                                "<script type='text/javascript' async src='" +
                                "MathJax.js?config=default'></script>";
                    } else {
                        explanationHtml = "<style>div{font-size:14px}</style>" +
                                "<div id='explanation'>" + currentQuestion.get("explanation").getAsString() + "</div>" +
                                "<script type='text/javascript' async src='" +
                                "MathJax.js?config=default'></script>";
                    }
                    explanationWeb3.loadDataWithBaseURL("file:///android_asset/", explanationHtml, "text/html", "UTF-8", "");
                }

                // The clients only toggle each WebView's progress bar: shown when a page starts,
                // hidden when it finishes or fails.
                englishQuestionWeb3.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            englishProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            englishProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            englishProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                hindiQuestionWeb3.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            hindiProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            hindiProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            hindiProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                optionAWeb3.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionAProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                optionBWeb3.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                optionCWeb3.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                optionDWeb3.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress3.setVisibility(View.GONE);
                            // Only option D's client does this. Once D's page finishes, the body
                            // text of all seven WebViews is set to white in night mode and black
                            // otherwise.
                            if (prefs.getNightMode()) {
                                englishQuestionWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                explanationWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                englishQuestionWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                explanationWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                explanationWeb3.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            explanationProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                englishLayout3.setVisibility(View.GONE);
                hindiLayout3.setVisibility(View.GONE);
                optionAContainer3.setVisibility(View.GONE);
                optionBContainer3.setVisibility(View.GONE);
                optionCContainer3.setVisibility(View.GONE);
                optionDContainer3.setVisibility(View.GONE);
                explanationLayout3.setVisibility(View.GONE);

                questionEnglishText3.setVisibility(currentQuestion.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText3.setVisibility(currentQuestion.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionAText3.setVisibility(View.VISIBLE);
                optionBText3.setVisibility(View.VISIBLE);
                optionCText3.setVisibility(View.VISIBLE);
                optionDText3.setVisibility(View.VISIBLE);
                explanationText3.setVisibility(View.VISIBLE);

                // Html.fromHtml turns the JSON's HTML into styled text for the plain TextViews.
                if (!currentQuestion.get("question_english").isJsonNull())
                    questionEnglishText3.setText(Html.fromHtml(currentQuestion.get("question_english").getAsString()));
                if (!currentQuestion.get("question_hindi").isJsonNull())
                    questionHindiText3.setText(Html.fromHtml(currentQuestion.get("question_hindi").getAsString()));
                optionAText3.setText(Html.fromHtml(currentQuestion.get("option_a").getAsString()));
                optionBText3.setText(Html.fromHtml(currentQuestion.get("option_b").getAsString()));
                optionCText3.setText(Html.fromHtml(currentQuestion.get("option_c").getAsString()));
                optionDText3.setText(Html.fromHtml(currentQuestion.get("option_d").getAsString()));

                // Colours and typefaces are reset on every render, because the answered highlight
                // sets them to white bold and the views are reused.
                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                optionDText3.setTextColor(getResources().getColor(R.color.textColor));

                if (!currentQuestion.get("explanation").isJsonNull()) {
                    explanationText3.setText(Html.fromHtml(currentQuestion.get("explanation").getAsString()));
                }
            }


            // The option titles are reset to the neutral colour and light font for the same
            // reason.
            optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));

            optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);

            optionAText3.setTypeface(SplashActivity.tf_openSans_light);
            optionBText3.setTypeface(SplashActivity.tf_openSans_light);
            optionCText3.setTypeface(SplashActivity.tf_openSans_light);
            optionDText3.setTypeface(SplashActivity.tf_openSans_light);

            // The neutral background replaces any green or orange gradient left by the previous
            // question.
            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // A previously shown answered question leaves these disabled, so every render turns
            // them back on first. The answered branch below then turns them off again if needed.
            optionAButton3.setEnabled(true);
            optionBButton3.setEnabled(true);
            optionCButton3.setEnabled(true);
            optionDButton3.setEnabled(true);

            // Having a "user_answer" key is the only test for "already answered", whatever its
            // value.
            if (currentQuestion.has("user_answer")) {
                optionAButton3.setEnabled(false);
                optionBButton3.setEnabled(false);
                optionCButton3.setEnabled(false);
                optionDButton3.setEnabled(false);
                // The touch listeners are cleared as well as the buttons disabled. The WebViews
                // are reused between questions, and listeners attached while an unanswered
                // question was shown would otherwise still record a new answer here.
                optionAWeb3.setOnTouchListener(null);
                optionBWeb3.setOnTouchListener(null);
                optionCWeb3.setOnTouchListener(null);
                optionDWeb3.setOnTouchListener(null);


                // Only lowercase "a" to "d" get highlighted. Any other value falls through to
                // default, leaving every option in the neutral colours set above.
                switch (currentQuestion.get("answer").getAsString()) {
                    case "a":
                        optionAButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (isLatex) {
                            optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // Posted 200 ms later, unlike the body colour set just above, so the
                            // class is added after the option page loaded earlier in this method
                            // has had time to build its div. The class must match the `.correct`
                            // rule in that page's style block.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText3.setTextColor(getResources().getColor(R.color.white));
                            optionAText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // resetOptionsTitles is called with the title of each highlighted option,
                        // the correct one and the user's wrong one.
                        resetOptionsTitles(optionATitle3, true);
                        break;
                    case "b":
                        optionBButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (isLatex) {
                            optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBText3.setTextColor(getResources().getColor(R.color.white));
                            optionBText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitle3, true);
                        break;
                    case "c":
                        optionCButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (isLatex) {
                            optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText3.setTextColor(getResources().getColor(R.color.white));
                            optionCText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitle3, true);
                        break;
                    case "d":
                        optionDButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (isLatex) {
                            optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText3.setTextColor(getResources().getColor(R.color.white));
                            optionDText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitle3, true);
                        break;
                    default:
                        break;
                }

                // This comparison ignores case, unlike the switch above. For example, answer "A"
                // with user answer "a" shows CORRECT even though no option was turned green.
                if (currentQuestion.get("answer").getAsString().equalsIgnoreCase(currentQuestion.get("user_answer").getAsString())) {
                    optionValueText3.setText("CORRECT");
                } else {
                    // "e" is the stored value for a question left unanswered. It gets no orange
                    // highlight; only the correct option is shown.
                    if (currentQuestion.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                        optionValueText3.setText("UNMARKED");
                    } else {
                        // The answer letter is shown as stored. For example, with answer "c" the
                        // text reads "INCORRECT. The correct answer is c".
                        optionValueText3.setText("INCORRECT. The correct answer is " + currentQuestion.get("answer").getAsString());

                        // The user's wrong pick is drawn orange on top of the green correct
                        // option. Both use white bold text so they stay readable on the gradient.
                        switch (currentQuestion.get("user_answer").getAsString()) {
                            case "a":
                                optionAButton3.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionAText3.setTextColor(getResources().getColor(R.color.white));
                                    optionAText3.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionATitle3, true);
                                break;
                            case "b":
                                optionBButton3.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionBText3.setTextColor(getResources().getColor(R.color.white));
                                    optionBText3.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionBTitle3, true);
                                break;
                            case "c":
                                optionCButton3.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionCText3.setTextColor(getResources().getColor(R.color.white));
                                    optionCText3.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionCTitle3, true);
                                break;
                            case "d":
                                optionDButton3.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionDText3.setTextColor(getResources().getColor(R.color.white));
                                    optionDText3.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionDTitle3, true);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // The explanation image, text and video are shown only for answered questions. For
                // unanswered ones the whole answer layout is hidden below.
                if (currentQuestion.get("explanation_media").isJsonNull()) {
                    explanationImage3.setVisibility(View.GONE);
                } else {
                    explanationImage3.setVisibility(View.VISIBLE);
                    Picasso.with(TestActivity.this).load("https://storage.googleapis.com/iitprep_v1/" + currentQuestion.get("explanation_media").getAsString()).into(explanationImage3);
                }

                if (currentQuestion.get("explanation").isJsonNull()) {
                    explanationWeb3.setVisibility(View.GONE);
                    explanationText3.setVisibility(View.GONE);
                }
                answerLayout3.setVisibility(View.VISIBLE);

                // The video link is captured when the question is rendered. A tap plays this
                // question's video even if the JSON changes later.
                if (!currentQuestion.get("explanation_video").isJsonNull()) {
                    final String explanationVideoLink = currentQuestion.get("explanation_video").getAsString();
                    explanationVideoButton3.setVisibility(View.VISIBLE);
                    explanationVideoButton3.setOnClickListener(view -> {
                        try {
                            // The stored player preference picks the screen. "CDN" (any case)
                            // opens ExoplayerActivity with the link as "video_link"; anything else
                            // opens BirthdayVideoActivity with it as "birthday_video".
                            if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                                Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                                intent.putExtra("video_link", explanationVideoLink);
                                intent.putExtra("isExplanationVideo", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                                intent.putExtra("birthday_video", explanationVideoLink);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    explanationVideoButton3.setVisibility(View.GONE);
                }

            } else {
                // Until an answer exists, the result, explanation and video stay hidden.
                answerLayout3.setVisibility(View.GONE);
            }

            // The click listeners are replaced on every render, so each one holds the current
            // question object and index.
            optionAButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Every input path is closed before the answer is written, so a second tap
                        // on this question cannot record a different answer.
                        optionAButton3.setEnabled(false);
                        optionBButton3.setEnabled(false);
                        optionCButton3.setEnabled(false);
                        optionDButton3.setEnabled(false);
                        optionAWeb3.setOnTouchListener(null);
                        optionBWeb3.setOnTouchListener(null);
                        optionCWeb3.setOnTouchListener(null);
                        optionDWeb3.setOnTouchListener(null);
                        // The picked letter goes into both "option_e" and "user_answer". The
                        // presence of "user_answer" is what makes the next render of this question
                        // show it as answered and locked.
                        currentQuestion.addProperty("option_e", "a");
                        currentQuestion.addProperty("user_answer", "a");
                        if (isLatex) {
                            // The LaTeX call passes the WebViews where the plain call passes the
                            // TextViews, in the same argument positions.
                            showWebViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationWeb3, optionAWeb3, optionATitle3, optionBWeb3, optionBTitle3, optionCWeb3, optionCTitle3, optionDWeb3, optionDTitle3);
                        } else {
                            showTextViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationText3, optionAText3, optionATitle3, optionBText3, optionBTitle3, optionCText3, optionCTitle3, optionDText3, optionDTitle3);
                        }
                        // Choosing an answer always sets "marklater" to "0".
                        currentQuestion.addProperty("marklater", "0");
                        // Puts the updated object back at its index in `questions`, so later reads
                        // of the array see the answer.
                        questions.set(currentPage, currentQuestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionBButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        optionAButton3.setEnabled(false);
                        optionBButton3.setEnabled(false);
                        optionCButton3.setEnabled(false);
                        optionDButton3.setEnabled(false);
                        optionAWeb3.setOnTouchListener(null);
                        optionBWeb3.setOnTouchListener(null);
                        optionCWeb3.setOnTouchListener(null);
                        optionDWeb3.setOnTouchListener(null);
                        currentQuestion.addProperty("option_e", "b");
                        currentQuestion.addProperty("user_answer", "b");
                        if (isLatex) {
                            showWebViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationWeb3, optionAWeb3, optionATitle3, optionBWeb3, optionBTitle3, optionCWeb3, optionCTitle3, optionDWeb3, optionDTitle3);
                        } else {
                            showTextViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationText3, optionAText3, optionATitle3, optionBText3, optionBTitle3, optionCText3, optionCTitle3, optionDText3, optionDTitle3);
                        }
                        currentQuestion.addProperty("marklater", "0");
                        questions.set(currentPage, currentQuestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionCButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        optionAButton3.setEnabled(false);
                        optionBButton3.setEnabled(false);
                        optionCButton3.setEnabled(false);
                        optionDButton3.setEnabled(false);
                        optionAWeb3.setOnTouchListener(null);
                        optionBWeb3.setOnTouchListener(null);
                        optionCWeb3.setOnTouchListener(null);
                        optionDWeb3.setOnTouchListener(null);
                        currentQuestion.addProperty("option_e", "c");
                        currentQuestion.addProperty("user_answer", "c");
                        if (isLatex) {
                            showWebViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationWeb3, optionAWeb3, optionATitle3, optionBWeb3, optionBTitle3, optionCWeb3, optionCTitle3, optionDWeb3, optionDTitle3);
                        } else {
                            showTextViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationText3, optionAText3, optionATitle3, optionBText3, optionBTitle3, optionCText3, optionCTitle3, optionDText3, optionDTitle3);
                        }
                        currentQuestion.addProperty("marklater", "0");
                        questions.set(currentPage, currentQuestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionDButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        optionAButton3.setEnabled(false);
                        optionBButton3.setEnabled(false);
                        optionCButton3.setEnabled(false);
                        optionDButton3.setEnabled(false);
                        optionAWeb3.setOnTouchListener(null);
                        optionBWeb3.setOnTouchListener(null);
                        optionCWeb3.setOnTouchListener(null);
                        optionDWeb3.setOnTouchListener(null);
                        currentQuestion.addProperty("option_e", "d");
                        currentQuestion.addProperty("user_answer", "d");
                        if (isLatex) {
                            showWebViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationWeb3, optionAWeb3, optionATitle3, optionBWeb3, optionBTitle3, optionCWeb3, optionCTitle3, optionDWeb3, optionDTitle3);
                        } else {
                            showTextViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationText3, optionAText3, optionATitle3, optionBText3, optionBTitle3, optionCText3, optionCTitle3, optionDText3, optionDTitle3);
                        }
                        currentQuestion.addProperty("marklater", "0");
                        questions.set(currentPage, currentQuestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The WebView touch listeners are attached only while the question is unanswered.
            // Answered questions had theirs cleared above.
            if (!currentQuestion.has("user_answer")) {
                // LaTeX options are WebViews that take the touch themselves, so a finger lifted on
                // one counts as picking that option. Any gesture ending with ACTION_UP counts, a
                // drag included. Returning false lets the WebView still handle the event.
                optionAWeb3.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionAButton3.setEnabled(false);
                            optionBButton3.setEnabled(false);
                            optionCButton3.setEnabled(false);
                            optionDButton3.setEnabled(false);
                            optionAWeb3.setOnTouchListener(null);
                            optionBWeb3.setOnTouchListener(null);
                            optionCWeb3.setOnTouchListener(null);
                            optionDWeb3.setOnTouchListener(null);
                            currentQuestion.addProperty("option_e", "a");
                            currentQuestion.addProperty("user_answer", "a");
                            if (isLatex) {
                                showWebViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationWeb3, optionAWeb3, optionATitle3, optionBWeb3, optionBTitle3, optionCWeb3, optionCTitle3, optionDWeb3, optionDTitle3);
                            } else {
                                showTextViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationText3, optionAText3, optionATitle3, optionBText3, optionBTitle3, optionCText3, optionCTitle3, optionDText3, optionDTitle3);
                            }
                            currentQuestion.addProperty("marklater", "0");
                            questions.set(currentPage, currentQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionBWeb3.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionAButton3.setEnabled(false);
                            optionBButton3.setEnabled(false);
                            optionCButton3.setEnabled(false);
                            optionDButton3.setEnabled(false);
                            optionAWeb3.setOnTouchListener(null);
                            optionBWeb3.setOnTouchListener(null);
                            optionCWeb3.setOnTouchListener(null);
                            optionDWeb3.setOnTouchListener(null);
                            currentQuestion.addProperty("option_e", "b");
                            currentQuestion.addProperty("user_answer", "b");
                            if (isLatex) {
                                showWebViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationWeb3, optionAWeb3, optionATitle3, optionBWeb3, optionBTitle3, optionCWeb3, optionCTitle3, optionDWeb3, optionDTitle3);
                            } else {
                                showTextViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationText3, optionAText3, optionATitle3, optionBText3, optionBTitle3, optionCText3, optionCTitle3, optionDText3, optionDTitle3);
                            }
                            currentQuestion.addProperty("marklater", "0");
                            questions.set(currentPage, currentQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionCWeb3.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionAButton3.setEnabled(false);
                            optionBButton3.setEnabled(false);
                            optionCButton3.setEnabled(false);
                            optionDButton3.setEnabled(false);
                            optionAWeb3.setOnTouchListener(null);
                            optionBWeb3.setOnTouchListener(null);
                            optionCWeb3.setOnTouchListener(null);
                            optionDWeb3.setOnTouchListener(null);
                            currentQuestion.addProperty("option_e", "c");
                            currentQuestion.addProperty("user_answer", "c");
                            if (isLatex) {
                                showWebViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationWeb3, optionAWeb3, optionATitle3, optionBWeb3, optionBTitle3, optionCWeb3, optionCTitle3, optionDWeb3, optionDTitle3);
                            } else {
                                showTextViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationText3, optionAText3, optionATitle3, optionBText3, optionBTitle3, optionCText3, optionCTitle3, optionDText3, optionDTitle3);
                            }
                            currentQuestion.addProperty("marklater", "0");
                            questions.set(currentPage, currentQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionDWeb3.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionAButton3.setEnabled(false);
                            optionBButton3.setEnabled(false);
                            optionCButton3.setEnabled(false);
                            optionDButton3.setEnabled(false);
                            optionAWeb3.setOnTouchListener(null);
                            optionBWeb3.setOnTouchListener(null);
                            optionCWeb3.setOnTouchListener(null);
                            optionDWeb3.setOnTouchListener(null);
                            currentQuestion.addProperty("option_e", "d");
                            currentQuestion.addProperty("user_answer", "d");
                            if (isLatex) {
                                showWebViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationWeb3, optionAWeb3, optionATitle3, optionBWeb3, optionBTitle3, optionCWeb3, optionCTitle3, optionDWeb3, optionDTitle3);
                            } else {
                                showTextViewAnswerResult(currentQuestion, answerLayout3, explanationImage3, explanationVideoButton3, 3, optionAButton3, optionBButton3, optionCButton3, optionDButton3, optionValueText3, explanationText3, optionAText3, optionATitle3, optionBText3, optionBTitle3, optionCText3, optionCTitle3, optionDText3, optionDTitle3);
                            }
                            currentQuestion.addProperty("marklater", "0");
                            questions.set(currentPage, currentQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
            }

            // The doubt request passes the question "id" as a string.
            doubtButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onAskDoubtClicked(currentQuestion.get("id").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Any missing key or out-of-range index ends up here. The views set before the failure
            // keep their new state, and the rest keep whatever the previous question left.
            e.printStackTrace();
        }
    }

    private void setPagerAdapter(JsonObject response) {
        try {
            // "subject", "show_mark_dps_solved" and "complete" are optional. When absent, the
            // fields keep their earlier values.
            if (response.get("dpp").getAsJsonObject().has("subject")) {
                subject = response.get("dpp").getAsJsonObject().get("subject").getAsString();
            }
            if (response.get("dpp").getAsJsonObject().has("show_mark_dps_solved")) {
                showMarkDpsSolved = response.get("dpp").getAsJsonObject().get("show_mark_dps_solved").getAsBoolean();
            }
            if (response.get("dpp").getAsJsonObject().has("complete")) {
                loaded = response.get("dpp").getAsJsonObject().get("complete").getAsBoolean();
            }


            // Replaces the whole question list. The bookmark flags are then added into these same
            // objects.
            questions = response.get("questions").getAsJsonArray();

            // The "bookmarked" flag is computed when the paper is loaded, and again if
            // `bookmarkedIds` arrives later. Its values are compared with each question's integer
            // "id". Every question ends up with "y" or "n", which the render
            // methods read.
            for (int i = 0; i < questions.size(); i++) {
                if (bookmarkedIds.contains(questions.get(i).getAsJsonObject().get("id").getAsInt())) {
                    questions.get(i).getAsJsonObject().addProperty("bookmarked", "y");
                } else {
                    questions.get(i).getAsJsonObject().addProperty("bookmarked", "n");
                }
            }
            String title = "";

            // paperType 6 fills the three slots with the setQuestionPaper methods; every other
            // type uses the DPS ones. Slots take questions 0, 1 and 2, so each call needs that
            // index to exist in `questions`.
            if (paperType == 6) {
                title = response.get("dpp").getAsJsonObject().get("title").getAsString();
                setQuestionPaper(0);
                setQuestionPaper2(1);
                setQuestionPaper3(2);
            } else {
                // Builds a DPS title from the number and title fields. For example, dps_number
                // "12" and title "Kinematics" give "DPS 12 - Kinematics".
                title = "DPS " + response.get("dpp").getAsJsonObject().get("dps_number").getAsString() + " - " + response.get("dpp").getAsJsonObject().get("title").getAsString();
                setDPSPaper(0);
                setDPSPaper2(1);
                setDPSPaper3(2);
            }
            // The title and timer are set only after the three slots are filled. If reading any
            // field above throws, the title stays unchanged and the timer is not started.
            titleText.setText(title);
            startDpsTimer();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPagerAdapterReview(JsonObject response) {
        try {
            String title = "";

            // paperType 2 takes its title from the "test" object; every other type takes it from
            // "topic".
            if (paperType == 2)
                title = response.get("test").getAsJsonObject().get("title").getAsString();
            else
                title = response.get("topic").getAsJsonObject().get("title").getAsString();

            // Unlike the DPS path, the title is set before the questions are read, so it shows
            // even if the questions fail to load.
            titleText.setText(title);

            questions = response.get("questions").getAsJsonArray();

            for (int i = 0; i < questions.size(); i++) {
                if (bookmarkedIds.contains(questions.get(i).getAsJsonObject().get("id").getAsInt())) {
                    questions.get(i).getAsJsonObject().addProperty("bookmarked", "y");
                } else {
                    questions.get(i).getAsJsonObject().addProperty("bookmarked", "n");
                }
            }

            // Fills the same three slots as the DPS path, with questions 0, 1 and 2 in review
            // form.
            setTestReviewPaper(0);
            setTestReviewPaper2(1);
            setTestReviewPaper3(2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextView headerTextView;

    /**
     * Shows the question at index in the shared views. Text goes either into MathJax pages in
     * WebViews, when "has_latex" is true, or into TextViews through Html.fromHtml. The method then
     * restores any saved choice from "option_e" and rebinds the tap handlers for options A to D.
     * Choices are written back into the JsonObject held by questions.
     */
    private void setQuestionPaper(final int index) {
        try {
            boolean hasLatex = false;
            // The views are reused across questions, so each new question starts scrolled to the
            // top.
            scrollView.scrollTo(0, 0);
            // questions must already be loaded. An out-of-range index throws here, and the outer
            // catch leaves the previous question's content on screen.
            final JsonObject question = questions.get(index).getAsJsonObject();
            // A missing or false "has_latex" selects the plain TextView path.
            if (question.has("has_latex") && question.get("has_latex").getAsBoolean())
                hasLatex = true;
            askDoubtButton.setVisibility(View.GONE);
            // Paper type 6 shows the bookmark button. The label is made INVISIBLE rather than
            // GONE, so it keeps its space in the layout.
            if(paperType == 6){
                bookmarkButton.setVisibility(View.VISIBLE);
                answerLaterButton.setVisibility(View.INVISIBLE);
                // The bookmark flag is read from questions[current_page], not from
                // questions[index], so the button matches the shown question only when the two are
                // equal. If the "bookmarked" key is absent, get returns null and this line throws.
                // The outer catch then skips everything below.
                if(questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")){
                    bookmarkButton.setText("Question Bookmarked");
                    // The drawable goes on the left; the zeros mean no drawable on the other three
                    // sides.
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                }
                else{
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);

                }
                // This padding is in pixels, not dp.
                bookmarkButton.setCompoundDrawablePadding(5);
            }
            // Gson's get returns null for an absent key, so "question_english" must be present,
            // though it may be JSON null. An absent key throws here, and the outer catch stops the
            // rest of the setup.
            if (question.get("question_english").isJsonNull()) {
                questionEnglishWebView.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.GONE);
            } else {
                questionEnglishWebView.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.VISIBLE);
                // The number is 1-based: index 0 shows "Q 1. ". It is only updated when English
                // text exists, so a question without English keeps the number shown before.
                questionNumberText2.setText("Q " + (index+1) + ". ");
            }
            if (question.get("question_hindi").isJsonNull()) {
                questionHindiWebView.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
            } else {
                questionHindiWebView.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
            }
            if (question.get("question_media").isJsonNull()) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
                // The media value is appended as-is to the storage base. Picasso loads it
                // asynchronously, so the image can appear after the text.
                Picasso.with(this).load("https://storage.example/questions/" + question.get("question_media").getAsString()).into(headerImage);
            }
            // LaTeX path: the question and options are rendered as MathJax pages in WebViews, and
            // the matching TextViews are hidden.
            if (hasLatex) {
                englishLayout.setVisibility(View.VISIBLE);
                hindiLayout.setVisibility(View.VISIBLE);

                optionAContainer.setVisibility(View.VISIBLE);
                optionBContainer.setVisibility(View.VISIBLE);
                optionCContainer.setVisibility(View.VISIBLE);
                optionDContainer.setVisibility(View.VISIBLE);
                explanationLayout.setVisibility(View.VISIBLE);
                // This overrides the VISIBLE set by the null checks above, since on this path the
                // WebViews carry the text.
                questionEnglishText.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
                optionATextView.setVisibility(View.GONE);
                optionBTextView.setVisibility(View.GONE);
                optionCTextView.setVisibility(View.GONE);
                optionDTextView.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);
                // Each page wraps its content in a div with a fixed id (question_english, option_a
                // to option_d). The JavaScript below finds that div with getElementById, so
                // renaming an id stops selection marking for that option. MathJax.js is a relative
                // src, resolved against the base URL passed when loading, so it must be bundled in
                // the app's assets.
                String htmlEnglish, htmlHindi, htmloptiona, htmloptionb, htmloptionc, htmloptiond;
                // In night mode unselected (.unmarked) option text is white; in day mode it is
                // black. Selected-state classes use white text in both modes, matching the white
                // text the plain path puts on the selected option's gradient.
                if (prefs.getNightMode()) {
                    // The four options are read with getAsString, so none of them may be JSON null
                    // on the LaTeX path either. A null question language is not read.
                    htmlEnglish = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style><div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlHindi = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style><div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    // Each option stylesheet declares the .unmarked rules after the .correct rules
                    // with equal specificity. A div that carries both classes therefore takes the
                    // .unmarked weight and colour.
                    htmloptiona = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptionb = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptionc = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptiond = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                } else {
                    htmlEnglish = "<style>div{font-size:14px}</style><div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlHindi = "<style>div{font-size:14px}</style><div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptiona = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptionb = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptionc = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptiond = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";

                }
                questionEnglishWebView.loadDataWithBaseURL("file:///android_asset/", htmlEnglish, "text/html", "UTF-8", "");
                questionHindiWebView.loadDataWithBaseURL("file:///android_asset/", htmlHindi, "text/html", "UTF-8", "");
                optionAWebView.loadDataWithBaseURL("file:///android_asset/", htmloptiona, "text/html", "UTF-8", "");
                optionBWebView.loadDataWithBaseURL("file:///android_asset/", htmloptionb, "text/html", "UTF-8", "");
                optionCWebView.loadDataWithBaseURL("file:///android_asset/", htmloptionc, "text/html", "UTF-8", "");
                optionDWebView.loadDataWithBaseURL("file:///android_asset/", htmloptiond, "text/html", "UTF-8", "");
                // The explanation WebView gets no content in this method and stays hidden.
                explanationWebView.setVisibility(View.GONE);

                // The client is attached after the load call. This load's callbacks arrive later
                // on the main thread, so this client still receives them. Each client only toggles
                // its own progress bar: shown on start, hidden on finish or error.
                questionEnglishWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // A failure while changing the bar's visibility is only printed and goes
                        // no further.
                        try {
                            englishProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            englishProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // This overload is also called for failed subresources, not only the main
                    // page. The bar can therefore hide while the page itself is still loading.
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            englishProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Returning false keeps any navigation inside this WebView instead of handing
                    // it to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                questionHindiWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            hindiProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            hindiProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            hindiProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionAWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionAProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionBWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionCWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionDWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress.setVisibility(View.GONE);
                            // Last option page loaded: apply the theme's text colour to all pages
                            if (prefs.getNightMode()) {
                                // Only option D's onPageFinished runs this recolouring. A page
                                // that finishes after D keeps the text colour from its own
                                // stylesheet.
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                // A client is attached here even though nothing is loaded into the explanation
                // WebView in this method.
                explanationWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            explanationProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

            } else {
                // Plain path: the WebView containers are hidden, and Html.fromHtml renders each
                // field's markup into its TextView.
                englishLayout.setVisibility(View.GONE);
                hindiLayout.setVisibility(View.GONE);

                optionAContainer.setVisibility(View.GONE);
                optionBContainer.setVisibility(View.GONE);
                optionCContainer.setVisibility(View.GONE);
                optionDContainer.setVisibility(View.GONE);
                explanationLayout.setVisibility(View.GONE);
                questionEnglishText.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionATextView.setVisibility(View.VISIBLE);
                optionBTextView.setVisibility(View.VISIBLE);
                optionCTextView.setVisibility(View.VISIBLE);
                optionDTextView.setVisibility(View.VISIBLE);
                explanationText.setVisibility(View.VISIBLE);

                // On this path every option must hold a string, because getAsString throws on a
                // JSON null; a question language that is null stays hidden and is not read. If it
                // throws, the outer catch skips the rest of the method. The option listeners then
                // stay bound to the previously shown question.
                if (!question.get("question_english").isJsonNull())
                    questionEnglishText.setText(Html.fromHtml(question.get("question_english").getAsString()));
                if (!question.get("question_hindi").isJsonNull())
                    questionHindiText.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionATextView.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBTextView.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCTextView.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDTextView.setText(Html.fromHtml(question.get("option_d").getAsString()));
                // Text colour is reset because a selection on an earlier question may have left
                // one option white.
                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                explanationText.setVisibility(View.GONE);
            }
            // The same views are reused for every question. Titles, fonts and backgrounds are
            // reset to the unselected look before the saved choice is applied again; without this,
            // the previous question's selection would stay highlighted.
            optionATitle.setTextColor(getResources().getColor(R.color.textColor));
            optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
            optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
            optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
            optionATitle.setTypeface(SplashActivity.tf_openSans_light);
            optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
            optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
            optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
            optionATextView.setTypeface(SplashActivity.tf_openSans_light);
            optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
            // bookmark_text_color is the unselected option background everywhere in this method.
            // The selected option gets button_gradient_blue_test instead.
            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            // "option_e" holds the selected option; "e" means nothing is selected
            if (!(question.has("option_e"))) {
                // On the first visit this stores "e" in the JsonObject held by questions, so every
                // handler can read option_e without a null check. The choice also survives leaving
                // the question and coming back.
                question.addProperty("option_e", "e");
            } else {
                String selectedOption = question.get("option_e").getAsString();
                // "e" or any other value matches no case and leaves all four options in the
                // unselected state set above.
                switch (selectedOption) {
                    case "a":
                        optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if(hasLatex){
                            // Colour 0 is fully transparent, which lets the layout's gradient show
                            // behind the page.
                            optionAWebView.setBackgroundColor(0);
                            optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // The option page was passed to loadDataWithBaseURL only moments ago
                            // and has not finished loading. The 200 ms delay gives the option div
                            // time to exist before the class is added. It is a fixed wait and is
                            // not tied to onPageFinished.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs after the delay and marks the saved choice with
                                    // the "correct" class.
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        }
                        else{
                            // On the plain path the selected option is shown in white bold text on
                            // the gradient.
                            optionATextView.setTextColor(getResources().getColor(R.color.white));
                            optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionATitle, true);
                        break;

                    case "b":
                        optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if(hasLatex){
                            optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            optionBWebView.setBackgroundColor(0);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        }
                        else{
                            optionBTextView.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitle, true);

                        break;
                    case "c":
                        optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if(hasLatex){
                            optionCWebView.setBackgroundColor(0);
                            optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        }
                        else{
                            optionCTextView.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitle, true);

                        break;
                    case "d":
                        optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if(hasLatex){
                            optionDWebView.setBackgroundColor(0);
                            optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        }
                        else{
                            optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitle, true);
                        break;
                }
            }
            // hasLatex is reassigned above, so it is not effectively final and the anonymous
            // listeners below cannot capture it. This final copy fixes the value for the question
            // being shown.
            final boolean showLatex = hasLatex;
            // The listeners are replaced on every call and hold this question's JsonObject, so a
            // tap always edits the question currently shown. Tapping the option that is already
            // selected clears it back to "e". Tapping any other option selects it and returns the
            // other three to the unselected look.
            optionALayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        // The comparison ignores case, so a stored "A" also counts as option A
                        // being selected.
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                            optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            // addProperty replaces the previous option_e value. The JsonObject
                            // lives inside questions, so the choice stays in memory with the rest
                            // of the paper.
                            question.addProperty("option_e", "a");
                            // Only paper type 6 mirrors the choice into "user_answer"; other types
                            // record it in option_e alone.
                            if (paperType == 6)
                                question.addProperty("user_answer", "a");
                            // On the WebView path the chosen option's div gets the "correct" class
                            // and the others get "unmarked". Classes are only added by these
                            // calls, never removed.
                            if(showLatex){
                                optionAWebView.setBackgroundColor(0);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            }
                            else{
                                optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.white));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle, true);

                        } else {


                            // Clearing sets option_e back to "e". On the WebView path the div gets
                            // "unmarked"; on the plain path the text returns to the light font and
                            // default colour.
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle, false);

                        }
                        // Every tap on an option sets "marklater" to "0", whether the tap selects
                        // or clears.
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            optionBLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "b");
                            if (paperType == 6)
                                question.addProperty("user_answer", "b");
                            if(showLatex){
                                optionBWebView.setBackgroundColor(0);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            }
                            else{
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle, true);

                        } else {
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            optionCLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "c");
                            if (paperType == 6)
                                question.addProperty("user_answer", "c");
                            if(showLatex){
                                optionCWebView.setBackgroundColor(0);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            }
                            else{
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle, true);

                        } else {
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            optionDLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            question.addProperty("option_e", "d");
                            if (paperType == 6)
                                question.addProperty("user_answer", "d");
                            if(showLatex){
                                optionDWebView.setBackgroundColor(0);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                            }
                            else{
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            }
                            resetOptionsTitles(optionDTitle, true);

                        } else {
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionDTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A WebView takes the touches over its own area, so tapping the rendered option text
            // does not reach the click listener on optionALayout. This listener repeats that click
            // handling for the WebView. It returns false so the WebView still receives the event
            // and can scroll as usual.
            optionAWebView.setOnTouchListener((v, event) -> {
                // Any gesture that ends in ACTION_UP counts as a tap, including one that started
                // as a scroll. Lifting a finger after dragging across option A therefore selects
                // or clears it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                            optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "a");
                            if (paperType == 6)
                                question.addProperty("user_answer", "a");
                            if (showLatex) {
                                optionAWebView.setBackgroundColor(0);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.white));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }

                            resetOptionsTitles(optionATitle, true);

                        } else {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            });
            optionBWebView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "b");
                            if (paperType == 6)
                                question.addProperty("user_answer", "b");
                            if (showLatex) {
                                optionBWebView.setBackgroundColor(0);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }

                            resetOptionsTitles(optionBTitle, true);

                        } else {
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            });
            optionCWebView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "c");
                            if (paperType == 6)
                                question.addProperty("user_answer", "c");
                            if (showLatex) {
                                optionCWebView.setBackgroundColor(0);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }

                            resetOptionsTitles(optionCTitle, true);

                        } else {
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });
            optionDWebView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            question.addProperty("option_e", "d");
                            if (paperType == 6)
                                question.addProperty("user_answer", "d");
                            if (showLatex) {
                                optionDWebView.setBackgroundColor(0);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                            } else {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            }

                            resetOptionsTitles(optionDTitle, true);

                        } else {
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionDTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            // The explanation section is hidden for every question shown by this method.
            answerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * These WebViews are used only when the question has has_latex set to true.
     */
    WebView englishQuestionWebView,hindiQuestionWebView,optionAWebView2,
            optionBWebView2,optionCWebView2,optionDWebView2,explanationWebView2;
    TextView pageTitleText;

    /**
     * This fills the shared views with the question at currentPage and rewires every option
     * listener to that question. It expects questions, prefs and all view fields to be set, and
     * any exception is caught and printed.
     */
    private void setQuestionPaper2(int currentPage){
        try {

            // Views are reused across pages, so each new question starts scrolled to the top.
            scrollView.scrollTo(0, 0);

            // An index outside questions throws here. The outer catch then leaves every view as
            // the previous page set it, apart from the scroll.
            final JsonObject question = questions.get(currentPage).getAsJsonObject();

            boolean hasLatex;

            // A missing or false has_latex selects the plain-text path.
            if (question.has("has_latex") && question.get("has_latex").getAsBoolean()){

                hasLatex=true;

            }else {

                hasLatex=false;

            }
            askDoubtButton3.setVisibility(View.GONE);

            // paper type 6 shows the bookmark controls
            if (paperType==6){

                bookmarkButton.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, so the label keeps its space in the layout.
                answerLaterButton.setVisibility(View.INVISIBLE);

                // In paper type 6, the entry at current_page needs a bookmarked value; "y" in any
                // case shows the saved state. A missing value throws, and the outer catch skips
                // the rest of the setup.
                if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")){

                    bookmarkButton.setText("Question Bookmarked");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white,0,0,0);

                }else {

                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white,0,0,0);

                }

                // The padding argument is in pixels, not dp.
                bookmarkButton.setCompoundDrawablePadding(5);

            }

            // This hides a null English question, and neither branch below reads it. Both read
            // every option with getAsString, which throws on a JSON null. The outer catch then
            // leaves the rest of this method undone, including the option listeners.
            if (question.get("question_english").isJsonNull()) {

                englishQuestionWebView.setVisibility(View.GONE);
                englishQuestionText2.setVisibility(View.GONE);

            } else {

                englishQuestionWebView.setVisibility(View.VISIBLE);
                englishQuestionText2.setVisibility(View.VISIBLE);
                // The question number is only refreshed when an English question exists.
                questionNumberText.setText("Q " + (currentPage + 1) + ". ");

            }

            if (question.get("question_hindi").isJsonNull()) {

                hindiQuestionWebView.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);

            } else {

                hindiQuestionWebView.setVisibility(View.VISIBLE);
                hindiQuestionText2.setVisibility(View.VISIBLE);

            }

            if (question.get("question_media").isJsonNull()) {

                questionImage2.setVisibility(View.GONE);

            } else {

                questionImage2.setVisibility(View.VISIBLE);

                // The media value is a path appended to a fixed storage prefix. Picasso loads it
                // asynchronously into the image view.
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/"+question.get("question_media").getAsString()).into(questionImage2);

            }

            // Latex questions show the WebView rows and hide the TextViews. Plain questions do the
            // reverse in the else branch.
            if (hasLatex){

                englishLayout2.setVisibility(View.VISIBLE);
                hindiLayout2.setVisibility(View.VISIBLE);
                optionAContainer2.setVisibility(View.VISIBLE);
                optionBContainer2.setVisibility(View.VISIBLE);
                optionCContainer2.setVisibility(View.VISIBLE);
                optionDContainer2.setVisibility(View.VISIBLE);
                explanationContainer2.setVisibility(View.VISIBLE);

                englishQuestionText2.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);
                optionAText2.setVisibility(View.GONE);
                optionBText2.setVisibility(View.GONE);
                optionCText2.setVisibility(View.GONE);
                optionDText2.setVisibility(View.GONE);
                explanationText2.setVisibility(View.GONE);

                String styling0,styling0b,styling1,styling2,styling3,styling4;

                if (prefs.getNightMode()){

                    // Field values go into the page as raw HTML, so the markup and TeX they carry
                    // are rendered, not shown as text. The night variants give unmarked options
                    // white text; the day variants give them black.
                    styling0 = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style>" +
                            "<div id='question_english'>"+ CommonUtility.asText(question, "question_english")+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling0b = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style>" +
                            "<div id='question_hindi'>"+ CommonUtility.asText(question, "question_hindi")+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling1 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                            "<div id='option_a'>"+ question.get("option_a").getAsString()+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling2 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                            "<div id='option_b'>"+ question.get("option_b").getAsString()+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling3 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                            "<div id='option_c'>"+ question.get("option_c").getAsString()+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling4 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                            "<div id='option_d'>"+ question.get("option_d").getAsString()+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                }else{

                    styling0= "<style>div{font-size:14px}</style>" +
                            "<div id='question_english'>"+ CommonUtility.asText(question, "question_english") +"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling0b= "<style>div{font-size:14px}</style>" +
                            "<div id='question_hindi'>"+ CommonUtility.asText(question, "question_hindi") +"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling1= "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                            "<div id='option_a'>"+ question.get("option_a").getAsString()+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling2= "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                            "<div id='option_b'>"+ question.get("option_b").getAsString()+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling3= "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                            "<div id='option_c'>"+ question.get("option_c").getAsString()+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling4= "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                            "<div id='option_d'>"+ question.get("option_d").getAsString()+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                }

                // The asset base URL lets the relative MathJax.js script resolve to the copy in
                // the app's assets. The script is async, so it does not block parsing of the
                // question markup.
                englishQuestionWebView.loadDataWithBaseURL("file:///android_asset/",styling0,"text/html", "UTF-8", "");
                hindiQuestionWebView.loadDataWithBaseURL("file:///android_asset/",styling0b,"text/html", "UTF-8", "");
                optionAWebView2.loadDataWithBaseURL("file:///android_asset/",styling1,"text/html", "UTF-8", "");
                optionBWebView2.loadDataWithBaseURL("file:///android_asset/",styling2,"text/html", "UTF-8", "");
                optionCWebView2.loadDataWithBaseURL("file:///android_asset/",styling3,"text/html", "UTF-8", "");
                optionDWebView2.loadDataWithBaseURL("file:///android_asset/",styling4,"text/html", "UTF-8", "");
                explanationWebView2.setVisibility(View.GONE);

                // Each client shows its progress bar when the page starts and hides it on finish
                // or error. setWebViewClient replaces the previous client, so building new clients
                // per page does not stack them.
                englishQuestionWebView.setWebViewClient(new WebViewClient(){

                    public void onLoadResource(WebView view, String url){

                        super.onLoadResource(view,url);

                    }
                    public void onPageFinished(WebView view, String url){

                        super.onPageFinished(view,url);
                        try {

                            englishProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            englishProgress2.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    // This overload is also called for failed subresources, such as the script, so
                    // the bar can hide while the page itself is still loading.
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            englishProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    // Returning false keeps any link followed inside the page in this WebView
                    // instead of handing it to another app.
                    public boolean shouldOverrideUrlLoading(WebView view, String url){

                        return false;

                    }

                });

                // This uses the same progress pattern as the English client, for the Hindi
                // question.
                hindiQuestionWebView.setWebViewClient(new WebViewClient(){

                    public void onLoadResource(WebView view, String url){

                        super.onLoadResource(view,url);

                    }
                    public void onPageFinished(WebView view, String url){

                        super.onPageFinished(view,url);
                        try {

                            hindiProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            hindiProgress2.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            hindiProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public boolean shouldOverrideUrlLoading(WebView view, String url){

                        return false;

                    }

                });

                // This uses the same progress pattern as the English client, for option a.
                optionAWebView2.setWebViewClient(new WebViewClient(){

                    public void onLoadResource(WebView view, String url){

                        super.onLoadResource(view,url);

                    }
                    public void onPageFinished(WebView view, String url){

                        super.onPageFinished(view,url);
                        try {

                            optionAProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            optionAProgress2.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            optionAProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public boolean shouldOverrideUrlLoading(WebView view, String url){

                        return false;

                    }

                });

                // This uses the same progress pattern as the English client, for option b.
                optionBWebView2.setWebViewClient(new WebViewClient(){

                    public void onLoadResource(WebView view, String url){

                        super.onLoadResource(view,url);

                    }
                    public void onPageFinished(WebView view, String url){

                        super.onPageFinished(view,url);
                        try {

                            optionBProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            optionBProgress2.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            optionBProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public boolean shouldOverrideUrlLoading(WebView view, String url){

                        return false;

                    }

                });

                // This uses the same progress pattern as the English client, for option c.
                optionCWebView2.setWebViewClient(new WebViewClient(){

                    public void onLoadResource(WebView view, String url){

                        super.onLoadResource(view,url);

                    }
                    public void onPageFinished(WebView view, String url){

                        super.onPageFinished(view,url);
                        try {

                            optionCProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            optionCProgress2.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            optionCProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public boolean shouldOverrideUrlLoading(WebView view, String url){

                        return false;

                    }

                });

                // This uses the same progress pattern as the English client, and it also applies
                // the theme colour when the page finishes.
                optionDWebView2.setWebViewClient(new WebViewClient(){

                    public void onLoadResource(WebView view, String url){

                        super.onLoadResource(view,url);

                    }
                    public void onPageFinished(WebView view, String url){

                        super.onPageFinished(view,url);
                        try {

                            optionDProgress2.setVisibility(View.GONE);
                            // Only option D's client applies the theme colour, and it sets body
                            // text on all six pages at once. A div carrying the correct,
                            // incorrect, answered or unmarked class has its own colour rule, and
                            // that rule outranks the colour it would inherit from body.
                            if (prefs.getNightMode()) {

                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                            }else {

                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);

                            }

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            optionDProgress2.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            optionDProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public boolean shouldOverrideUrlLoading(WebView view, String url){

                        return false;

                    }

                });

                // This uses the same progress pattern as the English client, for
                // explanationProgress2.
                explanationWebView2.setWebViewClient(new WebViewClient(){

                    public void onLoadResource(WebView view, String url){

                        super.onLoadResource(view,url);

                    }
                    public void onPageFinished(WebView view, String url){

                        super.onPageFinished(view,url);
                        try {

                            explanationProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            explanationProgress2.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            explanationProgress2.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public boolean shouldOverrideUrlLoading(WebView view, String url){

                        return false;

                    }

                });

            }else {

                englishLayout2.setVisibility(View.GONE);
                hindiLayout2.setVisibility(View.GONE);
                optionAContainer2.setVisibility(View.GONE);
                optionBContainer2.setVisibility(View.GONE);
                optionCContainer2.setVisibility(View.GONE);
                optionDContainer2.setVisibility(View.GONE);
                explanationContainer2.setVisibility(View.GONE);

                englishQuestionText2.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                hindiQuestionText2.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionAText2.setVisibility(View.VISIBLE);
                optionBText2.setVisibility(View.VISIBLE);
                optionCText2.setVisibility(View.VISIBLE);
                optionDText2.setVisibility(View.VISIBLE);
                explanationText2.setVisibility(View.VISIBLE);

                // Html.fromHtml renders basic tags only, and any TeX in the field is shown as
                // written. A null question language is not read; a JSON null option throws here.
                if (!question.get("question_english").isJsonNull())
                    englishQuestionText2.setText(Html.fromHtml(question.get("question_english").getAsString()));
                if (!question.get("question_hindi").isJsonNull())
                    hindiQuestionText2.setText(Html.fromHtml(question.get("question_hindi")
                            .getAsString()));
                optionAText2.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBText2.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCText2.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDText2.setText(Html.fromHtml(question.get("option_d").getAsString()));

                // Plain-text options start in the neutral colour. A stored choice turns white
                // further down.
                optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                explanationText2.setVisibility(View.GONE);
            }

            // Labels, fonts and backgrounds are reset on every page because the same views still
            // carry the previous question's highlight.
            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));

            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

            optionAText2.setTypeface(SplashActivity.tf_openSans_light);
            optionBText2.setTypeface(SplashActivity.tf_openSans_light);
            optionCText2.setTypeface(SplashActivity.tf_openSans_light);
            optionDText2.setTypeface(SplashActivity.tf_openSans_light);

            // All four rows start with the neutral background. A stored choice replaces one of
            // them below.
            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // option_e must exist before the listeners below read it with getAsString. "e" is the
            // no-answer value. The object is the entry held in questions, so this default stays
            // for later visits.
            if (!question.has("option_e")){

                question.addProperty("option_e","e");

            }else{

                // This restores a choice made on an earlier visit, because taps write option_e
                // into the shared question object. The switch matches lowercase "a" to "d" only.
                // "e" or any other value leaves all four rows in the neutral state set just above.
                switch(question.get("option_e").getAsString()){

                    case "a":

                        optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));

                        if (hasLatex){

                            // 0 is fully transparent, so the gradient set on the row shows
                            // through.
                            optionAWebView2.setBackgroundColor(0);
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                            // The option pages were only queued for loading a few lines up, so
                            // adding the class waits 200 ms. That gives the page time to build its
                            // option div.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);

                                }
                            },200);

                        }else {

                            optionAText2.setTextColor(getResources().getColor(R.color.white));
                            optionAText2.setTypeface(SplashActivity.tf_openSans_bold);

                        }

                        // true is passed because this option is the stored choice.
                        this.resetOptionsTitles(optionALabel,true);

                        break;

                    case "b":

                        optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));

                        if (hasLatex){

                            optionBWebView2.setBackgroundColor(0);
                            optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                            // This is deferred 200 ms for the same reason as option a.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);

                                }
                            },200);

                        }else {

                            optionBText2.setTextColor(getResources().getColor(R.color.white));
                            optionBText2.setTypeface(SplashActivity.tf_openSans_bold);

                        }

                        this.resetOptionsTitles(optionBLabel,true);

                        break;

                    case "c":

                        optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));

                        if (hasLatex){

                            optionCWebView2.setBackgroundColor(0);
                            optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                            // This is deferred 200 ms for the same reason as option a.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);

                                }
                            },200);

                        }else {

                            optionCText2.setTextColor(getResources().getColor(R.color.white));
                            optionCText2.setTypeface(SplashActivity.tf_openSans_bold);

                        }

                        this.resetOptionsTitles(optionCLabel,true);

                        break;

                    case "d":

                        optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));

                        if (hasLatex){

                            optionDWebView2.setBackgroundColor(0);
                            optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                            // This is deferred 200 ms for the same reason as option a.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);

                                }
                            },200);

                        }else {

                            optionDText2.setTextColor(getResources().getColor(R.color.white));
                            optionDText2.setTypeface(SplashActivity.tf_openSans_bold);

                        }

                        this.resetOptionsTitles(optionDLabel,true);

                        break;

                }
            }

            // The listeners below capture this copy, fixed for the page being built.
            final boolean latex=hasLatex;

            // Tapping a row selects that option. If that option is already stored in option_e, the
            // tap clears it back to "e". Every tap also sets marklater to "0", and on paper type 6
            // it copies the choice into user_answer. The listener is replaced on every page, so it
            // always writes to the question of the page being shown.
            optionALayout2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View p1){

                    try{

                        optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

                        // This check ignores case, unlike the switch that restores the choice.
                        if(!question.get("option_e").getAsString().equalsIgnoreCase("a")){

                            optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

                            // This writes into the object held by questions, so the choice
                            // survives leaving and coming back to this page.
                            question.addProperty("option_e","a");
                            if (paperType==6) {

                                question.addProperty("user_answer","a");

                            }

                            if (latex){

                                // 0 is fully transparent, so the gradient behind the row shows
                                // through the WebView.
                                optionAWebView2.setBackgroundColor(0);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                // The chosen div gets correct and the other three get unmarked.
                                // Their weight and colour then come from the stylesheet built for
                                // this page.
                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);

                                optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);

                            }else{

                                optionAText2.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText2.setTextColor(getResources().getColor(R.color.white));
                                optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                            }

                            resetOptionsTitles(optionALabel,true);

                        }else{

                            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            // After clearing, the text styling of a latex option is left to the
                            // unmarked class. Only plain-text options are restyled below.
                            optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);

                            question.addProperty("option_e","e");
                            if (paperType==6) {

                                question.addProperty("user_answer","e");

                            }

                            if (!latex) {

                                optionAText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText2.setTextColor(getResources().getColor(R.color.textColor));

                            }

                            // false is passed when the option is cleared, true when it becomes
                            // selected.
                            resetOptionsTitles(optionALabel,false);

                        }

                        // Any tap, whether it selects or clears, resets marklater to "0".
                        question.addProperty("marklater","0");

                    }catch (Exception e){

                        e.printStackTrace();

                    }

                }
            });

            // This is the same toggle as row A, for option b.
            optionBLayout2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View p1){

                    try{

                        optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

                        if(!question.get("option_e").getAsString().equalsIgnoreCase("b")){

                            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

                            question.addProperty("option_e","b");
                            if (paperType==6) {

                                question.addProperty("user_answer","b");

                            }

                            if (latex){

                                optionBWebView2.setBackgroundColor(0);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);

                            }else{

                                optionAText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText2.setTypeface(SplashActivity.tf_openSans_bold);
                                optionCText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText2.setTextColor(getResources().getColor(R.color.white));
                                optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                            }

                            resetOptionsTitles(optionBLabel,true);

                        }else{

                            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);

                            question.addProperty("option_e","e");
                            if (paperType==6) {

                                question.addProperty("user_answer","e");

                            }

                            if (!latex) {

                                optionBText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText2.setTextColor(getResources().getColor(R.color.textColor));

                            }

                            resetOptionsTitles(optionBLabel,false);

                        }

                        question.addProperty("marklater","0");

                    }catch (Exception e){

                        e.printStackTrace();

                    }

                }
            });

            // This is the same toggle as row A, for option c.
            optionCLayout2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View p1){

                    try{

                        optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

                            if (!question.get("option_e").getAsString().equalsIgnoreCase("c")){

                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

                                question.addProperty("option_e","c");
                                if (paperType==6) {

                                    question.addProperty("user_answer","c");

                                }

                                if (latex){

                                    optionCWebView2.setBackgroundColor(0);
                                    optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);

                                }else{

                                    optionAText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText2.setTextColor(getResources().getColor(R.color.white));
                                    optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                                }

                                resetOptionsTitles(optionCLabel,true);

                            }else{

                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);

                                question.addProperty("option_e","e");
                                if (paperType==6) {

                                    question.addProperty("user_answer","e");

                                }

                                if (!latex) {

                                    optionCText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText2.setTextColor(getResources().getColor(R.color.textColor));

                                }

                                resetOptionsTitles(optionCLabel,false);

                            }

                            question.addProperty("marklater","0");

                    }catch (Exception e){

                        e.printStackTrace();

                    }

                }
            });

            // This is the same toggle as row A, for option d.
            optionDLayout2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View p1){

                    try{

                        optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

                            if (!question.get("option_e").getAsString().equalsIgnoreCase("d")){

                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));

                                question.addProperty("option_e","d");
                                if (paperType==6) {

                                    question.addProperty("user_answer","d");

                                }

                                if (latex){

                                    optionDWebView2.setBackgroundColor(0);
                                    optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);

                                }else{

                                    optionAText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText2.setTextColor(getResources().getColor(R.color.white));

                                }

                                resetOptionsTitles(optionDLabel,true);

                            }else{

                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);

                                question.addProperty("option_e","e");
                                if (paperType==6) {

                                    question.addProperty("user_answer","e");

                                }

                                if (!latex) {

                                    optionDText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                                }

                                resetOptionsTitles(optionDLabel,false);

                            }

                            question.addProperty("marklater","0");

                    }catch (Exception e){

                        e.printStackTrace();

                    }

                }
            });

            // A tap on the rendered option lands on the WebView, not on its row, so the row's
            // toggle is repeated here. It fires on ACTION_UP, which ends every gesture, including
            // a drag that lifts over the view. Returning false leaves the event to the WebView so
            // it can still scroll. The latex rows are GONE when hasLatex is false, so this handler
            // only acts on latex questions.
            optionAWebView2.setOnTouchListener((view, motionEvent) -> {

                if (motionEvent.getAction()==MotionEvent.ACTION_UP){

                    try{

                        optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

                            if(!question.get("option_e").getAsString().equalsIgnoreCase("a")){

                                optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

                                question.addProperty("option_e","a");
                                if (paperType==6) {

                                    question.addProperty("user_answer","a");

                                }

                                if (latex){

                                    optionAWebView2.setBackgroundColor(0);
                                    optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);

                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);

                                }else{

                                    optionAText2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText2.setTextColor(getResources().getColor(R.color.white));
                                    optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                                }

                                resetOptionsTitles(optionALabel,true);

                            }else{

                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);

                                question.addProperty("option_e","e");
                                if (paperType==6) {

                                    question.addProperty("user_answer","e");

                                }

                                if (!latex) {

                                    optionAText2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText2.setTextColor(getResources().getColor(R.color.textColor));

                                }

                                resetOptionsTitles(optionALabel,false);

                            }

                            question.addProperty("marklater","0");

                    }catch (Exception e){

                        e.printStackTrace();

                    }

                }

                return false;

            });

            // This is the same as option A's touch handler, for option b.
            optionBWebView2.setOnTouchListener((view, motionEvent) -> {

                if (motionEvent.getAction()==MotionEvent.ACTION_UP){

                    try{

                        optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

                        if(!question.get("option_e").getAsString().equalsIgnoreCase("b")){

                            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

                            question.addProperty("option_e","b");
                            if (paperType==6) {

                                question.addProperty("user_answer","b");

                            }

                            if (latex){

                                optionBWebView2.setBackgroundColor(0);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);

                            }else{

                                optionAText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText2.setTypeface(SplashActivity.tf_openSans_bold);
                                optionCText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText2.setTextColor(getResources().getColor(R.color.white));
                                optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                            }

                            resetOptionsTitles(optionBLabel,true);

                        }else{

                            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);

                            question.addProperty("option_e","e");
                            if (paperType==6) {

                                question.addProperty("user_answer","e");

                            }

                            if (!latex) {

                                optionBText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText2.setTextColor(getResources().getColor(R.color.textColor));

                            }

                            resetOptionsTitles(optionBLabel,false);

                        }

                        question.addProperty("marklater","0");

                    }catch (Exception e){

                        e.printStackTrace();

                    }

                }

                return false;

            });

            // This is the same as option A's touch handler, for option c.
            optionCWebView2.setOnTouchListener((view, motionEvent) -> {

                if (motionEvent.getAction()==MotionEvent.ACTION_UP){

                    try{

                        optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

                        if (!question.get("option_e").getAsString().equalsIgnoreCase("c")){

                            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

                            question.addProperty("option_e","c");
                            if (paperType==6) {

                                question.addProperty("user_answer","c");

                            }

                            if (latex){

                                optionCWebView2.setBackgroundColor(0);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);

                            }else{

                                optionAText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText2.setTypeface(SplashActivity.tf_openSans_bold);
                                optionDText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionCText2.setTextColor(getResources().getColor(R.color.white));
                                optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                            }

                            resetOptionsTitles(optionCLabel,true);

                        }else{

                            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);

                            question.addProperty("option_e","e");
                            if (paperType==6) {

                                question.addProperty("user_answer","e");

                            }

                            if (!latex) {

                                optionCText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText2.setTextColor(getResources().getColor(R.color.textColor));

                            }

                            resetOptionsTitles(optionCLabel,false);

                        }

                        question.addProperty("marklater","0");

                    }catch (Exception e){

                        e.printStackTrace();

                    }

                }

                return false;

            });

            // This is the same as option A's touch handler, for option d.
            optionDWebView2.setOnTouchListener((view, motionEvent) -> {

                if (motionEvent.getAction()==MotionEvent.ACTION_UP){

                    try{

                        optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

                        if (!question.get("option_e").getAsString().equalsIgnoreCase("d")){

                            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));

                            question.addProperty("option_e","d");
                            if (paperType==6) {

                                question.addProperty("user_answer","d");

                            }

                            if (latex){

                                optionDWebView2.setBackgroundColor(0);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);

                            }else{

                                optionAText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText2.setTypeface(SplashActivity.tf_openSans_bold);
                                optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText2.setTextColor(getResources().getColor(R.color.white));

                            }

                            resetOptionsTitles(optionDLabel,true);

                        }else{

                            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);

                            question.addProperty("option_e","e");
                            if (paperType==6) {

                                question.addProperty("user_answer","e");

                            }

                            if (!latex) {

                                optionDText2.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                            }

                            resetOptionsTitles(optionDLabel,false);

                        }

                        question.addProperty("marklater","0");

                    }catch (Exception e){

                        e.printStackTrace();

                    }

                }

                return false;

            });

            // This is reached only when nothing above threw.
            navigationLayout.setVisibility(View.GONE);

        }catch (Exception e){

            // Any failure above, such as a missing key or a JSON null read as a string, ends the
            // setup at that point. Only a stack trace is left.
            e.printStackTrace();

        }

    }


    /**
     * Shows question num_question of questions in this screen's views. It scrolls to the top and
     * picks either the LaTeX WebViews or the plain TextViews from has_latex. It then restores the
     * saved choice from option_e and binds the option handlers. Any exception, such as an index
     * outside questions, is printed and ends the render at that point. Views set before the
     * failure keep their new state; the rest keep the previous question's state.
     */
    private void setQuestionPaper3(int num_question) {
        try {
            scrollView.scrollTo(0, 0);
            JsonObject question = questions.get(num_question).getAsJsonObject();
            // A missing has_latex key counts as false and selects the plain TextView path.
            boolean has_latex = question.has("has_latex") && question.get("has_latex").getAsBoolean();
            doubtButton3.setVisibility(View.GONE);
            // The bookmark control appears only for paperType 6. The label goes INVISIBLE, not
            // GONE, so it keeps its place in the layout.
            if (paperType == 6) {
                bookmarkButton.setVisibility(View.VISIBLE);
                answerLaterButton.setVisibility(View.INVISIBLE);
                // "y" in any case shows the bookmarked text and solid icon; every other value
                // shows the outline icon. A missing bookmarked key throws here and ends the
                // render.
                if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                    bookmarkButton.setText("Question Bookmarked");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                } else {
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                }
                bookmarkButton.setCompoundDrawablePadding(5);
            }

            // JsonObject.get returns Java null for an absent key. So question_english,
            // question_hindi and question_media must be present, though a JSON null value is
            // allowed. Without them the call throws, and the outer catch abandons the rest of the
            // render, option handlers included.
            if (question.get("question_english").isJsonNull()) {
                englishQuestionWeb3.setVisibility(View.GONE);
                questionEnglishText3.setVisibility(View.GONE);
            } else {
                englishQuestionWeb3.setVisibility(View.VISIBLE);
                questionEnglishText3.setVisibility(View.VISIBLE);
                // Numbering is 1-based: index 0 shows "Q 1. ".
                String questionNo = "Q " + (num_question + 1) + ". ";
                questionNumberLabel3.setText(questionNo);
            }
            if (question.get("question_hindi").isJsonNull()) {
                hindiQuestionWeb3.setVisibility(View.GONE);
                questionHindiText3.setVisibility(View.GONE);
            } else {
                hindiQuestionWeb3.setVisibility(View.VISIBLE);
                questionHindiText3.setVisibility(View.VISIBLE);
            }
            if (question.get("question_media").isJsonNull()) {
                questionImage3.setVisibility(View.GONE);
            } else {
                questionImage3.setVisibility(View.VISIBLE);
                // The media value is a path appended to a fixed Cloud Storage bucket URL. Picasso
                // fetches it asynchronously into the ImageView, which is reused from question to
                // question.
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + question.get("question_media").getAsString()).into(questionImage3);
            }

            // This runs after the null checks above, so its visibility settings override theirs.
            // With LaTeX the question TextViews always end up hidden; without it they end up
            // shown unless their text is null.
            if (has_latex) {
                englishLayout3.setVisibility(View.VISIBLE);
                hindiLayout3.setVisibility(View.VISIBLE);
                optionAContainer3.setVisibility(View.VISIBLE);
                optionBContainer3.setVisibility(View.VISIBLE);
                optionCContainer3.setVisibility(View.VISIBLE);
                optionDContainer3.setVisibility(View.VISIBLE);
                explanationLayout3.setVisibility(View.VISIBLE);

                questionEnglishText3.setVisibility(View.GONE);
                questionHindiText3.setVisibility(View.GONE);
                optionAText3.setVisibility(View.GONE);
                optionBText3.setVisibility(View.GONE);
                optionCText3.setVisibility(View.GONE);
                optionDText3.setVisibility(View.GONE);
                explanationText3.setVisibility(View.GONE);
                // From here to the end of this branch, englishQuestionText and hindiQuestionText
                // name local HTML strings; the TextViews hidden just above are questionEnglishText3
                // and questionHindiText3.
                String englishQuestionText, hindiQuestionText, option_a, option_b, option_c, option_d;

                if(prefs.getNightMode()){
                    // Night markup: .correct text is white. The MathJax script src is relative, so
                    // it resolves against the base URL passed to loadDataWithBaseURL. The script
                    // is marked async, so the div is parsed and shown without waiting for the
                    // script to load.
                    englishQuestionText = "<style>" +
                            "div{font-size:14px}" +
                            ".correct{font-weight:normal}" +
                            ".correct{color:white}" +
                            "</style>" +
                            "<div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    hindiQuestionText = "<style>" +
                            "div{font-size:14px}" +
                            ".correct{font-weight:bold}" +
                            ".correct{color:white}" +
                            "</style>" +
                            "<div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    // Each option div has id option_a to option_d. The click and touch handlers
                    // look it up by that id with getElementById. The ids and the class names
                    // correct, incorrect, answered and unmarked must therefore match across all
                    // four options, in both the night and the day variants.
                    option_a = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_a'>" + question.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_b = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_b'>" + question.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_c = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_c'>" + question.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_d = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_d'>" + question.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }else {
                    englishQuestionText = "<style>" +
                            "div{font-size:14px}" +
                            "</style>" +
                            "<div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    hindiQuestionText = "<style>" +
                            "div{font-size:14px}" +
                            "</style>" +
                            "<div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    // Day markup differs from night only in .unmarked being black instead of
                    // white. The handlers only ever call classList.add and never remove a class,
                    // so after several taps a div can carry both .correct and .unmarked. Both
                    // selectors have equal specificity, so the rule declared later, .unmarked,
                    // sets the weight and colour.
                    option_a = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_a'>" + question.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_b = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_b'>" + question.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_c = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_c'>" + question.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_d = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_d'>" + question.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }

                // The asset base URL lets the relative MathJax.js src load from the app's bundled
                // assets. These calls return at once and each page is built later. That is why the
                // saved-answer highlight further down is posted with a delay rather than run
                // straight away.
                englishQuestionWeb3.loadDataWithBaseURL("file:///android_asset/", englishQuestionText, "text/html", "UTF-8", "");
                hindiQuestionWeb3.loadDataWithBaseURL("file:///android_asset/", hindiQuestionText, "text/html", "UTF-8", "");
                optionAWeb3.loadDataWithBaseURL("file:///android_asset/", option_a, "text/html", "UTF-8", "");
                optionBWeb3.loadDataWithBaseURL("file:///android_asset/", option_b, "text/html", "UTF-8", "");
                optionCWeb3.loadDataWithBaseURL("file:///android_asset/", option_c, "text/html", "UTF-8", "");
                optionDWeb3.loadDataWithBaseURL("file:///android_asset/", option_d, "text/html", "UTF-8", "");
                // In the LaTeX branch the explanation container is shown, but its WebView is
                // hidden and no explanation page is loaded into it.
                explanationWeb3.setVisibility(View.GONE);

                // Each LaTeX view gets its own client, so its own progress bar shows while its
                // page loads and hides on finish or on error. Returning false from
                // shouldOverrideUrlLoading lets the WebView follow any link itself. The option and
                // explanation clients below follow the same pattern with their own progress bars.
                englishQuestionWeb3.setWebViewClient(new WebViewClient() {
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            englishProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            englishProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            englishProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                hindiQuestionWeb3.setWebViewClient(new WebViewClient() {
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            hindiProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            hindiProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            hindiProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                optionAWeb3.setWebViewClient(new WebViewClient() {
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress3.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionAProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                optionBWeb3.setWebViewClient(new WebViewClient() {
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                optionCWeb3.setWebViewClient(new WebViewClient() {
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                optionDWeb3.setWebViewClient(new WebViewClient() {
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress3.setVisibility(View.GONE);
                            // When option D's page finishes, body text colour is set on all six
                            // LaTeX views: white in night mode, black otherwise. The other five
                            // views may finish before or after D, and each script runs on whatever
                            // page that view holds at that moment. The result callback is null, so
                            // nothing waits for these scripts.
                            if (prefs.getNightMode()) {
                                englishQuestionWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                englishQuestionWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                explanationWeb3.setWebViewClient(new WebViewClient() {
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            explanationProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // Plain path: all LaTeX containers are hidden, and the markup is rendered into
                // TextViews through Html.fromHtml. Option text colour is returned to textColor
                // before any saved choice is restored.
                englishLayout3.setVisibility(View.GONE);
                hindiLayout3.setVisibility(View.GONE);
                optionAContainer3.setVisibility(View.GONE);
                optionBContainer3.setVisibility(View.GONE);
                optionCContainer3.setVisibility(View.GONE);
                optionDContainer3.setVisibility(View.GONE);
                explanationLayout3.setVisibility(View.GONE);
                questionEnglishText3.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText3.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionAText3.setVisibility(View.VISIBLE);
                optionBText3.setVisibility(View.VISIBLE);
                optionCText3.setVisibility(View.VISIBLE);
                optionDText3.setVisibility(View.VISIBLE);
                explanationText3.setVisibility(View.VISIBLE);

                // option_a to option_d must be strings on this path, and a question language is
                // read only when it is not null. A JSON null makes getAsString throw, and the
                // outer catch ends the render.
                if (!question.get("question_english").isJsonNull())
                    questionEnglishText3.setText(Html.fromHtml(question.get("question_english").getAsString()));
                if (!question.get("question_hindi").isJsonNull())
                    questionHindiText3.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionAText3.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBText3.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCText3.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDText3.setText(Html.fromHtml(question.get("option_d").getAsString()));
                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                optionDText3.setTextColor(getResources().getColor(R.color.textColor));
                explanationText3.setVisibility(View.GONE);
            }

            // Every title, font and button background is reset to the unselected look before the
            // saved choice is restored. These views are shared by every question shown here, so
            // without the reset the previous question's highlight would remain. Unselected buttons
            // use bookmark_text_color; the selected one uses the blue gradient drawable.
            optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionAText3.setTypeface(SplashActivity.tf_openSans_light);
            optionBText3.setTypeface(SplashActivity.tf_openSans_light);
            optionCText3.setTypeface(SplashActivity.tf_openSans_light);
            optionDText3.setTypeface(SplashActivity.tf_openSans_light);
            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // JsonArray.get returns the stored element, so question is the object held in
            // questions. option_e and the other properties written here and in the handlers
            // therefore stay with the test data across renders. option_e holds "a" to "d" for a
            // chosen option and "e" for none. A question without the key gets "e" the first time
            // it is shown.
            if (!question.has("option_e")) {
                question.addProperty("option_e", "e");
            } else {
                String userAnswer = question.get("option_e").getAsString();
                // This match is exact and case-sensitive, while the handlers compare ignoring
                // case. "e", or any other value, matches no case and leaves all four options
                // unselected.
                switch (userAnswer) {
                    case "a": {
                        optionAButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (has_latex) {
                            optionAWeb3.setBackgroundColor(Color.TRANSPARENT);
                            optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // The option page was only just handed to loadDataWithBaseURL and may
                            // not be parsed yet, so the class is added 200 ms later on the main
                            // thread. If the div still does not exist then, getElementById returns
                            // null and the script fails inside the page. In that case only the
                            // button background shows the choice.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText3.setTextColor(getResources().getColor(R.color.white));
                            optionAText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // resetOptionsTitles receives true when an option becomes selected and
                        // false when one is cleared, the same convention the handlers use.
                        resetOptionsTitles(optionATitle3, true);
                    }
                    break;
                    case "b": {
                        optionBButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (has_latex) {
                            optionBWeb3.setBackgroundColor(Color.TRANSPARENT);
                            optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBText3.setTextColor(getResources().getColor(R.color.white));
                            optionBText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitle3, true);
                    }
                    break;
                    case "c": {
                        optionCButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (has_latex) {
                            optionCWeb3.setBackgroundColor(Color.TRANSPARENT);
                            optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText3.setTextColor(getResources().getColor(R.color.white));
                            optionCText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitle3, true);
                    }
                    break;
                    case "d": {
                        optionDButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (has_latex) {
                            optionDWeb3.setBackgroundColor(Color.TRANSPARENT);
                            optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText3.setTextColor(getResources().getColor(R.color.white));
                            optionDText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitle3, true);
                    }
                    break;
                }
            }

            // Tapping an option selects it and sets the other buttons to the unselected
            // background. Tapping the option that is already selected clears it back to "e". The
            // same logic is repeated for each of the four buttons and in the four WebView touch
            // listeners below, so a change to one must be made in all eight places.
            optionAButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        // The comparison ignores case, so a stored "A" also counts as already
                        // selected and the tap clears it.
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                            optionAButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "a");
                            // For paperType 6 the choice is also mirrored into user_answer, with
                            // "e" written when it is cleared.
                            if (paperType == 6) {
                                question.addProperty("user_answer", "a");
                            }
                            if (has_latex) {
                                optionAWeb3.setBackgroundColor(Color.TRANSPARENT);
                                optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText3.setTextColor(getResources().getColor(R.color.white));
                                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle3, true);
                        } else {
                            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            // Clearing adds unmarked only to the tapped option's div; the other
                            // three divs keep whatever classes they already have.
                            optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle3, false);
                        }
                        // Every tap, whether it selects or clears, resets marklater to "0".
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionBButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            optionBButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "b");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "b");
                            }
                            if (has_latex) {
                                optionBWeb3.setBackgroundColor(Color.TRANSPARENT);
                                optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText3.setTypeface(SplashActivity.tf_openSans_bold);
                                optionCText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText3.setTextColor(getResources().getColor(R.color.white));
                                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle3, true);
                        } else {
                            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionBText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle3, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionCButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "c");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "c");
                            }
                            if (has_latex) {
                                optionCWeb3.setBackgroundColor(Color.TRANSPARENT);
                                optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText3.setTypeface(SplashActivity.tf_openSans_bold);
                                optionDText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionCText3.setTextColor(getResources().getColor(R.color.white));
                                optionDText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle3, true);
                        } else {
                            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionCText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle3, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            optionDButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            question.addProperty("option_e", "d");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "d");
                            }
                            if (has_latex) {
                                optionDWeb3.setBackgroundColor(Color.TRANSPARENT);
                                optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                            } else {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText3.setTypeface(SplashActivity.tf_openSans_bold);
                                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText3.setTextColor(getResources().getColor(R.color.white));
                            }
                            resetOptionsTitles(optionDTitle3, true);
                        } else {
                            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionDText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionDTitle3, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A WebView consumes its own touches, so tapping the LaTeX view does not fire the
            // option button's click listener. This listener repeats the button logic instead. It
            // acts on ACTION_UP, which also ends a scroll or drag that started over the view. It
            // returns false so the WebView still receives and handles the whole gesture.
            optionAWeb3.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Action will take after touch is remove from the screen.
                    try {
                        optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);

                        if (!question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                            optionAButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "a");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "a");
                            }
                            if (has_latex) {
                                optionAWeb3.setBackgroundColor(Color.TRANSPARENT);
                                optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText3.setTextColor(getResources().getColor(R.color.white));
                                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle3, true);
                        } else {
                            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle3, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            optionBWeb3.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Action will take after touch is remove from the screen.
                    try {
                        optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "b");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "b");
                            }
                            if (has_latex) {
                                optionBWeb3.setBackgroundColor(Color.TRANSPARENT);
                                optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText3.setTypeface(SplashActivity.tf_openSans_bold);
                                optionCText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText3.setTextColor(getResources().getColor(R.color.white));
                                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle3, true);
                        } else {
                            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionBText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle3, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            optionCWeb3.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Action will take after touch is remove from the screen.
                    try {
                        optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "c");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "c");
                            }
                            if (has_latex) {
                                optionCWeb3.setBackgroundColor(Color.TRANSPARENT);
                                optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText3.setTypeface(SplashActivity.tf_openSans_bold);
                                optionDText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionCText3.setTextColor(getResources().getColor(R.color.white));
                                optionDText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle3, true);
                        } else {
                            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionCText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle3, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            optionDWeb3.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Action will take after touch is remove from the screen.
                    try {
                        optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            question.addProperty("option_e", "d");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "d");
                            }
                            if (has_latex) {
                                optionDWeb3.setBackgroundColor(Color.TRANSPARENT);
                                optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                            } else {
                                optionAText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText3.setTypeface(SplashActivity.tf_openSans_bold);
                                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                                optionDText3.setTextColor(getResources().getColor(R.color.white));
                            }
                            resetOptionsTitles(optionDTitle3, true);
                        } else {
                            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionDText3.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText3.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionDTitle3, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            // Answer_layout
            answerLayout3.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a newly received test. It saves the test to prefs and the database, reschedules the
     * alarm, starts the countdown and renders the first three questions. Any failure is printed
     * and skips every step after it.
     */
    private void setTestPage(JsonObject test) {
        try {

            // Save test data to database
            prefs.setPrefsTestData(test.toString());
            // paperType 4 keys the running test by ondemand_test_id and stores type 4. Every other
            // type uses student_test_id and stores type 1. Either key must be present, or the call
            // throws before anything else is saved.
            if (paperType == 4) {
                prefs.setPrefsTestOn(test.get("ondemand_test_id").getAsString());
                prefs.setPrefsTestType(4);
            } else {
                prefs.setPrefsTestOn(test.get("student_test_id").getAsString());
                prefs.setPrefsTestType(1);
            }
            // Login and submit times both start equal to the same current time.
            prefs.setPrefsTestLogin(System.currentTimeMillis());
            prefs.setPrefsTestSubmit(System.currentTimeMillis());

            testData = test;
            // Each single quote is doubled, so "it's" becomes "it''s", the form a quoted SQL
            // string literal needs. The returned row id is stored as the current test paper.
            long test_id = db.saveTestData(test.toString().replaceAll("'", "''"));
            prefs.setPrefsTestPaper(test_id);
            prefs.setPrefsTestData(test.toString());
            prefs.setPrefsLastQuestion(0);
            Intent intent = new Intent(TestActivity.this, AlarmReceiver.class);
            // FLAG_NO_CREATE returns an existing matching PendingIntent, or null, and never
            // creates a new one. Matching uses the request code together with the intent's target.
            // So only a broadcast set up with 5505 and AlarmReceiver is found here.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(TestActivity.this, 5505, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                // An earlier alarm that is still pending is closed before triggerAlarmManager
                // schedules a new one.
                TestActivity.closeService(TestActivity.this);
            }
            triggerAlarmManager();
            // test_length is a whole number of minutes held as a string. For example, "180" gives
            // 180 × 60,000 = 10,800,000 ms, with a tick every 1,000 ms. A non-numeric value throws
            // NumberFormatException before questions is assigned, so nothing is rendered.
            countDown = new CountDown(TimeUnit.MINUTES.toMillis(Long.parseLong(test.get("test").getAsJsonObject().get("test_length").getAsString())), TimeUnit.SECONDS.toMillis(1));

            countDown.start();

            // questions must be assigned before the render calls, because they read it.
            questions = test.get("questions").getAsJsonArray();
            // Indexes 0, 1 and 2 go to three separate renderers. With fewer than three questions,
            // setQuestionPaper3 catches the out-of-range index itself. The two earlier calls have
            // already run by then.
            setQuestionPaper(0);
            setQuestionPaper2(1);
            setQuestionPaper3(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders the question at position into the same set of views every time. That is why almost
     * every view's visibility, colour, typeface and background is set again on each call: anything
     * left out keeps the look of the previous question. If a key is missing, or getAsString is
     * called on a JSON null, an exception is thrown. The catch at the end then skips the rest of
     * the method, so the screen can be left half updated.
     */
    private void setTestReviewPaper(int position) {
        try {
            // The scroll view is shared by all questions, so jump back to the top before the new
            // content goes in.
            scrollView.scrollTo(0,0);
            JsonObject object=questions.get(position).getAsJsonObject();
            boolean hasLatex  =false;
            // A missing has_latex counts as false, which means plain TextView rendering.
            if(object.has("has_latex") && object.get("has_latex").getAsBoolean())hasLatex=true;
            askDoubtButton.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            answerLaterButton.setVisibility(View.VISIBLE);
            // Any value other than "y" (case ignored) counts as not bookmarked.
            if(questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")){
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white,0,0,0);
            }else{
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white,0,0,0);
            }
            // This padding is in pixels, not dp.
            bookmarkButton.setCompoundDrawablePadding(5);
            if(questions.get(position).getAsJsonObject().get("question_english").isJsonNull()){
                questionEnglishWebView.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.GONE);
            }else{
                questionEnglishWebView.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.VISIBLE);
                // The question number label is set only when English text exists. Otherwise it
                // keeps the number from the last question that had English text.
                questionNumberText2.setText("Q " + (position + 1) + ". ");
            }

            if(questions.get(position).getAsJsonObject().get("question_hindi").isJsonNull()){
                questionHindiWebView.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
            }else{
                questionHindiWebView.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
            }

            if(object.get("question_media").isJsonNull()){
                headerImage.setVisibility(View.GONE);
            }else{
                headerImage.setVisibility(View.VISIBLE);
                // The media field holds a path relative to this storage bucket, not a full URL.
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/"+object.get("question_media").getAsString()).into(headerImage);
            }

            // Questions marked as LaTeX are shown in WebViews so MathJax can typeset them, and the
            // plain TextViews are hidden. The else branch does the reverse. Both branches set
            // every one of these views, because the last question may have used the other mode.
            if(hasLatex){
                englishLayout.setVisibility(View.VISIBLE);
                hindiLayout.setVisibility(View.VISIBLE);
                optionAContainer.setVisibility(View.VISIBLE);
                optionBContainer.setVisibility(View.VISIBLE);
                optionCContainer.setVisibility(View.VISIBLE);
                optionDContainer.setVisibility(View.VISIBLE);
                explanationLayout.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
                optionATextView.setVisibility(View.GONE);
                optionBTextView.setVisibility(View.GONE);
                optionCTextView.setVisibility(View.GONE);
                optionDTextView.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);

                String question_english = null;
                String question_hindi = null;
                String option_a = null;
                String option_b = null;
                String option_c = null;
                String option_d = null;
                if(prefs.getNightMode()){
                    // In night mode the option HTML includes class styles in white. The
                    // selector-less {color:white} rule has no effect, which is why body colour is
                    // set again by script once option D finishes loading.
                    question_english="<style>div{font-size:14px}" +
                            ".correct{font-weight:normal}" +
                            "{color:white}" +
                            "</style>" +
                            "<div id='question_english'>"+CommonUtility.asText(object, "question_english")+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;
                    question_hindi="<style>div{font-size:14px}" +
                            ".correct{font-weight:bold}" +
                            "{color:white}" +
                            "</style>" +
                            "<div id='question_hindi'>"+CommonUtility.asText(object, "question_hindi")+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;
                    // The correct, incorrect, answered and unmarked classes are not in the HTML
                    // the server sends. The answer-highlighting scripts further down add them to
                    // the option div by id. So the div ids written here must match the ids those
                    // scripts look up ('option_a' to 'option_d').
                    option_a="<style>div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_a'>"+object.get("option_a").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;

                    option_b="<style>div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_b'>"+object.get("option_b").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;

                    option_c="<style>div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_c'>"+object.get("option_c").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;

                    option_d="<style>div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_d'>"+object.get("option_d").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;

                }else{
                    question_english="<style>div{font-size:14px}" +
                            "</style>" +
                            "<div id='question_english'>"+CommonUtility.asText(object, "question_english")+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;
                    question_hindi="<style>div{font-size:14px}" +
                            "</style>" +
                            "<div id='question_hindi'>"+CommonUtility.asText(object, "question_hindi")+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;
                    // Day mode differs from night mode only in the unmarked colour (black, not
                    // white). Highlighted options keep white text on a coloured background in both
                    // modes.
                    option_a="<style>div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_a'>"+object.get("option_a").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;

                    option_b="<style>div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_b'>"+object.get("option_b").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;

                    option_c="<style>div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_c'>"+object.get("option_c").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;

                    option_d="<style>div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_d'>"+object.get("option_d").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;
                }
                // The asset base URL makes the relative script src 'MathJax.js?config=default'
                // load from the app's assets folder. With a different base URL MathJax would not
                // load and the LaTeX would show as raw source.
                questionEnglishWebView.loadDataWithBaseURL("file:///android_asset/", question_english, "text/html", "UTF-8", "");
                questionHindiWebView.loadDataWithBaseURL("file:///android_asset/", question_hindi, "text/html", "UTF-8", "");
                optionAWebView.loadDataWithBaseURL("file:///android_asset/", option_a, "text/html", "UTF-8", "");
                optionBWebView.loadDataWithBaseURL("file:///android_asset/", option_b, "text/html", "UTF-8", "");
                optionCWebView.loadDataWithBaseURL("file:///android_asset/", option_c, "text/html", "UTF-8", "");
                optionDWebView.loadDataWithBaseURL("file:///android_asset/", option_d, "text/html", "UTF-8", "");
                // The explanation is optional. A JSON null means no explanation page is loaded for
                // this question.
                if(!object.get("explanation").isJsonNull()){
                    String explanation=null;
                    if(prefs.getNightMode()){
                        explanation="<style>div{font-size:14px}" +
                                ".correct{color:white}" +
                                "</style>" +
                                "<div id='explanation'>"+object.get("explanation").getAsString()+"</div>"
                                +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;
                    }else{
                        explanation="<style>div{font-size:14px}" +
                                "</style>" +
                                "<div id='explanation'>"+object.get("explanation").getAsString()+"</div>"
                                +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;
                    }
                    explanationWebView.loadDataWithBaseURL("file:///android_asset/", explanation, "text/html", "UTF-8", "");
                }


                // New clients are attached on every call, after loading has already started, so
                // each one replaces the client set for the previous question. Each client does
                // nothing but show its progress bar while its page loads and hide it on finish or
                // error.
                questionEnglishWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{
                            englishProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            englishProgress.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            englishProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false makes the WebView load the link itself instead of
                        // passing it to another app.
                        return false;
                    }
                });
                questionHindiWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{
                            hindiProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            hindiProgress.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            hindiProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });


                optionAWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{
                            optionAProgress.setVisibility(View.GONE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            optionAProgress.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionAProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                optionBWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{
                            optionBProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            optionBProgress.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionBProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });


                optionCWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{
                            optionCProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            optionCProgress.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionCProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionDWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    // This one client also sets the body text colour of all seven WebViews, based
                    // on night mode. It runs only when option D's page finishes. It does not wait
                    // for the other views, which load on their own and may finish after it.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{
                            optionDProgress.setVisibility(View.GONE);
                            if(prefs.getNightMode()){
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                explanationWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            }else{
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                explanationWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            optionDProgress.setVisibility(View.VISIBLE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionDProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                explanationWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{
                            explanationProgress.setVisibility(View.GONE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            explanationProgress.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            explanationProgress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });


            }else{
                englishLayout.setVisibility(View.GONE);
                hindiLayout.setVisibility(View.GONE);
                optionAContainer.setVisibility(View.GONE);
                optionBContainer.setVisibility(View.GONE);
                optionCContainer.setVisibility(View.GONE);
                optionDContainer.setVisibility(View.GONE);
                explanationLayout.setVisibility(View.GONE);
                questionEnglishText.setVisibility(object.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText.setVisibility(object.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionATextView.setVisibility(View.VISIBLE);
                optionBTextView.setVisibility(View.VISIBLE);
                optionCTextView.setVisibility(View.VISIBLE);
                optionDTextView.setVisibility(View.VISIBLE);
                explanationText.setVisibility(View.VISIBLE);

                // Html.fromHtml turns the server's markup into styled text for the TextViews. No
                // script runs here, so LaTeX would show as raw source in this mode.
                if (!object.get("question_english").isJsonNull())
                    questionEnglishText.setText(Html.fromHtml(object.get("question_english").getAsString()));
                if (!object.get("question_hindi").isJsonNull())
                    questionHindiText.setText(Html.fromHtml(object.get("question_hindi").getAsString()));
                optionATextView.setText(Html.fromHtml(object.get("option_a").getAsString()));
                optionBTextView.setText(Html.fromHtml(object.get("option_b").getAsString()));
                optionCTextView.setText(Html.fromHtml(object.get("option_c").getAsString()));
                optionDTextView.setText(Html.fromHtml(object.get("option_d").getAsString()));

                // Reset option text colours so a white or black highlight from the previous
                // question does not carry over.
                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));



                if(!object.get("explanation").isJsonNull()) explanationText.setText(Html.fromHtml(object.get("explanation").getAsString()));
            }

            // Any difficulty other than Easy, Hard or Medium (case ignored) keeps the background
            // the badge had for the previous question.
            if(paperType !=7){
                difficultyAndTypeLayout.setVisibility(View.VISIBLE);
                difficultyText.setText("Difficulty:" + object.get("difficulty").getAsString());
                if(object.get("difficulty").getAsString().equalsIgnoreCase("Easy")){
                    difficultyText.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                }else if(object.get("difficulty").getAsString().equalsIgnoreCase("Hard")){
                    difficultyText.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient_reverse));
                }else if(object.get("difficulty").getAsString().equalsIgnoreCase("Medium")){
                    difficultyText.setBackground(getResources().getDrawable(R.drawable.button_gradient));
                }

                typeText.setText("Type:" + object.get("type").getAsString());
                typeText.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue));
            }


            // A path relative to the same bucket as question_media. A JSON null hides the image.
            if(!object.get("explanation_media").isJsonNull()){
                explanationImage.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/"+object.get("explanation_media").getAsString()).into(explanationImage);
            }else{
                explanationImage.setVisibility(View.GONE);
            }


            // The button is hidden when there is no explanation video. Otherwise its listener is
            // replaced on each call and keeps this question's link.
            if(!object.get("explanation_video").isJsonNull()){
                String explanationVideoLink=object.get("explanation_video").getAsString();
                explanationVideoButton.setVisibility(View.VISIBLE);
                explanationVideoButton.setOnClickListener(v->{
                    try{
                        // The prefs video-player setting picks the screen. "CDN" (case ignored)
                        // opens ExoplayerActivity with the link and a flag marking it as an
                        // explanation video. Any other value opens BirthdayVideoActivity, which
                        // takes the link under the "birthday_video" extra.
                        if(prefs.getVideoPlayer().equalsIgnoreCase("CDN")){
                            Intent intent=new Intent(this, ExoplayerActivity.class);
                            intent.putExtra("video_link",explanationVideoLink);
                            intent.putExtra("isExplanationVideo",true);
                            startActivity(intent);
                        }else{
                            Intent intent=new Intent(this,BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", explanationVideoLink);
                            startActivity(intent);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
            }else{
                explanationVideoButton.setVisibility(View.GONE);
            }



            // These defaults are written into the JsonObject held in questions, so they persist
            // for later visits to the same question. In user_answer, "e" means unmarked, and the
            // result logic below depends on that.
            if(!object.has("option_e")){
                object.addProperty("option_e","e");
            }
            if (!object.has("user_answer")){
                object.addProperty("user_answer","e");
            }

            // Put every option title, text and row back to the neutral style before highlighting.
            // Otherwise the previous question's green or orange highlight would stay on these
            // reused views.
            optionATitle.setTextColor(getResources().getColor(R.color.textColor));
            optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
            optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
            optionDTitle.setTextColor(getResources().getColor(R.color.textColor));

            optionATitle.setTypeface(SplashActivity.tf_openSans_light);
            optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
            optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
            optionDTitle.setTypeface(SplashActivity.tf_openSans_light);

            optionATextView.setTypeface(SplashActivity.tf_openSans_light);
            optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionDTextView.setTypeface(SplashActivity.tf_openSans_light);

            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // An answer counts as correct only if it matches answer (case ignored) and is not the
            // "e" unmarked value. If both were "e" the answer would otherwise count as correct.
            // The switches below compare case-sensitively against lowercase letters, so an
            // uppercase answer passes this test but no option gets highlighted.
            if (object.get("answer").getAsString().equalsIgnoreCase(object.get("user_answer").getAsString())
                    && !object.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                resultText.setText("CORRECT");
                switch (object.get("answer").getAsString()) {
                    case "a":
                        optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(hasLatex){
                            // The body colour is set now. Adding the class is posted 200 ms later
                            // because the script needs the option div to exist in the page, and
                            // nothing here waits for the page to finish loading.
                            optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);

                            // A new Handler on the main thread each time. Callbacks are never
                            // removed, so one still pending from a fast page change will run
                            // against the next question's content.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            },200);
                        }else{
                            optionATextView.setTextColor(getResources().getColor(R.color.white));
                            optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionATitle.setTextColor(getResources().getColor(R.color.white));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(hasLatex){
                            optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            },200);
                        }else{
                            optionBTextView.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBTitle.setTextColor(getResources().getColor(R.color.white));
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(hasLatex){
                            optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            },200);
                        }
                        else {
                            optionCTextView.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCTitle.setTextColor(getResources().getColor(R.color.white));
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(hasLatex){
                            optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            },200);
                        }
                        else{
                            optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDTitle.setTextColor(getResources().getColor(R.color.white));
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            } else {
                // Unmarked means no option is tinted as the user's choice. Only the correct option
                // gets the neutral highlight below.
                if (object.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    resultText.setText("UNMARKED. The correct answer is " + object.get("answer").getAsString());
                }else {
                    // Tints the user's wrong choice orange. A user_answer outside a to d matches
                    // no case and leaves every option neutral.
                    resultText.setText("INCORRECT. The correct answer is " + object.get("answer").getAsString());                    switch (object.get("user_answer").getAsString()) {
                        case "a":
                            optionALayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(hasLatex){
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");", null);
                                    }
                                },200);
                            }
                            else{
                                optionATextView.setTextColor(getResources().getColor(R.color.white));
                                optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionATitle.setTextColor(getResources().getColor(R.color.white));
                            optionATitle.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(hasLatex){
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");", null);
                                    }
                                },200);
                            }
                            else{
                                optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionBTitle.setTextColor(getResources().getColor(R.color.white));
                            optionBTitle.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(hasLatex){
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");", null);
                                    }
                                },200);
                            }
                            else{
                                optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionCTitle.setTextColor(getResources().getColor(R.color.white));
                            optionCTitle.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(hasLatex){
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");", null);
                                    }
                                },200);
                            }
                            else{
                                optionDTextView.setTextColor(getResources().getColor(R.color.white));
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionDTitle.setTextColor(getResources().getColor(R.color.white));
                            optionDTitle.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }
                }
                // Highlight the correct answer with a neutral background
                switch (object.get("answer").getAsString()) {
                    case "a":
                        optionALayout.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                            // The WebView is made transparent so the row's background colour shows
                            // through behind the option text.
                            optionAWebView.setBackgroundColor(Color.TRANSPARENT);
                            if (hasLatex) {
                                // Black body text plus the unmarked class. In night mode the
                                // unmarked class style is white, so the text colour depends on
                                // which of the two runs last.
                                optionAWebView.evaluateJavascript("document.body.style.color=\"black\";", null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    }
                                }, 200);
                            } else {
                                optionATextView.setTextColor(getResources().getColor(R.color.black));
                                optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionATitle.setTextColor(getResources().getColor(R.color.black));
                            optionATitle.setTypeface(SplashActivity.tf_openSans_bold);

                            break;
                        case "b":
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                            optionBWebView.setBackgroundColor(Color.TRANSPARENT);
                            if (hasLatex) {
                                optionBWebView.evaluateJavascript("document.body.style.color=\"black\";", null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    }
                                }, 200);
                            } else {
                                optionBTextView.setTextColor(getResources().getColor(R.color.black));
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionBTitle.setTextColor(getResources().getColor(R.color.black));
                            optionBTitle.setTypeface(SplashActivity.tf_openSans_bold);

                            break;
                        case "c":
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                            optionCWebView.setBackgroundColor(Color.TRANSPARENT);
                            if (hasLatex) {
                                optionCWebView.evaluateJavascript("document.body.style.color=\"black\";", null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    }
                                }, 200);
                            } else {
                                optionCTextView.setTextColor(getResources().getColor(R.color.black));
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionCTitle.setTextColor(getResources().getColor(R.color.black));
                            optionCTitle.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                            optionDWebView.setBackgroundColor(Color.TRANSPARENT);

                            if (hasLatex) {
                                optionDWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                    }
                                }, 200);
                            } else {
                                optionDTextView.setTextColor(getResources().getColor(R.color.black));
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionDTitle.setTextColor(getResources().getColor(R.color.black));
                            optionDTitle.setTypeface(SplashActivity.tf_openSans_bold);

                            break;
                    }
                }

            // The listener is replaced on each call and sends this question's id. A missing id key
            // throws inside the click and is only logged.
            askDoubtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        onAskDoubtClicked(object.get("id").getAsString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            // Any failure above, such as a missing key, a JSON null read with getAsString, or a
            // position out of range, stops the rendering here and is only logged. The screen keeps
            // whatever was already updated.
            e.printStackTrace();
        }
    }




    /**
     * Renders the review screen for the question at index in questions: the text or LaTeX views,
     * media, difficulty and type, the result, and the option highlights. The whole body is in one
     * try block. A missing key, a non-string value or an index out of range prints the stack trace
     * and stops partway, leaving the views that were already updated in place.
     */
    private void setTestReviewPaper2(final int index) {
        try {
            // Each question starts scrolled to the top.
            scrollView.scrollTo(0, 0);

            // index must be within questions, otherwise get throws and the outer catch ends
            // rendering.
            final JsonObject object1 = questions.get(index).getAsJsonObject();

            final boolean has_latex;

            // A missing has_latex counts as false. A value that is not a boolean throws.
            if (object1.has("has_latex") && object1.get("has_latex").getAsBoolean()) {
                has_latex = true;
            } else {
                has_latex = false;
            }


            askDoubtButton3.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            answerLaterButton.setVisibility(View.VISIBLE);

            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
            } else {
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            // The padding is in pixels.
            bookmarkButton.setCompoundDrawablePadding(5);

            // The question_english, question_hindi, question_media, explanation, explanation_media
            // and explanation_video keys must all be present. get returns null for an absent key
            // and the isJsonNull call then throws.
            if (object1.get("question_english").isJsonNull()) {
                englishQuestionWebView.setVisibility(View.GONE);
                englishQuestionText2.setVisibility(View.GONE);
            } else {
                englishQuestionWebView.setVisibility(View.VISIBLE);
                englishQuestionText2.setVisibility(View.VISIBLE);
                // The question number is updated only when an English question exists. Otherwise
                // the previous number stays on screen.
                questionNumberText.setText("Q " + (index + 1) + ". ");
            }
            if (object1.get("question_hindi").isJsonNull()) {
                hindiQuestionWebView.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);
            } else {
                hindiQuestionWebView.setVisibility(View.VISIBLE);
                hindiQuestionText2.setVisibility(View.VISIBLE);
            }
            if (object1.get("question_media").isJsonNull()) {
                questionImage2.setVisibility(View.GONE);
            } else {
                questionImage2.setVisibility(View.VISIBLE);
                // question_media is a path appended to the storage bucket URL. Picasso loads it
                // asynchronously into the ImageView.
                Picasso.with(this)
                        .load("https://storage.googleapis.com/app-media-bucket/" + object1.get("question_media").getAsString())
                        .into(questionImage2);
            }
            // LaTeX questions are shown in the WebViews and plain questions in the TextViews. Each
            // branch hides the other set. A question TextView whose text is null stays hidden.
            if (has_latex) {
                englishLayout2.setVisibility(View.VISIBLE);
                hindiLayout2.setVisibility(View.VISIBLE);
                optionAContainer2.setVisibility(View.VISIBLE);
                optionBContainer2.setVisibility(View.VISIBLE);
                optionCContainer2.setVisibility(View.VISIBLE);
                optionDContainer2.setVisibility(View.VISIBLE);
                explanationContainer2.setVisibility(View.VISIBLE);

                englishQuestionText2.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);
                optionAText2.setVisibility(View.GONE);
                optionBText2.setVisibility(View.GONE);
                optionCText2.setVisibility(View.GONE);
                optionDText2.setVisibility(View.GONE);
                explanationText2.setVisibility(View.GONE);

                String str1, str2, str3, str4, str5, str6, str7;

                if (prefs.getNightMode()) {
                    // Each page wraps the field in a div whose id matches the option key. The
                    // delayed classList calls further down look up that id. The styles for
                    // .correct, .incorrect, .answered and .unmarked only take effect once those
                    // calls add the class. The field's markup is inserted unescaped.
                    str1 = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style><div id='question_english'>" + CommonUtility.asText(object1, "question_english") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str2 = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style><div id='question_hindi'>" + CommonUtility.asText(object1, "question_hindi") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str3 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>" + object1.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str4 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>" + object1.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str5 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>" + object1.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str6 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>" + object1.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                } else {
                    str1 = "<style>div{font-size:14px}</style><div id='question_english'>" + CommonUtility.asText(object1, "question_english") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str2 = "<style>div{font-size:14px}</style><div id='question_hindi'>" + CommonUtility.asText(object1, "question_hindi") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str3 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>" + object1.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str4 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>" + object1.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str5 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>" + object1.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str6 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>" + object1.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }

                englishQuestionWebView.loadDataWithBaseURL("file:///android_asset/", str1, "text/html", "UTF-8", "");
                hindiQuestionWebView.loadDataWithBaseURL("file:///android_asset/", str2, "text/html", "UTF-8", "");
                optionAWebView2.loadDataWithBaseURL("file:///android_asset/", str3, "text/html", "UTF-8", "");
                optionBWebView2.loadDataWithBaseURL("file:///android_asset/", str4, "text/html", "UTF-8", "");
                optionCWebView2.loadDataWithBaseURL("file:///android_asset/", str5, "text/html", "UTF-8", "");
                optionDWebView2.loadDataWithBaseURL("file:///android_asset/", str6, "text/html", "UTF-8", "");

                // When explanation is JSON null, the explanation WebView is not reloaded and keeps
                // what it last showed.
                if (!object1.get("explanation").isJsonNull()) {
                    if (prefs.getNightMode()) {
                        str7 = "<style>div{font-size:14px}.correct{color:white}</style><div id='explanation'>" + object1.get("explanation").getAsString() + "</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    } else {
                        str7 = "<style>div{font-size:14px}</style><div id='explanation'>" + object1.get("explanation").getAsString() + "</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    }
                    explanationWebView2.loadDataWithBaseURL("file:///android_asset/", str7, "text/html", "UTF-8", "");
                }

                // A new client is installed on every call and replaces the one from the previous
                // question. Each client only toggles its own progress bar.
                englishQuestionWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The try block keeps an exception from a progress bar update from
                        // escaping into the WebView's callback dispatch.
                        try {
                            englishProgress2.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            englishProgress2.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // The request-based onReceivedError also fires for failed subresources,
                        // such as the MathJax script. It hides the spinner so it does not stay up
                        // after a failed load.
                        super.onReceivedError(view, request, error);
                        try {
                            englishProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps navigation inside this WebView instead of handing
                        // the URL to another app.
                        return false;
                    }
                });

                hindiQuestionWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            hindiProgress2.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            hindiProgress2.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            hindiProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionAWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress2.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress2.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionAProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionBWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress2.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress2.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionCWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress2.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress2.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionDWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress2.setVisibility(View.GONE);


                            // Text colour for all seven WebViews is set only from option D's
                            // page-finished callback, not from each view's own callback. The
                            // explanation view is included even when its content was not reloaded
                            // for this question.
                            if (prefs.getNightMode()) {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                explanationWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                explanationWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress2.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                explanationWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress2.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress2.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            explanationProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

            } else {
                englishLayout2.setVisibility(View.GONE);
                hindiLayout2.setVisibility(View.GONE);
                optionAContainer2.setVisibility(View.GONE);
                optionBContainer2.setVisibility(View.GONE);
                optionCContainer2.setVisibility(View.GONE);
                optionDContainer2.setVisibility(View.GONE);
                explanationContainer2.setVisibility(View.GONE);

                englishQuestionText2.setVisibility(object1.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                hindiQuestionText2.setVisibility(object1.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionAText2.setVisibility(View.VISIBLE);
                optionBText2.setVisibility(View.VISIBLE);
                optionCText2.setVisibility(View.VISIBLE);
                optionDText2.setVisibility(View.VISIBLE);
                explanationText2.setVisibility(View.VISIBLE);

                if (!object1.get("question_english").isJsonNull())
                    englishQuestionText2.setText(Html.fromHtml(object1.get("question_english").getAsString()));
                if (!object1.get("question_hindi").isJsonNull())
                    hindiQuestionText2.setText(Html.fromHtml(object1.get("question_hindi").getAsString()));
                optionAText2.setText(Html.fromHtml(object1.get("option_a").getAsString()));
                optionBText2.setText(Html.fromHtml(object1.get("option_b").getAsString()));
                optionCText2.setText(Html.fromHtml(object1.get("option_c").getAsString()));
                optionDText2.setText(Html.fromHtml(object1.get("option_d").getAsString()));

                // Plain-text options start in textColor. The result colouring below then turns
                // only the chosen and correct options white or black.
                optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                if (!object1.get("explanation").isJsonNull()) {
                    explanationText2.setText(Html.fromHtml(object1.get("explanation").getAsString()));
                }
            }
            // For paper type 7 the difficulty and type views are not touched, so they keep
            // whatever they held before.
            if (paperType != 7) {
                difficultyAndTypeLayout2.setVisibility(View.VISIBLE);
                difficultyText2.setText("Difficulty:" + object1.get("difficulty").getAsString());
                // Only Easy, Hard and Medium, ignoring case, get a background. Any other
                // difficulty keeps the previous background.
                if (object1.get("difficulty").getAsString().equalsIgnoreCase("Easy")) {
                    difficultyText2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                } else if (object1.get("difficulty").getAsString().equalsIgnoreCase("Hard")) {
                    difficultyText2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient_reverse));
                } else if (object1.get("difficulty").getAsString().equalsIgnoreCase("Medium")) {
                    difficultyText2.setBackground(getResources().getDrawable(R.drawable.button_gradient));
                }
                typeText2.setText("Type:" + object1.get("type").getAsString());
                typeText2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue));
            }

            // explanation_media is appended to the same bucket URL as question_media.
            if (!object1.get("explanation_media").isJsonNull()) {
                explanationImage2.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load("https://storage.googleapis.com/app-media-bucket/" + object1.get("explanation_media").getAsString())
                        .into(explanationImage2);
            } else {
                explanationImage2.setVisibility(View.GONE);
            }

            // The listener is replaced on every call. When there is no video, the view is hidden
            // and the old listener stays attached to it.
            if (!object1.get("explanation_video").isJsonNull()) {
                final String explanation_video = object1.get("explanation_video").getAsString();
                explanationVideoButton2.setVisibility(View.VISIBLE);
                explanationVideoButton2.setOnClickListener(view -> {
                    try {

                        // With the "CDN" player setting, ExoplayerActivity receives the link as
                        // video_link along with the explanation flag. Otherwise
                        // BirthdayVideoActivity receives it under birthday_video.
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(this, ExoplayerActivity.class);
                            intent.putExtra("video_link", explanation_video);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", explanation_video);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                explanationVideoButton2.setVisibility(View.GONE);
            }

            // These defaults are written into the JsonObject held by questions, so the entry keeps
            // them after this call. "e" in user_answer marks the question as unmarked.
            if (!object1.has("option_e")) {
                object1.addProperty("option_e", "e");
            }

            if (!object1.has("user_answer")) {
                object1.addProperty("user_answer", "e");
            }

            // Every option's label, typeface and background is reset before the result colouring
            // below. Without this, the previous question's green or orange highlight would stay on
            // options this question does not touch.
            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionAText2.setTypeface(SplashActivity.tf_openSans_light);
            optionBText2.setTypeface(SplashActivity.tf_openSans_light);
            optionCText2.setTypeface(SplashActivity.tf_openSans_light);
            optionDText2.setTypeface(SplashActivity.tf_openSans_light);

            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // The answer counts as correct only when it equals user_answer ignoring case and
            // user_answer is not the "e" sentinel. Because of this, an unanswered question whose
            // answer is "e" never shows as CORRECT.
            if (object1.get("answer").getAsString().equalsIgnoreCase(object1.get("user_answer").getAsString()) && !object1.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                resultText3.setText("CORRECT");
                // The switch matches only lowercase "a" to "d". Any other answer value still shows
                // CORRECT but highlights no option.
                switch (object1.get("answer").getAsString()) {
                    case "a":
                        optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));

                        if (has_latex) {
                            // The body colour is set at once. The 'correct' class is added 200 ms
                            // later so the page started above has time to build the option_a div.
                            // If the div is not there yet, getElementById returns null and the
                            // class is not applied. The runnable is never cancelled, so it acts on
                            // whatever page the view holds when it runs.
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText2.setTextColor(getResources().getColor(R.color.white));
                            optionAText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        optionALabel.setTextColor(getResources().getColor(R.color.white));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));

                        if (has_latex) {
                            optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBText2.setTextColor(getResources().getColor(R.color.white));
                            optionBText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        optionBLabel.setTextColor(getResources().getColor(R.color.white));
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));

                        if (has_latex) {
                            optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText2.setTextColor(getResources().getColor(R.color.white));
                            optionCText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }


                        optionCLabel.setTextColor(getResources().getColor(R.color.white));
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));

                        if (has_latex) {
                            optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText2.setTextColor(getResources().getColor(R.color.white));
                            optionDText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDLabel.setTextColor(getResources().getColor(R.color.white));
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            } else {
                // "e" is the unanswered marker, set above when user_answer is absent. No option
                // gets the orange highlight in this case.
                if (object1.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    resultText3.setText("UNMARKED" + ". The correct answer is " + object1.get("answer").getAsString());
                } else {
                    resultText3.setText("INCORRECT. The correct answer is " + object1.get("answer").getAsString());
                    // The user's wrong choice is painted orange first. The switch below then marks
                    // the correct answer in question_notselected with black text, so both are
                    // visible at once.
                    switch (object1.get("user_answer").getAsString()) {
                        case "a":
                            optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));

                            if (has_latex) {
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");", null);
                                    }
                                }, 200);
                            } else {
                                optionAText2.setTextColor(getResources().getColor(R.color.white));
                                optionAText2.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionALabel.setTextColor(getResources().getColor(R.color.white));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));

                            if (has_latex) {
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");", null);
                                    }
                                }, 200);
                            } else {
                                optionBText2.setTextColor(getResources().getColor(R.color.white));
                                optionBText2.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionBLabel.setTextColor(getResources().getColor(R.color.white));
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));

                            if (has_latex) {
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");", null);
                                    }
                                }, 200);
                            } else {
                                optionCText2.setTextColor(getResources().getColor(R.color.white));
                                optionCText2.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionCLabel.setTextColor(getResources().getColor(R.color.white));
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));

                            if (has_latex) {
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");", null);
                                    }
                                }, 200);
                            } else {
                                optionDText2.setTextColor(getResources().getColor(R.color.white));
                                optionDText2.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionDLabel.setTextColor(getResources().getColor(R.color.white));
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }
                }
                switch (object1.get("answer").getAsString()) {
                    case "a":
                        optionALayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        // The WebView is made transparent so the question_notselected layout
                        // colour shows behind the option. Only the correct answer's view gets
                        // this.
                        optionAWebView2.setBackgroundColor(Color.TRANSPARENT);


                        // The body text is set to black here whatever the night mode. In night
                        // mode the page's own .unmarked rule is white, so the text turns white
                        // again once the delayed class is added.
                        if (has_latex) {
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText2.setTextColor(getResources().getColor(R.color.black));
                            optionAText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionALabel.setTextColor(getResources().getColor(R.color.black));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBLayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionBWebView2.setBackgroundColor(Color.TRANSPARENT);

                        if (has_latex) {
                            optionBWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);

                        } else {
                            optionBText2.setTextColor(getResources().getColor(R.color.black));
                            optionBText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        optionBLabel.setTextColor(getResources().getColor(R.color.black));
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCLayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionCWebView2.setBackgroundColor(Color.TRANSPARENT);


                        if (has_latex) {
                            optionCWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText2.setTextColor(getResources().getColor(R.color.black));
                            optionCText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        optionCLabel.setTextColor(getResources().getColor(R.color.black));
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDLayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionDWebView2.setBackgroundColor(Color.TRANSPARENT);


                        if (has_latex) {
                            optionDWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText2.setTextColor(getResources().getColor(R.color.black));
                            optionDText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        optionDLabel.setTextColor(getResources().getColor(R.color.black));
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }

            // The click listener captures this question's object, so "id" is read when the button
            // is tapped, not when the question is rendered.
            askDoubtButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        onAskDoubtClicked(object1.get("id").getAsString());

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
     * Fills the review screen for questions[current_page]: question text, image, four options,
     * explanation, badges and the correct/incorrect colouring. The views are reused from question
     * to question, so every step below first resets what an earlier question may have changed. Any
     * exception is caught at the end, so a bad question stops rendering partway and leaves the
     * remaining views as the previous question left them.
     */
    private void setTestReviewPaper3(int current_page){

        try{
            // Start each question at the top instead of at the previous question's scroll offset.
            scrollView.scrollTo(0,0);
            JsonObject questionObject = questions.get(current_page).getAsJsonObject();
            boolean latex_detected = false;

            // "has_latex" is optional. If it is absent or false, the question is drawn in plain
            // TextViews.
            if(questionObject.has("has_latex")) {
                if (questionObject.get("has_latex").getAsBoolean()) {
                    latex_detected = true;
                }
            }

            doubtButton3.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            answerLaterButton.setVisibility(View.VISIBLE);
            // "bookmarked" must be present. Only "y", in any case, counts as bookmarked.
            if(questions.get(this.current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")){
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white,0,0,0);
            }else{
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white,0,0,0);
            }
            bookmarkButton.setCompoundDrawablePadding(5);

            // A JsonNull hides both views of that language. Neither branch below shows them
            // again or reads the field.
            if(questionObject.get("question_english").isJsonNull()){
                englishQuestionWeb3.setVisibility(View.GONE);
                questionEnglishText3.setVisibility(View.GONE);
            }else{
                englishQuestionWeb3.setVisibility(View.VISIBLE);
                questionEnglishText3.setVisibility(View.VISIBLE);
                // The label is one-based: index 0 shows "Q 1. ".
                questionNumberLabel3.setText("Q "+(current_page+1)+". ");
            }

            if(questionObject.get("question_hindi").isJsonNull()){
                hindiQuestionWeb3.setVisibility(View.GONE);
                questionHindiText3.setVisibility(View.GONE);
            }else{
                hindiQuestionWeb3.setVisibility(View.VISIBLE);
                questionHindiText3.setVisibility(View.VISIBLE);
            }

            if(questionObject.get("question_media").isJsonNull()){
                questionImage3.setVisibility(View.GONE);
            }else{
                questionImage3.setVisibility(View.VISIBLE);
                // "question_media" holds an object name that is appended directly to the bucket
                // base URL.
                Picasso.with(this).load("https://storage.googleapis.com/example_bucket/" + questionObject.get("question_media").getAsString()).into(questionImage3);
            }

            // LaTeX questions are rendered with MathJax in WebViews, plain ones in TextViews
            if(latex_detected){
                englishLayout3.setVisibility(View.VISIBLE);
                hindiLayout3.setVisibility(View.VISIBLE);
                optionAContainer3.setVisibility(View.VISIBLE);
                optionBContainer3.setVisibility(View.VISIBLE);
                optionCContainer3.setVisibility(View.VISIBLE);
                optionDContainer3.setVisibility(View.VISIBLE);
                explanationLayout3.setVisibility(View.VISIBLE);

                questionEnglishText3.setVisibility(View.GONE);
                questionHindiText3.setVisibility(View.GONE);
                optionAText3.setVisibility(View.GONE);
                optionBText3.setVisibility(View.GONE);
                optionCText3.setVisibility(View.GONE);
                optionDText3.setVisibility(View.GONE);
                explanationText3.setVisibility(View.GONE);

                String ms = "";
                String mq ="";
                String mc = "";
                String mw = "";
                String me = "";
                String mr = "";

                // Style blocks for the WebViews: ms for English, mq for Hindi, mc for options A
                // and C, mw for options B and D (mc and mw are identical), me and mr for the
                // explanation. The .correct, .incorrect, .answered and .unmarked rules only take
                // effect once the highlighting below adds those classes to an option's div.
                if(prefs.getNightMode()){
                    ms="<style>div{font-size:14px}"+
                            ".correct{" +
                            "font-weight:normal" +
                            "}" +
                            "{" +
                            "color:white" +
                            "}" +
                            "</style>";
                    mq="<style>div{font-size:14px}"+
                            ".correct{" +
                            "font-weight:bold" +
                            "}" +
                            "{" +
                            "color:white" +
                            "}" +
                            "</style>";
                    mc="<style>div{font-size:14px}"+
                            ".correct,.incorrect,.answered{" +
                            "font-weight:bold" +
                            "}" +
                            ".correct,.incorrect,.answered{" +
                            "color:white" +
                            "}" +
                            ".unmarked{" +
                            "font-weight:normal" +
                            "}" +
                            ".unmarked{" +
                            "color:white" +
                            "}" +
                            "</style>";
                    mw = "<style>div{font-size:14px}"+
                            ".correct,.incorrect,.answered{" +
                            "font-weight:bold" +
                            "}" +
                            ".correct,.incorrect,.answered{" +
                            "color:white" +
                            "}" +
                            ".unmarked{" +
                            "font-weight:normal" +
                            "}" +
                            ".unmarked{" +
                            "color:white" +
                            "}" +
                            "</style>";
                    me="<style>div{font-size:14px}.correct{"+
                            "color:white" +
                            "}</style>";
                    mr="<style>div{font-size:14px}</style>";
                }else{
                    // In day mode the question blocks carry only the font size. The option blocks
                    // still make highlighted options white, because they sit on a green or orange
                    // button background, and the unmarked correct answer black.
                    ms="<style>div{font-size:14px}"+
                            "</style>";
                    mq="<style>div{font-size:14px}"+
                            "</style>";
                    mc="<style>div{font-size:14px}"+
                            ".correct,.incorrect,.answered{" +
                            "font-weight:bold" +
                            "}" +
                            ".correct,.incorrect,.answered{" +
                            "color:white" +
                            "}" +
                            ".unmarked{" +
                            "font-weight:normal" +
                            "}" +
                            ".unmarked{" +
                            "color:black" +
                            "}" +
                            "</style>";
                    mw = "<style>div{font-size:14px}"+
                            ".correct,.incorrect,.answered{" +
                            "font-weight:bold" +
                            "}" +
                            ".correct,.incorrect,.answered{" +
                            "color:white" +
                            "}" +
                            ".unmarked{" +
                            "font-weight:normal" +
                            "}" +
                            ".unmarked{" +
                            "color:black" +
                            "}" +
                            "</style>";
                    me="<style>div{font-size:14px}.correct{"+
                            "color:white" +
                            "}</style>";
                    mr="<style>div{font-size:14px}</style>";
                }

                // Each page is a style block, a div and an async MathJax script. The div ids
                // (question_english, option_a and so on) are the ids the highlighting JavaScript
                // looks up, so renaming one silently stops that option from being marked.
                String english = ms + "<div id='question_english'>"+CommonUtility.asText(questionObject, "question_english")+"</div>" +
                        "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                String hindi = mq + "<div id='question_hindi'>"+CommonUtility.asText(questionObject, "question_hindi")+"</div>" +
                        "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                String a = mc + "<div id='option_a'>"+(questionObject.get("option_a").getAsString())+"</div>" +
                        "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                String b = mw + "<div id='option_b'>"+(questionObject.get("option_b").getAsString())+"</div>" +
                        "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                String c = mc + "<div id='option_c'>"+(questionObject.get("option_c").getAsString())+"</div>" +
                        "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                String d = mw + "<div id='option_d'>"+(questionObject.get("option_d").getAsString())+"</div>" +
                        "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                // With the asset base URL, the relative "MathJax.js" in each page resolves to the
                // app's bundled assets rather than to a network location.
                englishQuestionWeb3.loadDataWithBaseURL("file:///android_asset/",english,"text/html","UTF-8","");
                hindiQuestionWeb3.loadDataWithBaseURL("file:///android_asset/",hindi,"text/html","UTF-8","");
                optionAWeb3.loadDataWithBaseURL("file:///android_asset/",a,"text/html","UTF-8","");
                optionBWeb3.loadDataWithBaseURL("file:///android_asset/",b,"text/html","UTF-8","");
                optionCWeb3.loadDataWithBaseURL("file:///android_asset/",c,"text/html","UTF-8","");
                optionDWeb3.loadDataWithBaseURL("file:///android_asset/",d,"text/html","UTF-8","");

                // A null explanation skips the load, and explanationWeb3 keeps whatever it last
                // displayed.
                if(!questionObject.get("explanation").isJsonNull()){


                    String e = "";

                    // In night mode the explanation uses me, which also whitens a .correct
                    // element. In day mode it uses mr, which sets only the font size.
                    if(prefs.getNightMode()){
                        e = me + "<div id='explanation'>"+(questionObject.get("explanation").getAsString())+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    }else{
                        e = mr + "<div id='explanation'>"+(questionObject.get("explanation").getAsString())+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    }

                    explanationWeb3.loadDataWithBaseURL("file:///android_asset/",e,"text/html","UTF-8","");


                }

                // Each WebView gets a client that ties its own spinner to the load. The spinner is
                // shown when loading starts and hidden when it finishes or fails. Returning false
                // from shouldOverrideUrlLoading keeps any navigation inside the WebView.
                englishQuestionWeb3.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            englishProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            englishProgress3.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            englishProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                hindiQuestionWeb3.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            hindiProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            hindiProgress3.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            hindiProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionAWeb3.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            optionAProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            optionAProgress3.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionAProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });


                optionBWeb3.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            optionBProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            optionBProgress3.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionBProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionCWeb3.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            optionCProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            optionCProgress3.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionCProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                optionDWeb3.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            optionDProgress3.setVisibility(View.GONE);

                            // Once option D has loaded, the body text colour of all seven WebViews
                            // is set: white in night mode, black otherwise.
                            if(prefs.getNightMode()){
                                englishQuestionWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);

                                optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);

                                explanationWeb3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            }else{
                                englishQuestionWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);

                                optionAWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);

                                explanationWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            optionDProgress3.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionDProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                explanationWeb3.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            explanationProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            explanationProgress3.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            explanationProgress3.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });



            }else{
                // Plain path: hide the LaTeX containers and show the TextViews instead, so that
                // only one rendering of each part is visible.
                englishLayout3.setVisibility(View.GONE);
                hindiLayout3.setVisibility(View.GONE);
                optionAContainer3.setVisibility(View.GONE);
                optionBContainer3.setVisibility(View.GONE);
                optionCContainer3.setVisibility(View.GONE);
                optionDContainer3.setVisibility(View.GONE);
                explanationLayout3.setVisibility(View.GONE);

                questionEnglishText3.setVisibility(questionObject.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText3.setVisibility(questionObject.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionAText3.setVisibility(View.VISIBLE);
                optionBText3.setVisibility(View.VISIBLE);
                optionCText3.setVisibility(View.VISIBLE);
                optionDText3.setVisibility(View.VISIBLE);
                explanationText3.setVisibility(View.VISIBLE);


                // Html.fromHtml is called on each option's string, so the options must be non-null
                // here; a null question language is not read. A JsonNull throws and ends rendering
                // through the outer catch.
                if (!questionObject.get("question_english").isJsonNull())
                    questionEnglishText3.setText(Html.fromHtml(questionObject.get("question_english").getAsString()));
                if (!questionObject.get("question_hindi").isJsonNull())
                    questionHindiText3.setText(Html.fromHtml(questionObject.get("question_hindi").getAsString()));

                optionAText3.setText(Html.fromHtml(questionObject.get("option_a").getAsString()));
                optionBText3.setText(Html.fromHtml(questionObject.get("option_b").getAsString()));
                optionCText3.setText(Html.fromHtml(questionObject.get("option_c").getAsString()));
                optionDText3.setText(Html.fromHtml(questionObject.get("option_d").getAsString()));

                // Reset option text colours, because an earlier question's highlighting may have
                // turned them white or black.
                optionAText3.setTextColor(getResources().getColor(R.color.textColor));
                optionBText3.setTextColor(getResources().getColor(R.color.textColor));
                optionCText3.setTextColor(getResources().getColor(R.color.textColor));
                optionDText3.setTextColor(getResources().getColor(R.color.textColor));

                // With a null explanation, explanationText3 keeps the previous question's text.
                if(!questionObject.get("explanation").isJsonNull()){
                    explanationText3.setText(Html.fromHtml(questionObject.get("explanation").getAsString()));
                }
            }

            // Both "difficulty" and "type" are read only for paper types other than 7.
            if(paperType!=7){
                difficultyAndTypeLayout3.setVisibility(View.VISIBLE);
                difficultyText3.setText("Difficulty:"+questionObject.get("difficulty").getAsString());
                // Difficulty is matched case-insensitively. A value other than Easy, Medium or
                // Hard still sets the label but keeps the previous background.
                if(questionObject.get("difficulty").getAsString().equalsIgnoreCase("Easy")){
                    difficultyText3.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                }else if(questionObject.get("difficulty").getAsString().equalsIgnoreCase("Hard")){
                    difficultyText3.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient_reverse));
                }else if(questionObject.get("difficulty").getAsString().equalsIgnoreCase("Medium")){
                    difficultyText3.setBackground(getResources().getDrawable(R.drawable.button_gradient));
                }

                typeText3.setText("Type:"+questionObject.get("type").getAsString());
                typeText3.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue));
            }

            if(!questionObject.get("explanation_media").isJsonNull()){
                explanationImage3.setVisibility(View.VISIBLE);
                // Same bucket prefix as the question image, with "explanation_media" appended.
                Picasso.with(this).load("https://storage.googleapis.com/example_bucket/"+questionObject.get("explanation_media").getAsString()).into(explanationImage3);

            }else{
                explanationImage3.setVisibility(View.GONE);

            }



            // The listener captures this question's video string, and each render replaces the
            // listener, so a click always plays the question currently shown.
            if(!questionObject.get("explanation_video").isJsonNull()){
                final String explanationVideo = questionObject.get("explanation_video").getAsString();
                explanationVideoButton3.setVisibility(View.VISIBLE);
                explanationVideoButton3.setOnClickListener(view -> {
                    try{
                        // A player preference of "CDN", in any case, opens ExoplayerActivity with
                        // the link as "video_link". Any other value opens BirthdayVideoActivity
                        // with the link as "birthday_video".
                        if(prefs.getVideoPlayer().equalsIgnoreCase("CDN")){
                            Intent intent = new Intent(TestActivity.this,ExoplayerActivity.class);
                            intent.putExtra("video_link", explanationVideo);
                            intent.putExtra("isExplanationVideo",true);
                            startActivity(intent);
                        }else{

                            Intent intent = new Intent(TestActivity.this,BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", explanationVideo);
                            startActivity(intent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
            }else{
                explanationVideoButton3.setVisibility(View.GONE);

            }

            // These writes change the object inside questions itself, so the added fields stay
            // there for later renders and for anything else that reads the array.
            if(!questionObject.has("option_e")){
                questionObject.addProperty("option_e","e");
            }

            // "e" is the sentinel for no answer. A question with no "user_answer" is therefore
            // reviewed as unmarked.
            if(!questionObject.has("user_answer")){
                questionObject.addProperty("user_answer","e");
            }

            // Return all four options to the neutral look before colouring: default text colour,
            // light typeface and the plain button background.
            optionATitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionBTitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionCTitle3.setTextColor(getResources().getColor(R.color.textColor));
            optionDTitle3.setTextColor(getResources().getColor(R.color.textColor));

            optionATitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionBTitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionCTitle3.setTypeface(SplashActivity.tf_openSans_light);
            optionDTitle3.setTypeface(SplashActivity.tf_openSans_light);

            optionAText3.setTypeface(SplashActivity.tf_openSans_light);
            optionBText3.setTypeface(SplashActivity.tf_openSans_light);
            optionCText3.setTypeface(SplashActivity.tf_openSans_light);
            optionDText3.setTypeface(SplashActivity.tf_openSans_light);

            optionAButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDButton3.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));



            // A question counts as correct only if the answer matches the user's answer ignoring
            // case and the user's answer is not "e". Example: answer "b" and user_answer "B" is
            // CORRECT, while answer "b" and user_answer "e" is UNMARKED.
            if(questionObject.get("answer").getAsString().equalsIgnoreCase(questionObject.get("user_answer").getAsString())
                    && !questionObject.get("user_answer").getAsString().equalsIgnoreCase("e")){

                optionValueText3.setText("CORRECT");
                // The case labels are lowercase, so only "a" to "d" get highlighted. An answer
                // such as "B" still prints CORRECT but colours no option.
                switch(questionObject.get("answer").getAsString()) {
                    case "a":
                        optionAButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        // LaTeX options are coloured inside the page through JavaScript. Plain
                        // options are coloured through their TextView.
                        if(latex_detected){
                            optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";",null);
                            // The page was loaded asynchronously just above. The 200 ms delay only
                            // gives the new document time to contain the option div, and nothing
                            // waits for onPageFinished. If loading takes longer, getElementById
                            // finds nothing and the class is not added.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                }
                            }, 200L);
                        }else{
                            optionAText3.setTextColor(getResources().getColor(R.color.white));
                            optionAText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionATitle3.setTextColor(getResources().getColor(R.color.white));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(latex_detected){
                            optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                }
                            }, 200L);
                        }else{
                            optionBText3.setTextColor(getResources().getColor(R.color.white));
                            optionBText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBTitle3.setTextColor(getResources().getColor(R.color.white));
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(latex_detected){
                            optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                }
                            }, 200L);
                        }else{
                            optionCText3.setTextColor(getResources().getColor(R.color.white));
                            optionCText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCTitle3.setTextColor(getResources().getColor(R.color.white));
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDButton3.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(latex_detected){
                            optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                            }, 200L);
                        }else{
                            optionDText3.setTextColor(getResources().getColor(R.color.white));
                            optionDText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDTitle3.setTextColor(getResources().getColor(R.color.white));
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }else{
                // An unmarked question highlights only the correct answer, in the switch below.
                // Nothing is drawn in orange.
                if(questionObject.get("user_answer").getAsString().equalsIgnoreCase("e")){
                    optionValueText3.setText("UNMARKED. The correct answer is "+questionObject.get("answer").getAsString());
                }else{
                    optionValueText3.setText("INCORRECT. The correct answer is "+questionObject.get("answer").getAsString());
                    // The user's wrong choice gets the orange background and the "incorrect"
                    // class. The correct option is then marked by the next switch.
                    switch(questionObject.get("user_answer").getAsString()) {
                        case "a":
                            optionAButton3.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(latex_detected){
                                optionAWeb3.evaluateJavascript("document.body.style.color=\"white\";",null);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            }else{
                                optionAText3.setTextColor(getResources().getColor(R.color.white));
                                optionAText3.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionATitle3.setTextColor(getResources().getColor(R.color.white));
                            optionATitle3.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionBButton3.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(latex_detected){
                                optionBWeb3.evaluateJavascript("document.body.style.color=\"white\";",null);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            }else{
                                optionBText3.setTextColor(getResources().getColor(R.color.white));
                                optionBText3.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionBTitle3.setTextColor(getResources().getColor(R.color.white));
                            optionBTitle3.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionCButton3.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(latex_detected){
                                optionCWeb3.evaluateJavascript("document.body.style.color=\"white\";",null);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            }else{
                                optionCText3.setTextColor(getResources().getColor(R.color.white));
                                optionCText3.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionCTitle3.setTextColor(getResources().getColor(R.color.white));
                            optionCTitle3.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionDButton3.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(latex_detected){
                                optionDWeb3.evaluateJavascript("document.body.style.color=\"white\";",null);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            }else{
                                optionDText3.setTextColor(getResources().getColor(R.color.white));
                                optionDText3.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionDTitle3.setTextColor(getResources().getColor(R.color.white));
                            optionDTitle3.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }
                }

                // Runs for both incorrect and unmarked questions. It marks the correct option with
                // the not-selected colour, black text and the "unmarked" class.
                switch(questionObject.get("answer").getAsString()) {
                    case "a":
                        optionAButton3.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        // A transparent WebView lets the button's background colour show behind
                        // the option.
                        optionAWeb3.setBackgroundColor(Color.TRANSPARENT);
                        if(latex_detected) {
                            optionAWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionAWeb3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        }else {
                            optionAText3.setTextColor(getResources().getColor(R.color.black));
                            optionAText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionATitle3.setTextColor(getResources().getColor(R.color.black));
                        optionATitle3.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBButton3.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionBWeb3.setBackgroundColor(Color.TRANSPARENT);
                        if(latex_detected) {
                            optionBWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionBWeb3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        }else {
                            optionBText3.setTextColor(getResources().getColor(R.color.black));
                            optionBText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBTitle3.setTextColor(getResources().getColor(R.color.black));
                        optionBTitle3.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCButton3.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionCWeb3.setBackgroundColor(Color.TRANSPARENT);
                        if(latex_detected) {
                            optionCWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionCWeb3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        }else {
                            optionCText3.setTextColor(getResources().getColor(R.color.black));
                            optionCText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCTitle3.setTextColor(getResources().getColor(R.color.black));
                        optionCTitle3.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDButton3.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionDWeb3.setBackgroundColor(Color.TRANSPARENT);
                        if(latex_detected) {
                            optionDWeb3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionDWeb3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        }else {
                            optionDText3.setTextColor(getResources().getColor(R.color.black));
                            optionDText3.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDTitle3.setTextColor(getResources().getColor(R.color.black));
                        optionDTitle3.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }
            // Replaced on every render so that a doubt is always raised for the question on
            // screen. "id" is read at click time, and a missing id is caught and ignored.
            doubtButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{

                        onAskDoubtClicked(questionObject.get("id").getAsString());

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });


        }catch(Exception e){
            e.printStackTrace();
        }
    }



    ImageView closeButton;
    TextView headerText;
    RelativeLayout headingLayout;

    private void showAlert() {
        try {
            // Cleared once the alert shows, so a later resume does not submit again.
            testTimeUp = false;
            final Dialog dialog = new Dialog(TestActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.submit_test_popup);
            dialog.setCancelable(false);

            // hide the footer and set the dialog texts
            dialog.findViewById(R.id.lnl_footer).setVisibility(View.INVISIBLE);
            TextView txt1 = dialog.findViewById(R.id.txt1);
            TextView txt2 = dialog.findViewById(R.id.txt2);
            txt1.setText("Time Up");
            txt2.setText("Your time is up, submitting test..");

            dialog.show();
            // This listener is the only path to submitTest here. The dialog cannot be cancelled,
            // so it closes when the timer below dismisses it after 4000 ms.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        submitTest();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // dismiss the dialog after 4 seconds, which triggers the submission
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                        // The Timer thread runs this task once, and cancel ends that thread so it
                        // does not linger.
                        timer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 4000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDpsTimer() {
        try {
            timerText.setVisibility(View.VISIBLE);
            timerText.setText("Time - 00:00");

            // A one-element array lets the Runnable change the count, since a captured local must
            // be effectively final. It starts at 1000 so the first tick, one second in, shows
            // 00:01. After 75 ticks it shows 01:15.
            final long[] milliseconds = {1000L};
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Convert milliseconds to minutes and seconds
                        long minutes = (milliseconds[0] / 1000) / 60;
                        long seconds = (milliseconds[0] / 1000) % 60;

                        // Format time as MM:SS
                        String formattedTime = String.format("%02d:%02d", minutes, seconds);

                        // Update TextView with the formatted time
                        timerText.setText("Time - " + formattedTime);

                        // Increment milliseconds by 1000 (1 second)
                        milliseconds[0] += 1000;

                        // Schedule next update after 1 second
                        handler.postDelayed(this, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitTest() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Submitting test...");
            progressDialog.show();

            HashMap<String, String> ansArray = new HashMap<>();
            String url = "tests/savetest";
            // On-demand tests (type 4) use their own endpoint and id key. All other types post to
            // tests/savetest.
            if (paperType == 4) {
                ansArray.put("ondemand_test_id", prefs.getPrefsTestOn());
                url = "ondemand/savetest";
            } else {
                ansArray.put("student_test_id", prefs.getPrefsTestOn());
            }
            ansArray.put("final_submit", "1");

            JsonArray ques = testData.get("questions").getAsJsonArray();

            for (JsonElement e : ques) {
                JsonObject q = e.getAsJsonObject();
                // A question is sent only if it has option_e and that value is not "e" in any
                // case. For example, id 17 with option_e "b" is sent as q17=b.
                if (q.has("option_e") && !q.get("option_e").getAsString().equalsIgnoreCase("e")) {
                    ansArray.put("q" + q.get("id").getAsString(), q.get("option_e").getAsString());
                }
            }

            NetworkClientVolley.post(TestActivity.this, url, ansArray, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        progressDialog.dismiss();

                        // A true status only shows the server text. Local test state is cleared
                        // only in the other branch.
                        if (status) {
                            Toast.makeText(TestActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            prefs.setPrefsTestOn("");
                            // This must run before setPrefsTestPaper(0L), because it reads the
                            // paper id that is reset on the next lines.
                            db.deleteTestData(prefs.getPrefsTestPaper());
                            prefs.setPrefsTestLogin(0L);
                            prefs.setPrefsTestSubmit(0L);
                            prefs.setPrefsTestPaper(0L);
                            prefs.setPrefsTestData("");
                            prefs.setPrefsLastQuestion(0);
                            closeService(TestActivity.this);
                            Intent intent = new Intent(TestActivity.this, SuccessActivity.class);
                            intent.putExtra("From", paperType == 4 ? SuccessActivity.FROM_ON_DEMAND_TEST : SuccessActivity.FROM_TEST);
                            intent.putExtra("MSG", new JsonParser().parse(response.toString()).getAsJsonObject().get("message").getAsString());
                            // Only on-demand tests pass the subject to SuccessActivity.
                            if (paperType == 4) {
                                intent.putExtra("subject", subject_name);
                            }
                            startActivity(intent);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // A "finish" extra goes through onBackPressed, so types 1 and 4 ignore it. A null
                // extras bundle throws and is caught below.
                if (data.getExtras().containsKey("finish")) {
                    onBackPressed();
                } else {
                    // If QuestionNumber is missing, the view opens at question 0.
                    current_page = data.getIntExtra("QuestionNumber", 0);
                    checkForButtons(current_page);

                    // Each type fills its previous, current and next views through its own
                    // setters. The previous view is skipped when the current page is 0.
                    if (paperType == 3) {
                        if ((current_page - 1) >= 0) {
                            setDPSPaper(current_page - 1);
                        }
                        // The next view is loaded whenever current_page + 1 <= questions.size().
                        if ((current_page + 1) <= questions.size()) {
                            setDPSPaper3(current_page + 1);
                        }
                        setDPSPaper2(current_page);

                    } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                        setQuestionPaper2(current_page);

                        if ((current_page - 1) >= 0) {
                            setQuestionPaper(current_page - 1);
                        }

                        if ((current_page + 1) <= questions.size()) {
                            setQuestionPaper3(current_page + 1);
                        }
                        bookmarkButton.setVisibility(View.GONE);
                    } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                        if ((current_page - 1) >= 0) {
                            setTestReviewPaper(current_page - 1);
                        }
                        if ((current_page + 1) <= questions.size()) {
                            setTestReviewPaper3(current_page + 1);
                        }
                        setTestReviewPaper2(current_page);
                    }

                    // Types 1 and 4 are live attempts. They save the current page and have no
                    // bookmarking.
                    if (paperType == 1 || paperType == 4) {
                        bookmarkButton.setVisibility(View.GONE);
                        saveTest(current_page);
                    } else if (paperType == 3 || paperType == 2 || paperType == 5 || paperType == 6 || paperType == 7) {
                        bookmarkButton.setVisibility(View.VISIBLE);
                        answerLaterButton.setVisibility(View.VISIBLE);

                        // A missing "bookmarked" field throws, and the exception handler below
                        // catches it. Only "y" in any case counts as bookmarked.
                        if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                            bookmarkButton.setText("Question Bookmarked");
                            bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                        } else {
                            bookmarkButton.setText("Bookmark Question");
                            bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                        }
                        bookmarkButton.setCompoundDrawablePadding(5);

                    }
                    paperLayout.setVisibility(View.GONE);
                    answerLayout2.setVisibility(View.VISIBLE);
                    cardContainer3.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAskDoubtClicked(String questionId) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Doubts need a start time that is set (above 0) and already passed. Otherwise the
            // coming-soon dialog is shown, whatever the open flag says.
            if (calendar.getTimeInMillis() > prefs.getDoubtsStartTime() && prefs.getDoubtsStartTime() > 0) {
                if (prefs.getIsDoubtsOpen()) {
                    Intent intent = new Intent(TestActivity.this, AskADoubt.class);
                    intent.putExtra("question_id", questionId);
                    intent.putExtra("subject", subject.isEmpty() ? subject_name : subject);
                    startActivity(intent);
                } else {
                    Toast.makeText(TestActivity.this, "Doubt resolution is not available on weekends and public holidays OR if faculty is not available.", Toast.LENGTH_SHORT).show();
                }
            } else {
                BaseActivity.showComingSoonDialog(TestActivity.this, "doubts");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is ignored for types 1 and 4, so a test in progress cannot be left this way.
            if (paperType == 1 || paperType == 4) {
                // going back is blocked while a test is being taken
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ImageView questionListMenu;
    // The three question pages the pager cycles through
    LinearLayout paperLayout, answerLayout2, cardContainer3;
    /**
     * Used for every QuestionListV2 launch, from both the list menu and answer-later on the last
     * question.
     */
    private static final int REQUEST_CODE = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed. The activity stays open with whatever views
        // were bound before the failure.
        try {

            setContentView(R.layout.activity_test);
            scrollView = findViewById(R.id.scrollView);
            englishLayout = findViewById(R.id.rl_english);
            hindiLayout = findViewById(R.id.rl_hindi);
            optionAContainer = findViewById(R.id.rl_optiona);
            optionBContainer = findViewById(R.id.rl_optionb);
            optionCContainer = findViewById(R.id.rl_optionc);
            optionDContainer = findViewById(R.id.rl_optiond);
            explanationLayout = findViewById(R.id.rl_explanation);
            englishProgress = findViewById(R.id.pb_english);
            hindiProgress = findViewById(R.id.pb_hindi);
            optionAProgress = findViewById(R.id.pb_optiona);
            optionBProgress = findViewById(R.id.pb_optionb);
            optionCProgress = findViewById(R.id.pb_optionc);
            optionDProgress = findViewById(R.id.pb_optiond);
            explanationProgress = findViewById(R.id.pb_explanation);
            englishLayout2 = findViewById(R.id.rl_english2);
            hindiLayout2 = findViewById(R.id.rl_hindi2);
            optionAContainer2 = findViewById(R.id.rl_optiona2);
            optionBContainer2 = findViewById(R.id.rl_optionb2);
            optionCContainer2 = findViewById(R.id.rl_optionc2);
            optionDContainer2 = findViewById(R.id.rl_optiond2);
            explanationContainer2 = findViewById(R.id.rl_explanation2);
            englishProgress2 = findViewById(R.id.pb_english2);
            hindiProgress2 = findViewById(R.id.pb_hindi2);
            optionAProgress2 = findViewById(R.id.pb_optiona2);
            optionBProgress2 = findViewById(R.id.pb_optionb2);
            optionCProgress2 = findViewById(R.id.pb_optionc2);
            optionDProgress2 = findViewById(R.id.pb_optiond2);
            explanationProgress2 = findViewById(R.id.pb_explanation2);
            englishLayout3 = findViewById(R.id.rl_english3);
            hindiLayout3 = findViewById(R.id.rl_hindi3);
            optionAContainer3 = findViewById(R.id.rl_optiona3);
            optionBContainer3 = findViewById(R.id.rl_optionb3);
            optionCContainer3 = findViewById(R.id.rl_optionc3);
            optionDContainer3 = findViewById(R.id.rl_optiond3);
            explanationLayout3 = findViewById(R.id.rl_explanation3);
            englishProgress3 = findViewById(R.id.pb_english3);
            hindiProgress3 = findViewById(R.id.pb_hindi3);
            optionAProgress3 = findViewById(R.id.pb_optiona3);
            optionBProgress3 = findViewById(R.id.pb_optionb3);
            optionCProgress3 = findViewById(R.id.pb_optionc3);
            optionDProgress3 = findViewById(R.id.pb_optiond3);
            explanationProgress3 = findViewById(R.id.pb_explanation3);
            explanationVideoButton = findViewById(R.id.video_explanation);
            explanationVideoButton2 = findViewById(R.id.video_explanation2);
            explanationVideoButton3 = findViewById(R.id.video_explanation3);

            difficultyText = findViewById(R.id.txt_difficulty);
            typeText = findViewById(R.id.txt_type);
            difficultyAndTypeLayout = findViewById(R.id.ll_difficultyandtype);

            difficultyText2 = findViewById(R.id.txt_difficulty2);
            typeText2 = findViewById(R.id.txt_type2);
            difficultyAndTypeLayout2 = findViewById(R.id.ll_difficultyandtype2);

            difficultyText3 = findViewById(R.id.txt_difficulty3);
            typeText3 = findViewById(R.id.txt_type3);
            difficultyAndTypeLayout3 = findViewById(R.id.ll_difficultyandtype3);

            prefs = new BMPrefs(TestActivity.this);
            db = new Database(TestActivity.this);

            bindViews1();
            bindViews2();
            bindViews3();

            titleText = findViewById(R.id.tv_title);
            timerText = findViewById(R.id.txt_timer);
            answerLaterButton = findViewById(R.id.btn_ans_later);
            bookmarkButton = findViewById(R.id.tv_bookmark);
            nextButton = findViewById(R.id.btn_next);
            prevButton = findViewById(R.id.btn_prev);
            questionListMenu = findViewById(R.id.img_question_list_menu);
            leftArrowIcon = findViewById(R.id.iv_left_arrow);
            nextArrow = findViewById(R.id.iv_right_arrow);
            // Without extras, paperType stays 0 and nothing is loaded.
            if (getIntent().getExtras() != null) {
                paperType = getIntent().getIntExtra("t_type", 0);
                // dpsId becomes "0" when the "id" extra is missing.
                dpsId = getIntent().getExtras().getString("id", "0");
                if (getIntent().getExtras().containsKey("subject")) {
                    subject_name = getIntent().getExtras().getString("subject", "");
                }
                if (getIntent().getExtras().containsKey("test_type")) {
                    test_type = getIntent().getExtras().getString("test_type");
                }
                if (getIntent().getExtras().containsKey("test_id")) {
                    download_test_id = getIntent().getExtras().getString("test_id");
                }
                // Types 3 and 6 load a DPS paper. Only the first page's difficulty/type row is
                // hidden here; the rows on pages 2 and 3 are left alone.
                if (paperType == 3 || paperType == 6) {
                    callGetDPSBookmarkQuestionsMethod();
                    getDPSPaper(dpsId);
                    difficultyAndTypeLayout.setVisibility(View.GONE);
                } else {
                    if (paperType == 1) {
                        // FLAG_SECURE is set while a type 1 paper is attempted. It keeps the
                        // window out of screenshots and off non-secure displays.
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                        getQuestionPaper(dpsId);
                        difficultyAndTypeLayout.setVisibility(View.GONE);
                        bookmarkButton.setVisibility(View.GONE);
                    } else if (paperType == 2 || paperType == 5) {
                        callGetDPSBookmarkQuestionsMethod();
                        // test_type is "" unless the "test_type" extra was supplied.
                        getSinglePaper(dpsId, test_type);
                    } else if (paperType == 7) {
                        try {
                            titleText.setText(getIntent().getExtras().getString("title", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Type 7 takes its questions from the list stored in prefs instead of
                        // fetching a paper. The list menu below writes that same pref. A stored
                        // value that is not a JSON array makes getAsJsonArray throw, and setup
                        // then ends in the outer catch.
                        questions = new JsonParser().parse(prefs.getQuestionsList()).getAsJsonArray();
                        callGetDPSBookmarkQuestionsMethod();
                    } else if (paperType == 4) {
                        // On-demand papers need the "pattern" extra besides the id.
                        getOnDemandTestPaper(dpsId, getIntent().getExtras().getString("pattern"));
                        bookmarkButton.setVisibility(View.GONE);
                        difficultyAndTypeLayout.setVisibility(View.GONE);
                    }
                }
            }

            // The pager opens on question 0, which has nothing before it.
            prevButton.setVisibility(View.GONE);
            leftArrowIcon.setVisibility(View.GONE);

            questionListMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Types 1 and 4 save the current question before the list opens, so the
                        // list sees the latest answer.
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        // The question array goes to the list screen through prefs, the same pref
                        // that type 7 reads at startup.
                        prefs.setQuestionsList(questions.toString());
                        Intent intent = new Intent(TestActivity.this, QuestionListV2.class);
                        intent.putExtra("dpp_id", dpsId);
                        intent.putExtra("Type", paperType);
                        intent.putExtra("time", timerText.getText().toString());

                        if (!download_test_id.equalsIgnoreCase("")) {
                            intent.putExtra("download_test_id", download_test_id);
                        }
                        if (paperType == 3 || paperType == 4) {
                            intent.putExtra("subject", subject_name);
                        }
                        if (paperType == 1 || paperType == 4) {
                            // The attempt id is kept under a different key for each type:
                            // "student_test_id" for type 1 and "ondemand_test_id" for type 4.
                            // testData must have the matching key, or getAsString fails and the
                            // list never opens.
                            intent.putExtra("student_test_id", testData.get(paperType == 1 ? "student_test_id" : "ondemand_test_id").getAsString());
                            if (paperType == 6) {
                                intent.putExtra("title", titleText.getText().toString());
                            }
                        }
                        if (paperType == 3) {
                            intent.putExtra("show_mark_dps_solved", showMarkDpsSolved);
                            intent.putExtra("dps_complete", loaded);
                        }

                        startActivityForResult(intent, REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Backward ring order is paper -> card -> answerLayout2 -> paper, the
                        // reverse of Next. After the step, question current_page - 1 is loaded
                        // only if it exists. For example, going back from question 5 to 4 loads
                        // question 3.
                        current_page = current_page - 1;
                        if (paperLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.GONE);
                            cardContainer3.setVisibility(View.VISIBLE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper2(current_page - 1);
                                    // The second argument of setupExplanationVideo is the page now
                                    // shown: 1 for paperLayout, 2 for answerLayout2, 3 for
                                    // cardContainer3. Explanation videos are set up only for types 2,
                                    // 3, 5 and 7.
                                    setupExplanationVideo(current_page, 3);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper2(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper2(current_page - 1);
                                    setupExplanationVideo(current_page, 3);
                                }
                            }
                        } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.VISIBLE);
                            answerLayout2.setVisibility(View.GONE);
                            cardContainer3.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper3(current_page - 1);
                                    setupExplanationVideo(current_page, 1);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper3(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper3(current_page - 1);
                                    setupExplanationVideo(current_page, 1);
                                }
                            } else if (current_page == 0) {
                                if (paperType == 3 || paperType == 2 || paperType == 5 || paperType == 7) {
                                    setupExplanationVideo(current_page, 1);
                                }
                            }
                        } else if (cardContainer3.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.VISIBLE);
                            cardContainer3.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper(current_page - 1);
                                    setupExplanationVideo(current_page, 2);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper(current_page - 1);
                                    setupExplanationVideo(current_page, 2);
                                }
                            }
                        }
                        // Types 1 and 4 save progress after every move, using the new index.
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same logic as prevButton. Keep the two handlers in step.
            leftArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page = current_page - 1;
                        if (paperLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.GONE);
                            cardContainer3.setVisibility(View.VISIBLE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper2(current_page - 1);
                                    setupExplanationVideo(current_page, 3);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper2(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper2(current_page - 1);
                                    setupExplanationVideo(current_page, 3);
                                }
                            }
                        } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.VISIBLE);
                            answerLayout2.setVisibility(View.GONE);
                            cardContainer3.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper3(current_page - 1);
                                    setupExplanationVideo(current_page, 1);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper3(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper3(current_page - 1);
                                    setupExplanationVideo(current_page, 1);
                                }
                            } else if (current_page == 0) {
                                if (paperType == 3 || paperType == 2 || paperType == 5 || paperType == 7) {
                                    setupExplanationVideo(current_page, 1);
                                }
                            }
                        } else if (cardContainer3.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.VISIBLE);
                            cardContainer3.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper(current_page - 1);
                                    setupExplanationVideo(current_page, 2);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper(current_page - 1);
                                    setupExplanationVideo(current_page, 2);
                                }
                            }
                        }
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Forward ring order is paper -> answerLayout2 -> card -> paper. After the
                        // step, question current_page + 1 is loaded ahead of the user. For
                        // example, moving from question 4 to 5 loads question 6.
                        current_page = current_page + 1;
                        if (paperLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.VISIBLE);
                            cardContainer3.setVisibility(View.GONE);
                            // The question ahead is loaded only while current_page + 1 is at most
                            // questions.size().
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper3(current_page + 1);
                                    // The slot passed here is the page that has just become
                                    // visible.
                                    setupExplanationVideo(current_page, 2);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper3(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper3(current_page + 1);
                                    setupExplanationVideo(current_page, 2);
                                }
                            }
                        } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.GONE);
                            cardContainer3.setVisibility(View.VISIBLE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper(current_page + 1);
                                    setupExplanationVideo(current_page, 3);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper(current_page + 1);
                                    setupExplanationVideo(current_page, 3);
                                }
                            }
                        } else if (cardContainer3.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.VISIBLE);
                            answerLayout2.setVisibility(View.GONE);
                            cardContainer3.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper2(current_page + 1);
                                    setupExplanationVideo(current_page, 1);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper2(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper2(current_page + 1);
                                    setupExplanationVideo(current_page, 1);
                                }
                            }
                        }
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same logic as nextButton. Keep the two handlers in step.
            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        current_page = current_page + 1;
                        if (paperLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.VISIBLE);
                            cardContainer3.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper3(current_page + 1);
                                    setupExplanationVideo(current_page, 2);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper3(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper3(current_page + 1);
                                    setupExplanationVideo(current_page, 2);
                                }
                            }
                        } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.GONE);
                            cardContainer3.setVisibility(View.VISIBLE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper(current_page + 1);
                                    setupExplanationVideo(current_page, 3);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper(current_page + 1);
                                    setupExplanationVideo(current_page, 3);
                                }
                            }
                        } else if (cardContainer3.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.VISIBLE);
                            answerLayout2.setVisibility(View.GONE);
                            cardContainer3.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper2(current_page + 1);
                                    setupExplanationVideo(current_page, 1);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper2(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper2(current_page + 1);
                                    setupExplanationVideo(current_page, 1);
                                }
                            }
                        }
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            answerLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Answer-later does nothing for type 3 papers.
                        if (paperType != 3) {
                            // The flag is written to the array inside testData, not to questions.
                            // For types 1 and 4 it is saved next, under the index of the question
                            // that was flagged, before any move.
                            testData.get("questions").getAsJsonArray().get(current_page).getAsJsonObject().addProperty("marklater", "1");
                            if (paperType == 1 || paperType == 4) {
                                saveTest(current_page);
                            }
                            // On the last question, there is no next page. The question list opens
                            // instead, carrying the whole paper as an extra.
                            if (current_page == questions.size() - 1) {
                                Intent intent = new Intent(TestActivity.this, QuestionListV2.class);
                                intent.putExtra("TestPaper", questions.toString());
                                if (!download_test_id.equalsIgnoreCase("")) {
                                    intent.putExtra("download_test_id", download_test_id);
                                }
                                if (paperType == 1 || paperType == 4) {
                                    intent.putExtra("student_test_id", testData.get(paperType == 1 ? "student_test_id" : "ondemand_test_id").getAsString());
                                }
                                if (paperType == 6) {
                                    intent.putExtra("title", titleText.getText().toString());
                                }
                                startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                // This is the same forward step as Next, except that no
                                // explanation video is set up and nothing is saved after the move.
                                current_page = current_page + 1;
                                if (paperLayout.getVisibility() == View.VISIBLE) {
                                    paperLayout.setVisibility(View.GONE);
                                    answerLayout2.setVisibility(View.VISIBLE);
                                    cardContainer3.setVisibility(View.GONE);
                                    if (current_page + 1 <= questions.size()) {
                                        if (paperType == 3) {
                                            setDPSPaper3(current_page + 1);
                                        } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                            setQuestionPaper3(current_page + 1);
                                        } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                            setTestReviewPaper3(current_page + 1);
                                        }
                                    }
                                } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                                    paperLayout.setVisibility(View.GONE);
                                    answerLayout2.setVisibility(View.GONE);
                                    cardContainer3.setVisibility(View.VISIBLE);
                                    if (current_page + 1 <= questions.size()) {
                                        if (paperType == 3) {
                                            setDPSPaper(current_page + 1);
                                        } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                            setQuestionPaper(current_page + 1);
                                        } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                            setTestReviewPaper(current_page + 1);
                                        }
                                    }
                                } else if (cardContainer3.getVisibility() == View.VISIBLE) {
                                    paperLayout.setVisibility(View.VISIBLE);
                                    answerLayout2.setVisibility(View.GONE);
                                    cardContainer3.setVisibility(View.GONE);
                                    if (current_page + 1 <= questions.size()) {
                                        if (paperType == 3) {
                                            setDPSPaper2(current_page + 1);
                                        } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                            setQuestionPaper2(current_page + 1);
                                        } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                            setTestReviewPaper2(current_page + 1);
                                        }
                                    }
                                }
                                // Only the button state is refreshed here. The flagged question
                                // was already saved above.
                                checkForButtons(current_page);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An empty or "Basic" subscription sends the user to the purchase screen
                        // instead of toggling the bookmark.
                        if (prefs.getBmSubscriptionType().equalsIgnoreCase("") || prefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                            Intent intent = new Intent(TestActivity.this, BuySubscriptionActivity.class);
                            intent.putExtra("for", "Regular");
                            startActivity(intent);
                        } else {
                            // The bookmark is keyed by the "id" of the question at current_page.
                            JsonObject questionObject = questions.get(current_page).getAsJsonObject();
                            callToggleBookmarkQuestionMethod(questionObject.get("id").getAsString());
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


    RelativeLayout explanationMediaContainer;
    ImageView explanationImage4;
    boolean selected_dps_option = false;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The countdown reads this flag to decide whether to show the alert now or leave it
            // for onResume.
            isActivityVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            isActivityVisible = true;
            // testTimeUp is set when the timer finishes while the screen is hidden, and showAlert
            // clears it.
            if (testTimeUp) {
                showAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveTest(int page_position_autosave) {
        try {
            // The string concatenation turns the preference value into a String key. A null value
            // becomes "null".
            String prefsTestpaper = "" + prefs.getPrefsTestPaper();
            // The whole test JSON is written on every autosave. The last question position is
            // stored only after the database write, so if the write throws, the position is not
            // saved.
            db.updateTestData(testData.toString(), prefsTestpaper);
            prefs.setPrefsLastQuestion(page_position_autosave);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void triggerAlarmManager() {
        try {
            Intent alarmIntent = new Intent(this, AlarmReceiver.class);
            // A fixed request code with the same intent gives the same PendingIntent. Calling this
            // again replaces the earlier alarm instead of adding a second one.
            pendingIntent = PendingIntent.getBroadcast(this, 5505, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The first alarm fires 10 s (10,000 ms) from now, then repeats every 2 minutes
            // (120,000 ms).
            long updateTime = Calendar.getInstance().getTimeInMillis() + (TimeUnit.SECONDS.toMillis(10));
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. The platform may batch
            // repeating alarms, so the timing is approximate.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime, TimeUnit.MINUTES.toMillis(2), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setupExplanationVideo(final int questionNumber, int langChoice) {
        try {
            TextView expVideoButton = null;
            // Only 1, 2 and 3 pick a view. Any other value leaves expVideoButton null, the first
            // call on it throws, and the catch swallows it, so no listener is set.
            if (langChoice == 1) {
                expVideoButton = explanationVideoButton;
            }
            if (langChoice == 2) {
                expVideoButton = explanationVideoButton2;
            }
            if (langChoice == 3) {
                expVideoButton = explanationVideoButton3;
            }

            JsonObject question = questions.get(questionNumber).getAsJsonObject();
            if (!question.get("explanation_video").isJsonNull()) {
                final String videoPath = question.get("explanation_video").getAsString();
                expVideoButton.setOnClickListener(view -> {
                    try {
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                            intent.putExtra("video_link", videoPath);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", videoPath);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // This only hides the view. Nothing in this method makes it visible again.
                expVideoButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the result for a question whose options are rendered in WebViews. The question needs
     * "answer", "user_answer", "explanation_media", "explanation_video" and "explanation" keys.
     */
    void showWebViewAnswerResult(JsonObject question,
                                 LinearLayout explanationLayout,
                                 ImageView explanationImage,
                                 TextView explanationVideoButton,
                                 int explanationMediaState,
                                 LinearLayout optionA, LinearLayout optionB, LinearLayout optionC, LinearLayout optionD,
                                 TextView selectAnswer,
                                 WebView explanationWebView,
                                 WebView optionImage_a, TextView optionText_a,
                                 WebView optionImage_b, TextView optionText_b,
                                 WebView optionImage_c, TextView optionText_c,
                                 WebView optionImage_d, TextView optionText_d) {
        try {
            explanationLayout.setVisibility(View.VISIBLE);
            // Counts once per call, so showing the same question's result twice counts it twice.
            questionCount++;

            //removes old correct answer coloring from option
            optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.remove(\"correct\");", null);
            optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.remove(\"correct\");", null);
            optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.remove(\"correct\");", null);
            optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.remove(\"correct\");", null);

            //removes old incorrect answer coloring from option
            optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.remove(\"incorrect\");", null);
            optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.remove(\"incorrect\");", null);
            optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.remove(\"incorrect\");", null);
            optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.remove(\"incorrect\");", null);

            //removes old gray answer coloring from option
            optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.remove(\"answered\");", null);
            optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.remove(\"answered\");", null);
            optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.remove(\"answered\");", null);
            optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.remove(\"answered\");", null);

            //resets the option label colors
            optionText_a.setTextColor(getResources().getColor(R.color.textColor));
            optionText_b.setTextColor(getResources().getColor(R.color.textColor));
            optionText_c.setTextColor(getResources().getColor(R.color.textColor));
            optionText_d.setTextColor(getResources().getColor(R.color.textColor));


            optionText_a.setTypeface(SplashActivity.tf_openSans_light);
            optionText_b.setTypeface(SplashActivity.tf_openSans_light);
            optionText_c.setTypeface(SplashActivity.tf_openSans_light);
            optionText_d.setTypeface(SplashActivity.tf_openSans_light);

            switch (question.get("answer").getAsString()) {
                case "a":
                    // A transparent WebView lets the gradient set on the option layout show
                    // through behind the page.
                    optionImage_a.setBackgroundColor(Color.TRANSPARENT);
                    // The page must contain an element with this id. If it does not, the script
                    // fails inside the page and nothing reaches the catch below.
                    optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                    optionA.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_a.setTextColor(getResources().getColor(R.color.white));
                    optionText_a.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "b":
                    optionImage_b.setBackgroundColor(Color.TRANSPARENT);
                    optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                    optionB.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_b.setTextColor(getResources().getColor(R.color.white));
                    optionText_b.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "c":
                    optionImage_c.setBackgroundColor(Color.TRANSPARENT);
                    optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                    optionC.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_c.setTextColor(getResources().getColor(R.color.white));
                    optionText_c.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "d":
                    optionImage_d.setBackgroundColor(Color.TRANSPARENT);
                    optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                    optionD.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_d.setTextColor(getResources().getColor(R.color.white));
                    optionText_d.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
            }

            // The comparison ignores case, but both switches are case-sensitive. An answer of "A"
            // would count as CORRECT and get no green highlight.
            if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {
                selectAnswer.setText("CORRECT");
            } else {
                // "e" is the stored value for an unanswered question. It is checked only after the
                // correct case, so a question whose answer were "e" would still read CORRECT.
                if (question.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    selectAnswer.setText("UNMARKED");
                } else {
                    selectAnswer.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());

                    // highlight the user's incorrect choice
                    switch (question.get("user_answer").getAsString()) {
                        case "a":
                            optionImage_a.setBackgroundColor(Color.TRANSPARENT);
                            optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");", null);
                            optionA.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_a.setTextColor(getResources().getColor(R.color.white));
                            optionText_a.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionImage_b.setBackgroundColor(Color.TRANSPARENT);
                            optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");", null);
                            optionB.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_b.setTextColor(getResources().getColor(R.color.white));
                            optionText_b.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionImage_c.setBackgroundColor(Color.TRANSPARENT);
                            optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");", null);
                            optionC.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_c.setTextColor(getResources().getColor(R.color.white));
                            optionText_c.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionImage_d.setBackgroundColor(Color.TRANSPARENT);
                            optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");", null);
                            optionD.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_d.setTextColor(getResources().getColor(R.color.white));
                            optionText_d.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }


                }
            }
            // JsonObject.get returns null for a missing key, so a question without this key throws
            // here and the catch skips the rest of the method, including checkForCompleteDPS.
            if (!question.get("explanation_media").isJsonNull()) {
                explanationImage.setVisibility(View.VISIBLE);
                String url = "https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString();
                // Picasso loads asynchronously, so the image may appear after this method has
                // returned.
                Picasso.with(this).load(url).into(explanationImage);
            } else {
                explanationImage.setVisibility(View.GONE);
            }

            // Same player choice as in setupExplanationVideo. The listener captures this
            // question's path, replacing any earlier listener on the reused button.
            if (!question.get("explanation_video").isJsonNull()) {
                final String videoPath = question.get("explanation_video").getAsString();
                explanationVideoButton.setVisibility(View.VISIBLE);
                explanationVideoButton.setOnClickListener(view -> {
                    try {
                        // Only a player preference equal to "CDN", ignoring case, uses
                        // ExoplayerActivity. Any other value uses BirthdayVideoActivity. The extra
                        // keys must match what each activity reads.
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                            intent.putExtra("video_link", videoPath);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", videoPath);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                explanationVideoButton.setVisibility(View.GONE);
            }
            // Only a JSON null hides the view. Nothing here makes it visible again for a later
            // question.
            if (question.get("explanation").isJsonNull()) {
                explanationWebView.setVisibility(View.GONE);
            }
            // This runs last, after questionCount has been incremented for the question just
            // shown.
            checkForCompleteDPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextView version of showWebViewAnswerResult, with the same keys and display rules.
     */
    void showTextViewAnswerResult(JsonObject question,
                                  LinearLayout explanationLayout,
                                  ImageView explanationImage,
                                  TextView explanationVideoButton,
                                  int explanationMediaState,
                                  LinearLayout optionA, LinearLayout optionB, LinearLayout optionC, LinearLayout optionD,
                                  TextView selectAnswer,
                                  TextView explanationText,
                                  TextView optionText_a, TextView optionImage_a,
                                  TextView optionText_b, TextView optionImage_b,
                                  TextView optionText_c, TextView optionImage_c,
                                  TextView optionText_d, TextView optionImage_d) {
        try {
            explanationLayout.setVisibility(View.VISIBLE);
            questionCount++;

            //removes old correct answer coloring from option
            optionText_a.setTextColor(getResources().getColor(R.color.textColor));
            optionImage_a.setTextColor(getResources().getColor(R.color.textColor));

            optionText_b.setTextColor(getResources().getColor(R.color.textColor));
            optionImage_b.setTextColor(getResources().getColor(R.color.textColor));

            optionText_c.setTextColor(getResources().getColor(R.color.textColor));
            optionImage_c.setTextColor(getResources().getColor(R.color.textColor));

            optionText_d.setTextColor(getResources().getColor(R.color.textColor));
            optionImage_d.setTextColor(getResources().getColor(R.color.textColor));

            optionText_a.setTypeface(SplashActivity.tf_openSans_light);
            optionImage_a.setTypeface(SplashActivity.tf_openSans_light);

            optionText_b.setTypeface(SplashActivity.tf_openSans_light);
            optionImage_b.setTypeface(SplashActivity.tf_openSans_light);

            optionText_c.setTypeface(SplashActivity.tf_openSans_light);
            optionImage_c.setTypeface(SplashActivity.tf_openSans_light);

            optionText_d.setTypeface(SplashActivity.tf_openSans_light);
            optionImage_d.setTypeface(SplashActivity.tf_openSans_light);

            switch (question.get("answer").getAsString()) {
                case "a":
                    optionA.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_a.setTextColor(getResources().getColor(R.color.white));
                    optionImage_a.setTextColor(getResources().getColor(R.color.white));
                    optionText_a.setTypeface(SplashActivity.tf_openSans_bold);
                    optionImage_a.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "b":
                    optionB.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_b.setTextColor(getResources().getColor(R.color.white));
                    optionImage_b.setTextColor(getResources().getColor(R.color.white));

                    optionText_b.setTypeface(SplashActivity.tf_openSans_bold);
                    optionImage_b.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "c":
                    optionC.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_c.setTextColor(getResources().getColor(R.color.white));
                    optionImage_c.setTextColor(getResources().getColor(R.color.white));

                    optionText_c.setTypeface(SplashActivity.tf_openSans_bold);
                    optionImage_c.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "d":
                    optionD.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_d.setTextColor(getResources().getColor(R.color.white));
                    optionImage_d.setTextColor(getResources().getColor(R.color.white));

                    optionText_d.setTypeface(SplashActivity.tf_openSans_bold);
                    optionImage_d.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
            }

            if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {
                selectAnswer.setText("CORRECT");
            } else {
                if (question.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    selectAnswer.setText("UNMARKED");
                } else {
                    selectAnswer.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());

                    // highlight the user's incorrect choice

                    switch (question.get("user_answer").getAsString()) {
                        case "a":
                            optionA.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_a.setTextColor(getResources().getColor(R.color.white));
                            optionImage_a.setTextColor(getResources().getColor(R.color.white));

                            optionText_a.setTypeface(SplashActivity.tf_openSans_bold);
                            optionImage_a.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionB.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_b.setTextColor(getResources().getColor(R.color.white));
                            optionImage_b.setTextColor(getResources().getColor(R.color.white));

                            optionText_b.setTypeface(SplashActivity.tf_openSans_bold);
                            optionImage_b.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionC.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_c.setTextColor(getResources().getColor(R.color.white));
                            optionImage_c.setTextColor(getResources().getColor(R.color.white));

                            optionText_c.setTypeface(SplashActivity.tf_openSans_bold);
                            optionImage_c.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionD.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_d.setTextColor(getResources().getColor(R.color.white));
                            optionImage_d.setTextColor(getResources().getColor(R.color.white));

                            optionText_d.setTypeface(SplashActivity.tf_openSans_bold);
                            optionImage_d.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }


                }
            }
            if (!question.get("explanation_media").isJsonNull()) {
                explanationImage.setVisibility(View.VISIBLE);
                String url = "https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString();
                Picasso.with(this).load(url).into(explanationImage);
            } else {
                explanationImage.setVisibility(View.GONE);
            }

            if (!question.get("explanation_video").isJsonNull()) {
                final String videoPath = question.get("explanation_video").getAsString();
                explanationVideoButton.setVisibility(View.VISIBLE);
                explanationVideoButton.setOnClickListener(view -> {
                    try {
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                            intent.putExtra("video_link", videoPath);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", videoPath);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                explanationVideoButton.setVisibility(View.GONE);
            }
            if (question.get("explanation").isJsonNull()) {
                explanationText.setVisibility(View.GONE);
            }


            checkForCompleteDPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor arguments are the total test duration and the tick interval, both in
     * milliseconds. Callbacks touch titleText, so they must run on the UI thread.
     */
    class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                // The final onTick can fire with time still left, so the display is forced to zero
                // here.
                titleText.setText("00:00:00");
                // The flag is set before the visibility check so a timeout while paused is not
                // lost: onResume sees it and shows the alert then.
                testTimeUp = true;
                if (isActivityVisible) {
                    showAlert();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long l) {
            try {
                // Each field subtracts the whole units already shown in the larger field. For
                // example, l = 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3,725 - 3,720 =
                // 5 seconds, so "01:02:05". Hours are not wrapped at 24, and partial seconds are
                // dropped, so 59,999 ms shows "00:00:59".
                String hms = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(l),
                        TimeUnit.MILLISECONDS.toMinutes(l)
                                - TimeUnit.HOURS.toMinutes(TimeUnit
                                .MILLISECONDS.toHours(l)),
                        TimeUnit.MILLISECONDS.toSeconds(l)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit
                                .MILLISECONDS.toMinutes(l)));
                titleText.setText(hms);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
