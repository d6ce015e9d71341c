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
 * Screen that shows one question of a paper at a time, with four options A to D that are selected
 * by tapping.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    TextView test_submit;
    TextView optionATitle;
    TextView optionBTitle;
    TextView optionCTitle;
    TextView optionDTitle;
    LinearLayout optionALayout;
    LinearLayout optionBLayout;
    LinearLayout optionCLayout;
    LinearLayout optionDLayout;
    LinearLayout explanationLayout2;
    WebView optionAWebView;
    WebView optionBWebView;
    WebView optionCWebView;
    WebView optionDWebView;
    WebView explanationWebView;
    TextView optionATextView;
    TextView optionBTextView;
    TextView optionCTextView;
    TextView optionDTextView;
    TextView explanationText;
    NestedScrollView scrollView;
    BMPrefs prefs;
    TextView headerTextView;
    RelativeLayout englishLayout;
    TextView bookmarkLabel;
    RelativeLayout hindiLayout;
    TextView bookmarkButton;
    RelativeLayout bottomActionLayout;
    RelativeLayout latexContainerD;
    RelativeLayout latexContainerE;
    RelativeLayout explanationMediaContainer;
    JsonArray questions;
    RelativeLayout explanationLatexLayout;
    ProgressBar questionEnglishProgress2;
    ProgressBar questionHindiProgress2;
    ProgressBar optionAProgress3;
    ProgressBar optionBProgress3;
    ProgressBar optionCProgress3;
    ProgressBar optionDProgress3;
    ProgressBar explanationProgress3;
    TextView questionNumberText2;
    WebView questionEnglishWebView;
    WebView questionHindiWebView;
    TextView questionEnglishText;
    TextView questionHindiText;
    ImageView headerImage;
    /**
     * This Handler is bound to the looper of the thread that constructs the activity, which is the
     * main thread.
     */
    Handler handler = new Handler();
    /**
     * Paper type 6 shows the bookmark button and records answers in "user_answer" as well as
     * "option_e".
     */
    int paperType = 0;
    /**
     * setQuestionPaper reads the bookmark flag from the question at this position.
     */
    private int current_page = 0;
    boolean loaded = false;

    /**
     * Shows the question at index in the shared views. Text goes either into MathJax pages in
     * WebViews, when "has_latex" is true, or into TextViews through Html.fromHtml. The method then
     * restores any saved choice from "option_e" and rebinds the tap handlers for options A to D.
     * Choices are written back into the JsonObject held by questions.
     */
    private void setQuestionPaper(final int index) {
        try {
            boolean hasLatex = false;
            // The views are reused across questions, so each new question starts scrolled to the
            // top.
            scrollView.scrollTo(0, 0);
            // questions must already be loaded. An out-of-range index throws here, and the outer
            // catch leaves the previous question's content on screen.
            final JsonObject question = questions.get(index).getAsJsonObject();
            // A missing or false "has_latex" selects the plain TextView path.
            if (question.has("has_latex") && question.get("has_latex").getAsBoolean())
                hasLatex = true;
            test_submit.setVisibility(View.GONE);
            // Paper type 6 shows the bookmark button. The label is made INVISIBLE rather than
            // GONE, so it keeps its space in the layout.
            if(paperType == 6){
                bookmarkButton.setVisibility(View.VISIBLE);
                bookmarkLabel.setVisibility(View.INVISIBLE);
                // The bookmark flag is read from questions[current_page], not from
                // questions[index], so the button matches the shown question only when the two are
                // equal. If the "bookmarked" key is absent, get returns null and this line throws.
                // The outer catch then skips everything below.
                if(questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")){
                    bookmarkButton.setText("Question Bookmarked");
                    // The drawable goes on the left; the zeros mean no drawable on the other three
                    // sides.
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                }
                else{
                    bookmarkButton.setText("Bookmark Question");
                    bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);

                }
                // This padding is in pixels, not dp.
                bookmarkButton.setCompoundDrawablePadding(5);
            }
            // Gson's get returns null for an absent key, so "question_english" must be present,
            // though it may be JSON null. An absent key throws here, and the outer catch stops the
            // rest of the setup.
            if (question.get("question_english").isJsonNull()) {
                questionEnglishWebView.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.GONE);
            } else {
                questionEnglishWebView.setVisibility(View.VISIBLE);
                questionEnglishText.setVisibility(View.VISIBLE);
                // The number is 1-based: index 0 shows "Q 1. ". It is only updated when English
                // text exists, so a question without English keeps the number shown before.
                questionNumberText2.setText("Q " + (index+1) + ". ");
            }
            if (question.get("question_hindi").isJsonNull()) {
                questionHindiWebView.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
            } else {
                questionHindiWebView.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
            }
            if (question.get("question_media").isJsonNull()) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
                // The media value is appended as-is to the storage base. Picasso loads it
                // asynchronously, so the image can appear after the text.
                Picasso.with(this).load("https://storage.example/questions/" + question.get("question_media").getAsString()).into(headerImage);
            }
            // LaTeX path: the question and options are rendered as MathJax pages in WebViews, and
            // the matching TextViews are hidden.
            if (hasLatex) {
                englishLayout.setVisibility(View.VISIBLE);
                hindiLayout.setVisibility(View.VISIBLE);

                bottomActionLayout.setVisibility(View.VISIBLE);
                latexContainerD.setVisibility(View.VISIBLE);
                latexContainerE.setVisibility(View.VISIBLE);
                explanationMediaContainer.setVisibility(View.VISIBLE);
                explanationLatexLayout.setVisibility(View.VISIBLE);
                // This overrides the VISIBLE set by the null checks above, since on this path the
                // WebViews carry the text.
                questionEnglishText.setVisibility(View.GONE);
                questionHindiText.setVisibility(View.GONE);
                optionATextView.setVisibility(View.GONE);
                optionBTextView.setVisibility(View.GONE);
                optionCTextView.setVisibility(View.GONE);
                optionDTextView.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);
                // Each page wraps its content in a div with a fixed id (question_english, option_a
                // to option_d). The JavaScript below finds that div with getElementById, so
                // renaming an id stops selection marking for that option. MathJax.js is a relative
                // src, resolved against the base URL passed when loading, so it must be bundled in
                // the app's assets.
                String htmlEnglish, htmlHindi, htmloptiona, htmloptionb, htmloptionc, htmloptiond;
                // In night mode unselected (.unmarked) option text is white; in day mode it is
                // black. Selected-state classes use white text in both modes, matching the white
                // text the plain path puts on the selected option's gradient.
                if (prefs.getNightMode()) {
                    // All six fields are read with getAsString, so none of them may be JSON null
                    // on the LaTeX path either.
                    htmlEnglish = "<style>div{font-size:14px}.correct{font-weight:normal}{color:white}</style><div id='question_english'>" + question.get("question_english").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlHindi = "<style>div{font-size:14px}.correct{font-weight:bold}{color:white}</style><div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    // Each option stylesheet declares the .unmarked rules after the .correct rules
                    // with equal specificity. A div that carries both classes therefore takes the
                    // .unmarked weight and colour.
                    htmloptiona = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptionb = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptionc = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptiond = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:white}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                } else {
                    htmlEnglish = "<style>div{font-size:14px}</style><div id='question_english'>" + question.get("question_english").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmlHindi = "<style>div{font-size:14px}</style><div id='question_hindi'>" + question.get("question_hindi").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptiona = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_a'>" + question.get("option_a").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptionb = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_b'>" + question.get("option_b").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptionc = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_c'>" + question.get("option_c").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";
                    htmloptiond = "<style>div{font-size:14px}.correct,.incorrect,.answered{font-weight:bold}.correct,.incorrect,.answered{color:white}.unmarked{font-weight:normal}.unmarked{color:black}</style><div id='option_d'>" + question.get("option_d").getAsString() + "</div><script type='text/javascript' async src='MathJax.js?config=default'></script>";

                }
                questionEnglishWebView.loadDataWithBaseURL("file:///android_asset/", htmlEnglish, "text/html", "UTF-8", "");
                questionHindiWebView.loadDataWithBaseURL("file:///android_asset/", htmlHindi, "text/html", "UTF-8", "");
                optionAWebView.loadDataWithBaseURL("file:///android_asset/", htmloptiona, "text/html", "UTF-8", "");
                optionBWebView.loadDataWithBaseURL("file:///android_asset/", htmloptionb, "text/html", "UTF-8", "");
                optionCWebView.loadDataWithBaseURL("file:///android_asset/", htmloptionc, "text/html", "UTF-8", "");
                optionDWebView.loadDataWithBaseURL("file:///android_asset/", htmloptiond, "text/html", "UTF-8", "");
                // The explanation WebView gets no content in this method and stays hidden.
                explanationWebView.setVisibility(View.GONE);

                // The client is attached after the load call. This load's callbacks arrive later
                // on the main thread, so this client still receives them. Each client only toggles
                // its own progress bar: shown on start, hidden on finish or error.
                questionEnglishWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // A failure while changing the bar's visibility is only printed and goes
                        // no further.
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

                    // This overload is also called for failed subresources, not only the main
                    // page. The bar can therefore hide while the page itself is still loading.
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        try {
                            questionEnglishProgress2.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Returning false keeps any navigation inside this WebView instead of handing
                    // it to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            optionDProgress3.setVisibility(View.GONE);
                            // Last option page loaded: apply the theme's text colour to all pages
                            if (prefs.getNightMode()) {
                                // Only option D's onPageFinished runs this recolouring. A page
                                // that finishes after D keeps the text colour from its own
                                // stylesheet.
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            } else {
                                questionEnglishWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                questionHindiWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"black\";", null);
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

                // A client is attached here even though nothing is loaded into the explanation
                // WebView in this method.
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
                // Plain path: the WebView containers are hidden, and Html.fromHtml renders each
                // field's markup into its TextView.
                englishLayout.setVisibility(View.GONE);
                hindiLayout.setVisibility(View.GONE);

                bottomActionLayout.setVisibility(View.GONE);
                latexContainerD.setVisibility(View.GONE);
                latexContainerE.setVisibility(View.GONE);
                explanationMediaContainer.setVisibility(View.GONE);
                explanationLatexLayout.setVisibility(View.GONE);
                questionEnglishText.setVisibility(View.VISIBLE);
                questionHindiText.setVisibility(View.VISIBLE);
                optionATextView.setVisibility(View.VISIBLE);
                optionBTextView.setVisibility(View.VISIBLE);
                optionCTextView.setVisibility(View.VISIBLE);
                optionDTextView.setVisibility(View.VISIBLE);
                explanationText.setVisibility(View.VISIBLE);

                // On this path every text field must hold a string, because getAsString throws on
                // a JSON null even though the null checks above only hide views. If it throws, the
                // outer catch skips the rest of the method. The option listeners then stay bound
                // to the previously shown question.
                questionEnglishText.setText(Html.fromHtml(question.get("question_english").getAsString()));
                questionHindiText.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                optionATextView.setText(Html.fromHtml(question.get("option_a").getAsString()));
                optionBTextView.setText(Html.fromHtml(question.get("option_b").getAsString()));
                optionCTextView.setText(Html.fromHtml(question.get("option_c").getAsString()));
                optionDTextView.setText(Html.fromHtml(question.get("option_d").getAsString()));
                // Text colour is reset because a selection on an earlier question may have left
                // one option white.
                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                explanationText.setVisibility(View.GONE);
            }
            // The same views are reused for every question. Titles, fonts and backgrounds are
            // reset to the unselected look before the saved choice is applied again; without this,
            // the previous question's selection would stay highlighted.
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
            // bookmark_text_color is the unselected option background everywhere in this method.
            // The selected option gets button_gradient_blue_test instead.
            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
            // "option_e" holds the selected option; "e" means nothing is selected
            if (!(question.has("option_e"))) {
                // On the first visit this stores "e" in the JsonObject held by questions, so every
                // handler can read option_e without a null check. The choice also survives leaving
                // the question and coming back.
                question.addProperty("option_e", "e");
            } else {
                String selectedOption = question.get("option_e").getAsString();
                // "e" or any other value matches no case and leaves all four options in the
                // unselected state set above.
                switch (selectedOption) {
                    case "a":
                        optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if(hasLatex){
                            // Colour 0 is fully transparent, which lets the layout's gradient show
                            // behind the page.
                            optionAWebView.setBackgroundColor(0);
                            optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            // The option page was passed to loadDataWithBaseURL only moments ago
                            // and has not finished loading. The 200 ms delay gives the option div
                            // time to exist before the class is added. It is a fixed wait and is
                            // not tied to onPageFinished.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs after the delay and marks the saved choice with
                                    // the "correct" class.
                                    optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        }
                        else{
                            // On the plain path the selected option is shown in white bold text on
                            // the gradient.
                            optionATextView.setTextColor(getResources().getColor(R.color.white));
                            optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionATitle, true);
                        break;

                    case "b":
                        optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if(hasLatex){
                            optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            optionBWebView.setBackgroundColor(0);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        }
                        else{
                            optionBTextView.setTextColor(getResources().getColor(R.color.white));
                            optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionBTitle, true);

                        break;
                    case "c":
                        optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if(hasLatex){
                            optionCWebView.setBackgroundColor(0);
                            optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        }
                        else{
                            optionCTextView.setTextColor(getResources().getColor(R.color.white));
                            optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionCTitle, true);

                        break;
                    case "d":
                        optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                        if(hasLatex){
                            optionDWebView.setBackgroundColor(0);
                            optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                                }
                            }, 200);
                        }
                        else{
                            optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        resetOptionsTitles(optionDTitle, true);
                        break;
                }
            }
            // hasLatex is reassigned above, so it is not effectively final and the anonymous
            // listeners below cannot capture it. This final copy fixes the value for the question
            // being shown.
            final boolean showLatex = hasLatex;
            // The listeners are replaced on every call and hold this question's JsonObject, so a
            // tap always edits the question currently shown. Tapping the option that is already
            // selected clears it back to "e". Tapping any other option selects it and returns the
            // other three to the unselected look.
            optionALayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        // The comparison ignores case, so a stored "A" also counts as option A
                        // being selected.
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                            optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            // addProperty replaces the previous option_e value. The JsonObject
                            // lives inside questions, so the choice stays in memory with the rest
                            // of the paper.
                            question.addProperty("option_e", "a");
                            // Only paper type 6 mirrors the choice into "user_answer"; other types
                            // record it in option_e alone.
                            if (paperType == 6)
                                question.addProperty("user_answer", "a");
                            // On the WebView path the chosen option's div gets the "correct" class
                            // and the others get "unmarked". Classes are only added by these
                            // calls, never removed.
                            if(showLatex){
                                optionAWebView.setBackgroundColor(0);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            }
                            else{
                                optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.white));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle, true);

                        } else {


                            // Clearing sets option_e back to "e". On the WebView path the div gets
                            // "unmarked"; on the plain path the text returns to the light font and
                            // default colour.
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle, false);

                        }
                        // Every tap on an option sets "marklater" to "0", whether the tap selects
                        // or clears.
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            optionBLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "b");
                            if (paperType == 6)
                                question.addProperty("user_answer", "b");
                            if(showLatex){
                                optionBWebView.setBackgroundColor(0);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            }
                            else{
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle, true);

                        } else {
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            optionCLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "c");
                            if (paperType == 6)
                                question.addProperty("user_answer", "c");
                            if(showLatex){
                                optionCWebView.setBackgroundColor(0);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            }
                            else{
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle, true);

                        } else {
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            optionDLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            question.addProperty("option_e", "d");
                            if (paperType == 6)
                                question.addProperty("user_answer", "d");
                            if(showLatex){
                                optionDWebView.setBackgroundColor(0);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                            }
                            else{
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            }
                            resetOptionsTitles(optionDTitle, true);

                        } else {
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionDTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A WebView takes the touches over its own area, so tapping the rendered option text
            // does not reach the click listener on optionALayout. This listener repeats that click
            // handling for the WebView. It returns false so the WebView still receives the event
            // and can scroll as usual.
            optionAWebView.setOnTouchListener((v, event) -> {
                // Any gesture that ends in ACTION_UP counts as a tap, including one that started
                // as a scroll. Lifting a finger after dragging across option A therefore selects
                // or clears it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("a")) {
                            optionALayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "a");
                            if (paperType == 6)
                                question.addProperty("user_answer", "a");
                            if (showLatex) {
                                optionAWebView.setBackgroundColor(0);
                                optionAWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.white));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }

                            resetOptionsTitles(optionATitle, true);

                        } else {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionATitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            });
            optionBWebView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("b")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "b");
                            if (paperType == 6)
                                question.addProperty("user_answer", "b");
                            if (showLatex) {
                                optionBWebView.setBackgroundColor(0);
                                optionBWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.white));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }

                            resetOptionsTitles(optionBTitle, true);

                        } else {
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionBTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            });
            optionCWebView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("c")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            question.addProperty("option_e", "c");
                            if (paperType == 6)
                                question.addProperty("user_answer", "c");
                            if (showLatex) {
                                optionCWebView.setBackgroundColor(0);
                                optionCWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            } else {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.white));
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }

                            resetOptionsTitles(optionCTitle, true);

                        } else {
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionCTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });
            optionDWebView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        optionATitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionBTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionCTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionDTitle.setTextColor(getResources().getColor(R.color.textColor));
                        optionATitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionBTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionCTitle.setTypeface(SplashActivity.tf_openSans_light);
                        optionDTitle.setTypeface(SplashActivity.tf_openSans_light);
                        if (!question.get("option_e").getAsString().equalsIgnoreCase("d")) {
                            optionALayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionBLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionCLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue_test));
                            question.addProperty("option_e", "d");
                            if (paperType == 6)
                                question.addProperty("user_answer", "d");
                            if (showLatex) {
                                optionDWebView.setBackgroundColor(0);
                                optionDWebView.evaluateJavascript("document.body.style.color=\"white\";", null);
                                optionAWebView.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"unmarked\");", null);
                                optionBWebView.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"unmarked\");", null);
                                optionCWebView.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"unmarked\");", null);
                                optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                            } else {
                                optionATextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionBTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionCTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_bold);
                                optionATextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionBTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionCTextView.setTextColor(getResources().getColor(R.color.textColor));
                                optionDTextView.setTextColor(getResources().getColor(R.color.white));
                            }

                            resetOptionsTitles(optionDTitle, true);

                        } else {
                            optionDLayout.setBackgroundColor(getResources().getColor(R.color.bookmark_text_color));
                            optionDWebView.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"unmarked\");", null);
                            question.addProperty("option_e", "e");
                            if (paperType == 6)
                                question.addProperty("user_answer", "e");
                            if(!showLatex) {
                                optionDTextView.setTypeface(SplashActivity.tf_openSans_light);
                                optionDTextView.setTextColor(getResources().getColor(R.color.textColor));
                            }
                            resetOptionsTitles(optionDTitle, false);

                        }
                        question.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });

            // The explanation section is hidden for every question shown by this method.
            explanationLayout2.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
