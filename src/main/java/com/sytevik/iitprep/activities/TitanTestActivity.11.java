package com.sytevik.iitprep.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.receiver.AlarmReceiver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    BMPrefs prefs;
    JsonObject testData;
    JsonArray questions;
    ProgressBar optionCProgress;
    ImageView leftArrow;
    TextView testNameText, explanationVideoButton, explanationVideoButton2, explanationVideoView3, questionHindiText2, answerLaterButton;
    String testId;
    private Database db;
    private boolean isActivityVisible;
    private boolean testTimeUp;
    private PendingIntent pendingIntent;

    @Override
    protected void onPause() {
        super.onPause();
        try {
        	// We need to know when the Test Activity is not visible to user, so that the "Test Time Up" alert can be shown on resume.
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
            // This catches a countdown that finished while the activity was paused. As long as
            // testTimeUp stays true, every resume shows the alert again.
            if (testTimeUp) {
                showAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void saveTest(int lastQuestionGlob) {
        try {
            int lastQuestion = lastQuestionGlob;
            // Concatenation turns the stored test-paper value into the string key for the saved
            // test data.
            String tp = "" + prefs.getPrefsTestPaper();
            db.updateTestData(testData.toString(), tp);

            prefs.setPrefsLastQuestion(lastQuestion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void triggerAlarmManager() {
        try {
            Intent intentAlarm = new Intent(this, AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(this, 5505, intentAlarm, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            long timeToTheStartOfAlarm = Calendar.getInstance().getTimeInMillis() + (TimeUnit.SECONDS.toMillis(10));
            // The first broadcast fires 10 seconds from now, then every 2 minutes on wall-clock
            // time, waking the device. Scheduling again with a matching PendingIntent replaces the
            // earlier alarm.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeToTheStartOfAlarm, TimeUnit.MINUTES.toMillis(2), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showExplanationVideo(int questionIndexDup, int buttonId) {
        int questionIndex = questionIndexDup;
        TextView currentExplanationVideoButton = null;
        // Only 1, 2 and 3 map to a button.
        if (buttonId == 1)
            currentExplanationVideoButton = explanationVideoButton;
        if (buttonId == 2)
            currentExplanationVideoButton = explanationVideoButton2;
        if (buttonId == 3)
            currentExplanationVideoButton = explanationVideoView3;

        JsonObject questionObject = questions.get(questionIndex).getAsJsonObject();
        // A JSON null hides the button. Any other value is read as the URL string. The key must be
        // present, or get() returns null here.
        if (!questionObject.get("explanation_video").isJsonNull()) {
            final String videoUrl = questionObject.get("explanation_video").getAsString();
            currentExplanationVideoButton.setVisibility(View.VISIBLE);
            currentExplanationVideoButton.setOnClickListener(v -> {
                try {
                    // The player is chosen at click time, so a preference change after binding
                    // still applies. Only "CDN" (any case) opens ExoplayerActivity.
                    if (prefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                        Intent intent = new Intent(TitanTestActivity.this, ExoplayerActivity.class);
                        intent.putExtra("video_link", videoUrl);
                        intent.putExtra("isExplanationVideo", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(TitanTestActivity.this, BirthdayVideoActivity.class);
                        intent.putExtra("birthday_video", videoUrl);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else
            currentExplanationVideoButton.setVisibility(View.GONE);
    }

    class CountDown extends CountDownTimer {

	    	/*
	    	Constructor for the test countdown timer.
	    	long millisInFuture – The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
			long countDownInterval – The interval along the way to receive onTick(long) callbacks.
	    	*/
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // Once countdown is finished, we set the Test Timer TextView to 00:00:00 and show the alert if the activity is currently visible to the user.
        @Override
        public void onFinish() {
            try {
                testNameText.setText("00:00:00");
                // The flag is set before the visibility check so that, if the activity is hidden
                // now, onResume can still show the alert later.
                testTimeUp = true;

                if (isActivityVisible) {
                    showAlert();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Worked example: 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3,725 - 3,720 = 5 s,
                // so the text is "01:02:05". Hours are not wrapped at 24, and %02d only pads, so
                // 100 hours shows as "100:00:00".
                String hmsTimer = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                testNameText.setText(hmsTimer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
