/*
 * Builds a ViewPager that reviews a finished test, one question per page, from a Gson JsonArray of
 * question objects. instantiateItem inflates the question layout and uses MathView widgets when
 * has_latex is true, or plain TextViews fed through Html.fromHtml otherwise. It loads question and
 * explanation images with Picasso, then colours the option rows by comparing user_answer with
 * answer. The page View itself is the key handed back to the pager, and isViewFromObject and
 * destroyItem both rely on that. The question objects are shared with the caller and can change in
 * place, because a missing option_e key is added while a page is built.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

/**
 * The pager calls instantiateItem for pages near the current one and destroyItem when they leave.
 * Each page is rebuilt from its JSON every time it is revisited, and nothing is cached between
 * builds.
 */
public class TestReviewPaperAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied. getCount reads its size live, and instantiateItem may add
     * option_e to its elements, so the caller's array sees that change.
     */
    private JsonArray paperObj;
    /**
     * Receives the question id when the ask-doubt link is tapped. It is not null-checked here; any
     * exception from the call is caught and logged inside the click handler.
     */
    DPSTestPaperAdapter.DPSTestListener askDoubtListener;

    /**
     * MathJax setup passed to every MathView before its text is set: output scaled to 80 and long
     * formulas wrapped automatically. The field is public and mutable, so a change affects only
     * pages built after it.
     */
    public String config = "MathJax.Hub.Config({ \"HTML-CSS\": {scale:80,linebreaks: {automatic: true}} });";


    /**
     * context must be non-null, since the inflater is fetched from it at once. paper must hold
     * JsonObjects, because instantiateItem calls getAsJsonObject on each element it shows.
     */
    public TestReviewPaperAdapter(Context context, JsonArray paper, DPSTestPaperAdapter.DPSTestListener askDoubtListener) {
        this.context = context;
        // Fetched once here and reused for every page inflation.
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        paperObj = paper;
        this.askDoubtListener = askDoubtListener;
    }

    /**
     * One page per array element. An empty array gives zero pages, so instantiateItem is never
     * asked for a page.
     */
    @Override
    public int getCount() {
        return paperObj.size();
    }

    /**
     * instantiateItem returns the inflated View as the page key, so an identity comparison is
     * enough to match a child view to its page.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Removes the View that instantiateItem returned. The cast holds because instantiateItem
     * returns itemView on every path, including the exception path.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Builds the page in a fixed order: question visibility, question image, text content per
     * has_latex, the option_e fill, explanation image, the user's choice, the result line with
     * correct or incorrect colouring, explanation text, the click handler, and finally addView.
     * Later steps overwrite earlier backgrounds on the same option row, so this order decides the
     * final look.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false because the view is added to the container explicitly at the end
        // of the try block.
        View itemView = layoutInflater.inflate(R.layout.question_view, container, false);

        // Any exception stops the rest of the setup. For example, a missing key makes Gson's get
        // return null, and the following isJsonNull or getAsString call then throws. The catch
        // below only logs it.
        try {

            // final so the click listener below can capture it. This is the live object inside
            // paperObj, so writes to it persist across rebuilds of the page.
            final JsonObject question = paperObj.get(position).getAsJsonObject();

            boolean hasLatex = false;

            // A missing has_latex key leaves hasLatex false, which selects the plain TextView
            // path.
            if (question.has("has_latex") && question.get("has_latex").getAsBoolean()) {
                hasLatex = true;
            }

            // Initializing question view outlets
            TextView txtQuestionNo = itemView.findViewById(R.id.txt_question_no);
            // Each text field has two widgets, a MathView and a plain TextView; the has_latex
            // branch below keeps only one of each pair visible.
            MathView txtQuestionEnglish = itemView.findViewById(R.id.txt_question_english);
            MathView txtQuestionHindi = itemView.findViewById(R.id.txt_question_hindi);
            TextView txtQuestionEnglishText = itemView.findViewById(R.id.txt_question_english_text);
            TextView txtQuestionHindiText = itemView.findViewById(R.id.txt_question_hindi_text);

            ImageView imgQuestion = itemView.findViewById(R.id.img_question);
            ImageView imgExplanation = itemView.findViewById(R.id.img_explanation);

            TextView txtAskDoubt = itemView.findViewById(R.id.tv_ask_a_doubt);

            // Row containers for options a to d. Their backgrounds carry the highlight colours and
            // gradients set further down.
            LinearLayout optionaLayout = itemView.findViewById(R.id.lnl_optiona);
            LinearLayout optionbLayout = itemView.findViewById(R.id.lnl_optionb);
            LinearLayout optioncLayout = itemView.findViewById(R.id.lnl_optionc);
            LinearLayout optiondLayout = itemView.findViewById(R.id.lnl_optiond);
            LinearLayout answerLayout = itemView.findViewById(R.id.lnl_answer);

            MathView txtOptionA = itemView.findViewById(R.id.txt_optiona);
            MathView txtOptionB = itemView.findViewById(R.id.txt_optionb);
            MathView txtOptionC = itemView.findViewById(R.id.txt_optionc);
            MathView txtOptionD = itemView.findViewById(R.id.txt_optiond);

            // Letter labels beside each option; a marked row turns its label white and bold.
            TextView txtAValue = itemView.findViewById(R.id.tv_option_a_title);
            TextView txtBValue = itemView.findViewById(R.id.tv_option_b_title);
            TextView txtCValue = itemView.findViewById(R.id.tv_option_c_title);
            TextView txtDValue = itemView.findViewById(R.id.tv_option_d_title);

            // Receives the CORRECT, INCORRECT or UNMARKED result line.
            TextView txtAnswer = itemView.findViewById(R.id.txt_option_val);
            MathView txtExplanation = itemView.findViewById(R.id.txt_explanation);

            TextView txtOptionAText = itemView.findViewById(R.id.txt_optiona_text);
            TextView txtOptionBText = itemView.findViewById(R.id.txt_optionb_text);
            TextView txtOptionCText = itemView.findViewById(R.id.txt_optionc_text);
            TextView txtOptionDText = itemView.findViewById(R.id.txt_optiond_text);
            TextView txtExplanationText = itemView.findViewById(R.id.txt_explanation_text);

            // Hidden on every review page. A GONE view takes no taps, so the listener attached
            // later has no effect while it stays hidden.
            txtAskDoubt.setVisibility(View.GONE);

            // Show a question

            if (question.get("question_english").isJsonNull()) {
                // These visibilities are provisional; both has_latex branches below set all four
                // question widgets again.
                txtQuestionEnglish.setVisibility(View.GONE);
                txtQuestionEnglishText.setVisibility(View.GONE);
            } else {
                txtQuestionEnglish.setVisibility(View.VISIBLE);
                txtQuestionEnglishText.setVisibility(View.VISIBLE);
                // Numbering is 1-based from the pager position, so position 0 shows "Q 1. ". It is
                // only set when an English question exists; a Hindi-only question leaves
                // txtQuestionNo with the layout's own text.
                txtQuestionNo.setText("Q " + (position + 1) + ". ");
            }

            if (question.get("question_hindi").isJsonNull()) {
                txtQuestionHindi.setVisibility(View.GONE);
                txtQuestionHindiText.setVisibility(View.GONE);
            } else {
                txtQuestionHindi.setVisibility(View.VISIBLE);
                txtQuestionHindiText.setVisibility(View.VISIBLE);
            }

            // question_media holds a path that is appended to the fixed storage prefix below.
            // Picasso fetches the image asynchronously and fills the ImageView when it arrives.
            if (question.get("question_media").isJsonNull()) {
                imgQuestion.setVisibility(View.GONE);
            } else {
                imgQuestion.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load("https://storage.googleapis.com/iitprep_v1/" + question.get("question_media").getAsString())
                        .into(imgQuestion);
            }

            // This branch sets the question views again. A MathView is shown only when its
            // question text is not null.
            if (hasLatex) { // Has Latex

                txtQuestionEnglish.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                txtQuestionHindi.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);

                txtOptionA.setVisibility(View.VISIBLE);
                txtOptionB.setVisibility(View.VISIBLE);
                txtOptionC.setVisibility(View.VISIBLE);
                txtOptionD.setVisibility(View.VISIBLE);
                txtExplanation.setVisibility(View.VISIBLE);

                // In this branch the plain TextViews are hidden, so only the MathViews can show
                // question, option and explanation text.
                txtQuestionEnglishText.setVisibility(View.GONE);
                txtQuestionHindiText.setVisibility(View.GONE);
                txtOptionAText.setVisibility(View.GONE);
                txtOptionBText.setVisibility(View.GONE);
                txtOptionCText.setVisibility(View.GONE);
                txtOptionDText.setVisibility(View.GONE);
                txtExplanationText.setVisibility(View.GONE);

                // With has_latex set, option_a to option_d must be non-null strings, since
                // getAsString throws on a JSON null.
                txtQuestionEnglish.config(config);
                // A null question text skips setText, and that MathView stays hidden by the
                // visibility set above.
                if (!question.get("question_english").isJsonNull()) {
                    txtQuestionEnglish.setText(question.get("question_english").getAsString());
                }
                txtQuestionHindi.config(config);
                if (!question.get("question_hindi").isJsonNull()) {
                    txtQuestionHindi.setText(question.get("question_hindi").getAsString());
                }

                txtOptionA.config(config);
                txtOptionA.setText(question.get("option_a").getAsString());
                txtOptionB.config(config);
                txtOptionB.setText(question.get("option_b").getAsString());
                txtOptionC.config(config);
                txtOptionC.setText(question.get("option_c").getAsString());
                txtOptionD.config(config);
                txtOptionD.setText(question.get("option_d").getAsString());

            } else { // no latex

                // Mirror of the LaTeX branch: the MathViews are hidden and the TextViews shown,
                // except a question TextView whose text is a JSON null.
                txtQuestionEnglish.setVisibility(View.GONE);
                txtQuestionHindi.setVisibility(View.GONE);

                txtOptionA.setVisibility(View.GONE);
                txtOptionB.setVisibility(View.GONE);
                txtOptionC.setVisibility(View.GONE);
                txtOptionD.setVisibility(View.GONE);
                txtExplanation.setVisibility(View.GONE);

                txtQuestionEnglishText.setVisibility(question.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                txtQuestionHindiText.setVisibility(question.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                txtOptionAText.setVisibility(View.VISIBLE);
                txtOptionBText.setVisibility(View.VISIBLE);
                txtOptionCText.setVisibility(View.VISIBLE);
                txtOptionDText.setVisibility(View.VISIBLE);
                txtExplanationText.setVisibility(View.VISIBLE);

                // A question text is read only when it is not null; a null one stays hidden.
                if (!question.get("question_english").isJsonNull()) {
                    txtQuestionEnglishText.setText(Html.fromHtml(question.get("question_english").getAsString()));
                }
                if (!question.get("question_hindi").isJsonNull()) {
                    txtQuestionHindiText.setText(Html.fromHtml(question.get("question_hindi").getAsString()));
                }
                // Html.fromHtml renders the simple HTML markup in the option strings. A JSON null
                // option makes getAsString throw and ends the page setup at this point.
                txtOptionAText.setText(Html.fromHtml(question.get("option_a").getAsString()));
                txtOptionBText.setText(Html.fromHtml(question.get("option_b").getAsString()));
                txtOptionCText.setText(Html.fromHtml(question.get("option_c").getAsString()));
                txtOptionDText.setText(Html.fromHtml(question.get("option_d").getAsString()));

                // Resets option text to the normal colour first; the answer-marking switches below
                // then turn only the rows they mark white.
                txtOptionAText.setTextColor(context.getResources().getColor(R.color.textColor));
                txtOptionBText.setTextColor(context.getResources().getColor(R.color.textColor));
                txtOptionCText.setTextColor(context.getResources().getColor(R.color.textColor));
                txtOptionDText.setTextColor(context.getResources().getColor(R.color.textColor));
            }

            // option_e, when present, names an option row that gets the #e9eaef fill before any
            // answer marking, and later switches can replace it. A value outside a to d matches no
            // case and changes nothing.
            if (question.has("option_e")) {
                switch (question.get("option_e").getAsString()) {

                    case "a":
                        optionaLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                        break;

                    case "b":
                        optionbLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                        break;

                    case "c":
                        optioncLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                        break;

                    case "d":
                        optiondLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                        break;
                }
            } else {
                // Writes option_e = "e" into the shared question object. On later builds of this
                // page the key exists, so the switch above runs instead and matches no case.
                question.addProperty("option_e", "e");
            }

            // Without explanation_media the explanation image keeps the visibility the layout
            // gives it; nothing here hides it.
            if (!question.get("explanation_media").isJsonNull()) {
                imgExplanation.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load("https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString())
                        .into(imgExplanation);
            }

            // Marks the option the user chose, so user_answer must be a non-null string. "e" or
            // any other value outside a to d matches no case and leaves every row unchanged.
            // Matching here is case-sensitive, unlike the comparison further down.
            switch (question.get("user_answer").getAsString()) {

                case "a":
                    optionaLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                    // In the LaTeX path the MathView's current text is rewrapped in the white
                    // style. In the plain path the option is re-rendered from JSON and made bold.
                    if (hasLatex) {
                        txtOptionA.setText(getWhiteColoredString(txtOptionA.getText().toString()));
                    }else {
                        txtOptionAText.setText(Html.fromHtml(question.get("option_a").getAsString()));
                        txtOptionAText.setTypeface(SplashActivity.tf_openSans_bold);
                    }
                    // The letter label turns white and bold so it stands out on the marked row.
                    txtAValue.setTextColor(Color.WHITE);
                    txtAValue.setTypeface(SplashActivity.tf_openSans_bold);
                    break;

                case "b":
                    optionbLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                    if (hasLatex) {
                        txtOptionB.setText(getWhiteColoredString(txtOptionB.getText().toString()));
                    }else {
                        txtOptionBText.setText(Html.fromHtml(question.get("option_b").getAsString()));
                        txtOptionBText.setTypeface(SplashActivity.tf_openSans_bold);
                    }
                    txtBValue.setTextColor(Color.WHITE);
                    txtBValue.setTypeface(SplashActivity.tf_openSans_bold);
                    break;

                case "c":
                    optioncLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                    if (hasLatex) {
                        txtOptionC.setText(getWhiteColoredString(txtOptionC.getText().toString()));
                    }else {
                        txtOptionCText.setText(Html.fromHtml(question.get("option_c").getAsString()));
                        txtOptionCText.setTypeface(SplashActivity.tf_openSans_bold);
                    }
                    txtCValue.setTextColor(Color.WHITE);
                    txtCValue.setTypeface(SplashActivity.tf_openSans_bold);
                    break;

                case "d":
                    optiondLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                    if (hasLatex) {
                        txtOptionD.setText(getWhiteColoredString(txtOptionD.getText().toString()));
                    }else {
                        txtOptionDText.setText(Html.fromHtml(question.get("option_d").getAsString()));
                        txtOptionDText.setTypeface(SplashActivity.tf_openSans_bold);
                    }
                    txtDValue.setTextColor(Color.WHITE);
                    txtDValue.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
            }

            // The comparison ignores case: answer "b" with user_answer "B" shows CORRECT, yet the
            // case-sensitive switches only match "b", so only row b is coloured. When the two
            // agree, the chosen row was already marked above and is marked again here.
            if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {
                txtAnswer.setText("CORRECT");

                // setBackground replaces the earlier #e9eaef fill on the correct row with the
                // green gradient drawable.
                switch (question.get("answer").getAsString()) {

                    case "a":
                        optionaLayout.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            txtOptionA.setText(getWhiteColoredString(txtOptionA.getText().toString()));
                        }else {
                            txtOptionAText.setText(Html.fromHtml(question.get("option_a").getAsString()));
                            txtOptionAText.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionAText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        txtAValue.setTextColor(context.getResources().getColor(R.color.white));
                        txtAValue.setTypeface(SplashActivity.tf_openSans_bold);
                        break;

                    case "b":
                        optionbLayout.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            txtOptionB.setText(getWhiteColoredString(txtOptionB.getText().toString()));
                        } else {
                            txtOptionBText.setText(Html.fromHtml(question.get("option_b").getAsString()));
                            txtOptionBText.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionBText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        txtBValue.setTextColor(context.getResources().getColor(R.color.white));
                        txtBValue.setTypeface(SplashActivity.tf_openSans_bold);
                        break;

                    case "c":
                        optioncLayout.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            txtOptionC.setText(getWhiteColoredString(txtOptionC.getText().toString()));
                        } else {
                            txtOptionCText.setText(Html.fromHtml(question.get("option_c").getAsString()));
                            txtOptionCText.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionCText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        txtCValue.setTextColor(context.getResources().getColor(R.color.white));
                        txtCValue.setTypeface(SplashActivity.tf_openSans_bold);
                        break;

                    case "d":
                        optiondLayout.setBackground(context.getResources().getDrawable(R.drawable.button_gradient_green));
                        if (hasLatex) {
                            txtOptionD.setText(getWhiteColoredString(txtOptionD.getText().toString()));
                        } else {
                            txtOptionDText.setText(Html.fromHtml(question.get("option_d").getAsString()));
                            txtOptionDText.setTextColor(context.getResources().getColor(R.color.white));
                            txtOptionDText.setTypeface(SplashActivity.tf_openSans_bold);
                        }
                        txtDValue.setTextColor(context.getResources().getColor(R.color.white));
                        txtDValue.setTypeface(SplashActivity.tf_openSans_bold);
                        break;
                }
            } else {
                // "e" means unmarked, the same literal written into option_e above. In this case
                // no row is coloured for the user; only the correct row gets a fill below.
                if (question.get("user_answer").getAsString().equalsIgnoreCase("e")) { // unmarked
                    txtAnswer.setText("UNMARKED. The correct answer is " + question.get("answer").getAsString());
                } else {
                    txtAnswer.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());

                    // Worked case: answer "b" and user_answer "c" show "INCORRECT. The correct
                    // answer is b". Row c is painted with the orange gradient over its earlier
                    // fill, and row b then gets the #e9eaef fill in the switch below.
                    switch (question.get("user_answer").getAsString()) {

                        case "a":
                            optionaLayout.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                txtOptionA.setText(getWhiteColoredString(txtOptionA.getText().toString()));
                            }else {
                                txtOptionAText.setText(Html.fromHtml(question.get("option_a").getAsString()));
                                txtOptionAText.setTextColor(context.getResources().getColor(R.color.white));
                                txtOptionAText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            txtAValue.setTextColor(context.getResources().getColor(R.color.white));
                            txtAValue.setTypeface(SplashActivity.tf_openSans_bold);
                            break;

                        case "b":
                            optionbLayout.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                txtOptionB.setText(getWhiteColoredString(txtOptionB.getText().toString()));
                            }else {
                                txtOptionBText.setText(Html.fromHtml(question.get("option_b").getAsString()));
                                txtOptionBText.setTextColor(context.getResources().getColor(R.color.white));
                                txtOptionBText.setTypeface(SplashActivity.tf_openSans_bold);

                            }
                            txtBValue.setTextColor(context.getResources().getColor(R.color.white));
                            txtBValue.setTypeface(SplashActivity.tf_openSans_bold);
                            break;

                        case "c":
                            optioncLayout.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                txtOptionC.setText(getWhiteColoredString(txtOptionC.getText().toString()));
                            }else {
                                txtOptionCText.setText(Html.fromHtml(question.get("option_c").getAsString()));
                                txtOptionCText.setTextColor(context.getResources().getColor(R.color.white));
                                txtOptionCText.setTypeface(SplashActivity.tf_openSans_bold);
                            }
                            txtCValue.setTextColor(context.getResources().getColor(R.color.white));
                            txtCValue.setTypeface(SplashActivity.tf_openSans_bold);
                            break;

                        case "d":
                            optiondLayout.setBackground(context.getResources().getDrawable(R.drawable.button_orange_gradient));
                            if (hasLatex) {
                                txtOptionD.setText(getWhiteColoredString(txtOptionD.getText().toString()));
                            }else {
                                txtOptionDText.setText(Html.fromHtml(question.get("option_d").getAsString()));
                                txtOptionDText.setTextColor(context.getResources().getColor(R.color.white));
                                txtOptionDText.setTypeface(SplashActivity.tf_openSans_bold);
                            }

                            txtDValue.setTextColor(context.getResources().getColor(R.color.white));
                            txtDValue.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }
                }

                // In both the unmarked and incorrect cases the correct row gets only the flat
                // #e9eaef fill, with no change to its text colour or weight.
                switch (question.get("answer").getAsString()) {

                    case "a":
                        optionaLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                        break;

                    case "b":
                        optionbLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                        break;

                    case "c":
                        optioncLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                        break;

                    case "d":
                        optiondLayout.setBackgroundColor(Color.parseColor("#e9eaef"));
                        break;
                }
            }

            // A null explanation hides both explanation widgets, overriding the visibility set in
            // the has_latex branches.
            if (question.get("explanation").isJsonNull()) {
                txtExplanation.setVisibility(View.GONE);
                txtExplanationText.setVisibility(View.GONE);
            } else {
                // Only the widget made visible earlier for this has_latex value receives the text;
                // the hidden one is left empty.
                if (hasLatex) {
                    txtExplanation.config(config);
                    txtExplanation.setText(question.get("explanation").getAsString());
                } else {
                    txtExplanationText.setText(Html.fromHtml(question.get("explanation").getAsString()));
                }
            }


            // id is read only at click time, from the captured question object. A missing id
            // throws inside this try and is only logged.
            txtAskDoubt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        askDoubtListener.onAskDoubtClicked(question.get("id").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Reached only when every step above succeeded; the catch path skips this call and
            // goes straight to the return.
            container.addView(itemView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This View is both the page content and the key that isViewFromObject compares against.
        return itemView;
    }

    // Wraps the content in the white page style, dropping the gray one
    private String getWhiteColoredString(String str) {
        // New header: body text colour #fff with the OpenSans SemiBold font loaded from the app's
        // assets folder.
        String str1 = "<html><head><style type=\"text/css\">@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
        // The header to strip. It must match the stored text character for character, including
        // newlines and spaces, or replace finds nothing and the old header stays inside the new
        // body.
        String grayHeader = "<html><head><style type=\"text/css\">@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
        String str2 = "</body></html>";

        // Strips the gray header and every closing-tag pair, then wraps the rest once with the
        // white header and a single closing pair. Example: gray header + "x^2" + closing tags
        // becomes white header + "x^2" + closing tags. An existing white header is not stripped.
        str = str1 + str.replace(grayHeader, "").replace(str2, "") + str2;

        return str;
    }

    // Wraps the content in the gray page style, dropping the white one
    private String getGrayColoredString(String str) {
        // Same layout as getWhiteColoredString with the colours swapped: the new header sets body
        // text to #333.
        String str1 = "<html><head><style type=\"text/css\">@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}body{font-family: MyFont; font-size: small; color: #333;}</style></head><body>";
        String whiteHeader = "<html><head><style type=\"text/css\">@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}body{font-family: MyFont; font-size: small; color: #fff;}</style></head><body>";
        String str2 = "</body></html>";

        // The same strip-and-wrap steps, here removing a white header. Because replace removes
        // every closing-tag pair, the result ends with exactly one.
        str = str1 + str.replace(whiteHeader, "").replace(str2, "") + str2;

        return str;
    }


}
