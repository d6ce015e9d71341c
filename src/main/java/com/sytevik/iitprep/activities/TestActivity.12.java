package com.sytevik.iitprep.activities;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

/**
 * Activity that shows test questions one at a time and, in review, colours the options by the
 * recorded answer against the correct one.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener{

    /**
     * Paper type 7 hides the difficulty and type badges when a question is reviewed. Any other
     * value shows them.
     */
    int paperType = 0;
    private int current_page = 0;
    Handler handler = new Handler();
    boolean loaded = false;
    BMPrefs prefs;

    /**
     * One JSON object per question. Review rendering reads "bookmarked", "question_english",
     * "question_hindi", "question_media", "option_a" to "option_d", "explanation",
     * "explanation_media", "explanation_video", "answer", "id", and "difficulty" and "type" unless
     * paperType is 7. It may also read "has_latex" and "user_answer". Rendering adds "option_e"
     * and "user_answer" to an object that lacks them.
     */
    JsonArray questions;


    ProgressBar questionEnglishProgress;
    ProgressBar optionAProgress2;
    ProgressBar optionBProgress2;
    ProgressBar optionCProgress2;
    ProgressBar optionDProgress2;
    ProgressBar optionDProgress3;
    ProgressBar explanationProgress2;
    ProgressBar questionHindiProgress;

    RelativeLayout questionEnglishContainer;
    RelativeLayout questionHindiContainer;
    RelativeLayout latexRow3;
    RelativeLayout latexRow4;
    RelativeLayout latexRow5;
    RelativeLayout latexRow6;
    RelativeLayout explanationContainer;

    NestedScrollView scrollView;


    RelativeLayout bottomActionLayout;
    TextView infoText;
    TextView infoTextSecondary;
    TextView resultText;
    TextView resultText2;
    TextView difficultyText3;
    LinearLayout difficultyAndTypeLayout3;
    WebView englishQuestionWeb;
    WebView hindiQuestionWeb;
    ImageView questionImage;
    LinearLayout optionAButton;
    LinearLayout optionBButton;

    WebView explanationWeb;
    LinearLayout optionCButton;
    LinearLayout optionDButton;
    WebView optionAWeb;
    WebView optionBWeb;
    WebView optionCWeb;
    WebView optionDWeb;
    TextView questionNumberLabel;
    TextView englishQuestionText;
    TextView hindiQuestionText;

    TextView optionAText;
    TextView optionBText;
    TextView bookmarkButton;
    TextView bookmarkLabel;
    TextView optionCText;
    TextView optionDText;
    TextView optionATitle2;
    TextView optionBTitle2;
    TextView explanationText2;
    TextView optionCTitle2;
    TextView optionDTitle2;
    ImageView explanationImage2;
    TextView explanationVideoButton2;
    TextView askDoubtButton2;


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

            askDoubtButton2.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            bookmarkLabel.setVisibility(View.VISIBLE);
            // "bookmarked" must be present. Only "y", in any case, counts as bookmarked.
            if(questions.get(this.current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")){
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white,0,0,0);
            }else{
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white,0,0,0);
            }
            bookmarkButton.setCompoundDrawablePadding(5);

            // Hiding here only affects the LaTeX path. The plain-text branch below makes both
            // question TextViews visible again, and it calls getAsString on the field, which
            // throws for JsonNull.
            if(questionObject.get("question_english").isJsonNull()){
                englishQuestionWeb.setVisibility(View.GONE);
                englishQuestionText.setVisibility(View.GONE);
            }else{
                englishQuestionWeb.setVisibility(View.VISIBLE);
                englishQuestionText.setVisibility(View.VISIBLE);
                // The label is one-based: index 0 shows "Q 1. ".
                questionNumberLabel.setText("Q "+(current_page+1)+". ");
            }

            if(questionObject.get("question_hindi").isJsonNull()){
                hindiQuestionWeb.setVisibility(View.GONE);
                hindiQuestionText.setVisibility(View.GONE);
            }else{
                hindiQuestionWeb.setVisibility(View.VISIBLE);
                hindiQuestionText.setVisibility(View.VISIBLE);
            }

            if(questionObject.get("question_media").isJsonNull()){
                questionImage.setVisibility(View.GONE);
            }else{
                questionImage.setVisibility(View.VISIBLE);
                // "question_media" holds an object name that is appended directly to the bucket
                // base URL.
                Picasso.with(this).load("https://storage.googleapis.com/example_bucket/" + questionObject.get("question_media").getAsString()).into(questionImage);
            }

            // LaTeX questions are rendered with MathJax in WebViews, plain ones in TextViews
            if(latex_detected){
                questionEnglishContainer.setVisibility(View.VISIBLE);
                questionHindiContainer.setVisibility(View.VISIBLE);
                latexRow3.setVisibility(View.VISIBLE);
                latexRow4.setVisibility(View.VISIBLE);
                latexRow5.setVisibility(View.VISIBLE);
                latexRow6.setVisibility(View.VISIBLE);
                explanationContainer.setVisibility(View.VISIBLE);

                englishQuestionText.setVisibility(View.GONE);
                hindiQuestionText.setVisibility(View.GONE);
                optionAText.setVisibility(View.GONE);
                optionBText.setVisibility(View.GONE);
                optionCText.setVisibility(View.GONE);
                optionDText.setVisibility(View.GONE);
                explanationText2.setVisibility(View.GONE);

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
                String english = ms + "<div id='question_english'>"+(questionObject.get("question_english").getAsString())+"</div>" +
                        "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                String hindi = mq + "<div id='question_hindi'>"+(questionObject.get("question_hindi").getAsString())+"</div>" +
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
                englishQuestionWeb.loadDataWithBaseURL("file:///android_asset/",english,"text/html","UTF-8","");
                hindiQuestionWeb.loadDataWithBaseURL("file:///android_asset/",hindi,"text/html","UTF-8","");
                optionAWeb.loadDataWithBaseURL("file:///android_asset/",a,"text/html","UTF-8","");
                optionBWeb.loadDataWithBaseURL("file:///android_asset/",b,"text/html","UTF-8","");
                optionCWeb.loadDataWithBaseURL("file:///android_asset/",c,"text/html","UTF-8","");
                optionDWeb.loadDataWithBaseURL("file:///android_asset/",d,"text/html","UTF-8","");

                // A null explanation skips the load, and explanationWeb keeps whatever it last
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

                    explanationWeb.loadDataWithBaseURL("file:///android_asset/",e,"text/html","UTF-8","");


                }

                // Each WebView gets a client that ties its own spinner to the load. The spinner is
                // shown when loading starts and hidden when it finishes or fails. Returning false
                // from shouldOverrideUrlLoading keeps any navigation inside the WebView.
                englishQuestionWeb.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            questionEnglishProgress.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            questionEnglishProgress.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            questionEnglishProgress.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                hindiQuestionWeb.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            questionHindiProgress.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            questionHindiProgress.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            questionHindiProgress.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionAWeb.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            optionAProgress2.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            optionAProgress2.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionAProgress2.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });


                optionBWeb.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            optionBProgress2.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            optionBProgress2.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionBProgress2.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                optionCWeb.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            optionCProgress2.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            optionCProgress2.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionCProgress2.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                optionDWeb.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            optionDProgress2.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            optionDProgress2.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionDProgress2.setVisibility(View.GONE);

                            // A load error in option D resets the body text colour of all seven
                            // WebViews: white in night mode, black otherwise.
                            if(prefs.getNightMode()){
                                englishQuestionWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWeb.evaluateJavascript("document.body.style.color=\"white\";", null);

                                optionAWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWeb.evaluateJavascript("document.body.style.color=\"white\";", null);

                                explanationWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            }else{
                                englishQuestionWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWeb.evaluateJavascript("document.body.style.color=\"black\";", null);

                                optionAWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWeb.evaluateJavascript("document.body.style.color=\"black\";", null);

                                explanationWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                explanationWeb.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{

                            explanationProgress2.setVisibility(View.GONE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{

                            explanationProgress2.setVisibility(View.VISIBLE);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            explanationProgress2.setVisibility(View.GONE);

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
                questionEnglishContainer.setVisibility(View.GONE);
                questionHindiContainer.setVisibility(View.GONE);
                latexRow3.setVisibility(View.GONE);
                latexRow4.setVisibility(View.GONE);
                latexRow5.setVisibility(View.GONE);
                latexRow6.setVisibility(View.GONE);
                explanationContainer.setVisibility(View.GONE);

                englishQuestionText.setVisibility(View.VISIBLE);
                hindiQuestionText.setVisibility(View.VISIBLE);
                optionAText.setVisibility(View.VISIBLE);
                optionBText.setVisibility(View.VISIBLE);
                optionCText.setVisibility(View.VISIBLE);
                optionDText.setVisibility(View.VISIBLE);
                explanationText2.setVisibility(View.VISIBLE);


                // Html.fromHtml is called on each field's string, so these fields must be non-null
                // here. A JsonNull throws and ends rendering through the outer catch.
                englishQuestionText.setText(Html.fromHtml(questionObject.get("question_english").getAsString()));
                hindiQuestionText.setText(Html.fromHtml(questionObject.get("question_hindi").getAsString()));

                optionAText.setText(Html.fromHtml(questionObject.get("option_a").getAsString()));
                optionBText.setText(Html.fromHtml(questionObject.get("option_b").getAsString()));
                optionCText.setText(Html.fromHtml(questionObject.get("option_c").getAsString()));
                optionDText.setText(Html.fromHtml(questionObject.get("option_d").getAsString()));

                // Reset option text colours, because an earlier question's highlighting may have
                // turned them white or black.
                optionAText.setTextColor(getResources().getColor(R.color.textColor));
                optionBText.setTextColor(getResources().getColor(R.color.textColor));
                optionCText.setTextColor(getResources().getColor(R.color.textColor));
                optionDText.setTextColor(getResources().getColor(R.color.textColor));

                // With a null explanation, explanationText2 keeps the previous question's text.
                if(!questionObject.get("explanation").isJsonNull()){
                    explanationText2.setText(Html.fromHtml(questionObject.get("explanation").getAsString()));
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

                infoTextSecondary.setText("Type:"+questionObject.get("type").getAsString());
                infoTextSecondary.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue));
            }

            if(!questionObject.get("explanation_media").isJsonNull()){
                explanationImage2.setVisibility(View.VISIBLE);
                // Same bucket prefix as the question image, with "explanation_media" appended.
                Picasso.with(this).load("https://storage.googleapis.com/example_bucket/"+questionObject.get("explanation_media").getAsString()).into(explanationImage2);

            }else{
                explanationImage2.setVisibility(View.GONE);

            }



            // The listener captures this question's video string, and each render replaces the
            // listener, so a click always plays the question currently shown.
            if(!questionObject.get("explanation_video").isJsonNull()){
                final String explanationVideo = questionObject.get("explanation_video").getAsString();
                explanationVideoButton2.setVisibility(View.VISIBLE);
                explanationVideoButton2.setOnClickListener(view -> {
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
                explanationVideoButton2.setVisibility(View.GONE);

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
            optionATitle2.setTextColor(getResources().getColor(R.color.textColor));
            optionBTitle2.setTextColor(getResources().getColor(R.color.textColor));
            optionCTitle2.setTextColor(getResources().getColor(R.color.textColor));
            optionDTitle2.setTextColor(getResources().getColor(R.color.textColor));

            optionATitle2.setTypeface(SplashActivity.tf_openSans_light);
            optionBTitle2.setTypeface(SplashActivity.tf_openSans_light);
            optionCTitle2.setTypeface(SplashActivity.tf_openSans_light);
            optionDTitle2.setTypeface(SplashActivity.tf_openSans_light);

            optionAText.setTypeface(SplashActivity.tf_openSans_light);
            optionBText.setTypeface(SplashActivity.tf_openSans_light);
            optionCText.setTypeface(SplashActivity.tf_openSans_light);
            optionDText.setTypeface(SplashActivity.tf_openSans_light);

            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));



            // A question counts as correct only if the answer matches the user's answer ignoring
            // case and the user's answer is not "e". Example: answer "b" and user_answer "B" is
            // CORRECT, while answer "b" and user_answer "e" is UNMARKED.
            if(questionObject.get("answer").getAsString().equalsIgnoreCase(questionObject.get("user_answer").getAsString())
                    && !questionObject.get("user_answer").getAsString().equalsIgnoreCase("e")){

                resultText2.setText("CORRECT");
                // The case labels are lowercase, so only "a" to "d" get highlighted. An answer
                // such as "B" still prints CORRECT but colours no option.
                switch(questionObject.get("answer").getAsString()) {
                    case "a":
                        optionAButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        // LaTeX options are coloured inside the page through JavaScript. Plain
                        // options are coloured through their TextView.
                        if(latex_detected){
                            optionAWeb.evaluateJavascript("document.body.style.color=\"white\";",null);
                            // The page was loaded asynchronously just above. The 200 ms delay only
                            // gives the new document time to contain the option div, and nothing
                            // waits for onPageFinished. If loading takes longer, getElementById
                            // finds nothing and the class is not added.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                }
                            }, 200L);
                        }else{
                            optionAText.setTextColor(getResources().getColor(R.color.white));
                            optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionATitle2.setTextColor(getResources().getColor(R.color.white));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(latex_detected){
                            optionBWeb.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                }
                            }, 200L);
                        }else{
                            optionBText.setTextColor(getResources().getColor(R.color.white));
                            optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBTitle2.setTextColor(getResources().getColor(R.color.white));
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(latex_detected){
                            optionCWeb.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                }
                            }, 200L);
                        }else{
                            optionCText.setTextColor(getResources().getColor(R.color.white));
                            optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCTitle2.setTextColor(getResources().getColor(R.color.white));
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if(latex_detected){
                            optionDWeb.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                            }, 200L);
                        }else{
                            optionDText.setTextColor(getResources().getColor(R.color.white));
                            optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDTitle2.setTextColor(getResources().getColor(R.color.white));
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }else{
                // An unmarked question highlights only the correct answer, in the switch below.
                // Nothing is drawn in orange.
                if(questionObject.get("user_answer").getAsString().equalsIgnoreCase("e")){
                    resultText2.setText("UNMARKED. The correct answer is "+questionObject.get("answer").getAsString());
                }else{
                    resultText2.setText("INCORRECT. The correct answer is "+questionObject.get("answer").getAsString());
                    // The user's wrong choice gets the orange background and the "incorrect"
                    // class. The correct option is then marked by the next switch.
                    switch(questionObject.get("user_answer").getAsString()) {
                        case "a":
                            optionAButton.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(latex_detected){
                                optionAWeb.evaluateJavascript("document.body.style.color=\"white\";",null);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            }else{
                                optionAText.setTextColor(getResources().getColor(R.color.white));
                                optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionATitle2.setTextColor(getResources().getColor(R.color.white));
                            optionATitle2.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionBButton.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(latex_detected){
                                optionBWeb.evaluateJavascript("document.body.style.color=\"white\";",null);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            }else{
                                optionBText.setTextColor(getResources().getColor(R.color.white));
                                optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionBTitle2.setTextColor(getResources().getColor(R.color.white));
                            optionBTitle2.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionCButton.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(latex_detected){
                                optionCWeb.evaluateJavascript("document.body.style.color=\"white\";",null);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            }else{
                                optionCText.setTextColor(getResources().getColor(R.color.white));
                                optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionCTitle2.setTextColor(getResources().getColor(R.color.white));
                            optionCTitle2.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionDButton.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(latex_detected){
                                optionDWeb.evaluateJavascript("document.body.style.color=\"white\";",null);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");",null);
                                    }
                                }, 200L);
                            }else{
                                optionDText.setTextColor(getResources().getColor(R.color.white));
                                optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            optionDTitle2.setTextColor(getResources().getColor(R.color.white));
                            optionDTitle2.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }
                }

                // Runs for both incorrect and unmarked questions. It marks the correct option with
                // the not-selected colour, black text and the "unmarked" class.
                switch(questionObject.get("answer").getAsString()) {
                    case "a":
                        optionAButton.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        // A transparent WebView lets the button's background colour show behind
                        // the option.
                        optionAWeb.setBackgroundColor(Color.TRANSPARENT);
                        if(latex_detected) {
                            optionAWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        }else {
                            optionAText.setTextColor(getResources().getColor(R.color.black));
                            optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionATitle2.setTextColor(getResources().getColor(R.color.black));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBButton.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionBWeb.setBackgroundColor(Color.TRANSPARENT);
                        if(latex_detected) {
                            optionBWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        }else {
                            optionBText.setTextColor(getResources().getColor(R.color.black));
                            optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionBTitle2.setTextColor(getResources().getColor(R.color.black));
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCButton.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionCWeb.setBackgroundColor(Color.TRANSPARENT);
                        if(latex_detected) {
                            optionCWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        }else {
                            optionCText.setTextColor(getResources().getColor(R.color.black));
                            optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionCTitle2.setTextColor(getResources().getColor(R.color.black));
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDButton.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionDWeb.setBackgroundColor(Color.TRANSPARENT);
                        if(latex_detected) {
                            optionDWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                }
                            }, 200L);
                        }else {
                            optionDText.setTextColor(getResources().getColor(R.color.black));
                            optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionDTitle2.setTextColor(getResources().getColor(R.color.black));
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }
            // Replaced on every render so that a doubt is always raised for the question on
            // screen. "id" is read at click time, and a missing id is caught and ignored.
            askDoubtButton2.setOnClickListener(new View.OnClickListener() {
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

}
