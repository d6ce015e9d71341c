package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.fragments.TopicsFragmentV2;

/**
 * The topic browser on its own screen, opened at the subject tab of the "subject_pos" extra, with
 * its Filter & Sort sheet.
 */
public class TopicActivityV2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_single_topic_v2);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Topics");
            // The Filter & Sort card opens the browser's sheet, as on SingleTopicActivity.
            ((TextView) findViewById(R.id.tv_add_event)).setText("Filter & Sort");
            findViewById(R.id.card_add_event).setVisibility(View.VISIBLE);
            findViewById(R.id.card_add_event).setOnClickListener(v ->
                    ((TopicsFragmentV2) getSupportFragmentManager().findFragmentById(R.id.fragment_frame)).showSortDialog());
            String subjectPos = getIntent().getStringExtra("subject_pos");
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_frame, TopicsFragmentV2.getInstance(subjectPos == null ? "" : subjectPos))
                        .commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
