package com.sytevik.iitprep.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.receiver.AlarmReceiver;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    Handler handler = new Handler();
    private String subject_name = "";

    TextView bookmarkLabel;
    ImageView headerImage;
    TextView bookmarkButton;
    ProgressBar questionHindiProgress2;
    BMPrefs prefs;
    RelativeLayout bottomActionLayout;
    int paperType = 0;
    String dpsId = "";
    int questionCount = 0;
    JsonArray questions;
    TextView labelText;
    boolean showMarkDpsSolved = false, loaded = false;
    TextView titleText;
    TextView infoText;
    TextView timerText;

    private void checkForCompleteDPS() {
        try {
            // The result sheet is built only once every question has been counted. Until
            // questionCount reaches questions.size() this method does nothing, and a null
            // questions list ends in the outer catch.
            if (questionCount == questions.size()) {
                try {
                    // Passing null clears every pending callback and message on this handler, so
                    // nothing scheduled keeps running while the result sheet is open.
                    handler.removeCallbacksAndMessages(null);
                    handler.removeCallbacks(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Dialog dialog = new Dialog(this, R.style.CustomBottomSheetDialogTheme);
                dialog.setContentView(R.layout.dialog_dps_marks_new);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                // Marking the DPS as solved needs a non-empty subscription type and
                // showMarkDpsSolved. The loaded flag keeps the call from firing again.
                if (!prefs.getBmSubscriptionType().equalsIgnoreCase("") && showMarkDpsSolved) {
                    if (!loaded) {
                        callMarkSolvedMethod();
                    }
                }

                TextView time = dialog.findViewById(R.id.tv_time);
                TextView tvQuestion = dialog.findViewById(R.id.tv_question);
                TextView tvCorrect = dialog.findViewById(R.id.tv_correct);
                TextView tvIncorrect = dialog.findViewById(R.id.tv_incorrect);
                TextView tvScore = dialog.findViewById(R.id.tv_neet_score);
                TextView btnReview = dialog.findViewById(R.id.btn_review);
                TextView btnClose = dialog.findViewById(R.id.btn_close);
                TextView btnUnmarked = dialog.findViewById(R.id.tv_unmarked);
                GifImageView iv_gif = dialog.findViewById(R.id.iv_gif);

                // Only paper type 6 offers a review, and the review reopens this activity as type
                // 7 with the same id and title.
                if (paperType == 6) {
                    btnReview.setVisibility(View.VISIBLE);
                } else {
                    btnReview.setVisibility(View.GONE);
                }

                btnClose.setOnClickListener(v -> {
                    try {
                        dialog.dismiss();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                // The sheet is dismissed before the review starts. This activity stays open
                // underneath, unlike Close, which finishes it.
                btnReview.setOnClickListener(v -> {
                    try {
                        dialog.dismiss();
                        Intent i = new Intent(TestActivity.this, TestActivity.class);
                        i.putExtra("t_type", 7);
                        i.putExtra("id", dpsId);
                        i.putExtra("title", titleText.getText().toString());
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                int correct = 0;
                int incorrect = 0;

                // Questions marked for later are not scored
                for (int i = 0; i < questions.size(); i++) {
                    JsonObject question = questions.get(i).getAsJsonObject();
                    if (!question.has("marklater") || !question.get("marklater").getAsString().equalsIgnoreCase("1")) {
                        if (question.has("user_answer")) {
                            if ((question.get("user_answer").getAsString().equalsIgnoreCase(question.get("answer").getAsString()))) {
                                correct += 1;
                            } else {
                                if (!question.get("user_answer").getAsString().equalsIgnoreCase("e"))
                                    incorrect += 1;
                            }
                        }
                    }
                }

                // Each correct answer earns 4 and each incorrect one costs 1. For example, 12
                // correct and 5 incorrect give 48 - 5 = 43.
                int neetScore = ((4 * correct) - (incorrect));

                // The timer text is expected as "Time - MM:SS". Without a colon, durationArr[1]
                // throws, and the outer catch drops the whole sheet.
                String tData = timerText.getText().toString().trim().replace("Time - ", "");

                String[] durationArr = tData.split(":");

                String data = "";

                // A part equal to "00" is left out, so "05:00" shows "05 Min " and "00:00" shows
                // an empty string.
                if (!durationArr[0].equalsIgnoreCase("00")) {
                    data = data + durationArr[0] + " Min ";
                }
                if (!durationArr[1].equalsIgnoreCase("00")) {
                    data = data + durationArr[1] + " Sec";
                }

                time.setText(data);
                tvQuestion.setText(String.valueOf(questions.size()));
                tvCorrect.setText(String.valueOf(correct));
                tvIncorrect.setText(String.valueOf(incorrect));
                // The maximum is 4 per question. With 20 questions this reads "43 / 80".
                tvScore.setText(neetScore + " / " + (questions.size() * 4));
                // The unmarked count always shows "0" here, whatever was marked for later.
                btnUnmarked.setText("0");

                // This uses integer division, so 43 * 100 / 80 gives 53. The result goes negative
                // when wrong answers outweigh right ones. An empty list divides by zero, and the
                // outer catch then skips the sheet.
                int percent = (neetScore * 100) / (questions.size() * 4);

                // The bands are 80 and above, 60 to 79, and below 60. Subject names match
                // case-insensitively. A non-empty name outside the four listed loads no animation,
                // and an empty name falls back to the mascot set.
                if (!subject_name.equalsIgnoreCase("")) {
                    if (subject_name.equalsIgnoreCase("physics")) {
                        if (percent >= 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.welldone_physics).into(iv_gif);
                        } else if (percent >= 60 && percent < 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_physics).into(iv_gif);
                        } else if (percent < 60) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_physics).into(iv_gif);
                        }
                    } else if (subject_name.equalsIgnoreCase("mathematics")) {
                        if (percent >= 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.welldone_maths).into(iv_gif);
                        } else if (percent >= 60 && percent < 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_maths).into(iv_gif);
                        } else if (percent < 60) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_maths).into(iv_gif);
                        }
                    } else if (subject_name.equalsIgnoreCase("chemistry")) {
                        if (percent >= 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.welldone_chemistry).into(iv_gif);
                        } else if (percent >= 60 && percent < 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_chemistry).into(iv_gif);
                        } else if (percent < 60) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_chemistry).into(iv_gif);
                        }
                    } else if (subject_name.equalsIgnoreCase("others")) {
                        if (percent >= 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.welldone_mascot).into(iv_gif);
                        } else if (percent >= 60 && percent < 80) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_mascot).into(iv_gif);
                        } else if (percent < 60) {
                            Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_mascot).into(iv_gif);
                        }
                    }
                } else {
                    if (percent >= 80) {
                        Glide.with(TestActivity.this).asGif().load(R.raw.welldone_mascot).into(iv_gif);
                    } else if (percent >= 60 && percent < 80) {
                        Glide.with(TestActivity.this).asGif().load(R.raw.keepgoing_mascot).into(iv_gif);
                    } else if (percent < 60) {
                        Glide.with(TestActivity.this).asGif().load(R.raw.keeptrying_mascot).into(iv_gif);
                    }
                }

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel only matches the alarm if request code 5505 and an intent for AlarmReceiver equal
     * the ones used when it was scheduled. Otherwise nothing is cancelled.
     */
    public static void closeService(Context context) {
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent sender = PendingIntent.getBroadcast(
                    context, 5505, intent, 0);
            alarmManager.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDPSPaper(String dpp_id) {
        try {
            // The loader cannot be dismissed by the user. Every response path dismisses it before
            // branching.
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            HashMap<String, String> data = new HashMap<>();
            data.put("dpp_id", dpp_id);
            NetworkClientVolley.post(this, "topics/solvedpp", data,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                progressDialog.dismiss();
                                // On error this request only shows a toast and leaves the activity
                                // open, while the other loaders finish it.
                                if (error) {
                                    Toast.makeText(TestActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Gson gson = new Gson();
                                    BaseModel baseMode = gson.fromJson(response.toString(), BaseModel.class);
                                    // Success assumes data is a JSON object. Anything else throws,
                                    // and the catch leaves the screen unfilled.
                                    setPagerAdapter(baseMode.data.getAsJsonObject());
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

    private void getOnDemandTestPaper(String topic_id, String pattern) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            HashMap<String, String> data = new HashMap<>();
            data.put("topic_id", topic_id);
            data.put("pattern", pattern);
            // The on-demand test id is sent only when the launching intent carries it, under the
            // key name the server expects rather than the extra's name.
            if (getIntent().getExtras().containsKey("on_demand_test_id")) {
                data.put("ondemand_test_id", getIntent().getExtras().getString("on_demand_test_id"));
            }
            NetworkClientVolley.post(TestActivity.this, "ondemand/starttest", data,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (error) {
                                    // The raw error response is shown to the user, then the
                                    // activity closes.
                                    Toast.makeText(TestActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Gson gson = new Gson();
                                    BaseModel baseMode = gson.fromJson(response.toString(), BaseModel.class);
                                    setTestPage(baseMode.data.getAsJsonObject());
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

    private void getQuestionPaper(String testId) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            HashMap<String, String> data = new HashMap<>();
            data.put("test_id", testId);

            NetworkClientVolley.post(this, "tests/starttest", data,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (error) {
                                    // The error body is read as JSON only to show its "message".
                                    // The activity finishes whether or not parsing succeeds or a
                                    // message exists.
                                    try {
                                        JSONObject testResponse = new JSONObject(response.toString());
                                        if (!testResponse.isNull("message")) {
                                            Toast.makeText(TestActivity.this, testResponse.getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    finish();
                                } else {
                                    Gson gson = new Gson();
                                    BaseModel baseMode = gson.fromJson(response.toString(), BaseModel.class);
                                    setTestPage(baseMode.data.getAsJsonObject());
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

    private void getSinglePaper(String testId, String testType) {
        try {
            // The bookmark label is hidden for papers reopened for review.
            bookmarkLabel.setVisibility(View.INVISIBLE);
            final ProgressDialog progressDialog = new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            HashMap<String, String> data = new HashMap<>();
            String url;
            // Type 5 papers come from the on-demand endpoint keyed by ondemand_test_id, and
            // testType is ignored there. All other types use the account endpoint with
            // student_test_id and test_type.
            if (paperType == 5) {
                data.put("ondemand_test_id", testId);
                url = "ondemand/gettestpaper";
            } else {
                data.put("student_test_id", testId);
                data.put("test_type", testType);
                url = "account/gettestpaper";
            }

            NetworkClientVolley.post(this, url, data,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean error, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (error) {
                                    Toast.makeText(TestActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Gson gson = new Gson();
                                    BaseModel baseMode = gson.fromJson(response.toString(), BaseModel.class);
                                    setPagerAdapterReview(baseMode.data.getAsJsonObject());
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

    /**
     * Only the default state is styled: white text in the Open Sans bold typeface held by
     * SplashActivity. With isDefault false the view is left as it was.
     */
    private void resetOptionsTitles(TextView tvTitle, boolean isDefault) {
        try {
            if (isDefault) {
                tvTitle.setTextColor(getResources().getColor(R.color.white));
                tvTitle.setTypeface(SplashActivity.tf_openSans_bold);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
