package com.sytevik.iitprep.activities;
import android.app.PendingIntent;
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

/**
 * Test screen that binds two parallel sets of question, option and explanation views: bindViews1
 * binds the plain ids and bindViews2 the ids ending in "2". It also receives
 * DPSTestPaperAdapter.DPSTestListener callbacks.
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
    RelativeLayout optionALayout2;
    WebView optionAWebView;
    ImageView bannerImageView;
    RelativeLayout optionBLayout2;
    WebView optionBWebView;
    LinearLayout explanationPanel;
    RelativeLayout optionCLayout2;
    WebView optionCWebView;
    LinearLayout bottomContainer;
    RelativeLayout optionDLayout2;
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
    TextView askDoubtButton;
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
    TextView answerStatusText;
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
     */
    private int current_page = 0;
    /**
     * This starts empty and stays non-null.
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
    private int open_test=0;
    private boolean fromJoinTest = false;
    private boolean fromReview=false;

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
            answerLayout2 = findViewById(R.id.lnl_answer2);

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

}
