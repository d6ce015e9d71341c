/*
 * Offers the two ways into a Titan test: one button opens CreateTitanTestActivity and the other
 * opens JoinTitanTestActivity. Nothing is fetched or returned here.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sytevik.iitprep.R;

/**
 * The Titan test start: create a test for chosen students, or join one.
 */
public class TitanTestHomeSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_titan_test_home_selection);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Titan Test");
            // Each button starts its screen on top of this one without finishing it, so back
            // returns here.
            findViewById(R.id.btnCreateTest).setOnClickListener(v -> startActivity(new Intent(this, CreateTitanTestActivity.class)));
            findViewById(R.id.btnJoinTest).setOnClickListener(v -> startActivity(new Intent(this, JoinTitanTestActivity.class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
