/*
 * Lists top unanswered discussions from a Gson JsonArray, showing each entry's creator, creation
 * time, title and a subject icon. onCreateViewHolder inflates item_top_unanswered_discussion,
 * ViewHolder holds the looked-up views, and onBindViewHolder fills them from the JsonObject at
 * each position. A tap on a row passes that object to the TopUnasweredDiscussionListener supplied
 * at construction.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class TopUnansweredDiscussionAdapter extends RecyclerView.Adapter<TopUnansweredDiscussionAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    TopUnasweredDiscussionListener listener;

    public TopUnansweredDiscussionAdapter(Activity activity, JsonArray myResult, TopUnasweredDiscussionListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return (myResult != null) ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        try {
            JsonObject item = myResult.get(i).getAsJsonObject();
            // creator, created_at and title must all be present; if one is missing, getAsString
            // fails and the catch below skips the rest of this row's binding, including its click
            // handler.
            holder.tv_creator.setText(item.get("creator").getAsString());
            holder.tv_created_at.setText(item.get("created_at").getAsString());
            holder.tv_title.setText(item.get("title").getAsString());

            // Without a subject key the logo is left as it was, which on a recycled row is the
            // previous item's icon.
            if (item .has("subject")){
                String subject = item.get("subject").getAsString();

                // Matching is exact and case-sensitive, so "physics" falls to the default
                // ic_other_icon.
                switch (subject) {
                    case "Physics":
                        holder.subjectLogo.setImageResource(R.drawable.ic_physics_icon);
                        break;
                    case "Chemistry":
                        holder.subjectLogo.setImageResource(R.drawable.ic_chemistry_icon);
                        break;
                    case "Mathematics":
                        holder.subjectLogo.setImageResource(R.drawable.ic_biology_icon);
                        break;
                    default:
                        holder.subjectLogo.setImageResource(R.drawable.ic_other_icon);
                        break;
                }
            }
            // The handler captures the item bound here rather than reading a tag, so each tap
            // reports the object shown in this row at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        listener.onTopUnansweredDiscussionItemClicked(item);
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
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View view=  mInflater.inflate(R.layout.item_top_unanswered_discussion,viewGroup,false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the row's root view; the adapter uses holder.itemView instead.
         */
        private final View view;
        private TextView tv_creator;
        private TextView tv_title;
        private TextView tv_created_at;
        ImageView subjectLogo;

        public ViewHolder(View v) {
            super(v);
            view = v;
            try {
                tv_creator = (TextView) v.findViewById(R.id.tv_creator);
                tv_title = (TextView) v.findViewById(R.id.tv_title);
                tv_created_at = (TextView) v.findViewById(R.id.tv_created_at);
                subjectLogo = (ImageView) v.findViewById(R.id.iv_subject_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Implemented by the hosting screen, which decides what opening a discussion does.
     */
    public interface TopUnasweredDiscussionListener {
        void onTopUnansweredDiscussionItemClicked(JsonObject item);
    }
}
