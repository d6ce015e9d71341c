package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.MyDownloadedAudiobooksListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The downloaded audiobooks, one tab per subject, each a MyDownloadedAudiobooksListFragment listing
 * the private "<Subject>Audiobooks" folder the audiobook downloads save into.
 */
public class MyDownloadedAudiobooksActivity extends BaseActivity {

    /**
     * Set to "y" by the tabs' adapter while a listed file is still downloading; the tabs reload on resume.
     */
    public static String needUpdate = "n";

    /**
     * Static so that hidePlayer() reaches the tab fragments.
     */
    private static SelectTopicAdapter selectTopicAdapter;

    private static final String[] SUBJECTS = {"Mathematics", "Physics", "Chemistry", "Others"};

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_downloaded_audiobooks);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Downloaded Audiobooks");
            findViewById(R.id.card_add_event).setVisibility(View.GONE);

            viewPager = findViewById(R.id.viewPager);
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_MY_DOWNLOADED_AUDIO_BOOKS);
            viewPager.setAdapter(selectTopicAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setOffscreenPageLimit(3);
            for (int index = 0; index < SUBJECTS.length && index < tabLayout.getTabCount(); index++) {
                tabLayout.getTabAt(index).setText(SUBJECTS[index]);
            }
            // The pager makes its tabs' views on its first layout; they are filled after it.
            viewPager.post(this::listDownloads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needUpdate.equalsIgnoreCase("y")) {
            needUpdate = "n";
            viewPager.post(this::listDownloads);
        }
    }

    /**
     * Hands each tab its subject's files, newest first (the order the fragment's own refresh gives),
     * under the folder name that refresh reads back.
     */
    private void listDownloads() {
        try {
            for (int index = 0; index < SUBJECTS.length; index++) {
                File[] files = getDir(SUBJECTS[index] + "Audiobooks", MODE_PRIVATE).listFiles();
                ArrayList<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
                list.sort((left, right) -> Long.compare(right.lastModified(), left.lastModified()));
                ((MyDownloadedAudiobooksListFragment) selectTopicAdapter.getItem(index)).setList(list, SUBJECTS[index] + "Audiobooks", index);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
