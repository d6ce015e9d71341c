package com.sytevik.iitprep.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    RelativeLayout footerLayout;
    LinearLayout questionCardLayout;
    LinearLayout explanationPanel;
    LinearLayout answerPanel;
    ImageView bannerImageView;
    TextView answerLaterButton;
    TextView bookmarkButton;
    TextView titleText;
    JsonArray questions;
    JsonObject testData;
    BMPrefs prefs;

    private int current_page;

    String testId;

    private Database db;
    private boolean fromReview;

    private void showAlert()
    {
        try
        {
            // The dialog cannot be cancelled and its footer is hidden, so the only way it closes
            // is the timed dismiss below, which in turn submits the test.
            final Dialog dialog = new Dialog(TitanTestActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.submit_test_popup);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.lnl_footer).setVisibility(View.INVISIBLE);
            TextView txt1 = (TextView)dialog.findViewById(R.id.txt1);
            TextView txt2 = (TextView)dialog.findViewById(R.id.txt2);
            txt1.setText("Time Up");
            txt2.setText("Your time is up, submitting test..");
            dialog.show();
            // Submission hangs off dismissal, so any dismissal of this dialog sends the test, not
            // only the timed one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try
                    {
                        submitTest();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            // Fires once after 4000 ms; the timer is cancelled after its single run so its thread
            // does not linger.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try
                    {
                        dialog.dismiss();
                        timer.cancel();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            },4000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void submitTest()
    {
        try
        {
            final ProgressDialog progressDialog = new ProgressDialog(TitanTestActivity.this);
            progressDialog.setMessage("Submitting test...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();
            params.put("titan_test_id", prefs.getPrefsTestOn());
            params.put("final_submit", "1");

            // Only questions that carry an "option_e" value other than "e" (any case) are sent,
            // each as "q" plus the question id.
            JsonArray questionArray = testData.get("questions").getAsJsonArray();
            for(JsonElement m: questionArray)
            {
                JsonObject question = m.getAsJsonObject();
                if(question.has("option_e") && !question.get("option_e").getAsString().equalsIgnoreCase("e"))
                {
                    params.put("q" + question.get("id").getAsString(), question.get("option_e").getAsString()) ;
                }
            }

            NetworkClientVolley.post(this, "titan-tests/savetest", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object data) {
                    try
                    {
                        // The progress dialog is closed on both outcomes; on error the stored test
                        // state is left untouched so the test can be submitted again.
                        progressDialog.dismiss();
                        if(error)
                        {
                            Toast.makeText(TitanTestActivity.this, data.toString(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            prefs.setPrefsTestOn("");
                            // The paper id is read here before it is reset to 0 below, so this
                            // call must stay ahead of setPrefsTestPaper(0).
                            db.deleteTestData(prefs.getPrefsTestPaper());
                            prefs.setPrefsTestLogin(0);
                            prefs.setPrefsTestSubmit(0);
                            prefs.setPrefsTestPaper(0);
                            prefs.setPrefsTestData("");
                            prefs.setPrefsLastQuestion(0);

                            closeService(TitanTestActivity.this);
                            Intent i = new Intent(TitanTestActivity.this, SuccessActivity.class);
                            startActivity(i);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 2001 is handled; anything else is ignored.
        if(requestCode == 2001 && resultCode == RESULT_OK)
        {
            try
            {
                Bundle b = data.getExtras();
                // A "finish" extra routes through onBackPressed, which only leaves the screen in
                // review mode.
                if (b.containsKey("finish"))
                {
                    onBackPressed();
                }
                else
                {
                    // Falls back to page 0 when no number is sent. The chosen page and its
                    // neighbours are loaded; for page 0 the previous one is skipped and only pages
                    // 0 and 1 are set.
                    current_page = data.getIntExtra("QuestionNumber", 0);
                    checkForButtons(current_page);
                    bookmarkButton.setVisibility(View.GONE);
                    if(fromReview)
                    {
                        setTestReviewPaper2(current_page);
                    }
                    else
                    {
                        setQuestionPaper2(current_page);
                    }
                    if((current_page - 1) >= 0)
                    {
                        if(fromReview)
                        {
                            setTestReviewPaper(current_page - 1);
                        }
                        else
                        {
                            setQuestionPaper(current_page - 1);
                        }
                    }
                    if((current_page + 1) <= questions.size())
                    {
                        if(fromReview)
                        {
                            setTestReviewPaper3(current_page + 1);
                        }
                        else
                        {
                            setQuestionPaper3(current_page + 1);
                        }
                    }
                    saveTest(current_page);

                    questionCardLayout.setVisibility(View.GONE);
                    explanationPanel.setVisibility(View.VISIBLE);
                    answerPanel.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAskDoubtClicked(String question_id) {
        try
        {
            Calendar c = Calendar.getInstance();
            // Doubts open only once the stored start time is positive and already passed;
            // otherwise the coming-soon dialog is shown.
            if(c.getTimeInMillis() > prefs.getDoubtsStartTime() && prefs.getDoubtsStartTime() > 0)
            {
                // Even after the start time, the open flag must also be set before the doubt
                // screen is launched.
                if(prefs.getIsDoubtsOpen())
                {
                    Intent i = new Intent(this, AskADoubt.class);
                    i.putExtra("question_id", question_id);
                    startActivity(i);
                }
                else
                {
                    Toast.makeText(this, "Doubt resolution is not available on weekends and public holidays OR if faculty is not available.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                BaseActivity.showComingSoonDialog(this, "doubts");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try
        {
            // Back is ignored unless in review mode, so a running test cannot be left with the
            // back key.
            if(fromReview)
            {
                super.onBackPressed();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
