package com.sytevik.iitprep.activities;
import android.content.Intent;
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

import java.util.ArrayList;

/**
 * Shows a paper's questions one at a time from the JSON array in `questions`, with one option
 * button per answer. LaTeX questions are drawn in WebViews and plain ones in TextViews, so most
 * views exist twice and only one set is visible for a given question.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    Handler handler = new Handler();
    TextView titleText;
    JsonArray questions;
    ImageView questionImage;
    LinearLayout optionAButton, optionBButton, optionCButton, optionDButton;
    TextView optionATitle2, optionBTitle2, optionCTitle2, optionDTitle2;
    LinearLayout answerLayout;
    TextView resultText2;
    TextView explanationVideoButton2;
    TextView askDoubtButton2;
    TextView optionAText, optionBText, optionCText, optionDText;
    TextView englishQuestionText, hindiQuestionText;
    TextView questionNumberLabel;
    TextView explanationText2;
    TextView bookmarkButton;
    TextView bookmarkLabel;
    TextView secondaryInfoText;
    NestedScrollView scrollView;
    ImageView explanationImage2;
    ImageView headerImage;
    WebView questionEnglishWeb, questionHindiWeb;
    WebView optionAWeb, optionBWeb, optionCWeb, optionDWeb;
    WebView explanationWeb;
    ProgressBar questionEnglishProgress, questionHindiProgress;
    ProgressBar optionAProgress2, optionBProgress2, optionCProgress2, optionDProgress2;
    ProgressBar explanationProgress2;
    ProgressBar loadingProgress;
    RelativeLayout latexRow3, latexRow4, latexRow5, latexRow6;
    RelativeLayout questionEnglishWebContainer, questionHindiWebContainer;
    RelativeLayout explanationWebContainer;
    RelativeLayout bottomActionLayout;

    BMPrefs prefs;
    /**
     * Chooses how papers are loaded and titled. 6 selects the question-paper path and 2 the
     * test-titled review; other values take the DPS and topic paths.
     */
    int paperType = 0;
    TextView infoText;
    private int current_page = 0;
    String subject = "";
    boolean showMarkDpsSolved = false;
    /**
     * Set from the paper's "complete" flag when the response has one.
     */
    boolean loaded = false;
    /**
     * IDs of bookmarked questions. They must be filled before a paper loads, since the
     * "bookmarked" flags are derived from them only at load time.
     */
    ArrayList<Integer> bookmarkedIds = new ArrayList<>();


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
            bookmarkLabel.setVisibility(View.VISIBLE);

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
                questionEnglishWeb.setVisibility(View.GONE);
                englishQuestionText.setVisibility(View.GONE);
            }else {
                questionEnglishWeb.setVisibility(View.VISIBLE);
                englishQuestionText.setVisibility(View.VISIBLE);
                questionNumberLabel.setText("Q " + (currentPage + 1) + ". ");
            }

            if (currentQuestion.get("question_hindi").isJsonNull()){
                questionHindiWeb.setVisibility(View.GONE);
                hindiQuestionText.setVisibility(View.GONE);
            }else{
                questionHindiWeb.setVisibility(View.VISIBLE);
                hindiQuestionText.setVisibility(View.VISIBLE);
            }

            // Media values are paths relative to the storage bucket, appended to the fixed base
            // URL.
            if (currentQuestion.get("question_media").isJsonNull()) {
                questionImage.setVisibility(View.GONE);
            } else {
                questionImage.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + currentQuestion.get("question_media").getAsString()).into(questionImage);
            }

            // LaTeX questions are rendered with MathJax in WebViews, plain ones in TextViews
            if (isLatex) {
                questionEnglishWebContainer.setVisibility(View.VISIBLE);
                questionHindiWebContainer.setVisibility(View.VISIBLE);
                latexRow3.setVisibility(View.VISIBLE);
                latexRow4.setVisibility(View.VISIBLE);
                latexRow5.setVisibility(View.VISIBLE);
                latexRow6.setVisibility(View.VISIBLE);
                explanationWebContainer.setVisibility(View.VISIBLE);

                englishQuestionText.setVisibility(View.GONE);
                hindiQuestionText.setVisibility(View.GONE);
                optionAText.setVisibility(View.GONE);
                optionBText.setVisibility(View.GONE);
                optionCText.setVisibility(View.GONE);
                optionDText.setVisibility(View.GONE);
                explanationText2.setVisibility(View.GONE);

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
                            "<div id='question_english'>" + currentQuestion.get("question_english").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    hindiHtmlText = "<style>div{font-size:14px}.correct{font-weight:bold}.correct{color:white}</style>" +
                            "<div id='question_hindi'>" + currentQuestion.get("question_hindi").getAsString() + "</div>" +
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
                            "<div id='question_english'>" + currentQuestion.get("question_english").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='" +
                            "MathJax.js?config=default'></script>";

                    hindiHtmlText = "<style>div{font-size:14px}</style>" +
                            "<div id='question_hindi'>" + currentQuestion.get("question_hindi").getAsString() + "</div>" +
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
                questionEnglishWeb.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "UTF-8", "");
                questionHindiWeb.loadDataWithBaseURL("file:///android_asset/", hindiHtmlText, "text/html", "UTF-8", "");
                optionAWeb.loadDataWithBaseURL("file:///android_asset/", htmlOptionAtext, "text/html", "UTF-8", "");
                optionBWeb.loadDataWithBaseURL("file:///android_asset/", htmlOptionBtext, "text/html", "UTF-8", "");
                optionCWeb.loadDataWithBaseURL("file:///android_asset/", htmlOptionCtext, "text/html", "UTF-8", "");
                optionDWeb.loadDataWithBaseURL("file:///android_asset/", htmlOptionDtext, "text/html", "UTF-8", "");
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
                    explanationWeb.loadDataWithBaseURL("file:///android_asset/", explanationHtml, "text/html", "UTF-8", "");
                }

                // The clients only toggle each WebView's progress bar: shown when a page starts,
                // hidden when it finishes or fails.
                questionEnglishWeb.setWebViewClient(new WebViewClient() {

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
                });

                questionHindiWeb.setWebViewClient(new WebViewClient() {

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
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionHindiProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                optionAWeb.setWebViewClient(new WebViewClient() {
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
                });

                optionBWeb.setWebViewClient(new WebViewClient() {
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
                });

                optionCWeb.setWebViewClient(new WebViewClient() {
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
                });

                optionDWeb.setWebViewClient(new WebViewClient() {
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
                            optionDProgress2.setVisibility(View.GONE);
                            // Only option D's client does this. Once D's page finishes, the body
                            // text of all seven WebViews is set to white in night mode and black
                            // otherwise.
                            if (prefs.getNightMode()) {
                                questionEnglishWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                questionHindiWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                explanationWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                questionEnglishWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                questionHindiWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                explanationWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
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
                });

                explanationWeb.setWebViewClient(new WebViewClient() {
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
                });
            } else {
                questionEnglishWebContainer.setVisibility(View.GONE);
                questionHindiWebContainer.setVisibility(View.GONE);
                latexRow3.setVisibility(View.GONE);
                latexRow4.setVisibility(View.GONE);
                latexRow5.setVisibility(View.GONE);
                latexRow6.setVisibility(View.GONE);
                explanationWebContainer.setVisibility(View.GONE);

                englishQuestionText.setVisibility(View.VISIBLE);
                hindiQuestionText.setVisibility(View.VISIBLE);
                optionAText.setVisibility(View.VISIBLE);
                optionBText.setVisibility(View.VISIBLE);
                optionCText.setVisibility(View.VISIBLE);
                optionDText.setVisibility(View.VISIBLE);
                explanationText2.setVisibility(View.VISIBLE);

                // Html.fromHtml turns the JSON's HTML into styled text for the plain TextViews.
                englishQuestionText.setText(Html.fromHtml(currentQuestion.get("question_english").getAsString()));
                hindiQuestionText.setText(Html.fromHtml(currentQuestion.get("question_hindi").getAsString()));
                optionAText.setText(Html.fromHtml(currentQuestion.get("option_a").getAsString()));
                optionBText.setText(Html.fromHtml(currentQuestion.get("option_b").getAsString()));
                optionCText.setText(Html.fromHtml(currentQuestion.get("option_c").getAsString()));
                optionDText.setText(Html.fromHtml(currentQuestion.get("option_d").getAsString()));

                // Colours and typefaces are reset on every render, because the answered highlight
                // sets them to white bold and the views are reused.
                optionAText.setTextColor(getResources().getColor(R.color.textColor));
                optionBText.setTextColor(getResources().getColor(R.color.textColor));
                optionCText.setTextColor(getResources().getColor(R.color.textColor));
                optionDText.setTextColor(getResources().getColor(R.color.textColor));

                if (!currentQuestion.get("explanation").isJsonNull()) {
                    explanationText2.setText(Html.fromHtml(currentQuestion.get("explanation").getAsString()));
                }
            }


            // The option titles are reset to the neutral colour and light font for the same
            // reason.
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

            // The neutral background replaces any green or orange gradient left by the previous
            // question.
            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // A previously shown answered question leaves these disabled, so every render turns
            // them back on first. The answered branch below then turns them off again if needed.
            optionAButton.setEnabled(true);
            optionBButton.setEnabled(true);
            optionCButton.setEnabled(true);
            optionDButton.setEnabled(true);

            // Having a "user_answer" key is the only test for "already answered", whatever its
            // value.
            if (currentQuestion.has("user_answer")) {
                optionAButton.setEnabled(false);
                optionBButton.setEnabled(false);
                optionCButton.setEnabled(false);
                optionDButton.setEnabled(false);
                // The touch listeners are cleared as well as the buttons disabled. The WebViews
                // are reused between questions, and listeners attached while an unanswered
                // question was shown would otherwise still record a new answer here.
                optionAWeb.setOnTouchListener(null);
                optionBWeb.setOnTouchListener(null);
                optionCWeb.setOnTouchListener(null);
                optionDWeb.setOnTouchListener(null);


                // Only lowercase "a" to "d" get highlighted. Any other value falls through to
                // default, leaving every option in the neutral colours set above.
                switch (currentQuestion.get("answer").getAsString()) {
                    case "a":
                        optionAButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (isLatex) {
                            optionAWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // Posted 200 ms later, unlike the body colour set just above, so the
                            // class is added after the option page loaded earlier in this method
                            // has had time to build its div. The class must match the `.correct`
                            // rule in that page's style block.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText.setTextColor(getResources().getColor(R.color.white));
                            optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // resetOptionsTitles is called with the title of each highlighted option,
                        // the correct one and the user's wrong one.
                        resetOptionsTitles(optionATitle2, true);
                        break;
                    case "b":
                        optionBButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (isLatex) {
                            optionBWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBText.setTextColor(getResources().getColor(R.color.white));
                            optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitle2, true);
                        break;
                    case "c":
                        optionCButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (isLatex) {
                            optionCWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText.setTextColor(getResources().getColor(R.color.white));
                            optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitle2, true);
                        break;
                    case "d":
                        optionDButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (isLatex) {
                            optionDWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText.setTextColor(getResources().getColor(R.color.white));
                            optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitle2, true);
                        break;
                    default:
                        break;
                }

                // This comparison ignores case, unlike the switch above. For example, answer "A"
                // with user answer "a" shows CORRECT even though no option was turned green.
                if (currentQuestion.get("answer").getAsString().equalsIgnoreCase(currentQuestion.get("user_answer").getAsString())) {
                    resultText2.setText("CORRECT");
                } else {
                    // "e" is the stored value for a question left unanswered. It gets no orange
                    // highlight; only the correct option is shown.
                    if (currentQuestion.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                        resultText2.setText("UNMARKED");
                    } else {
                        // The answer letter is shown as stored. For example, with answer "c" the
                        // text reads "INCORRECT. The correct answer is c".
                        resultText2.setText("INCORRECT. The correct answer is " + currentQuestion.get("answer").getAsString());

                        // The user's wrong pick is drawn orange on top of the green correct
                        // option. Both use white bold text so they stay readable on the gradient.
                        switch (currentQuestion.get("user_answer").getAsString()) {
                            case "a":
                                optionAButton.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    optionAWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionAText.setTextColor(getResources().getColor(R.color.white));
                                    optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionATitle2, true);
                                break;
                            case "b":
                                optionBButton.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    optionBWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionBText.setTextColor(getResources().getColor(R.color.white));
                                    optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionBTitle2, true);
                                break;
                            case "c":
                                optionCButton.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    optionCWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionCText.setTextColor(getResources().getColor(R.color.white));
                                    optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionCTitle2, true);
                                break;
                            case "d":
                                optionDButton.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    optionDWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");", null);
                                        }
                                    }, 200);
                                } else {
                                    optionDText.setTextColor(getResources().getColor(R.color.white));
                                    optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionDTitle2, true);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // The explanation image, text and video are shown only for answered questions. For
                // unanswered ones the whole answer layout is hidden below.
                if (currentQuestion.get("explanation_media").isJsonNull()) {
                    explanationImage2.setVisibility(View.GONE);
                } else {
                    explanationImage2.setVisibility(View.VISIBLE);
                    Picasso.with(TestActivity.this).load("https://storage.googleapis.com/iitprep_v1/" + currentQuestion.get("explanation_media").getAsString()).into(explanationImage2);
                }

                if (currentQuestion.get("explanation").isJsonNull()) {
                    explanationWeb.setVisibility(View.GONE);
                    explanationText2.setVisibility(View.GONE);
                }
                answerLayout.setVisibility(View.VISIBLE);

                // The video link is captured when the question is rendered. A tap plays this
                // question's video even if the JSON changes later.
                if (!currentQuestion.get("explanation_video").isJsonNull()) {
                    final String explanationVideoLink = currentQuestion.get("explanation_video").getAsString();
                    explanationVideoButton2.setVisibility(View.VISIBLE);
                    explanationVideoButton2.setOnClickListener(view -> {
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
                    explanationVideoButton2.setVisibility(View.GONE);
                }

            } else {
                // Until an answer exists, the result, explanation and video stay hidden.
                answerLayout.setVisibility(View.GONE);
            }

            // The click listeners are replaced on every render, so each one holds the current
            // question object and index.
            optionAButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Every input path is closed before the answer is written, so a second tap
                        // on this question cannot record a different answer.
                        optionAButton.setEnabled(false);
                        optionBButton.setEnabled(false);
                        optionCButton.setEnabled(false);
                        optionDButton.setEnabled(false);
                        optionAWeb.setOnTouchListener(null);
                        optionBWeb.setOnTouchListener(null);
                        optionCWeb.setOnTouchListener(null);
                        optionDWeb.setOnTouchListener(null);
                        // The picked letter goes into both "option_e" and "user_answer". The
                        // presence of "user_answer" is what makes the next render of this question
                        // show it as answered and locked.
                        currentQuestion.addProperty("option_e", "a");
                        currentQuestion.addProperty("user_answer", "a");
                        if (isLatex) {
                            // The LaTeX call passes the WebViews where the plain call passes the
                            // TextViews, in the same argument positions.
                            showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationWeb, optionAWeb, optionATitle2, optionBWeb, optionBTitle2, optionCWeb, optionCTitle2, optionDWeb, optionDTitle2);
                        } else {
                            showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationText2, optionAText, optionATitle2, optionBText, optionBTitle2, optionCText, optionCTitle2, optionDText, optionDTitle2);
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

            optionBButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        optionAButton.setEnabled(false);
                        optionBButton.setEnabled(false);
                        optionCButton.setEnabled(false);
                        optionDButton.setEnabled(false);
                        optionAWeb.setOnTouchListener(null);
                        optionBWeb.setOnTouchListener(null);
                        optionCWeb.setOnTouchListener(null);
                        optionDWeb.setOnTouchListener(null);
                        currentQuestion.addProperty("option_e", "b");
                        currentQuestion.addProperty("user_answer", "b");
                        if (isLatex) {
                            showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationWeb, optionAWeb, optionATitle2, optionBWeb, optionBTitle2, optionCWeb, optionCTitle2, optionDWeb, optionDTitle2);
                        } else {
                            showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationText2, optionAText, optionATitle2, optionBText, optionBTitle2, optionCText, optionCTitle2, optionDText, optionDTitle2);
                        }
                        currentQuestion.addProperty("marklater", "0");
                        questions.set(currentPage, currentQuestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionCButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        optionAButton.setEnabled(false);
                        optionBButton.setEnabled(false);
                        optionCButton.setEnabled(false);
                        optionDButton.setEnabled(false);
                        optionAWeb.setOnTouchListener(null);
                        optionBWeb.setOnTouchListener(null);
                        optionCWeb.setOnTouchListener(null);
                        optionDWeb.setOnTouchListener(null);
                        currentQuestion.addProperty("option_e", "c");
                        currentQuestion.addProperty("user_answer", "c");
                        if (isLatex) {
                            showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationWeb, optionAWeb, optionATitle2, optionBWeb, optionBTitle2, optionCWeb, optionCTitle2, optionDWeb, optionDTitle2);
                        } else {
                            showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationText2, optionAText, optionATitle2, optionBText, optionBTitle2, optionCText, optionCTitle2, optionDText, optionDTitle2);
                        }
                        currentQuestion.addProperty("marklater", "0");
                        questions.set(currentPage, currentQuestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionDButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        optionAButton.setEnabled(false);
                        optionBButton.setEnabled(false);
                        optionCButton.setEnabled(false);
                        optionDButton.setEnabled(false);
                        optionAWeb.setOnTouchListener(null);
                        optionBWeb.setOnTouchListener(null);
                        optionCWeb.setOnTouchListener(null);
                        optionDWeb.setOnTouchListener(null);
                        currentQuestion.addProperty("option_e", "d");
                        currentQuestion.addProperty("user_answer", "d");
                        if (isLatex) {
                            showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationWeb, optionAWeb, optionATitle2, optionBWeb, optionBTitle2, optionCWeb, optionCTitle2, optionDWeb, optionDTitle2);
                        } else {
                            showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationText2, optionAText, optionATitle2, optionBText, optionBTitle2, optionCText, optionCTitle2, optionDText, optionDTitle2);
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
                optionAWeb.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionAButton.setEnabled(false);
                            optionBButton.setEnabled(false);
                            optionCButton.setEnabled(false);
                            optionDButton.setEnabled(false);
                            optionAWeb.setOnTouchListener(null);
                            optionBWeb.setOnTouchListener(null);
                            optionCWeb.setOnTouchListener(null);
                            optionDWeb.setOnTouchListener(null);
                            currentQuestion.addProperty("option_e", "a");
                            currentQuestion.addProperty("user_answer", "a");
                            if (isLatex) {
                                showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationWeb, optionAWeb, optionATitle2, optionBWeb, optionBTitle2, optionCWeb, optionCTitle2, optionDWeb, optionDTitle2);
                            } else {
                                showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationText2, optionAText, optionATitle2, optionBText, optionBTitle2, optionCText, optionCTitle2, optionDText, optionDTitle2);
                            }
                            currentQuestion.addProperty("marklater", "0");
                            questions.set(currentPage, currentQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionBWeb.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionAButton.setEnabled(false);
                            optionBButton.setEnabled(false);
                            optionCButton.setEnabled(false);
                            optionDButton.setEnabled(false);
                            optionAWeb.setOnTouchListener(null);
                            optionBWeb.setOnTouchListener(null);
                            optionCWeb.setOnTouchListener(null);
                            optionDWeb.setOnTouchListener(null);
                            currentQuestion.addProperty("option_e", "b");
                            currentQuestion.addProperty("user_answer", "b");
                            if (isLatex) {
                                showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationWeb, optionAWeb, optionATitle2, optionBWeb, optionBTitle2, optionCWeb, optionCTitle2, optionDWeb, optionDTitle2);
                            } else {
                                showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationText2, optionAText, optionATitle2, optionBText, optionBTitle2, optionCText, optionCTitle2, optionDText, optionDTitle2);
                            }
                            currentQuestion.addProperty("marklater", "0");
                            questions.set(currentPage, currentQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionCWeb.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionAButton.setEnabled(false);
                            optionBButton.setEnabled(false);
                            optionCButton.setEnabled(false);
                            optionDButton.setEnabled(false);
                            optionAWeb.setOnTouchListener(null);
                            optionBWeb.setOnTouchListener(null);
                            optionCWeb.setOnTouchListener(null);
                            optionDWeb.setOnTouchListener(null);
                            currentQuestion.addProperty("option_e", "c");
                            currentQuestion.addProperty("user_answer", "c");
                            if (isLatex) {
                                showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationWeb, optionAWeb, optionATitle2, optionBWeb, optionBTitle2, optionCWeb, optionCTitle2, optionDWeb, optionDTitle2);
                            } else {
                                showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationText2, optionAText, optionATitle2, optionBText, optionBTitle2, optionCText, optionCTitle2, optionDText, optionDTitle2);
                            }
                            currentQuestion.addProperty("marklater", "0");
                            questions.set(currentPage, currentQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionDWeb.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionAButton.setEnabled(false);
                            optionBButton.setEnabled(false);
                            optionCButton.setEnabled(false);
                            optionDButton.setEnabled(false);
                            optionAWeb.setOnTouchListener(null);
                            optionBWeb.setOnTouchListener(null);
                            optionCWeb.setOnTouchListener(null);
                            optionDWeb.setOnTouchListener(null);
                            currentQuestion.addProperty("option_e", "d");
                            currentQuestion.addProperty("user_answer", "d");
                            if (isLatex) {
                                showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationWeb, optionAWeb, optionATitle2, optionBWeb, optionBTitle2, optionCWeb, optionCTitle2, optionDWeb, optionDTitle2);
                            } else {
                                showAnswerResult(currentQuestion, answerLayout, explanationImage2, explanationVideoButton2, 3, optionAButton, optionBButton, optionCButton, optionDButton, resultText2, explanationText2, optionAText, optionATitle2, optionBText, optionBTitle2, optionCText, optionCTitle2, optionDText, optionDTitle2);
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
            askDoubtButton2.setOnClickListener(new View.OnClickListener() {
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

            // The "bookmarked" flag is computed once, when the paper is loaded. `bookmarkedIds`
            // must already be filled at this point, and its values are compared with each
            // question's integer "id". Every question ends up with "y" or "n", which the render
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
}
