package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.graphics.Bitmap;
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
 * Review screen for a finished test. Each call to setTestReviewPaper3 shows one question with its
 * options, explanation and media, and marks the correct answer and the user's answer.
 */
public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener{
    BMPrefs prefs;
    private int current_page;
    /**
     * Each element is a JsonObject with keys such as has_latex, bookmarked, question_english,
     * question_hindi, question_media, option_a to option_d, explanation, explanation_media,
     * explanation_video, answer, user_answer and id.
     */
    JsonArray questions;
    String testId;

    RelativeLayout hindiLayout3,englishLayout3,footerLayout,answerContainer,explanationLayout3,latexOptionBPanel,latexOptionCPanel,latexOptionDPanel,extraLatexRow;
    WebView englishQuestionWebView,hindiQuestionWebView,optionAWebView2,optionBWebView2,optionCWebView2,optionDWebView2,explanationWebView2;
    TextView questionNumberText2,englishQuestionTextView,hindiQuestionTextView,optionATextView2,optionBTextView2,optionCTextView2,optionDTextView2,explanationText2;
    ImageView explanationImageView,questionImageView;
    TextView askDoubtView,optionATitleView,optionBTitleView,optionCTitleView,optionDTitleView,answerStatusText,answerLaterButton,explanationVideoView3,bookmarkButton,headerText,explanationAltText;
    ProgressBar englishProgress3,optionAProgress,explanationProgress2,optionBAltProgress,optionCAltProgress,optionDAltProgress,explanationAltProgress,loadingBar;
    NestedScrollView scrollView;
    LinearLayout optionALayout2,optionBLayout2,optionCLayout2,optionDLayout2;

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

                    // The question and option values must be non-null strings here. Calling
                    // getAsString on a JSON null throws, and the outer catch then abandons the
                    // rest of the question. The script tag comes after the div and is async, so
                    // the page's markup is in place and rendering is not blocked while MathJax
                    // loads.
                    englishQuestionHtml = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style><div id='question_english'>" +
                            question.get("question_english").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    hindiQuestionHtml = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style><div id='question_hindi'>" +
                            question.get("question_hindi").getAsString() + "</div>" +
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
                            question.get("question_english").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";

                    hindiQuestionHtml = "<style>div{font-size:14px}</style><div id='question_hindi'>" +
                            question.get("question_hindi").getAsString() + "</div>" +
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
                englishQuestionTextView.setVisibility(View.VISIBLE);
                hindiQuestionTextView.setVisibility(View.VISIBLE);
                optionATextView2.setVisibility(View.VISIBLE);
                optionBTextView2.setVisibility(View.VISIBLE);
                optionCTextView2.setVisibility(View.VISIBLE);
                optionDTextView2.setVisibility(View.VISIBLE);
                explanationText2.setVisibility(View.VISIBLE);

                // Html.fromHtml handles only basic tags. As in the LaTeX branch, a JSON null in
                // any of these fields throws and skips the rest of the method.
                englishQuestionTextView.setText(Html.fromHtml(question.get("question_english").getAsString()));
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
                answerStatusText.setText("CORRECT");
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
                    answerStatusText.setText("UNMARKED. The correct answer is " + question.get("answer").getAsString());
                } else {

                    answerStatusText.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());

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

}
