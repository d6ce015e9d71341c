/*
 * Shows a success screen with an optional title and message taken from intent extras, and a home
 * button that restarts HomeActivity as the only activity in a new task.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;

public class StudentCompulsoryFormSuccess extends AppCompatActivity {

    private OpenSansRegularTextView btn_home;

    TextView titleText, messageText;


    private void setFonts() {
        try {
            // Uses a typeface held statically by SplashActivity. Any failure here is caught so
            // that the screen still opens.
            btn_home.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_student_compulsory_form_success);
            new BMPrefs(this);
            btn_home = (OpenSansRegularTextView) findViewById(R.id.btn_home);
            messageText = (TextView) findViewById(R.id.message);
            titleText = (TextView) findViewById(R.id.txtSucess);
            ImageView successImageView = (ImageView) findViewById(R.id.imgSuccess);
            // Each text is replaced only if its key is present. Otherwise the layout's own text
            // stays.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("message")) {
                    messageText.setText(getIntent().getExtras().getString("message"));
                }
                if (getIntent().getExtras().containsKey("title")) {
                    titleText.setText(getIntent().getExtras().getString("title"));
                }
            }

            btn_home.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(StudentCompulsoryFormSuccess.this, HomeActivity.class);
                    // These three flags together make HomeActivity the root of a fresh task, so
                    // back cannot return to this screen. finish() also ends this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
