package com.sytevik.iitprep.activities;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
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
 * This activity shows one question from questions at a time. Options A to D are drawn either in
 * MathJax WebViews, when has_latex is true, or in TextViews through Html.fromHtml.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    /**
     * These WebViews are used only when the question has has_latex set to true.
     */
    WebView englishQuestionWebView,hindiQuestionWebView,optionAWebView2,
            optionBWebView2,optionCWebView2,optionDWebView2,explanationWebView2;
    TextView questionNumberText,optionALabel,optionBLabel,optionCLabel,optionDLabel,infoText,optionAText2,
            optionBText2,optionCText2,optionDText2,englishQuestionText2,hindiQuestionText2,answerText,
            bookmarkButton,bookmarkLabel,askDoubtButton3;
    RelativeLayout latexOptionDRow,englishLayout2,hindiLayout2,latexOptionARow,latexOptionBRow,
            latexOptionCRow,explanationLayout,bottomActionLayout;
    LinearLayout optionALayout2,optionBLayout2,optionCLayout2,optionDLayout2,navigationLayout;
    /**
     * This holds one JsonObject per question. Keys read here are has_latex, question_english,
     * question_hindi, question_media, option_a to option_d and bookmarked. Keys written here are
     * option_e, user_answer and marklater.
     */
    JsonArray questions;
    BMPrefs prefs;
    ImageView questionImage2,headerImage;
    Handler handler=new Handler();
    /**
     * 6 turns on the bookmark controls and the user_answer copy.
     */
    int paperType=0;
    NestedScrollView scrollView;
    ProgressBar englishQuestionProgress,hindiQuestionProgress,optionAProgress,optionBProgress,
            optionCProgress,optionDProgress,explanationProgress,optionDProgress3;
    TextView pageTitleText;

    private int current_page=0;
    boolean loaded=false;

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
                bookmarkLabel.setVisibility(View.INVISIBLE);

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

            // This only hides a null English question. Both branches below still read every text
            // field with getAsString, which throws on a JSON null. The outer catch then leaves the
            // rest of this method undone, including the option listeners.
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
                latexOptionARow.setVisibility(View.VISIBLE);
                latexOptionBRow.setVisibility(View.VISIBLE);
                latexOptionCRow.setVisibility(View.VISIBLE);
                latexOptionDRow.setVisibility(View.VISIBLE);
                explanationLayout.setVisibility(View.VISIBLE);

                englishQuestionText2.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);
                optionAText2.setVisibility(View.GONE);
                optionBText2.setVisibility(View.GONE);
                optionCText2.setVisibility(View.GONE);
                optionDText2.setVisibility(View.GONE);
                answerText.setVisibility(View.GONE);

                String styling0,styling0b,styling1,styling2,styling3,styling4;

                if (prefs.getNightMode()){

                    // Field values go into the page as raw HTML, so the markup and TeX they carry
                    // are rendered, not shown as text. The night variants give unmarked options
                    // white text; the day variants give them black.
                    styling0 = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style>" +
                            "<div id='question_english'>"+ question.get("question_english").getAsString()+"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling0b = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style>" +
                            "<div id='question_hindi'>"+ question.get("question_hindi").getAsString()+"</div>" +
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
                            "<div id='question_english'>"+ question.get("question_english").getAsString() +"</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    styling0b= "<style>div{font-size:14px}</style>" +
                            "<div id='question_hindi'>"+ question.get("question_hindi").getAsString() +"</div>" +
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

                            englishQuestionProgress.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            englishQuestionProgress.setVisibility(View.VISIBLE);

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

                            englishQuestionProgress.setVisibility(View.GONE);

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

                            hindiQuestionProgress.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            hindiQuestionProgress.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            hindiQuestionProgress.setVisibility(View.GONE);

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

                            optionAProgress.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            optionAProgress.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            optionAProgress.setVisibility(View.GONE);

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

                            optionBProgress.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            optionBProgress.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            optionBProgress.setVisibility(View.GONE);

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

                            optionCProgress.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            optionCProgress.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            optionCProgress.setVisibility(View.GONE);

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

                            optionDProgress.setVisibility(View.GONE);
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

                            optionDProgress.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            optionDProgress.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public boolean shouldOverrideUrlLoading(WebView view, String url){

                        return false;

                    }

                });

                // This uses the same progress pattern as the English client, for
                // explanationProgress.
                explanationWebView2.setWebViewClient(new WebViewClient(){

                    public void onLoadResource(WebView view, String url){

                        super.onLoadResource(view,url);

                    }
                    public void onPageFinished(WebView view, String url){

                        super.onPageFinished(view,url);
                        try {

                            explanationProgress.setVisibility(View.GONE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    public void onPageStarted(WebView view, String url, Bitmap favicon){

                        super.onPageStarted(view,url,favicon);

                        try {

                            explanationProgress.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);

                        try {

                            explanationProgress.setVisibility(View.GONE);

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
                latexOptionARow.setVisibility(View.GONE);
                latexOptionBRow.setVisibility(View.GONE);
                latexOptionCRow.setVisibility(View.GONE);
                latexOptionDRow.setVisibility(View.GONE);
                explanationLayout.setVisibility(View.GONE);

                englishQuestionText2.setVisibility(View.VISIBLE);
                hindiQuestionText2.setVisibility(View.VISIBLE);
                optionAText2.setVisibility(View.VISIBLE);
                optionBText2.setVisibility(View.VISIBLE);
                optionCText2.setVisibility(View.VISIBLE);
                optionDText2.setVisibility(View.VISIBLE);
                answerText.setVisibility(View.VISIBLE);

                // Html.fromHtml renders basic tags only, and any TeX in the field is shown as
                // written. A JSON null in any of these fields throws here.
                englishQuestionText2.setText(Html.fromHtml(question.get("question_english").getAsString()));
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

                answerText.setVisibility(View.GONE);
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
}
