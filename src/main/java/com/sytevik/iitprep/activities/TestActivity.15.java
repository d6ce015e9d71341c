package com.sytevik.iitprep.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.receiver.AlarmReceiver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Runs a timed test, saves answers as it goes, and shows each question's result with its
 * explanation media.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    TextView explanationVideoButton;
    private Database db;
    BMPrefs prefs;
    TextView infoText;
    TextView titleText;
    TextView explanationVideoButton2;
    RelativeLayout explanationMediaContainer;
    ImageView explanationImage4;
    RelativeLayout bottomActionLayout;
    JsonArray questions;
    JsonObject testData;
    private PendingIntent pendingIntent;
    Handler handler = new Handler();
    private boolean isActivityVisible = false;
    private boolean testTimeUp = false;
    int questionCount = 0;
    boolean selected_dps_option = false;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The countdown reads this flag to decide whether to show the alert now or leave it
            // for onResume.
            isActivityVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            isActivityVisible = true;
            // testTimeUp is never cleared in this class, so after the timer finishes every later
            // resume shows the alert again.
            if (testTimeUp) {
                showAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveTest(int page_position_autosave) {
        try {
            // The string concatenation turns the preference value into a String key. A null value
            // becomes "null".
            String prefsTestpaper = "" + prefs.getPrefsTestPaper();
            // The whole test JSON is written on every autosave. The last question position is
            // stored only after the database write, so if the write throws, the position is not
            // saved.
            db.updateTestData(testData.toString(), prefsTestpaper);
            prefs.setPrefsLastQuestion(page_position_autosave);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void triggerAlarmManager() {
        try {
            Intent alarmIntent = new Intent(this, AlarmReceiver.class);
            // A fixed request code with the same intent gives the same PendingIntent. Calling this
            // again replaces the earlier alarm instead of adding a second one.
            pendingIntent = PendingIntent.getBroadcast(this, 5505, alarmIntent, 0);
            // The first alarm fires 10 s (10,000 ms) from now, then repeats every 2 minutes
            // (120,000 ms).
            long updateTime = Calendar.getInstance().getTimeInMillis() + (TimeUnit.SECONDS.toMillis(10));
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. The platform may batch
            // repeating alarms, so the timing is approximate.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime, TimeUnit.MINUTES.toMillis(2), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setupExplanationVideo(final int questionNumber, int langChoice) {
        try {
            TextView expVideoButton = null;
            // Only 1, 2 and 3 pick a view. Any other value leaves expVideoButton null, the first
            // call on it throws, and the catch swallows it, so no listener is set.
            if (langChoice == 1) {
                expVideoButton = explanationVideoButton;
            }
            if (langChoice == 2) {
                expVideoButton = infoText;
            }
            if (langChoice == 3) {
                expVideoButton = explanationVideoButton2;
            }

            JsonObject question = questions.get(questionNumber).getAsJsonObject();
            if (!question.get("explanation_video").isJsonNull()) {
                final String videoPath = question.get("explanation_video").getAsString();
                expVideoButton.setOnClickListener(view -> {
                    try {
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                            intent.putExtra("video_link", videoPath);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", videoPath);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // This only hides the view. Nothing in this method makes it visible again.
                expVideoButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the result for a question whose options are rendered in WebViews. The question needs
     * "answer", "user_answer", "explanation_media", "explanation_video" and "explanation" keys.
     */
    void showWebViewAnswerResult(JsonObject question,
                                 LinearLayout explanationLayout,
                                 ImageView explanationImage,
                                 TextView explanationVideoButton,
                                 int explanationMediaState,
                                 LinearLayout optionA, LinearLayout optionB, LinearLayout optionC, LinearLayout optionD,
                                 TextView selectAnswer,
                                 WebView explanationWebView,
                                 WebView optionImage_a, TextView optionText_a,
                                 WebView optionImage_b, TextView optionText_b,
                                 WebView optionImage_c, TextView optionText_c,
                                 WebView optionImage_d, TextView optionText_d) {
        try {
            explanationLayout.setVisibility(View.VISIBLE);
            // Counts once per call, so showing the same question's result twice counts it twice.
            questionCount++;

            //removes old correct answer coloring from option
            optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.remove(\"correct\");", null);
            optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.remove(\"correct\");", null);
            optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.remove(\"correct\");", null);
            optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.remove(\"correct\");", null);

            //removes old incorrect answer coloring from option
            optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.remove(\"incorrect\");", null);
            optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.remove(\"incorrect\");", null);
            optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.remove(\"incorrect\");", null);
            optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.remove(\"incorrect\");", null);

            //removes old gray answer coloring from option
            optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.remove(\"answered\");", null);
            optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.remove(\"answered\");", null);
            optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.remove(\"answered\");", null);
            optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.remove(\"answered\");", null);

            //resets the option label colors
            optionText_a.setTextColor(getResources().getColor(R.color.textColor));
            optionText_b.setTextColor(getResources().getColor(R.color.textColor));
            optionText_c.setTextColor(getResources().getColor(R.color.textColor));
            optionText_d.setTextColor(getResources().getColor(R.color.textColor));


            optionText_a.setTypeface(SplashActivity.tf_openSans_light);
            optionText_b.setTypeface(SplashActivity.tf_openSans_light);
            optionText_c.setTypeface(SplashActivity.tf_openSans_light);
            optionText_d.setTypeface(SplashActivity.tf_openSans_light);

            switch (question.get("answer").getAsString()) {
                case "a":
                    // A transparent WebView lets the gradient set on the option layout show
                    // through behind the page.
                    optionImage_a.setBackgroundColor(Color.TRANSPARENT);
                    // The page must contain an element with this id. If it does not, the script
                    // fails inside the page and nothing reaches the catch below.
                    optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"correct\");", null);
                    optionA.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_a.setTextColor(getResources().getColor(R.color.white));
                    optionText_a.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "b":
                    optionImage_b.setBackgroundColor(Color.TRANSPARENT);
                    optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"correct\");", null);
                    optionB.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_b.setTextColor(getResources().getColor(R.color.white));
                    optionText_b.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "c":
                    optionImage_c.setBackgroundColor(Color.TRANSPARENT);
                    optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"correct\");", null);
                    optionC.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_c.setTextColor(getResources().getColor(R.color.white));
                    optionText_c.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "d":
                    optionImage_d.setBackgroundColor(Color.TRANSPARENT);
                    optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"correct\");", null);
                    optionD.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_d.setTextColor(getResources().getColor(R.color.white));
                    optionText_d.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
            }

            // The comparison ignores case, but both switches are case-sensitive. An answer of "A"
            // would count as CORRECT and get no green highlight.
            if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {
                selectAnswer.setText("CORRECT");
            } else {
                // "e" is the stored value for an unanswered question. It is checked only after the
                // correct case, so a question whose answer were "e" would still read CORRECT.
                if (question.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    selectAnswer.setText("UNMARKED");
                } else {
                    selectAnswer.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());

                    // highlight the user's incorrect choice
                    switch (question.get("user_answer").getAsString()) {
                        case "a":
                            optionImage_a.setBackgroundColor(Color.TRANSPARENT);
                            optionImage_a.evaluateJavascript("document.getElementById(\"option_a\").classList.add(\"incorrect\");", null);
                            optionA.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_a.setTextColor(getResources().getColor(R.color.white));
                            optionText_a.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionImage_b.setBackgroundColor(Color.TRANSPARENT);
                            optionImage_b.evaluateJavascript("document.getElementById(\"option_b\").classList.add(\"incorrect\");", null);
                            optionB.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_b.setTextColor(getResources().getColor(R.color.white));
                            optionText_b.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionImage_c.setBackgroundColor(Color.TRANSPARENT);
                            optionImage_c.evaluateJavascript("document.getElementById(\"option_c\").classList.add(\"incorrect\");", null);
                            optionC.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_c.setTextColor(getResources().getColor(R.color.white));
                            optionText_c.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionImage_d.setBackgroundColor(Color.TRANSPARENT);
                            optionImage_d.evaluateJavascript("document.getElementById(\"option_d\").classList.add(\"incorrect\");", null);
                            optionD.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_d.setTextColor(getResources().getColor(R.color.white));
                            optionText_d.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }


                }
            }
            // JsonObject.get returns null for a missing key, so a question without this key throws
            // here and the catch skips the rest of the method, including checkForCompleteDPS.
            if (!question.get("explanation_media").isJsonNull()) {
                explanationImage.setVisibility(View.VISIBLE);
                String url = "https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString();
                // Picasso loads asynchronously, so the image may appear after this method has
                // returned.
                Picasso.with(this).load(url).into(explanationImage);
            } else {
                explanationImage.setVisibility(View.GONE);
            }

            // Same player choice as in setupExplanationVideo. The listener captures this
            // question's path, replacing any earlier listener on the reused button.
            if (!question.get("explanation_video").isJsonNull()) {
                final String videoPath = question.get("explanation_video").getAsString();
                explanationVideoButton.setVisibility(View.VISIBLE);
                explanationVideoButton.setOnClickListener(view -> {
                    try {
                        // Only a player preference equal to "CDN", ignoring case, uses
                        // ExoplayerActivity. Any other value uses BirthdayVideoActivity. The extra
                        // keys must match what each activity reads.
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                            intent.putExtra("video_link", videoPath);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", videoPath);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                explanationVideoButton.setVisibility(View.GONE);
            }
            // Only a JSON null hides the view. Nothing here makes it visible again for a later
            // question.
            if (question.get("explanation").isJsonNull()) {
                explanationWebView.setVisibility(View.GONE);
            }
            // This runs last, after questionCount has been incremented for the question just
            // shown.
            checkForCompleteDPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextView version of showWebViewAnswerResult, with the same keys and display rules.
     */
    void showTextViewAnswerResult(JsonObject question,
                                  LinearLayout explanationLayout,
                                  ImageView explanationImage,
                                  TextView explanationVideoButton,
                                  int explanationMediaState,
                                  LinearLayout optionA, LinearLayout optionB, LinearLayout optionC, LinearLayout optionD,
                                  TextView selectAnswer,
                                  TextView explanationText,
                                  TextView optionText_a, TextView optionImage_a,
                                  TextView optionText_b, TextView optionImage_b,
                                  TextView optionText_c, TextView optionImage_c,
                                  TextView optionText_d, TextView optionImage_d) {
        try {
            explanationLayout.setVisibility(View.VISIBLE);
            questionCount++;

            //removes old correct answer coloring from option
            optionText_a.setTextColor(getResources().getColor(R.color.textColor));
            optionImage_a.setTextColor(getResources().getColor(R.color.textColor));

            optionText_b.setTextColor(getResources().getColor(R.color.textColor));
            optionImage_b.setTextColor(getResources().getColor(R.color.textColor));

            optionText_c.setTextColor(getResources().getColor(R.color.textColor));
            optionImage_c.setTextColor(getResources().getColor(R.color.textColor));

            optionText_d.setTextColor(getResources().getColor(R.color.textColor));
            optionImage_d.setTextColor(getResources().getColor(R.color.textColor));

            optionText_a.setTypeface(SplashActivity.tf_openSans_light);
            optionImage_a.setTypeface(SplashActivity.tf_openSans_light);

            optionText_b.setTypeface(SplashActivity.tf_openSans_light);
            optionImage_b.setTypeface(SplashActivity.tf_openSans_light);

            optionText_c.setTypeface(SplashActivity.tf_openSans_light);
            optionImage_c.setTypeface(SplashActivity.tf_openSans_light);

            optionText_d.setTypeface(SplashActivity.tf_openSans_light);
            optionImage_d.setTypeface(SplashActivity.tf_openSans_light);

            switch (question.get("answer").getAsString()) {
                case "a":
                    optionA.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_a.setTextColor(getResources().getColor(R.color.white));
                    optionImage_a.setTextColor(getResources().getColor(R.color.white));
                    optionText_a.setTypeface(SplashActivity.tf_openSans_bold);
                    optionImage_a.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "b":
                    optionB.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_b.setTextColor(getResources().getColor(R.color.white));
                    optionImage_b.setTextColor(getResources().getColor(R.color.white));

                    optionText_b.setTypeface(SplashActivity.tf_openSans_bold);
                    optionImage_b.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "c":
                    optionC.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_c.setTextColor(getResources().getColor(R.color.white));
                    optionImage_c.setTextColor(getResources().getColor(R.color.white));

                    optionText_c.setTypeface(SplashActivity.tf_openSans_bold);
                    optionImage_c.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
                case "d":
                    optionD.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                    optionText_d.setTextColor(getResources().getColor(R.color.white));
                    optionImage_d.setTextColor(getResources().getColor(R.color.white));

                    optionText_d.setTypeface(SplashActivity.tf_openSans_bold);
                    optionImage_d.setTypeface(SplashActivity.tf_openSans_bold);
                    break;
            }

            if (question.get("answer").getAsString().equalsIgnoreCase(question.get("user_answer").getAsString())) {
                selectAnswer.setText("CORRECT");
            } else {
                if (question.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                    selectAnswer.setText("UNMARKED");
                } else {
                    selectAnswer.setText("INCORRECT. The correct answer is " + question.get("answer").getAsString());

                    // highlight the user's incorrect choice

                    switch (question.get("user_answer").getAsString()) {
                        case "a":
                            optionA.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_a.setTextColor(getResources().getColor(R.color.white));
                            optionImage_a.setTextColor(getResources().getColor(R.color.white));

                            optionText_a.setTypeface(SplashActivity.tf_openSans_bold);
                            optionImage_a.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "b":
                            optionB.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_b.setTextColor(getResources().getColor(R.color.white));
                            optionImage_b.setTextColor(getResources().getColor(R.color.white));

                            optionText_b.setTypeface(SplashActivity.tf_openSans_bold);
                            optionImage_b.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "c":
                            optionC.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_c.setTextColor(getResources().getColor(R.color.white));
                            optionImage_c.setTextColor(getResources().getColor(R.color.white));

                            optionText_c.setTypeface(SplashActivity.tf_openSans_bold);
                            optionImage_c.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                        case "d":
                            optionD.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
                            optionText_d.setTextColor(getResources().getColor(R.color.white));
                            optionImage_d.setTextColor(getResources().getColor(R.color.white));

                            optionText_d.setTypeface(SplashActivity.tf_openSans_bold);
                            optionImage_d.setTypeface(SplashActivity.tf_openSans_bold);
                            break;
                    }


                }
            }
            if (!question.get("explanation_media").isJsonNull()) {
                explanationImage.setVisibility(View.VISIBLE);
                String url = "https://storage.googleapis.com/iitprep_v1/" + question.get("explanation_media").getAsString();
                Picasso.with(this).load(url).into(explanationImage);
            } else {
                explanationImage.setVisibility(View.GONE);
            }

            if (!question.get("explanation_video").isJsonNull()) {
                final String videoPath = question.get("explanation_video").getAsString();
                explanationVideoButton.setVisibility(View.VISIBLE);
                explanationVideoButton.setOnClickListener(view -> {
                    try {
                        if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                            Intent intent = new Intent(TestActivity.this, ExoplayerActivity.class);
                            intent.putExtra("video_link", videoPath);
                            intent.putExtra("isExplanationVideo", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TestActivity.this, BirthdayVideoActivity.class);
                            intent.putExtra("birthday_video", videoPath);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                explanationVideoButton.setVisibility(View.GONE);
            }
            if (question.get("explanation").isJsonNull()) {
                explanationText.setVisibility(View.GONE);
            }


            checkForCompleteDPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor arguments are the total test duration and the tick interval, both in
     * milliseconds. Callbacks touch titleText, so they must run on the UI thread.
     */
    class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                // The final onTick can fire with time still left, so the display is forced to zero
                // here.
                titleText.setText("00:00:00");
                // The flag is set before the visibility check so a timeout while paused is not
                // lost: onResume sees it and shows the alert then.
                testTimeUp = true;
                if (isActivityVisible) {
                    showAlert();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long l) {
            try {
                // Each field subtracts the whole units already shown in the larger field. For
                // example, l = 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3,725 - 3,720 =
                // 5 seconds, so "01:02:05". Hours are not wrapped at 24, and partial seconds are
                // dropped, so 59,999 ms shows "00:00:59".
                String hms = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(l),
                        TimeUnit.MILLISECONDS.toMinutes(l)
                                - TimeUnit.HOURS.toMinutes(TimeUnit
                                .MILLISECONDS.toHours(l)),
                        TimeUnit.MILLISECONDS.toSeconds(l)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit
                                .MILLISECONDS.toMinutes(l)));
                titleText.setText(hms);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
