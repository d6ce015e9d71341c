/*
 * Hosts OnDemandTestResultFragment in the content container under the navigation drawer. With no
 * drawer open, back opens HomeActivity and finishes this screen instead of returning to the
 * previous one. Unlike the on-demand test screen, this one replaces the fragment on every
 * creation, not only on a fresh start.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.fragments.OnDemandTestResultFragment;

public class OnDemandTestResultsActivity extends BaseActivity {
    private DrawerLayout drawer;
    TextView pageTitle;

    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                // Starting HomeActivity and finishing here means back from the results goes to the
                // home screen, not to whatever screen opened the results.
                Intent intent = new Intent(OnDemandTestResultsActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_on_demand_test_results);
            setUpNavigation(this);
            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.on_demand_test_results);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // A new result fragment is created on every onCreate, including after recreation.
            OnDemandTestResultFragment fragment = OnDemandTestResultFragment.getInstance();
            // The fragment is placed in R.id.content, which must exist in
            // activity_on_demand_test_results. On a recreated screen it replaces the restored one,
            // whose pages get no results.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
