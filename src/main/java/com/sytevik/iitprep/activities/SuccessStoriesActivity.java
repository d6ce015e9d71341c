/*
 * Hosts the success stories fragment inside BaseActivity's navigation layout, sets the page title,
 * and on back closes an open side drawer before leaving.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.fragments.SuccessStoryFragment;

public class SuccessStoriesActivity extends BaseActivity {

    /**
     * Tag used to find an existing fragment so a recreated activity does not add a second copy.
     */
    private static final String FRAGMENT_TAG = SuccessStoryFragment.class.getSimpleName();
    private DrawerLayout drawer;
    TextView pageTitle;

    /**
     * Back closes whichever side drawer is open, the start drawer checked first, and only falls
     * through to the default back when neither is.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_success_stories);
            setUpNavigation(this);
            drawer = findViewById(R.id.drawer_layout);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("Success Stories");
            // After recreation the fragment manager restores the earlier fragment, so one is added
            // only when none with this tag exists.
            if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.content, new SuccessStoryFragment(), FRAGMENT_TAG).commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
