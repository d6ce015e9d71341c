/*
 * Shows one day's training items from a JSON array, each with a title, a schedule, a topic, a
 * viewed marker, a thumbnail and an optional DPS button. It decides for each row whether the row
 * is shown as locked. Taps on the row or on the button go to a SingleDayTrainingListener. The
 * user's subscription type is read once from BMPrefs when the adapter is built. Each bind compares
 * that value with the item's "exclusive" and "dps_exclusive" tiers and its "enabled" flag.
 * onBindViewHolder fills the views and installs the two click handlers. The handlers decide at tap
 * time whether to show a toast or to call the listener.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleDayTrainingAdapter extends RecyclerView.Adapter<SingleDayTrainingAdapter.ViewHolder> {
    private Activity activity;
    private JSONArray myResult;
    BMPrefs prefs;
    /**
     * Read once in the constructor, so a subscription change takes effect only in a new adapter.
     * The tier checks below compare it without regard to case.
     */
    String subscriptionType;
    SingleDayTrainingAdapter.SingleDayTrainingListener listener;

    public SingleDayTrainingAdapter(Activity activity, JSONArray myResult, SingleDayTrainingAdapter.SingleDayTrainingListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        prefs = new BMPrefs(activity);
        subscriptionType = prefs.getBmSubscriptionType();
        this.listener = listener;
    }

    public int getItemCount() {
        return this.myResult != null ? this.myResult.length() : 0;
    }

    /**
     * Fills one row and wires its taps. A missing required key, such as "title", "exclusive" or
     * "dps_exclusive", throws. The outer catch then logs it, and the rest of the row, including
     * the click handlers, is not set up for this bind.
     */
    public void onBindViewHolder(SingleDayTrainingAdapter.ViewHolder holder, int position) {
        try {
            final JSONObject temp = this.myResult.getJSONObject(position);
            holder.tv_title.setText(temp.getString("title"));
            holder.tv_time.setText(temp.getString("scheduled_on"));
            holder.tv_topic_name.setText(temp.getString("topic_name"));
            // optBoolean defaults to false, so a missing "video_viewed" shows the not-viewed icon.
            if (temp.optBoolean("video_viewed", false)) {
                holder.viewedIcon.setImageResource(R.drawable.circular_check_light_green);
            } else {
                holder.viewedIcon.setImageResource(R.drawable.circular_video_views_light_red);
            }

            // The stored value is a relative path appended to a fixed storage URL prefix.
            if (temp.has("thumbnail")) {
                Picasso.with(activity).load(
                        "https://storage.googleapis.com/iitprep_v1/"+temp.getString("thumbnail"))
                        .fit()
                        .into(holder.thumbnailIcon);
            }

            // The button is shown only for items that carry a "dps_id". The solved styling below
            // is applied either way.
            if(temp.has("dps_id")){
                holder.solveButton.setVisibility(View.VISIBLE);
            } else {
                holder.solveButton.setVisibility(View.GONE);
            }

            if (temp.optBoolean("dps_solved", false)) {
                holder.solveButton.setText("Solved");
                holder.solveButton.setBackground(activity.getResources().getDrawable(R.drawable.button_gradient_green));
            } else {
                holder.solveButton.setText("Solve DPS");
                holder.solveButton.setBackground(activity.getResources().getDrawable(R.drawable.button_gradient));
            }

            // An empty "exclusive" tier means open content, and a prime subscriber unlocks every
            // tier. Both hide the lock overlay.
            if (temp.get("exclusive").toString().equalsIgnoreCase("") || subscriptionType.equalsIgnoreCase("prime")) {
                holder.lockLayout.setVisibility(View.GONE);
                holder.itemView.setEnabled(true);
            } else if ((temp.get("exclusive").toString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime")) || (temp.get("exclusive").toString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular")) || (temp.get("exclusive").toString().equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular"))) {
                holder.lockLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lockLayout.setVisibility(View.GONE);
                holder.itemView.setEnabled(true);
            }

            // Uses the same tier rules as the video check, applied to "dps_exclusive". An empty
            // tier or a prime subscription gives false. For example, "prime" with a "regular" user
            // gives true, and "basic" with a "regular" user gives false.
            boolean isDPSLocked = !temp.get("dps_exclusive").toString().equalsIgnoreCase("") && !subscriptionType.equalsIgnoreCase("prime") && ((temp.get("dps_exclusive").toString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime")) || (temp.get("dps_exclusive").toString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular")) || (temp.get("dps_exclusive").toString().equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular")));

            // Handle video unlock status
            boolean isVideoUnlocked = temp.optBoolean("enabled", false);

            // This runs last, so the item's "enabled" flag decides whether the overlay is shown
            // after binding, whatever the tier checks above set.
            if (isVideoUnlocked) {
                holder.lockLayout.setVisibility(View.GONE);
                holder.itemView.setEnabled(true);
            } else {
                holder.lockLayout.setVisibility(View.VISIBLE);
            }


            // The unlock and lock results are captured when the row is bound. The DPS id is passed
            // on only if the video is unlocked, the user is not a commander in BMPrefs, and the
            // DPS tier does not lock it. A commander gets no action from this tap.
            holder.solveButton.setOnClickListener(view -> {
                try {
                    if (isVideoUnlocked) {
                        if (!prefs.getIsCommander()) {
                            if (isDPSLocked) {
                                // If the tier text matches none of the three names, the toast is
                                // shown with an empty message.
                                String errorMsg = "";
                                if (temp.get("dps_exclusive").toString().equalsIgnoreCase("basic")) {
                                    errorMsg = "You must buy a Basic Package to view this DPS";
                                }
                                if (temp.get("dps_exclusive").toString().equalsIgnoreCase("regular")) {
                                    errorMsg = "You must buy a Regular Package to view this DPS";
                                }
                                if (temp.get("dps_exclusive").toString().equalsIgnoreCase("prime")) {
                                    errorMsg = "You must buy a Prime Package to view this DPS";
                                }
                                // The tier checks above run in order, and each match overwrites
                                // errorMsg, so the last one that matches sets the message.
                                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                // optInt returns 0 when "dps_id" is missing or is not numeric.
                                listener.onSolveDPSClicked(temp.optInt("dps_id"));
                            }
                        }
                    } else {
                        // While the item is not enabled, the tap only shows the scheduled time
                        // from "scheduled_on".
                        Toast.makeText(activity, "This DPS will be unlock at " + temp.getString("scheduled_on"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Reads the overlay's visibility when the tap happens, which is what the last bind of
            // this row left. It then either explains which package is needed or hands the whole
            // JSON object to the listener. As with the DPS button, nothing happens for a
            // commander.
            holder.mainLayout.setOnClickListener(view -> {
                try {
                    if (isVideoUnlocked) {
                        if (!prefs.getIsCommander()) {
                            if (holder.lockLayout.getVisibility() == View.VISIBLE) {
                                String errorMsg2 = "";
                                if (temp.get("exclusive").toString().equalsIgnoreCase("basic")) {
                                    errorMsg2 = "You must buy a Basic Package to play this Video";
                                }
                                if (temp.get("exclusive").toString().equalsIgnoreCase("regular")) {
                                    errorMsg2 = "You must buy a Regular Package to play this Video";
                                }
                                if (temp.get("exclusive").toString().equalsIgnoreCase("prime")) {
                                    errorMsg2 = "You must buy a Prime Package to play this Video";
                                }
                                Toast.makeText(activity, errorMsg2, Toast.LENGTH_SHORT).show();
                            } else {
                                listener.onVideoClicked(temp);
                            }
                        }
                    } else {
                        Toast.makeText(activity, "This video will be unlock at " + temp.getString("scheduled_on"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates a row with the parent supplied for layout parameters but does not attach it, since
     * RecyclerView attaches rows itself.
     */
    public SingleDayTrainingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_single_day_training, parent, false);
        return new SingleDayTrainingAdapter.ViewHolder(view);
    }

    /**
     * Caches the row's views. mainLayout takes the video tap, solveButton the DPS tap, and
     * lockLayout is the overlay that the tier logic shows or hides.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        RelativeLayout lockLayout;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_topic_name;
        ImageView viewedIcon;
        ImageView thumbnailIcon;
        TextView solveButton;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                this.mainLayout = (RelativeLayout) itemView.findViewById(R.id.rl_main);
                this.lockLayout = (RelativeLayout) itemView.findViewById(R.id.rl_lock_drawable);
                this.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                this.tv_topic_name = (TextView) itemView.findViewById(R.id.tv_topic_name);
                this.viewedIcon = (ImageView) itemView.findViewById(R.id.iv_viewed);
                this.thumbnailIcon = (ImageView) itemView.findViewById(R.id.iv_thumb);
                this.solveButton = (TextView) itemView.findViewById(R.id.btnSolveDps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onVideoClicked gets the item's full JSON, and onSolveDPSClicked gets only its numeric DPS
     * id.
     */
    public interface SingleDayTrainingListener {
        void onVideoClicked(JSONObject item);
        void onSolveDPSClicked(int dpsID);
    }
}
