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
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.receiver.AlarmReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Test screen that binds two parallel sets of question, option and explanation views: bindViews1
 * binds the plain ids and bindViews2 the ids ending in "2". It also receives
 * DPSTestPaperAdapter.DPSTestListener callbacks.
 *
 * Screen for a titan test paper; it loads the paper, moves between questions and keeps
 * per-question bookmark state in sync with the server.
 *
 * Activity that shows a test paper one question at a time from the questions JSON array, using a
 * single set of reused views.
 *
 * Shows one test question at a time from the questions array. Questions with LaTeX render through
 * WebViews and the rest through TextViews. The chosen answer is written back into that question's
 * JSON object, so the array itself is the answer record.
 *
 * Test screen for a titan test. With fromReview set it shows a finished paper read-only with
 * bookmark state. Otherwise it runs a live, timed attempt where the chosen option of each question
 * is kept in the question JSON itself.
 *
 * Screen that shows a finished test question by question, marking correct, incorrect and unmarked
 * answers.
 *
 * Review screen for a finished test. It shows one question from `questions` at a time, with the
 * user's pick and the correct answer highlighted.
 *
 * Review screen for a finished test. Each call to setTestReviewPaper3 shows one question with its
 * options, explanation and media, and marks the correct answer and the user's answer.
 *
 * Shows a test one question at a time in three panels: questionCardLayout, questionCardLayout2 and
 * answerPanel. Only one is visible at a time, and each move rotates visibility to the next panel.
 * The same screen serves three launches: review, joining a test, and a test built from topic and
 * student ids.
 */
public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    /**
     * Public so other classes can use these two codes. The values 6 and 7 must differ for the two
     * cases to be told apart.
     */
    public final static int TITAN_TEST = 6;
    public final static int TITAN_TEST_REVIEW = 7;
    LinearLayout optionALayout;
    TextView testNameText;
    ProgressBar loadingBar;
    LinearLayout optionBLayout;
    TextView subtitleText;
    ProgressBar questionEnglishProgress;
    LinearLayout optionCLayout;
    TextView pageCountText;
    RelativeLayout hindiLayout1;
    LinearLayout optionDLayout;
    TextView nextButton;
    RelativeLayout englishLayout1;
    LinearLayout answerLayout;
    TextView answerLaterButton;
    LinearLayout optionALayout2;
    WebView optionAWebView;
    LinearLayout optionBLayout2;
    WebView optionBWebView;
    LinearLayout optionCLayout2;
    WebView optionCWebView;
    LinearLayout bottomContainer;
    LinearLayout optionDLayout2;
    WebView optionDWebView;
    LinearLayout latexPanel;
    RelativeLayout latexOptionCPanel;
    TextView optionValueText;
    LinearLayout englishMainDiv;
    ProgressBar questionEnglishProgress2;
    WebView explanationWebView;
    LinearLayout mainLayoutDiv;
    ProgressBar optionAProgress;
    TextView optionATextView;
    WebView explanationAltWebView;
    ProgressBar optionBProgress;
    TextView optionBTextView;
    WebView optionAAltWebView;
    ProgressBar optionCProgress;
    TextView optionCTextView;
    WebView optionBAltWebView;
    ProgressBar optionDProgress;
    TextView optionDTextView;
    WebView optionCAltWebView;
    ProgressBar optionAProgress2;
    TextView explanationText;
    TextView bookmarkButton;
    ProgressBar optionBProgress2;
    LinearLayout questionCardLayout;
    WebView optionDAltWebView;
    NestedScrollView scrollView;
    TextView questionNumberLabel2;
    WebView questionEnglishWebView;
    TextView questionEnglishTextView;
    WebView questionHindiWebView;
    TextView questionHindiTextView;
    TextView questionEnglishText2;
    TextView optionATextView2;
    TextView questionHindiText2;
    TextView optionBTextView2;
    ImageView questionImage2;
    LinearLayout cardContainer;
    TextView askDoubtButton3;
    TextView optionCTextView2;
    TextView optionALabel2;
    TextView optionDTextView2;
    TextView optionBLabel2;
    TextView explanationAltText;
    TextView optionCLabel2;
    RelativeLayout latexOptionBPanel;
    BMPrefs prefs;
    TextView optionDLabel2;
    RelativeLayout latexOptionDPanel;
    ImageView explanationImageView2;
    RelativeLayout englishLayout3;
    private CountDown countDown;
    TextView explanationText2;
    LinearLayout optionAContainer;
    RelativeLayout hindiLayout3;
    private Database db;
    TextView explanationAltImageText;
    LinearLayout optionBContainer;
    RelativeLayout englishLayout2;
    TextView latexImageStatus;
    LinearLayout optionCContainer;
    RelativeLayout hindiLayout2;
    TextView goMaths;
    LinearLayout optionDContainer;
    RelativeLayout explanationLayout1;
    TextView questionNumberText2;
    LinearLayout answerLayout2;
    ProgressBar optionCProgress2;
    ImageView backButtonImage;
    WebView optionAWebView3;
    ProgressBar optionDProgress2;
    /**
     * Each question object is read by key: question_english, question_hindi, option_a to option_d,
     * question_media, has_latex and bookmarked. setQuestionPaper also writes option_e and
     * marklater back into it.
     * Each element is a JSON object with question_english, question_hindi, question_media and
     * option_a to option_d. It may also have has_latex, option_e (the chosen letter), bookmarked
     * and marklater.
     * One JSON object per question, in the key layout that setTestReviewPaper reads.
     * Each element is a JsonObject with keys such as has_latex, bookmarked, question_english,
     * question_hindi, question_media, option_a to option_d, explanation, explanation_media,
     * explanation_video, answer, user_answer and id.
     */
    JsonArray questions;
    WebView optionBWebView3;
    ProgressBar optionAAltProgress;
    JsonObject testData;
    WebView optionCWebView3;
    ProgressBar optionBAltProgress;
    ImageView leftArrow;
    WebView optionDWebView3;
    ProgressBar optionCAltProgress;
    ImageView nextImageView;
    TextView resultText;
    ProgressBar optionDAltProgress;
    WebView explanationWebView3;
    ProgressBar explanationProgress;
    TextView questionNumberText;
    TextView optionAText;
    RelativeLayout explanationLayout2;
    WebView questionEnglishWebView2;
    TextView optionBText;
    RelativeLayout explanationLayout3;
    private PendingIntent pendingIntent;
    WebView questionHindiWebView2;
    TextView optionCText;
    RelativeLayout extraLatexRow;
    TextView questionEnglishText;
    TextView optionDText;
    RelativeLayout latexRowC;
    TextView questionHindiText;
    TextView explanationText3;
    RelativeLayout latexRowD;
    ImageView questionImage;
    LinearLayout questionCardLayout2;
    RelativeLayout latexRowF;
    TextView askDoubtButton2;
    TextView optionATextView3;
    RelativeLayout answerContainer;
    TextView optionALabel;
    WebView optionAWebView2;
    ProgressBar explanationProgress2;
    TextView optionBLabel;
    WebView optionBWebView2;
    ProgressBar explanationProgress3;
    TextView optionCLabel;
    TextView questionNumberText3;
    ProgressBar explanationAltProgress;
    TextView optionDLabel;
    TextView questionEnglishText3;
    ProgressBar optionAAltProgress2;
    ImageView explanationMediaImage;
    ImageView latexImageClose;
    ProgressBar optionBAltProgress2;
    /**
     * These start as empty strings rather than null, so string use before they are set does not
     * throw.
     */
    String testId = "";
    private boolean isActivityVisible = false;
    private boolean testTimeUp = false;
    /**
     * This is a zero-based index of the current question page.
     * Index used for the bookmark lookup in setQuestionPaper.
     * Index into questions. setTestReviewPaper reads the bookmark flag from this element.
     * current_page is a zero-based index into questions and starts at 0. Every move handler
     * changes it first and then saves it, so the saved index is always the page being moved to.
     */
    private int current_page = 0;
    /**
     * This starts empty and stays non-null. Each bookmark response replaces it with a new list
     * rather than updating it in place.
     */
    ArrayList<Integer> bookmarkedIds = new ArrayList<>();
    private String topic_name="";
    /**
     * MathJax setup for the HTML-CSS renderer. scale:80 draws math at 80 percent of the
     * surrounding text size, and automatic line breaks wrap long formulas to fit the narrow option
     * and question views. It is public, so other classes can read or replace it.
     */
    public String config= "MathJax.Hub.Config({ \"HTML-CSS\": {scale:80,linebreaks: {automatic: true}} });";
    private String topic_ids = "",student_ids="";
    /**
     * open_test defaults to 1 when the topic/student launch omits it.
     */
    private int open_test=0;
    /**
     * fromReview selects the setTestReviewPaper* methods and the explanation videos. Both flags
     * stay false for the topic/student launch.
     */
    private boolean fromJoinTest = false;
    /**
     * When true, the bookmark and answer-later buttons are shown and no answer listeners are
     * attached.
     * When true, the bookmark and answer-later buttons are shown and no selection listeners are
     * attached, so the saved answer is display-only.
     */
    private boolean fromReview=false;
    WebView englishQuestionWebView;
    WebView hindiQuestionWebView;
    TextView englishQuestionTextView;
    TextView hindiQuestionTextView;
    WebView optionCWebView2;
    WebView optionDWebView2;
    WebView explanationWebView2;
    TextView titleView;
    LinearLayout answerPanel;
    ImageView questionImageView;
    ImageView explanationImageView;
    TextView optionATitleView;
    TextView optionBTitleView;
    TextView optionCTitleView;
    TextView optionDTitleView;
    TextView askDoubtView;
    TextView headerText;
    RelativeLayout optionALayout22;
    RelativeLayout optionBLayout22;
    RelativeLayout optionDLayout22;
    RelativeLayout relativeLayout;
    TextView textView;

    ImageView imageView;
    ProgressBar optionAProgress3;
    ProgressBar questionHindiProgress;
    ProgressBar progressBar;

    String text;
    ProgressBar englishProgress3;
    TextView explanationVideoButton;
    TextView explanationVideoButton2;

    TextView statusText;
    TextView explanationVideoView3;
    TextView titleText;
    RelativeLayout latexRowD2;

    public TitanTestActivity() {
        // Handler is created but not kept
        new Handler();
    }

    /**
     * Binds the first view set. It needs the layout with these ids to be set first. If any view is
     * missing, the next call on it throws. The catch only logs it, so every field from that step
     * on stays null and later code cannot assume all views are bound.
     */
    private void bindViews1(){
        try {
            questionNumberText = findViewById(R.id.txt_question_no);
            questionEnglishText = findViewById(R.id.txt_question_english_text);
            questionHindiText = findViewById(R.id.txt_question_hindi_text);
            questionImage = findViewById(R.id.img_question);
            askDoubtButton2 = findViewById(R.id.tv_ask_a_doubt);
            questionCardLayout= findViewById(R.id.ll_card);
            optionALabel = findViewById(R.id.tv_option_a_title);
            optionBLabel = findViewById(R.id.tv_option_b_title);
            optionCLabel = findViewById(R.id.tv_option_c_title);
            optionDLabel = findViewById(R.id.tv_option_d_title);
            explanationMediaImage = findViewById(R.id.img_explanation);
            optionALayout = findViewById(R.id.lnl_optiona);

            optionBLayout = findViewById(R.id.lnl_optionb);
            optionCLayout = findViewById(R.id.lnl_optionc);
            optionDLayout = findViewById(R.id.lnl_optiond);
            answerLayout = findViewById(R.id.lnl_answer);


            questionEnglishWebView2 = findViewById(R.id.txt_question_english);
            questionHindiWebView2 = findViewById(R.id.txt_question_hindi);

            optionAWebView = findViewById(R.id.txt_optiona);
            optionBWebView = findViewById(R.id.txt_optionb);
            optionCWebView = findViewById(R.id.txt_optionc);
            optionDWebView = findViewById(R.id.txt_optiond);

            explanationWebView = findViewById(R.id.txt_explanation);

            // An alpha of 0 makes the WebView transparent, so the card behind it shows through
            // instead of a white page.
            questionEnglishWebView2.setBackgroundColor(0x00000000);
            questionHindiWebView2.setBackgroundColor(0x00000000);

            optionAWebView.setBackgroundColor(0x00000000);
            optionBWebView.setBackgroundColor(0x00000000);
            optionCWebView.setBackgroundColor(0x00000000);
            optionDWebView.setBackgroundColor(0x00000000);

            explanationWebView.setBackgroundColor(0x00000000);

            // JavaScript is enabled so page scripts can run and reach the "android" bridge.
            // File-scheme pages still cannot read other file URLs or make requests to any other
            // origin.
            questionEnglishWebView2.getSettings().setJavaScriptEnabled(true);
            questionEnglishWebView2.getSettings().setDomStorageEnabled(true);
            questionEnglishWebView2.getSettings().setAllowFileAccessFromFileURLs(false);
            questionEnglishWebView2.getSettings().setAllowUniversalAccessFromFileURLs(false);
            // Page scripts reach this bridge as window.android, so the name must match what the
            // loaded HTML calls. Each WebView gets its own WebViewAppInterface bound to this
            // activity.
            questionEnglishWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            questionEnglishWebView2.setWebChromeClient(new WebChromeClient());

            questionHindiWebView2.getSettings().setJavaScriptEnabled(true);
            questionHindiWebView2.getSettings().setDomStorageEnabled(true);
            questionHindiWebView2.getSettings().setAllowFileAccessFromFileURLs(false);
            questionHindiWebView2.getSettings().setAllowUniversalAccessFromFileURLs(false);
            questionHindiWebView2.addJavascriptInterface(new WebViewAppInterface(this), "android");
            questionHindiWebView2.setWebChromeClient(new WebChromeClient());

            optionAWebView.getSettings().setJavaScriptEnabled(true);
            optionAWebView.getSettings().setDomStorageEnabled(true);
            optionAWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            optionAWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionAWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionAWebView.setWebChromeClient(new WebChromeClient());

            optionBWebView.getSettings().setJavaScriptEnabled(true);
            optionBWebView.getSettings().setDomStorageEnabled(true);
            optionBWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            optionBWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionBWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionBWebView.setWebChromeClient(new WebChromeClient());

            optionCWebView.getSettings().setJavaScriptEnabled(true);
            optionCWebView.getSettings().setDomStorageEnabled(true);
            optionCWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            optionCWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionCWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionCWebView.setWebChromeClient(new WebChromeClient());

            optionDWebView.getSettings().setJavaScriptEnabled(true);
            optionDWebView.getSettings().setDomStorageEnabled(true);
            optionDWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            optionDWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionDWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionDWebView.setWebChromeClient(new WebChromeClient());


            explanationWebView.getSettings().setJavaScriptEnabled(true);
            explanationWebView.getSettings().setDomStorageEnabled(true);
            explanationWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            explanationWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            explanationWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            explanationWebView.setWebChromeClient(new WebChromeClient());

            // Each option has both a WebView and a TextView, so the same option slot can show
            // either formatted HTML or plain text.
            optionATextView = findViewById(R.id.txt_optiona_text);
            optionBTextView = findViewById(R.id.txt_optionb_text);
            optionCTextView = findViewById(R.id.txt_optionc_text);
            optionDTextView = findViewById(R.id.txt_optiond_text);

            explanationText = findViewById(R.id.txt_explanation_text);
            optionValueText = findViewById(R.id.txt_option_val);

            // This runs only if every earlier step succeeded. After any failure the button keeps
            // the visibility set in the layout.
            askDoubtButton2.setVisibility(View.VISIBLE);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Binds the second view set, whose ids end in "2". Field names do not follow the ids:
     * questionEnglishWebView gets txt_question_english2, while questionEnglishWebView2 (set one)
     * gets txt_question_english. Check the id, not the field name, before reusing a field.
     */
    private void bindViews2(){
        try{
            questionNumberLabel2 = findViewById(R.id.txt_question_no2);
            questionEnglishText2 = findViewById(R.id.txt_question_english_text2);
            questionHindiText2 = findViewById(R.id.txt_question_hindi_text2);
            questionImage2 = findViewById(R.id.img_question2);
            askDoubtButton3 = findViewById(R.id.tv_ask_a_doubt2);
            questionCardLayout2= findViewById(R.id.ll_card2);
            optionALabel2 = findViewById(R.id.tv_option_a_title2);
            optionBLabel2 = findViewById(R.id.tv_option_b_title2);
            optionCLabel2 = findViewById(R.id.tv_option_c_title2);
            optionDLabel2 = findViewById(R.id.tv_option_d_title2);
            explanationImageView2 = findViewById(R.id.img_explanation2);

            optionAContainer = findViewById(R.id.lnl_optiona2);
            optionBContainer = findViewById(R.id.lnl_optionb2);
            optionCContainer = findViewById(R.id.lnl_optionc2);
            optionDContainer = findViewById(R.id.lnl_optiond2);
            bottomContainer = findViewById(R.id.lnl_answer2);

            questionEnglishWebView = findViewById(R.id.txt_question_english2);
            questionHindiWebView = findViewById(R.id.txt_question_hindi2);

            // The "3" fields belong to this second set even though their ids end in "2". Example:
            // optionAWebView3 is txt_optiona2.
            optionAWebView3 = findViewById(R.id.txt_optiona2);
            optionBWebView3 = findViewById(R.id.txt_optionb2);
            optionCWebView3 = findViewById(R.id.txt_optionc2);
            optionDWebView3 = findViewById(R.id.txt_optiond2);

            explanationWebView3 = findViewById(R.id.txt_explanation2);

            questionEnglishWebView.setBackgroundColor(0x00000000);
            questionHindiWebView.setBackgroundColor(0x00000000);

            optionAWebView3.setBackgroundColor(0x00000000);
            optionBWebView3.setBackgroundColor(0x00000000);
            optionCWebView3.setBackgroundColor(0x00000000);
            optionDWebView3.setBackgroundColor(0x00000000);

            explanationWebView3.setBackgroundColor(0x00000000);

            questionEnglishWebView.getSettings().setJavaScriptEnabled(true);
            questionEnglishWebView.getSettings().setDomStorageEnabled(true);
            questionEnglishWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            questionEnglishWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            questionEnglishWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            questionEnglishWebView.setWebChromeClient(new WebChromeClient());

            questionHindiWebView.getSettings().setJavaScriptEnabled(true);
            questionHindiWebView.getSettings().setDomStorageEnabled(true);
            questionHindiWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            questionHindiWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            questionHindiWebView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            questionHindiWebView.setWebChromeClient(new WebChromeClient());

            optionAWebView3.getSettings().setJavaScriptEnabled(true);
            optionAWebView3.getSettings().setDomStorageEnabled(true);
            optionAWebView3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionAWebView3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionAWebView3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionAWebView3.setWebChromeClient(new WebChromeClient());

            optionBWebView3.getSettings().setJavaScriptEnabled(true);
            optionBWebView3.getSettings().setDomStorageEnabled(true);
            optionBWebView3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionBWebView3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionBWebView3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionBWebView3.setWebChromeClient(new WebChromeClient());

            optionCWebView3.getSettings().setJavaScriptEnabled(true);
            optionCWebView3.getSettings().setDomStorageEnabled(true);
            optionCWebView3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionCWebView3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionCWebView3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionCWebView3.setWebChromeClient(new WebChromeClient());

            optionDWebView3.getSettings().setJavaScriptEnabled(true);
            optionDWebView3.getSettings().setDomStorageEnabled(true);
            optionDWebView3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionDWebView3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionDWebView3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionDWebView3.setWebChromeClient(new WebChromeClient());


            explanationWebView3.getSettings().setJavaScriptEnabled(true);
            explanationWebView3.getSettings().setDomStorageEnabled(true);
            explanationWebView3.getSettings().setAllowFileAccessFromFileURLs(false);
            explanationWebView3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            explanationWebView3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            explanationWebView3.setWebChromeClient(new WebChromeClient());

            // The plain TextView version of each option in set two, the counterpart of
            // optionATextView to optionDTextView in set one.
            optionAText = findViewById(R.id.txt_optiona_text2);
            optionBText = findViewById(R.id.txt_optionb_text2);
            optionCText = findViewById(R.id.txt_optionc_text2);
            optionDText = findViewById(R.id.txt_optiond_text2);

            explanationText3 = findViewById(R.id.txt_explanation_text2);
            // The answer or option value for the second set goes in resultText, which is the
            // counterpart of optionValueText in set one.
            resultText = findViewById(R.id.txt_option_val2);

            askDoubtButton3.setVisibility(View.VISIBLE);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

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

    /**
     * Cancels the alarm aimed at AlarmReceiver. The cancel matches only if the intent and request
     * code 5505 are the same as when the alarm was set; extras are not compared.
     */
    public static void closeService(Context ctx) {
        try {
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ctx, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 5505, intent, PendingIntent.FLAG_IMMUTABLE);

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
    /**
     * Renders the question at position into one set of views that is reused for every question.
     * The has_latex flag picks the mode: WebViews that load the HTML with MathJax from the app
     * assets, or plain TextViews filled through Html.fromHtml. The chosen answer is kept in the
     * question's own JsonObject under "option_e", so it survives moving between positions as long
     * as questions is not replaced. Any exception in the body is printed and ends the method
     * early, and whatever was already set on screen stays as it is.
     */
    private void setQuestionPaper(int position) {
        try {
            // The scroll view is shared between questions, so each new question starts at the top.
            scrollView.scrollTo(0,0);
            // position must be within questions. An out-of-range value throws and is caught below,
            // which leaves the screen unchanged apart from the scroll reset.
            final JsonObject test_object = questions.get(position).getAsJsonObject();
            boolean displayCheck;
            // has_latex is optional. When it is absent or false, the plain TextView mode is used.
            if (test_object.has("has_latex") && test_object.get("has_latex").getAsBoolean()){
                displayCheck = true;
            }else {
                displayCheck = false;
            }
            // The ask-doubt button is hidden for every question.
            askDoubtButton2.setVisibility(View.GONE);
            // The bookmark and answer-later buttons are shown only when fromReview is set.
            // Otherwise their visibility is left as it was.
            if (fromReview) {
                bookmarkButton.setVisibility(View.VISIBLE);
                answerLaterButton.setVisibility(View.VISIBLE);
                // The bookmark state is read from the entry at current_page, not at position, so
                // current_page must already equal position whenever fromReview is set.
                // "bookmarked" must be present as a string. "y" in any case counts as bookmarked;
                // anything else counts as not bookmarked.
                JsonObject currentQuestion = questions.get(current_page).getAsJsonObject();
                if (currentQuestion.get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                    bookmarkButton.setText("Question Bookmarked");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white,0,0,0);
                } else {
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white,0,0,0);
                }
                // The padding value is in pixels.
                bookmarkButton.setCompoundDrawablePadding(5);
            }
            // A JSON null question_english hides the English views. The key itself must be
            // present: get returns null for an absent key, and isJsonNull would then throw. The
            // number shown is 1-based, so position 4 gives "Q 5. ". When question_english is null,
            // the number text keeps its earlier value.
            if (test_object.get("question_english").isJsonNull()){
                questionEnglishWebView2.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.GONE);
            }else {
                questionEnglishWebView2.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.VISIBLE);
                questionNumberText.setText("Q "+(position+1)+". ");
            }
            // A JSON null question_hindi hides the Hindi views. As with the English text, the key
            // must be present.
            if (test_object.get("question_hindi").isJsonNull()){
                questionHindiWebView2.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
            }else {
                questionHindiWebView2.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);

            }
            // question_media holds a path that is appended to a fixed storage base. Picasso loads
            // the image asynchronously into questionImage, and a JSON null hides the image view.
            if (test_object.get("question_media").isJsonNull()){
                questionImage.setVisibility(View.GONE);
            }else {
                questionImage.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/"+test_object.get("question_media").getAsString()).into(questionImage);
            }

            // LaTeX mode shows the WebView rows and hides the TextViews. This overrides the
            // TextView visibility set by the null checks above.
            if (displayCheck) {
                englishLayout1.setVisibility(View.VISIBLE);
                hindiLayout1.setVisibility(View.VISIBLE);
                latexRowC.setVisibility(View.VISIBLE);
                latexRowD.setVisibility(View.VISIBLE);
                latexRowD2.setVisibility(View.VISIBLE);
                latexRowF.setVisibility(View.VISIBLE);
                explanationLayout1.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
                optionATextView.setVisibility(View.GONE);
                optionBTextView.setVisibility(View.GONE);
                optionCTextView.setVisibility(View.GONE);
                optionDTextView.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);
                // In this branch the four options must be non-null JSON strings; a question
                // language that is a JSON null is not read. getAsString throws on a JSON null, and
                // the outer catch then ends the method before any option listener is attached.
                String questionEnglishString;
                String questionHindiString;
                String optionAString;
                String optionBString;
                String optionCString;
                String optionDString;
                // Each snippet holds a style block, a div whose id the later getElementById calls
                // target, and a MathJax script tag. The ids option_a to option_d must stay in step
                // with those scripts, or the highlighting does nothing. In the option styles,
                // correct, incorrect and answered are bold and white, and unmarked is normal
                // weight. Unmarked text is white here and black in the day-mode strings. The field
                // text is put into the HTML as it is.
                if (prefs.getNightMode()){
                    questionEnglishString = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style>" +
                                "<div id='question_english'>"+CommonUtility.asText(test_object, "question_english")+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionHindiString = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style>" +
                                "<div id='question_hindi'>"+CommonUtility.asText(test_object, "question_hindi")+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionAString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                                "<div id='option_a'>"+test_object.get("option_a").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionBString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                                "<div id='option_b'>"+test_object.get("option_b").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionCString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                                "<div id='option_c'>"+test_object.get("option_c").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionDString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                                "<div id='option_d'>"+test_object.get("option_d").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }else {
                    // The day-mode strings set no text color, so the page default applies until
                    // the color scripts run in option D's client.
                    questionEnglishString = "<style>div{font-size:14px}</style>" +
                                "<div id='question_english'>"+CommonUtility.asText(test_object, "question_english")+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionHindiString = "<style>div{font-size:14px}</style>" +
                                "<div id='question_hindi'>"+CommonUtility.asText(test_object, "question_hindi")+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionAString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                                "<div id='option_a'>"+test_object.get("option_a").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionBString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                                "<div id='option_b'>"+test_object.get("option_b").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionCString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                                "<div id='option_c'>"+test_object.get("option_c").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionDString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                                "<div id='option_d'>"+test_object.get("option_d").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }
                // The asset base URL makes the relative src "MathJax.js" in each snippet resolve
                // into the app's asset folder. With another base the script would not be found and
                // the LaTeX would stay unrendered.
                questionEnglishWebView2.loadDataWithBaseURL("file:///android_asset/",questionEnglishString,"text/html", "UTF-8", "");
                questionHindiWebView2.loadDataWithBaseURL("file:///android_asset/",questionHindiString,"text/html", "UTF-8", "");
                optionAWebView.loadDataWithBaseURL("file:///android_asset/",optionAString,"text/html", "UTF-8", "");
                optionBWebView.loadDataWithBaseURL("file:///android_asset/", optionBString,"text/html", "UTF-8", "");
                optionCWebView.loadDataWithBaseURL("file:///android_asset/",optionCString,"text/html", "UTF-8", "");
                optionDWebView.loadDataWithBaseURL("file:///android_asset/",optionDString,"text/html", "UTF-8", "");

                // The explanation view is hidden and gets no content here.
                explanationWebView.setVisibility(View.GONE);
                // Each WebView client drives only its own progress bar: shown when the page
                // starts, hidden when it finishes or fails. Returning false from
                // shouldOverrideUrlLoading keeps any navigation inside the WebView.
                questionEnglishWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The try blocks keep a failing visibility change from escaping into the
                        // WebView callback.
                        try {
                            questionEnglishProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            questionEnglishProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionEnglishProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                // The Hindi question drives loadingBar rather than a progress bar of its own.
                questionHindiWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            loadingBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            loadingBar.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            loadingBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                optionAWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            optionAProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                optionBWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                optionCWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                optionDWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    // When option D's page finishes, the body text color of all six WebViews is
                    // set: white with night mode on, black otherwise. This runs only from option
                    // D's client, so those colors follow D's load rather than each view's own.
                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress2.setVisibility(View.GONE);
                            // The night-mode preference is read when D finishes loading, not when
                            // the HTML was built.
                            if (prefs.getNightMode()){
                                questionEnglishWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                questionHindiWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            }else {
                                questionEnglishWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);
                                questionHindiWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });

                // The client is still attached, so explanationProgress3 follows any page that is
                // loaded into the explanation view.
                explanationWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            explanationProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });

            } else {
                // Plain mode hides the WebView rows and shows the TextViews, except a question
                // TextView whose text is null.
                englishLayout1.setVisibility(View.GONE);
                hindiLayout1.setVisibility(View.GONE);
                latexRowC.setVisibility(View.GONE);
                latexRowD.setVisibility(View.GONE);
                latexRowD2.setVisibility(View.GONE);
                latexRowF.setVisibility(View.GONE);
                explanationLayout1.setVisibility(View.GONE);
                questionEnglishText.setVisibility(test_object.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText.setVisibility(test_object.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionATextView.setVisibility(View.VISIBLE);
                optionBTextView.setVisibility(View.VISIBLE);
                optionCTextView.setVisibility(View.VISIBLE);
                optionDTextView.setVisibility(View.VISIBLE);
                explanationText.setVisibility(View.VISIBLE);
                // Html.fromHtml turns the field markup into styled text, and LaTeX is not rendered
                // in this mode. Each option must be a non-null JSON string, because a JSON null
                // makes getAsString throw and ends the method here. A null question language is
                // not read.
                if (!test_object.get("question_english").isJsonNull())
                    questionEnglishText.setText(Html.fromHtml(test_object.get("question_english").getAsString()));
                if (!test_object.get("question_hindi").isJsonNull())
                    questionHindiText.setText(Html.fromHtml(test_object.get("question_hindi").getAsString()));
                optionATextView.setText(Html.fromHtml(test_object.get("option_a").getAsString()));
                optionBTextView.setText(Html.fromHtml(test_object.get("option_b").getAsString()));
                optionCTextView.setText(Html.fromHtml(test_object.get("option_c").getAsString()));
                optionDTextView.setText(Html.fromHtml(test_object.get("option_d").getAsString()));
                // In plain mode the option texts go back to the normal text color. The look of a
                // stored choice is applied again further down.
                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                explanationText.setVisibility(View.GONE);
            }

            // All four rows are restyled as unselected before the stored choice is applied below.
            // Without this, a highlight from the question shown before would stay on the reused
            // views.
            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionATextView.setTypeface(SplashActivity.tf_openSans_light);
            optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
            // Every row starts with the plain background color. Only the stored choice gets the
            // gradient further down.
            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // The option click and touch handlers read "option_e" through get(...).getAsString(),
            // which throws when the key is absent. Seeding "e" here makes sure the key exists
            // before any handler runs. The write goes into the JsonObject held by questions, so
            // the value is still there when this position is shown again.
            if (!test_object.has("option_e")) {
                test_object.addProperty("option_e", "e");
            } else {
                // "option_e" holds the option chosen so far, "e" meaning none
                String correct_option_ = test_object.get("option_e").getAsString();
                // Maps the stored letter to an option index. The match is case-sensitive, so a
                // stored "A" leaves i at -1. Any value other than a to d, including the "e"
                // placeholder, also leaves i at -1, and no option is highlighted.
                int i=-1;
                switch (correct_option_){
                    case "a":
                        i = 0; break;
                    case "b":
                        i = 1; break;
                    case "c":
                        i = 2; break;
                    case "d":
                        i = 3; break;
                }
                switch (i) {
                    case 0:
                        optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (displayCheck){
                            // The transparent WebView background lets the layout's gradient show
                            // behind the option, and the white body text stays readable on it.
                            optionAWebView.setBackgroundColor(Color.TRANSPARENT);
                            optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            // The option page was queued for loading only moments before, so its
                            // option_a div may not exist yet. The delay gives it 200 ms before the
                            // "correct" class is added. The Handler is created here, so the
                            // runnable runs on this thread's looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                }
                            },200);
                        }else {
                            // Plain mode shows the stored choice as bold white text on the
                            // gradient.
                            optionATextView.setTextColor(getResources().getColor(R.color.white));
                            optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // Receives the chosen option's label with true. The click handlers pass
                        // false when a choice is cleared.
                        resetOptionsTitles(optionALabel, true);
                        break;
                    case 1:
                        optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (displayCheck){
                            optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            optionBWebView.setBackgroundColor(Color.TRANSPARENT);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                }
                            },200);
                        }else {
                            optionBTextView.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBLabel, true);
                        break;
                    case 2:
                        optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (displayCheck){
                            optionCWebView.setBackgroundColor(Color.TRANSPARENT);
                            optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                }
                            },200);
                        }else {
                            optionCTextView.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCLabel, true);
                        break;
                    case 3:
                        optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (displayCheck){
                            optionDWebView.setBackgroundColor(Color.TRANSPARENT);
                            optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                            },200);
                        }else {
                            optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDLabel, true);
                        break;
                }
            }

            // The listeners for choosing an answer are attached only when fromReview is false.
            if (!fromReview) {
                // Copy of displayCheck that the four click listeners capture. finalDisplayCheck
                // below holds the same value for the touch listeners.
                final boolean finalDisplayCheck1 = displayCheck;
                // Tapping an option that is not the stored choice selects it. A gets the gradient,
                // B to D go back to the plain color, and "option_e" becomes "a". Tapping the
                // stored choice again clears it back to "e". Example: with "option_e" = "c", one
                // tap on A stores "a" and a second tap on A stores "e".
                optionALayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            // The comparison ignores case, so a stored "A" also counts as the
                            // current choice.
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "a");
                                // In LaTeX mode the chosen option gets the "correct" class and the
                                // other three get "unmarked". Both classes are styled in the
                                // option strings built above.
                                if (finalDisplayCheck1){
                                    optionAWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel, true);
                            } else {
                                // Clearing restores only this row, because the other rows are
                                // already unselected. The "unmarked" class is added to this
                                // option's WebView content in either mode.
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");

                                if (!finalDisplayCheck1){
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel, false);
                            }

                            // Every tap, whether it selects or clears, sets "marklater" to "0" on
                            // this question.
                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Same toggle as option A's, for option B and the stored letter "b".
                optionBLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "b");
                                if (finalDisplayCheck1){
                                    optionBWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel, true);
                            } else {
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck1){
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Same toggle as option A's, for option C and the stored letter "c".
                optionCLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "c");
                                if (finalDisplayCheck1){
                                    optionCWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel, true);
                            } else {
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck1){
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Same toggle as option A's, for option D and the stored letter "d".
                optionDLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                test_object.addProperty("option_e", "d");
                                if (finalDisplayCheck1){
                                    optionDWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDLabel, true);
                            } else {
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck1){
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDLabel, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });


                final boolean finalDisplayCheck = displayCheck;
                // Handles taps that land on the option's WebView and repeats the option A click
                // handler, using finalDisplayCheck. It acts only on ACTION_UP, so one touch
                // sequence toggles the selection once. Returning false leaves the event to the
                // WebView, so its own touch handling still runs.
                optionAWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "a");
                                if (finalDisplayCheck){
                                    optionAWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel, true);
                            } else {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");

                                if (!finalDisplayCheck){
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return false;
                });

                // Touch counterpart of option B's click handler, acting on ACTION_UP only.
                optionBWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "b");
                                if (finalDisplayCheck){
                                    optionBWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel, true);
                            } else {
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck){
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return false;
                });

                // Touch counterpart of option C's click handler, acting on ACTION_UP only.
                optionCWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "c");
                                if (finalDisplayCheck){
                                    optionCWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel, true);
                            } else {
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck){
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return false;
                });

                // Touch counterpart of option D's click handler, acting on ACTION_UP only.
                optionDWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                test_object.addProperty("option_e", "d");
                                if (finalDisplayCheck){
                                    optionDWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDLabel, true);
                            } else {
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck){
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDLabel, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return false;
                });
            }


            // The answer area is hidden for every question, in both modes and whether or not
            // fromReview is set.
            answerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any failure while rendering ends up here and is only printed.
            e.printStackTrace();
        }
    }

    // Shows the question at pos; questions with LaTeX are rendered through web views, others as plain text.
    private void setQuestionPaper2(int pos) {
        // Everything runs inside one try block. An out-of-range pos, a missing key, or getAsString
        // on a JSON null is only printed, and the screen is left as far as it had been updated.
        try {
            // The scroll position is reset so each question starts at the top.
            scrollView.scrollTo(0,0);
            boolean latexAvailable = false;
            JsonObject jsonObject = questions.get(pos).getAsJsonObject();
            // A missing or false has_latex selects the plain TextView path.
            if (jsonObject.has("has_latex") && jsonObject.get("has_latex").getAsBoolean())
                latexAvailable = true;

            askDoubtButton3.setVisibility(View.GONE);
            if (fromReview) {
                bookmarkButton.setVisibility(View.VISIBLE);
                answerLaterButton.setVisibility(View.VISIBLE);
                // This reads the entry at current_page, not pos. It needs a string "bookmarked"
                // key; comparison ignores case, and only "y" shows the bookmarked state. A missing
                // key throws, and the outer catch leaves the remaining views unchanged.
                if(questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")){
                    bookmarkButton.setText("Question Bookmarked");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white,0,0,0);
                }
                else{
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white,0,0,0);
                }
                // The padding value is in pixels, not dp.
                bookmarkButton.setCompoundDrawablePadding(5);
            }

            // get() returns null for a missing key, so question_english, question_hindi and
            // question_media must all be present; an explicit JSON null hides the part. The "Q n."
            // number is set only when English text exists. Example: pos 4 shows "Q 5. ".
            if(jsonObject.get("question_english").isJsonNull()){
                questionEnglishWebView.setVisibility(View.GONE);
                questionEnglishText2.setVisibility(View.GONE);
            }
            else{
                questionEnglishWebView.setVisibility(View.VISIBLE);
                questionEnglishText2.setVisibility(View.VISIBLE);
                questionNumberLabel2.setText("Q " + (pos + 1) + ". ");
            }
            if(jsonObject.get("question_hindi").isJsonNull()){
                questionHindiWebView.setVisibility(View.GONE);
                questionHindiText2.setVisibility(View.GONE);
            }
            else{
                questionHindiWebView.setVisibility(View.VISIBLE);
                questionHindiText2.setVisibility(View.VISIBLE);
            }
            // question_media is treated as a file name appended to the media base path. Picasso
            // loads it asynchronously into the image view.
            if(jsonObject.get("question_media").isJsonNull())
                questionImage2.setVisibility(View.GONE);
            else{
                questionImage2.setVisibility(View.VISIBLE);
                Picasso picasso = Picasso.with(this);
                picasso.load("https://storage.example/media/" + jsonObject.get("question_media").getAsString())
                        .into(questionImage2);
            }
            // LaTeX path: the web layouts are shown and the matching TextViews hidden, so each
            // part is shown once.
            if (latexAvailable) {
                englishLayout2.setVisibility(View.VISIBLE);
                hindiLayout2.setVisibility(View.VISIBLE);
                optionALayout22.setVisibility(View.VISIBLE);
                optionBLayout22.setVisibility(View.VISIBLE);
                extraLatexRow.setVisibility(View.VISIBLE);
                optionDLayout22.setVisibility(View.VISIBLE);
                explanationLayout2.setVisibility(View.VISIBLE);

                questionEnglishText2.setVisibility(View.GONE);
                questionHindiText2.setVisibility(View.GONE);
                optionAText.setVisibility(View.GONE);
                optionBText.setVisibility(View.GONE);
                optionCText.setVisibility(View.GONE);
                optionDText.setVisibility(View.GONE);
                explanationText3.setVisibility(View.GONE);

                String questionEnglishString = "";
                String questionHindiString = "";
                String optionAString = "";
                String optionBString = "";
                String optionCString = "";
                String optionDString = "";
                String data;
                // The two branches differ only in the stylesheet prefix. Unmarked option text is
                // white in night mode and black otherwise. Marked option text (correct, incorrect
                // or answered) is bold white in both, to show against the gradient container.
                if (prefs.getNightMode()) {
                    // Each fragment is wrapped in a div whose id matches its JSON key, so later
                    // getElementById calls can find it. In this path getAsString is called on
                    // every option, and on a question language only when it is not null. A JSON
                    // null option throws, and the outer catch stops the rest of the rendering.
                    data = "<div id='question_english'>" + CommonUtility.asText(jsonObject, "question_english") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionEnglishString = "<style>div{font-size:14px}" + ".correct{font-weight:normal}{color:white}</style>" + data;
                    data = "<div id='question_hindi'>" + CommonUtility.asText(jsonObject, "question_hindi") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionHindiString = "<style>div{font-size:14px}" + ".correct{font-weight:bold}{color:white}</style>" + data;
                    data = "<div id='option_a'>" + jsonObject.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionAString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:white}</style>" + data;
                    data = "<div id='option_b'>" + jsonObject.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionBString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:white}</style>" + data;
                    data = "<div id='option_c'>" + jsonObject.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionCString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:white}</style>" + data;
                    data = "<div id='option_d'>" + jsonObject.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionDString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:white}</style>" + data;

                } else {
                    data = "<div id='question_english'>" + CommonUtility.asText(jsonObject, "question_english") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionEnglishString = "<style>div{font-size:14px}" + "</style>" + data;
                    data = "<div id='question_hindi'>" + CommonUtility.asText(jsonObject, "question_hindi") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionHindiString = "<style>div{font-size:14px}" + "</style>" + data;
                    data = "<div id='option_a'>" + jsonObject.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionAString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:black}</style>" + data;
                    data = "<div id='option_b'>" + jsonObject.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionBString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" +".unmarked{color:black}</style>" + data;
                    data = "<div id='option_c'>" + jsonObject.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionCString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:black}</style>" + data;
                    data = "<div id='option_d'>" + jsonObject.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionDString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:black}</style>" + data;
                }
                questionEnglishWebView.loadDataWithBaseURL("file:///android_asset/", questionEnglishString, "text/html", "UTF-8", "");
                questionHindiWebView.loadDataWithBaseURL("file:///android_asset/", questionHindiString, "text/html", "UTF-8", "");
                optionAWebView3.loadDataWithBaseURL("file:///android_asset/", optionAString, "text/html", "UTF-8", "");
                optionBWebView3.loadDataWithBaseURL("file:///android_asset/", optionBString, "text/html", "UTF-8", "");
                optionCWebView3.loadDataWithBaseURL("file:///android_asset/", optionCString, "text/html", "UTF-8", "");
                optionDWebView3.loadDataWithBaseURL("file:///android_asset/", optionDString, "text/html", "UTF-8", "");
                // The explanation web view is not loaded here, so it is hidden for every question.
                explanationWebView3.setVisibility(View.GONE);

                // Each client only toggles its own progress bar: shown on start, hidden on finish
                // or error. The try blocks keep a failure there from escaping the callback.
                questionEnglishWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    // Returning false lets the WebView load any navigated URL itself, not hand it
                    // to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionEnglishProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            questionEnglishProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            questionEnglishProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                questionHindiWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionHindiProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            questionHindiProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            questionHindiProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionAWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionBWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                });
                optionCWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                });
                optionDWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Only option D's finish callback recolours the body text of all six question
                    // and option views, white in night mode and black otherwise. It runs when D's
                    // page finishes, whatever the load state of the other five views.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress.setVisibility(View.GONE);
                            if (prefs.getNightMode()) {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                explanationWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                });
            } else {
                englishLayout2.setVisibility(View.GONE);
                hindiLayout2.setVisibility(View.GONE);
                optionALayout22.setVisibility(View.GONE);
                optionBLayout22.setVisibility(View.GONE);
                extraLatexRow.setVisibility(View.GONE);
                optionDLayout22.setVisibility(View.GONE);
                explanationLayout2.setVisibility(View.GONE);

                questionEnglishText2.setVisibility(jsonObject.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText2.setVisibility(jsonObject.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionAText.setVisibility(View.VISIBLE);
                optionBText.setVisibility(View.VISIBLE);
                optionCText.setVisibility(View.VISIBLE);
                optionDText.setVisibility(View.VISIBLE);
                explanationText3.setVisibility(View.VISIBLE);

                // Html.fromHtml renders only basic HTML markup. LaTeX source in these fields
                // appears as raw text.
                if (!jsonObject.get("question_english").isJsonNull())
                    questionEnglishText2.setText(Html.fromHtml(jsonObject.get("question_english").getAsString()));
                if (!jsonObject.get("question_hindi").isJsonNull())
                    questionHindiText2.setText(Html.fromHtml(jsonObject.get("question_hindi").getAsString()));
                optionAText.setText(Html.fromHtml(jsonObject.get("option_a").getAsString()));
                optionBText.setText(Html.fromHtml(jsonObject.get("option_b").getAsString()));
                optionCText.setText(Html.fromHtml(jsonObject.get("option_c").getAsString()));
                optionDText.setText(Html.fromHtml(jsonObject.get("option_d").getAsString()));
                // Option text colour is reset because a previous question may have left one option
                // white and bold.
                optionAText.setTextColor(getResources().getColor(R.color.textColor));
                optionBText.setTextColor(getResources().getColor(R.color.textColor));
                optionCText.setTextColor(getResources().getColor(R.color.textColor));
                optionDText.setTextColor(getResources().getColor(R.color.textColor));
                // The explanation stays hidden in the plain path as well, even though it was made
                // visible just above.
                explanationText3.setVisibility(View.GONE);
            }
            // Labels, fonts and container backgrounds are reset before the saved answer is
            // applied. Otherwise a highlight from the previously shown question would carry over.
            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionAText.setTypeface(SplashActivity.tf_openSans_light);
            optionBText.setTypeface(SplashActivity.tf_openSans_light);
            optionCText.setTypeface(SplashActivity.tf_openSans_light);
            optionDText.setTypeface(SplashActivity.tf_openSans_light);
            optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // option_e holds the selected letter, and "e" means nothing is selected. A missing key
            // is set to "e" here so the tap handlers below can always read it. Once the key exists
            // it is never removed, so revisiting a question restores its last choice.
            if (!jsonObject.has("option_e"))
                jsonObject.addProperty("option_e", "e");
            else {
                // Only "a" to "d" get a highlight. "e" or any other value leaves all four options
                // plain.
                switch (jsonObject.get("option_e").getAsString()) {
                    case "a":
                        optionAContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexAvailable) {
                            // Colour 0 is fully transparent, so the container's gradient
                            // background shows behind the web page.
                            optionAWebView3.setBackgroundColor(0);
                            optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // The "correct" class is added 200 ms later on the main thread, not at
                            // once. The div only exists after the page loaded above has been
                            // built. If it is not there yet, getElementById returns null and the
                            // script fails inside the page, so no class is added and Java is not
                            // told.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText.setTextColor(getResources().getColor(R.color.white));
                            optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // true is passed when the option's label becomes selected. The tap
                        // handlers pass false when the selection is cleared.
                        resetOptionsTitles(optionALabel2, true);
                        break;
                    case "b":
                        optionBContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexAvailable) {
                            optionBWebView3.setBackgroundColor(0);
                            optionBWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBText.setTextColor(getResources().getColor(R.color.white));
                            optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBLabel2, true);

                        break;
                    case "c":
                        optionCContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexAvailable) {
                            optionCWebView3.setBackgroundColor(0);
                            optionCWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText.setTextColor(getResources().getColor(R.color.white));
                            optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCLabel2, true);

                        break;
                    case "d":
                        optionDContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexAvailable) {
                            optionDWebView3.setBackgroundColor(0);
                            optionDWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText.setTextColor(getResources().getColor(R.color.white));
                            optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDLabel2, true);

                        break;
                    default:
                        break;
                }
            }
            // Selection listeners are attached only outside review. In review, the options keep
            // whatever listeners were set the last time a non-review question was shown.
            if (!fromReview) {
                // These are effectively-final copies of latexAvailable, which the anonymous
                // listeners and lambdas below need in order to capture it.
                boolean finalLatexAvailable = latexAvailable;
                optionAContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            // Tapping the option that is already selected clears it back to "e".
                            // Tapping any other option selects it and puts the other three
                            // containers back to the plain background, so at most one option is
                            // highlighted.
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionAContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                // Writing into jsonObject changes the element held in questions,
                                // so the choice persists in the array when the user leaves and
                                // returns to this question.
                                jsonObject.addProperty("option_e", "a");
                                if (finalLatexAvailable) {
                                    optionAWebView3.setBackgroundColor(0);
                                    optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.white));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel2, true);
                            } else {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable) {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel2, false);
                            }
                            // marklater is set to "0" on every tap, whether the tap selected or
                            // cleared the option.
                            jsonObject.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionBContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "b");
                                if (finalLatexAvailable) {
                                    optionBWebView3.setBackgroundColor(0);
                                    optionBWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.white));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel2, true);
                            } else {
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable) {
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel2, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionCContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "c");
                                if (finalLatexAvailable) {
                                    optionCWebView3.setBackgroundColor(0);
                                    optionCWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.white));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel2, true);
                            } else {
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable) {
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel2, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionDContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                jsonObject.addProperty("option_e", "d");
                                if (finalLatexAvailable) {
                                    optionDWebView3.setBackgroundColor(0);
                                    optionDWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDLabel2, true);
                            } else {
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable) {
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDLabel2, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Option_a
                boolean finalLatexAvailable1 = latexAvailable;
                // The WebView takes the touch itself, so the container's click listener does not
                // fire for taps on the option text. This listener repeats the same select or
                // deselect logic. It acts on ACTION_UP only, so the end of a scroll gesture over
                // the view also counts as a tap.
                optionAWebView3.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try{
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionAContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "a");
                                if (finalLatexAvailable1) {
                                    optionAWebView3.setBackgroundColor(0);
                                    optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.white));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel2, true);
                            } else {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable1) {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel2, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Returning false leaves the event unconsumed, so the WebView still scrolls
                    // and handles its own touches after the selection is applied.
                    return false;
                });
                // Option_b
                boolean finalLatexAvailable2 = latexAvailable;
                optionBWebView3.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try{
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "b");
                                if (finalLatexAvailable2) {
                                    optionBWebView3.setBackgroundColor(0);
                                    optionBWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.white));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel2, true);
                            } else {
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable2) {
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel2, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
                //Option_C
                boolean finalLatexAvailable3 = latexAvailable;
                optionCWebView3.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try{
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "c");
                                if (finalLatexAvailable3) {
                                    optionCWebView3.setBackgroundColor(0);
                                    optionCWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.white));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel2, true);
                            } else {
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable3) {
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel2, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
                //Option_D
                boolean finalLatexAvailable4 = latexAvailable;
                optionDWebView3.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try{
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                jsonObject.addProperty("option_e", "d");
                                if (finalLatexAvailable4) {
                                    optionDWebView3.setBackgroundColor(0);
                                    optionDWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDLabel2, true);
                            } else {
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable4) {
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDLabel2, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
            }
            // The bottom container is hidden for every question shown.
            bottomContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            // Failures are only printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Renders the question at position into the third set of question views (the fields ending in
     * 2 and 3). Every failure, such as a missing key, a JSON null read as a string or a bad index,
     * is caught at the end. That leaves the views half updated with only a printed stack trace.
     */
    private void setQuestionPaper3(int position) {
        try {
            scrollView.scrollTo(0, 0);
            // The index is not checked. When the paper has fewer than position + 1 questions this
            // throws, and the catch below leaves this slot unrendered.
            JsonObject question = questions.get(position).getAsJsonObject();
            boolean latexMode;
            // Latex mode is on only when "has_latex" is present and true. Without the key, the
            // question uses the plain TextView path with Html.fromHtml.
            if (question.has("has_latex") && question.get("has_latex").getAsBoolean()) {
                latexMode = true;
            } else {
                latexMode = false;
            }
            askDoubtView.setVisibility(View.GONE);
            if (fromReview) {
                bookmarkButton.setVisibility(View.VISIBLE);
                answerLaterButton.setVisibility(View.VISIBLE);
                // "bookmarked" is written onto every question by setTestPage in review mode only.
                // A question without it makes getAsString throw here. This reads the question at
                // current_page, not at position.
                if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                    bookmarkButton.setText("Question Bookmarked");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                } else {
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                }
                bookmarkButton.setCompoundDrawablePadding(5);
            }
            // "question_english", "question_hindi" and "question_media" must each be present in
            // the object, though any may be JSON null. A key that is missing altogether makes
            // get() return null, and isJsonNull then throws.
            if (question.get("question_english").isJsonNull()) {
                englishQuestionWebView.setVisibility(View.GONE);
                englishQuestionTextView.setVisibility(View.GONE);
            } else {
                englishQuestionWebView.setVisibility(View.VISIBLE);
                englishQuestionTextView.setVisibility(View.VISIBLE);
                questionNumberText2.setText("Q " + (position + 1) + ". ");
            }
            if (question.get("question_hindi").isJsonNull()) {
                hindiQuestionWebView.setVisibility(View.GONE);
                hindiQuestionTextView.setVisibility(View.GONE);
            } else {
                hindiQuestionWebView.setVisibility(View.VISIBLE);
                hindiQuestionTextView.setVisibility(View.VISIBLE);
            }
            if (question.get("question_media").isJsonNull()) {
                questionImageView.setVisibility(View.GONE);
            } else {
                questionImageView.setVisibility(View.VISIBLE);
                // "question_media" holds a path relative to this storage bucket URL. It is not a
                // full link.
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + question.get("question_media").getAsString()).into(questionImageView);
            }
            if (latexMode) {
                englishLayout3.setVisibility(View.VISIBLE);
                hindiLayout3.setVisibility(View.VISIBLE);
                answerContainer.setVisibility(View.VISIBLE);
                latexOptionBPanel.setVisibility(View.VISIBLE);
                latexOptionCPanel.setVisibility(View.VISIBLE);
                latexOptionDPanel.setVisibility(View.VISIBLE);
                explanationLayout3.setVisibility(View.VISIBLE);
                englishQuestionTextView.setVisibility(View.GONE);
                hindiQuestionTextView.setVisibility(View.GONE);
                optionATextView2.setVisibility(View.GONE);
                optionBTextView2.setVisibility(View.GONE);
                optionCTextView2.setVisibility(View.GONE);
                optionDTextView2.setVisibility(View.GONE);
                explanationText2.setVisibility(View.GONE);
                String stylized_question_english;
                String stylized_question_hindi;
                String stylized_option_a;
                String stylized_option_b;
                String stylized_option_c;
                String stylized_option_d;
                // The .unmarked rules come after the .correct/.incorrect/.answered rules on
                // purpose. The click handlers only ever add classes and never remove them. When a
                // div carries both "correct" and "unmarked", the equal-specificity rules are
                // settled by source order, so the later .unmarked weight and colour win. Moving
                // .unmarked above would leave de-selected options bold.
                if (prefs.getNightMode()) {
                    stylized_question_english = "<style>div{font-size:14px}.correct{font-weight:normal}.correct{color:white}</style><div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_question_hindi = "<style>div{font-size:14px}.correct{font-weight:bold}.correct{color:white}</style><div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_a = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_b = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_c = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_d = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                } else {
                    stylized_question_english = "<style>div{font-size:14px}</style><div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_question_hindi = "<style>div{font-size:14px}</style><div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_a = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_b = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_c = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_d = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }
                // The asset base URL lets the relative MathJax src and any relative links inside
                // the question HTML resolve from the app's assets.
                englishQuestionWebView.loadDataWithBaseURL("file:///android_asset/", stylized_question_english, "text/html", "UTF-8", "");
                hindiQuestionWebView.loadDataWithBaseURL("file:///android_asset/", stylized_question_hindi, "text/html", "UTF-8", "");
                optionAWebView2.loadDataWithBaseURL("file:///android_asset/", stylized_option_a, "text/html", "UTF-8", "");
                optionBWebView2.loadDataWithBaseURL("file:///android_asset/", stylized_option_b, "text/html", "UTF-8", "");
                optionCWebView2.loadDataWithBaseURL("file:///android_asset/", stylized_option_c, "text/html", "UTF-8", "");
                optionDWebView2.loadDataWithBaseURL("file:///android_asset/", stylized_option_d, "text/html", "UTF-8", "");
                // The explanation WebView is hidden and never given content here. It still gets a
                // client below.
                explanationWebView2.setVisibility(View.GONE);
                englishQuestionWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps any navigation inside the same WebView and does
                        // not hand it to another app.
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            // The bar stays up from page start until the page finishes or reports
                            // an error.
                            englishProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // The bar is also hidden on a load error, so a failed request does not
                        // leave the spinner running.
                        super.onReceivedError(view, request, error);
                        try {
                            englishProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                hindiQuestionWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress2.setVisibility(View.GONE);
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
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                optionAWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress.setVisibility(View.GONE);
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
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                optionBWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBAltProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                optionCWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCAltProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                optionDWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDAltProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            // Only option D's page triggers this pass, yet it sets the body text
                            // colour of all six latex views. Views whose page has not finished by
                            // then are not coloured by this call.
                            optionDAltProgress.setVisibility(View.GONE);
                            // Apply the text colour of the current theme to all rendered views
                            if (prefs.getNightMode()) {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                explanationWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationAltProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            explanationAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
            } else {
                englishLayout3.setVisibility(View.GONE);
                hindiLayout3.setVisibility(View.GONE);
                answerContainer.setVisibility(View.GONE);
                latexOptionBPanel.setVisibility(View.GONE);
                latexOptionCPanel.setVisibility(View.GONE);
                latexOptionDPanel.setVisibility(View.GONE);
                explanationLayout3.setVisibility(View.GONE);
                englishQuestionTextView.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                hindiQuestionTextView.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionATextView2.setVisibility(View.VISIBLE);
                optionBTextView2.setVisibility(View.VISIBLE);
                optionCTextView2.setVisibility(View.VISIBLE);
                optionDTextView2.setVisibility(View.VISIBLE);
                explanationText2.setVisibility(View.VISIBLE);
                // Html.fromHtml handles only simple markup, so formulas are shown as raw text in
                // this mode. A language that was null above stays hidden and is not read.
                if (!question.get("question_english").isJsonNull())
                    englishQuestionTextView.setText(Html.fromHtml(question.get("question_english").getAsString()));
                if (!question.get("question_hindi").isJsonNull())
                    hindiQuestionTextView.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionATextView2.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBTextView2.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCTextView2.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDTextView2.setText(Html.fromHtml(question.get("option_d").getAsString()));
                optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                // The explanation ends hidden in both modes, so this method never leaves it on
                // screen. The answer layout is hidden at the end as well.
                explanationText2.setVisibility(View.GONE);
            }
            // The same option views show every question this method is given. So styling from an
            // earlier question or an earlier selection is cleared for all four options before the
            // saved choice is applied again.
            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));
            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
            optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
            optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
            optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
            optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            // Restore the option chosen earlier; "e" means no option chosen
            int i;
            // The handlers below call get("option_e").getAsString() with no null check. Writing
            // "e" here when the key is absent keeps them from throwing on a first tap. It also
            // marks the shared question object as unanswered.
            if (!question.has("option_e")) {
                question.addProperty("option_e", "e");
            } else {
                // The letter match here is case-sensitive, while the tap handlers compare with
                // equalsIgnoreCase. A stored "A" would toggle correctly on tap but would not be
                // highlighted when the question is redrawn.
                switch (question.get("option_e").getAsString()) {
                    case "a":
                        i = 0;
                        break;
                    case "b":
                        i = 1;
                        break;
                    case "c":
                        i = 2;
                        break;
                    case "d":
                        i = 3;
                        break;
                    default:
                        i = -1;
                        break;
                }
                // Any stored value other than a to d, "e" included, maps to -1 and leaves all four
                // options unselected.
                switch (i) {
                    case 0:
                        optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexMode) {
                            optionAWebView2.setBackgroundColor(Color.TRANSPARENT);
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // The page for this option was queued with loadDataWithBaseURL moments
                            // earlier, so the div with this id may not exist yet. The 200 ms delay
                            // gives the page time to build it before the class is added. Nothing
                            // checks that it actually has.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionATextView2.setTextColor(getResources().getColor(R.color.white));
                            optionATextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // resetOptionsTitles gets true for the option being shown as selected and
                        // false when a selection is cleared.
                        resetOptionsTitles(optionATitleView, true);
                        break;
                    case 1:
                        optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexMode) {
                            optionBWebView2.setBackgroundColor(Color.TRANSPARENT);
                            optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBTextView2.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitleView, true);
                        break;
                    case 2:
                        optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexMode) {
                            optionCWebView2.setBackgroundColor(Color.TRANSPARENT);
                            optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCTextView2.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitleView, true);
                        break;
                    case 3:
                        optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexMode) {
                            optionDWebView2.setBackgroundColor(Color.TRANSPARENT);
                            optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDTextView2.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitleView, true);
                        break;
                }
            }
            // Answers can be changed only during a live attempt. In review the saved choice is
            // only shown.
            if (!fromReview) {
                boolean finalLatexMode = latexMode;
                // Tapping an option toggles it: the current choice is cleared, and any other
                // option becomes the single choice.
                optionALayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            // A tap on the option already stored clears it back to "e".
                            if (question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionATitleView, false);
                            } else {
                                // Choosing a new option resets the other three backgrounds, so
                                // only one option looks selected at a time.
                                optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "a");
                                if (finalLatexMode) {
                                    optionAWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                    // The other three options get "unmarked" so that a choice
                                    // shown earlier loses its bold, white styling. The ordering of
                                    // the page's CSS makes that class win.
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionATitleView, true);
                            }
                            // Any tap, whether it selects or clears, resets the "answer later"
                            // flag on the question to "0".
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionBLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "b");
                                if (finalLatexMode) {
                                    optionBWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBTitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionCLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "c");
                                if (finalLatexMode) {
                                    optionCWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCTitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionDLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                question.addProperty("option_e", "d");
                                if (finalLatexMode) {
                                    optionDWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDTitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Taps that land on the rendered HTML go to the WebView and do not reach the
                // parent layout's click listener. So in latex mode the same select and clear logic
                // is repeated here for touches on the WebView.
                optionAWebView2.setOnTouchListener((v, event) -> {
                    // Only the final ACTION_UP is looked at. Any gesture that ends over the
                    // option, a drag included, counts as a tap and toggles the answer.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));

                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionATitleView, false);
                            } else {
                                optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "a");

                                if (finalLatexMode) {
                                    optionAWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionATitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning false lets the WebView still receive the event, so its own
                    // scrolling and touch handling keep working.
                    return false;
                });
                optionBWebView2.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));

                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "b");

                                if (finalLatexMode) {
                                    optionBWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBTitleView, true);
                            }
                            question.addProperty("marklater", "0");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
                optionCWebView2.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));

                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "c");
                                if (finalLatexMode) {
                                    optionCWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCTitleView, true);
                            }
                            question.addProperty("marklater", "0");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
                optionDWebView2.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));

                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                question.addProperty("option_e", "d");
                                if (finalLatexMode) {
                                    optionDWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDTitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
            }
            // This method never shows the answer panel.
            answerLayout2.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a paper into the screen. Review mode only tags bookmarks and draws the review pages. A
     * live attempt saves the paper, resets the alarm, starts the countdown and draws the first
     * three questions. Any exception is printed and drops whatever steps remain.
     */
    private void setTestPage(JsonObject data) {
        try {
            // The "questions" array is needed in both modes. If it is missing, nothing else runs.
            questions = data.get("questions").getAsJsonArray();
            if (fromReview) {
                // Review data must carry a "test" object with "id" and "test_name". A live paper
                // instead carries "titan_test_id" and "test_length" at the top level.
                JsonObject title = data.getAsJsonObject("test");
                testData = data;
                prefs.setPrefsTestData(data.toString());
                testId = title.get("id").getAsString();
                // Review saves test type 7 and a live attempt saves type 6. Both record the login
                // and submit times as the same current moment.
                prefs.setPrefsTestType(7);
                prefs.setPrefsTestLogin(System.currentTimeMillis());
                prefs.setPrefsTestSubmit(System.currentTimeMillis());
                String name = title.get("test_name").getAsString();
                testNameText.setText(name);
                // Every question gets "bookmarked" set to "y" or "n", so the bookmark label in the
                // question renderers can read it without a null check. A question whose "id" is
                // missing or not an integer throws here and stops the review from loading.
                // bookmarkedIds must not be null.
                for (int i = 0; i < questions.size(); i += 1) {
                    if (bookmarkedIds.contains(questions.get(i).getAsJsonObject().get("id").getAsInt())) {
                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "y");
                    } else {
                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "n");
                    }
                }
                // The three review slots are filled with questions 0, 1 and 2. Review sets no
                // timer or alarm and writes nothing to the database.
                setTestReviewPaper(0);
                setTestReviewPaper2(1);
                setTestReviewPaper3(2);
            } else {
                prefs.setPrefsTestData(data.toString());
                // The test id is stored as "on" before the alarm and countdown start. If a later
                // step throws, prefs still show this test as running.
                prefs.setPrefsTestOn(data.get("titan_test_id").getAsString());
                prefs.setPrefsTestType(6);
                prefs.setPrefsTestLogin(System.currentTimeMillis());
                prefs.setPrefsTestSubmit(System.currentTimeMillis());
                testData = data;
                testId = data.get("titan_test_id").getAsString();
                // Each single quote is doubled, the SQL way of writing a quote inside a quoted
                // string literal. The copy saved here differs from the unescaped copy kept in
                // prefs.
                long id = db.saveTestData(data.toString().replaceAll("'", "''"));
                prefs.setPrefsTestPaper(id);
                prefs.setPrefsTestData(data.toString());
                // The last-viewed question is reset to the first, since this is a fresh attempt.
                prefs.setPrefsLastQuestion(0);
                // Stop an alarm that is still scheduled before setting a new one
                Intent service = new Intent(TitanTestActivity.this, AlarmReceiver.class);
                // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when
                // none matches; it never creates one. To find the scheduled alarm, the request
                // code 5505 and the intent must match the ones used when it was set.
                PendingIntent checkTimer = PendingIntent.getBroadcast(this, 5505, service, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (checkTimer != null) {
                    closeService(TitanTestActivity.this);
                }
                // The old alarm is cleared first, so only one alarm for this request code is left
                // scheduled.
                triggerAlarmManager();
                // "test_length" is a whole number of minutes held as a string. For example, "90"
                // gives 5,400,000 ms with a tick every 1,000 ms. A non-numeric value makes
                // parseLong throw. By then the prefs, the database row and the alarm are already
                // written, but no countdown runs and no question is drawn.
                countDown = new CountDown(TimeUnit.MINUTES.toMillis(Long.parseLong(data.get("test_length").getAsString())), TimeUnit.SECONDS.toMillis(1));
                countDown.start();
                // Three slots are drawn ahead for questions 0, 1 and 2. The third slot's renderer
                // catches its own failure, so a paper of one or two questions still starts.
                setQuestionPaper(0);
                setQuestionPaper2(1);
                setQuestionPaper3(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


/**
 * Renders question `index` of `questions` in review form: the question, the four options, the
 * explanation and a highlight of the right and chosen answers. The element must carry the keys
 * question_english, question_hindi, question_media, explanation, explanation_media,
 * explanation_video, answer, user_answer, bookmarked and id. A missing key makes get return null,
 * and the outer catch then skips every later step, leaving the screen half updated.
 */
private void setTestReviewPaper(int index) {
        try {
            // The scroll view is reused, so each question starts at the top.
            scrollView.scrollTo(0, 0);

            JsonObject jsonObject = questions.get(index).getAsJsonObject();
            // A question without has_latex is treated as plain text.
            boolean latex = jsonObject.has("has_latex") && jsonObject.get("has_latex").getAsBoolean();

            askDoubtButton2.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            answerLaterButton.setVisibility(View.VISIBLE);

            // "y" in any letter case counts as bookmarked. Every other value shows the
            // unbookmarked label and icon.
            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
            } else {
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }

            bookmarkButton.setCompoundDrawablePadding(5);

            if (jsonObject.get("question_english").isJsonNull()) {
                questionEnglishWebView2.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.GONE);
            } else {
                questionEnglishWebView2.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.VISIBLE);
                // The number shown is one-based: index 0 is shown as "Q 1. ".
                questionNumberText.setText("Q " + (index + 1) + ". ");
            }

            if (jsonObject.get("question_hindi").isJsonNull()) {
                questionHindiWebView2.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
            } else {
                questionHindiWebView2.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
            }

            if (jsonObject.get("question_media").isJsonNull()) {
                questionImage.setVisibility(View.GONE);
            } else {
                questionImage.setVisibility(View.VISIBLE);
                // The JSON holds only a relative path, which is appended to a fixed storage base
                // URL.
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + jsonObject.get("question_media").getAsString()).into(questionImage);
            }

            if (latex) {
                // LaTeX questions are rendered through MathJax in web views instead of plain text views
                englishLayout1.setVisibility(View.VISIBLE);
                hindiLayout1.setVisibility(View.VISIBLE);
                latexRowC.setVisibility(View.VISIBLE);
                latexRowD.setVisibility(View.VISIBLE);
                latexRowD2.setVisibility(View.VISIBLE);
                latexRowF.setVisibility(View.VISIBLE);
                explanationLayout1.setVisibility(View.VISIBLE);

                // In LaTeX mode the question text views stay hidden even when the null checks
                // above showed them. Only the web views display content.
                questionEnglishText.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
                optionATextView.setVisibility(View.GONE);
                optionBTextView.setVisibility(View.GONE);
                optionCTextView.setVisibility(View.GONE);
                optionDTextView.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);

                // Every option read below must be a non-null string; a null question language is
                // not read. A JSON null makes getAsString throw, and the outer catch skips the loads
                // and the highlighting.
                String question = "";
                String english = "";
                String a = "";
                String b = "";
                String c = "";
                String d = "";

                // Night mode sets .unmarked to white where day mode uses black. .correct,
                // .incorrect and .answered stay white in both, because they sit on a coloured
                // gradient.
                if(prefs.getNightMode()) {
                     question = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style>"
                            + "<div id='question_english'>" + CommonUtility.asText(jsonObject, "question_english") + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    english = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style>"
                            + "<div id='question_hindi'>" + CommonUtility.asText(jsonObject, "question_hindi") + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    a = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}.unmarked{color:white}</style>"
                            + "<div id='option_a'>" + jsonObject.get("option_a").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                     b = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}.unmarked{color:white}</style>"
                            + "<div id='option_b'>" + jsonObject.get("option_b").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                     c = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}.unmarked{color:white}</style>"
                            + "<div id='option_c'>" + jsonObject.get("option_c").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                     d = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}.unmarked{color:white}</style>"
                            + "<div id='option_d'>" + jsonObject.get("option_d").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }
                else{
                     question = "<style>div{font-size:14px}</style>"
                            + "<div id='question_english'>" + CommonUtility.asText(jsonObject, "question_english") + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    english = "<style>div{font-size:14px}</style>"
                            + "<div id='question_hindi'>" + CommonUtility.asText(jsonObject, "question_hindi") + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                   a = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}.unmarked{color:black}</style>"
                            + "<div id='option_a'>" + jsonObject.get("option_a").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                     b = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}.unmarked{color:black}</style>"
                            + "<div id='option_b'>" + jsonObject.get("option_b").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                     c = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}.unmarked{color:black}</style>"
                            + "<div id='option_c'>" + jsonObject.get("option_c").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                     d = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}.unmarked{color:black}</style>"
                            + "<div id='option_d'>" + jsonObject.get("option_d").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

            }



                // The asset base URL lets the relative src 'MathJax.js' in each snippet resolve to
                // the app's assets folder.
                questionEnglishWebView2.loadDataWithBaseURL("file:///android_asset/", question, "text/html", "UTF-8", "");
                questionHindiWebView2.loadDataWithBaseURL("file:///android_asset/", english, "text/html", "UTF-8", "");
                optionAWebView.loadDataWithBaseURL("file:///android_asset/", a, "text/html", "UTF-8", "");
                optionBWebView.loadDataWithBaseURL("file:///android_asset/", b, "text/html", "UTF-8", "");
                optionCWebView.loadDataWithBaseURL("file:///android_asset/", c, "text/html", "UTF-8", "");
                optionDWebView.loadDataWithBaseURL("file:///android_asset/", d, "text/html", "UTF-8", "");

                // When the explanation is null, this web view is not reloaded and keeps what it
                // last showed.
                if (!jsonObject.get("explanation").isJsonNull()) {
                    String explanation = "";
                    if(prefs.getNightMode()) {
                       explanation = "<style>div{font-size:14px}.correct{color:white}</style>"
                                + "<div id='explanation'>"
                                + jsonObject.get("explanation").getAsString() + "</div>"
                                + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    }
                    else{
                         explanation = "<style>div{font-size:14px}</style>"
                                + "<div id='explanation'>"
                                + jsonObject.get("explanation").getAsString() + "</div>"
                                + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    }

                    explanationWebView.loadDataWithBaseURL("file:///android_asset/", explanation, "text/html", "UTF-8", "");
                }


                // New clients are attached on every call, replacing those from the previous
                // question. Each one only shows and hides its own progress bar.
                questionEnglishWebView2.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // A failure here is printed and dropped, so it never escapes the web view
                        // callback.
                        try {
                            questionEnglishProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            questionEnglishProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionEnglishProgress.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Returning false lets the web view load the URL itself instead of handing it
                    // to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        return false;
                    }
                });

                // The Hindi web view drives the shared loadingBar rather than a bar of its own.
                questionHindiWebView2.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            loadingBar.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            loadingBar.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            loadingBar.setVisibility(View.GONE);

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
                            optionDProgress2.setVisibility(View.GONE);

                            // Once the last option has loaded, apply the theme text color to every web view
                            if(prefs.getNightMode()) {
                                // Body colour reaches the div only by inheritance. Class rules
                                // such as .correct, .incorrect and .unmarked set the div's own
                                // colour, so a highlight still wins over this call.
                                questionEnglishWebView2.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                questionHindiWebView2.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                optionAWebView.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                optionBWebView.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                optionCWebView.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                optionDWebView.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                explanationWebView.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                            }
                            else{
                                questionEnglishWebView2.evaluateJavascript(
                                        "document.body.style.color=\"black\";",
                                        null);
                                questionHindiWebView2.evaluateJavascript(
                                        "document.body.style.color=\"black\";",
                                        null);
                                optionAWebView.evaluateJavascript(
                                        "document.body.style.color=\"black\";",
                                        null);
                                optionBWebView.evaluateJavascript(
                                        "document.body.style.color=\"black\";",
                                        null);
                                optionCWebView.evaluateJavascript(
                                        "document.body.style.color=\"black\";",
                                        null);
                                optionDWebView.evaluateJavascript(
                                        "document.body.style.color=\"black\";",
                                        null);
                                explanationWebView.evaluateJavascript(
                                        "document.body.style.color=\"black\";",
                                        null);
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


                explanationWebView.setWebViewClient(new WebViewClient() {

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

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });




            } else {

                englishLayout1.setVisibility(View.GONE);
                hindiLayout1.setVisibility(View.GONE);
                latexRowC.setVisibility(View.GONE);
                latexRowD.setVisibility(View.GONE);
                latexRowD2.setVisibility(View.GONE);
                latexRowF.setVisibility(View.GONE);
                explanationLayout1.setVisibility(View.GONE);

                questionEnglishText.setVisibility(jsonObject.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText.setVisibility(jsonObject.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionATextView.setVisibility(View.VISIBLE);
                optionBTextView.setVisibility(View.VISIBLE);
                optionCTextView.setVisibility(View.VISIBLE);
                optionDTextView.setVisibility(View.VISIBLE);
                explanationText.setVisibility(View.VISIBLE);

                if (!jsonObject.get("question_english").isJsonNull())
                    questionEnglishText.setText(Html.fromHtml(jsonObject.get("question_english").getAsString()));
                if (!jsonObject.get("question_hindi").isJsonNull())
                    questionHindiText.setText(Html.fromHtml(jsonObject.get("question_hindi").getAsString()));

                optionATextView.setText(Html.fromHtml(jsonObject.get("option_a").getAsString()));
                optionBTextView.setText(Html.fromHtml(jsonObject.get("option_b").getAsString()));
                optionCTextView.setText(Html.fromHtml(jsonObject.get("option_c").getAsString()));
                optionDTextView.setText(Html.fromHtml(jsonObject.get("option_d").getAsString()));

                // Resets option colours in plain-text mode so white or black text from the
                // previous question's highlight does not carry over.
                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));

                if (!jsonObject.get("explanation").isJsonNull())
                    explanationText.setText(Html.fromHtml(jsonObject.get("explanation").getAsString()));
            }


            // The explanation image and video are handled the same way in LaTeX and plain-text
            // modes.
            if (!jsonObject.get("explanation_media").isJsonNull()) {
                explanationMediaImage.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + jsonObject.get("explanation_media").getAsString()).into(explanationMediaImage);
            } else {
                explanationMediaImage.setVisibility(View.GONE);
            }

            if (!jsonObject.get("explanation_video").isJsonNull()) {
                // The link is captured per question. The listener is replaced on each call, so a
                // tap always opens the video of the question shown.
                String videoLink = jsonObject.get("explanation_video").getAsString();
                explanationVideoButton.setVisibility(View.VISIBLE);
                explanationVideoButton.setOnClickListener(v -> {
                    try {


                        // "CDN" in any letter case opens ExoplayerActivity with video_link and
                        // isExplanationVideo. Every other setting opens BirthdayVideoActivity,
                        // which takes the link under a different extra key.
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(this, ExoplayerActivity.class);
                            intent.putExtra("video_link", videoLink);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", videoLink);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                explanationVideoButton.setVisibility(View.GONE);
            }

            // This writes into the element held by `questions`, so the added key stays for later
            // visits to the same question.
            if (!jsonObject.has("option_e"))
                jsonObject.addProperty("option_e", "e");

            // The label, text and layout views are reused from question to question. Every option
            // is reset to the neutral colour, font and background first, so only this question's
            // highlight remains.
            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));

            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);

            optionATextView.setTypeface(SplashActivity.tf_openSans_light);
            optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
            optionDTextView.setTypeface(SplashActivity.tf_openSans_light);

            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // The check ignores case but the switch below does not, so an answer of "A" counts as
            // correct yet highlights nothing. Any answer outside "a" to "d" also leaves every
            // option in its neutral state.
            if (jsonObject.get("answer").getAsString().equalsIgnoreCase(jsonObject.get("user_answer").getAsString())) {

                optionValueText.setText("CORRECT");
                switch (jsonObject.get("answer").getAsString()) {

                    case "a":
                        optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (latex) {
                            // The body colour is set at once, but the class is added 200 ms later
                            // on this thread's looper. If the page has not built the option_a div
                            // by then, getElementById returns null and the script fails inside the
                            // page without reaching Java.
                            optionAWebView.evaluateJavascript(
                                    "document.body.style.color=\"white\";",
                                    null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView.evaluateJavascript(
                                            "document.getElementById(\"option_a\").classList.add(\"correct\");",
                                            null);
                                }
                            },200);
                        } else {
                            optionATextView.setTextColor(getResources().getColor(R.color.white));
                            optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionALabel.setTextColor(getResources().getColor(R.color.white));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (latex) {
                            optionBWebView.evaluateJavascript(
                                    "document.body.style.color=\"white\";",
                                    null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView.evaluateJavascript(
                                            "document.getElementById(\"option_b\").classList.add(\"correct\");",
                                            null);
                                }
                            },200);

                        } else {
                            optionBTextView.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBLabel.setTextColor(getResources().getColor(R.color.white));
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);

                        break;
                    case "c":
                        optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (latex) {
                            optionCWebView.evaluateJavascript(
                                    "document.body.style.color=\"white\";",
                                    null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView.evaluateJavascript(
                                            "document.getElementById(\"option_c\").classList.add(\"correct\");",
                                            null);                                }
                            },200);
                        } else {
                            optionCTextView.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCLabel.setTextColor(getResources().getColor(R.color.white));
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);

                        break;
                    case "d":
                        optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (latex) {
                            optionDWebView.evaluateJavascript(
                                    "document.body.style.color=\"white\";",
                                    null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView.evaluateJavascript(
                                            "document.getElementById(\"option_d\").classList.add(\"correct\");",
                                            null);                                }
                            },200);
                        } else {
                            optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDLabel.setTextColor(getResources().getColor(R.color.white));
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);

                        break;
                }
            } else {

                // A user_answer of "e" means unmarked. No option gets the orange highlight, and
                // only the correct one is marked below.
                if(jsonObject.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    optionValueText.setText("UNMARKED. The correct answer is " +   jsonObject.get("answer").getAsString());
                } else {

                    // The user's wrong choice gets the orange gradient with white bold text. The
                    // correct option is marked separately after this block.
                    optionValueText.setText("INCORRECT. The correct answer is " +   jsonObject.get("answer").getAsString());
                    switch (jsonObject.get("user_answer").getAsString()) {

                        case "a":
                            optionALayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (latex) {
                                optionAWebView.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionAWebView.evaluateJavascript(
                                                "document.getElementById(\"option_a\").classList.add(\"incorrect\");",
                                                null);
                                    }
                                },200);
                            } else {
                                optionATextView.setTextColor(getResources().getColor(R.color.white));
                                optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionALabel.setTextColor(getResources().getColor(R.color.white));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_bold);

                            break;

                        case "b":
                            optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (latex) {
                                optionBWebView.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionBWebView.evaluateJavascript(
                                                "document.getElementById(\"option_b\").classList.add(\"incorrect\");",
                                                null);
                                    }
                                },200);
                            } else {
                                optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionBLabel.setTextColor(getResources().getColor(R.color.white));
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);

                            break;

                        case "c":
                            optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (latex) {
                                optionCWebView.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionCWebView.evaluateJavascript(
                                                "document.getElementById(\"option_c\").classList.add(\"incorrect\");",
                                                null);
                                    }
                                },200);
                            } else {
                                optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionCLabel.setTextColor(getResources().getColor(R.color.white));
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);

                            break;

                        case "d":
                            optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (latex) {
                                optionDWebView.evaluateJavascript(
                                        "document.body.style.color=\"white\";",
                                        null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionDWebView.evaluateJavascript(
                                                "document.getElementById(\"option_d\").classList.add(\"incorrect\");",
                                                null);
                                    }
                                },200);
                            } else {
                                optionDTextView.setTextColor(getResources().getColor(R.color.white));
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionDLabel.setTextColor(getResources().getColor(R.color.white));
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);

                            break;
                    }
                }


                // Runs for both unmarked and incorrect answers. It marks the right option with the
                // question_notselected background and black text, next to the orange one the user
                // picked.
                switch (jsonObject.get("answer").getAsString()) {

                    case "a":
                        optionALayout.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        // A transparent web view lets the layout's background colour show through
                        // behind the option.
                        optionAWebView.setBackgroundColor(Color.TRANSPARENT);
                        if (latex) {
                            optionAWebView.evaluateJavascript(
                                    "document.body.style.color=\"black\";",
                                    null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView.evaluateJavascript(
                                            "document.getElementById(\"option_a\").classList.add(\"unmarked\");",
                                            null);
                                }
                            },200);
                        } else {
                            optionATextView.setTextColor(getResources().getColor(R.color.black));
                            optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionALabel.setTextColor(getResources().getColor(R.color.black));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_bold);

                        break;

                    case "b":
                        optionBLayout.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionBWebView.setBackgroundColor(Color.TRANSPARENT);
                        if (latex) {
                            optionBWebView.evaluateJavascript(
                                    "document.body.style.color=\"black\";",
                                    null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView.evaluateJavascript(
                                            "document.getElementById(\"option_b\").classList.add(\"unmarked\");",
                                            null);
                                }
                            },200);
                        } else {
                            optionBTextView.setTextColor(getResources().getColor(R.color.black));
                            optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBLabel.setTextColor(getResources().getColor(R.color.black));
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);

                        break;

                    case "c":
                        optionCLayout.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionCWebView.setBackgroundColor(Color.TRANSPARENT);
                        if (latex) {
                            optionCWebView.evaluateJavascript(
                                    "document.body.style.color=\"black\";",
                                    null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView.evaluateJavascript(
                                            "document.getElementById(\"option_c\").classList.add(\"unmarked\");",
                                            null);
                                }
                            },200);

                        } else {
                            optionCTextView.setTextColor(getResources().getColor(R.color.black));
                            optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCLabel.setTextColor(getResources().getColor(R.color.black));
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);

                        break;

                    case "d":
                        optionDLayout.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionDWebView.setBackgroundColor(Color.TRANSPARENT);
                        if (latex) {
                            optionDWebView.evaluateJavascript("document.body.style.color=\"black\";",
                                    null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView.evaluateJavascript(
                                            "document.getElementById(\"option_d\").classList.add(\"unmarked\");",
                                            null);
                                }
                            },200);
                        } else {
                            optionDTextView.setTextColor(getResources().getColor(R.color.black));
                            optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDLabel.setTextColor(getResources().getColor(R.color.black));
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);

                        break;
                }

            }

            askDoubtButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The listener captures this call's jsonObject, so a doubt is raised for
                        // the question on screen.
                        onAskDoubtClicked(jsonObject.get("id").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception above ends the update at that point, and views already changed keep
            // their new state.
            e.printStackTrace();
        }
    }

    /**
     * Renders the question at index `page` into views that are reused from question to question.
     * Every style a branch can set is reset first, so leftovers from the last question don't carry
     * over. The whole body sits in one try/catch, so a bad index, a missing key or a JSON null
     * read as text stops the method at that point and only prints the stack trace. Whatever was
     * drawn before the failure stays on screen.
     */
    private void setTestReviewPaper2(int page) {
        try {
            // Start each question at the top instead of at the scroll offset left by the previous
            // one.
            scrollView.scrollTo(0, 0);
            // `page` is zero-based and must lie in 0..size-1; otherwise the get throws and the
            // outer catch swallows it.
            JsonObject question = questions.get(page).getAsJsonObject();

            boolean hasLatex;
            // An absent `has_latex` key counts as false, so only an explicit true picks the
            // MathJax web-view path.
            if (!question.has("has_latex") || !question.get("has_latex").getAsBoolean())
                hasLatex = false;
            else
                hasLatex = true;

            askDoubtButton3.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            answerLaterButton.setVisibility(View.VISIBLE);
            // Any casing of "y" counts as bookmarked; every other value shows the plain bookmark.
            // A JSON null here throws on getAsString and ends the method early.
            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
            } else {
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            bookmarkButton.setCompoundDrawablePadding(5);

            // A JSON null hides both English views. The "Q n." label is only rewritten when
            // English text exists, so otherwise it keeps its earlier value.
            if (question.get("question_english").isJsonNull()) {
                questionEnglishWebView.setVisibility(View.GONE);
                questionEnglishText2.setVisibility(View.GONE);
            } else {
                questionEnglishWebView.setVisibility(View.VISIBLE);
                questionEnglishText2.setVisibility(View.VISIBLE);
                // Zero-based index to one-based label: page 0 shows "Q 1. ".
                questionNumberLabel2.setText("Q " + (page + 1) + ". ");
            }

            if (question.get("question_hindi").isJsonNull()) {
                questionHindiWebView.setVisibility(View.GONE);
                questionHindiText2.setVisibility(View.GONE);
            } else {
                questionHindiWebView.setVisibility(View.VISIBLE);
                questionHindiText2.setVisibility(View.VISIBLE);
            }

            // `question.get` returns null for an absent key, so calling isJsonNull on it throws.
            // The keys checked this way must always be present, even when their value is null.
            if (question.get("question_media").isJsonNull())
                questionImage2.setVisibility(View.GONE);
            else {
                questionImage2.setVisibility(View.VISIBLE);
                // The stored value is a path relative to the storage bucket. For example,
                // "img/q1.png" is loaded from the bucket base followed by "img/q1.png".
                Picasso.with(this)
                        .load("https://storage.googleapis.com/iitprep_v1/" + question.get("question_media").getAsString())
                        .into(questionImage2);
            }

            // LaTeX questions are rendered with MathJax in web views, the others as HTML text
            if (hasLatex) {
                // The LaTeX path shows the web-view rows and hides the plain text views; the else
                // branch does the reverse. A view added to one set must be added to the other, or
                // it will stay visible from the previous question.
                englishLayout2.setVisibility(View.VISIBLE);
                hindiLayout2.setVisibility(View.VISIBLE);

                optionALayout22.setVisibility(View.VISIBLE);
                optionBLayout22.setVisibility(View.VISIBLE);
                extraLatexRow.setVisibility(View.VISIBLE);
                optionDLayout22.setVisibility(View.VISIBLE);
                explanationLayout2.setVisibility(View.VISIBLE);

                questionEnglishText2.setVisibility(View.GONE);
                questionHindiText2.setVisibility(View.GONE);
                optionAText.setVisibility(View.GONE);
                optionBText.setVisibility(View.GONE);
                optionCText.setVisibility(View.GONE);
                optionDText.setVisibility(View.GONE);
                explanationText3.setVisibility(View.GONE);

                String questionEnglish;
                String questionHindi;
                String optionA;
                String optionB;
                String optionC;
                String optionD;


                // The div ids (question_english, option_a … option_d, explanation) are the ids the
                // result code below targets with getElementById. They must stay in step with it.
                // The option pages declare the correct, incorrect, answered and unmarked classes
                // that those scripts add later.
                if (prefs.getNightMode()) {
                    // These lines call getAsString on every option without a null check, so a null
                    // option throws here and skips the rest of the method. A null English or Hindi
                    // text is not read.
                    questionEnglish = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style>" + "<div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    questionHindi = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style>" + "<div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionA = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" + "<div id='option_a'>" + question.get("option_a").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionB = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" + "<div id='option_b'>" + question.get("option_b").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionC = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" + "<div id='option_c'>" + question.get("option_c").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionD = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" + "<div id='option_d'>" + question.get("option_d").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                } else {
                    // In day mode the option styles keep the highlighted classes white, for the
                    // coloured backgrounds, and unmarked black, for the neutral one.
                    questionEnglish = "<style>div{font-size:14px}</style>" + "<div id='question_english'>" + CommonUtility.asText(question, "question_english") + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    questionHindi = "<style>div{font-size:14px}</style>" + "<div id='question_hindi'>" + CommonUtility.asText(question, "question_hindi") + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionA = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" + "<div id='option_a'>" + question.get("option_a").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionB = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" + "<div id='option_b'>" + question.get("option_b").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionC = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" + "<div id='option_c'>" + question.get("option_c").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionD = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" + "<div id='option_d'>" + question.get("option_d").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                }

                // The asset base URL lets the relative script src 'MathJax.js?config=default'
                // resolve to the copy packaged in the app assets.
                questionEnglishWebView.loadDataWithBaseURL("file:///android_asset/", questionEnglish, "text/html", "UTF-8", "");
                questionHindiWebView.loadDataWithBaseURL("file:///android_asset/", questionHindi, "text/html", "UTF-8", "");
                optionAWebView3.loadDataWithBaseURL("file:///android_asset/", optionA, "text/html", "UTF-8", "");
                optionBWebView3.loadDataWithBaseURL("file:///android_asset/", optionB, "text/html", "UTF-8", "");
                optionCWebView3.loadDataWithBaseURL("file:///android_asset/", optionC, "text/html", "UTF-8", "");
                optionDWebView3.loadDataWithBaseURL("file:///android_asset/", optionD, "text/html", "UTF-8", "");

                // The explanation page is only built when an explanation exists.
                if (!question.get("explanation").isJsonNull()) {
                    String explanation;
                    if (prefs.getNightMode()) {
                        explanation = "<style>div{font-size:14px}.correct{color:white}</style>" + "<div id='explanation'>" + question.get("explanation").getAsString() + "</div>" +
                                "<script type='text/javascript' async " +
                                "src='MathJax.js?config=default'></script>";
                    } else {
                        explanation = "<style>div{font-size:14px}</style>" + "<div id='explanation'>" + question.get("explanation").getAsString() + "</div>" + "<script type='text/javascript' async " +
                                "src='MathJax.js?config=default'></script>";
                    }

                    explanationWebView3.loadDataWithBaseURL("file:///android_asset/", explanation, "text/html", "UTF-8", "");
                }

                // Each web view gets its own client that only drives its own progress bar. The bar
                // shows on page start and hides on finish or on error. Returning false from
                // shouldOverrideUrlLoading keeps any navigation inside the web view.
                questionEnglishWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onLoadResource(WebView view, String url) {

                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        return false;
                    }

                    // Not marked @Override, but the signature matches WebViewClient.onPageStarted,
                    // so it does override it. The same holds for the onPageStarted and
                    // onPageFinished methods in the other clients.
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            // Each callback catches its own exceptions because it runs later on
                            // the UI thread, outside the outer try/catch.
                            questionEnglishProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            questionEnglishProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionEnglishProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                questionHindiWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {

                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        return false;
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            questionHindiProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            questionHindiProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionHindiProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionAWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {

                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        return false;
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress3.setVisibility(View.GONE);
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
                optionBWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {

                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        return false;
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress2.setVisibility(View.GONE);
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
                });
                optionCWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {

                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        return false;
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress2.setVisibility(View.GONE);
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
                });
                optionDWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {

                        super.onLoadResource(view, url);
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Option D's finish callback is the only place the body text colour is forced
                    // on all seven web views: white in night mode, black otherwise. It runs
                    // whenever D finishes loading, whether or not the other pages are done yet.
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress.setVisibility(View.GONE);
                            if (prefs.getNightMode()) {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                explanationWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                explanationWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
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
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        return false;
                    }

                });
                explanationWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {

                        super.onLoadResource(view, url);
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress.setVisibility(View.GONE);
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
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        return false;
                    }
                });
            } else {
                // Plain path: questions without LaTeX are rendered as HTML spans in the TextViews.
                englishLayout2.setVisibility(View.GONE);
                hindiLayout2.setVisibility(View.GONE);

                optionALayout22.setVisibility(View.GONE);
                optionBLayout22.setVisibility(View.GONE);
                extraLatexRow.setVisibility(View.GONE);
                optionDLayout22.setVisibility(View.GONE);
                explanationLayout2.setVisibility(View.GONE);

                questionEnglishText2.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                questionHindiText2.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionAText.setVisibility(View.VISIBLE);
                optionBText.setVisibility(View.VISIBLE);
                optionCText.setVisibility(View.VISIBLE);
                optionDText.setVisibility(View.VISIBLE);
                explanationText3.setVisibility(View.VISIBLE);

                // Html.fromHtml gets the raw string. A JSON null English or Hindi text stays
                // hidden and is not read, since getAsString would throw and end the method before
                // options, media and result are shown.
                if (!question.get("question_english").isJsonNull())
                    questionEnglishText2.setText(Html.fromHtml(question.get("question_english").getAsString()));
                if (!question.get("question_hindi").isJsonNull())
                    questionHindiText2.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionAText.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBText.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCText.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDText.setText(Html.fromHtml(question.get("option_d").getAsString()));

                // Reset the text colours to the default first, because the result code below may
                // have turned them white or black for an earlier question.
                optionAText.setTextColor(getResources().getColor(R.color.textColor));
                optionBText.setTextColor(getResources().getColor(R.color.textColor));
                optionCText.setTextColor(getResources().getColor(R.color.textColor));
                optionDText.setTextColor(getResources().getColor(R.color.textColor));

                if (!question.get("explanation").isJsonNull())
                    explanationText3.setText(Html.fromHtml(question.get("explanation").getAsString()));
            }

            // Same bucket-relative path scheme as the question media.
            if (!question.get("explanation_media").isJsonNull()) {
                explanationImageView2.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load("https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString())
                        .into(explanationImageView2);
            } else
                explanationImageView2.setVisibility(View.GONE);

            if (!question.get("explanation_video").isJsonNull()) {
                // Copied into a final local so the click listener captures this question's link,
                // not whatever question is shown when the button is pressed.
                final String explanationVideo = question.get("explanation_video").getAsString();
                explanationVideoButton2.setVisibility(View.VISIBLE);
                explanationVideoButton2.setOnClickListener(view -> {
                    try {
                        // The player is chosen by the stored preference. "CDN", in any casing,
                        // opens ExoplayerActivity; any other value opens BirthdayVideoActivity.
                        // The extra keys must match what each of those screens reads.
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(TitanTestActivity.this, ExoplayerActivity.class);
                            intent.putExtra("video_link", explanationVideo);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TitanTestActivity.this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", explanationVideo);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else
                explanationVideoButton2.setVisibility(View.GONE);

            // Writes the placeholder into the shared JsonObject inside `questions`, so the key
            // stays there on later visits to this question.
            if (!question.has("option_e"))
                question.addProperty("option_e", "e");

            // Reset labels, typefaces and container backgrounds to the neutral look before
            // highlighting. This clears the green, orange and bold styling left by the previous
            // question.
            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));

            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionAText.setTypeface(SplashActivity.tf_openSans_light);
            optionBText.setTypeface(SplashActivity.tf_openSans_light);
            optionCText.setTypeface(SplashActivity.tf_openSans_light);
            optionDText.setTypeface(SplashActivity.tf_openSans_light);

            optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // The comparison ignores case, but the switches below only match lowercase "a" to "d".
            // Any other value still sets the result text but leaves all four options in the
            // neutral look.
            if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {
                resultText.setText("CORRECT");
                // A correct pick is shown once, in green, on the option both values agree on.
                switch (question.get("answer").getAsString()) {
                    case "a":
                        optionAContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        // The body colour is set at once. The class is added 200 ms later so the
                        // option page has time to load and contain the option_a div. If the div
                        // still isn't there, the script fails inside the page, the class is never
                        // added, and nothing retries.
                        if (hasLatex) {
                            optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // `new Handler()` binds to the calling thread's looper. This method
                            // runs on the UI thread, so the delayed script is posted back to the
                            // UI thread, as WebView requires.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            // Without LaTeX the same emphasis is done natively: white bold text on
                            // the green container.
                            optionAText.setTextColor(getResources().getColor(R.color.white));
                            optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionALabel2.setTextColor(getResources().getColor(R.color.white));
                        optionALabel2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            optionBWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBText.setTextColor(getResources().getColor(R.color.white));
                            optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBLabel2.setTextColor(getResources().getColor(R.color.white));
                        optionBLabel2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            optionCWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText.setTextColor(getResources().getColor(R.color.white));
                            optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCLabel2.setTextColor(getResources().getColor(R.color.white));
                        optionCLabel2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            optionDWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText.setTextColor(getResources().getColor(R.color.white));
                            optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDLabel2.setTextColor(getResources().getColor(R.color.white));
                        optionDLabel2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            } else {
                // "e" is the value for an unanswered question. Only the correct option gets
                // marked, and the user's pick gets no orange highlight.
                if (question.get("user_answer").getAsString().equalsIgnoreCase("e"))
                    resultText.setText("UNMARKED. The correct answer is " + question.get("answer").getAsString());
                else {
                    resultText.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());

                    // A wrong pick is shown with the orange gradient and white bold text, with the
                    // same delayed class step as the correct case.
                    switch (question.get("user_answer").getAsString()) {
                        case "a":
                            optionAContainer.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");", null);
                                    }
                                }, 200);
                            } else {
                                optionAText.setTextColor(getResources().getColor(R.color.white));
                                optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionALabel2.setTextColor(getResources().getColor(R.color.white));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionBContainer.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                optionBWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");", null);
                                    }
                                }, 200);
                            } else {
                                optionBText.setTextColor(getResources().getColor(R.color.white));
                                optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionBLabel2.setTextColor(getResources().getColor(R.color.white));
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionCContainer.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                optionCWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");", null);
                                    }
                                }, 200);
                            } else {
                                optionCText.setTextColor(getResources().getColor(R.color.white));
                                optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionCLabel2.setTextColor(getResources().getColor(R.color.white));
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionDContainer.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                optionDWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");", null);
                                    }
                                }, 200);
                            } else {
                                optionDText.setTextColor(getResources().getColor(R.color.white));
                                optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionDLabel2.setTextColor(getResources().getColor(R.color.white));
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }
                }

                // When the answer was wrong or unmarked, the correct option is marked with the
                // not-selected colour and black bold text. This runs after the orange step, so if
                // both switches hit the same letter, this colour wins.
                switch (question.get("answer").getAsString()) {
                    case "a":
                        optionAContainer.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        // A transparent web-view background lets the container colour show behind
                        // the LaTeX option.
                        optionAWebView3.setBackgroundColor(Color.TRANSPARENT);
                        if (hasLatex) {
                            // Black here, even in night mode, because the text sits on the
                            // not-selected colour rather than a dark gradient.
                            optionAWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText.setTextColor(getResources().getColor(R.color.black));
                            optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionALabel2.setTextColor(getResources().getColor(R.color.black));
                        optionALabel2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBContainer.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionBWebView3.setBackgroundColor(Color.TRANSPARENT);
                        if (hasLatex) {
                            optionBWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionBText.setTextColor(getResources().getColor(R.color.black));
                            optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBLabel2.setTextColor(getResources().getColor(R.color.black));
                        optionBLabel2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCContainer.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionCWebView3.setBackgroundColor(Color.TRANSPARENT);
                        if (hasLatex) {
                            optionCWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText.setTextColor(getResources().getColor(R.color.black));
                            optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCLabel2.setTextColor(getResources().getColor(R.color.black));
                        optionCLabel2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDContainer.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionDWebView3.setBackgroundColor(Color.TRANSPARENT);
                        if (hasLatex) {
                            optionDWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText.setTextColor(getResources().getColor(R.color.black));
                            optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDLabel2.setTextColor(getResources().getColor(R.color.black));
                        optionDLabel2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }

            // Replaced on every call, and it captures this question's object, so a doubt is always
            // raised for the question on screen. A missing or null "id" only prints a stack trace.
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
            e.printStackTrace();
        }
    }

    /**
     * Renders question i2 (zero-based) in review mode. It reuses the same views for every
     * question, so each step below either sets or resets every view it touches. Otherwise a
     * previous question's text, colours or highlights would show through. Any exception is caught
     * at the end, and the screen is then left part-way updated.
     */
    private void setTestReviewPaper3(int i2) {
        try {
            // Starts each question at the top instead of at the scroll position of the previous
            // one.
            scrollView.scrollTo(0, 0);
            // An i2 outside the array throws here. The outer catch then skips everything except
            // the scroll reset.
            JsonObject question = questions.get(i2).getAsJsonObject();

            // A missing has_latex key or a false value both mean plain-text rendering.
            boolean hasLatex = false;
            if (question.has("has_latex")) {
                if (question.get("has_latex").getAsBoolean()) {
                    hasLatex = true;
                }
            }

            // Show the action buttons
            askDoubtView.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            answerLaterButton.setVisibility(View.VISIBLE);

            // Bookmark Button
            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white,0,0,0);
            } else {
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white,0,0,0);
            }
            // setCompoundDrawablePadding takes pixels, not dp.
            bookmarkButton.setCompoundDrawablePadding(5);

            // The key must exist. Gson's get returns null for a missing key, so isJsonNull would
            // throw and the rest of the method would be skipped. A JSON null only hides the
            // English views.
            if (question.get("question_english").isJsonNull()) {
                englishQuestionWebView.setVisibility(View.GONE);
                englishQuestionTextView.setVisibility(View.GONE);
            } else {
                englishQuestionWebView.setVisibility(View.VISIBLE);
                englishQuestionTextView.setVisibility(View.VISIBLE);
                // The number is only refreshed when English text exists. For i2 = 0 it reads "Q 1.
                // ".
                questionNumberText2.setText("Q " + (i2 + 1) +". ");
            }
            if (question.get("question_hindi").isJsonNull()) {
                hindiQuestionWebView.setVisibility(View.GONE);
                hindiQuestionTextView.setVisibility(View.GONE);
            } else {
                hindiQuestionWebView.setVisibility(View.VISIBLE);
                hindiQuestionTextView.setVisibility(View.VISIBLE);
            }
            if (question.get("question_media").isJsonNull()) {
                questionImageView.setVisibility(View.GONE);
            } else {
                questionImageView.setVisibility(View.VISIBLE);
                // The stored path is appended to the bucket URL. Picasso loads the image
                // asynchronously into the view.
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + question.get("question_media").getAsString()).into(questionImageView);
            }

            // The LaTeX branch shows the WebView panels and hides the plain TextViews, and the
            // else branch does the reverse. Both branches set the same views, so moving between
            // the two kinds of question leaves no mix of old and new panels.
            if (hasLatex) {
                englishLayout3.setVisibility(View.VISIBLE);
                hindiLayout3.setVisibility(View.VISIBLE);
                answerContainer.setVisibility(View.VISIBLE);
                latexOptionBPanel.setVisibility(View.VISIBLE);
                latexOptionCPanel.setVisibility(View.VISIBLE);
                latexOptionDPanel.setVisibility(View.VISIBLE);
                explanationLayout3.setVisibility(View.VISIBLE);
                // This overrides the VISIBLE set above for the English and Hindi text views. In
                // LaTeX mode only the WebViews carry the question.
                englishQuestionTextView.setVisibility(View.GONE);
                hindiQuestionTextView.setVisibility(View.GONE);
                optionATextView2.setVisibility(View.GONE);
                optionBTextView2.setVisibility(View.GONE);
                optionCTextView2.setVisibility(View.GONE);
                optionDTextView2.setVisibility(View.GONE);
                explanationText2.setVisibility(View.GONE);

                String englishQuestionHtml;
                String hindiQuestionHtml;
                String optionAHtml;
                String optionBHtml;
                String optionCHtml;
                String optionDHtml;
                String explanationHtml;
                // In night mode the option styles make unmarked text white instead of black. The
                // correct, incorrect and answered classes are bold white in both modes because
                // they sit on a coloured gradient.
                if (prefs.getNightMode()) {

                    // The option values must be non-null strings here; a null question language
                    // is not read. Calling getAsString on a JSON null throws, and the outer catch
                    // then abandons the rest of the question. The script tag comes after the div
                    // and is async, so the page's markup is in place and rendering is not blocked
                    // while MathJax loads.
                    englishQuestionHtml = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style><div id='question_english'>" +
                            CommonUtility.asText(question, "question_english") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    hindiQuestionHtml = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style><div id='question_hindi'>" +
                            CommonUtility.asText(question, "question_hindi") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    optionAHtml = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>" +
                            question.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    optionBHtml = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>" +
                            question.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    optionCHtml = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>" +
                            question.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    optionDHtml = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>" +
                            question.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                } else {

                    englishQuestionHtml = "<style>div{font-size:14px}</style><div id='question_english'>" +
                            CommonUtility.asText(question, "question_english") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    hindiQuestionHtml = "<style>div{font-size:14px}</style><div id='question_hindi'>" +
                            CommonUtility.asText(question, "question_hindi") + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    // In day mode only the unmarked class differs (black). The highlight classes
                    // stay white to contrast with the gradient backgrounds applied below.
                    optionAHtml = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>" +
                            question.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    optionBHtml = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>" +
                            question.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    optionCHtml = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>" +
                            question.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    optionDHtml = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>" +
                            question.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }

                // The asset base URL lets the relative MathJax.js src load from the app's assets
                // folder. Without it the script would not resolve.
                englishQuestionWebView.loadDataWithBaseURL("file:///android_asset/", englishQuestionHtml, "text/html", "UTF-8", "");
                hindiQuestionWebView.loadDataWithBaseURL("file:///android_asset/", hindiQuestionHtml, "text/html", "UTF-8", "");
                optionAWebView2.loadDataWithBaseURL("file:///android_asset/", optionAHtml, "text/html", "UTF-8", "");
                optionBWebView2.loadDataWithBaseURL("file:///android_asset/", optionBHtml, "text/html", "UTF-8", "");
                optionCWebView2.loadDataWithBaseURL("file:///android_asset/", optionCHtml, "text/html", "UTF-8", "");
                optionDWebView2.loadDataWithBaseURL("file:///android_asset/", optionDHtml, "text/html", "UTF-8", "");

                // With a null explanation the explanation WebView is not reloaded for this
                // question.
                if (!question.get("explanation").isJsonNull()) {
                    if (prefs.getNightMode()) {
                        explanationHtml = "<style>div{font-size:14px}.correct{color:white}</style><div id='explanation'>" +
                                question.get("explanation").getAsString() + "</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    } else {
                        explanationHtml = "<style>div{font-size:14px}</style><div id='explanation'>" +
                                question.get("explanation").getAsString() + "</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    }
                    explanationWebView2.loadDataWithBaseURL("file:///android_asset/", explanationHtml, "text/html", "UTF-8", "");
                }

                // Each WebView gets a client that shows a progress bar when loading starts and
                // hides it on finish or error. Every callback catches its own exceptions so a
                // failed visibility change is only logged.
                englishQuestionWebView.setWebViewClient(new WebViewClient() {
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

                    // Returning false lets the WebView itself handle any navigation inside the
                    // page instead of handing it to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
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
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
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
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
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
                            optionBAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBAltProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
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
                            optionCAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCAltProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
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
                            optionDAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDAltProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDAltProgress.setVisibility(View.GONE);

                            // Only option D's error handler does this. It sets the body text
                            // colour of all seven WebViews, white in night mode and black
                            // otherwise.
                            if (prefs.getNightMode()) {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                explanationWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                            } else {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);
                                explanationWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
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
                            explanationAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationAltProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            explanationAltProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        return false;
                    }
                });
            } else {
                // Plain-text branch: the LaTeX panels are hidden and the TextViews show the HTML
                // converted by Html.fromHtml.
                englishLayout3.setVisibility(View.GONE);
                hindiLayout3.setVisibility(View.GONE);
                answerContainer.setVisibility(View.GONE);
                latexOptionBPanel.setVisibility(View.GONE);
                latexOptionCPanel.setVisibility(View.GONE);
                latexOptionDPanel.setVisibility(View.GONE);
                explanationLayout3.setVisibility(View.GONE);
                englishQuestionTextView.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                hindiQuestionTextView.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionATextView2.setVisibility(View.VISIBLE);
                optionBTextView2.setVisibility(View.VISIBLE);
                optionCTextView2.setVisibility(View.VISIBLE);
                optionDTextView2.setVisibility(View.VISIBLE);
                explanationText2.setVisibility(View.VISIBLE);

                // Html.fromHtml handles only basic tags. As in the LaTeX branch, a null question
                // language is not read, and a JSON null option throws and skips the rest of the
                // method.
                if (!question.get("question_english").isJsonNull())
                    englishQuestionTextView.setText(Html.fromHtml(question.get("question_english").getAsString()));
                if (!question.get("question_hindi").isJsonNull())
                    hindiQuestionTextView.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionATextView2.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBTextView2.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCTextView2.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDTextView2.setText(Html.fromHtml(question.get("option_d").getAsString()));
                // Resets option text colour because a previous question may have left one option
                // white or black.
                optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));

                if (!question.get("explanation").isJsonNull()) {
                    explanationText2.setText(Html.fromHtml(question.get("explanation").getAsString()));
                }
            }

            // The explanation image follows the same bucket-path rule as the question image. It is
            // hidden when the value is a JSON null.
            if (!question.get("explanation_media").isJsonNull()) {
                explanationImageView.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString()).into(explanationImageView);
            } else {
                explanationImageView.setVisibility(View.GONE);
            }

            // The link is captured in a final local, so the click always opens this question's
            // video even after the view is reused.
            if (!question.get("explanation_video").isJsonNull()) {
                final String videoLink = question.get("explanation_video").getAsString();
                explanationVideoView3.setVisibility(View.VISIBLE);
                explanationVideoView3.setOnClickListener(view -> {
                    try {
                        // The comparison ignores case. Any other value sends the link to
                        // BirthdayVideoActivity, which reads it under a different extra key than
                        // ExoplayerActivity does.
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(TitanTestActivity.this,ExoplayerActivity.class);
                            intent.putExtra("video_link",videoLink);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TitanTestActivity.this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video",videoLink);
                            startActivity(intent);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                });
            } else {
                explanationVideoView3.setVisibility(View.GONE);
            }

            // Defaults option_e to "e" when absent. getAsJsonObject returns the element held in
            // the array, so the added property stays in questions.
            if (!question.has("option_e")) {
                question.addProperty("option_e","e");
            }

            // Title views, typefaces and backgrounds are reset for all four options before any
            // highlight is applied. This step must stay before the answer switches below.
            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));

            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
            optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
            optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
            optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
            optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);

            // Base background for every option. Only the options named by answer and user_answer
            // get a different background below.
            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // Both answer and user_answer must be present, non-null strings. The comparison
            // ignores case.
            if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {

                // CORRECT
                explanationAltText.setText("CORRECT");
                // The switch is case-sensitive. An answer of "A" passes the equality check above
                // but matches no case, so only the status text changes.
                switch (question.get("answer").getAsString()) {
                    case "a":
                        optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            // The body colour changes at once. The CSS class is added 200 ms
                            // later, a fixed wait rather than a page-load callback, so the element
                            // from the newly loaded page is the one it reaches.
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);

                            // A Handler built without a Looper binds to the calling thread's
                            // looper, so this method must run on the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200L);
                        } else {
                            optionATextView2.setTextColor(getResources().getColor(R.color.white));
                            optionATextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionATitleView.setTextColor(getResources().getColor(R.color.white));
                        optionATitleView.setTypeface(SplashActivity.tf_openSans_bold);
                        break;

                    case "b":
                        optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200L);
                        } else {
                            optionBTextView2.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBTitleView.setTextColor(getResources().getColor(R.color.white));
                        optionBTitleView.setTypeface(SplashActivity.tf_openSans_bold);
                        break;

                    case "c":
                        optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200L);
                        } else {
                            optionCTextView2.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCTitleView.setTextColor(getResources().getColor(R.color.white));
                        optionCTitleView.setTypeface(SplashActivity.tf_openSans_bold);
                        break;

                    case "d":
                        optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200L);
                        } else {
                            optionDTextView2.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDTitleView.setTextColor(getResources().getColor(R.color.white));
                        optionDTitleView.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            } else {


                // INCORRECT OR UNMARKED
                if (question.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    // A user_answer of "e" means the question was left unanswered. No user option
                    // is highlighted, and only the correct answer is marked by the switch further
                    // down.
                    explanationAltText.setText("UNMARKED. The correct answer is " + question.get("answer").getAsString());
                } else {

                    explanationAltText.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());

                    // Values other than "a" to "d" (and "e", handled above) get the INCORRECT text
                    // with no option highlighted.
                    switch (question.get("user_answer").getAsString()) {
                        case "a":
                            optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");", null);
                                    }
                                }, 200L);
                            } else {
                                optionATextView2.setTextColor(getResources().getColor(R.color.white));
                                optionATextView2.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionATitleView.setTextColor(getResources().getColor(R.color.white));
                            optionATitleView.setTypeface(SplashActivity.tf_openSans_bold);
                            break;

                        case "b":
                            optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            } else {
                                optionBTextView2.setTextColor(getResources().getColor(R.color.white));
                                optionBTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionBTitleView.setTextColor(getResources().getColor(R.color.white));
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_bold);
                            break;

                        case "c":
                            optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            } else {
                                optionCTextView2.setTextColor(getResources().getColor(R.color.white));
                                optionCTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionCTitleView.setTextColor(getResources().getColor(R.color.white));
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_bold);
                            break;

                        case "d":
                            optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            } else {
                                optionDTextView2.setTextColor(getResources().getColor(R.color.white));
                                optionDTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionDTitleView.setTextColor(getResources().getColor(R.color.white));
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }
                }

                // COLOR THE CORRECT ANSWER BLACK
                switch (question.get("answer").getAsString()) {
                    // This runs for both incorrect and unmarked answers, after the user's choice
                    // has been coloured.
                    case "a":
                        optionALayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        // 0x00000000 is fully transparent ARGB, so the layout's background colour
                        // shows behind the option's WebView.
                        optionAWebView2.setBackgroundColor(0x00000000);
                        if (hasLatex) {
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // In night mode the style block gives .unmarked a white
                                    // colour. Once this class is added, the option's text turns
                                    // white despite the black body colour set just before.
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        } else {
                            optionATextView2.setTextColor(getResources().getColor(R.color.black));
                            optionATextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionATitleView.setTextColor(getResources().getColor(R.color.black));
                        optionATitleView.setTypeface(SplashActivity.tf_openSans_bold);
                        break;

                    case "b":
                        optionBLayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionBWebView2.setBackgroundColor(0x00000000);
                        if (hasLatex) {
                            optionBWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        } else {
                            optionBTextView2.setTextColor(getResources().getColor(R.color.black));
                            optionBTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBTitleView.setTextColor(getResources().getColor(R.color.black));
                        optionBTitleView.setTypeface(SplashActivity.tf_openSans_bold);
                        break;

                    case "c":
                        optionCLayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionCWebView2.setBackgroundColor(0x00000000);
                        if (hasLatex) {
                            optionCWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        } else {
                            optionCTextView2.setTextColor(getResources().getColor(R.color.black));
                            optionCTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCTitleView.setTextColor(getResources().getColor(R.color.black));
                        optionCTitleView.setTypeface(SplashActivity.tf_openSans_bold);
                        break;

                    case "d":
                        optionDLayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionDWebView2.setBackgroundColor(0x00000000);
                        if (hasLatex) {
                            optionDWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                            }, 200L);
                        } else {
                            optionDTextView2.setTextColor(getResources().getColor(R.color.black));
                            optionDTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDTitleView.setTextColor(getResources().getColor(R.color.black));
                        optionDTitleView.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }

            // The listener is replaced on each call and captures this question, so Ask Doubt
            // always sends the id of the question on screen. A missing id is caught and logged.
            askDoubtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onAskDoubtClicked(question.get("id").getAsString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });

        } catch (Exception e2) {
            // Catches any missing key, wrong JSON type, bad index or view error. The error is only
            // logged, and whatever was already applied stays on screen.
            e2.printStackTrace();
        }
    }

    private void showAlert()
    {
        try
        {
            // Cleared once the alert shows, so a later resume does not submit again.
            testTimeUp = false;
            // The dialog cannot be cancelled and its footer is hidden, so the only way it closes
            // is the timed dismiss below, which in turn submits the test.
            final Dialog dialog = new Dialog(TitanTestActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.submit_test_popup);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.lnl_footer).setVisibility(View.INVISIBLE);
            TextView txt1 = (TextView)dialog.findViewById(R.id.txt1);
            TextView txt2 = (TextView)dialog.findViewById(R.id.txt2);
            txt1.setText("Time Up");
            txt2.setText("Your time is up, submitting test..");
            dialog.show();
            // Submission hangs off dismissal, so any dismissal of this dialog sends the test, not
            // only the timed one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try
                    {
                        submitTest();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            // Fires once after 4000 ms; the timer is cancelled after its single run so its thread
            // does not linger.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try
                    {
                        dialog.dismiss();
                        timer.cancel();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            },4000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void submitTest()
    {
        try
        {
            final ProgressDialog progressDialog = new ProgressDialog(TitanTestActivity.this);
            progressDialog.setMessage("Submitting test...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();
            params.put("titan_test_id", prefs.getPrefsTestOn());
            params.put("final_submit", "1");

            // Only questions that carry an "option_e" value other than "e" (any case) are sent,
            // each as "q" plus the question id.
            JsonArray questionArray = testData.get("questions").getAsJsonArray();
            for(JsonElement m: questionArray)
            {
                JsonObject question = m.getAsJsonObject();
                if(question.has("option_e") && !question.get("option_e").getAsString().equalsIgnoreCase("e"))
                {
                    params.put("q" + question.get("id").getAsString(), question.get("option_e").getAsString()) ;
                }
            }

            NetworkClientVolley.post(this, "titan-tests/savetest", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object data) {
                    try
                    {
                        // The progress dialog is closed on both outcomes; on error the stored test
                        // state is left untouched so the test can be submitted again.
                        progressDialog.dismiss();
                        if(error)
                        {
                            Toast.makeText(TitanTestActivity.this, data.toString(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            prefs.setPrefsTestOn("");
                            // The paper id is read here before it is reset to 0 below, so this
                            // call must stay ahead of setPrefsTestPaper(0).
                            db.deleteTestData(prefs.getPrefsTestPaper());
                            prefs.setPrefsTestLogin(0);
                            prefs.setPrefsTestSubmit(0);
                            prefs.setPrefsTestPaper(0);
                            prefs.setPrefsTestData("");
                            prefs.setPrefsLastQuestion(0);

                            closeService(TitanTestActivity.this);
                            Intent i = new Intent(TitanTestActivity.this, SuccessActivity.class);
                            i.putExtra("From", SuccessActivity.FROM_TITAN_TEST);
                            i.putExtra("MSG", new JsonParser().parse(data.toString()).getAsJsonObject().get("message").getAsString());
                            startActivity(i);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 2001 is handled; anything else is ignored.
        if(requestCode == 2001 && resultCode == RESULT_OK)
        {
            try
            {
                Bundle b = data.getExtras();
                // A "finish" extra routes through onBackPressed, which only leaves the screen in
                // review mode.
                if (b.containsKey("finish"))
                {
                    onBackPressed();
                }
                else
                {
                    // Falls back to page 0 when no number is sent. The chosen page and its
                    // neighbours are loaded; for page 0 the previous one is skipped and only pages
                    // 0 and 1 are set.
                    current_page = data.getIntExtra("QuestionNumber", 0);
                    checkForButtons(current_page);
                    bookmarkButton.setVisibility(View.GONE);
                    if(fromReview)
                    {
                        setTestReviewPaper2(current_page);
                    }
                    else
                    {
                        setQuestionPaper2(current_page);
                    }
                    if((current_page - 1) >= 0)
                    {
                        if(fromReview)
                        {
                            setTestReviewPaper(current_page - 1);
                        }
                        else
                        {
                            setQuestionPaper(current_page - 1);
                        }
                    }
                    if((current_page + 1) <= questions.size())
                    {
                        if(fromReview)
                        {
                            setTestReviewPaper3(current_page + 1);
                        }
                        else
                        {
                            setQuestionPaper3(current_page + 1);
                        }
                    }
                    saveTest(current_page);

                    questionCardLayout.setVisibility(View.GONE);
                    questionCardLayout2.setVisibility(View.VISIBLE);
                    answerPanel.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAskDoubtClicked(String question_id) {
        try
        {
            Calendar c = Calendar.getInstance();
            // Doubts open only once the stored start time is positive and already passed;
            // otherwise the coming-soon dialog is shown.
            if(c.getTimeInMillis() > prefs.getDoubtsStartTime() && prefs.getDoubtsStartTime() > 0)
            {
                // Even after the start time, the open flag must also be set before the doubt
                // screen is launched.
                if(prefs.getIsDoubtsOpen())
                {
                    Intent i = new Intent(this, AskADoubt.class);
                    i.putExtra("question_id", question_id);
                    startActivity(i);
                }
                else
                {
                    Toast.makeText(this, "Doubt resolution is not available on weekends and public holidays OR if faculty is not available.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                BaseActivity.showComingSoonDialog(this, "doubts");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try
        {
            // Back is ignored unless in review mode, so a running test cannot be left with the
            // back key.
            if(fromReview)
            {
                super.onBackPressed();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception anywhere in setup is printed and skips every step after it. The view
        // lookups therefore stay ahead of the listeners that dereference them.
        try {
            setContentView(R.layout.activity_titan_test);
            scrollView = findViewById(R.id.scrollView);
            englishLayout1 = findViewById(R.id.rl_english);
            hindiLayout1 = findViewById(R.id.rl_hindi);
            latexRowC = findViewById(R.id.rl_optiona);
            latexRowD = findViewById(R.id.rl_optionb);
            latexRowF = findViewById(R.id.rl_optionc);
            latexRowD2 = findViewById(R.id.rl_optiond);
            explanationLayout1 = findViewById(R.id.rl_explanation);

            questionEnglishProgress = findViewById(R.id.pb_english);
            loadingBar = findViewById(R.id.pb_hindi);
            optionAProgress2 = findViewById(R.id.pb_optiona);
            optionBProgress = findViewById(R.id.pb_optionb);
            optionCProgress = findViewById(R.id.pb_optionc);
            optionDProgress2 = findViewById(R.id.pb_optiond);
            explanationProgress3 = findViewById(R.id.pb_explanation);

            englishLayout2 = findViewById(R.id.rl_english2);
            hindiLayout2 = findViewById(R.id.rl_hindi2);
            optionALayout22 = findViewById(R.id.rl_optiona2);
            optionBLayout22 = findViewById(R.id.rl_optionb2);
            extraLatexRow = findViewById(R.id.rl_optionc2);
            optionDLayout22 = findViewById(R.id.rl_optiond2);
            explanationLayout2 = findViewById(R.id.rl_explanation2);

            questionEnglishProgress2 = findViewById(R.id.pb_english2);
            questionHindiProgress = findViewById(R.id.pb_hindi2);
            optionAProgress3 = findViewById(R.id.pb_optiona2);
            optionBProgress2 = findViewById(R.id.pb_optionb2);
            optionCProgress2 = findViewById(R.id.pb_optionc2);
            optionDProgress = findViewById(R.id.pb_optiond2);
            explanationProgress = findViewById(R.id.pb_explanation2);

            englishLayout3 = findViewById(R.id.rl_english3);
            hindiLayout3 = findViewById(R.id.rl_hindi3);
            answerContainer = findViewById(R.id.rl_optiona3);
            latexOptionBPanel = findViewById(R.id.rl_optionb3);
            latexOptionCPanel = findViewById(R.id.rl_optionc3);
            latexOptionDPanel = findViewById(R.id.rl_optiond3);
            explanationLayout3 = findViewById(R.id.rl_explanation3);

            englishProgress3 = findViewById(R.id.pb_english3);
            explanationProgress2 = findViewById(R.id.pb_hindi3);
            optionAProgress = findViewById(R.id.pb_optiona3);
            optionBAltProgress = findViewById(R.id.pb_optionb3);
            optionCAltProgress = findViewById(R.id.pb_optionc3);
            optionDAltProgress = findViewById(R.id.pb_optiond3);
            explanationAltProgress = findViewById(R.id.pb_explanation3);

            explanationVideoButton = findViewById(R.id.video_explanation);
            explanationVideoButton2 = findViewById(R.id.video_explanation2);
            explanationVideoView3 = findViewById(R.id.video_explanation3);

            prefs = new BMPrefs(this);
            db = new Database(this);
            bindViews1();
            bindViews2();
            bindViews3();
            testNameText = findViewById(R.id.tv_title);
            subtitleText = findViewById(R.id.txt_timer);
            answerLaterButton = findViewById(R.id.btn_ans_later);
            bookmarkButton = findViewById(R.id.tv_bookmark);
            nextButton = findViewById(R.id.btn_next);
            pageCountText = findViewById(R.id.btn_prev);
            backButtonImage = findViewById(R.id.img_question_list_menu);
            leftArrow = findViewById(R.id.iv_left_arrow);
            nextImageView = findViewById(R.id.iv_right_arrow);

            // "fromReview" is checked before "fromJoinTest", so a launch carrying both is treated
            // as a review. With no extras at all, no paper is requested.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("fromReview")) {
                    fromReview = true;
                    testId = getIntent().getExtras().getString("titan_test_id");
                    // The review path requests the bookmarked questions as well as the paper. It
                    // is the only path that leaves the bookmark button visible.
                    callGetDPSBookmarkQuestionsMethod();
                    getQuestionPaperReview();
                } else {
                    if (getIntent().getExtras().containsKey("fromJoinTest")) {
                        fromJoinTest = true;
                        testId = getIntent().getExtras().getString("titan_test_id");
                    } else {
                        // The ids default to "" and open_test to 1 when absent. testId stays unset
                        // on this path.
                        topic_ids = getIntent().getExtras().getString("topic_ids", "");
                        student_ids = getIntent().getExtras().getString("student_ids", "");
                        open_test = getIntent().getExtras().getInt("open_test", 1);
                    }
                    getQuestionPaper();
                    bookmarkButton.setVisibility(View.GONE);
                }
            }
            // The previous controls start hidden because the test opens on page 0.
            // checkForButtons(current_page) runs after each move.
            pageCountText.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
            // Saves the current page and stores the questions JSON in prefs before opening the
            // question list. Type 7 is sent for review and 6 otherwise. student_test_id is only
            // added outside review. This and the answer-later launch share request code 2001.
            backButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        saveTest(current_page);
                        prefs.setQuestionsList(questions.toString());
                        Intent intent = new Intent(TitanTestActivity.this, QuestionListV2.class);
                        intent.putExtra("Type", fromReview ? 7 : 6);
                        intent.putExtra("time", subtitleText.getText().toString());
                        if (!fromReview) {
                            intent.putExtra("student_test_id", testId);
                        }
                        startActivityForResult(intent, 2001);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Previous step. This handler is identical to leftArrow's, so change both together.
            // The panels rotate backwards: card to answer, explanation to card, answer to
            // explanation.
            pageCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page--;
                        if (questionCardLayout.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            questionCardLayout2.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.VISIBLE);
                            // Before the new page is shown, the page before it (current_page - 1)
                            // is handed to the setter that matches the newly visible panel.
                            // Example: stepping back from page 2 to 1 passes 0. Stepping back to
                            // page 0 passes nothing, because no earlier page exists.
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper2(current_page - 1);
                                    // The second argument to showExplanationVideo always names the
                                    // visible panel: 1 for the question card, 2 for the
                                    // explanation panel, 3 for the answer panel. The same mapping
                                    // holds in all four move handlers.
                                    showExplanationVideo(current_page, 3);
                                } else {
                                    setQuestionPaper2(current_page - 1);
                                }
                            }
                        } else if (questionCardLayout2.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.VISIBLE);
                            questionCardLayout2.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper3(current_page - 1);
                                    showExplanationVideo(current_page, 1);
                                } else {
                                    setQuestionPaper3(current_page - 1);
                                }
                            }
                        } else if (answerPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            questionCardLayout2.setVisibility(View.VISIBLE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper(current_page - 1);
                                    showExplanationVideo(current_page, 2);
                                } else {
                                    setQuestionPaper(current_page - 1);
                                }
                            }
                        }

                        // Saving happens after the decrement, so the stored index is the page now
                        // being shown.
                        saveTest(current_page);

                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            // This handler is the same as pageCountText's. Any change to the rotation or the
            // preload must be made in both.
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page--;
                        if (questionCardLayout.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            questionCardLayout2.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.VISIBLE);
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper2(current_page - 1);
                                    showExplanationVideo(current_page, 3);
                                } else {
                                    setQuestionPaper2(current_page - 1);
                                }
                            }
                        } else if (questionCardLayout2.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.VISIBLE);
                            questionCardLayout2.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (fromReview) {

                                    setTestReviewPaper3(current_page - 1);
                                    showExplanationVideo(current_page, 1);
                                } else {
                                    setQuestionPaper3(current_page - 1);
                                }
                            }
                        } else if (answerPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            questionCardLayout2.setVisibility(View.VISIBLE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper(current_page - 1);
                                    showExplanationVideo(current_page, 2);
                                } else {
                                    setQuestionPaper(current_page - 1);
                                }
                            }
                        }
                        saveTest(current_page);
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Next step. This handler is identical to nextImageView's. The panels rotate forwards:
            // card to explanation, explanation to answer, answer to card. The rotation is the
            // exact inverse of the previous handlers, so the two directions must be kept in step.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page++;
                        if (questionCardLayout.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            questionCardLayout2.setVisibility(View.VISIBLE);
                            answerPanel.setVisibility(View.GONE);
                            // The forward neighbour (current_page + 1) goes to the setter chosen
                            // by the panel that just became visible. Setter 3 pairs with the
                            // explanation panel, setter 1 with the answer panel, and setter 2 with
                            // the card. This is the same pairing the previous handlers use for the
                            // panel two steps away.
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {
                                    setTestReviewPaper3(current_page + 1);
                                    showExplanationVideo(current_page, 2);
                                } else {
                                    setQuestionPaper3(current_page + 1);
                                }
                            }
                        } else if (questionCardLayout2.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            questionCardLayout2.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.VISIBLE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {
                                    setTestReviewPaper(current_page + 1);
                                    showExplanationVideo(current_page, 3);
                                } else {
                                    setQuestionPaper(current_page + 1);
                                }
                            }
                        } else if (answerPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.VISIBLE);
                            questionCardLayout2.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {

                                    setTestReviewPaper2(current_page + 1);
                                    showExplanationVideo(current_page, 1);
                                } else {
                                    setQuestionPaper2(current_page + 1);
                                }
                            }
                        }
                        // Saving happens after the increment, so the stored index is the page
                        // being moved to.
                        saveTest(current_page);
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // This handler is the same as nextButton's, and both must change together.
            nextImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page++;
                        if (questionCardLayout.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            questionCardLayout2.setVisibility(View.VISIBLE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {
                                    setTestReviewPaper3(current_page + 1);
                                    showExplanationVideo(current_page, 2);
                                } else {
                                    setQuestionPaper3(current_page + 1);
                                }
                            }
                        } else if (questionCardLayout2.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            questionCardLayout2.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.VISIBLE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {
                                    setTestReviewPaper(current_page + 1);
                                    showExplanationVideo(current_page, 3);
                                } else {
                                    setQuestionPaper(current_page + 1);
                                }
                            }
                        } else if (answerPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.VISIBLE);
                            questionCardLayout2.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {

                                    setTestReviewPaper2(current_page + 1);
                                    showExplanationVideo(current_page, 1);
                                } else {
                                    setQuestionPaper2(current_page + 1);
                                }
                            }
                        }
                        saveTest(current_page);
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Marks the current question for later and then either advances or, on the last
            // question, opens the question list.
            answerLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The mark is written into testData's "questions" array at current_page.
                        // The launch below reads from questions, so both must hold the same
                        // question order.
                        JsonArray question_paper = testData.get("questions").getAsJsonArray();
                        JsonObject selectedObject = question_paper.get(current_page).getAsJsonObject();
                        selectedObject.addProperty("marklater", "1");
                        // Unlike the move handlers, saving happens before current_page changes, so
                        // it records the marked page.
                        saveTest(current_page);

                        // On the last index (size - 1) the screen does not advance. It opens the
                        // list with the paper and, outside review, the test's id (under
                        // "student_test_id", as the list menu hands it) instead.
                        if (current_page == questions.size() - 1) {
                            Intent intent = new Intent(TitanTestActivity.this, QuestionListV2.class);
                            intent.putExtra("TestPaper", questions.toString());
                            if (!fromReview) {
                                intent.putExtra("student_test_id", testId);
                            }

                            startActivityForResult(intent, 2001);
                        } else {
                            // This repeats the forward rotation and preload from the next
                            // handlers, but without showExplanationVideo.
                            current_page++;
                            if (questionCardLayout.getVisibility() == View.VISIBLE) {
                                questionCardLayout.setVisibility(View.GONE);
                                questionCardLayout2.setVisibility(View.VISIBLE);
                                answerPanel.setVisibility(View.GONE);
                                if (current_page + 1 <= questions.size()) {
                                    if (fromReview) {
                                        setTestReviewPaper3(current_page + 1);
                                    } else {
                                        setQuestionPaper3(current_page + 1);
                                    }
                                }
                            } else if (questionCardLayout2.getVisibility() == View.VISIBLE) {
                                questionCardLayout.setVisibility(View.GONE);
                                questionCardLayout2.setVisibility(View.GONE);
                                answerPanel.setVisibility(View.VISIBLE);
                                if (current_page + 1 <= questions.size()) {
                                    if (fromReview) {
                                        setTestReviewPaper(current_page + 1);
                                    } else {
                                        setQuestionPaper(current_page + 1);
                                    }
                                }
                            } else if (answerPanel.getVisibility() == View.VISIBLE) {
                                questionCardLayout.setVisibility(View.VISIBLE);
                                questionCardLayout2.setVisibility(View.GONE);
                                answerPanel.setVisibility(View.GONE);
                                if (current_page + 1 <= questions.size()) {
                                    if (fromReview) {

                                        setTestReviewPaper2(current_page + 1);
                                    } else {
                                        setQuestionPaper2(current_page + 1);
                                    }
                                }
                            }
                            checkForButtons(current_page);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The bookmark button is only visible on the review path.
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                    public void onClick(View v) {
                      try {
                          // An empty or "Basic" subscription type opens the purchase screen with
                          // "for" set to "Regular" instead of bookmarking. The comparison ignores
                          // case.
                          if (prefs.getBmSubscriptionType().equalsIgnoreCase("") || prefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                              Intent intent = new Intent(TitanTestActivity.this, BuySubscriptionActivity.class);
                              intent.putExtra("for", "Regular");
                              startActivity(intent);
                          } else {
                              // The bookmark toggle is keyed by the question's "id" as a string. A
                              // question without "id" throws, and the exception is only printed.
                              JsonObject question_obj = questions.get(current_page).getAsJsonObject();
                              callToggleBookmarkQuestionMethod(question_obj.get("id").getAsString());
                          }


                      } catch (Exception e) {
                          e.printStackTrace();
                      }

                  }
              }); } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
        	// We need to know when the Test Activity is not visible to user, so that the "Test Time Up" alert can be shown on resume.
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
            // This catches a countdown that finished while the activity was paused. showAlert
            // clears testTimeUp.
            if (testTimeUp) {
                showAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void saveTest(int lastQuestionGlob) {
        try {
            int lastQuestion = lastQuestionGlob;
            // Concatenation turns the stored test-paper value into the string key for the saved
            // test data.
            String tp = "" + prefs.getPrefsTestPaper();
            db.updateTestData(testData.toString(), tp);

            prefs.setPrefsLastQuestion(lastQuestion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void triggerAlarmManager() {
        try {
            Intent intentAlarm = new Intent(this, AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(this, 5505, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            long timeToTheStartOfAlarm = Calendar.getInstance().getTimeInMillis() + (TimeUnit.SECONDS.toMillis(10));
            // The first broadcast fires 10 seconds from now, then every 2 minutes on wall-clock
            // time, waking the device. Scheduling again with a matching PendingIntent replaces the
            // earlier alarm.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeToTheStartOfAlarm, TimeUnit.MINUTES.toMillis(2), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showExplanationVideo(int questionIndexDup, int buttonId) {
        int questionIndex = questionIndexDup;
        TextView currentExplanationVideoButton = null;
        // Only 1, 2 and 3 map to a button.
        if (buttonId == 1)
            currentExplanationVideoButton = explanationVideoButton;
        if (buttonId == 2)
            currentExplanationVideoButton = explanationVideoButton2;
        if (buttonId == 3)
            currentExplanationVideoButton = explanationVideoView3;

        JsonObject questionObject = questions.get(questionIndex).getAsJsonObject();
        // A JSON null hides the button. Any other value is read as the URL string. The key must be
        // present, or get() returns null here.
        if (!questionObject.get("explanation_video").isJsonNull()) {
            final String videoUrl = questionObject.get("explanation_video").getAsString();
            currentExplanationVideoButton.setVisibility(View.VISIBLE);
            currentExplanationVideoButton.setOnClickListener(v -> {
                try {
                    // The player is chosen at click time, so a preference change after binding
                    // still applies. Only "CDN" (any case) opens ExoplayerActivity.
                    if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                        Intent intent = new Intent(TitanTestActivity.this, ExoplayerActivity.class);
                        intent.putExtra("video_link", videoUrl);
                        intent.putExtra("isExplanationVideo", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(TitanTestActivity.this, BirthdayVideoActivity.class);
                        intent.putExtra("birthday_video", videoUrl);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else
            currentExplanationVideoButton.setVisibility(View.GONE);
    }

    class CountDown extends CountDownTimer {

	    	/*
	    	Constructor for the test countdown timer.
	    	long millisInFuture – The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
			long countDownInterval – The interval along the way to receive onTick(long) callbacks.
	    	*/
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // Once countdown is finished, we set the Test Timer TextView to 00:00:00 and show the alert if the activity is currently visible to the user.
        @Override
        public void onFinish() {
            try {
                subtitleText.setText("00:00:00");
                // The flag is set before the visibility check so that, if the activity is hidden
                // now, onResume can still show the alert later.
                testTimeUp = true;

                if (isActivityVisible) {
                    showAlert();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Worked example: 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3,725 - 3,720 = 5 s,
                // so the text is "01:02:05". Hours are not wrapped at 24, and %02d only pads, so
                // 100 hours shows as "100:00:00".
                String hmsTimer = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                subtitleText.setText(hmsTimer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
