/*
 * Lists topics from a Gson JsonArray, each row with a title, a thumbnail from the iitprep_v1
 * storage bucket, a tick for selection and an optional remove icon. It has two modes. In the
 * first, showRemove hands the topic whose remove icon is tapped to TitanTestTopicListListener. In
 * the second, built with the other constructor, rows are selectable unless readOnly is set.
 * Selection state lives in selectedTopicIds and allTopicsSelected, which onBindViewHolder reads to
 * draw ticks and backgrounds and the row click handler updates. Callers read the result through
 * getSelectedTopicIds.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.customview.ResizableImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TitanTestTopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private JsonArray list;
    /**
     * Holds topic_id strings in the order they were picked, at most 10, and is the only record of
     * which rows are ticked.
     */
    ArrayList<String> selectedTopicIds = new ArrayList<>();
    TitanTestTopicListListener listener;
    boolean showRemove = false;
    boolean readOnly = false;
    /**
     * True while the selected topic is the one whose status is "All Topics"; picking any other
     * topic then replaces it.
     */
    boolean allTopicsSelected = false;

    /**
     * Remove mode: readOnly stays false and the listener receives remove taps; row selection is
     * blocked while showRemove is true.
     */
    public TitanTestTopicListAdapter(Context context, JsonArray list, boolean showRemove, TitanTestTopicListListener listener) {
        try {
            this.list = list;
            this.context = context;
            this.showRemove = showRemove;
            this.listener = listener;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Selection or read-only mode: showRemove stays false and no listener is set, so the remove
     * icon is hidden.
     */
    public TitanTestTopicListAdapter(Context context, JsonArray list, boolean readOnly) {
        try {
            this.list = list;
            this.context = context;
            this.readOnly = readOnly;
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public int getItemCount() {
        return (this.list != null) ? this.list.size(): 0;
    }

    /**
     * Returns the live list rather than a copy, so it reflects later taps and changes made by the
     * caller reach the adapter.
     */
    public ArrayList<String> getSelectedTopicIds(){
        return this.selectedTopicIds;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            JsonObject item = this.list.get(position).getAsJsonObject();
            String topic_name = item.get("title").getAsString();
            ((ViewHolder)holder).tv_topic_name.setText(topic_name);

            String topic_thumbnail = item.get("thumbnail").getAsString();
            topic_thumbnail = topic_thumbnail.replaceAll("\\\\", "/");
            // The thumbnail field holds a path inside the bucket, with backslashes already turned
            // into slashes, so "phy\t1.png" becomes ".../iitprep_v1/phy/t1.png".
            topic_thumbnail = "https://storage.googleapis.com/iitprep_v1/" + topic_thumbnail;
            Picasso.with(context)
                    .load(topic_thumbnail)
                    .fit()
                    .into(((ViewHolder)holder).img_topic_thumbnail);
            // The visibility is set on every bind because recycled rows keep their old state
            // otherwise.
            if (showRemove){
                ((ViewHolder)holder).removeIcon.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder)holder).removeIcon.setVisibility(View.GONE);
            }
            ((ViewHolder)holder).removeIcon.setTag(item);
            ((ViewHolder)holder).removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JsonObject item = (JsonObject) v.getTag();
                        listener.onRemoveTopicSelected(item);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            String topic_id = item.get("topic_id").getAsString();
            // Tick and background are redrawn from selectedTopicIds on every bind, so they follow
            // the list after scrolling or notifyDataSetChanged.
            if (selectedTopicIds.contains(topic_id)){
                ((ViewHolder)holder).tickIcon.setVisibility(View.VISIBLE);
                ((ViewHolder)holder).itemView.setBackgroundColor(context.getResources().getColor(R.color.tab_background_unselected));
            } else {
                ((ViewHolder)holder).tickIcon.setVisibility(View.GONE);
                ((ViewHolder)holder).itemView.setBackgroundColor(context.getResources().getColor(R.color.tab_item_color));
            }

            holder.itemView.setTag(item);

            ((ViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Selection is only possible when neither the remove mode nor the read-only mode is active
                        if (showRemove || readOnly){
                            return;
                        }
                        JsonObject item = (JsonObject) v.getTag();
                        String topic_id = item.get("topic_id").getAsString();
                        if (selectedTopicIds.contains(topic_id)){
                            // Removing any topic, including the "All Topics" one, clears the flag,
                            // so the next pick starts a normal selection.
                            allTopicsSelected = false;
                            ((ViewHolder)holder).tickIcon.setVisibility(View.GONE);
                            selectedTopicIds.remove(item.get("topic_id").getAsString());
                            ((ViewHolder)holder).itemView.setBackgroundColor(context.getResources().getColor(R.color.tab_item_color));
                        } else {
                            // The size check runs before the add, so the list never grows past 10;
                            // an eleventh tap only shows the toast.
                            if (selectedTopicIds.size() < 10){
                                String status = item.get("status").getAsString();

                                // "All Topics" replaces any single selections, and vice versa
                                if (status.equalsIgnoreCase("All Topics")){
                                    allTopicsSelected = true;
                                } else {
                                    // Example: if "All Topics" (id A) is selected, the list is
                                    // [A]. Tapping topic D clears it to [D] and resets the flag,
                                    // and then topic E gives [D, E].
                                    if (allTopicsSelected){
                                        selectedTopicIds.clear();
                                    }
                                    allTopicsSelected = false;
                                }
                                ((ViewHolder)holder).tickIcon.setVisibility(View.VISIBLE);
                                // Picking "All Topics" drops every earlier pick, so [B, C] becomes
                                // just that topic's id.
                                if (allTopicsSelected){
                                    selectedTopicIds.clear();
                                }
                                selectedTopicIds.add(item.get("topic_id").getAsString());
                                ((ViewHolder)holder).itemView.setBackgroundColor(context.getResources().getColor(R.color.tab_background_unselected));
                                // Rebinds every row so rows emptied by the clear() calls lose
                                // their tick. Deselecting skips this because only the tapped row
                                // changes.
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context,"Only 10 topics are allowed from single subject", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view=  mInflater.inflate(R.layout.item_titan_test_topics,parent,false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ResizableImageView img_topic_thumbnail;
        private TextView tv_topic_name;
        ImageView tickIcon;
        ImageView removeIcon;

        public ViewHolder(View v) {
            super(v);

            try {
                img_topic_thumbnail = (ResizableImageView) v.findViewById(R.id.img_topic_thumbnail);
                tv_topic_name = (TextView) v.findViewById(R.id.tv_topic_name);
                tickIcon =  (ImageView) v.findViewById(R.id.iv_tick);
                removeIcon = (ImageView) v.findViewById(R.id.iv_remove);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Used only in remove mode to report which topic's remove icon was tapped.
     */
    public interface TitanTestTopicListListener {
        void onRemoveTopicSelected(JsonObject topic);
    }
}
