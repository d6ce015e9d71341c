/*
 * Shows a list of recent-video JSON objects in a RecyclerView, followed by one footer row that
 * opens TopicActivityV2 for the subject passed in. The constructor reads the user's subscription
 * type from BMPrefs once. Each bind compares that type with the item's exclusive value to show or
 * hide a lock overlay. The item click handler later reads that overlay's visibility to choose
 * between a toast naming the needed package and handing the object to the
 * OnRecentVideoClickListener. The footer sits at the index equal to the JsonArray's size, so row
 * counts and view types follow that array.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.TopicActivityV2;
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

public class RecentVideosAdapter extends RecyclerView.Adapter<RecentVideosAdapter.ViewHolder> {

    private Context context;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any type
     * other than VIEW_TYPE_ITEM inflates the footer layout.
     */
    private int VIEW_TYPE_FOOTER = 1;
    private int VIEW_TYPE_ITEM = 2;
    private JsonArray list;
    /**
     * Stays empty when BMPrefs fails; with an empty type, items marked prime, regular or basic all
     * bind as locked.
     */
    String subscriptionType = "";
    String subjectPos;
    /**
     * Created in the constructor and read again on every item click for the commander check.
     */
    BMPrefs prefs;

    /**
     * Receives the bound video object when a non-commander user clicks an unlocked item.
     */
    public interface OnRecentVideoClickListener {
        void onVideoClick(JsonObject videoListObj);
    }

    private OnRecentVideoClickListener onRecentVideoClickListener;

    public RecentVideosAdapter(Context context, JsonArray list, String subjectPos, OnRecentVideoClickListener onRecentVideoClickListener) {
        this.onRecentVideoClickListener = onRecentVideoClickListener;
        this.list = list;
        this.subjectPos = subjectPos;
        this.context = context;
        try {
            prefs = new BMPrefs(context);
            subscriptionType = prefs.getBmSubscriptionType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list gives zero rows, so there is no footer and getItemViewType is never asked;
     * otherwise 5 videos give 6 rows.
     */
    @Override
    public int getItemCount() {
        // One extra position for the footer
        return list != null ? list.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 videos, positions 0 to 4 are items and position 5 is the footer.
        return position == list.size() ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Footer row: only tvTopic is used, and its click passes the subjectPos string on as
            // the subject_pos extra.
            if (position == list.size()) {
                holder.tvTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(context, TopicActivityV2.class);
                            intent.putExtra("subject_pos", subjectPos);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // title, date_to_display, thumbnail, video_length and exclusive are read without
                // has() checks; a missing one makes get return null, the next call throws, and the
                // outer catch stops binding this row partway, so no new click handler is set.
                JsonObject videoListObj = list.get(position).getAsJsonObject();
                String title = videoListObj.get("title").getAsString();
                holder.txt_type.setText(videoListObj.get("date_to_display").getAsString());

                // An absent or empty tag hides the label; it is set on every bind because holders
                // are reused across rows.
                if (videoListObj.has("tag")) {
                    if (!videoListObj.get("tag").getAsString().isEmpty()) {
                        holder.tv_tag.setVisibility(View.VISIBLE);
                        holder.tv_tag.setText(videoListObj.get("tag").getAsString());
                    } else {
                        holder.tv_tag.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_tag.setVisibility(View.GONE);
                }
                holder.tv_video_name.setText(title);

                // Resets the badges and hides the thumbnail before the access checks below decide
                // what to show again.
                holder.tv_viewed_tag.setVisibility(View.GONE);
                holder.tv_prime_tag.setVisibility(View.GONE);
                holder.imgv_video_thumbnail.setVisibility(View.GONE);
                holder.cardVideo.setVisibility(View.GONE);
                holder.cardVideo.setVisibility(View.VISIBLE);

                // Backslashes in the stored path become forward slashes, e.g. a\b.jpg becomes
                // a/b.jpg, before the path is appended to the fixed storage base; fit() scales the
                // image to the ImageView bounds.
                String thumbnail = videoListObj.get("thumbnail").getAsString().replaceAll("\\\\", "/");
                String videoImgUrl = "https://storage.googleapis.com/iitprep_v1/" + thumbnail;
                Picasso.with(context).load(videoImgUrl)
                        .fit()
                        .into(holder.imgv_video_thumbnail);

                holder.tv_video_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_solid_1, 0, 0, 0);
                holder.tv_video_time.setCompoundDrawablePadding(7);
                holder.tv_video_time.setText(videoListObj.get("video_length").getAsString());

                // The live label shows only for an is_live value of 1, compared as a string; the
                // label is left as it is when the key is absent.
                if (videoListObj.has("is_live")) {
                    if (videoListObj.get("is_live").getAsString().equalsIgnoreCase("1")) {
                        holder.tvLive.setVisibility(View.VISIBLE);
                    }else {
                        holder.tvLive.setVisibility(View.GONE);
                    }
                }
                // A prime subscriber or an item with an empty exclusive value is never locked.
                // Otherwise prime items lock, regular items lock unless the user is regular, and
                // basic items lock unless the user is basic or regular. For example, a basic item
                // with a regular user binds unlocked, and a regular item with a basic user binds
                // locked. Any other exclusive value falls to the unlocked branch.
                if (!videoListObj.get("exclusive").getAsString().equalsIgnoreCase("")
                        && !subscriptionType.equalsIgnoreCase("prime")) {
                    if ((videoListObj.get("exclusive").getAsString().equalsIgnoreCase("prime")
                            && !subscriptionType.equalsIgnoreCase("prime"))
                            || (videoListObj.get("exclusive").getAsString().equalsIgnoreCase("regular")
                            && !subscriptionType.equalsIgnoreCase("regular"))
                            || (videoListObj.get("exclusive").getAsString().equalsIgnoreCase("basic")
                            && !(subscriptionType.equalsIgnoreCase("basic")) && !subscriptionType.equalsIgnoreCase("regular"))) {
                        holder.view_disabled.setVisibility(View.VISIBLE);
                        holder.rl_lock_drawable.setVisibility(View.VISIBLE);
                    } else {
                        holder.rl_lock_drawable.setVisibility(View.INVISIBLE);
                        holder.view_disabled.setVisibility(View.GONE);
                        holder.itemView.setEnabled(true);
                        holder.imgv_video_thumbnail.setVisibility(View.VISIBLE);
                        holder.cardVideo.setVisibility(View.VISIBLE);

                    }
                } else {
                    holder.rl_lock_drawable.setVisibility(View.INVISIBLE);
                    holder.view_disabled.setVisibility(View.GONE);
                    holder.itemView.setEnabled(true);
                    holder.imgv_video_thumbnail.setVisibility(View.VISIBLE);
                    holder.cardVideo.setVisibility(View.VISIBLE);

                }

                // Runs after the access check, so every prime-exclusive item shows the prime tag
                // and hides its thumbnail and card, whatever the lock result.
                if (videoListObj.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                    holder.tv_prime_tag.setVisibility(View.VISIBLE);
                    holder.imgv_video_thumbnail.setVisibility(View.GONE);
                    holder.cardVideo.setVisibility(View.GONE);
                } else {
                    holder.tv_prime_tag.setVisibility(View.GONE);
                    holder.imgv_video_thumbnail.setVisibility(View.VISIBLE);
                    holder.cardVideo.setVisibility(View.VISIBLE);
                }

                // The click handler reads the object back from this tag.
                holder.itemView.setTag(videoListObj);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Commander users get no action on click. For others, the lock
                            // decision reuses the overlay visibility set during binding rather
                            // than checking the subscription again.
                            if (!prefs.getIsCommander()) {
                                JsonObject videoListObj = (JsonObject) v.getTag();
                                if (holder.rl_lock_drawable.getVisibility() == View.VISIBLE) {
                                    // Starts from a generic message and replaces it with the
                                    // package named in exclusive; the word video is appended when
                                    // the toast is shown.
                                    String msgToDisplay = "You need to Be Subscribed / be a Prime Subscriber to view this ";
                                    if (videoListObj.get("exclusive").getAsString().equalsIgnoreCase("basic")) {
                                        msgToDisplay = "You must buy a Basic Package to view this ";
                                    }
                                    if (videoListObj.get("exclusive").getAsString().equalsIgnoreCase("regular")) {
                                        msgToDisplay = "You must buy a Regular Package to view this ";
                                    }
                                    if (videoListObj.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                                        msgToDisplay = "You must buy a Prime Package to view this ";
                                    }
                                    Toast.makeText(context, msgToDisplay + "video", Toast.LENGTH_SHORT).show();
                                } else {
                                    onRecentVideoClickListener.onVideoClick(videoListObj);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every non-item type, here only the footer, gets the footer layout; both layouts share
        // the ViewHolder class.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recent_videos, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recent_videos_footer, parent, false);
            return new ViewHolder(view);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        TextView tvTopic;
        CardView cardVideo;
        private ImageView imgv_video_thumbnail;
        private TextView tv_viewed_tag,
                tv_prime_tag,
                tv_video_time,
                tv_video_name,
                txt_type,
                tv_tag;
        TextView tvLive;

        private RelativeLayout rl_lock_drawable;
        private View view_disabled;

        /**
         * All ids are looked up in whichever layout was inflated, and findViewById returns null
         * for ids that layout lacks. The bind step touches only tvTopic on footer holders and only
         * the other views on item holders.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            try {

                imgv_video_thumbnail = itemView.findViewById(R.id.imgv_video_thumbnail);
                cardVideo = itemView.findViewById(R.id.card_video);
                tv_prime_tag = itemView.findViewById(R.id.tv_prime_tag);
                tv_video_name = itemView.findViewById(R.id.tv_video_name);
                tv_video_time = itemView.findViewById(R.id.tv_video_time);
                tv_viewed_tag = itemView.findViewById(R.id.tv_viewed_tag);
                txt_type = itemView.findViewById(R.id.txt_type);
                tv_tag = itemView.findViewById(R.id.tv_tag);

                tvLive = itemView.findViewById(R.id.tv_live);
                rl_lock_drawable = itemView.findViewById(R.id.rl_lock_drawable);
                view_disabled = itemView.findViewById(R.id.view_disabled);
                LinearLayout llClick = itemView.findViewById(R.id.ll_topic);
                tvTopic = itemView.findViewById(R.id.tv_topic);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
