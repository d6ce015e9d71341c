/*
 * Builds one row per reward group and fills it at bind time with one generated TextView per badge.
 * Because the badge views are created in code, onBindViewHolder first clears the row's container,
 * then adds a padded label for each badge whose text states its claim state. Each label's click
 * captures the group name, the group's adapter position, the badge index and the badge object, and
 * passes all four to MyRewardsListener.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.CommonUtility;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Lists the reward groups, each with its badges. A group needs group, title and a badges array;
 * a badge needs badge, complete and claimed. A tapped badge is reported with its group, the
 * group's position and its own position in badges.
 */
public class MyRewardsAdapter extends RecyclerView.Adapter<MyRewardsAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    MyRewardsListener listener;

    public MyRewardsAdapter(Activity activity, JsonArray myResult, MyRewardsListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            JsonObject reward = myResult.get(position).getAsJsonObject();
            final String rewardGroup = reward.get("group").getAsString();
            holder.tv_title.setText(reward.get("title").getAsString());
            // Holders are recycled, so without this clear the previous group's badges would stay
            // and the new ones would be appended after them.
            holder.ll_badges.removeAllViews();
            JsonArray badges = reward.getAsJsonArray("badges");
            for (int i = 0; i < badges.size(); i++) {
                final int badgePosition = i;
                final JsonObject badge = badges.get(i).getAsJsonObject();
                TextView badgeView = new TextView(activity);
                // CommonUtility converts 8dp to pixels for this device, and the result is applied
                // to all four sides.
                int padding = CommonUtility.dp2px(activity, 8);
                badgeView.setPadding(padding, padding, padding, padding);
                // claimed is checked first, so a badge that is complete and claimed shows Claimed,
                // one that is complete but unclaimed shows Claim now, and one that is neither
                // shows Locked.
                String state = badge.get("claimed").getAsBoolean() ? "Claimed" : badge.get("complete").getAsBoolean() ? "Claim now" : "Locked";
                // Example: badge "Starter" with complete true and claimed false reads "Starter -
                // Claim now".
                badgeView.setText(badge.get("badge").getAsString() + " - " + state);
                badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // position is the bind-time value captured as final, so if rows are
                            // inserted or removed without a rebind it can differ from the row's
                            // current position.
                            listener.onRewardClick(rewardGroup, position, badgePosition, badge);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.ll_badges.addView(badgeView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_my_rewards_adapter, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        LinearLayout ll_badges;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                ll_badges = (LinearLayout) view.findViewById(R.id.ll_badges);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface MyRewardsListener {
        void onRewardClick(String rewardGroup, int rewardPostion, int rewardSubPosition, JsonObject jsonObject);
    }
}
