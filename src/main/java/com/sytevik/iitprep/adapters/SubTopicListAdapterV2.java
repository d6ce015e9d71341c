/*
 * Shows a Gson array of sub-topics as cards with a title, a status badge, a class badge and a
 * thumbnail, and reports a tapped card's id, title and slug to a listener. onCreateViewHolder
 * inflates a card into the inner ViewHolder. onBindViewHolder fills it, colours the badges from
 * the "status" and "standard" strings, and stores the record on the card as its tag. The click
 * listener reads the tag back when the card is tapped.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.customview.ResizableImageView;
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

public class SubTopicListAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JsonArray list;
    private Context context;
    private SubTopicItemClickListener topicItemClickListener;

    public SubTopicListAdapterV2(Context context, JsonArray list, SubTopicItemClickListener topicItemClickListener) {
        try {
            this.topicItemClickListener = topicItemClickListener;
            this.list = list;
            this.context = context;
            new BMPrefs(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getItemCount() {
        return this.list != null ? this.list.size() : 0;
    }

    /**
     * Fills one card. A missing "title", "status", "standard" or "thumbnail" throws. The catch
     * logs it, and the views after that point keep the values of the recycled card.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            JsonObject temp = this.list.get(position).getAsJsonObject();
            String topicName = temp.get("title").getAsString();
            ((SubTopicListAdapterV2.ViewHolder) holder).tv_topic_name.setText(topicName);
            String status = temp.get("status").getAsString();
            ((SubTopicListAdapterV2.ViewHolder) holder).tv_topic_progress.setText(status);
            // Matches without regard to case. Any other status keeps the text but leaves the
            // badge's background as the recycled card had it.
            if (status.equalsIgnoreCase("In Progress")) {
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_topic_progress.setBackground(this.context.getResources().getDrawable(R.drawable.button_gradient_blue));
            } else if (status.equalsIgnoreCase("Completed")) {
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_topic_progress.setBackground(this.context.getResources().getDrawable(R.drawable.button_gradient_green));
            } else if (status.equalsIgnoreCase("Upcoming")) {
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_topic_progress.setBackground(this.context.getResources().getDrawable(R.drawable.button_gradient_upcoming));
            } else if (status.equalsIgnoreCase("On Hold")) {
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_topic_progress.setBackground(this.context.getResources().getDrawable(R.drawable.button_gradient_other));
            }

            // "11" shows "XI", "12" shows "XII", and "Both" shows "XI and XII". Any other value
            // leaves the badge unchanged.
            String standard = temp.get("standard").getAsString();
            if (standard.equalsIgnoreCase("11")) {
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_standard.setBackground(this.context.getResources().getDrawable(R.drawable.button_gradient_pink));
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_standard.setText("XI");
            } else if (standard.equalsIgnoreCase("12")) {
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_standard.setBackground(this.context.getResources().getDrawable(R.drawable.button_orange_gradient));
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_standard.setText("XII");
            } else if (standard.equalsIgnoreCase("Both")) {
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_standard.setBackground(this.context.getResources().getDrawable(R.drawable.button_gradient));
                ((SubTopicListAdapterV2.ViewHolder) holder).tv_standard.setText("XI and XII");
            }

            // Turns backslashes in the stored path into forward slashes and appends the result to
            // a fixed storage URL prefix.
            String url = "https://storage.googleapis.com/iitprep_v1/" + temp.get("thumbnail").getAsString().replaceAll("\\\\", "/");
            Picasso.with(this.context).load(url).fit().into(((SubTopicListAdapterV2.ViewHolder) holder).img_topic_thumbnail);

            // The tag is replaced on every bind, so the listener reads the record that the card
            // currently shows.
            holder.itemView.setTag(temp);
            ((SubTopicListAdapterV2.ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // The tapped card's record comes from its tag. If "id", "title" or "slug"
                        // is missing, the exception is logged and the listener is not called.
                        JsonObject o = (JsonObject)view.getTag();
                        SubTopicListAdapterV2.this.topicItemClickListener.onSubTopicClick(o.get("id").getAsString(), o.get("title").getAsString(), o.get("slug").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            if (temp.has("videos_count")) {
                Integer.parseInt(temp.get("videos_count").getAsString());
            }

            if (temp.has("dps_count")) {
                Integer.parseInt(temp.get("dps_count").getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the inner ViewHolder that onBindViewHolder casts to. The adapter has a single view
     * type, so each card is of that type.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.sub_topic_list_item_v2, parent, false);
        return new SubTopicListAdapterV2.ViewHolder(view);
    }

    public interface SubTopicItemClickListener {
        void onSubTopicClick(String id, String name, String slug);
    }

    /**
     * Keeps the inflated card and its looked-up views so they are found once per card, not on
     * every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private ResizableImageView img_topic_thumbnail;
        private TextView tv_topic_name;
        private TextView tv_topic_progress;
        private TextView tv_standard;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            try {
                this.img_topic_thumbnail = (ResizableImageView)itemView.findViewById(R.id.img_topic_thumbnail);
                this.tv_topic_name = (TextView)itemView.findViewById(R.id.tv_topic_name);
                this.tv_topic_progress = (TextView)itemView.findViewById(R.id.tv_topic_progress);
                this.tv_standard = (TextView)itemView.findViewById(R.id.tv_standard);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
