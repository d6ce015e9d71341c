package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Shows a paper's questions in WebViews, keeps a local copy of bookmarked question ids in sync
 * with the server, and marks a DPS as solved.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    // <editor-fold desc="Class Variables">
    BMPrefs prefs;
    /**
     * Created when the activity is constructed, so it is bound to the thread that constructs the
     * activity.
     */
    Handler handler = new Handler();
    int paperType = 0;
    String dpsId = "";
    boolean dpsSolved = false;
    /**
     * Replaced wholesale by every bookmark response; ids are compared as Integer against each
     * question's "id".
     */
    ArrayList<Integer> bookmarkedIds = new ArrayList<>();
    /**
     * Each element is mutated in place with a "bookmarked" property, so callers see the updated
     * flags.
     */
    JsonArray questions;
    // </editor-fold>

    // <editor-fold desc="Bind Views">
    TextView titleText;
    TextView infoText;
    TextView infoText2;
    TextView bookmarkButton;
    TextView previousButton;
    TextView nextButton;
    ImageView previousArrow;
    ImageView nextArrow;
    ImageView iconImage;
    RelativeLayout relativeLayout;
    ProgressBar progressBar;

    WebView englishQuestionWeb3;
    WebView hindiQuestionWeb3;
    WebView optionAWeb3;
    WebView optionBWeb3;
    WebView optionCWeb3;
    WebView optionDWeb3;
    WebView explanationWeb3;
    TextView questionNumberLabel3;
    TextView questionEnglishText3;
    TextView questionHindiText3;
    TextView askDoubtButton3;
    TextView optionATitle3;
    TextView optionBTitle3;
    TextView optionCTitle3;
    TextView optionDTitle3;
    TextView optionAText3;
    TextView optionBText3;
    TextView optionCText3;
    TextView optionDText3;
    TextView explanationText3;
    TextView optionValueText3;
    ImageView questionImage3;
    ImageView explanationImage3;
    LinearLayout cardContainer3;
    LinearLayout optionAButton3;
    LinearLayout optionBButton3;
    LinearLayout optionCButton3;
    LinearLayout optionDButton3;
    LinearLayout answerLayout3;

    private void bindViews3() {
        // Any missing view or null lookup aborts the rest of the binding silently, leaving later
        // fields null.
        try {

            questionNumberLabel3 = findViewById(R.id.txt_question_no3);
            questionEnglishText3 = findViewById(R.id.txt_question_english_text3);
            questionHindiText3 = findViewById(R.id.txt_question_hindi_text3);

            questionImage3 = findViewById(R.id.img_question3);
            askDoubtButton3 = findViewById(R.id.tv_ask_a_doubt3);
            cardContainer3 = findViewById(R.id.ll_card3);
            optionATitle3 = findViewById(R.id.tv_option_a_title3);
            optionBTitle3 = findViewById(R.id.tv_option_b_title3);
            optionCTitle3 = findViewById(R.id.tv_option_c_title3);
            optionDTitle3 = findViewById(R.id.tv_option_d_title3);
            explanationImage3 = findViewById(R.id.img_explanation3);
            optionAButton3 = findViewById(R.id.lnl_optiona3);
            optionBButton3 = findViewById(R.id.lnl_optionb3);
            optionCButton3 = findViewById(R.id.lnl_optionc3);
            optionDButton3 = findViewById(R.id.lnl_optiond3);
            answerLayout3 = findViewById(R.id.lnl_answer3);
            englishQuestionWeb3 = findViewById(R.id.txt_question_english3);
            hindiQuestionWeb3 = findViewById(R.id.txt_question_hindi3);
            optionAWeb3 = findViewById(R.id.txt_optiona3);
            optionBWeb3 = findViewById(R.id.txt_optionb3);
            optionCWeb3 = findViewById(R.id.txt_optionc3);
            optionDWeb3 = findViewById(R.id.txt_optiond3);
            explanationWeb3 = findViewById(R.id.txt_explanation3);

            // A fully transparent background lets the card behind each WebView show through.
            englishQuestionWeb3.setBackgroundColor(0x00000000);
            hindiQuestionWeb3.setBackgroundColor(0x00000000);

            optionAWeb3.setBackgroundColor(0x00000000);
            optionBWeb3.setBackgroundColor(0x00000000);
            optionCWeb3.setBackgroundColor(0x00000000);
            optionDWeb3.setBackgroundColor(0x00000000);
            explanationWeb3.setBackgroundColor(0x00000000);

            // Each WebView runs script and is given its own WebViewAppInterface under the name
            // "android", which page script reaches as window.android. File URLs are denied access
            // to other files and origins.
            englishQuestionWeb3.getSettings().setJavaScriptEnabled(true);
            englishQuestionWeb3.getSettings().setDomStorageEnabled(true);
            englishQuestionWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            englishQuestionWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            englishQuestionWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            englishQuestionWeb3.setWebChromeClient(new WebChromeClient());

            hindiQuestionWeb3.getSettings().setJavaScriptEnabled(true);
            hindiQuestionWeb3.getSettings().setDomStorageEnabled(true);
            hindiQuestionWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            hindiQuestionWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            hindiQuestionWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            hindiQuestionWeb3.setWebChromeClient(new WebChromeClient());

            optionAWeb3.getSettings().setJavaScriptEnabled(true);
            optionAWeb3.getSettings().setDomStorageEnabled(true);
            optionAWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionAWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionAWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionAWeb3.setWebChromeClient(new WebChromeClient());

            optionBWeb3.getSettings().setJavaScriptEnabled(true);
            optionBWeb3.getSettings().setDomStorageEnabled(true);
            optionBWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionBWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionBWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionBWeb3.setWebChromeClient(new WebChromeClient());

            optionCWeb3.getSettings().setJavaScriptEnabled(true);
            optionCWeb3.getSettings().setDomStorageEnabled(true);
            optionCWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionCWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionCWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionCWeb3.setWebChromeClient(new WebChromeClient());

            optionDWeb3.getSettings().setJavaScriptEnabled(true);
            optionDWeb3.getSettings().setDomStorageEnabled(true);
            optionDWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            optionDWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            optionDWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            optionDWeb3.setWebChromeClient(new WebChromeClient());

            explanationWeb3.getSettings().setJavaScriptEnabled(true);
            explanationWeb3.getSettings().setDomStorageEnabled(true);
            explanationWeb3.getSettings().setAllowFileAccessFromFileURLs(false);
            explanationWeb3.getSettings().setAllowUniversalAccessFromFileURLs(false);
            explanationWeb3.addJavascriptInterface(new WebViewAppInterface(this), "android");
            explanationWeb3.setWebChromeClient(new WebChromeClient());

            optionAText3 = findViewById(R.id.txt_optiona_text3);
            optionBText3 = findViewById(R.id.txt_optionb_text3);
            optionCText3 = findViewById(R.id.txt_optionc_text3);
            optionDText3 = findViewById(R.id.txt_optiond_text3);
            explanationText3 = findViewById(R.id.txt_explanation_text3);
            optionValueText3 = findViewById(R.id.txt_option_val3);
            // The ask-doubt button is shown only if binding got this far without an exception.
            askDoubtButton3.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // </editor-fold>

    // <editor-fold desc="Get Questions and Paper Selected">
    private void callGetDPSBookmarkQuestionsMethod() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<String, String>();
            NetworkClientVolley.post(TestActivity.this, "questions/getbookmarkedquestions", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        // Dismissing first means a later parse exception still closes the dialog.
                        progressDialog.dismiss();
                        // Only the server message is shown when status is true; the bookmark list
                        // is read only in the status-false branch, so both branches must keep this
                        // split.
                        if (status) {
                            JSONObject object = new JSONObject(response.toString());
                            if (!object.isNull("message")) Toast.makeText(TestActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                            JsonObject data = baseModel.data.getAsJsonObject();
                            // Each response replaces the whole list rather than merging, so ids
                            // dropped on the server also disappear locally.
                            bookmarkedIds = new ArrayList<>();
                            // If "question_ids" is missing or not an array, bookmarkedIds stays
                            // empty, so with paperType 7 every question is then marked "n".
                            if (data.has("question_ids") && data.get("question_ids") != null && data.get("question_ids") instanceof JsonArray) {
                                JsonArray array = data.get("question_ids").getAsJsonArray();
                                for (int i = 0; i < array.size(); i++) {
                                    bookmarkedIds.add(array.get(i).getAsInt());
                                }
                            }
                            // Bookmark flags are copied onto the question objects only for
                            // paperType 7, and then the first three indices (0, 1, 2) are
                            // rendered. If questions is still null here, the exception is caught
                            // and nothing is rendered.
                            if (paperType == 7) {
                                for (int i = 0; i < questions.size(); i++) {
                                    if (bookmarkedIds.contains(questions.get(i).getAsJsonObject().get("id").getAsInt())) {
                                        // The flag is stored as the string "y" or "n", not a
                                        // boolean, so readers of "bookmarked" must compare
                                        // strings.
                                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "y");
                                    } else {
                                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "n");
                                    }
                                }
                                setTestReviewPaper(0);
                                setTestReviewPaper2(1);
                                setTestReviewPaper3(2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold desc="Mark as Solved Method">
    private void callMarkSolvedMethod() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<String, String>();
            // dpsId defaults to "", so without an assigned id an empty dps_id is posted.
            params.put("dps_id", String.valueOf(dpsId));
            NetworkClientVolley.post(TestActivity.this, "prime/dpssolved", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        progressDialog.dismiss();
                        // A status-true response only shows the server message; dpsSolved stays
                        // unchanged there.
                        if (status) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                if (!object.isNull("message")) Toast.makeText(TestActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // dpsSolved becomes true only in this branch and is never reset in
                            // this class.
                            dpsSolved = true;
                            Toast.makeText(TestActivity.this, "DPS has been marked as Solved.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold desc="Toggle Bookmark Question Method">
    private void callToggleBookmarkQuestionMethod(String question_id) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();
            // question_id is sent as given; the response returns the full bookmarked id list.
            params.put("question_id", question_id);
            NetworkClientVolley.post(TestActivity.this, "questions/togglebookmark", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        progressDialog.dismiss();
                        // In this branch the bookmark button label and the question flags are left
                        // untouched.
                        if (status) {
                            BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                            JSONObject object = new JSONObject(response.toString());
                            if (!object.isNull("message")) Toast.makeText(TestActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                            JSONObject object = new JSONObject(response.toString());
                            if (!object.isNull("message")) Toast.makeText(TestActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                            JsonObject data = baseModel.data.getAsJsonObject();
                            // The list is rebuilt from the server response, so local flags follow
                            // the server's full set, not just the toggled id.
                            bookmarkedIds = new ArrayList<>();
                            try {
                                if (data.has("question_ids") && data.get("question_ids") != null && data.get("question_ids") instanceof JsonArray) {
                                    JsonArray array = data.get("question_ids").getAsJsonArray();
                                    for (int i = 0; i < array.size(); i++) {
                                        bookmarkedIds.add(array.get(i).getAsInt());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Every question's flag is recomputed, not only the toggled one, so
                            // several flags can change from one toggle.
                            for (int i = 0; i < questions.size(); i++) {
                                try {
                                    if (bookmarkedIds.contains(questions.get(i).getAsJsonObject().get("id").getAsInt())) {
                                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "y");
                                    } else {
                                        questions.get(i).getAsJsonObject().addProperty("bookmarked", "n");
                                    }
                                } catch (Exception e) {
                                    // stop marking on the first bad entry, still update the button
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            // The button flips by comparing its current label with this exact
                            // text, not by checking bookmarkedIds. If the label string changes,
                            // the flip goes the wrong way.
                            if (bookmarkButton.getText().toString().equalsIgnoreCase("Bookmark Question")) {
                                bookmarkButton.setText("Question Bookmarked");
                                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                                bookmarkButton.setCompoundDrawablePadding(5);
                            } else {
                                bookmarkButton.setText("Bookmark Question");
                                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                                bookmarkButton.setCompoundDrawablePadding(5);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold desc="Check if Previous / Next Buttons Should be Displayed">
    private void checkForButtons(int questionNo) {
        try {
            // If questions is null, the exception is caught and both buttons keep their previous
            // visibility.
            int numOfQuestions = questions.size();
            // Taken together, the two conditions show Previous only for questionNo greater than 0.
            if (questionNo != 0 && questionNo >= 0) {
                previousButton.setVisibility(View.VISIBLE);
                previousArrow.setVisibility(View.VISIBLE);
            } else {
                previousButton.setVisibility(View.GONE);
                previousArrow.setVisibility(View.GONE);
            }
            // This makes numOfQuestions the last valid index. For example, 10 questions give 9, so
            // Next hides at index 9. With no questions it becomes -1, so Next is hidden for any
            // index of -1 or more.
            numOfQuestions--;
            if (questionNo >= numOfQuestions) {
                nextButton.setVisibility(View.GONE);
                nextArrow.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>
}
