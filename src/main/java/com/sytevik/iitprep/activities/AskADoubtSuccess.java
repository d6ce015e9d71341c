/*
 * Shows the confirmation screen that AskADoubt opens after a standalone doubt is accepted. Its one
 * button, labelled Back, finishes this activity, and because AskADoubt has already finished
 * itself, Back does not return to the submitted form.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;

public class AskADoubtSuccess extends AppCompatActivity {

    private OpenSansRegularTextView btn_two;

    BMPrefs bmPrefs;

    private void setFonts() {
        try {
            btn_two.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_ask_a_doubt_success);
            bmPrefs = new BMPrefs(this);
            // The night-mode value is read but its result is not used on this screen.
            bmPrefs.getNightMode();
            btn_two = findViewById(R.id.btn_two);
            btn_two.setText("Back");
            btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() closes only this screen.
                    finish();
                }
            });

            setFonts();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
