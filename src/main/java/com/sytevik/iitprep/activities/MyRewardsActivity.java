/*
 * Shows the user's profile header and reward progress loaded from "account/getrewards": a
 * two-column grid of status entries and a list of reward groups, each holding badges. When a badge
 * is tapped, MyRewardsAdapter calls onRewardClick. That method builds a dialog with the badge's
 * title, reward text, an optional video that stays locked until claimed, a claim button and
 * confetti for completed badges. The claim button runs callClaimRewardMethod. On success it
 * switches the dialog's views to the claimed state and sets "claimed" on that badge in the cached
 * jsonArrayRewards. getData also gathers every incomplete badge into two arrays and passes them to
 * NextRewardsActivity. The dialog view fields and the two link fields hold the most recently
 * opened badge, and the click and claim callbacks read them at the moment they run.
 */
package com.sytevik.iitprep.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.MyRewardsAdapter;
import com.sytevik.iitprep.adapters.MyRewardsStatusAdapter;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONObject;

/**
 * Handles the adapter's badge taps through the MyRewardsListener callback.
 */
public class MyRewardsActivity extends BaseActivity implements MyRewardsAdapter.MyRewardsListener {

    private DrawerLayout drawer;
    TextView pageTitleView, nameView, emailView, subscriptionView;
    /**
     * Reset for each opened badge and read by the play and thumbnail listeners when clicked, not
     * when the dialog is built.
     */
    String youtubeId = "";
    String otherLink = "";
    /**
     * The "rewards" array from the last load: groups, each with a "badges" array.
     * callClaimRewardMethod changes it in place using the group and badge positions.
     */
    private JsonArray jsonArrayRewards;
    private BMPrefs bmPrefs;
    private RecyclerView rv_rewards_status_data, rv_my_rewards;
    private MyRewardsStatusAdapter myRewardsStatusAdapter;
    private MyRewardsAdapter myRewardsAdapter;
    RoundedImageView profileImage;

    /**
     * These dialog views are reassigned by every onRewardClick, so callClaimRewardMethod always
     * updates the latest dialog's views.
     */
    private Dialog dialog_reward;
    ImageView thumbImage;
    RelativeLayout youtubeLayout, lockLayout;
    ImageView playButton;
    TextView claimButton;

    /**
     * Back first closes a drawer open at the start edge, then one at the end edge, and only then
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            else if (drawer.isDrawerOpen(GravityCompat.END))
                drawer.closeDrawer(GravityCompat.END);
            else
                super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_rewards);
            setUpNavigation(this);
            bmPrefs = new BMPrefs(this);

            drawer = findViewById(R.id.drawer_layout);

            pageTitleView = findViewById(R.id.tv_page_title);
            pageTitleView.setText("My Rewards");
            nameView = findViewById(R.id.tv_name);
            emailView = findViewById(R.id.tv_email);
            subscriptionView = findViewById(R.id.tv_subscription);
            profileImage = findViewById(R.id.iv_profile);
            rv_rewards_status_data = findViewById(R.id.rv_rewards_status_data);
            rv_my_rewards = findViewById(R.id.rv_my_rewards);
            TextView nodataText = findViewById(R.id.tv_no_data_found);
            nameView.setText(bmPrefs.getUsername());
            emailView.setText(bmPrefs.getEmail());
            subscriptionView.setText(bmPrefs.getBaseBatchName());
            String profileUrl = bmPrefs.getProfilePicture();
            // An empty URL, or one containing "user.svg", gets the local icon and no network load.
            if (profileUrl.contains("user.svg") || profileUrl.isEmpty())
                profileImage.setImageResource(R.drawable.user_circle_solid);
            else {
                Picasso.with(this)
                        .load(profileUrl)
                        .fit()
                        .placeholder(R.drawable.user_circle_solid)
                        .error(R.drawable.user_circle_solid)
                        .into(profileImage);
            }

            DividerItemDecoration HorizontalDivider = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
            Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.recycler_divider);
            HorizontalDivider.setDrawable(horizontalDivider);

            DividerItemDecoration VerticalDivider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

            // Status entries appear two per row.
            rv_rewards_status_data.setLayoutManager(new GridLayoutManager(this, 2));
            rv_rewards_status_data.setHasFixedSize(false);

            rv_my_rewards.setLayoutManager(new LinearLayoutManager(this));
            rv_my_rewards.setHasFixedSize(false);

            // Rewards load once here. Later changes to claim status come only from local updates
            // in callClaimRewardMethod.
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading...");
            dialog.show();
            Map<String, String> queryParams = new HashMap<>();
            NetworkClientVolley.get(this, "account/getrewards", (error, msg) -> {
                try {
                    dialog.dismiss();
                    // Only the error flag is checked. The success path expects a body whose data
                    // is an object holding "status" and "rewards" arrays.
                    if (error) {
                        Toast.makeText(this, "Please try again later!", Toast.LENGTH_SHORT).show();
                    } else {
                        JsonObject jsonObject = new Gson().fromJson(msg.toString(), BaseModel.class).data.getAsJsonObject();
                        JsonArray statusArray = jsonObject.getAsJsonArray("status");
                        jsonArrayRewards = jsonObject.getAsJsonArray("rewards");
                        myRewardsStatusAdapter = new MyRewardsStatusAdapter(this, statusArray);
                        rv_rewards_status_data.setAdapter(myRewardsStatusAdapter);
                        myRewardsAdapter = new MyRewardsAdapter(this, jsonArrayRewards, this);
                        rv_my_rewards.setAdapter(myRewardsAdapter);
                        // What comes next: each badge not yet achieved, as a way to earn and as its reward.
                        JsonArray earnPoints = new JsonArray(), nextRewards = new JsonArray();
                        // Each incomplete badge adds one entry to each array. The earn entry holds
                        // title = condition plus the reward text. The reward entry holds name =
                        // badge, the reward text and png = thumbnail. For example, groups with 3
                        // and 2 badges, one of them complete, give 4 entries in each array.
                        for (JsonElement group : jsonArrayRewards)
                            for (JsonElement b : group.getAsJsonObject().getAsJsonArray("badges")) {
                                JsonObject badge = b.getAsJsonObject();
                                // Each badge needs a boolean "complete". Without it an exception
                                // ends the callback in the outer catch, and the next-rewards link
                                // is left untouched.
                                if (badge.get("complete").getAsBoolean()) continue;
                                JsonObject earn = new JsonObject(), reward = new JsonObject();
                                // Html.fromHtml turns the reward's markup into plain text, and a
                                // badge without "reward" gets "". The same text goes into both
                                // entries.
                                String text = badge.has("reward") ? Html.fromHtml(badge.get("reward").getAsString()).toString() : "";
                                earn.add("title", badge.get("condition"));
                                earn.addProperty("reward", text);
                                earnPoints.add(earn);
                                reward.add("name", badge.get("badge"));
                                reward.addProperty("reward", text);
                                reward.add("png", badge.get("thumbnail"));
                                nextRewards.add(reward);
                            }
                        TextView nextRewardsLink = findViewById(R.id.tv_next_rewards);
                        // Hidden when every badge is complete, since there is nothing left to
                        // show.
                        nextRewardsLink.setVisibility(nextRewards.size() > 0 ? View.VISIBLE : View.GONE);
                        // Both arrays travel as JSON strings in the intent extras. The lambda
                        // captures them, so a click sends the arrays from this load.
                        nextRewardsLink.setOnClickListener(v -> startActivity(new Intent(this, NextRewardsActivity.class)
                                .putExtra("earn_points", earnPoints.toString()).putExtra("rewards", nextRewards.toString())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardClick(String rewardGroup, int rewardPostion, int rewardSubPosition, JsonObject jsonObject) {
        try {
            dialog_reward = new Dialog(this);
            dialog_reward.setContentView(R.layout.dialog_my_rewards);
            dialog_reward.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog_reward.setCanceledOnTouchOutside(false);

            thumbImage = dialog_reward.findViewById(R.id.iv_thumb);
            playButton = dialog_reward.findViewById(R.id.iv_play);
            youtubeLayout = dialog_reward.findViewById(R.id.rl_youtube);
            lockLayout = dialog_reward.findViewById(R.id.rl_lock_drawable);
            ScrollView mainLyt = dialog_reward.findViewById(R.id.rl_main);
            RelativeLayout rewardLyt = dialog_reward.findViewById(R.id.rl_reward);
            ImageView btnClose = dialog_reward.findViewById(R.id.iv_close);
            TextView clsTextBtn = dialog_reward.findViewById(R.id.tv_close);
            ImageView reward_icon = dialog_reward.findViewById(R.id.iv_reward);
            KonfettiView konfettiView = dialog_reward.findViewById(R.id.viewKonfetti);
            Animation zoomFlipAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_flip);
            reward_icon.startAnimation(zoomFlipAnimation);
            TextView tvtitle = dialog_reward.findViewById(R.id.tv_title);
            TextView tvname = dialog_reward.findViewById(R.id.tv_name);
            TextView tvreceive = dialog_reward.findViewById(R.id.tv_receive);
            claimButton = dialog_reward.findViewById(R.id.tv_claim);
            // For claimed = true and condition "Attend 5 classes" the title is "Achieved Attend 5
            // classes"; an unclaimed badge gets "Achieving Attend 5 classes".
            String title = (jsonObject.get("claimed").getAsBoolean() ? "Achieved " : "Achieving ") + jsonObject.get("condition").getAsString();
            tvname.setText(jsonObject.get("badge").getAsString());
            tvtitle.setText(title);
            if (jsonObject.has("reward")) {
                tvreceive.setVisibility(View.VISIBLE);
                // The reward markup is flattened to text and placed after a "Receive :" line.
                tvreceive.setText("Receive : \n" + Html.fromHtml(jsonObject.get("reward").getAsString()));
            } else tvreceive.setVisibility(View.GONE);

            // The video section is shown only when at least one of the two links ends up
            // non-empty. Both start empty for each badge.
            youtubeId = "";
            otherLink = "";
            // The video block is hidden when neither key exists or both values are JSON null. A
            // JSON-null youtube_id is skipped, but other_link is read whenever the key exists.
            if (jsonObject.has("youtube_id") || jsonObject.has("other_link")) {
                if ((jsonObject.has("youtube_id") && !jsonObject.get("youtube_id").isJsonNull()) || (jsonObject.has("other_link") && !jsonObject.get("other_link").isJsonNull())) {
                    if (jsonObject.has("youtube_id") && !jsonObject.get("youtube_id").isJsonNull()) {
                        youtubeId = jsonObject.get("youtube_id").getAsString();
                    }
                    if (jsonObject.has("other_link")) {
                        otherLink = jsonObject.get("other_link").getAsString();
                    }
                    // Both keys can be present with empty strings. Then nothing is playable and
                    // the block stays hidden.
                    if (youtubeId.isEmpty() && otherLink.isEmpty()) {
                        youtubeLayout.setVisibility(View.GONE);
                    } else {
                        youtubeLayout.setVisibility(View.VISIBLE);
                        // A claimed badge shows the play button. An unclaimed one shows the lock
                        // overlay, and tapping it toasts that the reward must be claimed first.
                        if (jsonObject.get("claimed").getAsBoolean()) {
                            lockLayout.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                        } else {
                            lockLayout.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.GONE);
                            lockLayout.setOnClickListener(v ->
                                    Toast.makeText(this, "You have to claim the reward to play video", Toast.LENGTH_SHORT).show());
                        }
                        if (jsonObject.has("video_thumb")) {
                            String thumbUrl = jsonObject.get("video_thumb").getAsString();
                            // The video_thumb path is appended to a fixed storage prefix, with a
                            // gradient shown while it loads or if it fails.
                            Picasso.with(this)
                                    .load("https://storage.googleapis.com/example-bucket/" + thumbUrl)
                                    .fit()
                                    .placeholder(R.drawable.button_gradient_blue)
                                    .error(R.drawable.button_gradient_blue)
                                    .into(thumbImage);
                        }
                    }
                } else youtubeLayout.setVisibility(View.GONE);
            } else youtubeLayout.setVisibility(View.GONE);

            // Lock visibility is read at click time, so the button plays once a successful claim
            // has hidden the lock. The CDN player with otherLink is used only when the preference
            // is "CDN" (any case) and otherLink is non-empty. Otherwise BirthdayVideoActivity gets
            // youtubeId.
            playButton.setOnClickListener(v -> {
                if (lockLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, "You have to claim the reward to play video", Toast.LENGTH_SHORT).show();
                } else {
                    if (bmPrefs.getVideoPlayer().equalsIgnoreCase("CDN") && ! otherLink.isEmpty()) {
                        Intent intent = new Intent(this, ExoplayerActivity.class);
                        intent.putExtra("video_link", otherLink);
                        intent.putExtra("isExplanationVideo", true);
                        startActivity(intent);
                    } else {
                        Intent videoIntent = new Intent(this, BirthdayVideoActivity.class);
                        videoIntent.putExtra("birthday_video", youtubeId);
                        startActivity(videoIntent);
                    }
                }
            });

            // Unlike the play button, this checks only the "CDN" preference before choosing the
            // CDN player, so otherLink can be empty there.
            thumbImage.setOnClickListener(v -> {
                if (lockLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, "You have to claim the reward to play video", Toast.LENGTH_SHORT).show();
                } else {
                    if (bmPrefs.getVideoPlayer().equalsIgnoreCase("CDN")) {
                        Intent intent = new Intent(this, ExoplayerActivity.class);
                        intent.putExtra("video_link", otherLink);
                        intent.putExtra("isExplanationVideo", true);
                        startActivity(intent);
                    } else {
                        Intent videoIntent = new Intent(this, BirthdayVideoActivity.class);
                        videoIntent.putExtra("birthday_video", youtubeId);
                        startActivity(videoIntent);
                    }
                }
            });

            // Sets the claim button to its starting state from "claimed".
            if (jsonObject.get("claimed").getAsBoolean()) {
                claimButton.setText("Claimed");
                claimButton.setEnabled(false);
                claimButton.setClickable(false);
            } else {
                claimButton.setText("Claim Reward");
                claimButton.setEnabled(true);
                claimButton.setClickable(true);
            }

            // The claim button is shown only for complete badges, so an incomplete badge cannot be
            // claimed from this dialog. A complete badge also gets gold backgrounds and confetti.
            if (jsonObject.get("complete").getAsBoolean()) {
                mainLyt.setBackground(getResources().getDrawable(R.drawable.button_gradient_gold));
                claimButton.setVisibility(View.VISIBLE);
                rewardLyt.setBackground(getResources().getDrawable(R.drawable.reward_bg));
                Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_heart);
                Shape.DrawableShape drawableShape = new Shape.DrawableShape(drawable, true);
                // Streams 80 pieces per second for 4000 ms. Each piece fades out within 2000 ms
                // and starts 50 px above the top, spread horizontally from 200 to the view width
                // plus 650.
                konfettiView.build()
                        .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 3f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(2000L)
                        .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape)
                        .addSizes(new Size(12, 5f))
                        .setPosition(200f, konfettiView.getWidth() + 650f, -50f, -50f)
                        .streamFor(80, 4000L);
            } else {
                mainLyt.setBackground(getResources().getDrawable(R.drawable.button_gradient_gray));
                claimButton.setVisibility(View.GONE);
                rewardLyt.setBackground(getResources().getDrawable(R.drawable.button_gradient_gray));
            }
            // The badge icon comes from the same storage prefix plus "thumbnail". A missing or
            // failed load shows the gray icon.
            Picasso.with(this)
                    .load("https://storage.googleapis.com/example-bucket/" + jsonObject.get("thumbnail").getAsString())
                    .placeholder(R.drawable.ic_attendance_unmarked_gray)
                    .error(R.drawable.ic_attendance_unmarked_gray)
                    .into(reward_icon);
            // Both close controls dismiss the dialog and stop any running confetti.
            btnClose.setOnClickListener(v -> {
                try {
                    dialog_reward.dismiss();
                    if (konfettiView.isActive()) konfettiView.stopGracefully();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            clsTextBtn.setOnClickListener(v -> {
                try {
                    dialog_reward.dismiss();
                    if (konfettiView.isActive()) konfettiView.stopGracefully();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Claims by the badge's "code" and passes the positions along, so the cached array can
            // be updated afterwards.
            claimButton.setOnClickListener(v -> {
                try {
                    callClaimRewardMethod(rewardGroup, rewardPostion, rewardSubPosition, jsonObject.get("code").getAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            dialog_reward.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the claim, then updates the open dialog and the cached rewards. Nothing is changed
     * locally when the request fails.
     */
    private void callClaimRewardMethod(String rewardGroup, int rewardPosition, int rewardSubPosition, String rewardCode) {
        try {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading...");
            dialog.show();
            Map<String, String> queryParams = new HashMap<>();
            // Group "attendance" with code "A5" requests "account/claimreward/attendance/A5".
            NetworkClientVolley.get(this, String.format("account/claimreward/%s/%s", rewardGroup, rewardCode), (error, msg) -> {
                try {
                    dialog.dismiss();
                    // A server "message" is toasted when present. The dialog switches to the
                    // claimed state only when the claim succeeded.
                    if (msg != null) {
                        JSONObject jsonObject = new JSONObject(msg.toString());
                        if (jsonObject.has("message") && !jsonObject.isNull("message"))
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    // A failed claim stops here, after any server message has been toasted.
                    if (error) return;
                    // These are the field views of the most recently opened dialog, which is the
                    // one whose claim button was pressed.
                    playButton.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(View.GONE);
                    claimButton.setText("Claimed");
                    // Marks the badge at rewards[rewardPosition].badges[rewardSubPosition] as
                    // claimed, so the cached data records the claim without a reload.
                    jsonArrayRewards.get(rewardPosition).getAsJsonObject().get("badges")
                            .getAsJsonArray().get(rewardSubPosition).getAsJsonObject()
                            .addProperty("claimed", true);
                    Log.d("rewards", jsonArrayRewards.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
