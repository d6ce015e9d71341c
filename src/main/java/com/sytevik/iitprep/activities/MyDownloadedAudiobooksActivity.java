package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.MyDownloadedAudiobooksListFragment;

/**
 * The downloaded audiobooks, one tab per subject, each a MyDownloadedAudiobooksListFragment.
 */
public class MyDownloadedAudiobooksActivity extends BaseActivity {

    /**
     * Set to "y" by the download adapters after a file is deleted; the tabs reload on resume.
     */
    public static String needUpdate = "n";

    /**
     * Static so that hidePlayer() reaches the tab fragments.
     */
    private static SelectTopicAdapter selectTopicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_downloaded_audiobooks);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Downloaded Audiobooks");
            findViewById(R.id.card_add_event).setVisibility(View.GONE);

            ViewPager viewPager = findViewById(R.id.viewPager);
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_MY_DOWNLOADED_AUDIO_BOOKS);
            viewPager.setAdapter(selectTopicAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setOffscreenPageLimit(3);
            String[] subjects = {"Mathematics", "Physics", "Chemistry", "Others"};
            for (int index = 0; index < subjects.length && index < tabLayout.getTabCount(); index++) {
                tabLayout.getTabAt(index).setText(subjects[index]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needUpdate.equalsIgnoreCase("y")) {
            needUpdate = "n";
            recreate();
        }
    }

    public static void hidePlayer() {
        try {
            for (int index = 0; index < 4; index++) {
                ((MyDownloadedAudiobooksListFragment) selectTopicAdapter.getItem(index)).hidePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
