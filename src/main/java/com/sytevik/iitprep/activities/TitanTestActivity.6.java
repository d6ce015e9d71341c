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
 * Screen that shows a finished test question by question, marking correct, incorrect and unmarked
 * answers.
 */
public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    /**
     * Index into questions. setTestReviewPaper reads the bookmark flag from this element.
     */
    private int current_page;
    String testId;
    BMPrefs prefs;
    /**
     * One JSON object per question, in the key layout that setTestReviewPaper reads.
     */
    JsonArray questions;


    NestedScrollView scrollView;
    ImageView bannerImageView;
    TextView askDoubtButton2;
    TextView bookmarkButton, answerLaterButton, questionNumberText, questionEnglishText2, questionHindiText2, optionValueText, optionATextView,optionALabel2,
            optionBLabel2,optionCLabel2,optionDLabel2,
            optionBTextView, optionCTextView, optionDTextView, explanationText, explanationVideoButton;

    ImageView questionImage;
    ProgressBar questionEnglishProgress, optionAProgress2,optionBProgress,optionCProgress,optionDProgress2, explanationProgress3, loadingBar;
    WebView questionEnglishWebView2, questionHindiWebView2, optionAWebView, optionBWebView, optionCWebView, optionDWebView, explanationWebView;
    RelativeLayout englishLayout1, hindiLayout1, latexRowC, latexRowD, latexRowF, explanationLayout1;

    LinearLayout  optionALayout,optionBLayout,optionCLayout,optionDLayout;
    RelativeLayout footerLayout;
    RelativeLayout extraLatexRow;

    TextView resultText;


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
                questionEnglishText2.setVisibility(View.GONE);
            } else {
                questionEnglishWebView2.setVisibility(View.VISIBLE);
                questionEnglishText2.setVisibility(View.VISIBLE);
                // The number shown is one-based: index 0 is shown as "Q 1. ".
                questionNumberText.setText("Q " + (index + 1) + ". ");
            }

            if (jsonObject.get("question_hindi").isJsonNull()) {
                questionHindiWebView2.setVisibility(View.GONE);
                questionHindiText2.setVisibility(View.GONE);
            } else {
                questionHindiWebView2.setVisibility(View.VISIBLE);
                questionHindiText2.setVisibility(View.VISIBLE);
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
                footerLayout.setVisibility(View.VISIBLE);
                latexRowF.setVisibility(View.VISIBLE);
                explanationLayout1.setVisibility(View.VISIBLE);

                // In LaTeX mode the question text views stay hidden even when the null checks
                // above showed them. Only the web views display content.
                questionEnglishText2.setVisibility(View.GONE);
                questionHindiText2.setVisibility(View.GONE);
                optionATextView.setVisibility(View.GONE);
                optionBTextView.setVisibility(View.GONE);
                optionCTextView.setVisibility(View.GONE);
                optionDTextView.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);

                // Every field read below must be a non-null string. A JSON null makes getAsString
                // throw, and the outer catch skips the loads and the highlighting.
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
                            + "<div id='question_english'>" + jsonObject.get("question_english").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    english = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style>"
                            + "<div id='question_hindi'>" + jsonObject.get("question_hindi").getAsString() + "</div>"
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
                            + "<div id='question_english'>" + jsonObject.get("question_english").getAsString() + "</div>"
                            + "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    english = "<style>div{font-size:14px}</style>"
                            + "<div id='question_hindi'>" + jsonObject.get("question_hindi").getAsString() + "</div>"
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
                footerLayout.setVisibility(View.GONE);
                latexRowF.setVisibility(View.GONE);
                explanationLayout1.setVisibility(View.GONE);

                questionEnglishText2.setVisibility(View.VISIBLE);
                questionHindiText2.setVisibility(View.VISIBLE);
                optionATextView.setVisibility(View.VISIBLE);
                optionBTextView.setVisibility(View.VISIBLE);
                optionCTextView.setVisibility(View.VISIBLE);
                optionDTextView.setVisibility(View.VISIBLE);
                explanationText.setVisibility(View.VISIBLE);

                questionEnglishText2.setText(Html.fromHtml(jsonObject.get("question_english").getAsString()));
                questionHindiText2.setText(Html.fromHtml(jsonObject.get("question_hindi").getAsString()));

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
                bannerImageView.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + jsonObject.get("explanation_media").getAsString()).into(bannerImageView);
            } else {
                bannerImageView.setVisibility(View.GONE);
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
            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));

            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);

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
                        optionALabel2.setTextColor(getResources().getColor(R.color.white));
                        optionALabel2.setTypeface(SplashActivity.tf_openSans_bold);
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
                        optionBLabel2.setTextColor(getResources().getColor(R.color.white));
                        optionBLabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                        optionCLabel2.setTextColor(getResources().getColor(R.color.white));
                        optionCLabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                        optionDLabel2.setTextColor(getResources().getColor(R.color.white));
                        optionDLabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                            optionALabel2.setTextColor(getResources().getColor(R.color.white));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                            optionBLabel2.setTextColor(getResources().getColor(R.color.white));
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                            optionCLabel2.setTextColor(getResources().getColor(R.color.white));
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                            optionDLabel2.setTextColor(getResources().getColor(R.color.white));
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                        optionALabel2.setTextColor(getResources().getColor(R.color.black));
                        optionALabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                        optionBLabel2.setTextColor(getResources().getColor(R.color.black));
                        optionBLabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                        optionCLabel2.setTextColor(getResources().getColor(R.color.black));
                        optionCLabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
                        optionDLabel2.setTextColor(getResources().getColor(R.color.black));
                        optionDLabel2.setTypeface(SplashActivity.tf_openSans_bold);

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
}
