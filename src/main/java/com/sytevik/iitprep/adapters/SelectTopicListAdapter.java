/*
 * Shows topic rows from a Gson JsonArray in a RecyclerView and reports a tapped row through
 * SelectTopicListener. Each row reads name, subject, description and id from its JSON object. The
 * first letter of subject becomes a round badge, a description equal to free (ignoring case) shows
 * a free label, and a click passes the id and subject to the listener.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SelectTopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private SelectTopicListener selectTopicListener;
    private JsonArray list;

    public interface SelectTopicListener {
        public void onTopicClick(int topic, String subject);
    }

    public SelectTopicListAdapter(Activity activity, JsonArray list, SelectTopicListener selectTopicListener) {
        this.activity = activity;
        this.selectTopicListener = selectTopicListener;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Each key is read with get(...).getAs...; a missing key or an empty subject throws.
            // The outer catch then leaves the row bound only up to that step, for example with the
            // name shown but no badge.
            final JsonObject dataModel = list.get(position).getAsJsonObject();
            final String name = dataModel.get("name").getAsString();

            ((DownloadViewHolder) holder).txt_name.setText(name);

            String subject = dataModel.get("subject").getAsString();
            // The badge text is the first character of subject, upper-cased by the builder, on a
            // fixed background color.
            TextDrawable drawable1 = TextDrawable.builder().beginConfig()
                    .textColor(Color.WHITE)
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound("" + subject.charAt(0), Color.parseColor("#820233"));

            ((DownloadViewHolder) holder).imageView.setImageDrawable(drawable1);
            ((DownloadViewHolder) holder).itemView.setBackgroundColor(activity.getResources().getColor(R.color.grey_back));
            ((DownloadViewHolder) holder).itemView.setTag(dataModel);

            String description = dataModel.get("description").getAsString();
            // Both branches set visibility because a recycled row keeps whatever state it had for
            // the row it showed last.
            if (description.equalsIgnoreCase("free")) {
                ((DownloadViewHolder) holder).txt_free.setVisibility(View.VISIBLE);
            } else {
                ((DownloadViewHolder) holder).txt_free.setVisibility(View.GONE);
            }

            ((DownloadViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the object from the tag set during binding. A missing or
                        // non-numeric id is caught, and the listener is then not called.
                        JsonObject data = (JsonObject) v.getTag();
                        int cat_id = data.get("id").getAsInt();
                        selectTopicListener.onTopicClick(cat_id, data.get("subject").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The int RecyclerView passes here is the view type. It is ignored, because every row uses the
     * same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.single_topic_item2, viewGroup, false);

        return new DownloadViewHolder(v);
    }

    /**
     * onCreateViewHolder builds only this holder type, which is why onBindViewHolder can cast
     * every holder to it.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private ImageView imageView;
        private TextView txt_name, txt_free;

        public DownloadViewHolder(View v) {
            super(v);
            this.view = v;
            try {
                imageView = (ImageView) view.findViewById(R.id.img_drawable);
                txt_name = (TextView) view.findViewById(R.id.txt_name);
                txt_free = (TextView) view.findViewById(R.id.txt_free);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
