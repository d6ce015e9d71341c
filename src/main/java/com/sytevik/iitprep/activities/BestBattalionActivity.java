/*
 * Shows the top battalion in a header card and the other battalions in a list below it. The screen
 * fetches battalion/best once in onCreate. The first element of the returned array fills the
 * header's name, points, member count and picture. That element is then removed, and the remaining
 * elements go to the adapter. An empty array hides the list and shows a bordered message instead.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.BestBattalionAdapter;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

public class BestBattalionActivity extends BaseActivity {
    private DrawerLayout drawer;
    /**
     * The name, member-count and points views belong to the header card and are filled only from
     * the first array element.
     */
    TextView pageTitle, noDataText, nameText, memberCountText, pointsText;
    LinearLayout mainLayout;
    ImageView profileImage;
    private RecyclerView rv_best_battalion_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_best_battailon);

            setUpNavigation(this);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.best_battalion);
            mainLayout = (LinearLayout) findViewById(R.id.ll_main);

            rv_best_battalion_list = (RecyclerView) findViewById(R.id.rv_best_battalion_list);

            noDataText = (TextView) findViewById(R.id.tv_no_data_found);

            profileImage = (ImageView) findViewById(R.id.iv_profile);
            nameText = (TextView) findViewById(R.id.tv_name);
            memberCountText = (TextView) findViewById(R.id.tv_member_count);
            pointsText = (TextView) findViewById(R.id.tv_points);

            rv_best_battalion_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_best_battalion_list.setHasFixedSize(false);

            // Data is loaded only here, so the screen does not refresh on resume.
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    /**
     * Shows a progress dialog, fetches battalion/best, and splits the data array into the header
     * entry and the list.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();

            NetworkClientVolley.get(this, "battalion/best", new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        // The dialog is closed first so it goes away on both error and success.
                        progressDialog.dismiss();

                        if (error) {
                            // An error message is shown only when the body is JSON with a non-null
                            // message; otherwise the failure passes silently.
                            if (response != null) {
                                JSONObject errorResponce = new JSONObject(response.toString());
                                if (errorResponce.has("message") && !errorResponce.isNull("message")) {
                                    Toast.makeText(BestBattalionActivity.this, errorResponce.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            BaseModel myData = new Gson().fromJson(response.toString(), BaseModel.class);

                            // A data value that is not an array throws here; the exception is
                            // caught below and the layout's initial views remain.
                            JsonArray data = myData.data.getAsJsonArray();

                            if (data.size() > 0) {
                                // Element 0 is treated as the best battalion, so the server's
                                // order decides the header. If any of the name, points or members
                                // keys is missing, the rest of this branch is skipped.
                                JsonObject bestBattalion = data.get(0).getAsJsonObject();

                                nameText.setText(bestBattalion.get("name").getAsString());
                                pointsText.setText(bestBattalion.get("points").getAsString());
                                memberCountText.setText(bestBattalion.get("members").getAsString());

                                // A JSON null thumbnail shows the default icon. The placeholder
                                // covers loading, and the error image covers failure.
                                if (bestBattalion.get("thumbnail").isJsonNull()) {
                                    profileImage.setImageResource(R.drawable.user_circle_solid);
                                } else {
                                    Picasso.with(BestBattalionActivity.this).load("https://storage.googleapis.com/iitprep_v1/" + bestBattalion.get("thumbnail").getAsString())
                                            .fit()
                                            .placeholder(R.drawable.user_circle_solid)
                                            .error(R.drawable.user_circle_solid)
                                            .into(profileImage);
                                }

                                // Removing the header entry stops it from appearing twice. Five
                                // battalions give one header and four list rows, and a single
                                // battalion leaves a visible but empty list.
                                data.remove(0);

                                noDataText.setVisibility(View.GONE);
                                rv_best_battalion_list.setVisibility(View.VISIBLE);

                                DividerItemDecoration topDivider = new DividerItemDecoration(BestBattalionActivity.this, DividerItemDecoration.HORIZONTAL);
                                topDivider.setDrawable(ContextCompat.getDrawable(BestBattalionActivity.this, R.drawable.recycler_divider));

                                // VERTICAL orientation draws a line between rows stacked top to
                                // bottom, which matches the vertical layout manager below.
                                DividerItemDecoration horizontalDivider = new DividerItemDecoration(BestBattalionActivity.this, DividerItemDecoration.VERTICAL);

                                BestBattalionAdapter adapter = new BestBattalionAdapter(BestBattalionActivity.this, data);
                                LinearLayoutManager leaderboardLinearLayoutManager = new LinearLayoutManager(BestBattalionActivity.this, LinearLayoutManager.VERTICAL, false);

                                // This fresh layout manager replaces the one set in onCreate and
                                // keeps the same vertical orientation.
                                rv_best_battalion_list.setLayoutManager(leaderboardLinearLayoutManager);
                                rv_best_battalion_list.setHasFixedSize(true);
                                rv_best_battalion_list.setNestedScrollingEnabled(true);

                                // The decoration is added only once, because getData runs once per
                                // activity instance.
                                rv_best_battalion_list.addItemDecoration(horizontalDivider);
                                rv_best_battalion_list.setAdapter(adapter);
                            } else {
                                // An empty result swaps the list for the no-battalion message on a
                                // bordered background.
                                rv_best_battalion_list.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(R.string.no_battalion);
                                mainLayout.setBackground(getResources().getDrawable(R.drawable.round_border));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
