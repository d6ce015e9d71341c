package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.fragments.CommanderHomeFragment;
import com.sytevik.iitprep.fragments.TopicsFragmentV2;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.service.AttendanceService;

/**
 * The signed-in start screen: the topic browser for a student, the commander dashboard for a
 * commander. A push notification that has no screen of its own lands here and is shown.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_home);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Home");

            if (savedInstanceState == null) {
                Fragment fragment = new BMPrefs(this).getIsCommander()
                        ? CommanderHomeFragment.newInstance()
                        : TopicsFragmentV2.getInstance("");
                getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
            }

            // Prime members' time in the app is counted and reported as attendance.
            if ("prime".equalsIgnoreCase(new BMPrefs(this).getBmSubscriptionType()))
                startService(new Intent(this, AttendanceService.class));

            // The push service routes every type it knows to its own screen; the rest ("call" and
            // unknown types) open Home, which shows the message.
            Bundle extras = getIntent().getExtras();
            if (extras != null && "y".equalsIgnoreCase(extras.getString("isNotification"))) {
                new AlertDialog.Builder(this)
                        .setTitle(extras.getString("title", ""))
                        .setMessage(extras.getString("body", ""))
                        .setPositiveButton("OK", null)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
