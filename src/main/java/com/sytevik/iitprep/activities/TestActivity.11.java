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
 * Shows test questions for review, one question at a time from a JSON array. It highlights the
 * correct answer and the user's answer on each.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    JsonArray questions;
    Handler handler = new Handler();
    BMPrefs prefs;
    /**
     * Paper type 7 hides nothing but skips filling in the difficulty and type views.
     */
    int paperType = 0;
    boolean loaded = false;
    /**
     * Index of the question whose bookmark state is shown on the bookmark button.
     */
    private int current_page = 0;

    TextView titleText;
    NestedScrollView scrollView;
    TextView questionNumberText;
    TextView englishQuestionText2;
    ImageView questionImage2;
    LinearLayout difficultyAndTypeLayout2;
    WebView englishQuestionWebView;
    WebView hindiQuestionWebView;
    TextView hindiQuestionText2;
    TextView difficultyText2;
    TextView typeText2;
    LinearLayout optionALayout2;
    LinearLayout optionBLayout2;
    LinearLayout optionCLayout2;
    LinearLayout optionDLayout2;
    TextView optionAText2;
    TextView optionBText2;
    TextView optionCText2;
    TextView optionDText2;
    TextView answerText;
    TextView resultText3;
    TextView askDoubtButton3;
    TextView bookmarkButton;
    WebView optionAWebView2;
    WebView optionBWebView2;
    WebView optionCWebView2;
    WebView optionDWebView2;
    WebView explanationWebView2;
    RelativeLayout englishLayout2;
    RelativeLayout hindiLayout2;
    RelativeLayout latexOptionARow;
    RelativeLayout latexOptionBRow;
    RelativeLayout latexOptionCRow;
    RelativeLayout latexOptionDRow;
    RelativeLayout explanationLayout;
    ImageView explanationImage3;
    RelativeLayout bottomActionLayout;
    TextView infoText;
    TextView optionALabel;
    TextView optionBLabel;
    TextView optionCLabel;
    TextView optionDLabel;
    TextView bookmarkLabel;
    ProgressBar englishQuestionProgress;
    ProgressBar optionAProgress;
    ProgressBar optionBProgress;
    ProgressBar optionCProgress;
    ProgressBar optionDProgress;
    ProgressBar explanationProgress;
    ProgressBar optionDProgress3;
    ProgressBar hindiQuestionProgress;

    /**
     * Renders the review screen for the question at index in questions: the text or LaTeX views,
     * media, difficulty and type, the result, and the option highlights. The whole body is in one
     * try block. A missing key, a non-string value or an index out of range prints the stack trace
     * and stops partway, leaving the views that were already updated in place.
     */
    private void setTestReviewPaper2(final int index) {
        try {
            // Each question starts scrolled to the top.
            scrollView.scrollTo(0, 0);

            // index must be within questions, otherwise get throws and the outer catch ends
            // rendering.
            final JsonObject object1 = questions.get(index).getAsJsonObject();

            final boolean has_latex;

            // A missing has_latex counts as false. A value that is not a boolean throws.
            if (object1.has("has_latex") && object1.get("has_latex").getAsBoolean()) {
                has_latex = true;
            } else {
                has_latex = false;
            }


            askDoubtButton3.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            bookmarkLabel.setVisibility(View.VISIBLE);

            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
            } else {
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            // The padding is in pixels.
            bookmarkButton.setCompoundDrawablePadding(5);

            // The question_english, question_hindi, question_media, explanation, explanation_media
            // and explanation_video keys must all be present. get returns null for an absent key
            // and the isJsonNull call then throws.
            if (object1.get("question_english").isJsonNull()) {
                englishQuestionWebView.setVisibility(View.GONE);
                englishQuestionText2.setVisibility(View.GONE);
            } else {
                englishQuestionWebView.setVisibility(View.VISIBLE);
                englishQuestionText2.setVisibility(View.VISIBLE);
                // The question number is updated only when an English question exists. Otherwise
                // the previous number stays on screen.
                questionNumberText.setText("Q " + (index + 1) + ". ");
            }
            if (object1.get("question_hindi").isJsonNull()) {
                hindiQuestionWebView.setVisibility(View.GONE);
                hindiQuestionText2.setVisibility(View.GONE);
            } else {
                hindiQuestionWebView.setVisibility(View.VISIBLE);
                hindiQuestionText2.setVisibility(View.VISIBLE);
            }
            if (object1.get("question_media").isJsonNull()) {
                questionImage2.setVisibility(View.GONE);
            } else {
                questionImage2.setVisibility(View.VISIBLE);
                // question_media is a path appended to the storage bucket URL. Picasso loads it
                // asynchronously into the ImageView.
                Picasso.with(this)
                        .load("https://storage.googleapis.com/app-media-bucket/" + object1.get("question_media").getAsString())
                        .into(questionImage2);
            }
            // LaTeX questions are shown in the WebViews and plain questions in the TextViews. Each
            // branch hides the other set. This overrides the TextView visibility set from the null
            // checks above.
            if (has_latex) {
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

                String str1, str2, str3, str4, str5, str6, str7;

                if (prefs.getNightMode()) {
                    // Each page wraps the field in a div whose id matches the option key. The
                    // delayed classList calls further down look up that id. The styles for
                    // .correct, .incorrect, .answered and .unmarked only take effect once those
                    // calls add the class. The field's markup is inserted unescaped.
                    str1 = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style><div id='question_english'>" + object1.get("question_english").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str2 = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style><div id='question_hindi'>" + object1.get("question_hindi").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str3 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>" + object1.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str4 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>" + object1.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str5 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>" + object1.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str6 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>" + object1.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                } else {
                    str1 = "<style>div{font-size:14px}</style><div id='question_english'>" + object1.get("question_english").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str2 = "<style>div{font-size:14px}</style><div id='question_hindi'>" + object1.get("question_hindi").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str3 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>" + object1.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str4 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>" + object1.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str5 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>" + object1.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    str6 = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>" + object1.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }

                englishQuestionWebView.loadDataWithBaseURL("file:///android_asset/", str1, "text/html", "UTF-8", "");
                hindiQuestionWebView.loadDataWithBaseURL("file:///android_asset/", str2, "text/html", "UTF-8", "");
                optionAWebView2.loadDataWithBaseURL("file:///android_asset/", str3, "text/html", "UTF-8", "");
                optionBWebView2.loadDataWithBaseURL("file:///android_asset/", str4, "text/html", "UTF-8", "");
                optionCWebView2.loadDataWithBaseURL("file:///android_asset/", str5, "text/html", "UTF-8", "");
                optionDWebView2.loadDataWithBaseURL("file:///android_asset/", str6, "text/html", "UTF-8", "");

                // When explanation is JSON null, the explanation WebView is not reloaded and keeps
                // what it last showed.
                if (!object1.get("explanation").isJsonNull()) {
                    if (prefs.getNightMode()) {
                        str7 = "<style>div{font-size:14px}.correct{color:white}</style><div id='explanation'>" + object1.get("explanation").getAsString() + "</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    } else {
                        str7 = "<style>div{font-size:14px}</style><div id='explanation'>" + object1.get("explanation").getAsString() + "</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    }
                    explanationWebView2.loadDataWithBaseURL("file:///android_asset/", str7, "text/html", "UTF-8", "");
                }

                // A new client is installed on every call and replaces the one from the previous
                // question. Each client only toggles its own progress bar.
                englishQuestionWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The try block keeps an exception from a progress bar update from
                        // escaping into the WebView's callback dispatch.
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
                        // The request-based onReceivedError also fires for failed subresources,
                        // such as the MathJax script. It hides the spinner so it does not stay up
                        // after a failed load.
                        super.onReceivedError(view, request, error);
                        try {
                            englishQuestionProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps navigation inside this WebView instead of handing
                        // the URL to another app.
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


                            // Text colour for all seven WebViews is set only from option D's
                            // page-finished callback, not from each view's own callback. The
                            // explanation view is included even when its content was not reloaded
                            // for this question.
                            if (prefs.getNightMode()) {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                                explanationWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                englishQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                hindiQuestionWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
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

                englishQuestionText2.setVisibility(View.VISIBLE);
                hindiQuestionText2.setVisibility(View.VISIBLE);
                optionAText2.setVisibility(View.VISIBLE);
                optionBText2.setVisibility(View.VISIBLE);
                optionCText2.setVisibility(View.VISIBLE);
                optionDText2.setVisibility(View.VISIBLE);
                answerText.setVisibility(View.VISIBLE);

                englishQuestionText2.setText(Html.fromHtml(object1.get("question_english").getAsString()));
                hindiQuestionText2.setText(Html.fromHtml(object1.get("question_hindi").getAsString()));
                optionAText2.setText(Html.fromHtml(object1.get("option_a").getAsString()));
                optionBText2.setText(Html.fromHtml(object1.get("option_b").getAsString()));
                optionCText2.setText(Html.fromHtml(object1.get("option_c").getAsString()));
                optionDText2.setText(Html.fromHtml(object1.get("option_d").getAsString()));

                // Plain-text options start in textColor. The result colouring below then turns
                // only the chosen and correct options white or black.
                optionAText2.setTextColor(getResources().getColor(R.color.textColor));
                optionBText2.setTextColor(getResources().getColor(R.color.textColor));
                optionCText2.setTextColor(getResources().getColor(R.color.textColor));
                optionDText2.setTextColor(getResources().getColor(R.color.textColor));

                if (!object1.get("explanation").isJsonNull()) {
                    answerText.setText(Html.fromHtml(object1.get("explanation").getAsString()));
                }
            }
            // For paper type 7 the difficulty and type views are not touched, so they keep
            // whatever they held before.
            if (paperType != 7) {
                difficultyAndTypeLayout2.setVisibility(View.VISIBLE);
                difficultyText2.setText("Difficulty:" + object1.get("difficulty").getAsString());
                // Only Easy, Hard and Medium, ignoring case, get a background. Any other
                // difficulty keeps the previous background.
                if (object1.get("difficulty").getAsString().equalsIgnoreCase("Easy")) {
                    difficultyText2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                } else if (object1.get("difficulty").getAsString().equalsIgnoreCase("Hard")) {
                    difficultyText2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient_reverse));
                } else if (object1.get("difficulty").getAsString().equalsIgnoreCase("Medium")) {
                    difficultyText2.setBackground(getResources().getDrawable(R.drawable.button_gradient));
                }
                typeText2.setText("Type:" + object1.get("type").getAsString());
                typeText2.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue));
            }

            // explanation_media is appended to the same bucket URL as question_media.
            if (!object1.get("explanation_media").isJsonNull()) {
                explanationImage3.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load("https://storage.googleapis.com/app-media-bucket/" + object1.get("explanation_media").getAsString())
                        .into(explanationImage3);
            } else {
                explanationImage3.setVisibility(View.GONE);
            }

            // The listener is replaced on every call. When there is no video, the view is hidden
            // and the old listener stays attached to it.
            if (!object1.get("explanation_video").isJsonNull()) {
                final String explanation_video = object1.get("explanation_video").getAsString();
                infoText.setVisibility(View.VISIBLE);
                infoText.setOnClickListener(view -> {
                    try {

                        // With the "CDN" player setting, ExoplayerActivity receives the link as
                        // video_link along with the explanation flag. Otherwise
                        // BirthdayVideoActivity receives it under birthday_video.
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(this, ExoplayerActivity.class);
                            intent.putExtra("video_link", explanation_video);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", explanation_video);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                infoText.setVisibility(View.GONE);
            }

            // These defaults are written into the JsonObject held by questions, so the entry keeps
            // them after this call. "e" in user_answer marks the question as unmarked.
            if (!object1.has("option_e")) {
                object1.addProperty("option_e", "e");
            }

            if (!object1.has("user_answer")) {
                object1.addProperty("user_answer", "e");
            }

            // Every option's label, typeface and background is reset before the result colouring
            // below. Without this, the previous question's green or orange highlight would stay on
            // options this question does not touch.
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

            optionALayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout2.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // The answer counts as correct only when it equals user_answer ignoring case and
            // user_answer is not the "e" sentinel. Because of this, an unanswered question whose
            // answer is "e" never shows as CORRECT.
            if (object1.get("answer").getAsString().equalsIgnoreCase(object1.get("user_answer").getAsString()) && !object1.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                resultText3.setText("CORRECT");
                // The switch matches only lowercase "a" to "d". Any other answer value still shows
                // CORRECT but highlights no option.
                switch (object1.get("answer").getAsString()) {
                    case "a":
                        optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));

                        if (has_latex) {
                            // The body colour is set at once. The 'correct' class is added 200 ms
                            // later so the page started above has time to build the option_a div.
                            // If the div is not there yet, getElementById returns null and the
                            // class is not applied. The runnable is never cancelled, so it acts on
                            // whatever page the view holds when it runs.
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"white\";", null);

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

                        optionALabel.setTextColor(getResources().getColor(R.color.white));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));

                        if (has_latex) {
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

                        optionBLabel.setTextColor(getResources().getColor(R.color.white));
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));

                        if (has_latex) {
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


                        optionCLabel.setTextColor(getResources().getColor(R.color.white));
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));

                        if (has_latex) {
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
                        optionDLabel.setTextColor(getResources().getColor(R.color.white));
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            } else {
                // "e" is the unanswered marker, set above when user_answer is absent. No option
                // gets the orange highlight in this case.
                if (object1.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    resultText3.setText("UNMARKED" + ". The correct answer is " + object1.get("answer").getAsString());
                } else {
                    resultText3.setText("INCORRECT. The correct answer is " + object1.get("answer").getAsString());
                    // The user's wrong choice is painted orange first. The switch below then marks
                    // the correct answer in question_notselected with black text, so both are
                    // visible at once.
                    switch (object1.get("user_answer").getAsString()) {
                        case "a":
                            optionALayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));

                            if (has_latex) {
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
                            optionALabel.setTextColor(getResources().getColor(R.color.white));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionBLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));

                            if (has_latex) {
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
                            optionBLabel.setTextColor(getResources().getColor(R.color.white));
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionCLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));

                            if (has_latex) {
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
                            optionCLabel.setTextColor(getResources().getColor(R.color.white));
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionDLayout2.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));

                            if (has_latex) {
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
                            optionDLabel.setTextColor(getResources().getColor(R.color.white));
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }
                }
                switch (object1.get("answer").getAsString()) {
                    case "a":
                        optionALayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        // The WebView is made transparent so the question_notselected layout
                        // colour shows behind the option. Only the correct answer's view gets
                        // this.
                        optionAWebView2.setBackgroundColor(Color.TRANSPARENT);


                        // The body text is set to black here whatever the night mode. In night
                        // mode the page's own .unmarked rule is white, so the text turns white
                        // again once the delayed class is added.
                        if (has_latex) {
                            optionAWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView2.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText2.setTextColor(getResources().getColor(R.color.black));
                            optionAText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        optionALabel.setTextColor(getResources().getColor(R.color.black));
                        optionALabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optionBLayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionBWebView2.setBackgroundColor(Color.TRANSPARENT);

                        if (has_latex) {
                            optionBWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView2.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);

                        } else {
                            optionBText2.setTextColor(getResources().getColor(R.color.black));
                            optionBText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        optionBLabel.setTextColor(getResources().getColor(R.color.black));
                        optionBLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optionCLayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionCWebView2.setBackgroundColor(Color.TRANSPARENT);


                        if (has_latex) {
                            optionCWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView2.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText2.setTextColor(getResources().getColor(R.color.black));
                            optionCText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        optionCLabel.setTextColor(getResources().getColor(R.color.black));
                        optionCLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optionDLayout2.setBackgroundColor(getResources().getColor(R.color.question_notselected));
                        optionDWebView2.setBackgroundColor(Color.TRANSPARENT);


                        if (has_latex) {
                            optionDWebView2.evaluateJavascript("document.body.style.color=\"black\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView2.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText2.setTextColor(getResources().getColor(R.color.black));
                            optionDText2.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        optionDLabel.setTextColor(getResources().getColor(R.color.black));
                        optionDLabel.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }

            // The click listener captures this question's object, so "id" is read when the button
            // is tapped, not when the question is rendered.
            askDoubtButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        onAskDoubtClicked(object1.get("id").getAsString());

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
