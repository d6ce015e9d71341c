/*
 * Shows one command of the day, with its title, content, time and optional image, all taken from
 * the intent extras. The back button closes an open navigation drawer first, either side, before
 * leaving the screen.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sytevik.iitprep.R;
import com.squareup.picasso.Picasso;

public class SingleCommandsOftheDayActivity extends BaseActivity {

    private DrawerLayout drawer;
    TextView pageTitleView;
    TextView contentView;

    TextView timeView;
    ImageView commandImage;

    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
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
            setContentView(R.layout.activity_single_commands_of_the_day);
            setUpNavigation(SingleCommandsOftheDayActivity.this);

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            //define title
            pageTitleView = findViewById(R.id.tv_page_title);
            contentView = findViewById(R.id.tv_content);
            timeView = findViewById(R.id.tv_time);

            commandImage = findViewById(R.id.iv_command);

            // Without extras the views keep their layout defaults, and the image view keeps its
            // layout visibility.
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null) {
                pageTitleView.setText(bundle.getString("title"));
                contentView.setText(bundle.getString("content"));
                timeView.setText(bundle.getString("time"));

                // A null or empty "image" extra hides the image view.
                if(!TextUtils.isEmpty(bundle.getString("image"))) {
                    commandImage.setVisibility(View.VISIBLE);
                    // The image name is appended to a fixed storage base path, and Picasso loads
                    // it into the view asynchronously.
                    Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + bundle.getString("image")).into(commandImage);
                }else {
                    commandImage.setVisibility(View.GONE);
                }
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
