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
 * Screen that walks through a test paper's questions in review mode, showing each question with
 * the user's answer and the correct answer. It also receives callbacks from DPSTestPaperAdapter as
 * its DPSTestListener.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    BMPrefs prefs;

    TextView questionEnglishText,typeText,questionHindiText,resultText,bookmarkLabel,infoText,bookmarkButton,optionATextView,optionBTextView,optionCTextView,optionDTextView,explanationText,optionATitle,optionBTitle,optionCTitle,optionDTitle,difficultyText,explanationVideoButton;
    WebView questionEnglishWebView,questionHindiWebView,optionAWebView,optionBWebView,optionCWebView,optionDWebView,explanationWebView;
    ProgressBar questionEnglishProgress2,questionHindiProgress2,optionAProgress3,optionBProgress3,optionCProgress3,optionDProgress3,explanationProgress3;
    /**
     * One JsonObject per question. setTestReviewPaper reads question_english, question_hindi,
     * option_a to option_d, answer, user_answer, bookmarked, difficulty, type, explanation,
     * question_media, explanation_media, explanation_video and id from it. has_latex, option_e and
     * user_answer may be absent.
     */
    JsonArray questions;
    TextView questionNumberText2,askDoubtButton;
    LinearLayout optionALayout,optionBLayout,optionCLayout,optionDLayout,difficultyAndTypeLayout;


    ImageView explanationImage,headerImage;
    RelativeLayout englishLayout,hindiLayout,bottomActionLayout,latexContainerD,latexContainerE,explanationMediaContainer,explanationLatexLayout;
    Handler handler=new Handler();

    /**
     * Index into questions of the question on screen. The bookmark label is read at this index,
     * not at the position passed to setTestReviewPaper.
     */
    private int current_page=0;

    boolean loaded=false;
    NestedScrollView scrollView;

    /**
     * When this is 7, setTestReviewPaper skips the difficulty and type badges and leaves their
     * views untouched.
     */
    int paperType =0;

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
            bookmarkLabel.setVisibility(View.VISIBLE);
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
                bottomActionLayout.setVisibility(View.VISIBLE);
                latexContainerD.setVisibility(View.VISIBLE);
                latexContainerE.setVisibility(View.VISIBLE);
                explanationMediaContainer.setVisibility(View.VISIBLE);
                explanationLatexLayout.setVisibility(View.VISIBLE);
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
                            "<div id='question_english'>"+object.get("question_english").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;
                    question_hindi="<style>div{font-size:14px}" +
                            ".correct{font-weight:bold}" +
                            "{color:white}" +
                            "</style>" +
                            "<div id='question_hindi'>"+object.get("question_hindi").getAsString()+"</div>"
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
                            "<div id='question_english'>"+object.get("question_english").getAsString()+"</div>"
                            +"<script type='text/javascript' async src='MathJax.js?config=default'></script>" ;
                    question_hindi="<style>div{font-size:14px}" +
                            "</style>" +
                            "<div id='question_hindi'>"+object.get("question_hindi").getAsString()+"</div>"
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
                            questionEnglishProgress2.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            questionEnglishProgress2.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            questionEnglishProgress2.setVisibility(View.GONE);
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
                            questionHindiProgress2.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            questionHindiProgress2.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            questionHindiProgress2.setVisibility(View.GONE);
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
                            optionAProgress3.setVisibility(View.GONE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            optionAProgress3.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionAProgress3.setVisibility(View.GONE);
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
                            optionBProgress3.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            optionBProgress3.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionBProgress3.setVisibility(View.GONE);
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
                            optionCProgress3.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            optionCProgress3.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionCProgress3.setVisibility(View.GONE);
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
                            optionDProgress3.setVisibility(View.GONE);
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
                            optionDProgress3.setVisibility(View.VISIBLE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            optionDProgress3.setVisibility(View.GONE);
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
                            explanationProgress3.setVisibility(View.GONE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try{
                            explanationProgress3.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try{
                            explanationProgress3.setVisibility(View.GONE);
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
                bottomActionLayout.setVisibility(View.GONE);
                latexContainerD.setVisibility(View.GONE);
                latexContainerE.setVisibility(View.GONE);
                explanationMediaContainer.setVisibility(View.GONE);
                explanationLatexLayout.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
                optionATextView.setVisibility(View.VISIBLE);
                optionBTextView.setVisibility(View.VISIBLE);
                optionCTextView.setVisibility(View.VISIBLE);
                optionDTextView.setVisibility(View.VISIBLE);
                explanationText.setVisibility(View.VISIBLE);

                // Html.fromHtml turns the server's markup into styled text for the TextViews. No
                // script runs here, so LaTeX would show as raw source in this mode.
                questionEnglishText.setText(Html.fromHtml(object.get("question_english").getAsString()));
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


}
