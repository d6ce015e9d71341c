/*
 * Renders a pager of bookmarked questions, one page per JsonObject in paperObj, each with a
 * question, four options a to d, an optional image and a hidden answer section. instantiateItem
 * uses MathView rendering when has_latex is true and plain TextView rendering otherwise. Only
 * items whose bookmarked value is "y" are interactive. An item that already has user_answer shows
 * its result at once; otherwise a tap writes user_answer into the same JsonObject, then
 * showMathAnswerState or showTextAnswerState colors the correct option green and a wrong pick
 * orange. All other items are greyed out and disabled.
 */
package com.sytevik.iitprep.adapters;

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
 * Keeps no per-page state of its own. Each page is built from the current contents of paperObj,
 * and answers chosen on a page are written back into paperObj, so a page rebuilt later shows the
 * stored result instead of waiting for a tap.
 */
public class BookmarkDPSTestPaperAdapter extends PagerAdapter {

    /**
     * Used to inflate pages, read colors and drawables, load images through Picasso and show the
     * coming-soon dialog.
     */
    private Context context;
    /**
     * Obtained once from the context's system service in the constructor and reused for every
     * page.
     */
    private LayoutInflater layoutInflater;
    /**
     * The caller's array itself, stored by reference. The click handlers add user_answer, option_e
     * and marklater to its objects, so the caller sees answers recorded here. Its size is the page
     * count.
     */
    private JsonArray paperObj;

    /**
     * Receives the question id when ask-a-doubt is tapped while doubts are open. It must be
     * non-null by then, because it is called without a check.
     */
    DPSTestListener listener;

    /**
     * MathJax setup passed to every MathView through config() right before its text is set. It
     * scales content to 80 percent and turns on automatic line breaking. The field is public and
     * non-final, so a change applies to pages built after it.
     */
    public String config = "MathJax.Hub.Config({ \"HTML-CSS\": {scale:80,linebreaks: {automatic: true}} });";
    /**
     * Read on every ask-a-doubt tap, so a change to the stored doubts flag takes effect without
     * rebuilding any page.
     */
    BMPrefs prefs;

    /**
     * Callback to the host screen. Its only method receives the question's "id" value as a string.
     */
    public interface DPSTestListener {

        void onAskDoubtClicked(String questionId);
    }

    //constructor
    public BookmarkDPSTestPaperAdapter(Context context, JsonArray paperObj, boolean isIIT, DPSTestListener listener) {
        // Any exception during setup is printed and swallowed, and fields after the failing step
        // keep their null defaults. For example, if getSystemService throws, paperObj, listener
        // and prefs all stay null.
        try{
            this.context = context;
            layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.paperObj = paperObj;
            this.listener = listener;
            prefs = new BMPrefs(context);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Removes one exact wrapper string (a head declaring the OpenSans-SemiBold font-face with body
     * color #fff) and every closing body/html pair. It then wraps what remains in the same head
     * with body color #333. It is the inverse of getWhiteColoredString.
     */
    private String getGrayColoredString(String color)
    {
        String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
        // String.replace is literal, not a regex, so the wrapper must match character for
        // character, newlines included. If it doesn't match, nothing is removed and the old head
        // ends up nested inside the new one.
        String newhtml = color.replace(html, "");
        newhtml = newhtml.replace("</body></html>", "");
        html = "<html><head><style type=\"text/css\">@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
        // Example: "<head with #fff>x^2</body></html>" loses its head and closing tags, leaving
        // "x^2", and comes back as "<head with #333>x^2</body></html>".
        newhtml = html + newhtml + "</body></html>";
        return newhtml;
    }

    /**
     * Same steps with the colors reversed: a #333 body wrapper is stripped and replaced by a #fff
     * one. The inline highlighting in instantiateItem applies this same transformation to option
     * text on a colored background.
     */
    private String getWhiteColoredString(String color)

    {
        String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
        String newhtml = color.replace(html, "");
        newhtml = newhtml.replace("</body></html>", "");
        html = "<html><head><style type=\"text/css\">@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
        newhtml = html + newhtml + "</body></html>";
        return newhtml;
    }


    //destroy pager when its out of view
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page View that instantiateItem returned, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    //number of items upcoming in the viewpager
    @Override
    public int getCount() {
        // An empty array gives a pager with no pages. paperObj must be non-null here.
        return paperObj.size();
    }

    /**
     * Builds the page for position in a fixed order. First come the question text and image, then
     * option text in the chosen renderer and neutral option colors. After that comes either the
     * bookmarked branch (result coloring, explanation, click handlers) or the greyed branch. The
     * view is inflated without attaching and is added to the container only as the last step. If
     * an exception is thrown earlier, it is printed and the view is still returned.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View myView = layoutInflater.inflate(R.layout.question_view, container, false);

        try {

            // Gson's get and getAsJsonObject return the array's own element, not a copy.
            // Properties the click handlers add to questn are therefore visible through paperObj
            // right away.
            final JsonObject questn = paperObj.get(position).getAsJsonObject();

            // A missing has_latex key gives false, and a present key uses its boolean value.
            // Absent and false both select plain-text rendering.
            boolean latex = questn.has("has_latex");

            if (latex)
                latex = questn.get("has_latex").getAsBoolean();

            // A final copy, because the anonymous click listeners below capture it and can only
            // capture final or effectively final locals.
            final boolean isLatex = latex;


            final TextView txtQuestionNo = myView.findViewById(R.id.txt_question_no);
            final MathView txtQuestionEnglish = myView.findViewById(R.id.txt_question_english);
            final MathView txtQuestionHindi = myView.findViewById(R.id.txt_question_hindi);
            final TextView txtQuestionEnglishText = myView.findViewById(R.id.txt_question_english_text);
            final TextView txtQuestionHindiText = myView.findViewById(R.id.txt_question_hindi_text);
            final ImageView qimg = myView.findViewById(R.id.img_question);
            final TextView askadubt = myView.findViewById(R.id.tv_ask_a_doubt);

            final LinearLayout card = myView.findViewById(R.id.ll_card);

            final TextView opa_text = myView.findViewById(R.id.tv_option_a_title);
            final TextView opb_text = myView.findViewById(R.id.tv_option_b_title);
            final TextView opc_text = myView.findViewById(R.id.tv_option_c_title);
            final TextView opd_text = myView.findViewById(R.id.tv_option_d_title);

            // Ask-a-doubt is shown on every page. On non-bookmarked pages it is later disabled but
            // stays visible.
            askadubt.setVisibility(View.VISIBLE);

            final ImageView explanationImg = myView.findViewById(R.id.img_explanation);

            // Precondition: the question_media key must exist, though JSON null is allowed. Gson
            // returns Java null for a missing key, and the call on it throws into the outer catch.
            // The image URL is a fixed storage base URL with the stored relative path appended.
            if (!questn.get("question_media").isJsonNull()) {
                qimg.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://storage.googleapis.com/iitprep_v1/" + questn.get("question_media").getAsString()).into(qimg);
            } else
                qimg.setVisibility(View.GONE);


            final LinearLayout opta = myView.findViewById(R.id.lnl_optiona);
            final LinearLayout optb = myView.findViewById(R.id.lnl_optionb);
            final LinearLayout optc = myView.findViewById(R.id.lnl_optionc);
            final LinearLayout optd = myView.findViewById(R.id.lnl_optiond);
            final LinearLayout answr = myView.findViewById(R.id.lnl_answer);
            final MathView optaval = myView.findViewById(R.id.txt_optiona);
            final MathView optbval = myView.findViewById(R.id.txt_optionb);
            final MathView optcval = myView.findViewById(R.id.txt_optionc);
            final MathView optdval = myView.findViewById(R.id.txt_optiond);

            final TextView ansval = myView.findViewById(R.id.txt_option_val);

            final MathView explanation = myView.findViewById(R.id.txt_explanation);

            final TextView optaval_txt = myView.findViewById(R.id.txt_optiona_text);
            final TextView optbval_txt = myView.findViewById(R.id.txt_optionb_text);
            final TextView optcval_txt = myView.findViewById(R.id.txt_optionc_text);
            final TextView optdval_txt = myView.findViewById(R.id.txt_optiond_text);


            final TextView explanation_txt = myView.findViewById(R.id.txt_explanation_text);


            // A null English text hides both English views. Only in the non-null case is the
            // number label set: position 0 gives the q string resource followed by "1. ", and
            // position 4 gives it followed by "5. ".
            if (questn.get("question_english").isJsonNull()) {
                txtQuestionEnglish.setVisibility(View.GONE);
                txtQuestionEnglishText.setVisibility(View.GONE);
            } else {
                txtQuestionEnglish.setVisibility(View.VISIBLE);
                txtQuestionEnglishText.setVisibility(View.VISIBLE);
                txtQuestionNo.setText(context.getResources().getString(R.string.q) + (position + 1) + ". ");
            }

            // Hindi text gets the same null check but no number label.
            if (questn.get("question_hindi").isJsonNull()) {
                txtQuestionHindi.setVisibility(View.GONE);
                txtQuestionHindiText.setVisibility(View.GONE);
            } else {
                txtQuestionHindi.setVisibility(View.VISIBLE);
                txtQuestionHindiText.setVisibility(View.VISIBLE);
            }

            // Plain-text branch. It overrides the visibility chosen above, hiding every MathView
            // and showing every TextView. The TextViews are then filled through Html.fromHtml, so
            // inline markup renders as styled text. option_a to option_d must be non-null strings,
            // because getAsString on JSON null throws.
            if (!isLatex) {
                txtQuestionEnglish.setVisibility(View.GONE);
                txtQuestionHindi.setVisibility(View.GONE);
                optaval.setVisibility(View.GONE);
                optbval.setVisibility(View.GONE);
                optcval.setVisibility(View.GONE);
                optdval.setVisibility(View.GONE);
                explanation.setVisibility(View.GONE);
                txtQuestionEnglishText.setVisibility(View.VISIBLE);
                txtQuestionHindiText.setVisibility(View.VISIBLE);
                optaval_txt.setVisibility(View.VISIBLE);
                optbval_txt.setVisibility(View.VISIBLE);
                optcval_txt.setVisibility(View.VISIBLE);
                optdval_txt.setVisibility(View.VISIBLE);
                explanation_txt.setVisibility(View.VISIBLE);
                if (!questn.get("question_english").isJsonNull())
                    txtQuestionEnglishText.setText(Html.fromHtml(questn.get("question_english").getAsString()));
                if (!questn.get("question_hindi").isJsonNull())
                    txtQuestionHindiText.setText(Html.fromHtml(questn.get("question_hindi").getAsString()));
                optaval_txt.setText(Html.fromHtml(questn.get("option_a").getAsString()));
                optbval_txt.setText(Html.fromHtml(questn.get("option_b").getAsString()));
                optcval_txt.setText(Html.fromHtml(questn.get("option_c").getAsString()));
                optdval_txt.setText(Html.fromHtml(questn.get("option_d").getAsString()));
                optaval_txt.setTextColor(context.getResources().getColor(R.color.textColor));
                optbval_txt.setTextColor(context.getResources().getColor(R.color.textColor));
                optcval_txt.setTextColor(context.getResources().getColor(R.color.textColor));
                optdval_txt.setTextColor(context.getResources().getColor(R.color.textColor));

            } else {
                // LaTeX branch, the mirror image: MathViews are shown, TextViews are hidden, and
                // each MathView gets config() just before its setText.
                txtQuestionEnglish.setVisibility(View.VISIBLE);
                txtQuestionHindi.setVisibility(View.VISIBLE);
                optaval.setVisibility(View.VISIBLE);
                optbval.setVisibility(View.VISIBLE);
                optcval.setVisibility(View.VISIBLE);
                optdval.setVisibility(View.VISIBLE);
                explanation.setVisibility(View.VISIBLE);
                txtQuestionEnglishText.setVisibility(View.GONE);
                txtQuestionHindiText.setVisibility(View.GONE);
                optaval_txt.setVisibility(View.GONE);
                optbval_txt.setVisibility(View.GONE);
                optcval_txt.setVisibility(View.GONE);
                optdval_txt.setVisibility(View.GONE);
                explanation_txt.setVisibility(View.GONE);
                txtQuestionEnglish.config(config);
                if (!questn.get("question_english").isJsonNull())
                    txtQuestionEnglish.setText(questn.get("question_english").getAsString());
                txtQuestionHindi.config(config);
                if (!questn.get("question_hindi").isJsonNull())
                    txtQuestionHindi.setText(questn.get("question_hindi").getAsString());
                optaval.config(config);
                optaval.setText(questn.get("option_a").getAsString());
                optbval.config(config);
                optbval.setText(questn.get("option_b").getAsString());
                optcval.config(config);
                optcval.setText(questn.get("option_c").getAsString());
                optdval.config(config);
                optdval.setText(questn.get("option_d").getAsString());

            }


            // Every option label starts neutral and every option row starts enabled. The
            // bookmarked branch may then recolor the labels and disable the rows.
            opa_text.setTextColor(context.getResources().getColor(R.color.textColor));
            opb_text.setTextColor(context.getResources().getColor(R.color.textColor));
            opc_text.setTextColor(context.getResources().getColor(R.color.textColor));
            opd_text.setTextColor(context.getResources().getColor(R.color.textColor));

            opta.setEnabled(true);
            optb.setEnabled(true);
            optc.setEnabled(true);
            optd.setEnabled(true);

            // Precondition: bookmarked must exist as a string. The comparison ignores case, so "y"
            // and "Y" make the page interactive, while "n", an empty string or any other value
            // leads to the greyed branch.
            boolean bookmarked = questn.get("bookmarked").getAsString().equalsIgnoreCase("y");

            if(bookmarked) {

                card.setBackgroundColor(context.getResources().getColor(R.color.white));

                // Only the presence of user_answer decides that the question was already answered,
                // not its value. The rows are disabled so that a new tap cannot change the stored
                // answer.
                if(questn.has("user_answer")) {

                    opta.setEnabled(false);
                    optb.setEnabled(false);
                    optc.setEnabled(false);
                    optd.setEnabled(false);

                    // The switch is case-sensitive, so only lowercase a, b, c or d gets the green
                    // background. Any other value leaves all four rows without highlight, although
                    // the result text below still compares ignoring case.
                    switch (questn.get("answer").getAsString()) {
                        case "a":
                            opta.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                            if (isLatex) {
                                // LaTeX case: the MathView's current text goes through the same
                                // #333-to-#fff rewrap as getWhiteColoredString and is set back, so
                                // the option reads in white on green. If the stored text doesn't
                                // start with that exact wrapper, the whole text ends up nested
                                // inside the new one.
                                String yellowcolor = optaval.getText().toString();
                                String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                        "    font-family: MyFont;\n" +
                                        "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                        "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
                                String newhtml = yellowcolor.replace(html, "");
                                newhtml = newhtml.replace("</body></html>", "");
                                html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                        "    font-family: MyFont;\n" +
                                        "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                        "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
                                newhtml = html + newhtml + "</body></html>";
                                optaval.setText(newhtml);
                            } else {
                                // Plain-text case: the option text is set again from the JSON,
                                // colored white and given the bold typeface held statically by
                                // SplashActivity.
                                optaval_txt.setText(Html.fromHtml(questn.get("option_a").getAsString()));
                                optaval_txt.setTextColor(context.getResources().getColor(R.color.white));
                                optaval_txt.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            // The option's letter label turns white and bold too, so it contrasts
                            // with the green background.
                            opa_text.setTextColor(context.getResources().getColor(R.color.white));
                            opa_text.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        // Cases b, c and d repeat case a for their own row, MathView, TextView and
                        // JSON key.
                        case "b":
                            optb.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                            if (isLatex) {
                                String yellowcolor = optbval.getText().toString();
                                String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                        "    font-family: MyFont;\n" +
                                        "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                        "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
                                String newhtml = yellowcolor.replace(html, "");
                                newhtml = newhtml.replace("</body></html>", "");
                                html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                        "    font-family: MyFont;\n" +
                                        "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                        "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
                                newhtml = html + newhtml + "</body></html>";
                                optbval.setText(newhtml);
                            } else {
                                optbval_txt.setText(Html.fromHtml(questn.get("option_b").getAsString()));
                                optbval_txt.setTextColor(context.getResources().getColor(R.color.white));
                                optbval_txt.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            opb_text.setTextColor(context.getResources().getColor(R.color.white));
                            opb_text.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optc.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                            if (isLatex) {
                                String yellowcolor = optcval.getText().toString();
                                String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                        "    font-family: MyFont;\n" +
                                        "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                        "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
                                String newhtml = yellowcolor.replace(html, "");
                                newhtml = newhtml.replace("</body></html>", "");
                                html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                        "    font-family: MyFont;\n" +
                                        "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                        "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
                                newhtml = html + newhtml + "</body></html>";
                                optcval.setText(newhtml);
                            } else {
                                optcval_txt.setText(Html.fromHtml(questn.get("option_c").getAsString()));
                                optcval_txt.setTextColor(context.getResources().getColor(R.color.white));
                                optcval_txt.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            opc_text.setTextColor(context.getResources().getColor(R.color.white));
                            opc_text.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optd.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                            if (isLatex) {
                                String yellowcolor = optdval.getText().toString();
                                String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                        "    font-family: MyFont;\n" +
                                        "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                        "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
                                String newhtml = yellowcolor.replace(html, "");
                                newhtml = newhtml.replace("</body></html>", "");
                                html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                        "    font-family: MyFont;\n" +
                                        "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                        "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
                                newhtml = html + newhtml + "</body></html>";
                                optdval.setText(newhtml);
                            } else {
                                optdval_txt.setText(Html.fromHtml(questn.get("option_d").getAsString()));
                                optdval_txt.setTextColor(context.getResources().getColor(R.color.white));
                                optdval_txt.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            opd_text.setTextColor(context.getResources().getColor(R.color.white));
                            opd_text.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }

                    // Result rule: answer equal to user_answer ignoring case gives CORRECT;
                    // otherwise user_answer "e" gives UNMARKED; anything else gives INCORRECT with
                    // the correct letter. Example: answer "B" and user_answer "b" gives CORRECT.
                    if(questn.get("answer").getAsString().equalsIgnoreCase(questn.get("user_answer").getAsString()))
                        ansval.setText("CORRECT");
                    else if (questn.get("user_answer").getAsString().equalsIgnoreCase("e"))
                        ansval.setText("UNMARKED");
                    else {
                        ansval.setText("INCORRECT. The correct answer is "+ questn.get("answer").getAsString());
                        // The wrong pick turns orange. It is a different row from the green one,
                        // so both highlights stay. Example: answer "c" and user_answer "a" gives
                        // "INCORRECT. The correct answer is c", with row a orange and row c green.
                        switch (questn.get("user_answer").getAsString()) {
                            case "a":
                                opta.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    String yellowcolor = optaval.getText().toString();
                                    String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                            "    font-family: MyFont;\n" +
                                            "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                            "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
                                    String newhtml = yellowcolor.replace(html, "");
                                    newhtml = newhtml.replace("</body></html>", "");
                                    html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                            "    font-family: MyFont;\n" +
                                            "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                            "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
                                    newhtml = html + newhtml + "</body></html>";
                                    optaval.setText(newhtml);
                                } else {
                                    optaval_txt.setText(Html.fromHtml(questn.get("option_a").getAsString()));
                                    optaval_txt.setTextColor(context.getResources().getColor(R.color.white));
                                    optaval_txt.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                opa_text.setTextColor(context.getResources().getColor(R.color.white));
                                opa_text.setTypeface(SplashActivity.tf_openSans_bold);
                                break;
                            case "b":
                                optb.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    String yellowcolor = optbval.getText().toString();
                                    String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                            "    font-family: MyFont;\n" +
                                            "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                            "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
                                    String newhtml = yellowcolor.replace(html, "");
                                    newhtml = newhtml.replace("</body></html>", "");
                                    html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                            "    font-family: MyFont;\n" +
                                            "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                            "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
                                    newhtml = html + newhtml + "</body></html>";
                                    optbval.setText(newhtml);
                                } else {
                                    optbval_txt.setText(Html.fromHtml(questn.get("option_b").getAsString()));
                                    optbval_txt.setTextColor(context.getResources().getColor(R.color.white));
                                    optbval_txt.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                opb_text.setTextColor(context.getResources().getColor(R.color.white));
                                opb_text.setTypeface(SplashActivity.tf_openSans_bold);
                                break;
                            case "c":
                                optc.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    String yellowcolor = optcval.getText().toString();
                                    String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                            "    font-family: MyFont;\n" +
                                            "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                            "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
                                    String newhtml = yellowcolor.replace(html, "");
                                    newhtml = newhtml.replace("</body></html>", "");
                                    html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                            "    font-family: MyFont;\n" +
                                            "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                            "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
                                    newhtml = html + newhtml + "</body></html>";
                                    optcval.setText(newhtml);
                                } else {
                                    optcval_txt.setText(Html.fromHtml(questn.get("option_c").getAsString()));
                                    optcval_txt.setTextColor(context.getResources().getColor(R.color.white));
                                    optcval_txt.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                opc_text.setTextColor(context.getResources().getColor(R.color.white));
                                opc_text.setTypeface(SplashActivity.tf_openSans_bold);
                                break;
                            case "d":
                                optd.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                                if (isLatex) {
                                    String yellowcolor = optdval.getText().toString();
                                    String html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                            "    font-family: MyFont;\n" +
                                            "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                            "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
                                    String newhtml = yellowcolor.replace(html, "");
                                    newhtml = newhtml.replace("</body></html>", "");
                                    html = "<html><head><style type=\"text/css\">@font-face {\n" +
                                            "    font-family: MyFont;\n" +
                                            "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                                            "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
                                    newhtml = html + newhtml + "</body></html>";
                                    optdval.setText(newhtml);
                                } else {
                                    optdval_txt.setText(Html.fromHtml(questn.get("option_d").getAsString()));
                                    optdval_txt.setTextColor(context.getResources().getColor(R.color.white));
                                    optdval_txt.setTypeface(SplashActivity.tf_openSans_bold);
                                }
                                opd_text.setTextColor(context.getResources().getColor(R.color.white));
                                opd_text.setTypeface(SplashActivity.tf_openSans_bold);
                                break;
                        }
                    }

                    // The explanation image is shown only when explanation_media is non-null.
                    // Otherwise the image keeps its layout-default visibility.
                    if (!questn.get("explanation_media").isJsonNull()) {
                        explanationImg.setVisibility(View.VISIBLE);
                        Picasso.with(context).load("https://storage.googleapis.com/iitprep_v1/" + questn.get("explanation_media").getAsString()).into(explanationImg);
                    }


                    // The explanation goes into whichever view matches isLatex; that view's
                    // visibility was already set in the LaTeX or plain-text block above. A null
                    // explanation hides both views.
                    if (!questn.get("explanation").isJsonNull()) {
                        if (isLatex) {
                            explanation.config(config);
                            explanation.setText(questn.get("explanation").getAsString());
                        }
                        else{
                            explanation_txt.setText(Html.fromHtml(questn.get("explanation").getAsString()));
                        }
                    } else {
                        explanation.setVisibility(View.GONE);
                        explanation_txt.setVisibility(View.GONE);
                    }

                    // The answer section appears only once an answer exists. The else branch keeps
                    // it hidden until a tap fills it in.
                    answr.setVisibility(View.VISIBLE);
                }
                else
                    answr.setVisibility(View.GONE);


                // Handlers are attached to every bookmarked page, including already-answered ones.
                // On those pages the rows are disabled, and a disabled view does not deliver
                // clicks, so in practice they fire only on unanswered pages.
                opta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {


                            // Disabling all four rows first means later taps on this page cannot
                            // replace the recorded choice. The rows stay disabled until the page
                            // is rebuilt.
                            opta.setEnabled(false);
                            optb.setEnabled(false);
                            optc.setEnabled(false);
                            optd.setEnabled(false);

                            // option_e records the same letter that becomes user_answer.
                            questn.addProperty("option_e", "a");

                            // This must be written before the show call, which compares answer
                            // with user_answer.
                            questn.addProperty("user_answer", "a");

                            // Matches the renderer used when the page was built: MathViews are
                            // highlighted in place through JavaScript, TextViews by setting colors
                            // directly.
                            if (isLatex) showMathAnswerState(questn, answr, explanationImg, opta, optb, optc, optd,
                                    ansval, explanation, optaval, opa_text, optbval, opb_text, optcval, opc_text, optdval, opd_text);
                            else showTextAnswerState(questn, answr, explanationImg, opta, optb, optc, optd,
                                    ansval, explanation_txt, optaval_txt, opa_text, optbval_txt, opb_text, optcval_txt, opc_text, optdval_txt, opd_text);

                            // marklater is stored as the string "0". The set call puts the same
                            // object back at its index, so the array keeps holding the updated
                            // question.
                            questn.addProperty("marklater", "0");
                            paperObj.set(position, questn);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });

                // The handlers for options b, c and d repeat option a's steps with their own
                // letter.
                optb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {


                            opta.setEnabled(false);
                            optb.setEnabled(false);
                            optc.setEnabled(false);
                            optd.setEnabled(false);

                            questn.addProperty("option_e", "b");
                            questn.addProperty("user_answer", "b");

                            if (isLatex) showMathAnswerState(questn, answr, explanationImg, opta, optb, optc, optd,
                                    ansval, explanation, optaval, opa_text, optbval, opb_text, optcval, opc_text, optdval, opd_text);
                            else showTextAnswerState(questn, answr, explanationImg, opta, optb, optc, optd,
                                    ansval, explanation_txt, optaval_txt, opa_text, optbval_txt, opb_text, optcval_txt, opc_text, optdval_txt, opd_text);

                            questn.addProperty("marklater", "0");
                            paperObj.set(position, questn);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });

                optc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            opta.setEnabled(false);
                            optb.setEnabled(false);
                            optc.setEnabled(false);
                            optd.setEnabled(false);

                            questn.addProperty("option_e", "c");
                            questn.addProperty("user_answer", "c");

                            if (isLatex) showMathAnswerState(questn, answr, explanationImg, opta, optb, optc, optd,
                                    ansval, explanation, optaval, opa_text, optbval, opb_text, optcval, opc_text, optdval, opd_text);
                            else showTextAnswerState(questn, answr, explanationImg, opta, optb, optc, optd,
                                    ansval, explanation_txt, optaval_txt, opa_text, optbval_txt, opb_text, optcval_txt, opc_text, optdval_txt, opd_text);

                            questn.addProperty("marklater", "0");
                            paperObj.set(position, questn);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });

                optd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            opta.setEnabled(false);
                            optb.setEnabled(false);
                            optc.setEnabled(false);
                            optd.setEnabled(false);

                            questn.addProperty("option_e", "d");
                            questn.addProperty("user_answer", "d");

                            if (isLatex) showMathAnswerState(questn, answr, explanationImg, opta, optb, optc, optd,
                                    ansval, explanation, optaval, opa_text, optbval, opb_text, optcval, opc_text, optdval, opd_text);
                            else showTextAnswerState(questn, answr, explanationImg, opta, optb, optc, optd,
                                    ansval, explanation_txt, optaval_txt, opa_text, optbval_txt, opb_text, optcval_txt, opc_text, optdval_txt, opd_text);

                            questn.addProperty("marklater", "0");
                            paperObj.set(position, questn);
                        } catch (Exception e) {
                        }
                    }
                });

                // The doubts flag is read at tap time. When open, the listener gets the question's
                // "id", which must exist. When closed, the coming-soon dialog is shown with the
                // "doubts" key. Any exception is printed and the tap does nothing further.
                askadubt.setOnClickListener(v -> {
                    try {
                        if (prefs.getIsDoubtsOpen()) {
                            listener.onAskDoubtClicked(questn.get("id").getAsString());
                        } else {
                            BaseActivity.showComingSoonDialog(context, "doubts");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }
            else{

                // Non-bookmarked page: grey background, all four rows and ask-a-doubt disabled,
                // answer section hidden, and no option click listeners attached, so the page is
                // read-only.
                card.setBackgroundColor(context.getResources().getColor(R.color.grey_back));

                opta.setEnabled(false);
                optb.setEnabled(false);
                optc.setEnabled(false);
                optd.setEnabled(false);

                askadubt.setEnabled(false);

                answr.setVisibility(View.GONE);

                // Option text is filled again in the current renderer with neutral colors, so no
                // option carries a highlight.
                if (!isLatex) {
                    optaval_txt.setText(Html.fromHtml(questn.get("option_a").getAsString()));
                    optbval_txt.setText(Html.fromHtml(questn.get("option_b").getAsString()));
                    optcval_txt.setText(Html.fromHtml(questn.get("option_c").getAsString()));
                    optdval_txt.setText(Html.fromHtml(questn.get("option_d").getAsString()));
                    optaval_txt.setTextColor(context.getResources().getColor(R.color.textColor));
                    optbval_txt.setTextColor(context.getResources().getColor(R.color.textColor));
                    optcval_txt.setTextColor(context.getResources().getColor(R.color.textColor));
                    optdval_txt.setTextColor(context.getResources().getColor(R.color.textColor));
                }
                else {
                    optaval.config(config);
                    optaval.setText(questn.get("option_a").getAsString());
                    optbval.config(config);
                    optbval.setText(questn.get("option_b").getAsString());
                    optcval.config(config);
                    optcval.setText(questn.get("option_c").getAsString());
                    optdval.config(config);
                    optdval.setText(questn.get("option_d").getAsString());
                }

                // Option letter labels are neutral as well.
                opa_text.setTextColor(context.getResources().getColor(R.color.textColor));
                opb_text.setTextColor(context.getResources().getColor(R.color.textColor));
                opc_text.setTextColor(context.getResources().getColor(R.color.textColor));
                opd_text.setTextColor(context.getResources().getColor(R.color.textColor));

            }

            // Reached only when every step above succeeded. If an exception was thrown, the catch
            // prints it and the page is returned without being added to the container.
            container.addView(myView);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return myView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough here, because instantiateItem returns the page view itself
        // as its key object.
        return view == object;
    }

    /**
     * Called from option taps on LaTeX pages after user_answer has been written. It shows the
     * answer section, turns the correct row green and a wrong pick orange, sets the result text
     * and fills in the explanation. Option text is recolored by running JavaScript in the already
     * rendered MathView rather than by setting new text. Precondition: answer, user_answer,
     * explanation_media and explanation keys exist. Any exception is printed and the rest is
     * skipped.
     */
    void showMathAnswerState(JsonObject questn, LinearLayout answr, ImageView explanationImg, LinearLayout opta, LinearLayout optb, LinearLayout optc, LinearLayout optd,
                             TextView ansval, MathView explanation, MathView optaval, TextView opa_text, MathView optbval, TextView opb_text, MathView optcval, TextView opc_text, MathView optdval, TextView opd_text) {
        try {
            answr.setVisibility(View.VISIBLE);

            // Only the letter labels are reset to neutral here. MathView text colors change only
            // for the rows highlighted below.
            opa_text.setTextColor(context.getResources().getColor(R.color.textColor));
            opb_text.setTextColor(context.getResources().getColor(R.color.textColor));
            opc_text.setTextColor(context.getResources().getColor(R.color.textColor));
            opd_text.setTextColor(context.getResources().getColor(R.color.textColor));

            switch (questn.get("answer").getAsString()) {
                case "a":
                    // Sets the rendered document's body color to white in place. The null callback
                    // discards the script's result.
                    optaval.evaluateJavascript("document.body.style.color=\"white\";", null);
                    opta.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));

                    opa_text.setTextColor(context.getResources().getColor(R.color.white));
                    opa_text.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "b":
                    optbval.evaluateJavascript("document.body.style.color=\"white\";", null);
                    optb.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));

                    opb_text.setTextColor(context.getResources().getColor(R.color.white));
                    opb_text.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "c":
                    optcval.evaluateJavascript("document.body.style.color=\"white\";", null);
                    optc.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));

                    opc_text.setTextColor(context.getResources().getColor(R.color.white));
                    opc_text.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "d":
                    optdval.evaluateJavascript("document.body.style.color=\"white\";", null);
                    optd.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));

                    opd_text.setTextColor(context.getResources().getColor(R.color.white));
                    opd_text.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
            }

            // The tap handlers write only a to d, so after a tap this yields CORRECT or INCORRECT.
            // UNMARKED applies only when user_answer is "e".
            if (questn.get("answer").getAsString().equalsIgnoreCase(questn.get("user_answer").getAsString()))
                ansval.setText("CORRECT");
            else if (questn.get("user_answer").getAsString().equalsIgnoreCase("e"))
                ansval.setText("UNMARKED");
            else {
                ansval.setText("INCORRECT. The correct answer is "+ questn.get("answer").getAsString());

                // The orange row always differs from the green one in this branch, so the correct
                // option stays visible. Example: answer "d" and user_answer "b" gives row d green
                // and row b orange.
                switch (questn.get("user_answer").getAsString()) {

                    case "a":
                        optaval.evaluateJavascript("document.body.style.color=\"white\";", null);
                        opta.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));

                        opa_text.setTextColor(context.getResources().getColor(R.color.white));
                        opa_text.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optbval.evaluateJavascript("document.body.style.color=\"white\";", null);
                        optb.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));

                        opb_text.setTextColor(context.getResources().getColor(R.color.white));
                        opb_text.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optcval.evaluateJavascript("document.body.style.color=\"white\";", null);
                        optc.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));

                        opc_text.setTextColor(context.getResources().getColor(R.color.white));
                        opc_text.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optdval.evaluateJavascript("document.body.style.color=\"white\";", null);
                        optd.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));

                        opd_text.setTextColor(context.getResources().getColor(R.color.white));
                        opd_text.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }

            // As on page build, the explanation image is loaded only for non-null
            // explanation_media; otherwise its visibility is left unchanged.
            if (!questn.get("explanation_media").isJsonNull()) {
                explanationImg.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://storage.googleapis.com/iitprep_v1/" + questn.get("explanation_media").getAsString()).into(explanationImg);
            }


            // config is applied before setText, as for every MathView. A null explanation hides
            // only the MathView, since this path never shows the TextView.
            if (!questn.get("explanation").isJsonNull()) {
                explanation.config(config);
                explanation.setText(questn.get("explanation").getAsString());
            } else {
                explanation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextView counterpart of showMathAnswerState, with the same parameter order. The tap handlers
     * pass the *_txt views in the MathView positions. It resets all eight texts to neutral, then
     * highlights with text color and a bold typeface instead of JavaScript.
     */
    void showTextAnswerState(JsonObject questn, LinearLayout answr, ImageView explanationImg, LinearLayout opta, LinearLayout optb, LinearLayout optc, LinearLayout optd,
                             TextView ansval, TextView explanation, TextView optaval, TextView opa_text, TextView optbval, TextView opb_text, TextView optcval, TextView opc_text, TextView optdval, TextView opd_text) {
        try {
            answr.setVisibility(View.VISIBLE);

            // Both the option texts and their letter labels start neutral, so only the rows chosen
            // below turn white.
            optaval.setTextColor(context.getResources().getColor(R.color.textColor));
            opa_text.setTextColor(context.getResources().getColor(R.color.textColor));
            optbval.setTextColor(context.getResources().getColor(R.color.textColor));
            opb_text.setTextColor(context.getResources().getColor(R.color.textColor));
            optcval.setTextColor(context.getResources().getColor(R.color.textColor));
            opc_text.setTextColor(context.getResources().getColor(R.color.textColor));
            optdval.setTextColor(context.getResources().getColor(R.color.textColor));
            opd_text.setTextColor(context.getResources().getColor(R.color.textColor));

            // The correct option's row turns green, and its text and label turn white and bold.
            // Matching is case-sensitive, so a value outside lowercase a to d highlights nothing.
            switch (questn.get("answer").getAsString()) {
                case "a":
                    opta.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    optaval.setTextColor(context.getResources().getColor(R.color.white));
                    opa_text.setTextColor(context.getResources().getColor(R.color.white));
                    optaval.setTypeface(SplashActivity.tf_openSans_bold);
                    opa_text.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "b":
                    optb.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    optbval.setTextColor(context.getResources().getColor(R.color.white));
                    opb_text.setTextColor(context.getResources().getColor(R.color.white));
                    optbval.setTypeface(SplashActivity.tf_openSans_bold);
                    opb_text.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "c":
                    optc.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    optcval.setTextColor(context.getResources().getColor(R.color.white));
                    opc_text.setTextColor(context.getResources().getColor(R.color.white));
                    optcval.setTypeface(SplashActivity.tf_openSans_bold);
                    opc_text.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "d":
                    optd.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                    optdval.setTextColor(context.getResources().getColor(R.color.white));
                    opd_text.setTextColor(context.getResources().getColor(R.color.white));
                    optdval.setTypeface(SplashActivity.tf_openSans_bold);
                    opd_text.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
            }

            // Same result rule as the LaTeX path. Example: answer "a" and user_answer "a" gives
            // CORRECT and only row a is highlighted.
            if (questn.get("answer").getAsString().equalsIgnoreCase(questn.get("user_answer").getAsString()))
                ansval.setText("CORRECT");
            else if (questn.get("user_answer").getAsString().equalsIgnoreCase("e"))
                ansval.setText("UNMARKED");
            else {
                ansval.setText("INCORRECT. The correct answer is "+ questn.get("answer").getAsString());

                // The wrong pick gets the orange background with white bold text. The correct row
                // keeps its green highlight.
                switch (questn.get("user_answer").getAsString()) {

                    case "a":
                        opta.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        optaval.setTextColor(context.getResources().getColor(R.color.white));
                        opa_text.setTextColor(context.getResources().getColor(R.color.white));
                        optaval.setTypeface(SplashActivity.tf_openSans_bold);
                        opa_text.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "b":
                        optb.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        optbval.setTextColor(context.getResources().getColor(R.color.white));
                        opb_text.setTextColor(context.getResources().getColor(R.color.white));
                        optbval.setTypeface(SplashActivity.tf_openSans_bold);
                        opb_text.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "c":
                        optc.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        optcval.setTextColor(context.getResources().getColor(R.color.white));
                        opc_text.setTextColor(context.getResources().getColor(R.color.white));
                        optcval.setTypeface(SplashActivity.tf_openSans_bold);
                        opc_text.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                    case "d":
                        optd.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                        optdval.setTextColor(context.getResources().getColor(R.color.white));
                        opd_text.setTextColor(context.getResources().getColor(R.color.white));
                        optdval.setTypeface(SplashActivity.tf_openSans_bold);
                        opd_text.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            }

            // The explanation image loads only when explanation_media is non-null.
            if (!questn.get("explanation_media").isJsonNull()) {
                explanationImg.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://storage.googleapis.com/iitprep_v1/" + questn.get("explanation_media").getAsString()).into(explanationImg);
            }


            // The explanation is rendered through Html.fromHtml. When it is null, the explanation
            // TextView is hidden.
            if (!questn.get("explanation").isJsonNull()) {
                explanation.setText(Html.fromHtml(questn.get("explanation").getAsString()));
            } else {
                explanation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //required to update viewpager data
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page is still valid. On
        // notifyDataSetChanged it destroys every page and calls instantiateItem again, rebuilding
        // them from the current paperObj, including answers recorded by taps.
        return POSITION_NONE;
    }

}
