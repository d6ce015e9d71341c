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
 * Shows one test question at a time from the questions array. Questions with LaTeX render through
 * WebViews and the rest through TextViews. The chosen answer is written back into that question's
 * JSON object, so the array itself is the answer record.
 */
public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    RelativeLayout extraLatexRow;
    RelativeLayout englishLayout2;
    RelativeLayout optionALayout22;
    RelativeLayout optionBLayout22;
    RelativeLayout optionDLayout22;
    RelativeLayout hindiLayout2;
    RelativeLayout explanationLayout2;
    RelativeLayout relativeLayout;
    BMPrefs prefs;
    NestedScrollView scrollView;
    /**
     * Each element is a JSON object with question_english, question_hindi, question_media and
     * option_a to option_d. It may also have has_latex, option_e (the chosen letter), bookmarked
     * and marklater.
     */
    JsonArray questions;
    WebView questionEnglishWebView;
    WebView questionHindiWebView;
    WebView optionAWebView3;
    WebView optionBWebView3;
    WebView optionCWebView3;
    WebView optionDWebView3;
    WebView explanationWebView3;

    TextView questionEnglishText;
    TextView questionHindiText;
    TextView optionAText;
    TextView optionBText;
    TextView optionCText;
    TextView optionDText;
    TextView explanationText3;
    TextView questionNumberText;
    TextView askDoubtButton;
    TextView bookmarkButton;
    TextView answerLaterButton;
    TextView optionALabel;
    TextView optionBLabel;
    TextView optionCLabel;
    TextView optionDLabel;
    TextView textView;

    ImageView questionMediaImage;
    ImageView imageView;

    LinearLayout optionAContainer;
    LinearLayout optionBContainer;
    LinearLayout optionCContainer;
    LinearLayout optionDContainer;
    LinearLayout bottomContainer;

    ProgressBar questionEnglishProgress2;
    ProgressBar optionAProgress3;
    ProgressBar optionBProgress2;
    ProgressBar optionCProgress2;
    ProgressBar optionDProgress;
    ProgressBar explanationProgress;
    ProgressBar questionHindiProgress;
    ProgressBar progressBar;

    String text;
    private int current_page;
    /**
     * When true, the bookmark and answer-later buttons are shown and no selection listeners are
     * attached, so the saved answer is display-only.
     */
    private boolean fromReview;

    // Shows the question at pos; questions with LaTeX are rendered through web views, others as plain text.
    private void setQuestionPaper2(int pos) {
        // Everything runs inside one try block. An out-of-range pos, a missing key, or getAsString
        // on a JSON null is only printed, and the screen is left as far as it had been updated.
        try {
            // The scroll position is reset so each question starts at the top.
            scrollView.scrollTo(0,0);
            boolean latexAvailable = false;
            JsonObject jsonObject = questions.get(pos).getAsJsonObject();
            // A missing or false has_latex selects the plain TextView path.
            if (jsonObject.has("has_latex") && jsonObject.get("has_latex").getAsBoolean())
                latexAvailable = true;

            askDoubtButton.setVisibility(View.GONE);
            if (fromReview) {
                bookmarkButton.setVisibility(View.VISIBLE);
                answerLaterButton.setVisibility(View.VISIBLE);
                // This reads the entry at current_page, not pos. It needs a string "bookmarked"
                // key; comparison ignores case, and only "y" shows the bookmarked state. A missing
                // key throws, and the outer catch leaves the remaining views unchanged.
                if(questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")){
                    bookmarkButton.setText("Question Bookmarked");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white,0,0,0);
                }
                else{
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white,0,0,0);
                }
                // The padding value is in pixels, not dp.
                bookmarkButton.setCompoundDrawablePadding(5);
            }

            // get() returns null for a missing key, so question_english, question_hindi and
            // question_media must all be present; an explicit JSON null hides the part. The "Q n."
            // number is set only when English text exists. Example: pos 4 shows "Q 5. ".
            if(jsonObject.get("question_english").isJsonNull()){
                questionEnglishWebView.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.GONE);
            }
            else{
                questionEnglishWebView.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.VISIBLE);
                questionNumberText.setText("Q " + (pos + 1) + ". ");
            }
            if(jsonObject.get("question_hindi").isJsonNull()){
                questionHindiWebView.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
            }
            else{
                questionHindiWebView.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
            }
            // question_media is treated as a file name appended to the media base path. Picasso
            // loads it asynchronously into the image view.
            if(jsonObject.get("question_media").isJsonNull())
                questionMediaImage.setVisibility(View.GONE);
            else{
                questionMediaImage.setVisibility(View.VISIBLE);
                Picasso picasso = Picasso.with(this);
                picasso.load("https://storage.example/media/" + jsonObject.get("question_media").getAsString())
                        .into(questionMediaImage);
            }
            // LaTeX path: the web layouts are shown and the matching TextViews hidden, so each
            // part is shown once.
            if (latexAvailable) {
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

                String questionEnglishString = "";
                String questionHindiString = "";
                String optionAString = "";
                String optionBString = "";
                String optionCString = "";
                String optionDString = "";
                String data;
                // The two branches differ only in the stylesheet prefix. Unmarked option text is
                // white in night mode and black otherwise. Marked option text (correct, incorrect
                // or answered) is bold white in both, to show against the gradient container.
                if (prefs.getNightMode()) {
                    // Each fragment is wrapped in a div whose id matches its JSON key, so later
                    // getElementById calls can find it. In this path getAsString is called on
                    // every text field, including question_hindi. A JSON null there throws, and
                    // the outer catch stops the rest of the rendering.
                    data = "<div id='question_english'>" + jsonObject.get("question_english").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionEnglishString = "<style>div{font-size:14px}" + ".correct{font-weight:normal}{color:white}</style>" + data;
                    data = "<div id='question_hindi'>" + jsonObject.get("question_hindi").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionHindiString = "<style>div{font-size:14px}" + ".correct{font-weight:bold}{color:white}</style>" + data;
                    data = "<div id='option_a'>" + jsonObject.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionAString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:white}</style>" + data;
                    data = "<div id='option_b'>" + jsonObject.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionBString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:white}</style>" + data;
                    data = "<div id='option_c'>" + jsonObject.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionCString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:white}</style>" + data;
                    data = "<div id='option_d'>" + jsonObject.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionDString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:white}</style>" + data;

                } else {
                    data = "<div id='question_english'>" + jsonObject.get("question_english").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionEnglishString = "<style>div{font-size:14px}" + "</style>" + data;
                    data = "<div id='question_hindi'>" + jsonObject.get("question_hindi").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionHindiString = "<style>div{font-size:14px}" + "</style>" + data;
                    data = "<div id='option_a'>" + jsonObject.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionAString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:black}</style>" + data;
                    data = "<div id='option_b'>" + jsonObject.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionBString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" +".unmarked{color:black}</style>" + data;
                    data = "<div id='option_c'>" + jsonObject.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionCString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:black}</style>" + data;
                    data = "<div id='option_d'>" + jsonObject.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionDString = "<style>div{font-size:14px}" + ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" + ".unmarked{font-weight:normal}" + ".unmarked{color:black}</style>" + data;
                }
                questionEnglishWebView.loadDataWithBaseURL("file:///android_asset/", questionEnglishString, "text/html", "UTF-8", "");
                questionHindiWebView.loadDataWithBaseURL("file:///android_asset/", questionHindiString, "text/html", "UTF-8", "");
                optionAWebView3.loadDataWithBaseURL("file:///android_asset/", optionAString, "text/html", "UTF-8", "");
                optionBWebView3.loadDataWithBaseURL("file:///android_asset/", optionBString, "text/html", "UTF-8", "");
                optionCWebView3.loadDataWithBaseURL("file:///android_asset/", optionCString, "text/html", "UTF-8", "");
                optionDWebView3.loadDataWithBaseURL("file:///android_asset/", optionDString, "text/html", "UTF-8", "");
                // The explanation web view is not loaded here, so it is hidden for every question.
                explanationWebView3.setVisibility(View.GONE);

                // Each client only toggles its own progress bar: shown on start, hidden on finish
                // or error. The try blocks keep a failure there from escaping the callback.
                questionEnglishWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    // Returning false lets the WebView load any navigated URL itself, not hand it
                    // to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            questionEnglishProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                });
                questionHindiWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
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
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                });
                optionBWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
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
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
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

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Only option D's finish callback recolours the body text of all six question
                    // and option views, white in night mode and black otherwise. It runs when D's
                    // page finishes, whatever the load state of the other five views.
                    @Override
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
                            } else {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView3.evaluateJavascript("document.body.style.color=\"black\";", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                explanationWebView3.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                });
            } else {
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

                // Html.fromHtml renders only basic HTML markup. LaTeX source in these fields
                // appears as raw text.
                questionEnglishText.setText(Html.fromHtml(jsonObject.get("question_english").getAsString()));
                questionHindiText.setText(Html.fromHtml(jsonObject.get("question_hindi").getAsString()));
                optionAText.setText(Html.fromHtml(jsonObject.get("option_a").getAsString()));
                optionBText.setText(Html.fromHtml(jsonObject.get("option_b").getAsString()));
                optionCText.setText(Html.fromHtml(jsonObject.get("option_c").getAsString()));
                optionDText.setText(Html.fromHtml(jsonObject.get("option_d").getAsString()));
                // Option text colour is reset because a previous question may have left one option
                // white and bold.
                optionAText.setTextColor(getResources().getColor(R.color.textColor));
                optionBText.setTextColor(getResources().getColor(R.color.textColor));
                optionCText.setTextColor(getResources().getColor(R.color.textColor));
                optionDText.setTextColor(getResources().getColor(R.color.textColor));
                // The explanation stays hidden in the plain path as well, even though it was made
                // visible just above.
                explanationText3.setVisibility(View.GONE);
            }
            // Labels, fonts and container backgrounds are reset before the saved answer is
            // applied. Otherwise a highlight from the previously shown question would carry over.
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

            // option_e holds the selected letter, and "e" means nothing is selected. A missing key
            // is set to "e" here so the tap handlers below can always read it. Once the key exists
            // it is never removed, so revisiting a question restores its last choice.
            if (!jsonObject.has("option_e"))
                jsonObject.addProperty("option_e", "e");
            else {
                // Only "a" to "d" get a highlight. "e" or any other value leaves all four options
                // plain.
                switch (jsonObject.get("option_e").getAsString()) {
                    case "a":
                        optionAContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexAvailable) {
                            // Colour 0 is fully transparent, so the container's gradient
                            // background shows behind the web page.
                            optionAWebView3.setBackgroundColor(0);
                            optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // The "correct" class is added 200 ms later on the main thread, not at
                            // once. The div only exists after the page loaded above has been
                            // built. If it is not there yet, getElementById returns null and the
                            // script fails inside the page, so no class is added and Java is not
                            // told.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText.setTextColor(getResources().getColor(R.color.white));
                            optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // true is passed when the option's label becomes selected. The tap
                        // handlers pass false when the selection is cleared.
                        resetOptionsTitles(optionALabel, true);
                        break;
                    case "b":
                        optionBContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexAvailable) {
                            optionBWebView3.setBackgroundColor(0);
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
                        resetOptionsTitles(optionBLabel, true);

                        break;
                    case "c":
                        optionCContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexAvailable) {
                            optionCWebView3.setBackgroundColor(0);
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
                        resetOptionsTitles(optionCLabel, true);

                        break;
                    case "d":
                        optionDContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (latexAvailable) {
                            optionDWebView3.setBackgroundColor(0);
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
                        resetOptionsTitles(optionDLabel, true);

                        break;
                    default:
                        break;
                }
            }
            // Selection listeners are attached only outside review. In review, the options keep
            // whatever listeners were set the last time a non-review question was shown.
            if (!fromReview) {
                // These are effectively-final copies of latexAvailable, which the anonymous
                // listeners and lambdas below need in order to capture it.
                boolean finalLatexAvailable = latexAvailable;
                optionAContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            // Tapping the option that is already selected clears it back to "e".
                            // Tapping any other option selects it and puts the other three
                            // containers back to the plain background, so at most one option is
                            // highlighted.
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionAContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                // Writing into jsonObject changes the element held in questions,
                                // so the choice persists in the array when the user leaves and
                                // returns to this question.
                                jsonObject.addProperty("option_e", "a");
                                if (finalLatexAvailable) {
                                    optionAWebView3.setBackgroundColor(0);
                                    optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.white));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel, true);
                            } else {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable) {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel, false);
                            }
                            // marklater is set to "0" on every tap, whether the tap selected or
                            // cleared the option.
                            jsonObject.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionBContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "b");
                                if (finalLatexAvailable) {
                                    optionBWebView3.setBackgroundColor(0);
                                    optionBWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.white));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel, true);
                            } else {
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable) {
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionCContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "c");
                                if (finalLatexAvailable) {
                                    optionCWebView3.setBackgroundColor(0);
                                    optionCWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.white));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel, true);
                            } else {
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable) {
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                optionDContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                jsonObject.addProperty("option_e", "d");
                                if (finalLatexAvailable) {
                                    optionDWebView3.setBackgroundColor(0);
                                    optionDWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDLabel, true);
                            } else {
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable) {
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDLabel, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Option_a
                boolean finalLatexAvailable1 = latexAvailable;
                // The WebView takes the touch itself, so the container's click listener does not
                // fire for taps on the option text. This listener repeats the same select or
                // deselect logic. It acts on ACTION_UP only, so the end of a scroll gesture over
                // the view also counts as a tap.
                optionAWebView3.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try{
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionAContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "a");
                                if (finalLatexAvailable1) {
                                    optionAWebView3.setBackgroundColor(0);
                                    optionAWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.white));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel, true);
                            } else {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable1) {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Returning false leaves the event unconsumed, so the WebView still scrolls
                    // and handles its own touches after the selection is applied.
                    return false;
                });
                // Option_b
                boolean finalLatexAvailable2 = latexAvailable;
                optionBWebView3.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try{
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "b");
                                if (finalLatexAvailable2) {
                                    optionBWebView3.setBackgroundColor(0);
                                    optionBWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.white));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel, true);
                            } else {
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable2) {
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
                //Option_C
                boolean finalLatexAvailable3 = latexAvailable;
                optionCWebView3.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try{
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                jsonObject.addProperty("option_e", "c");
                                if (finalLatexAvailable3) {
                                    optionCWebView3.setBackgroundColor(0);
                                    optionCWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.white));
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel, true);
                            } else {
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable3) {
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
                //Option_D
                boolean finalLatexAvailable4 = latexAvailable;
                optionDWebView3.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try{
                            optionALabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel.setTypeface(SplashActivity.tf_openSans_light);
                            if (!jsonObject.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionAContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDContainer.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                jsonObject.addProperty("option_e", "d");
                                if (finalLatexAvailable4) {
                                    optionDWebView3.setBackgroundColor(0);
                                    optionDWebView3.evaluateJavascript("document.body.style.color=\"white\";", null);
                                    optionAWebView3.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                    optionBWebView3.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                    optionCWebView3.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                    optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                } else {
                                    optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionAText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCText.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDText.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDLabel, true);
                            } else {
                                optionDContainer.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView3.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                                jsonObject.addProperty("option_e", "e");
                                if (!finalLatexAvailable4) {
                                    optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDText.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDLabel, false);
                            }
                            jsonObject.addProperty("marklater", "0");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    return false;
                });
            }
            // The bottom container is hidden for every question shown.
            bottomContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            // Failures are only printed, and the caller is not told.
            e.printStackTrace();
        }
    }
}
