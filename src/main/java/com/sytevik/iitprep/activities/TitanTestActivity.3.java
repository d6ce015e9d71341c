package com.sytevik.iitprep.activities;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

/**
 * Activity that shows a test paper one question at a time from the questions JSON array, using a
 * single set of reused views.
 */
public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    TextView headerText;
    RelativeLayout englishLayout1,hindiLayout1,latexRowC,latexRowD,latexRowF,footerLayout,explanationLayout1,extraLatexRow;
    TextView optionALabel2,optionBLabel2,optionCLabel2, optionDLabel2, questionNumberText,answerLaterButton,bookmarkButton
            ,optionATextView, optionBTextView, optionCTextView, optionDTextView,askDoubtButton2,explanationText,questionEnglishText2,
            questionHindiText2;
    LinearLayout optionALayout, optionBLayout, optionCLayout, optionDLayout,answerLayout;
    ImageView bannerImageView,questionImage;
    ProgressBar questionEnglishProgress,optionAProgress2,optionBProgress,optionCProgress
            ,optionDProgress2,explanationProgress3,loadingBar;

    /**
     * Each question object is read by key: question_english, question_hindi, option_a to option_d,
     * question_media, has_latex and bookmarked. setQuestionPaper also writes option_e and
     * marklater back into it.
     */
    JsonArray questions;
    String testId;
    /**
     * Index used for the bookmark lookup in setQuestionPaper.
     */
    private int current_page;
    /**
     * When true, the bookmark and answer-later buttons are shown and no answer listeners are
     * attached.
     */
    private boolean fromReview;
    WebView questionEnglishWebView2,questionHindiWebView2,optionAWebView,optionBWebView,optionCWebView,
            optionDWebView,explanationWebView;
    BMPrefs prefs;
    NestedScrollView scrollView;
    /**
     * Renders the question at position into one set of views that is reused for every question.
     * The has_latex flag picks the mode: WebViews that load the HTML with MathJax from the app
     * assets, or plain TextViews filled through Html.fromHtml. The chosen answer is kept in the
     * question's own JsonObject under "option_e", so it survives moving between positions as long
     * as questions is not replaced. Any exception in the body is printed and ends the method
     * early, and whatever was already set on screen stays as it is.
     */
    private void setQuestionPaper(int position) {
        try {
            // The scroll view is shared between questions, so each new question starts at the top.
            scrollView.scrollTo(0,0);
            // position must be within questions. An out-of-range value throws and is caught below,
            // which leaves the screen unchanged apart from the scroll reset.
            final JsonObject test_object = questions.get(position).getAsJsonObject();
            boolean displayCheck;
            // has_latex is optional. When it is absent or false, the plain TextView mode is used.
            if (test_object.has("has_latex") && test_object.get("has_latex").getAsBoolean()){
                displayCheck = true;
            }else {
                displayCheck = false;
            }
            // The ask-doubt button is hidden for every question.
            askDoubtButton2.setVisibility(View.GONE);
            // The bookmark and answer-later buttons are shown only when fromReview is set.
            // Otherwise their visibility is left as it was.
            if (fromReview) {
                bookmarkButton.setVisibility(View.VISIBLE);
                answerLaterButton.setVisibility(View.VISIBLE);
                // The bookmark state is read from the entry at current_page, not at position, so
                // current_page must already equal position whenever fromReview is set.
                // "bookmarked" must be present as a string. "y" in any case counts as bookmarked;
                // anything else counts as not bookmarked.
                JsonObject currentQuestion = questions.get(current_page).getAsJsonObject();
                if (currentQuestion.get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                    bookmarkButton.setText("Question Bookmarked");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white,0,0,0);
                } else {
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white,0,0,0);
                }
                // The padding value is in pixels.
                bookmarkButton.setCompoundDrawablePadding(5);
            }
            // A JSON null question_english hides the English views. The key itself must be
            // present: get returns null for an absent key, and isJsonNull would then throw. The
            // number shown is 1-based, so position 4 gives "Q 5. ". When question_english is null,
            // the number text keeps its earlier value.
            if (test_object.get("question_english").isJsonNull()){
                questionEnglishWebView2.setVisibility(View.GONE);
                questionEnglishText2.setVisibility(View.GONE);
            }else {
                questionEnglishWebView2.setVisibility(View.VISIBLE);
                questionEnglishText2.setVisibility(View.VISIBLE);
                questionNumberText.setText("Q "+(position+1)+". ");
            }
            // A JSON null question_hindi hides the Hindi views. As with the English text, the key
            // must be present.
            if (test_object.get("question_hindi").isJsonNull()){
                questionHindiWebView2.setVisibility(View.GONE);
                questionHindiText2.setVisibility(View.GONE);
            }else {
                questionHindiWebView2.setVisibility(View.VISIBLE);
                questionHindiText2.setVisibility(View.VISIBLE);

            }
            // question_media holds a path that is appended to a fixed storage base. Picasso loads
            // the image asynchronously into questionImage, and a JSON null hides the image view.
            if (test_object.get("question_media").isJsonNull()){
                questionImage.setVisibility(View.GONE);
            }else {
                questionImage.setVisibility(View.VISIBLE);
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/"+test_object.get("question_media").getAsString()).into(questionImage);
            }

            // LaTeX mode shows the WebView rows and hides the TextViews. This overrides the
            // TextView visibility set by the null checks above.
            if (displayCheck) {
                englishLayout1.setVisibility(View.VISIBLE);
                hindiLayout1.setVisibility(View.VISIBLE);
                latexRowC.setVisibility(View.VISIBLE);
                latexRowD.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                latexRowF.setVisibility(View.VISIBLE);
                explanationLayout1.setVisibility(View.VISIBLE);
                questionEnglishText2.setVisibility(View.GONE);
                questionHindiText2.setVisibility(View.GONE);
                optionATextView.setVisibility(View.GONE);
                optionBTextView.setVisibility(View.GONE);
                optionCTextView.setVisibility(View.GONE);
                optionDTextView.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);
                // In this branch all six text fields must be non-null JSON strings. getAsString
                // throws on a JSON null, and the outer catch then ends the method before any
                // option listener is attached.
                String questionEnglishString;
                String questionHindiString;
                String optionAString;
                String optionBString;
                String optionCString;
                String optionDString;
                // Each snippet holds a style block, a div whose id the later getElementById calls
                // target, and a MathJax script tag. The ids option_a to option_d must stay in step
                // with those scripts, or the highlighting does nothing. In the option styles,
                // correct, incorrect and answered are bold and white, and unmarked is normal
                // weight. Unmarked text is white here and black in the day-mode strings. The field
                // text is put into the HTML as it is.
                if (prefs.getNightMode()){
                    questionEnglishString = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style>" +
                                "<div id='question_english'>"+test_object.get("question_english").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionHindiString = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style>" +
                                "<div id='question_hindi'>"+test_object.get("question_hindi").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionAString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                                "<div id='option_a'>"+test_object.get("option_a").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionBString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                                "<div id='option_b'>"+test_object.get("option_b").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionCString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                                "<div id='option_c'>"+test_object.get("option_c").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionDString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style>" +
                                "<div id='option_d'>"+test_object.get("option_d").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }else {
                    // The day-mode strings set no text color, so the page default applies until
                    // the color scripts run in option D's client.
                    questionEnglishString = "<style>div{font-size:14px}</style>" +
                                "<div id='question_english'>"+test_object.get("question_english").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    questionHindiString = "<style>div{font-size:14px}</style>" +
                                "<div id='question_hindi'>"+test_object.get("question_hindi").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionAString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                                "<div id='option_a'>"+test_object.get("option_a").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionBString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                                "<div id='option_b'>"+test_object.get("option_b").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionCString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                                "<div id='option_c'>"+test_object.get("option_c").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    optionDString = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style>" +
                                "<div id='option_d'>"+test_object.get("option_d").getAsString()+"</div>" +
                                "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }
                // The asset base URL makes the relative src "MathJax.js" in each snippet resolve
                // into the app's asset folder. With another base the script would not be found and
                // the LaTeX would stay unrendered.
                questionEnglishWebView2.loadDataWithBaseURL("file:///android_asset/",questionEnglishString,"text/html", "UTF-8", "");
                questionHindiWebView2.loadDataWithBaseURL("file:///android_asset/",questionHindiString,"text/html", "UTF-8", "");
                optionAWebView.loadDataWithBaseURL("file:///android_asset/",optionAString,"text/html", "UTF-8", "");
                optionBWebView.loadDataWithBaseURL("file:///android_asset/", optionBString,"text/html", "UTF-8", "");
                optionCWebView.loadDataWithBaseURL("file:///android_asset/",optionCString,"text/html", "UTF-8", "");
                optionDWebView.loadDataWithBaseURL("file:///android_asset/",optionDString,"text/html", "UTF-8", "");

                // The explanation view is hidden and gets no content here.
                explanationWebView.setVisibility(View.GONE);
                // Each WebView client drives only its own progress bar: shown when the page
                // starts, hidden when it finishes or fails. Returning false from
                // shouldOverrideUrlLoading keeps any navigation inside the WebView.
                questionEnglishWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The try blocks keep a failing visibility change from escaping into the
                        // WebView callback.
                        try {
                            questionEnglishProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            questionEnglishProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionEnglishProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                // The Hindi question drives loadingBar rather than a progress bar of its own.
                questionHindiWebView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            loadingBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            loadingBar.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            loadingBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                optionAWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionAProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionAProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            optionAProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                optionBWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionBProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionBProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            optionBProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                optionCWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionCProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionCProgress.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            optionCProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });
                optionDWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    // When option D's page finishes, the body text color of all six WebViews is
                    // set: white with night mode on, black otherwise. This runs only from option
                    // D's client, so those colors follow D's load rather than each view's own.
                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress2.setVisibility(View.GONE);
                            // The night-mode preference is read when D finishes loading, not when
                            // the HTML was built.
                            if (prefs.getNightMode()){
                                questionEnglishWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                questionHindiWebView2.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            }else {
                                questionEnglishWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);
                                questionHindiWebView2.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"black\";",null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            optionDProgress2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            optionDProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });

                // The client is still attached, so explanationProgress3 follows any page that is
                // loaded into the explanation view.
                explanationWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(final WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            explanationProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        try {
                            explanationProgress3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

                        super.onReceivedError(view, request, error);
                        try {
                            explanationProgress3.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        return false;
                    }
                });

            } else {
                // Plain mode hides the WebView rows and shows the TextViews, again regardless of
                // the null checks above.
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
                // Html.fromHtml turns the field markup into styled text, and LaTeX is not rendered
                // in this mode. Each of the six fields must be a non-null JSON string, because a
                // JSON null makes getAsString throw and ends the method here.
                questionEnglishText2.setText(Html.fromHtml(test_object.get("question_english").getAsString()));
                questionHindiText2.setText(Html.fromHtml(test_object.get("question_hindi").getAsString()));
                optionATextView.setText(Html.fromHtml(test_object.get("option_a").getAsString()));
                optionBTextView.setText(Html.fromHtml(test_object.get("option_b").getAsString()));
                optionCTextView.setText(Html.fromHtml(test_object.get("option_c").getAsString()));
                optionDTextView.setText(Html.fromHtml(test_object.get("option_d").getAsString()));
                // In plain mode the option texts go back to the normal text color. The look of a
                // stored choice is applied again further down.
                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                explanationText.setVisibility(View.GONE);
            }

            // All four rows are restyled as unselected before the stored choice is applied below.
            // Without this, a highlight from the question shown before would stay on the reused
            // views.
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
            // Every row starts with the plain background color. Only the stored choice gets the
            // gradient further down.
            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // The option click and touch handlers read "option_e" through get(...).getAsString(),
            // which throws when the key is absent. Seeding "e" here makes sure the key exists
            // before any handler runs. The write goes into the JsonObject held by questions, so
            // the value is still there when this position is shown again.
            if (!test_object.has("option_e")) {
                test_object.addProperty("option_e", "e");
            } else {
                // "option_e" holds the option chosen so far, "e" meaning none
                String correct_option_ = test_object.get("option_e").getAsString();
                // Maps the stored letter to an option index. The match is case-sensitive, so a
                // stored "A" leaves i at -1. Any value other than a to d, including the "e"
                // placeholder, also leaves i at -1, and no option is highlighted.
                int i=-1;
                switch (correct_option_){
                    case "a":
                        i = 0; break;
                    case "b":
                        i = 1; break;
                    case "c":
                        i = 2; break;
                    case "d":
                        i = 3; break;
                }
                switch (i) {
                    case 0:
                        optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (displayCheck){
                            // The transparent WebView background lets the layout's gradient show
                            // behind the option, and the white body text stays readable on it.
                            optionAWebView.setBackgroundColor(Color.TRANSPARENT);
                            optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            // The option page was queued for loading only moments before, so its
                            // option_a div may not exist yet. The delay gives it 200 ms before the
                            // "correct" class is added. The Handler is created here, so the
                            // runnable runs on this thread's looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                }
                            },200);
                        }else {
                            // Plain mode shows the stored choice as bold white text on the
                            // gradient.
                            optionATextView.setTextColor(getResources().getColor(R.color.white));
                            optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // Receives the chosen option's label with true. The click handlers pass
                        // false when a choice is cleared.
                        resetOptionsTitles(optionALabel2, true);
                        break;
                    case 1:
                        optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (displayCheck){
                            optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            optionBWebView.setBackgroundColor(Color.TRANSPARENT);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                }
                            },200);
                        }else {
                            optionBTextView.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBLabel2, true);
                        break;
                    case 2:
                        optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (displayCheck){
                            optionCWebView.setBackgroundColor(Color.TRANSPARENT);
                            optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                }
                            },200);
                        }else {
                            optionCTextView.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCLabel2, true);
                        break;
                    case 3:
                        optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (displayCheck){
                            optionDWebView.setBackgroundColor(Color.TRANSPARENT);
                            optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                            },200);
                        }else {
                            optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDLabel2, true);
                        break;
                }
            }

            // The listeners for choosing an answer are attached only when fromReview is false.
            if (!fromReview) {
                // Copy of displayCheck that the four click listeners capture. finalDisplayCheck
                // below holds the same value for the touch listeners.
                final boolean finalDisplayCheck1 = displayCheck;
                // Tapping an option that is not the stored choice selects it. A gets the gradient,
                // B to D go back to the plain color, and "option_e" becomes "a". Tapping the
                // stored choice again clears it back to "e". Example: with "option_e" = "c", one
                // tap on A stores "a" and a second tap on A stores "e".
                optionALayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            // The comparison ignores case, so a stored "A" also counts as the
                            // current choice.
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "a");
                                // In LaTeX mode the chosen option gets the "correct" class and the
                                // other three get "unmarked". Both classes are styled in the
                                // option strings built above.
                                if (finalDisplayCheck1){
                                    optionAWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel2, true);
                            } else {
                                // Clearing restores only this row, because the other rows are
                                // already unselected. The "unmarked" class is added to this
                                // option's WebView content in either mode.
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");

                                if (!finalDisplayCheck1){
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel2, false);
                            }

                            // Every tap, whether it selects or clears, sets "marklater" to "0" on
                            // this question.
                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Same toggle as option A's, for option B and the stored letter "b".
                optionBLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "b");
                                if (finalDisplayCheck1){
                                    optionBWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel2, true);
                            } else {
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck1){
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel2, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Same toggle as option A's, for option C and the stored letter "c".
                optionCLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "c");
                                if (finalDisplayCheck1){
                                    optionCWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel2, true);
                            } else {
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck1){
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel2, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Same toggle as option A's, for option D and the stored letter "d".
                optionDLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                test_object.addProperty("option_e", "d");
                                if (finalDisplayCheck1){
                                    optionDWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDLabel2, true);
                            } else {
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck1){
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDLabel2, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });


                final boolean finalDisplayCheck = displayCheck;
                // Handles taps that land on the option's WebView and repeats the option A click
                // handler, using finalDisplayCheck. It acts only on ACTION_UP, so one touch
                // sequence toggles the selection once. Returning false leaves the event to the
                // WebView, so its own touch handling still runs.
                optionAWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("a")) {
                                optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "a");
                                if (finalDisplayCheck){
                                    optionAWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionAWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.white));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel2, true);
                            } else {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");

                                if (!finalDisplayCheck){
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionALabel2, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return false;
                });

                // Touch counterpart of option B's click handler, acting on ACTION_UP only.
                optionBWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("b")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "b");
                                if (finalDisplayCheck){
                                    optionBWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionBWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel2, true);
                            } else {
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck){
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionBLabel2, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return false;
                });

                // Touch counterpart of option C's click handler, acting on ACTION_UP only.
                optionCWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("c")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                test_object.addProperty("option_e", "c");
                                if (finalDisplayCheck){
                                    optionCWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionCWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel2, true);
                            } else {
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck){
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionCLabel2, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return false;
                });

                // Touch counterpart of option D's click handler, acting on ACTION_UP only.
                optionDWebView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        try {
                            optionALabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionBLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionCLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionDLabel2.setTextColor(getResources().getColor(R.color.textColor));
                            optionALabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionBLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionCLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            optionDLabel2.setTypeface(SplashActivity.tf_openSans_light);
                            if (!test_object.get("option_e").getAsString().equalsIgnoreCase("d")) {
                                optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                                test_object.addProperty("option_e", "d");
                                if (finalDisplayCheck){
                                    optionDWebView.setBackgroundColor(Color.TRANSPARENT);
                                    optionDWebView.evaluateJavascript("document.body.style.color=\"white\";",null);
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");",null);
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");",null);
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");",null);
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");",null);
                                }
                                else {
                                    optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                    optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                    optionDTextView.setTextColor(getResources().getColor(R.color.white));
                                }
                                resetOptionsTitles(optionDLabel2, true);
                            } else {
                                optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");",null);
                                test_object.addProperty("option_e", "e");
                                if (!finalDisplayCheck){
                                    optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                    optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                                }
                                resetOptionsTitles(optionDLabel2, false);
                            }

                            test_object.addProperty("marklater", "0");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return false;
                });
            }


            // The answer area is hidden for every question, in both modes and whether or not
            // fromReview is set.
            answerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any failure while rendering ends up here and is only printed.
            e.printStackTrace();
        }
    }


}
