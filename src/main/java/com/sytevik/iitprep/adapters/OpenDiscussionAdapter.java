/*
 * Binds a Gson JsonArray to rows of one layout, in one of two modes fixed by the isThread flag
 * given to the constructor. onBindViewHolder reads the element at the row's position and fills the
 * title line. In thread mode it also fills the creator line and a subject icon. It then sets a row
 * tap that passes that same JsonObject and the flag to the listener, so the receiver can tell a
 * category tap from a thread tap. A missing key or a non-object element is caught and printed, and
 * that row's views keep whatever they last showed.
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

/**
 * Lists either discussion categories (isThread "n": category and slug) or the threads of a
 * category (isThread "y": title, slug, subject, creator and created_at). A tap hands the item and
 * the flag to the listener.
 */
public class OpenDiscussionAdapter extends RecyclerView.Adapter<OpenDiscussionAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    /**
     * Receives every row tap, together with the isThread flag.
     */
    OpenDiscussionListener listener;
    /**
     * "y" in any case selects thread mode; every other value selects category mode.
     */
    private String isThread;

    public OpenDiscussionAdapter(Activity activity, JsonArray myResult, OpenDiscussionListener listener, String isThread) {
        this.activity = activity;
        this.myResult = myResult;
        this.listener = listener;
        this.isThread = isThread;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of a crash.
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final JsonObject item = myResult.get(position).getAsJsonObject();
            if (isThread.equalsIgnoreCase("y")) {
                holder.tv_title.setText(item.get("title").getAsString());
                // Visibility is set in both branches, so a recycled holder always matches the mode
                // it is bound in.
                holder.tv_creator.setVisibility(View.VISIBLE);
                holder.tv_creator.setText(item.get("creator").getAsString() + " | " + item.get("created_at").getAsString());
                holder.subjectLogo.setVisibility(View.VISIBLE);
                // Exact, case-sensitive match on the subject text; any other value, including an
                // empty one, gets the generic icon.
                switch (item.get("subject").getAsString()) {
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
            } else {
                holder.tv_title.setText(item.get("category").getAsString());
                holder.tv_creator.setVisibility(View.GONE);
                holder.subjectLogo.setVisibility(View.GONE);
            }
            // The listener is set again on each bind, so it captures this row's item and not one
            // left from an earlier use of the recycled holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onDiscussionItemClicked(item, isThread);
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
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_open_discussion_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the title, creator and icon views once per inflated row, so binding does not search
     * the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_creator;
        ImageView subjectLogo;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_creator = (TextView) view.findViewById(R.id.tv_creator);
                subjectLogo = (ImageView) view.findViewById(R.id.iv_subject_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OpenDiscussionListener {
        void onDiscussionItemClicked(JsonObject jsonObject, String isThread);
    }
}
