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
import java.util.concurrent.TimeUnit;

/**
 * Test screen. It holds the loaded test JSON and renders each question into either LaTeX WebViews
 * or plain TextViews. It records the user's choices directly into each question's JsonObject.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    Handler handler = new Handler();
    TextView questionNumberLabel;
    WebView question_english_text;
    WebView question_hindi_text;
    TextView englishQuestionText;
    TextView hindiQuestionText;
    ImageView questionImage;
    TextView optionATitle2, optionBTitle2, optionCTitle2, optionDTitle2;
    RelativeLayout questionEnglishContainer, questionHindiContainer, latexRow3, latexRow4, latexRow5, latexRow6, explanationContainer;
    ProgressBar questionEnglishProgress, questionHindiProgress, optionAProgress2, optionBProgress2, optionCProgress2, optionDProgress2, optionDProgress3, explanationProgress2;
    TextView optionAText, optionBText, optionCText, optionDText, explanationText, explanationText2;
    WebView optionAWeb, optionBWeb, optionCWeb, optionDWeb, explanationWeb;
    LinearLayout optionAButton, optionBButton, optionCButton, optionDButton;
    RelativeLayout bottomActionLayout;
    LinearLayout answerLayout;
    /**
     * Compared against 4 in setTestPage, where it selects ondemand_test_id and stored type 4.
     * Compared against 6 for the bookmark control and the user_answer mirror. Any other value
     * takes the default paths.
     */
    int paperType = 0;
    BMPrefs prefs;
    /**
     * Read by the bookmark check when a question is rendered.
     */
    private int current_page = 0;
    NestedScrollView scrollView;
    JsonObject testData;
    JsonArray questions;
    boolean loaded = false;
    private Database db;
    ImageView headerImage;
    TextView infoText, bookmarkLabel;
    TextView bookmarkButton;
    TextView askDoubtButton2;
    private CountDown countDown;

    /**
     * Shows question num_question of questions in this screen's views. It scrolls to the top and
     * picks either the LaTeX WebViews or the plain TextViews from has_latex. It then restores the
     * saved choice from option_e and binds the option handlers. Any exception, such as an index
     * outside questions, is printed and ends the render at that point. Views set before the
     * failure keep their new state; the rest keep the previous question's state.
     */
    private void setQuestionPaper3(int num_question) {
        try {
            scrollView.scrollTo(0, 0);
            JsonObject question = questions.get(num_question).getAsJsonObject();
            // A missing has_latex key counts as false and selects the plain TextView path.
            boolean has_latex = question.has("has_latex") && question.get("has_latex").getAsBoolean();
            askDoubtButton2.setVisibility(View.GONE);
            // The bookmark control appears only for paperType 6. The label goes INVISIBLE, not
            // GONE, so it keeps its place in the layout.
            if (paperType == 6) {
                bookmarkButton.setVisibility(View.VISIBLE);
                bookmarkLabel.setVisibility(View.INVISIBLE);
                // "y" in any case shows the bookmarked text and solid icon; every other value
                // shows the outline icon. A missing bookmarked key throws here and ends the
                // render.
                if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                    bookmarkButton.setText("Question Bookmarked");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                } else {
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                }
                bookmarkButton.setCompoundDrawablePadding(5);
            }

            // JsonObject.get returns Java null for an absent key. So question_english,
            // question_hindi and question_media must be present, though a JSON null value is
            // allowed. Without them the call throws, and the outer catch abandons the rest of the
            // render, option handlers included.
            if (question.get("question_english").isJsonNull()) {
                question_english_text.setVisibility(View.GONE);
                englishQuestionText.setVisibility(View.GONE);
            } else {
                question_english_text.setVisibility(View.VISIBLE);
                englishQuestionText.setVisibility(View.VISIBLE);
                // Numbering is 1-based: index 0 shows "Q 1. ".
                String questionNo = "Q " + (num_question + 1) + ". ";
                questionNumberLabel.setText(questionNo);
            }
            if (question.get("question_hindi").isJsonNull()) {
                question_hindi_text.setVisibility(View.GONE);
                hindiQuestionText.setVisibility(View.GONE);
            } else {
                question_hindi_text.setVisibility(View.VISIBLE);
                hindiQuestionText.setVisibility(View.VISIBLE);
            }
            if (question.get("question_media").isJsonNull()) {
                questionImage.setVisibility(View.GONE);
            } else {
                questionImage.setVisibility(View.VISIBLE);
                // The media value is a path appended to a fixed Cloud Storage bucket URL. Picasso
                // fetches it asynchronously into the ImageView, which is reused from question to
                // question.
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + question.get("question_media").getAsString()).into(questionImage);
            }

            // This runs after the null checks above, so its visibility settings override theirs.
            // With LaTeX the question TextViews always end up hidden; without it they always end
            // up shown.
            if (has_latex) {
                questionEnglishContainer.setVisibility(View.VISIBLE);
                questionHindiContainer.setVisibility(View.VISIBLE);
                latexRow3.setVisibility(View.VISIBLE);
                latexRow4.setVisibility(View.VISIBLE);
                latexRow5.setVisibility(View.VISIBLE);
                latexRow6.setVisibility(View.VISIBLE);
                explanationContainer.setVisibility(View.VISIBLE);

                englishQuestionText.setVisibility(View.GONE);
                hindiQuestionText.setVisibility(View.GONE);
                optionAText.setVisibility(View.GONE);
                optionBText.setVisibility(View.GONE);
                optionCText.setVisibility(View.GONE);
                optionDText.setVisibility(View.GONE);
                explanationText2.setVisibility(View.GONE);
                // From here to the end of this branch, englishQuestionText and hindiQuestionText
                // name local HTML strings that shadow the TextView fields. The two setVisibility
                // calls just above still reach the TextViews. Renaming either the locals or the
                // fields changes which object the later lines touch.
                String englishQuestionText, hindiQuestionText, option_a, option_b, option_c, option_d;

                if(prefs.getNightMode()){
                    // Night markup: .correct text is white. The MathJax script src is relative, so
                    // it resolves against the base URL passed to loadDataWithBaseURL. The script
                    // is marked async, so the div is parsed and shown without waiting for the
                    // script to load.
                    englishQuestionText = "<style>" +
                            "div{font-size:14px}" +
                            ".correct{font-weight:normal}" +
                            ".correct{color:white}" +
                            "</style>" +
                            "<div id='question_english'>" + question.get("question_english").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    hindiQuestionText = "<style>" +
                            "div{font-size:14px}" +
                            ".correct{font-weight:bold}" +
                            ".correct{color:white}" +
                            "</style>" +
                            "<div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    // Each option div has id option_a to option_d. The click and touch handlers
                    // look it up by that id with getElementById. The ids and the class names
                    // correct, incorrect, answered and unmarked must therefore match across all
                    // four options, in both the night and the day variants.
                    option_a = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_a'>" + question.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_b = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_b'>" + question.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_c = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_c'>" + question.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_d = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:white}" +
                            "</style>" +
                            "<div id='option_d'>" + question.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }else {
                    englishQuestionText = "<style>" +
                            "div{font-size:14px}" +
                            "</style>" +
                            "<div id='question_english'>" + question.get("question_english").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    hindiQuestionText = "<style>" +
                            "div{font-size:14px}" +
                            "</style>" +
                            "<div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    // Day markup differs from night only in .unmarked being black instead of
                    // white. The handlers only ever call classList.add and never remove a class,
                    // so after several taps a div can carry both .correct and .unmarked. Both
                    // selectors have equal specificity, so the rule declared later, .unmarked,
                    // sets the weight and colour.
                    option_a = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_a'>" + question.get("option_a").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_b = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_b'>" + question.get("option_b").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_c = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_c'>" + question.get("option_c").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    option_d = "<style>" +
                            "div{font-size:14px}" +
                            ".correct,.incorrect,.answered{font-weight:bold}" +
                            ".correct,.incorrect,.answered{color:white}" +
                            ".unmarked{font-weight:normal}" +
                            ".unmarked{color:black}" +
                            "</style>" +
                            "<div id='option_d'>" + question.get("option_d").getAsString() + "</div>" +
                            "<script type='text/javascript' async src='MathJax.js?config=default'></script>";
                }

                // The asset base URL lets the relative MathJax.js src load from the app's bundled
                // assets. These calls return at once and each page is built later. That is why the
                // saved-answer highlight further down is posted with a delay rather than run
                // straight away.
                question_english_text.loadDataWithBaseURL("file:///android_asset/", englishQuestionText, "text/html", "UTF-8", "");
                question_hindi_text.loadDataWithBaseURL("file:///android_asset/", hindiQuestionText, "text/html", "UTF-8", "");
                optionAWeb.loadDataWithBaseURL("file:///android_asset/", option_a, "text/html", "UTF-8", "");
                optionBWeb.loadDataWithBaseURL("file:///android_asset/", option_b, "text/html", "UTF-8", "");
                optionCWeb.loadDataWithBaseURL("file:///android_asset/", option_c, "text/html", "UTF-8", "");
                optionDWeb.loadDataWithBaseURL("file:///android_asset/", option_d, "text/html", "UTF-8", "");
                // In the LaTeX branch the explanation container is shown, but its WebView is
                // hidden and no explanation page is loaded into it.
                explanationWeb.setVisibility(View.GONE);

                // Each LaTeX view gets its own client, so its own progress bar shows while its
                // page loads and hides on finish or on error. Returning false from
                // shouldOverrideUrlLoading lets the WebView follow any link itself. The option and
                // explanation clients below follow the same pattern with their own progress bars.
                question_english_text.setWebViewClient(new WebViewClient() {
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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

                question_hindi_text.setWebViewClient(new WebViewClient() {
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress2.setVisibility(View.GONE);
                            // When option D's page finishes, body text colour is set on all six
                            // LaTeX views: white in night mode, black otherwise. The other five
                            // views may finish before or after D, and each script runs on whatever
                            // page that view holds at that moment. The result callback is null, so
                            // nothing waits for these scripts.
                            if (prefs.getNightMode()) {
                                question_english_text.evaluateJavascript("document.body.style.color=\"white\";", null);
                                question_hindi_text.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                question_english_text.evaluateJavascript("document.body.style.color=\"black\";", null);
                                question_hindi_text.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWeb.evaluateJavascript("document.body.style.color=\"black\";", null);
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
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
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
                // Plain path: all LaTeX containers are hidden, and the markup is rendered into
                // TextViews through Html.fromHtml. Option text colour is returned to textColor
                // before any saved choice is restored.
                questionEnglishContainer.setVisibility(View.GONE);
                questionHindiContainer.setVisibility(View.GONE);
                latexRow3.setVisibility(View.GONE);
                latexRow4.setVisibility(View.GONE);
                latexRow5.setVisibility(View.GONE);
                latexRow6.setVisibility(View.GONE);
                explanationContainer.setVisibility(View.GONE);
                englishQuestionText.setVisibility(View.VISIBLE);
                hindiQuestionText.setVisibility(View.VISIBLE);
                optionAText.setVisibility(View.VISIBLE);
                optionBText.setVisibility(View.VISIBLE);
                optionCText.setVisibility(View.VISIBLE);
                optionDText.setVisibility(View.VISIBLE);
                explanationText2.setVisibility(View.VISIBLE);

                // question_english, question_hindi and option_a to option_d must be strings on
                // this path. A JSON null makes getAsString throw, and the outer catch ends the
                // render.
                englishQuestionText.setText(Html.fromHtml(question.get("question_english").getAsString()));
                hindiQuestionText.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionAText.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBText.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCText.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDText.setText(Html.fromHtml(question.get("option_d").getAsString()));
                optionAText.setTextColor(getResources().getColor(R.color.textColor));
                optionBText.setTextColor(getResources().getColor(R.color.textColor));
                optionCText.setTextColor(getResources().getColor(R.color.textColor));
                optionDText.setTextColor(getResources().getColor(R.color.textColor));
                explanationText2.setVisibility(View.GONE);
            }

            // Every title, font and button background is reset to the unselected look before the
            // saved choice is restored. These views are shared by every question shown here, so
            // without the reset the previous question's highlight would remain. Unselected buttons
            // use bookmark_text_color; the selected one uses the blue gradient drawable.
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
            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));

            // JsonArray.get returns the stored element, so question is the object held in
            // questions. option_e and the other properties written here and in the handlers
            // therefore stay with the test data across renders. option_e holds "a" to "d" for a
            // chosen option and "e" for none. A question without the key gets "e" the first time
            // it is shown.
            if (!question.has("option_e")) {
                question.addProperty("option_e", "e");
            } else {
                String userAnswer = question.get("option_e").getAsString();
                // This match is exact and case-sensitive, while the handlers compare ignoring
                // case. "e", or any other value, matches no case and leaves all four options
                // unselected.
                switch (userAnswer) {
                    case "a": {
                        optionAButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (has_latex) {
                            optionAWeb.setBackgroundColor(Color.TRANSPARENT);
                            optionAWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // The option page was only just handed to loadDataWithBaseURL and may
                            // not be parsed yet, so the class is added 200 ms later on the main
                            // thread. If the div still does not exist then, getElementById returns
                            // null and the script fails inside the page. In that case only the
                            // button background shows the choice.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionAText.setTextColor(getResources().getColor(R.color.white));
                            optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        // resetOptionsTitles receives true when an option becomes selected and
                        // false when one is cleared, the same convention the handlers use.
                        resetOptionsTitles(optionATitle2, true);
                    }
                    break;
                    case "b": {
                        optionBButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (has_latex) {
                            optionBWeb.setBackgroundColor(Color.TRANSPARENT);
                            optionBWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionBText.setTextColor(getResources().getColor(R.color.white));
                            optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitle2, true);
                    }
                    break;
                    case "c": {
                        optionCButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (has_latex) {
                            optionCWeb.setBackgroundColor(Color.TRANSPARENT);
                            optionCWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionCText.setTextColor(getResources().getColor(R.color.white));
                            optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitle2, true);
                    }
                    break;
                    case "d": {
                        optionDButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if (has_latex) {
                            optionDWeb.setBackgroundColor(Color.TRANSPARENT);
                            optionDWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        } else {
                            optionDText.setTextColor(getResources().getColor(R.color.white));
                            optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitle2, true);
                    }
                    break;
                }
            }

            // Tapping an option selects it and sets the other buttons to the unselected
            // background. Tapping the option that is already selected clears it back to "e". The
            // same logic is repeated for each of the four buttons and in the four WebView touch
            // listeners below, so a change to one must be made in all eight places.
            optionAButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        // The comparison ignores case, so a stored "A" also counts as already
                        // selected and the tap clears it.
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                            optionAButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "a");
                            // For paperType 6 the choice is also mirrored into user_answer, with
                            // "e" written when it is cleared.
                            if (paperType == 6) {
                                question.addProperty("user_answer", "a");
                            }
                            if (has_latex) {
                                optionAWeb.setBackgroundColor(Color.TRANSPARENT);
                                optionAWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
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
                            resetOptionsTitles(optionATitle2, true);
                        } else {
                            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            // Clearing adds unmarked only to the tapped option's div; the other
                            // three divs keep whatever classes they already have.
                            optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle2, false);
                        }
                        // Every tap, whether it selects or clears, resets marklater to "0".
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionBButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                            optionBButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "b");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "b");
                            }
                            if (has_latex) {
                                optionBWeb.setBackgroundColor(Color.TRANSPARENT);
                                optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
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
                            resetOptionsTitles(optionBTitle2, true);
                        } else {
                            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle2, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            optionCButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "c");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "c");
                            }
                            if (has_latex) {
                                optionCWeb.setBackgroundColor(Color.TRANSPARENT);
                                optionCWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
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
                            resetOptionsTitles(optionCTitle2, true);
                        } else {
                            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle2, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            optionDButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            question.addProperty("option_e", "d");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "d");
                            }
                            if (has_latex) {
                                optionDWeb.setBackgroundColor(Color.TRANSPARENT);
                                optionDWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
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
                            resetOptionsTitles(optionDTitle2, true);
                        } else {
                            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionDTitle2, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A WebView consumes its own touches, so tapping the LaTeX view does not fire the
            // option button's click listener. This listener repeats the button logic instead. It
            // acts on ACTION_UP, which also ends a scroll or drag that started over the view. It
            // returns false so the WebView still receives and handles the whole gesture.
            optionAWeb.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Action will take after touch is remove from the screen.
                    try {
                        optionATitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_light);

                        if (!question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                            optionAButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "a");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "a");
                            }
                            if (has_latex) {
                                optionAWeb.setBackgroundColor(Color.TRANSPARENT);
                                optionAWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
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
                            resetOptionsTitles(optionATitle2, true);
                        } else {
                            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle2, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            optionBWeb.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Action will take after touch is remove from the screen.
                    try {
                        optionATitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "b");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "b");
                            }
                            if (has_latex) {
                                optionBWeb.setBackgroundColor(Color.TRANSPARENT);
                                optionBWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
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
                            resetOptionsTitles(optionBTitle2, true);
                        } else {
                            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                optionBText.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle2, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            optionCWeb.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Action will take after touch is remove from the screen.
                    try {
                        optionATitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "c");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "c");
                            }
                            if (has_latex) {
                                optionCWeb.setBackgroundColor(Color.TRANSPARENT);
                                optionCWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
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
                            resetOptionsTitles(optionCTitle2, true);
                        } else {
                            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle2, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            optionDWeb.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Action will take after touch is remove from the screen.
                    try {
                        optionATitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle2.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle2.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                            optionAButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDButton.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            question.addProperty("option_e", "d");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "d");
                            }
                            if (has_latex) {
                                optionDWeb.setBackgroundColor(Color.TRANSPARENT);
                                optionDWeb.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWeb.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWeb.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWeb.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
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
                            resetOptionsTitles(optionDTitle2, true);
                        } else {
                            optionDButton.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDWeb.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6) {
                                question.addProperty("user_answer", "e");
                            }
                            if (!has_latex) {
                                optionDText.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionDTitle2, false);
                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            // Answer_layout
            answerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a newly received test. It saves the test to prefs and the database, reschedules the
     * alarm, starts the countdown and renders the first three questions. Any failure is printed
     * and skips every step after it.
     */
    private void setTestPage(JsonObject test) {
        try {

            // Save test data to database
            prefs.setPrefsTestData(test.toString());
            // paperType 4 keys the running test by ondemand_test_id and stores type 4. Every other
            // type uses student_test_id and stores type 1. Either key must be present, or the call
            // throws before anything else is saved.
            if (paperType == 4) {
                prefs.setPrefsTestOn(test.get("ondemand_test_id").getAsString());
                prefs.setPrefsTestType(4);
            } else {
                prefs.setPrefsTestOn(test.get("student_test_id").getAsString());
                prefs.setPrefsTestType(1);
            }
            // Login and submit times both start equal to the same current time.
            prefs.setPrefsTestLogin(System.currentTimeMillis());
            prefs.setPrefsTestSubmit(System.currentTimeMillis());

            testData = test;
            // Each single quote is doubled, so "it's" becomes "it''s", the form a quoted SQL
            // string literal needs. The returned row id is stored as the current test paper.
            long test_id = db.saveTestData(test.toString().replaceAll("'", "''"));
            prefs.setPrefsTestPaper(test_id);
            prefs.setPrefsTestData(test.toString());
            prefs.setPrefsLastQuestion(0);
            Intent intent = new Intent(TestActivity.this, AlarmReceiver.class);
            // FLAG_NO_CREATE returns an existing matching PendingIntent, or null, and never
            // creates a new one. Matching uses the request code together with the intent's target.
            // So only a broadcast set up with 5505 and AlarmReceiver is found here.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(TestActivity.this, 5505, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                // An earlier alarm that is still pending is closed before triggerAlarmManager
                // schedules a new one.
                TestActivity.closeService(TestActivity.this);
            }
            triggerAlarmManager();
            // test_length is a whole number of minutes held as a string. For example, "180" gives
            // 180 × 60,000 = 10,800,000 ms, with a tick every 1,000 ms. A non-numeric value throws
            // NumberFormatException before questions is assigned, so nothing is rendered.
            countDown = new CountDown(TimeUnit.MINUTES.toMillis(Long.parseLong(test.get("test").getAsJsonObject().get("test_length").getAsString())), TimeUnit.SECONDS.toMillis(1));

            countDown.start();

            // questions must be assigned before the render calls, because they read it.
            questions = test.get("questions").getAsJsonArray();
            // Indexes 0, 1 and 2 go to three separate renderers. With fewer than three questions,
            // setQuestionPaper3 catches the out-of-range index itself. The two earlier calls have
            // already run by then.
            setQuestionPaper(0);
            setQuestionPaper2(1);
            setQuestionPaper3(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
