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
 * Review screen for a finished test. It shows one question from `questions` at a time, with the
 * user's pick and the correct answer highlighted.
 */
public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    BMPrefs prefs;

    NestedScrollView scrollView;

    TextView questionNumberText;
    TextView questionEnglishText;
    WebView questionEnglishWebView;
    TextView questionHindiText;
    WebView questionHindiWebView;
    ImageView questionMediaImage;

    TextView optionALabel;
    TextView optionAText;

    TextView optionBLabel;
    TextView optionBText;

    TextView optionCLabel;
    TextView optionCText;

    TextView optionDLabel;
    TextView optionDText;

    TextView resultText;

    ImageView explanationMediaImage;

    RelativeLayout footerLayout;

    RelativeLayout englishLayout2;
    RelativeLayout hindiLayout2;

    RelativeLayout optionALayout22;
    WebView optionAWebView3;

    RelativeLayout optionBLayout22;
    WebView optionBWebView3;

    RelativeLayout extraLatexRow;
    WebView optionCWebView3;

    RelativeLayout optionDLayout22;
    WebView optionDWebView3;

    RelativeLayout explanationLayout2;
    WebView explanationWebView3;

    TextView askDoubtButton;
    TextView bookmarkButton;
    TextView answerLaterButton;

    TextView explanationText3;

    LinearLayout optionAContainer;
    LinearLayout optionBContainer;
    LinearLayout optionCContainer;
    LinearLayout optionDContainer;
    TextView explanationVideoButton2;

    TextView statusText;

    ProgressBar loadingBar;

    JsonArray questions;

    String testId;

    private int current_page;

    ProgressBar questionEnglishProgress2;
    ProgressBar questionHindiProgress;
    ProgressBar optionAProgress3;
    ProgressBar optionBProgress2;
    ProgressBar optionCProgress2;
    ProgressBar optionDProgress;
    ProgressBar explanationProgress;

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

            askDoubtButton.setVisibility(View.VISIBLE);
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
                questionEnglishText.setVisibility(View.GONE);
            } else {
                questionEnglishWebView.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.VISIBLE);
                // Zero-based index to one-based label: page 0 shows "Q 1. ".
                questionNumberText.setText("Q " + (page + 1) + ". ");
            }

            if (question.get("question_hindi").isJsonNull()) {
                questionHindiWebView.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
            } else {
                questionHindiWebView.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
            }

            // `question.get` returns null for an absent key, so calling isJsonNull on it throws.
            // The keys checked this way must always be present, even when their value is null.
            if (question.get("question_media").isJsonNull())
                questionMediaImage.setVisibility(View.GONE);
            else {
                questionMediaImage.setVisibility(View.VISIBLE);
                // The stored value is a path relative to the storage bucket. For example,
                // "img/q1.png" is loaded from the bucket base followed by "img/q1.png".
                Picasso.with(this)
                        .load("https://storage.googleapis.com/iitprep_v1/" + question.get("question_media").getAsString())
                        .into(questionMediaImage);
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

                questionEnglishText.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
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
                    // These lines call getAsString on every field without a null check. A question
                    // flagged as LaTeX with a null English or Hindi text therefore throws here and
                    // skips the rest of the method.
                    questionEnglish = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style>" + "<div id='question_english'>" + question.get("question_english").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    questionHindi = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style>" + "<div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionA = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" + "<div id='option_a'>" + question.get("option_a").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionB = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" + "<div id='option_b'>" + question.get("option_b").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionC = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" + "<div id='option_c'>" + question.get("option_c").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    optionD = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" + "<div id='option_d'>" + question.get("option_d").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                } else {
                    // In day mode the option styles keep the highlighted classes white, for the
                    // coloured backgrounds, and unmarked black, for the neutral one.
                    questionEnglish = "<style>div{font-size:14px}</style>" + "<div id='question_english'>" + question.get("question_english").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
                    questionHindi = "<style>div{font-size:14px}</style>" + "<div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div>" + "<script type='text/javascript' async " + "src='MathJax.js?config=default'></script>";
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

                questionEnglishText.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
                optionAText.setVisibility(View.VISIBLE);
                optionBText.setVisibility(View.VISIBLE);
                optionCText.setVisibility(View.VISIBLE);
                optionDText.setVisibility(View.VISIBLE);
                explanationText3.setVisibility(View.VISIBLE);

                // Html.fromHtml gets the raw string, so a JSON null English or Hindi text throws
                // on getAsString here. That ends the method before options, media and result are
                // shown.
                questionEnglishText.setText(Html.fromHtml(question.get("question_english").getAsString()));
                questionHindiText.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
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
                explanationMediaImage.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load("https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString())
                        .into(explanationMediaImage);
            } else
                explanationMediaImage.setVisibility(View.GONE);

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
            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));

            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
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
                        optionALabel.setTextColor(getResources().getColor(R.color.white));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                        optionBLabel.setTextColor(getResources().getColor(R.color.white));
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                        optionCLabel.setTextColor(getResources().getColor(R.color.white));
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                        optionDLabel.setTextColor(getResources().getColor(R.color.white));
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                            optionALabel.setTextColor(getResources().getColor(R.color.white));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                            optionBLabel.setTextColor(getResources().getColor(R.color.white));
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                            optionCLabel.setTextColor(getResources().getColor(R.color.white));
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                            optionDLabel.setTextColor(getResources().getColor(R.color.white));
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                        optionALabel.setTextColor(getResources().getColor(R.color.black));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                        optionBLabel.setTextColor(getResources().getColor(R.color.black));
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                        optionCLabel.setTextColor(getResources().getColor(R.color.black));
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);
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
                        optionDLabel.setTextColor(getResources().getColor(R.color.black));
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }

            // Replaced on every call, and it captures this question's object, so a doubt is always
            // raised for the question on screen. A missing or null "id" only prints a stack trace.
            askDoubtButton.setOnClickListener(new View.OnClickListener() {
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

}
