package com.sytevik.iitprep.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.receiver.AlarmReceiver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Test screen for a titan test. With fromReview set it shows a finished paper read-only with
 * bookmark state. Otherwise it runs a live, timed attempt where the chosen option of each question
 * is kept in the question JSON itself.
 */
public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    TextView askDoubtView;
    TextView optionATitleView;
    TextView optionBTitleView;
    RelativeLayout englishLayout3;
    TextView optionCTitleView;
    RelativeLayout hindiLayout3;
    TextView optionDTitleView;
    RelativeLayout latexOptionAPanel;
    RelativeLayout latexOptionBPanel;
    LinearLayout optionALayout2;
    RelativeLayout latexOptionCPanel;
    LinearLayout optionBLayout2;
    RelativeLayout latexOptionDPanel;
    LinearLayout optionCLayout2;
    RelativeLayout explanationLayout3;
    LinearLayout optionDLayout2;
    ProgressBar englishProgress3;
    LinearLayout answerLayout2;
    ProgressBar hindiProgress3;
    WebView optionAWebView2;
    ProgressBar optionAProgress3;
    WebView optionBWebView2;
    ProgressBar optionBProgress3;
    WebView optionCWebView2;
    ProgressBar optionCProgress3;
    WebView optionDWebView2;
    ProgressBar optionDProgress3;
    ProgressBar explanationProgress3;
    WebView explanationWebView2;
    NestedScrollView scrollView;
    TextView resultText;
    TextView optionATextView2;
    TextView optionBTextView2;
    TextView optionCTextView2;
    TextView optionDTextView2;
    TextView explanationText2;
    BMPrefs prefs;
    TextView testNameText;
    private CountDown countDown;
    private Database db;
    TextView answerLaterButton;
    RelativeLayout footerLayout;
    TextView bookmarkButton;
    ImageView backButtonImage;
    ProgressBar loadingBar;
    JsonArray questions;
    JsonObject testData;
    TextView headerText;
    RelativeLayout extraLatexRow;
    TextView questionNumberText2;
    WebView englishQuestionWebView;
    WebView hindiQuestionWebView;
    TextView englishQuestionTextView;
    TextView hindiQuestionTextView;
    ImageView bannerImageView;
    ImageView questionImageView;
    String testId;
    private int current_page;
    ArrayList<Integer> bookmarkedIds;
    private boolean fromReview;

    /**
     * Renders the question at position into the third set of question views (the fields ending in
     * 2 and 3). Every failure, such as a missing key, a JSON null read as a string or a bad index,
     * is caught at the end. That leaves the views half updated with only a printed stack trace.
     */
    private void setQuestionPaper3(int position) {
        try {
            scrollView.scrollTo(0, 0);
            // The index is not checked. When the paper has fewer than position + 1 questions this
            // throws, and the catch below leaves this slot unrendered.
            JsonObject question = questions.get(position).getAsJsonObject();
            boolean latexMode;
            // Latex mode is on only when "has_latex" is present and true. Without the key, the
            // question uses the plain TextView path with Html.fromHtml.
            if (question.has("has_latex") && question.get("has_latex").getAsBoolean()) {
                latexMode = true;
            } else {
                latexMode = false;
            }
            askDoubtView.setVisibility(View.GONE);
            if (fromReview) {
                bookmarkButton.setVisibility(View.VISIBLE);
                answerLaterButton.setVisibility(View.VISIBLE);
                // "bookmarked" is written onto every question by setTestPage in review mode only.
                // A question without it makes getAsString throw here. This reads the question at
                // current_page, not at position.
                if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                    bookmarkButton.setText("Question Bookmarked");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                } else {
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                }
                bookmarkButton.setCompoundDrawablePadding(5);
            }
            // "question_english", "question_hindi" and "question_media" must each be present in
            // the object, though any may be JSON null. A key that is missing altogether makes
            // get() return null, and isJsonNull then throws.
            if (question.get("question_english").isJsonNull()) {
                englishQuestionWebView.setVisibility(View.GONE);
                englishQuestionTextView.setVisibility(View.GONE);
            } else {
                englishQuestionWebView.setVisibility(View.VISIBLE);
                englishQuestionTextView.setVisibility(View.VISIBLE);
                questionNumberText2.setText("Q " + (position + 1) + ". ");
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
                // "question_media" holds a path relative to this storage bucket URL. It is not a
                // full link.
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + question.get("question_media").getAsString()).into(questionImageView);
            }
            if (latexMode) {
                englishLayout3.setVisibility(View.VISIBLE);
                hindiLayout3.setVisibility(View.VISIBLE);
                latexOptionAPanel.setVisibility(View.VISIBLE);
                latexOptionBPanel.setVisibility(View.VISIBLE);
                latexOptionCPanel.setVisibility(View.VISIBLE);
                latexOptionDPanel.setVisibility(View.VISIBLE);
                explanationLayout3.setVisibility(View.VISIBLE);
                englishQuestionTextView.setVisibility(View.GONE);
                hindiQuestionTextView.setVisibility(View.GONE);
                optionATextView2.setVisibility(View.GONE);
                optionBTextView2.setVisibility(View.GONE);
                optionCTextView2.setVisibility(View.GONE);
                optionDTextView2.setVisibility(View.GONE);
                explanationText2.setVisibility(View.GONE);
                String stylized_question_english;
                String stylized_question_hindi;
                String stylized_option_a;
                String stylized_option_b;
                String stylized_option_c;
                String stylized_option_d;
                // The .unmarked rules come after the .correct/.incorrect/.answered rules on
                // purpose. The click handlers only ever add classes and never remove them. When a
                // div carries both "correct" and "unmarked", the equal-specificity rules are
                // settled by source order, so the later .unmarked weight and colour win. Moving
                // .unmarked above would leave de-selected options bold.
                if (prefs.getNightMode()) {
                    stylized_question_english = "<style>div{font-size:14px}.correct{font-weight:normal}.correct{color:white}</style><div id='question_english'>" + question.get("question_english").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_question_hindi = "<style>div{font-size:14px}.correct{font-weight:bold}.correct{color:white}</style><div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_a = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_b = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_c = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_d = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                } else {
                    stylized_question_english = "<style>div{font-size:14px}</style><div id='question_english'>" + question.get("question_english").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_question_hindi = "<style>div{font-size:14px}</style><div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_a = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_b = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_c = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    stylized_option_d = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }
                // The asset base URL lets the relative MathJax src and any relative links inside
                // the question HTML resolve from the app's assets.
                englishQuestionWebView.loadDataWithBaseURL("file:///android_asset/", stylized_question_english, "text/html", "UTF-8", "");
                hindiQuestionWebView.loadDataWithBaseURL("file:///android_asset/", stylized_question_hindi, "text/html", "UTF-8", "");
                optionAWebView2.loadDataWithBaseURL("file:///android_asset/", stylized_option_a, "text/html", "UTF-8", "");
                optionBWebView2.loadDataWithBaseURL("file:///android_asset/", stylized_option_b, "text/html", "UTF-8", "");
                optionCWebView2.loadDataWithBaseURL("file:///android_asset/", stylized_option_c, "text/html", "UTF-8", "");
                optionDWebView2.loadDataWithBaseURL("file:///android_asset/", stylized_option_d, "text/html", "UTF-8", "");
                // The explanation WebView is hidden and never given content here. It still gets a
                // client below.
                explanationWebView2.setVisibility(View.GONE);
                englishQuestionWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps any navigation inside the same WebView and does
                        // not hand it to another app.
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            // The bar stays up from page start until the page finishes or reports
                            // an error.
                            englishProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // The bar is also hidden on a load error, so a failed request does not
                        // leave the spinner running.
                        super.onReceivedError(view, request, error);
                        try {
                            englishProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                hindiQuestionWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            hindiProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            hindiProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            hindiProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                optionAWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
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

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                optionBWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                optionCWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                optionDWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            // Only option D's page triggers this pass, yet it sets the body text
                            // colour of all six latex views. Views whose page has not finished by
                            // then are not coloured by this call.
                            optionDProgress3.setVisibility(View.GONE);
                            // Apply the text colour of the current theme to all rendered views
                            if (prefs.getNightMode()) {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
                explanationWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress3.setVisibility(View.GONE);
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
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }
                });
            } else {
                englishLayout3.setVisibility(View.GONE);
                hindiLayout3.setVisibility(View.GONE);
                latexOptionAPanel.setVisibility(View.GONE);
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
                // Html.fromHtml handles only simple markup, so formulas are shown as raw text in
                // this mode. The English and Hindi views are made visible again here even when
                // that language was null above.
                englishQuestionTextView.setText(Html.fromHtml(question.get("question_english").getAsString()));
                hindiQuestionTextView.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionATextView2.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBTextView2.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCTextView2.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDTextView2.setText(Html.fromHtml(question.get("option_d").getAsString()));
                optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                // The explanation ends hidden in both modes, so this method never leaves it on
                // screen. The answer layout is hidden at the end as well.
                explanationText2.setVisibility(View.GONE);
            }
            // The same option views show every question this method is given. So styling from an
            // earlier question or an earlier selection is cleared for all four options before the
            // saved choice is applied again.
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
            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            // Restore the option chosen earlier; "e" means no option chosen
            int i;
            // The handlers below call get("option_e").getAsString() with no null check. Writing
            // "e" here when the key is absent keeps them from throwing on a first tap. It also
            // marks the shared question object as unanswered.
            if (!question.has("option_e")) {
                question.addProperty("option_e", "e");
            } else {
                // The letter match here is case-sensitive, while the tap handlers compare with
                // equalsIgnoreCase. A stored "A" would toggle correctly on tap but would not be
                // highlighted when the question is redrawn.
                switch (question.get("option_e").getAsString()) {
                    case "a":
                        i = 0;
                        break;
                    case "b":
                        i = 1;
                        break;
                    case "c":
                        i = 2;
                        break;
                    case "d":
                        i = 3;
                        break;
                    default:
                        i = -1;
                        break;
                }
                // Any stored value other than a to d, "e" included, maps to -1 and leaves all four
                // options unselected.
                switch (i) {
                    case 0:
                        optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexMode) {
                            optionAWebView2.setBackgroundColor(Color.TRANSPARENT);
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // The page for this option was queued with loadDataWithBaseURL moments
                            // earlier, so the div with this id may not exist yet. The 200 ms delay
                            // gives the page time to build it before the class is added. Nothing
                            // checks that it actually has.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionATextView2.setTextColor(getResources().getColor(R.color.white));
                            optionATextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // resetOptionsTitles gets true for the option being shown as selected and
                        // false when a selection is cleared.
                        resetOptionsTitles(optionATitleView, true);
                        break;
                    case 1:
                        optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexMode) {
                            optionBWebView2.setBackgroundColor(Color.TRANSPARENT);
                            optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBTextView2.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitleView, true);
                        break;
                    case 2:
                        optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexMode) {
                            optionCWebView2.setBackgroundColor(Color.TRANSPARENT);
                            optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCTextView2.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitleView, true);
                        break;
                    case 3:
                        optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexMode) {
                            optionDWebView2.setBackgroundColor(Color.TRANSPARENT);
                            optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDTextView2.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitleView, true);
                        break;
                }
            }
            // Answers can be changed only during a live attempt. In review the saved choice is
            // only shown.
            if (!fromReview) {
                boolean finalLatexMode = latexMode;
                // Tapping an option toggles it: the current choice is cleared, and any other
                // option becomes the single choice.
                optionALayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            // A tap on the option already stored clears it back to "e".
                            if (question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionATitleView, false);
                            } else {
                                // Choosing a new option resets the other three backgrounds, so
                                // only one option looks selected at a time.
                                optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "a");
                                if (finalLatexMode) {
                                    optionAWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                    // The other three options get "unmarked" so that a choice
                                    // shown earlier loses its bold, white styling. The ordering of
                                    // the page's CSS makes that class win.
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionATitleView, true);
                            }
                            // Any tap, whether it selects or clears, resets the "answer later"
                            // flag on the question to "0".
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionBLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "b");
                                if (finalLatexMode) {
                                    optionBWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBTitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionCLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "c");
                                if (finalLatexMode) {
                                    optionCWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCTitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionDLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                question.addProperty("option_e", "d");
                                if (finalLatexMode) {
                                    optionDWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDTitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Taps that land on the rendered HTML go to the WebView and do not reach the
                // parent layout's click listener. So in latex mode the same select and clear logic
                // is repeated here for touches on the WebView.
                optionAWebView2.setOnTouchListener((v, event) -> {
                    // Only the final ACTION_UP is looked at. Any gesture that ends over the
                    // option, a drag included, counts as a tap and toggles the answer.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));

                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionATitleView, false);
                            } else {
                                optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "a");

                                if (finalLatexMode) {
                                    optionAWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionATitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning false lets the WebView still receive the event, so its own
                    // scrolling and touch handling keep working.
                    return false;
                });
                optionBWebView2.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));

                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "b");

                                if (finalLatexMode) {
                                    optionBWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBTitleView, true);
                            }
                            question.addProperty("marklater", "0");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
                optionCWebView2.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));

                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                question.addProperty("option_e", "c");
                                if (finalLatexMode) {
                                    optionCWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCTitleView, true);
                            }
                            question.addProperty("marklater", "0");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
                optionDWebView2.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionATitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionBTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionCTitleView.setTextColor(getResources().getColor(R.color.textColor));
                            optionDTitleView.setTextColor(getResources().getColor(R.color.textColor));

                            optionATitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionBTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionCTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            optionDTitleView.setTypeface(SplashActivity.tf_openSans_light);
                            if (question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                question.addProperty("option_e", "e");
                                if (!finalLatexMode) {
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDTitleView, false);
                            } else {
                                optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                question.addProperty("option_e", "d");
                                if (finalLatexMode) {
                                    optionDWebView2.setBackgroundColor(Color.TRANSPARENT);
                                    optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                } else {
                                    optionATextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView2.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView2.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionATextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView2.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView2.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDTitleView, true);
                            }
                            question.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
            }
            // This method never shows the answer panel.
            answerLayout2.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a paper into the screen. Review mode only tags bookmarks and draws the review pages. A
     * live attempt saves the paper, resets the alarm, starts the countdown and draws the first
     * three questions. Any exception is printed and drops whatever steps remain.
     */
    private void setTestPage(JsonObject data) {
        try {
            // The "questions" array is needed in both modes. If it is missing, nothing else runs.
            questions = data.get("questions").getAsJsonArray();
            if (fromReview) {
                // Review data must carry a "test" object with "id" and "test_name". A live paper
                // instead carries "titan_test_id" and "test_length" at the top level.
                JsonObject title = data.getAsJsonObject("test");
                testData = data;
                prefs.setPrefsTestData(data.toString());
                testId = title.get("id").getAsString();
                // Review saves test type 7 and a live attempt saves type 6. Both record the login
                // and submit times as the same current moment.
                prefs.setPrefsTestType(7);
                prefs.setPrefsTestLogin(System.currentTimeMillis());
                prefs.setPrefsTestSubmit(System.currentTimeMillis());
                String name = title.get("test_name").getAsString();
                testNameText.setText(name);
                // Every question gets "bookmarked" set to "y" or "n", so the bookmark label in the
                // question renderers can read it without a null check. A question whose "id" is
                // missing or not an integer throws here and stops the review from loading.
                // bookmarkedIds must not be null.
                for (int i = 0; i < questions.size(); i += 1) {
                    if (bookmarkedIds.contains(questions.get(i).getAsJsonObject().get("id").getAsInt())) {
                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "y");
                    } else {
                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "n");
                    }
                }
                // The three review slots are filled with questions 0, 1 and 2. Review sets no
                // timer or alarm and writes nothing to the database.
                setTestReviewPaper(0);
                setTestReviewPaper2(1);
                setTestReviewPaper3(2);
            } else {
                prefs.setPrefsTestData(data.toString());
                // The test id is stored as "on" before the alarm and countdown start. If a later
                // step throws, prefs still show this test as running.
                prefs.setPrefsTestOn(data.get("titan_test_id").getAsString());
                prefs.setPrefsTestType(6);
                prefs.setPrefsTestLogin(System.currentTimeMillis());
                prefs.setPrefsTestSubmit(System.currentTimeMillis());
                testData = data;
                testId = data.get("titan_test_id").getAsString();
                // Each single quote is doubled, the SQL way of writing a quote inside a quoted
                // string literal. The copy saved here differs from the unescaped copy kept in
                // prefs.
                long id = db.saveTestData(data.toString().replaceAll("'", "''"));
                prefs.setPrefsTestPaper(id);
                prefs.setPrefsTestData(data.toString());
                // The last-viewed question is reset to the first, since this is a fresh attempt.
                prefs.setPrefsLastQuestion(0);
                // Stop an alarm that is still scheduled before setting a new one
                Intent service = new Intent(TitanTestActivity.this, AlarmReceiver.class);
                // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when
                // none matches; it never creates one. To find the scheduled alarm, the request
                // code 5505 and the intent must match the ones used when it was set.
                PendingIntent checkTimer = PendingIntent.getBroadcast(this, 5505, service, PendingIntent.FLAG_NO_CREATE);
                if (checkTimer != null) {
                    closeService(TitanTestActivity.this);
                }
                // The old alarm is cleared first, so only one alarm for this request code is left
                // scheduled.
                triggerAlarmManager();
                // "test_length" is a whole number of minutes held as a string. For example, "90"
                // gives 5,400,000 ms with a tick every 1,000 ms. A non-numeric value makes
                // parseLong throw. By then the prefs, the database row and the alarm are already
                // written, but no countdown runs and no question is drawn.
                countDown = new CountDown(TimeUnit.MINUTES.toMillis(Long.parseLong(data.get("test_length").getAsString())), TimeUnit.SECONDS.toMillis(1));
                countDown.start();
                // Three slots are drawn ahead for questions 0, 1 and 2. The third slot's renderer
                // catches its own failure, so a paper of one or two questions still starts.
                setQuestionPaper(0);
                setQuestionPaper2(1);
                setQuestionPaper3(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
