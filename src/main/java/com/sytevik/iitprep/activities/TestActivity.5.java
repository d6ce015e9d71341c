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

/**
 * Activity that shows one question of a test paper at a time from a JSON array. A question is
 * rendered either as HTML in TextViews or, when it is marked as LaTeX, through one WebView per
 * field with MathJax.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    BMPrefs prefs;
    JsonArray questions;
    NestedScrollView scrollView;
    TextView titleText;
    TextView questionNumberText;
    TextView infoText;
    ImageView headerImage;
    RelativeLayout bottomActionLayout;
    Handler handler = new Handler();

    int paperType = 0;
    boolean loaded = false;

    LinearLayout optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2;
    WebView englishQuestionWebView2, hindiQuestionWebView2;

    ImageView questionImage2;
    TextView hindiQuestionText2, englishQuestionText2, optionAText2, optionBText2, optionCText2, optionDText2;
    RelativeLayout englishLayout2, hindiLayout2;
    WebView optionAWebView2, optionBWebView2, optionCWebView2, optionDWebView2, explanationWebView2;
    TextView optionALabel2, optionBLabel2, optionCLabel2, optionDLabel2;
    TextView answerText2, resultText3, bookmarkButton2;
    TextView bookmarkLabel2;
    LinearLayout navigationLayout;
    TextView askDoubtButton3;

    ImageView explanationImage3;
    RelativeLayout explanationLayout;
    ProgressBar hindiQuestionProgress, englishQuestionProgress, optionAProgress, optionBProgress,
            optionCProgress, optionDProgress, explanationProgress;
    ProgressBar loadingProgress;

    RelativeLayout latexOptionARow, latexOptionBRow, latexOptionCRow, latexOptionDRow;

    private int current_page = 0;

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

            bookmarkButton2.setVisibility(View.VISIBLE);
            bookmarkLabel2.setVisibility(View.VISIBLE);
            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton2.setText("Question Bookmarked");
                bookmarkButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
            } else {
                bookmarkButton2.setText("Bookmark Question");
                bookmarkButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            // This padding is 5 raw pixels, not dp.
            bookmarkButton2.setCompoundDrawablePadding(5);

            // The key must be present. get returns Java null for a missing key, and the call then
            // throws and ends the binding through the outer catch. A JSON null value hides the
            // English views instead.
            if (question.get("question_english").isJsonNull()) {
                englishQuestionWebView2.setVisibility(View.GONE);
                englishQuestionText2.setVisibility(View.GONE);
            } else {
                englishQuestionWebView2.setVisibility(View.VISIBLE);
                englishQuestionText2.setVisibility(View.VISIBLE);
                // The displayed number is one-based: index 0 shows "Q 1. ".
                questionNumberText.setText("Q " + (i + 1) + ". ");
            }

            if (question.get("question_hindi").isJsonNull()) {
                hindiQuestionWebView2.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);
            } else {
                hindiQuestionWebView2.setVisibility(View.VISIBLE);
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
                latexOptionARow.setVisibility(View.VISIBLE);
                latexOptionBRow.setVisibility(View.VISIBLE);
                latexOptionCRow.setVisibility(View.VISIBLE);
                latexOptionDRow.setVisibility(View.VISIBLE);

                explanationLayout.setVisibility(View.VISIBLE);

                // This overrides the visibility chosen for englishQuestionText2 and
                // hindiQuestionText2 by the null checks above. In this path the question text
                // appears only in the WebViews.
                englishQuestionText2.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);
                optionAText2.setVisibility(View.GONE);
                optionBText2.setVisibility(View.GONE);
                optionCText2.setVisibility(View.GONE);
                optionDText2.setVisibility(View.GONE);
                answerText2.setVisibility(View.GONE);

                String html1 = "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                String html2, html3, html4, html5, html6, html7;

                if (prefs.getNightMode()) {
                    // In this path the English and Hindi questions and all four options must be
                    // non-null strings. A JSON null throws here, and the outer catch then skips
                    // the rest of the binding for this question, including the option listeners.
                    html2 = "<style>div{font-size:14px}.correct{font-weight:normal}.correct{color:white}</style><div id='question_english'>" + question.get("question_english").getAsString() + "</div>" + html1;
                    html3 = "<style>div{font-size:14px}.correct{font-weight:bold}.correct{color:white}</style><div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div>" + html1;
                    // The correct, incorrect and answered classes styled here are the ones the
                    // delayed scripts below add to the option divs. In night mode unmarked text
                    // stays white.
                    html4 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div>" + html1;
                    html5 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div>" + html1;
                    html6 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div>" + html1;
                    html7 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div>" + html1;

                } else {
                    html2 = "<style>div{font-size:14px}</style><div id='question_english'>" + question.get("question_english").getAsString() + "</div>" + html1;
                    html3 = "<style>div{font-size:14px}</style><div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div>" + html1;
                    // In day mode answered options still turn white because they sit on a coloured
                    // gradient, while unmarked text is black.
                    html4 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div>" + html1;
                    html5 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div>" + html1;
                    html6 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div>" + html1;
                    html7 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div>" + html1;
                }

                // Every field gets its own WebView document. All of them use the asset base URL so
                // the relative MathJax script path resolves.
                englishQuestionWebView2.loadDataWithBaseURL("file:///android_asset/", html2, "text/html", "UTF-8", "");
                hindiQuestionWebView2.loadDataWithBaseURL("file:///android_asset/", html3, "text/html", "UTF-8", "");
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
                englishQuestionWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            englishQuestionProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            englishQuestionProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            englishQuestionProgress.setVisibility(View.GONE);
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

                hindiQuestionWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            hindiQuestionProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            hindiQuestionProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            hindiQuestionProgress.setVisibility(View.GONE);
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

                optionBWebView2.setWebViewClient(new WebViewClient() {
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

                optionCWebView2.setWebViewClient(new WebViewClient() {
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

                optionDWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress.setVisibility(View.GONE);
                            // The last web view to load recolours the text of all of them for the current theme
                            if (prefs.getNightMode()){
                                englishQuestionWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                explanationWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            }
                            else{
                                englishQuestionWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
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

                explanationWebView2.setWebViewClient(new WebViewClient() {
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
                englishLayout2.setVisibility(View.GONE);
                hindiLayout2.setVisibility(View.GONE);
                latexOptionARow.setVisibility(View.GONE);
                latexOptionBRow.setVisibility(View.GONE);
                latexOptionCRow.setVisibility(View.GONE);
                latexOptionDRow.setVisibility(View.GONE);

                explanationLayout.setVisibility(View.GONE);

                // This path makes both question TextViews visible regardless of the null checks
                // above. Both question fields must hold strings, because getAsString on a JSON
                // null throws and the outer catch ends the binding.
                englishQuestionText2.setVisibility(View.VISIBLE);
                hindiQuestionText2.setVisibility(View.VISIBLE);
                optionAText2.setVisibility(View.VISIBLE);
                optionBText2.setVisibility(View.VISIBLE);
                optionCText2.setVisibility(View.VISIBLE);
                optionDText2.setVisibility(View.VISIBLE);
                answerText2.setVisibility(View.VISIBLE);
                englishQuestionText2.setText(Html.fromHtml(question.get("question_english").getAsString()));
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
                    answerText2.setText(Html.fromHtml(question.get("explanation").getAsString()));
                }
            }

            // From here to the enable calls, the four options return to their unanswered look,
            // since these views still carry styling from the previous question.
            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));

            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);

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
                        resetOptionsTitles(optionALabel2, true);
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
                        resetOptionsTitles(optionBLabel2, true);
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
                        resetOptionsTitles(optionCLabel2, true);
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
                        resetOptionsTitles(optionDLabel2, true);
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
                                resetOptionsTitles(optionALabel2, true);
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
                                resetOptionsTitles(optionBLabel2, true);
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
                                resetOptionsTitles(optionCLabel2, true);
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
                                resetOptionsTitles(optionDLabel2, true);
                                break;
                        }
                    }
                }

                if (!question.get("explanation_media").isJsonNull()) {
                    explanationImage3.setVisibility(View.VISIBLE);
                    // The explanation image uses the same bucket prefix as the question image.
                    Picasso.with(TestActivity.this).load("https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString()).into(explanationImage3);
                } else {
                    explanationImage3.setVisibility(View.GONE);
                }

                // When there is no explanation, both explanation views are hidden.
                if (question.get("explanation").isJsonNull()) {
                    explanationWebView2.setVisibility(View.GONE);
                    answerText2.setVisibility(View.GONE);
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
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setOnClickListener(view -> {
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
                    infoText.setVisibility(View.GONE);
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
                            showWebViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationWebView2, optionAWebView2, optionALabel2, optionBWebView2, optionBLabel2, optionCWebView2, optionCLabel2, optionDWebView2, optionDLabel2);
                        } else {
                            showTextViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    answerText2, optionAText2, optionALabel2, optionBText2, optionBLabel2, optionCText2, optionCLabel2, optionDText2, optionDLabel2);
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
                            showWebViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationWebView2, optionAWebView2, optionALabel2, optionBWebView2, optionBLabel2, optionCWebView2, optionCLabel2, optionDWebView2, optionDLabel2);
                        } else {
                            showTextViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    answerText2, optionAText2, optionALabel2, optionBText2, optionBLabel2, optionCText2, optionCLabel2, optionDText2, optionDLabel2);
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
                            showWebViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationWebView2, optionAWebView2, optionALabel2, optionBWebView2, optionBLabel2, optionCWebView2, optionCLabel2, optionDWebView2, optionDLabel2);
                        } else {
                            showTextViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    answerText2, optionAText2, optionALabel2, optionBText2, optionBLabel2, optionCText2, optionCLabel2, optionDText2, optionDLabel2);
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
                            showWebViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    explanationWebView2, optionAWebView2, optionALabel2, optionBWebView2, optionBLabel2, optionCWebView2, optionCLabel2, optionDWebView2, optionDLabel2);
                        } else {
                            showTextViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                    optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                    answerText2, optionAText2, optionALabel2, optionBText2, optionBLabel2, optionCText2, optionCLabel2, optionDText2, optionDLabel2);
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
                                showWebViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationWebView2, optionAWebView2, optionALabel2, optionBWebView2, optionBLabel2, optionCWebView2, optionCLabel2, optionDWebView2, optionDLabel2);
                            } else {
                                showTextViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        answerText2, optionAText2, optionALabel2, optionBText2, optionBLabel2, optionCText2, optionCLabel2, optionDText2, optionDLabel2);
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
                                showWebViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationWebView2, optionAWebView2, optionALabel2, optionBWebView2, optionBLabel2, optionCWebView2, optionCLabel2, optionDWebView2, optionDLabel2);
                            } else {
                                showTextViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        answerText2, optionAText2, optionALabel2, optionBText2, optionBLabel2, optionCText2, optionCLabel2, optionDText2, optionDLabel2);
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
                                showWebViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationWebView2, optionAWebView2, optionALabel2, optionBWebView2, optionBLabel2, optionCWebView2, optionCLabel2, optionDWebView2, optionDLabel2);
                            } else {
                                showTextViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        answerText2, optionAText2, optionALabel2, optionBText2, optionBLabel2, optionCText2, optionCLabel2, optionDText2, optionDLabel2);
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
                                showWebViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        explanationWebView2, optionAWebView2, optionALabel2, optionBWebView2, optionBLabel2, optionCWebView2, optionCLabel2, optionDWebView2, optionDLabel2);
                            } else {
                                showTextViewAnswerResult(question, navigationLayout, explanationImage3, infoText, 2,
                                        optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, resultText3,
                                        answerText2, optionAText2, optionALabel2, optionBText2, optionBLabel2, optionCText2, optionCLabel2, optionDText2, optionDLabel2);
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


}
