/*
 * Pages through a list of multiple-choice questions held in a Gson JsonArray, building one page
 * per question. Each page shows the question either in MathJax-rendered MathView widgets or in
 * Html-parsed TextViews, chosen by the question's has_latex flag. instantiateItem inflates the
 * page and fills the question text, media and the four options; if the question object already has
 * user_answer, the page opens in review state. Tapping an option writes the choice into that same
 * JsonObject inside the shared array, then calls showMathAnswer or showHtmlAnswer to colour the
 * correct option green, colour a wrong pick orange and reveal the explanation. The answer is kept
 * in the array rather than in the view, so a page the pager rebuilds later comes back already
 * locked in review mode.
 */
package com.sytevik.iitprep.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

/**
 * Pages are plain Views. instantiateItem returns the inflated view itself as the page key,
 * isViewFromObject compares that key by identity, and destroyItem removes it from the container,
 * so the pager never holds any other object per page.
 */
@SuppressWarnings("ALL")
public class DPSTestPaperAdapter extends PagerAdapter {

    /**
     * Used for inflating pages, resolving colours and drawables, Picasso image loads and the
     * coming-soon dialog shown from the ask-doubt link.
     */
    private Context context;
    /**
     * Obtained once in the constructor and reused for every page this adapter builds.
     */
    private LayoutInflater layoutInflater;
    /**
     * Shared question list, held by reference. Each element must be a JsonObject that has the keys
     * question_english, question_hindi, question_media, answer, explanation, explanation_media and
     * id, with JSON null allowed only where the code checks isJsonNull. A missing key makes Gson's
     * get return null, and the next call on it throws. Click handlers write new properties into
     * these same objects.
     */
    private JsonArray paperObj;
    private boolean isTest;
    /**
     * Host callback for the ask-doubt link; called only when the preference reports doubts as
     * open.
     */
    DPSTestListener askDoubtListener;
    /**
     * Preference wrapper read on each ask-doubt tap through getIsDoubtsOpen.
     */
    BMPrefs prefs;
    /**
     * MathJax hub configuration handed to each MathView through config(...) before its text is
     * set. It scales the rendered output to 80 and turns on automatic line breaking so long
     * formulas wrap inside the narrow option rows.
     */
    public String config = "MathJax.Hub.Config({ \"HTML-CSS\": {scale:80,linebreaks: {automatic: true}} });";
    /**
     * Implemented by the host screen; the argument is the question's "id" field read with
     * getAsString.
     */
    public interface DPSTestListener{
        public void onAskDoubtClicked(String id);
    }
    /**
     * Wraps text in a minimal HTML page whose head loads MathJax from the app's bundled assets
     * with its default configuration. The text is inserted as it stands, with no escaping, so any
     * markup in it becomes part of the page.
     */
    private String getGrayColoredString(String text) {
        return "<html><head>"
                + "<script src=\"file:///android_asset/mathjax/MathJax.js?config=default\" type=\"text/javascript\"></script>"
                + "</head>"
                + "<body>"
                + text
                + "</body></html>";

    }
    /**
     * Rebuilds option HTML so that it renders white on the green or orange answer background. It
     * strips one exact page prefix, a head declaring the same font face with body colour #333,
     * plus the closing body and html tags, then prepends a head whose body colour is #fff. For
     * example "x^2" comes back as the white head followed by "x^2</body></html>". If the prefix
     * differs by even one character it is not stripped, and it ends up nested inside the new body.
     */
    private String getWhiteColoredString(String text) {
        String head="<html><head>"
                +"<style type=\"text/css\">@font-face {\n"
                +"    font-family: MyFont;\n"
                +"    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n"
                +"}"

                +"body{font-family: MyFont; color: #fff;}"
                +"</style></head>"
                +"<body>";
        // Both replace calls match literal text, not a regex, and remove every occurrence they
        // find, not just the first.
        text=text.replace("<html>"
                +"<head>"
                +"<style type=\"text/css\">@font-face {\n"
                +"    font-family: MyFont;\n"
                +"    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n"
                +"}"
                +"body{font-family: MyFont; color: #333;}"
                +"</style></head>"
                +"<body>","").replace("</body></html>","");
        // The closing tags are appended again after the stripped text so the result is one
        // complete page.
        return head+text+"</body></html>";
    }

    /**
     * Stores the caller's array itself, not a copy, so answers recorded by the click handlers are
     * visible to anyone holding the same array. An exception here is only printed, leaving the
     * later fields unset; later calls that use them would then fail.
     */
    public DPSTestPaperAdapter(Context context, JsonArray paperObj, boolean isTest, DPSTestListener askDoubtListener) {
        try {
            this.context = context;
            // getSystemService returns Object, hence the cast to LayoutInflater.
            layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.paperObj = paperObj;
            this.isTest = isTest;
            this.askDoubtListener = askDoubtListener;
            this.prefs=new BMPrefs(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page count equals the number of question objects; a null array throws here.
     */
    @Override
    public int getCount() {
        return paperObj.size();
    }

    /**
     * Matches only the exact View instance that instantiateItem returned for that page.
     */
    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == ((View) o);
    }

    /**
     * Builds the page for position in a fixed order. It binds the views, sets question visibility
     * and media, then picks the LaTeX or plain branch. Next it resets title colours, enables the
     * options and applies the review state when user_answer exists. Finally it attaches the click
     * handlers and adds the view to the container. Everything runs inside one try. The first
     * failure, such as a missing key, skips every later step, including container.addView, yet the
     * view is still returned as the page key.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the pager expects the adapter itself to add the view,
        // which happens as the last step of the try.
        View v = layoutInflater.inflate(R.layout.question_view, container, false);
        try {

            // Gson's JsonArray.get hands back the stored element, so this is the same object the
            // array holds; the click handlers below write the user's choice into it.
            final JsonObject quesObj = paperObj.get(position).getAsJsonObject();
            TextView txtQuestionNo = v.findViewById(R.id.txt_question_no);
            final MathView txtQuestionEnglish = v.findViewById(R.id.txt_question_english);
            final MathView txtQuestionHindi = v.findViewById(R.id.txt_question_hindi);
            final TextView txtQuestionEnglishText = v.findViewById(R.id.txt_question_english_text);
            final TextView txtQuestionHindiText = v.findViewById(R.id.txt_question_hindi_text);
            ImageView imgQuestion = v.findViewById(R.id.img_question);
            TextView txtAskDoubt=v.findViewById(R.id.tv_ask_a_doubt);
            TextView txtOptionATitle = v.findViewById(R.id.tv_option_a_title);
            TextView txtOptionBTitle = v.findViewById(R.id.tv_option_b_title);
            TextView txtOptionCTitle = v.findViewById(R.id.tv_option_c_title);
            TextView txtOptionDTitle = v.findViewById(R.id.tv_option_d_title);

            // The ask-doubt link is shown on every page. Whether a tap opens anything is decided
            // at tap time by the preference.
            txtAskDoubt.setVisibility(View.VISIBLE);
            ImageView imgExplanation = v.findViewById(R.id.img_explanation);

            final LinearLayout lnlA = v.findViewById(R.id.lnl_optiona);
            final LinearLayout lnlB = v.findViewById(R.id.lnl_optionb);
            final LinearLayout lnlC = v.findViewById(R.id.lnl_optionc);
            final LinearLayout lnlD = v.findViewById(R.id.lnl_optiond);
            LinearLayout lnlDisplayAnswer = v.findViewById(R.id.lnl_answer);

            final MathView txtOptionA = v.findViewById(R.id.txt_optiona);
            final MathView txtOptionB = v.findViewById(R.id.txt_optionb);
            final MathView txtOptionC = v.findViewById(R.id.txt_optionc);
            final MathView txtOptionD = v.findViewById(R.id.txt_optiond);
            final TextView txtAnswerVal = v.findViewById(R.id.txt_option_val);
            final MathView txtExplanation = v.findViewById(R.id.txt_explanation);
            final TextView txtOptionAText = v.findViewById(R.id.txt_optiona_text);
            final TextView txtOptionBText = v.findViewById(R.id.txt_optionb_text);
            final TextView txtOptionCText = v.findViewById(R.id.txt_optionc_text);
            final TextView txtOptionDText = v.findViewById(R.id.txt_optiond_text);
            final TextView txtExplanationText = v.findViewById(R.id.txt_explanation_text);



            // Only a non-null English text sets the question label, numbered from 1, so position 0
            // shows "Q 1. ". A question with no English text keeps whatever label the layout
            // inflated.
            if (!quesObj.get("question_english").isJsonNull()) {
                txtQuestionEnglish.setVisibility(View.VISIBLE);
                txtQuestionEnglishText.setVisibility(View.VISIBLE);
                txtQuestionNo.setText("Q " + (position + 1) + ". ");
            } else {
                txtQuestionEnglish.setVisibility(View.GONE);
                txtQuestionEnglishText.setVisibility(View.GONE);
            }

            // The LaTeX and plain branches below set these question visibilities again for their
            // own widget pair, so what finally counts is the branch's choice.
            if (!quesObj.get("question_hindi").isJsonNull()) {
                txtQuestionHindi.setVisibility(View.VISIBLE);
                txtQuestionHindiText.setVisibility(View.VISIBLE);
            } else {
                txtQuestionHindi.setVisibility(View.GONE);
                txtQuestionHindiText.setVisibility(View.GONE);
            }
            // The media value is a relative path appended to a fixed storage base URL. Picasso
            // fetches it in the background and fills the image when it arrives.
            if (!quesObj.get("question_media").isJsonNull()) {
                imgQuestion.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://storage.googleapis.com/example-bucket/" + quesObj.get("question_media").getAsString()).into(imgQuestion);
            } else
                imgQuestion.setVisibility(View.GONE);

            // A missing has_latex key counts as false. A key that is present but JSON null makes
            // getAsBoolean throw, which skips the rest of the page.
            boolean hasLatex = false;
            if (quesObj.has("has_latex")) {
                hasLatex = quesObj.get("has_latex").getAsBoolean();
            }
            // The LaTeX branch shows the English and Hindi MathViews unless that question text is
            // JSON null. getAsString() here requires option_a to option_d to be non-null strings.
            if (hasLatex) {

                // Mirrors the null check above for the MathView pair, since the LaTeX branch owns
                // the MathViews and hides the TextViews.
                txtQuestionEnglish.setVisibility(quesObj.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                txtQuestionHindi.setVisibility(quesObj.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                txtOptionA.setVisibility(View.VISIBLE);
                txtOptionB.setVisibility(View.VISIBLE);
                txtOptionC.setVisibility(View.VISIBLE);
                txtOptionD.setVisibility(View.VISIBLE);
                txtExplanation.setVisibility(View.VISIBLE);

                txtQuestionEnglishText.setVisibility(View.GONE);
                txtQuestionHindiText.setVisibility(View.GONE);
                txtOptionAText.setVisibility(View.GONE);
                txtOptionBText.setVisibility(View.GONE);
                txtOptionCText.setVisibility(View.GONE);
                txtOptionDText.setVisibility(View.GONE);
                txtExplanationText.setVisibility(View.GONE);

                // Each MathView receives the shared config before its text; every option below
                // repeats the same config-then-text pair.
                txtQuestionEnglish.config(config);
                if (!quesObj.get("question_english").isJsonNull())
                    txtQuestionEnglish.setText(quesObj.get("question_english").getAsString());

                txtQuestionHindi.config(config);
                if (!quesObj.get("question_hindi").isJsonNull())
                    txtQuestionHindi.setText(quesObj.get("question_hindi").getAsString());

                txtOptionA.config(config);
                txtOptionA.setText(quesObj.get("option_a").getAsString());

                txtOptionB.config(config);
                txtOptionB.setText(quesObj.get("option_b").getAsString());

                txtOptionC.config(config);
                txtOptionC.setText(quesObj.get("option_c").getAsString());

                txtOptionD.config(config);
                txtOptionD.setText(quesObj.get("option_d").getAsString());

            } else {
                // Plain branch: the same fields go through Html.fromHtml into the TextViews, which
                // also requires non-null option strings; a null question text is hidden. Option
                // text starts in textColor.
                txtQuestionEnglish.setVisibility(View.GONE);
                // Hides every MathView so only the TextViews, made visible next, take space in the
                // layout.
                txtQuestionHindi.setVisibility(View.GONE);
                txtOptionA.setVisibility(View.GONE);
                txtOptionB.setVisibility(View.GONE);
                txtOptionC.setVisibility(View.GONE);
                txtOptionD.setVisibility(View.GONE);
                txtExplanation.setVisibility(View.GONE);

                txtQuestionEnglishText.setVisibility(quesObj.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                txtQuestionHindiText.setVisibility(quesObj.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                txtOptionAText.setVisibility(View.VISIBLE);
                txtOptionBText.setVisibility(View.VISIBLE);
                txtOptionCText.setVisibility(View.VISIBLE);
                txtOptionDText.setVisibility(View.VISIBLE);
                txtExplanationText.setVisibility(View.VISIBLE);


                // Html.fromHtml turns basic tags in the stored text into styled spans for the
                // TextView.
                if (!quesObj.get("question_english").isJsonNull())
                    txtQuestionEnglishText.setText(Html.fromHtml(quesObj.get("question_english").getAsString()));

                if (!quesObj.get("question_hindi").isJsonNull())
                    txtQuestionHindiText.setText(Html.fromHtml(quesObj.get("question_hindi").getAsString()));

                txtOptionAText.setText(Html.fromHtml(quesObj.get("option_a").getAsString()));
                txtOptionBText.setText(Html.fromHtml(quesObj.get("option_b").getAsString()));
                txtOptionCText.setText(Html.fromHtml(quesObj.get("option_c").getAsString()));
                txtOptionDText.setText(Html.fromHtml(quesObj.get("option_d").getAsString()));

                // Option colours start at textColor here; the review section below turns the
                // correct and wrongly picked options white.
                txtOptionAText.setTextColor(context.getResources().getColor(R.color.textColor));
                txtOptionBText.setTextColor(context.getResources().getColor(R.color.textColor));
                txtOptionCText.setTextColor(context.getResources().getColor(R.color.textColor));
                txtOptionDText.setTextColor(context.getResources().getColor(R.color.textColor));

            }
            //-------------------------------Reset Colors-----------------------------------

            txtOptionATitle.setTextColor(context.getResources().getColor(R.color.textColor));
            // Titles are reset in both branches because the review code below and the show methods
            // recolour them white and bold.
            txtOptionBTitle.setTextColor(context.getResources().getColor(R.color.textColor));
            txtOptionCTitle.setTextColor(context.getResources().getColor(R.color.textColor));
            txtOptionDTitle.setTextColor(context.getResources().getColor(R.color.textColor));




            // Options start enabled. They are disabled again at once if an answer is already
            // recorded, so each question takes a single tap.
            lnlA.setEnabled(true);
            lnlB.setEnabled(true);
            lnlC.setEnabled(true);
            lnlD.setEnabled(true);

            // Whether user_answer is present, not its value, decides review mode. An answered
            // question, including one whose page the pager destroyed and rebuilt, opens with the
            // options locked and the answer panel filled. An unanswered question keeps the panel
            // hidden.
            if (!quesObj.has("user_answer"))
                lnlDisplayAnswer.setVisibility(View.GONE);
            else {
                lnlA.setEnabled(false);
                lnlB.setEnabled(false);
                lnlC.setEnabled(false);
                lnlD.setEnabled(false);

                // The switch matches only lowercase "a" to "d". Any other answer value highlights
                // no option, while the verdict below compares the letters ignoring case.
                switch (quesObj.get("answer").getAsString()) {
                    case "a": {
                        // Green marks the correct option whatever the user picked. A wrong pick is
                        // coloured orange further down, so at most two options are highlighted.
                        lnlA.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                        if(hasLatex){
                            // On LaTeX pages the colour comes from the option's HTML page, not a
                            // TextView colour, so the current MathView text is read back and
                            // rewrapped with a white body.
                            txtOptionA.setText(getWhiteColoredString(txtOptionA.getText().toString()));
                        }else{
                            // The text is set again from JSON and then turned white and bold using
                            // the splash screen's shared bold typeface.
                            txtOptionAText.setText(Html.fromHtml(quesObj.get("option_a").getAsString()));
                            txtOptionAText.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        txtOptionATitle.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionATitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                    case "b": {
                        lnlB.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                        if(hasLatex){
                            txtOptionB.setText(getWhiteColoredString(txtOptionB.getText().toString()));
                        }else{
                            txtOptionBText.setText(Html.fromHtml(quesObj.get("option_b").getAsString()));
                            txtOptionBText.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionBText.setTypeface(SplashActivity.tf_openSans_bold);
                        }

                        txtOptionBTitle.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionBTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                    case "c": {
                        lnlC.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                        if(hasLatex){
                            txtOptionC.setText(getWhiteColoredString(txtOptionC.getText().toString()));
                        }else{
                            txtOptionCText.setText(Html.fromHtml(quesObj.get("option_c").getAsString()));
                            txtOptionCText.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionCText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        txtOptionCTitle.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionCTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                    case "d": {
                        lnlD.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                        if(hasLatex){
                            txtOptionD.setText(getWhiteColoredString(txtOptionD.getText().toString()));
                        }else{
                            txtOptionDText.setText(Html.fromHtml(quesObj.get("option_d").getAsString()));
                            txtOptionDText.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionDText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        txtOptionDTitle.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionDTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                }
                // The verdict checks are ordered. With answer "b" and user_answer "B" the first
                // check gives CORRECT. A user_answer of "e" in any case gives UNMARKED and colours
                // nothing orange. With answer "b" and user_answer "c" the text reads "INCORRECT.
                // The correct answer is b", and option C turns orange while B stays green.
                if (quesObj.get("answer").getAsString().equalsIgnoreCase(quesObj.get("user_answer").getAsString())) {
                    txtAnswerVal.setText("CORRECT");
                } else if (quesObj.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    txtAnswerVal.setText("UNMARKED");
                } else {
                    txtAnswerVal.setText("INCORRECT. The correct answer is " + quesObj.get("answer").getAsString());
                    // This switch is case-sensitive like the one above, so an uppercase wrong pick
                    // gets the INCORRECT text but no orange option.
                    switch (quesObj.get("user_answer").getAsString()) {
                        case "a": {
                            lnlA.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(hasLatex){
                                txtOptionA.setText(getWhiteColoredString(txtOptionA.getText().toString()));
                            }else{
                                txtOptionAText.setText(Html.fromHtml(quesObj.get("option_a").getAsString()));
                                txtOptionAText.setTextColor(context.getResources().getColor(R.color.white));
                                txtOptionAText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            txtOptionATitle.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionATitle.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        }
                        case "b": {
                            lnlB.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(hasLatex){
                                txtOptionB.setText(getWhiteColoredString(txtOptionB.getText().toString()));
                            }else{
                                txtOptionBText.setText(Html.fromHtml(quesObj.get("option_b").getAsString()));
                                txtOptionBText.setTextColor(context.getResources().getColor(R.color.white));
                                txtOptionBText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            txtOptionBTitle.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionBTitle.setTypeface(SplashActivity.tf_openSans_bold);

                            break;
                        }
                        case "c": {
                            lnlC.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(hasLatex){
                                txtOptionC.setText(getWhiteColoredString(txtOptionC.getText().toString()));
                            }else{
                                txtOptionCText.setText(Html.fromHtml(quesObj.get("option_c").getAsString()));
                                txtOptionCText.setTextColor(context.getResources().getColor(R.color.white));
                                txtOptionCText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            txtOptionCTitle.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionCTitle.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        }
                        case "d": {
                            lnlD.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                            if(hasLatex){
                                txtOptionD.setText(getWhiteColoredString(txtOptionD.getText().toString()));
                            }else{
                                txtOptionDText.setText(Html.fromHtml(quesObj.get("option_d").getAsString()));
                                txtOptionDText.setTextColor(context.getResources().getColor(R.color.white));
                                txtOptionDText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            txtOptionDTitle.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionDTitle.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        }
                    }


                }

                // The explanation image is only ever made visible here. When the media is null,
                // its visibility stays as the layout inflated it.
                if (!quesObj.get("explanation_media").isJsonNull()) {
                    imgExplanation.setVisibility(View.VISIBLE);
                    Picasso.with(context).load("https://storage.googleapis.com/example-bucket/" + quesObj.get("explanation_media").getAsString()).into(imgExplanation);
                }

                // The explanation goes into whichever widget the branch above made visible. A null
                // explanation hides both widgets.
                if (!quesObj.get("explanation").isJsonNull()) {
                    if(hasLatex){
                        txtExplanation.config(config);
                        txtExplanation.setText(quesObj.get("explanation").getAsString());
                    }else{
                        txtExplanationText.setText(Html.fromHtml(quesObj.get("explanation").getAsString()));
                    }

                } else {
                    txtExplanation.setVisibility(View.GONE);
                    txtExplanationText.setVisibility(View.GONE);
                }
                // The panel is revealed only after the verdict and explanation are filled.
                lnlDisplayAnswer.setVisibility(View.VISIBLE);
            }




            // Final copies let the anonymous listeners capture these locals. The option title
            // views are captured directly because they are never reassigned.
            final boolean finalHasLatex = hasLatex;
            final LinearLayout finalLnlA1 = lnlA;
            final LinearLayout finalLnlB1 = lnlB;
            final LinearLayout finalLnlC1 = lnlC;
            final LinearLayout finalLnlD1 = lnlD;
            final MathView finalTxtOptionA1 = txtOptionA;
            final MathView finalTxtOptionB1 = txtOptionB;
            final MathView finalTxtOptionC1 = txtOptionC;
            final MathView finalTxtOptionD1 = txtOptionD;
            final TextView finalTxtOptionAText = txtOptionAText;
            final TextView finalTxtOptionBText = txtOptionBText;
            final TextView finalTxtOptionCText = txtOptionCText;
            final TextView finalTxtOptionDText = txtOptionDText;
            final LinearLayout finalLnlDisplayAnswer = lnlDisplayAnswer;
            final TextView finalTxtAnswerVal = txtAnswerVal;
            final MathView finalTxtExplanation = txtExplanation;
            final TextView finalTxtExplanationText = txtExplanationText;
            final ImageView finalImgExplanation = imgExplanation;
            final JsonObject finalQuesObj = quesObj;
            // Option handler. The B, C and D handlers below repeat it with their own letter. All
            // four options are disabled first, so a second tap cannot record another choice. The
            // handler then writes the choice, renders the review, sets marklater to "0" and stores
            // the object back at position. Because finalQuesObj already is the array element, the
            // set call stores the same instance again.
            lnlA.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    try {
                        finalLnlA1.setEnabled(false);
                        finalLnlB1.setEnabled(false);
                        finalLnlC1.setEnabled(false);
                        finalLnlD1.setEnabled(false);
                        // option_e and user_answer both receive the chosen letter. Both show
                        // methods decide on user_answer.
                        finalQuesObj.addProperty("option_e", "a");
                        finalQuesObj.addProperty("user_answer", "a");
                        // finalHasLatex selects the renderer that matches the widgets this page
                        // made visible: MathViews for LaTeX, TextViews otherwise.
                        if (finalHasLatex)
                            showMathAnswer(finalQuesObj, finalLnlDisplayAnswer, finalImgExplanation, finalLnlA1, finalLnlB1, finalLnlC1, finalLnlD1, finalTxtAnswerVal, finalTxtExplanation,
                                    finalTxtOptionA1,txtOptionATitle,
                                    finalTxtOptionB1,txtOptionBTitle,
                                    finalTxtOptionC1,txtOptionCTitle,
                                    finalTxtOptionD1,txtOptionDTitle);
                        else
                            showHtmlAnswer(finalQuesObj, finalLnlDisplayAnswer, finalImgExplanation, finalLnlA1, finalLnlB1, finalLnlC1, finalLnlD1, finalTxtAnswerVal, finalTxtExplanationText,
                                    finalTxtOptionAText,txtOptionATitle,
                                    finalTxtOptionBText,txtOptionBTitle,
                                    finalTxtOptionCText,txtOptionCTitle,
                                    finalTxtOptionDText,txtOptionDTitle);
                        // marklater is overwritten with "0" on every answer, after the review is
                        // rendered.
                        finalQuesObj.addProperty("marklater", "0");
                        paperObj.set(position, finalQuesObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same flow as option A, recording "b".
            lnlB.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    try {
                        finalLnlA1.setEnabled(false);
                        finalLnlB1.setEnabled(false);
                        finalLnlC1.setEnabled(false);
                        finalLnlD1.setEnabled(false);
                        finalQuesObj.addProperty("option_e", "b");
                        finalQuesObj.addProperty("user_answer", "b");
                        if (finalHasLatex)
                            showMathAnswer(finalQuesObj, finalLnlDisplayAnswer, finalImgExplanation, finalLnlA1, finalLnlB1, finalLnlC1, finalLnlD1, finalTxtAnswerVal, finalTxtExplanation,
                                    finalTxtOptionA1,txtOptionATitle,
                                    finalTxtOptionB1,txtOptionBTitle,
                                    finalTxtOptionC1,txtOptionCTitle,
                                    finalTxtOptionD1,txtOptionDTitle);
                        else
                            showHtmlAnswer(finalQuesObj, finalLnlDisplayAnswer, finalImgExplanation, finalLnlA1, finalLnlB1, finalLnlC1, finalLnlD1, finalTxtAnswerVal, finalTxtExplanationText,
                                    finalTxtOptionAText,txtOptionATitle,
                                    finalTxtOptionBText,txtOptionBTitle,
                                    finalTxtOptionCText,txtOptionCTitle,
                                    finalTxtOptionDText,txtOptionDTitle);
                        finalQuesObj.addProperty("marklater", "0");
                        paperObj.set(position, finalQuesObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same flow as option A, recording "c".
            lnlC.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    try {
                        finalLnlA1.setEnabled(false);
                        finalLnlB1.setEnabled(false);
                        finalLnlC1.setEnabled(false);
                        finalLnlD1.setEnabled(false);
                        finalQuesObj.addProperty("option_e", "c");
                        finalQuesObj.addProperty("user_answer", "c");
                        if (finalHasLatex)
                            showMathAnswer(finalQuesObj, finalLnlDisplayAnswer, finalImgExplanation, finalLnlA1, finalLnlB1, finalLnlC1, finalLnlD1, finalTxtAnswerVal, finalTxtExplanation,
                                    finalTxtOptionA1,txtOptionATitle,
                                    finalTxtOptionB1,txtOptionBTitle,
                                    finalTxtOptionC1,txtOptionCTitle,
                                    finalTxtOptionD1,txtOptionDTitle);
                        else
                            showHtmlAnswer(finalQuesObj, finalLnlDisplayAnswer, finalImgExplanation, finalLnlA1, finalLnlB1, finalLnlC1, finalLnlD1, finalTxtAnswerVal, finalTxtExplanationText,
                                    finalTxtOptionAText,txtOptionATitle,
                                    finalTxtOptionBText,txtOptionBTitle,
                                    finalTxtOptionCText,txtOptionCTitle,
                                    finalTxtOptionDText,txtOptionDTitle);
                        finalQuesObj.addProperty("marklater", "0");
                        paperObj.set(position, finalQuesObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same flow as option A, recording "d"; any exception in this handler is caught and
            // dropped without printing.
            lnlD.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    try {
                        finalLnlA1.setEnabled(false);
                        finalLnlB1.setEnabled(false);
                        finalLnlC1.setEnabled(false);
                        finalLnlD1.setEnabled(false);
                        finalQuesObj.addProperty("option_e", "d");
                        finalQuesObj.addProperty("user_answer", "d");
                        if (finalHasLatex)
                            showMathAnswer(finalQuesObj, finalLnlDisplayAnswer, finalImgExplanation, finalLnlA1, finalLnlB1, finalLnlC1, finalLnlD1, finalTxtAnswerVal, finalTxtExplanation,
                                    finalTxtOptionA1,txtOptionATitle,
                                    finalTxtOptionB1,txtOptionBTitle,
                                    finalTxtOptionC1,txtOptionCTitle,
                                    finalTxtOptionD1,txtOptionDTitle);
                        else
                            showHtmlAnswer(finalQuesObj, finalLnlDisplayAnswer, finalImgExplanation, finalLnlA1, finalLnlB1, finalLnlC1, finalLnlD1, finalTxtAnswerVal, finalTxtExplanationText,
                                    finalTxtOptionAText,txtOptionATitle,
                                    finalTxtOptionBText,txtOptionBTitle,
                                    finalTxtOptionCText,txtOptionCTitle,
                                    finalTxtOptionDText,txtOptionDTitle);
                        finalQuesObj.addProperty("marklater", "0");
                        paperObj.set(position, finalQuesObj);
                    } catch (Exception e) {
                    }
                }
            });
            // Captured for the ask-doubt handler. The id is read from it only at tap time.
            final JsonObject finalQuesObj1 = quesObj;
            txtAskDoubt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The preference is read on every tap, so a change takes effect without
                        // rebuilding pages. When closed, the shared coming-soon dialog is shown
                        // with "doubts" as its topic. An exception, such as a missing id, is
                        // printed and the tap does nothing.
                        if(prefs.getIsDoubtsOpen()){
                            askDoubtListener.onAskDoubtClicked(finalQuesObj1.get("id").getAsString());
                        }else{
                            BaseActivity.showComingSoonDialog(context,"doubts");
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            // Adding the view to the container is the final step of the try; an earlier exception
            // leaves the page unattached.
            container.addView(v);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The inflated view is returned as the page key that isViewFromObject and destroyItem
        // expect.
        return v;
    }

    /**
     * Review renderer for LaTeX pages, called by the option handlers after user_answer has been
     * written into quesObj. It resets the four title colours and highlights the correct option
     * green. A wrong pick turns orange, and the explanation image and text are filled. Unlike the
     * review path in instantiateItem, it does not rebuild the option HTML. It runs a script in
     * each highlighted MathView that sets the rendered page's body colour to white.
     */
    @SuppressLint("ResourceAsColor")
    void showMathAnswer(JsonObject quesObj, LinearLayout lnlDisplayAnswer, ImageView imgExplanation, LinearLayout lnlA, LinearLayout lnlB, LinearLayout lnlC, LinearLayout lnlD, TextView txtAnswerVal, MathView txtExplanation,
                        MathView optionA,TextView txtOptionATitle,
                        MathView optionB,TextView txtOptionBTitle,
                        MathView optionC,TextView txtOptionCTitle,
                        MathView optionD,TextView txtOptionDTitle) {
        try {

            // The panel is shown before anything can throw, so a later failure leaves it visible
            // with whatever was filled by then.
            lnlDisplayAnswer.setVisibility(View.VISIBLE);
            // Only titles are reset here. The MathView text colour is changed solely by the
            // scripts below.
            txtOptionATitle.setTextColor(context.getResources().getColor(R.color.textColor));
            txtOptionBTitle.setTextColor(context.getResources().getColor(R.color.textColor));
            txtOptionCTitle.setTextColor(context.getResources().getColor(R.color.textColor));
            txtOptionDTitle.setTextColor(context.getResources().getColor(R.color.textColor));
            switch (quesObj.get("answer").getAsString()) {
                case "a": {
                    // The null callback means the script's result is ignored; the script only
                    // changes the body colour of the option's loaded page.
                    optionA.evaluateJavascript("document.body.style.color=\"white\";",null);
                    lnlA.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    txtOptionATitle.setTextColor(context.getResources().getColor(R.color.white));
                    txtOptionATitle.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                }
                case "b": {
                    optionB.evaluateJavascript("document.body.style.color=\"white\";",null);
                    lnlB.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    txtOptionBTitle.setTextColor(context.getResources().getColor(R.color.white));
                    txtOptionBTitle.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                }
                case "c": {
                    optionC.evaluateJavascript("document.body.style.color=\"white\";",null);
                    lnlC.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    txtOptionCTitle.setTextColor(context.getResources().getColor(R.color.white));
                    txtOptionCTitle.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                }
                case "d": {
                    optionD.evaluateJavascript("document.body.style.color=\"white\";",null);
                    lnlD.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    txtOptionDTitle.setTextColor(context.getResources().getColor(R.color.white));
                    txtOptionDTitle.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                }
            }
            // The same verdict rules as in instantiateItem: a case-insensitive match gives
            // CORRECT, "e" gives UNMARKED, and anything else gives INCORRECT plus an orange wrong
            // pick.
            if (quesObj.get("answer").getAsString().equalsIgnoreCase(quesObj.get("user_answer").getAsString())) {
                txtAnswerVal.setText("CORRECT");
            } else if (quesObj.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                txtAnswerVal.setText("UNMARKED");
            } else {
                txtAnswerVal.setText("INCORRECT. The correct answer is " + quesObj.get("answer").getAsString());
                switch (quesObj.get("user_answer").getAsString()) {
                    case "a": {
                        optionA.evaluateJavascript("document.body.style.color=\"white\";",null);
                        lnlA.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        txtOptionATitle.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionATitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                    case "b": {
                        optionB.evaluateJavascript("document.body.style.color=\"white\";",null);
                        lnlB.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        txtOptionBTitle.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionBTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                    case "c": {
                        optionC.evaluateJavascript("document.body.style.color=\"white\";",null);
                        lnlC.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        txtOptionCTitle.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionCTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                    case "d": {
                        optionD.evaluateJavascript("document.body.style.color=\"white\";",null);
                        lnlD.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        txtOptionDTitle.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionDTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                }
            }
            // Visibility is only turned on. A null media value leaves the image as it was.
            if (!quesObj.get("explanation_media").isJsonNull()) {
                imgExplanation.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://storage.googleapis.com/example-bucket/" + quesObj.get("explanation_media").getAsString()).into(imgExplanation);
            }
            // A null explanation hides only the MathView. The LaTeX branch of instantiateItem
            // already hid the plain explanation TextView.
            if (!quesObj.get("explanation").isJsonNull()) {
                txtExplanation.config(config);
                txtExplanation.setText(quesObj.get("explanation").getAsString());
            } else
                txtExplanation.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Review renderer for plain pages, called by the option handlers once user_answer is set. It
     * first resets every option and title to textColor. It then makes the correct option white and
     * bold on green and a wrong pick white and bold on orange, and fills the explanation. The
     * option text itself is not set again, since the page's plain branch already filled it from
     * JSON.
     */
    void showHtmlAnswer(JsonObject quesObj, LinearLayout lnlDisplayAnswer, ImageView imgExplanation, LinearLayout lnlA, LinearLayout lnlB, LinearLayout lnlC, LinearLayout lnlD, TextView txtAnswerVal, TextView txtExplanation,
                        TextView optionA,TextView txtOptionATitle,
                        TextView optionB,TextView txtOptionBTitle,
                        TextView optionC,TextView txtOptionCTitle,
                        TextView optionD,TextView txtOptionDTitle) {

        try {
            lnlDisplayAnswer.setVisibility(View.VISIBLE);

            // Resetting all four before highlighting ensures that only the options chosen below
            // end up white.
            optionA.setTextColor(context.getResources().getColor(R.color.textColor));
            txtOptionATitle.setTextColor(context.getResources().getColor(R.color.textColor));
            optionB.setTextColor(context.getResources().getColor(R.color.textColor));
            txtOptionBTitle.setTextColor(context.getResources().getColor(R.color.textColor));
            optionC.setTextColor(context.getResources().getColor(R.color.textColor));
            txtOptionCTitle.setTextColor(context.getResources().getColor(R.color.textColor));
            optionD.setTextColor(context.getResources().getColor(R.color.textColor));
            txtOptionDTitle.setTextColor(context.getResources().getColor(R.color.textColor));

            // Case-sensitive like the matching switch in instantiateItem: only lowercase "a" to
            // "d" get the green background.
            switch (quesObj.get("answer").getAsString()) {
                case "a": {

                    lnlA.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    optionA.setTextColor(context.getResources().getColor(R.color.white));
                    txtOptionATitle.setTextColor(context.getResources().getColor(R.color.white));
                    optionA.setTypeface(SplashActivity.tf_openSans_bold);
                    txtOptionATitle.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                }
                case "b": {

                    lnlB.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    optionB.setTextColor(context.getResources().getColor(R.color.white));
                    txtOptionBTitle.setTextColor(context.getResources().getColor(R.color.white));
                    optionB.setTypeface(SplashActivity.tf_openSans_bold);
                    txtOptionBTitle.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                }
                case "c": {

                    lnlC.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    optionC.setTextColor(context.getResources().getColor(R.color.white));
                    txtOptionCTitle.setTextColor(context.getResources().getColor(R.color.white));
                    optionC.setTypeface(SplashActivity.tf_openSans_bold);
                    txtOptionCTitle.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                }
                case "d": {

                    lnlD.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    optionD.setTextColor(context.getResources().getColor(R.color.white));
                    txtOptionDTitle.setTextColor(context.getResources().getColor(R.color.white));
                    optionD.setTypeface(SplashActivity.tf_openSans_bold);
                    txtOptionDTitle.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                }
            }
            // The verdict rules match showMathAnswer. For example, answer "d" with user_answer "a"
            // reads "INCORRECT. The correct answer is d", with D green and A orange.
            if (quesObj.get("answer").getAsString().equalsIgnoreCase(quesObj.get("user_answer").getAsString())) {
                txtAnswerVal.setText("CORRECT");
            } else if (quesObj.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                txtAnswerVal.setText("UNMARKED");
            } else {
                txtAnswerVal.setText("INCORRECT. The correct answer is " + quesObj.get("answer").getAsString());
                switch (quesObj.get("user_answer").getAsString()) {
                    case "a": {

                        lnlA.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        optionA.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionATitle.setTextColor(context.getResources().getColor(R.color.white));
                        optionA.setTypeface(SplashActivity.tf_openSans_bold);
                        txtOptionATitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                    case "b": {

                        lnlB.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        optionB.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionBTitle.setTextColor(context.getResources().getColor(R.color.white));
                        optionB.setTypeface(SplashActivity.tf_openSans_bold);
                        txtOptionBTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                    case "c": {

                        lnlC.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        optionC.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionCTitle.setTextColor(context.getResources().getColor(R.color.white));
                        optionC.setTypeface(SplashActivity.tf_openSans_bold);
                        txtOptionCTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                    case "d": {

                        lnlD.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        optionD.setTextColor(context.getResources().getColor(R.color.white));
                        txtOptionDTitle.setTextColor(context.getResources().getColor(R.color.white));
                        optionD.setTypeface(SplashActivity.tf_openSans_bold);
                        txtOptionDTitle.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    }
                }
            }
            // Same media handling as in showMathAnswer: the image is shown and loaded only when
            // the path is non-null.
            if (!quesObj.get("explanation_media").isJsonNull()) {
                imgExplanation.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://storage.googleapis.com/example-bucket/" + quesObj.get("explanation_media").getAsString()).into(imgExplanation);
            }
            // A null explanation hides only the TextView. The plain branch of instantiateItem
            // already hid the explanation MathView.
            if (!quesObj.get("explanation").isJsonNull()) {
                txtExplanation.setText(Html.fromHtml(quesObj.get("explanation").getAsString()));
            } else
                txtExplanation.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removing the view is all the cleanup a page needs. The recorded answer lives in the shared
     * JsonObject and survives the page being destroyed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
