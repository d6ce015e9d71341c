/*
 * Builds two lists, ways to earn points and available rewards, from JSON strings passed in the
 * launching Intent. Both are filled once in onCreate. Each array element inflates the same item
 * layout, which is appended to its container, so nothing is recycled and every row exists at once.
 * Reward icons load asynchronously through Picasso, with a default image shown while loading and
 * if the load fails.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class NextRewardsActivity extends BaseActivity {
    private DrawerLayout  drawer;
    TextView pageTitle;
    LinearLayout rewardsContainer, earnPointsContainer;
    /**
     * Start as empty arrays and are replaced in onCreate by the parsed extras.
     */
    JSONArray rewardsList = new JSONArray(), earnPointsList = new JSONArray();
    private BMPrefs bmPrefs;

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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_next_rewards);
            setUpNavigation(this);
            bmPrefs = new BMPrefs(this);
            pageTitle = (TextView)findViewById(R.id.tv_page_title);
            pageTitle.setText("Rewards");
            drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
            earnPointsContainer = (LinearLayout)findViewById(R.id.ll_earn_points);
            rewardsContainer = (LinearLayout)findViewById(R.id.ll_rewards);
            // Both parses and both loops share one try block. A failure on earn_points therefore
            // leaves the rewards unbuilt as well, and a bad element partway through a list stops
            // the rest of that list while keeping the rows already added.
            earnPointsList = new JSONArray(getIntent().getStringExtra("earn_points"));
            rewardsList = new JSONArray(getIntent().getStringExtra("rewards"));
            //populate earn point values
              for(int i=0; i<earnPointsList.length(); i++){
               JSONObject jsonObject= earnPointsList.getJSONObject(i);
               // Inflated with a null parent, so the root's layout_ attributes are not applied;
               // earn-point rows hide the icon and show title and reward.
               View view = getLayoutInflater().inflate(R.layout.item_earn_reward_points, null);
              TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
              TextView tv_points = (TextView)view.findViewById(R.id.tv_points);
              ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
              tv_title.setText(jsonObject.getString("title"));
              tv_points.setText(jsonObject.getString("reward"));
              iv_icon.setVisibility(View.GONE);
              earnPointsContainer.addView(view);
          }

            //loop through rewards and populate values
            for(int i=0; i<rewardsList.length(); i++){
                JSONObject jsonObject= rewardsList.getJSONObject(i);
                View view = getLayoutInflater().inflate(R.layout.item_earn_reward_points, null);
                TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
                TextView tv_points = (TextView)view.findViewById(R.id.tv_points);
                ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
                LinearLayout rewards = (LinearLayout) view.findViewById(R.id.ll_rewards);
                tv_title.setText(jsonObject.getString("name"));
                tv_points.setText(jsonObject.getString("reward"));
                // An empty reward string hides the item's reward row instead of showing a blank
                // value; tv_points is set either way.
                if(jsonObject.getString("reward").equalsIgnoreCase("")){
                    rewards.setVisibility(View.GONE);
                }else{
                    rewards.setVisibility(View.VISIBLE);
                }
                // The png field is appended to a fixed base path to form the icon address;
                // user_circle_solid is shown while loading and on error.
                Picasso.with(NextRewardsActivity.this).load("https://assets.example/rewards/"+jsonObject.getString("png"))
                        .error(R.drawable.user_circle_solid)
                        .placeholder(R.drawable.user_circle_solid)
                        .into(iv_icon);
                rewardsContainer.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
