package com.sytevik.iitprep.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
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

public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    ImageView closeButton, nextButton;
    TextView timerText, infoText, headerText;
    JsonObject testData;
    TextView bookmarkLabel, bookmarkButton;
    RelativeLayout headingLayout;

    LinearLayout answerLayout2, paperLayout, cardLayout;

    Handler handler = new Handler();

    JsonArray questions;
    BMPrefs prefs;
    private Database db;

    int paperType = 0;
    private int current_page = 0;
    String subject = "";
    boolean loaded = false;
    private String subject_name = "";

    private void showAlert() {
        try {
            final Dialog dialog = new Dialog(TestActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.submit_test_popup);
            dialog.setCancelable(false);

            // hide the footer and set the dialog texts
            dialog.findViewById(R.id.lnl_footer).setVisibility(View.INVISIBLE);
            TextView txt1 = dialog.findViewById(R.id.txt1);
            TextView txt2 = dialog.findViewById(R.id.txt2);
            txt1.setText("Time Up");
            txt2.setText("Your time is up, submitting test..");

            dialog.show();
            // This listener is the only path to submitTest here. The dialog cannot be cancelled,
            // so it closes when the timer below dismisses it after 4000 ms.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        submitTest();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // dismiss the dialog after 4 seconds, which triggers the submission
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                        // The Timer thread runs this task once, and cancel ends that thread so it
                        // does not linger.
                        timer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 4000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDpsTimer() {
        try {
            timerText.setVisibility(View.VISIBLE);
            timerText.setText("Time - 00:00");

            // A one-element array lets the Runnable change the count, since a captured local must
            // be effectively final. It starts at 1000 so the first tick, one second in, shows
            // 00:01. After 75 ticks it shows 01:15.
            final long[] milliseconds = {1000L};
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Convert milliseconds to minutes and seconds
                        long minutes = (milliseconds[0] / 1000) / 60;
                        long seconds = (milliseconds[0] / 1000) % 60;

                        // Format time as MM:SS
                        String formattedTime = String.format("%02d:%02d", minutes, seconds);

                        // Update TextView with the formatted time
                        timerText.setText("Time - " + formattedTime);

                        // Increment milliseconds by 1000 (1 second)
                        milliseconds[0] += 1000;

                        // Schedule next update after 1 second
                        handler.postDelayed(this, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitTest() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Submitting test...");
            progressDialog.show();

            HashMap<String, String> ansArray = new HashMap<>();
            String url = "tests/savetest";
            // On-demand tests (type 4) use their own endpoint and id key. All other types post to
            // tests/savetest.
            if (paperType == 4) {
                ansArray.put("ondemand_test_id", prefs.getPrefsTestOn());
                url = "ondemand/savetest";
            } else {
                ansArray.put("student_test_id", prefs.getPrefsTestOn());
            }
            ansArray.put("final_submit", "1");

            JsonArray ques = testData.get("questions").getAsJsonArray();

            for (JsonElement e : ques) {
                JsonObject q = e.getAsJsonObject();
                // A question is sent only if it has option_e and that value is not "e" in any
                // case. For example, id 17 with option_e "b" is sent as q17=b.
                if (q.has("option_e") && !q.get("option_e").getAsString().equalsIgnoreCase("e")) {
                    ansArray.put("q" + q.get("id").getAsString(), q.get("option_e").getAsString());
                }
            }

            NetworkClientVolley.post(TestActivity.this, url, ansArray, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        progressDialog.dismiss();

                        // A true status only shows the server text. Local test state is cleared
                        // only in the other branch.
                        if (status) {
                            Toast.makeText(TestActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            prefs.setPrefsTestOn("");
                            // This must run before setPrefsTestPaper(0L), because it reads the
                            // paper id that is reset on the next lines.
                            db.deleteTestData(prefs.getPrefsTestPaper());
                            prefs.setPrefsTestLogin(0L);
                            prefs.setPrefsTestSubmit(0L);
                            prefs.setPrefsTestPaper(0L);
                            prefs.setPrefsTestData("");
                            prefs.setPrefsLastQuestion(0);
                            closeService(TestActivity.this);
                            Intent intent = new Intent(TestActivity.this, SuccessActivity.class);
                            // Only on-demand tests pass the subject to SuccessActivity.
                            if (paperType == 4) {
                                intent.putExtra("subject", subject_name);
                            }
                            startActivity(intent);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            try {
                // A "finish" extra goes through onBackPressed, so types 1 and 4 ignore it. A null
                // extras bundle throws and is caught below.
                if (data.getExtras().containsKey("finish")) {
                    onBackPressed();
                } else {
                    // If QuestionNumber is missing, the view opens at question 0.
                    current_page = data.getIntExtra("QuestionNumber", 0);
                    checkForButtons(current_page);

                    // Each type fills its previous, current and next views through its own
                    // setters. The previous view is skipped when the current page is 0.
                    if (paperType == 3) {
                        if ((current_page - 1) >= 0) {
                            setDPSPaper(current_page - 1);
                        }
                        // The next view is loaded whenever current_page + 1 <= questions.size().
                        if ((current_page + 1) <= questions.size()) {
                            setDPSPaper3(current_page + 1);
                        }
                        setDPSPaper2(current_page);

                    } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                        setQuestionPaper2(current_page);

                        if ((current_page - 1) >= 0) {
                            setQuestionPaper(current_page - 1);
                        }

                        if ((current_page + 1) <= questions.size()) {
                            setQuestionPaper3(current_page + 1);
                        }
                        bookmarkButton.setVisibility(View.GONE);
                    } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                        if ((current_page - 1) >= 0) {
                            setTestReviewPaper(current_page - 1);
                        }
                        if ((current_page + 1) <= questions.size()) {
                            setTestReviewPaper3(current_page + 1);
                        }
                        setTestReviewPaper2(current_page);
                    }

                    // Types 1 and 4 are live attempts. They save the current page and have no
                    // bookmarking.
                    if (paperType == 1 || paperType == 4) {
                        bookmarkButton.setVisibility(View.GONE);
                        saveTest(current_page);
                    } else if (paperType == 3 || paperType == 2 || paperType == 5 || paperType == 6 || paperType == 7) {
                        bookmarkButton.setVisibility(View.VISIBLE);
                        bookmarkLabel.setVisibility(View.VISIBLE);

                        // A missing "bookmarked" field throws, and the exception handler below
                        // catches it. Only "y" in any case counts as bookmarked.
                        if (questions.get(current_page).getAsJsonObject().get("bookmarked").getAsString().equalsIgnoreCase("y")) {
                            bookmarkButton.setText("Question Bookmarked");
                            bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_solid_white, 0, 0, 0);
                        } else {
                            bookmarkButton.setText("Bookmark Question");
                            bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                        }
                        bookmarkButton.setCompoundDrawablePadding(5);

                    }
                    paperLayout.setVisibility(View.GONE);
                    answerLayout2.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAskDoubtClicked(String questionId) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Doubts need a start time that is set (above 0) and already passed. Otherwise the
            // coming-soon dialog is shown, whatever the open flag says.
            if (calendar.getTimeInMillis() > prefs.getDoubtsStartTime() && prefs.getDoubtsStartTime() > 0) {
                if (prefs.getIsDoubtsOpen()) {
                    Intent intent = new Intent(TestActivity.this, AskADoubt.class);
                    intent.putExtra("question_id", questionId);
                    intent.putExtra("subject", subject);
                    startActivity(intent);
                } else {
                    Toast.makeText(TestActivity.this, "Doubt resolution is not available on weekends and public holidays OR if faculty is not available.", Toast.LENGTH_SHORT).show();
                }
            } else {
                BaseActivity.showComingSoonDialog(TestActivity.this, "doubts");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is ignored for types 1 and 4, so a test in progress cannot be left this way.
            if (paperType == 1 || paperType == 4) {
                // going back is blocked while a test is being taken
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
