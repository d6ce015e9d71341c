/*
 * Shows a topic's list fragment under a page titled from the "topicName" extra, with a "Filter &
 * Sort" control that opens the fragment's sort dialog. onCreate builds the fragment from the
 * "slug" and "comefrom" extras on a fresh start. After recreation it reuses the fragment the
 * fragment manager restored, so the frame holds one instance and the field points at the one on
 * screen.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.fragments.SingleTopicFragmentListV2;

public class SingleTopicActivity extends BaseActivity implements View.OnClickListener {

    private DrawerLayout drawer;
    TextView pageTitle;
    CardView addEventCard;
    /**
     * Stays empty unless the intent carries a "comefrom" extra, and is passed to the fragment as
     * given.
     */
    private String comefrom = "";
    private SingleTopicFragmentListV2 singleTopicFragmentListV2;
    TextView filterSortText;


    @Override
    public void onClick(View v) {
        try {
            // The card and its text both open the same sort dialog. The null check skips the click
            // if fragment setup failed in onCreate.
            if (v == addEventCard || v == filterSortText) {
                if (singleTopicFragmentListV2 != null)
                    singleTopicFragmentListV2.showSortDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_single_topic_v2);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");

            setUpNavigation(SingleTopicActivity.this);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText(getIntent().getStringExtra("topicName"));

            // The layout's add-event text and card are reused here as the filter and sort control,
            // with new text and a leading icon.
            filterSortText = (TextView) findViewById(R.id.tv_add_event);
            filterSortText.setText("Filter & Sort");
            filterSortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sliders_h_solid, 0, 0, 0);
            filterSortText.setCompoundDrawablePadding(10);

            addEventCard = (CardView) findViewById(R.id.card_add_event);
            addEventCard.setVisibility(View.VISIBLE);
            addEventCard.setOnClickListener(SingleTopicActivity.this);

            filterSortText.setOnClickListener(SingleTopicActivity.this);

            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("comefrom")) {
                    comefrom = getIntent().getExtras().getString("comefrom");
                }
            }

            // On recreation the fragment is already back in the frame, so adding it again would
            // stack a second copy. Only the field is restored from it.
            if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof SingleTopicFragmentListV2) {
                singleTopicFragmentListV2 = (SingleTopicFragmentListV2) getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
            } else {
                singleTopicFragmentListV2 = SingleTopicFragmentListV2.newInstance(getIntent().getStringExtra("slug"), comefrom);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_frame, singleTopicFragmentListV2).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
