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
 * Shows one question of a test paper at a time from the JSON array in questions. A question with
 * LaTeX is rendered through WebViews running MathJax, any other through plain TextViews. The
 * user's answer is recorded into the same JSON objects.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    /**
     * Each element is a JSON object read by key: question_english, question_hindi, option_a to
     * option_d, answer, explanation, the media and video keys, bookmarked and id. user_answer is
     * added once the question has been answered.
     */
    JsonArray questions;
    int paperType = 0;
    ImageView headerImage;
    NestedScrollView scrollView;
    RelativeLayout englishLayout, hindiLayout, bottomActionLayout, latexContainerD, latexContainerE, explanationMediaContainer, explanationLatexLayout;
    TextView questionNumberText2;
    WebView questionEnglishWebView, questionHindiWebView;
    TextView optionATitle, optionBTitle, optionCTitle, optionDTitle;
    WebView optionAWebView, optionBWebView, optionCWebView, optionDWebView;
    WebView explanationWebView;

    TextView bookmarkButton, bookmarkLabel;

    TextView questionEnglishText, questionHindiText;
    LinearLayout optionALayout, optionBLayout, optionCLayout, optionDLayout;
    TextView optionATextView, optionBTextView, optionCTextView, optionDTextView;
    ImageView explanationImage;
    TextView explanationVideoButton;
    TextView explanationText;
    TextView resultText;
    TextView askDoubtButton;
    TextView secondaryText;
    LinearLayout explanationLayout2;
    BMPrefs prefs;

    private int current_page = 0;
    boolean statusFlag = false;

    ProgressBar questionEnglishProgress2, questionHindiProgress2,
            optionAProgress3, optionBProgress3, optionCProgress3, optionDProgress3, explanationProgress3;

    Handler handler = new Handler();

    /**
     * Rebinds all shared views to the question at index page, so any view state one question can
     * change has to be set again here for the next. Any exception, such as a missing key or a page
     * outside the array, is printed and leaves the screen partly updated, with the rest of the
     * setup skipped.
     */
    private void setDPSPaper(int page) {
        try {
            // Views are reused between questions, so without this reset a new question would open
            // at the scroll position the last one was left at.
            scrollView.scrollTo(0, 0);
            JsonObject question = questions.get(page).getAsJsonObject();
            // A missing has_latex key counts as false and selects the plain-text path.
            boolean textHasLatex = question.has("has_latex") && question.get("has_latex").getAsBoolean();

            // Bookmark the question
            bookmarkButton.setVisibility(View.VISIBLE);
            // Only a bookmarked value of "y", in any case, shows the solid icon; any other string
            // shows the outline one. A missing key throws, and the outer catch skips the rest of
            // the page.
            bookmarkLabel.setVisibility(View.VISIBLE);
            if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                bookmarkButton.setText("Question Bookmarked");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_bookmark_solid_white, 0, 0, 0);
            } else {
                bookmarkButton.setText("Bookmark Question");
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            // The padding between the icon and the label is in pixels.
            bookmarkButton.setCompoundDrawablePadding(5);

            // The key must be present, since a missing key makes get return null and throws here.
            // Only a JSON null hides the English block.
            if (question.get("question_english").isJsonNull()) {
                questionEnglishWebView.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.GONE);
            } else {
                questionEnglishWebView.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.VISIBLE);
                // The page index is zero based, so page 2 shows "Q 3. ".
                questionNumberText2.setText("Q " + (page + 1) + ". ");
            }

            if (question.get("question_hindi").isJsonNull()) {
                questionHindiWebView.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
            } else {
                questionHindiWebView.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
            }

            // The stored value is a path relative to the media storage base and is appended to it.
            // Picasso loads it into the header image asynchronously.
            if (question.get("question_media").isJsonNull()) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.example/media_v1/" + question.get("question_media").getAsString()).into(headerImage);
            }

            // This branch and the plain-text one below toggle the same group of views in opposite
            // ways. A view set in one branch must also be set in the other, or it keeps the state
            // left by the previous question.
            if (textHasLatex) {
                englishLayout.setVisibility(View.VISIBLE);
                hindiLayout.setVisibility(View.VISIBLE);
                bottomActionLayout.setVisibility(View.VISIBLE);
                latexContainerD.setVisibility(View.VISIBLE);
                latexContainerE.setVisibility(View.VISIBLE);
                explanationMediaContainer.setVisibility(View.VISIBLE);
                explanationLatexLayout.setVisibility(View.VISIBLE);
                // This overrides the visibility set above by the null checks, so in LaTeX mode the
                // TextViews stay hidden even when their text is non-null.
                questionEnglishText.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
                optionATextView.setVisibility(View.GONE);
                optionBTextView.setVisibility(View.GONE);
                optionCTextView.setVisibility(View.GONE);
                optionDTextView.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);

                // Each template wraps the content in a div whose id matches the JSON key. The
                // delayed scripts further down find the option div by this id to add the correct
                // or incorrect class, so the ids and the class names in the style rules must stay
                // in step. Every text field used here must be a string: getAsString on a JSON null
                // throws, and the outer catch skips the rest of the setup.
                String htmlQuestionEnglish, htmlQuestionHindi, htmlOptionA, htmlOptionB, htmlOptionC, htmlOptionD, explanationHtmlText;
                // The night templates make the highlight and unmarked classes white so they read
                // on a dark background. The day templates keep unmarked option text black.
                if (prefs.getNightMode()) {
                    htmlQuestionEnglish = "<style>div{font-size:14px}.correct{font-weight:normal}.correct{color:white}</style><div id='question_english'>"
                            + question.get("question_english").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlQuestionHindi = "<style>div{font-size:14px}.correct{font-weight:bold}.correct{color:white}</style><div id='question_hindi'>"
                            + question.get("question_hindi").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionA = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>"
                            + question.get("option_a").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionB = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>"
                            + question.get("option_b").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionC = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>"
                            + question.get("option_c").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionD = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>"
                            + question.get("option_d").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                } else {
                    htmlQuestionEnglish = "<style>div{font-size:14px}</style><div id='question_english'>"
                            + question.get("question_english").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlQuestionHindi = "<style>div{font-size:14px}</style><div id='question_hindi'>"
                            + question.get("question_hindi").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionA = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>"
                            + question.get("option_a").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionB = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>"
                            + question.get("option_b").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionC = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>"
                            + question.get("option_c").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlOptionD = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>"
                            + question.get("option_d").getAsString() +
                            "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }
                // The asset base URL lets the relative MathJax.js script in each template resolve
                // to the copy bundled in the app assets. loadDataWithBaseURL returns before the
                // page has loaded, so rendering finishes later.
                questionEnglishWebView.loadDataWithBaseURL("file:///android_asset/", htmlQuestionEnglish, "text/html", "UTF-8", "");
                questionHindiWebView.loadDataWithBaseURL("file:///android_asset/", htmlQuestionHindi, "text/html", "UTF-8", "");
                optionAWebView.loadDataWithBaseURL("file:///android_asset/", htmlOptionA, "text/html", "UTF-8", "");
                optionBWebView.loadDataWithBaseURL("file:///android_asset/", htmlOptionB, "text/html", "UTF-8", "");
                optionCWebView.loadDataWithBaseURL("file:///android_asset/", htmlOptionC, "text/html", "UTF-8", "");
                optionDWebView.loadDataWithBaseURL("file:///android_asset/", htmlOptionD, "text/html", "UTF-8", "");
                // When explanation is null the explanation WebView is hidden instead of loaded.
                if (!question.get("explanation").isJsonNull()) {
                    if (prefs.getNightMode()) {
                        explanationHtmlText = "<style>div{font-size:14px}.correct{color:white}</style><div id='explanation'>" + question.get("explanation").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    } else {
                        explanationHtmlText = "<style>div{font-size:14px}</style><div id='explanation'>" + question.get("explanation").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    }
                    explanationWebView.loadDataWithBaseURL("file:///android_asset/", explanationHtmlText, "text/html", "UTF-8", "");
                } else {
                    explanationWebView.setVisibility(View.GONE);
                }

                // Every WebView gets a new client on each page, replacing the one from the
                // previous question. Each client shows its progress bar while its page loads and
                // hides it on finish or error.
                questionEnglishWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            questionEnglishProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            questionEnglishProgress2.setVisibility(View.VISIBLE);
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

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps any navigation inside this WebView instead of
                        // handing the URL to another app.
                        return false;
                    }
                });

                questionHindiWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            questionHindiProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            questionHindiProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionHindiProgress2.setVisibility(View.GONE);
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
                            optionAProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionAProgress3.setVisibility(View.GONE);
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
                            optionBProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress3.setVisibility(View.GONE);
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
                            optionCProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress3.setVisibility(View.GONE);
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

                    // Only the option D client recolours page text. It does so for all seven
                    // WebViews each time option D finishes loading, using the night mode setting
                    // read at that moment.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress3.setVisibility(View.GONE);
                            if (prefs.getNightMode()) {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                explanationWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            } else {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                explanationWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress3.setVisibility(View.GONE);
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
                // Plain-text rendering without LaTeX
                englishLayout.setVisibility(View.GONE);
                hindiLayout.setVisibility(View.GONE);
                bottomActionLayout.setVisibility(View.GONE);
                latexContainerD.setVisibility(View.GONE);
                latexContainerE.setVisibility(View.GONE);
                explanationMediaContainer.setVisibility(View.GONE);
                explanationLatexLayout.setVisibility(View.GONE);
                // In plain-text mode the HTML is converted by Html.fromHtml and MathJax never
                // runs.
                questionEnglishText.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
                optionATextView.setVisibility(View.VISIBLE);
                optionBTextView.setVisibility(View.VISIBLE);
                optionCTextView.setVisibility(View.VISIBLE);
                optionDTextView.setVisibility(View.VISIBLE);
                explanationText.setVisibility(View.VISIBLE);
                // All six text fields must be non-null strings here. A JSON null throws, and the
                // outer catch leaves the option titles, colours and listeners below unset.
                questionEnglishText.setText(Html.fromHtml(question.get("question_english").getAsString()));
                questionHindiText.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionATextView.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBTextView.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCTextView.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDTextView.setText(Html.fromHtml(question.get("option_d").getAsString()));
                // Option text colour goes back to the default because a previously answered
                // question may have left it white.
                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                if (!question.get("explanation").isJsonNull()) {
                    explanationText.setText(Html.fromHtml(question.get("explanation").getAsString()));
                } else {
                    explanationText.setVisibility(View.GONE);
                }

            }

            // These resets must run before the answered-state highlighting below, which overrides
            // colours, typefaces and backgrounds for the correct and chosen options. Without them,
            // a highlight from the previous question would carry over to this one.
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
            // A disabled layout does not fire its click listener, so this enabled state decides
            // whether a tap on an option row can record an answer.
            optionALayout.setEnabled(true);
            optionBLayout.setEnabled(true);
            optionCLayout.setEnabled(true);
            optionDLayout.setEnabled(true);


            if (question.has("user_answer")) {
                // Disable Options
                optionALayout.setEnabled(false);
                // An answered question is shown read-only. The layouts are disabled, and any
                // WebView touch listeners left from a previous question are removed.
                optionBLayout.setEnabled(false);
                optionCLayout.setEnabled(false);
                optionDLayout.setEnabled(false);

                // Disable Touch listener on WebView
                optionAWebView.setOnTouchListener(null);
                optionBWebView.setOnTouchListener(null);
                optionCWebView.setOnTouchListener(null);
                optionDWebView.setOnTouchListener(null);

                // Highlight the correct answer
                switch (question.get("answer").getAsString()) {
                    // The switch is case-sensitive and expects lowercase "a" to "d"; any other
                    // answer value leaves every option unhighlighted.
                    case "a":
                        optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (textHasLatex) {
                            // Body text turns white for contrast on the green background straight
                            // away. The class is added 200 ms later because the option page was
                            // only just requested with loadDataWithBaseURL, and its div may not
                            // exist yet.
                            optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                }
                            }, 200);
                        } else {
                            optionATextView.setTextColor(getResources().getColor(R.color.white));
                            optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionATitle, true);
                        break;
                    case "b":
                        optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (textHasLatex) {
                            optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                }
                            }, 200);
                        } else {
                            optionBTextView.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitle, true);
                        break;
                    case "c":
                        optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (textHasLatex) {
                            optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                }
                            }, 200);
                        } else {
                            optionCTextView.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitle, true);
                        break;
                    case "d":
                        optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                        if (textHasLatex) {
                            optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                            }, 200);
                        } else {
                            optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitle, true);
                        break;
                }
                // The comparison ignores case, so answer "b" with user_answer "B" shows CORRECT.
                if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {
                    resultText.setText("CORRECT");
                } else {
                    // A user_answer of "e" is reported as UNMARKED, and no option is coloured
                    // orange.
                    if (question.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                        resultText.setText("UNMARKED");
                    } else {
                        resultText.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());
                        // Only a wrong choice is coloured orange. The correct option is already
                        // green from the switch above.
                        switch (question.get("user_answer").getAsString()) {
                            case "a":
                                optionALayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (textHasLatex) {
                                    optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");",null);
                                        }
                                    }, 200);
                                } else {
                                    optionATextView.setTextColor(getResources().getColor(R.color.white));
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionATitle, true);
                                break;
                            case "b":
                                optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (textHasLatex) {
                                    optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");",null);
                                        }
                                    }, 200);
                                } else {
                                    optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionBTitle, true);
                                break;
                            case "c":
                                optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (textHasLatex) {
                                    optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");",null);
                                        }
                                    }, 200);
                                } else {
                                    optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionCTitle, true);
                                break;
                            case "d":
                                optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (textHasLatex) {
                                    optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");",null);
                                        }
                                    }, 200);
                                } else {
                                    optionDTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                resetOptionsTitles(optionDTitle, true);
                                break;
                        }
                    }
                }

                // Explanation Media
                if (!question.get("explanation_media").isJsonNull()) {
                    // The explanation image, video and layout are filled in only for an answered
                    // question; an unanswered one hides the whole explanation layout.
                    explanationImage.setVisibility(View.VISIBLE);
                    Picasso.with(this).load("https://storage.example/media_v1/" + question.get("explanation_media").getAsString()).into(explanationImage);
                } else {
                    explanationImage.setVisibility(View.GONE);
                }
                // Hides both explanation views so that neither rendering path shows an empty
                // block.
                if (question.get("explanation").isJsonNull()) {
                    explanationWebView.setVisibility(View.GONE);
                    explanationText.setVisibility(View.GONE);
                }
                explanationLayout2.setVisibility(View.VISIBLE);

                // Explanation Video
                if (!question.get("explanation_video").isJsonNull()) {
                    // The link is read once here and captured by the click listener.
                    String link = question.get("explanation_video").getAsString();
                    explanationVideoButton.setVisibility(View.VISIBLE);
                    explanationVideoButton.setOnClickListener(v -> {
                        try {
                            // The player setting is read at click time. "CDN", in any case, opens
                            // ExoplayerActivity; any other value opens BirthdayVideoActivity,
                            // which takes the link under a different extra key. The extra keys
                            // must match what each receiving activity reads.
                            if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                                Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                                intent.putExtra("video_link", link);
                                intent.putExtra("isExplanationVideo", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                                intent.putExtra("birthday_video", link);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    explanationVideoButton.setVisibility(View.GONE);
                }
            } else {
                // Question has not been submitted
                explanationLayout2.setVisibility(View.GONE);
            }

            // The layout click listeners are installed for every question. They fire only while
            // the layouts are enabled, which is never the case for a question already answered.
            optionALayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Everything is locked before the answer is recorded, so a second tap
                        // cannot record another choice.
                        optionALayout.setEnabled(false);
                        optionBLayout.setEnabled(false);
                        optionCLayout.setEnabled(false);
                        optionDLayout.setEnabled(false);

                        // Disable Touch listener on WebView
                        optionAWebView.setOnTouchListener(null);
                        optionBWebView.setOnTouchListener(null);
                        optionCWebView.setOnTouchListener(null);
                        optionDWebView.setOnTouchListener(null);

                        // option_e and user_answer always receive the same letter. user_answer is
                        // the key that marks this question as answered when setDPSPaper shows it
                        // again.
                        question.addProperty("option_e", "a");
                        question.addProperty("user_answer", "a");

                        if (textHasLatex) {
                            showWebViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                        } else {
                            showTextViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                        }
                        // After an answer, marklater is set to "0" and the object is written back
                        // at index page of questions.
                        question.addProperty("marklater", "0");
                        questions.set(page, question);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionBLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionALayout.setEnabled(false);
                        optionBLayout.setEnabled(false);
                        optionCLayout.setEnabled(false);
                        optionDLayout.setEnabled(false);

                        // Disable Touch listener on WebView
                        optionAWebView.setOnTouchListener(null);
                        optionBWebView.setOnTouchListener(null);
                        optionCWebView.setOnTouchListener(null);
                        optionDWebView.setOnTouchListener(null);

                        question.addProperty("option_e", "b");
                        question.addProperty("user_answer", "b");

                        if (textHasLatex) {
                            showWebViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);

                        } else {
                            showTextViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                        }
                        question.addProperty("marklater", "0");
                        questions.set(page, question);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionCLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionALayout.setEnabled(false);
                        optionBLayout.setEnabled(false);
                        optionCLayout.setEnabled(false);
                        optionDLayout.setEnabled(false);

                        // Disable Touch listener on WebView
                        optionAWebView.setOnTouchListener(null);
                        optionBWebView.setOnTouchListener(null);
                        optionCWebView.setOnTouchListener(null);
                        optionDWebView.setOnTouchListener(null);

                        question.addProperty("option_e", "c");
                        question.addProperty("user_answer", "c");

                        if (textHasLatex) {
                            showWebViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                        } else {
                            showTextViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                        }
                        question.addProperty("marklater", "0");
                        questions.set(page, question);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionDLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionALayout.setEnabled(false);
                        optionBLayout.setEnabled(false);
                        optionCLayout.setEnabled(false);
                        optionDLayout.setEnabled(false);

                        // Disable Touch listener on WebView
                        optionAWebView.setOnTouchListener(null);
                        optionBWebView.setOnTouchListener(null);
                        optionCWebView.setOnTouchListener(null);
                        optionDWebView.setOnTouchListener(null);

                        question.addProperty("option_e", "d");
                        question.addProperty("user_answer", "d");

                        if (textHasLatex) {
                            showWebViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                        } else {
                            showTextViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                    resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                        }
                        question.addProperty("marklater", "0");
                        questions.set(page, question);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Call functions for selecting an answer for an un-answered question
            if (!question.has("user_answer")) {
                // A WebView handles its own touches, so a tap on the option content would not
                // reach the layout's click listener. These touch listeners record the answer for
                // such taps and are installed only while the question is unanswered.
                optionAWebView.setOnTouchListener((v, event) -> {
                    // The answer is recorded only on ACTION_UP, once per gesture; the end of a
                    // scroll that started on the option also counts.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout.setEnabled(false);
                            optionBLayout.setEnabled(false);
                            optionCLayout.setEnabled(false);
                            optionDLayout.setEnabled(false);

                            // Disable Touch listener on WebView
                            optionAWebView.setOnTouchListener(null);
                            optionBWebView.setOnTouchListener(null);
                            optionCWebView.setOnTouchListener(null);
                            optionDWebView.setOnTouchListener(null);

                            question.addProperty("option_e", "a");
                            question.addProperty("user_answer", "a");

                            if (textHasLatex) {
                                showWebViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                            } else {
                                showTextViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(page, question);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning false leaves the event to the WebView so that its own scrolling
                    // and touch handling still run.
                    return false;
                });

                optionBWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout.setEnabled(false);
                            optionBLayout.setEnabled(false);
                            optionCLayout.setEnabled(false);
                            optionDLayout.setEnabled(false);

                            // Disable Touch listener on WebView
                            optionAWebView.setOnTouchListener(null);
                            optionBWebView.setOnTouchListener(null);
                            optionCWebView.setOnTouchListener(null);
                            optionDWebView.setOnTouchListener(null);

                            question.addProperty("option_e", "b");
                            question.addProperty("user_answer", "b");

                            if (textHasLatex) {
                                showWebViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                            } else {
                                showTextViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(page, question);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionCWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout.setEnabled(false);
                            optionBLayout.setEnabled(false);
                            optionCLayout.setEnabled(false);
                            optionDLayout.setEnabled(false);

                            // Disable Touch listener on WebView
                            optionAWebView.setOnTouchListener(null);
                            optionBWebView.setOnTouchListener(null);
                            optionCWebView.setOnTouchListener(null);
                            optionDWebView.setOnTouchListener(null);

                            question.addProperty("option_e", "c");
                            question.addProperty("user_answer", "c");

                            if (textHasLatex) {
                                showWebViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                            } else {
                                showTextViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(page, question);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });

                optionDWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            optionALayout.setEnabled(false);
                            optionBLayout.setEnabled(false);
                            optionCLayout.setEnabled(false);
                            optionDLayout.setEnabled(false);

                            // Disable Touch listener on WebView
                            optionAWebView.setOnTouchListener(null);
                            optionBWebView.setOnTouchListener(null);
                            optionCWebView.setOnTouchListener(null);
                            optionDWebView.setOnTouchListener(null);

                            question.addProperty("option_e", "d");
                            question.addProperty("user_answer", "d");

                            if (textHasLatex) {
                                showWebViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationWebView, optionAWebView, optionATitle, optionBWebView, optionBTitle, optionCWebView, optionCTitle, optionDWebView, optionDTitle);
                            } else {
                                showTextViewAnswerResult(question, explanationLayout2, explanationImage, explanationVideoButton, 1, optionALayout, optionBLayout, optionCLayout, optionDLayout,
                                        resultText, explanationText, optionATextView, optionATitle, optionBTextView, optionBTitle, optionCTextView, optionCTitle, optionDTextView, optionDTitle);
                            }
                            question.addProperty("marklater", "0");
                            questions.set(page, question);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
            }

            // Replaced on every page so the button always refers to the question on screen.
            askDoubtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The doubt is raised against the question's id. A missing id throws and
                        // is only printed.
                        onAskDoubtClicked(question.get("id").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // The error is only printed; views already changed for this question keep their new
            // state.
            e.printStackTrace();
        }
    }

}
