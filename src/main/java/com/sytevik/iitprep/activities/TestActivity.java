package com.sytevik.iitprep.activities;

import android.app.PendingIntent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.Database;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    // First question card
    TextView questionNumberText2;
    TextView questionEnglishText;
    TextView questionHindiText;
    ImageView headerImage;
    TextView askDoubtButton;
    LinearLayout paperLayout;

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

    LinearLayout answerLayout2;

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

    WebView englishQuestionWebView;
    WebView hindiQuestionWebView;
    WebView optionAWebView2;
    WebView optionBWebView2;
    WebView optionCWebView2;
    WebView optionDWebView2;
    WebView explanationWebView2;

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

    TextView titleText;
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
    JsonArray questions;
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
    boolean loaded = false;

    ArrayList<Integer> bookmarkedIds = new ArrayList<>();

    BMPrefs prefs;
    private Database db;

    private boolean isActivityVisible = false;
    private boolean testTimeUp = false;
    private int current_page = 0;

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

}
