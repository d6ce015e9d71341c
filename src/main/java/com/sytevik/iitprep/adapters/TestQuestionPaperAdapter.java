/*
 * Builds one pager page per question object in a Gson array. instantiateItem inflates the question
 * layout, fills the question image, the English and Hindi text and four options, then restores and
 * wires the answer selection. When has_latex is true, the question and option strings go to
 * MathView widgets set up with the shared MathJax config; otherwise they go through Html.fromHtml
 * into plain TextViews. The chosen option is kept in the question object itself under option_e,
 * where e means none, so the choice survives when a page is destroyed and rebuilt. destroyItem and
 * isViewFromObject treat the returned View itself as the page key.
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

public class TestQuestionPaperAdapter extends PagerAdapter {

    /**
     * Used for inflating pages, loading images through Picasso and reading colour resources.
     */
    private Context context;
    /**
     * Held by reference, not copied: taps write option_e and marklater into its elements, so the
     * caller's array holds the current answers.
     */
    private JsonArray paperObj;
    private LayoutInflater layoutInflater;
    /**
     * MathJax setup passed to every MathView before its text is set: content is scaled to 80
     * percent and lines break automatically.
     */
    public String config = "MathJax.Hub.Config({ \"HTML-CSS\": " +
            "{scale:80,linebreaks: {automatic: true}} });";

    public TestQuestionPaperAdapter(Context context, JsonArray paperObj) {
        this.context = context;
        // Fetched once here and reused for every page that instantiateItem inflates.
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.paperObj = paperObj;
    }

    @Override
    public int getCount() {
        // One page per array element; an empty array gives a pager with no pages.
        return paperObj.size();
    }

    /**
     * Wraps text in a full HTML page whose body uses the bundled OpenSans font with #fff text.
     * Before wrapping, it strips from text any header carrying the #333 style, along with the
     * closing body and html tags. So a page made by getGrayColoredString has its colour swapped
     * instead of being nested inside another page. Only an exact match of that header string is
     * removed; a header with other spacing stays inside the body.
     */
    private String getWhiteColoredString(String text) {
        String originalString = "<html><head><style type=\"text/css\">" +
                "@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}" +
                "body{font-family: MyFont; font-size: small; color: #fff;}" +
                "</style></head><body>";

        String replacedString = originalString + text.replace("<html><head><style type=\"text/css\">" +
                "@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}" +
                "body{font-family: MyFont; font-size: small; color: #333;}" +
                "</style></head><body>", "").replace("</body></html>", "") + "</body></html>";

        return replacedString;
    }

    /**
     * Mirror of getWhiteColoredString: the body colour is #333 and the #fff header is the one
     * stripped, so each of the two methods converts the other's output.
     */
    private String getGrayColoredString(String text) {
        String originalString = "<html><head><style type=\"text/css\">" +
                "@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}" +
                "body{font-family: MyFont; font-size: small; color: #333;}" +
                "</style></head><body>";

        String replacedString = originalString + text.replace("<html><head><style type=\"text/css\">" +
                "@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/OpenSans-SemiBold.ttf\")\n" +
                "}" +
                "body{font-family: MyFont; font-size: small; color: #fff;}" +
                "</style></head><body>", "").replace("</body></html>", "") + "</body></html>";

        return replacedString;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View as its key, so a page matches its key only by
        // identity.
        return view == ((View) o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View returned by instantiateItem, and removing it from the container is
        // all the cleanup a page needs.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so that the page is added to the container only at the end, after
        // its content has been filled without error.
        View view = layoutInflater.inflate(R.layout.question_view, container, false);
        try {
            final JsonObject jsonObj = paperObj.get(position).getAsJsonObject();
            // A missing has_latex key counts as false, which gives the plain-text layout.
            boolean hasLatex = (jsonObj.has("has_latex") && jsonObj.get("has_latex").getAsBoolean());
            TextView questionNo = view.findViewById(R.id.txt_question_no);
            MathView englishMath = view.findViewById(R.id.txt_question_english);
            MathView hindiMath = view.findViewById(R.id.txt_question_hindi);
            TextView englishText = view.findViewById(R.id.txt_question_english_text);
            TextView hindiText = view.findViewById(R.id.txt_question_hindi_text);
            ImageView questionImg = view.findViewById(R.id.img_question);
            ImageView explanationImg = view.findViewById(R.id.img_explanation);
            TextView tv_ask_a_doubt = view.findViewById(R.id.tv_ask_a_doubt);
            // The ask-a-doubt action is hidden on every page built here.
            tv_ask_a_doubt.setVisibility(View.GONE);

            // question_media must be present as a key, and so must question_english and
            // question_hindi below. get returns null for an absent key; the call then throws and
            // the outer catch returns the page unattached. A JSON null value only hides the image.
            if (jsonObj.get("question_media").isJsonNull()) {
                questionImg.setVisibility(View.GONE);
            } else {
                questionImg.setVisibility(View.VISIBLE);
                // The media value is a file name appended to a fixed storage path, and Picasso
                // loads it into the image view asynchronously.
                Picasso.with(context)
                        .load("https://storage.example/question-media/" + jsonObj.get("question_media").getAsString())
                        .into(questionImg);
            }


            final LinearLayout lnl_option_a = view.findViewById(R.id.lnl_optiona);
            final LinearLayout lnl_option_b = view.findViewById(R.id.lnl_optionb);
            final LinearLayout lnl_option_c = view.findViewById(R.id.lnl_optionc);
            final LinearLayout lnl_option_d = view.findViewById(R.id.lnl_optiond);
            final LinearLayout lnl_answer = view.findViewById(R.id.lnl_answer);
            MathView optionA = view.findViewById(R.id.txt_optiona);
            MathView optionB = view.findViewById(R.id.txt_optionb);
            MathView optionC = view.findViewById(R.id.txt_optionc);
            MathView optionD = view.findViewById(R.id.txt_optiond);
            TextView option_value_text = view.findViewById(R.id.txt_option_val);
            MathView explanation = view.findViewById(R.id.txt_explanation);

            final TextView optionAText = view.findViewById(R.id.txt_optiona_text);
            final TextView optionBText = view.findViewById(R.id.txt_optionb_text);
            final TextView optionCText = view.findViewById(R.id.txt_optionc_text);
            final TextView optionDText = view.findViewById(R.id.txt_optiond_text);
            TextView explanationTextView = view.findViewById(R.id.txt_explanation_text);

            if (jsonObj.get("question_english").isJsonNull()) {
                englishMath.setVisibility(View.GONE);
                englishText.setVisibility(View.GONE);
            } else {
                englishMath.setVisibility(View.VISIBLE);
                englishText.setVisibility(View.VISIBLE);
                // Numbering is one-based from the page position, e.g. position 0 shows Q 1.
                // followed by a space; it is set only when an English question exists.
                questionNo.setText("Q " + (position + 1) + ". ");
            }

            if (jsonObj.get("question_hindi").isJsonNull()) {
                hindiMath.setVisibility(View.GONE);
                hindiText.setVisibility(View.GONE);
            } else {
                hindiMath.setVisibility(View.VISIBLE);
                hindiText.setVisibility(View.VISIBLE);
            }

            // Runs after the null checks above and sets the views for the chosen mode; a question
            // language that is a JSON null stays hidden and is not read. Here option_a to option_d
            // must be non-null strings; otherwise getAsString throws and the page is returned
            // unattached from the outer catch.
            if (hasLatex) {
                // LaTeX mode: each question language that is present, all four options and the
                // explanation area use MathView, and every TextView counterpart is hidden.
                englishMath.setVisibility(jsonObj.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                hindiMath.setVisibility(jsonObj.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionA.setVisibility(View.VISIBLE);
                optionB.setVisibility(View.VISIBLE);
                optionC.setVisibility(View.VISIBLE);
                optionD.setVisibility(View.VISIBLE);
                explanation.setVisibility(View.VISIBLE);

                englishText.setVisibility(View.GONE);
                hindiText.setVisibility(View.GONE);
                optionAText.setVisibility(View.GONE);
                optionBText.setVisibility(View.GONE);
                optionCText.setVisibility(View.GONE);
                optionDText.setVisibility(View.GONE);
                explanationTextView.setVisibility(View.GONE);

                // config is applied before setText so that MathJax renders with the 80 percent
                // scale and line breaking.
                englishMath.config(config);
                if (!jsonObj.get("question_english").isJsonNull())
                    englishMath.setText(jsonObj.get("question_english").getAsString());
                hindiMath.config(config);
                if (!jsonObj.get("question_hindi").isJsonNull())
                    hindiMath.setText(jsonObj.get("question_hindi").getAsString());
                optionA.config(config);
                optionA.setText(jsonObj.get("option_a").getAsString());
                optionB.config(config);
                optionB.setText(jsonObj.get("option_b").getAsString());
                optionC.config(config);
                optionC.setText(jsonObj.get("option_c").getAsString());
                optionD.config(config);
                optionD.setText(jsonObj.get("option_d").getAsString());

            } else {
                // Text mode is the mirror of LaTeX mode: the MathViews are hidden and the
                // TextViews show the HTML parsed by Html.fromHtml.
                englishMath.setVisibility(View.GONE);
                hindiMath.setVisibility(View.GONE);
                optionA.setVisibility(View.GONE);
                optionB.setVisibility(View.GONE);
                optionC.setVisibility(View.GONE);
                optionD.setVisibility(View.GONE);
                explanation.setVisibility(View.GONE);

                englishText.setVisibility(jsonObj.get("question_english").isJsonNull() ? View.GONE : View.VISIBLE);
                hindiText.setVisibility(jsonObj.get("question_hindi").isJsonNull() ? View.GONE : View.VISIBLE);
                optionAText.setVisibility(View.VISIBLE);
                optionBText.setVisibility(View.VISIBLE);
                optionCText.setVisibility(View.VISIBLE);
                optionDText.setVisibility(View.VISIBLE);
                explanationTextView.setVisibility(View.VISIBLE);

                // In text mode, a question language that is a JSON null is skipped, because
                // getAsString throws on a JSON null.
                if (!jsonObj.get("question_english").isJsonNull())
                    englishText.setText(Html.fromHtml(jsonObj.get("question_english").getAsString()));
                if (!jsonObj.get("question_hindi").isJsonNull())
                    hindiText.setText(Html.fromHtml(jsonObj.get("question_hindi").getAsString()));
                optionAText.setText(Html.fromHtml(jsonObj.get("option_a").getAsString()));
                optionBText.setText(Html.fromHtml(jsonObj.get("option_b").getAsString()));
                optionCText.setText(Html.fromHtml(jsonObj.get("option_c").getAsString()));
                optionDText.setText(Html.fromHtml(jsonObj.get("option_d").getAsString()));

                // Each option label gets the theme text colour explicitly; the selection code
                // below changes only background and typeface.
                optionAText.setTextColor(context.getResources().getColor(R.color.textColor));
                optionBText.setTextColor(context.getResources().getColor(R.color.textColor));
                optionCText.setTextColor(context.getResources().getColor(R.color.textColor));
                optionDText.setTextColor(context.getResources().getColor(R.color.textColor));
            }


            // "option_e" holds the selected answer; "e" means nothing is selected
            if (!jsonObj.has("option_e")) {
                // Writing the default back into the shared object lets the click listeners read
                // option_e without a has check.
                jsonObj.addProperty("option_e", "e");
            } else {
                String option = jsonObj.get("option_e").getAsString();

                int correctColorOption = -1;
                // Maps the stored letter to an option index, e.g. c gives 2. The value e, or any
                // other value, leaves -1 and no option is highlighted. Matching here is
                // case-sensitive, while the click handlers compare ignoring case.
                switch (option) {
                    case "a":
                        correctColorOption = 0;
                        break;
                    case "b":
                        correctColorOption = 1;
                        break;
                    case "c":
                        correctColorOption = 2;
                        break;
                    case "d":
                        correctColorOption = 3;
                        break;
                }

                // Restores a saved choice on a freshly inflated page: only the selected row gets
                // the highlight background, and in text mode its label is also bold; the other
                // rows keep the layout's default look.
                if (correctColorOption == 0) {
                    lnl_option_a.setBackgroundColor(Color.parseColor("#e9eaef"));
                    if (!hasLatex)
                        optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                } else if (correctColorOption == 1) {
                    lnl_option_b.setBackgroundColor(Color.parseColor("#e9eaef"));
                    if (!hasLatex)
                        optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                } else if (correctColorOption == 2) {
                    lnl_option_c.setBackgroundColor(Color.parseColor("#e9eaef"));
                    if (!hasLatex)
                        optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                } else if (correctColorOption == 3) {
                    lnl_option_d.setBackgroundColor(Color.parseColor("#e9eaef"));
                    if (!hasLatex)
                        optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                }
            }

            // Tapping A toggles it. If A is already chosen, the tap clears option_e to e and
            // removes the highlight. In any other state the tap selects A, whitens the other three
            // rows and, in text mode, makes A bold and the rest light. option_e is read at tap
            // time, so the selection state lives in the JSON object rather than in the views.
            lnl_option_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String option = jsonObj.get("option_e").getAsString();

                        if (option.equalsIgnoreCase("a")) {
                            lnl_option_a.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            jsonObj.addProperty("option_e", "e");
                            if (!hasLatex)
                                optionAText.setTypeface(SplashActivity.tf_openSans_light);
                        } else {
                            lnl_option_a.setBackgroundColor(Color.parseColor("#e9eaef"));
                            lnl_option_b.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            lnl_option_c.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            lnl_option_d.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            jsonObj.addProperty("option_e", "a");
                            if (!hasLatex) {
                                optionAText.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText.setTypeface(SplashActivity.tf_openSans_light);
                            }
                        }
                        // For option A, marklater is reset to 0 on both select and deselect.
                        jsonObj.addProperty("marklater", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same toggle as option A with B as the target, except that marklater is reset to 0
            // only when B becomes selected, not when it is cleared.
            lnl_option_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String option = jsonObj.get("option_e").getAsString();

                        if (option.equalsIgnoreCase("b")) {
                            lnl_option_b.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            jsonObj.addProperty("option_e", "e");
                            if (!hasLatex)
                                optionBText.setTypeface(SplashActivity.tf_openSans_light);
                        } else {
                            lnl_option_a.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            lnl_option_b.setBackgroundColor(Color.parseColor("#e9eaef"));
                            lnl_option_c.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            lnl_option_d.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            jsonObj.addProperty("option_e", "b");
                            jsonObj.addProperty("marklater", "0");
                            if (!hasLatex) {
                                optionBText.setTypeface(SplashActivity.tf_openSans_bold);
                                optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText.setTypeface(SplashActivity.tf_openSans_light);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same toggle for C; as with B, marklater changes only when C is selected.
            lnl_option_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String option = jsonObj.get("option_e").getAsString();

                        if (option.equalsIgnoreCase("c")) {
                            lnl_option_c.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            jsonObj.addProperty("option_e", "e");
                            if (!hasLatex)
                                optionCText.setTypeface(SplashActivity.tf_openSans_light);
                        } else {
                            lnl_option_a.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            lnl_option_b.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            lnl_option_c.setBackgroundColor(Color.parseColor("#e9eaef"));
                            lnl_option_d.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            jsonObj.addProperty("option_e", "c");
                            jsonObj.addProperty("marklater", "0");
                            if (!hasLatex) {
                                optionCText.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText.setTypeface(SplashActivity.tf_openSans_light);
                                optionDText.setTypeface(SplashActivity.tf_openSans_light);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same toggle for D, again resetting marklater only when D is selected.
            lnl_option_d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String option = jsonObj.get("option_e").getAsString();

                        if (option.equalsIgnoreCase("d")) {
                            lnl_option_d.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            jsonObj.addProperty("option_e", "e");
                            if (!hasLatex)
                                optionDText.setTypeface(SplashActivity.tf_openSans_light);
                        } else {
                            lnl_option_a.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            lnl_option_b.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            lnl_option_c.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            lnl_option_d.setBackgroundColor(Color.parseColor("#e9eaef"));

                            jsonObj.addProperty("option_e", "d");
                            jsonObj.addProperty("marklater", "0");
                            if (!hasLatex) {
                                optionDText.setTypeface(SplashActivity.tf_openSans_bold);
                                optionBText.setTypeface(SplashActivity.tf_openSans_light);
                                optionCText.setTypeface(SplashActivity.tf_openSans_light);
                                optionAText.setTypeface(SplashActivity.tf_openSans_light);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The answer section stays hidden on every page built here.
            lnl_answer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while filling the page lands here, such as a missing key or an option
            // that is not a string. The page is then returned without being added to the
            // container, so the pager holds a key whose view is not shown.
            return view;
        }

        try {
            // The view is added only after filling succeeded; a failure here is logged and the
            // view is still returned as the page key.
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
