/*
 * Hosts OnDemandTestFragment in the content container under the shared navigation drawer. The
 * fragment is added only on a fresh start. After recreation the fragment manager restores the
 * existing fragment, so a second copy is not stacked on top of it.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.fragments.OnDemandTestFragment;

public class OnDemandTestActivity extends BaseActivity {
    private DrawerLayout drawer;
    TextView pageTitle;

    @Override
    public void onBackPressed() {
        try {
            // An open start drawer is closed before the end drawer is checked; only with both
            // closed does back leave the screen.
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_on_demand_test);
            setUpNavigation(this);
            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText("On Demand Test");
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // An instance is obtained on every creation, but it is added only when
            // savedInstanceState is null.
            OnDemandTestFragment fragment = OnDemandTestFragment.getInstance();
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
