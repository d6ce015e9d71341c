package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.fragments.TopicsFragmentV2;

/**
 * The topic browser on its own screen, opened at the subject tab of the "subject_pos" extra.
 */
public class TopicActivityV2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_home);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Topics");
            String subjectPos = getIntent().getStringExtra("subject_pos");
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.home_container, TopicsFragmentV2.getInstance(subjectPos == null ? "" : subjectPos))
                        .commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
