/*
 * Binds each topic of a Gson array to a row showing its title and, when the element has a count,
 * an "N bookmarked" label. A tap passes the whole topic object to the listener.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Lists the topics of one subject that hold bookmarked DPS questions. Each element needs title;
 * count, when present, is the number of bookmarked questions.
 */
public class BookmarkedDPSListAdapter extends RecyclerView.Adapter<BookmarkedDPSListAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    private JsonObject topicData;
    OnBookmarkDpsClickListener listener;

    public BookmarkedDPSListAdapter(Activity activity, JsonArray myResult, JsonObject topicData, OnBookmarkDpsClickListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.topicData = topicData;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final JsonObject item = myResult.get(position).getAsJsonObject();
            holder.tv_title.setText(item.get("title").getAsString());
            // has() decides visibility. A count of 7 shows "7 bookmarked".
            if (item.has("count")) {
                holder.tv_count.setVisibility(View.VISIBLE);
                holder.tv_count.setText(item.get("count").getAsString() + " bookmarked");
            } else {
                // Hiding the label here clears a count left on a recycled row by an earlier topic.
                holder.tv_count.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The listener gets the full element, so every field the server sent
                        // reaches it.
                        listener.onDpsClick(item);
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
        View view = LayoutInflater.from(activity).inflate(R.layout.item_bookmarked_dps_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the title and count views once per row, for reuse across binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_count;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_count = (TextView) view.findViewById(R.id.tv_count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the tapped topic's JSON (topic_id, subject, title).
     */
    public interface OnBookmarkDpsClickListener {
        void onDpsClick(JsonObject testData);
    }
}
