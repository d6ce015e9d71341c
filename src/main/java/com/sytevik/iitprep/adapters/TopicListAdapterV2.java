/*
 * Binds a Gson JsonArray of topic objects to rows showing the name, the status text and a
 * Roman-numeral class label. Each bind sets a tap handler that captures the row's item and
 * bind-time position and reports them to the TopicItemClickListener. Errors in binding or in the
 * tap are caught and printed, so a bad element leaves its row partly filled instead of stopping
 * the list.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Lists the topics of one subject with their status and class. Each element needs title, slug,
 * status and standard. A tap reports the position, title and slug.
 */
public class TopicListAdapterV2 extends RecyclerView.Adapter<TopicListAdapterV2.ViewHolder> {

    private Context context;
    private JsonArray list;
    private TopicItemClickListener topicItemClickListener;

    public TopicListAdapterV2(Context context, JsonArray list, TopicItemClickListener topicItemClickListener) {
        this.context = context;
        this.list = list;
        this.topicItemClickListener = topicItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            final JsonObject item = list.get(position).getAsJsonObject();
            holder.tv_topic_name.setText(item.get("title").getAsString());
            holder.tv_topic_progress.setText(item.get("status").getAsString());
            // Standard "11" shows as XI, "12" as XII, and "Both" as "XI and XII".
            String standard = item.get("standard").getAsString();
            if (standard.equalsIgnoreCase("11")) {
                holder.tv_standard.setText("XI");
            } else if (standard.equalsIgnoreCase("12")) {
                holder.tv_standard.setText("XII");
            } else {
                // Any standard other than "11" or "12" lands here, not only "Both"; an empty
                // string also shows "XI and XII".
                holder.tv_standard.setText("XI and XII");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Title and slug are read from the captured item at tap time, so a missing
                        // slug fails only this tap, which is caught here.
                        topicItemClickListener.onTopicClick(position, item.get("title").getAsString(), item.get("slug").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_list_adapter_v2, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_topic_name, tv_topic_progress, tv_standard;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_topic_name = (TextView) view.findViewById(R.id.tv_topic_name);
                tv_topic_progress = (TextView) view.findViewById(R.id.tv_topic_progress);
                tv_standard = (TextView) view.findViewById(R.id.tv_standard);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface TopicItemClickListener {
        /**
         * position is the adapter position captured at bind; topicName is the row's title.
         */
        void onTopicClick(int position, String topicName, String slug);
    }
}
