/*
 * Binds a Gson array of topic objects into rows that can be tapped. It holds a plain Context
 * rather than an Activity because it only inflates views and forwards taps. Each bind sets the
 * title and shows the question count only when that field carries a value. On tap, the whole topic
 * object goes to OnDemandTestItemClickListener.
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
 * Lists the topics of one subject that an on-demand test can be taken on. Each element needs
 * title; questions, when present, is shown as the question count.
 */
public class OnDemandTestListAdapter extends RecyclerView.Adapter<OnDemandTestListAdapter.ViewHolder> {

    private Context context;
    private JsonArray list;
    /**
     * Called with the tapped item's JSON; the adapter starts no screen itself.
     */
    private OnDemandTestItemClickListener listener;

    public OnDemandTestListAdapter(Context context, JsonArray list, OnDemandTestItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final JsonObject item = list.get(position).getAsJsonObject();
            holder.tv_title.setText(item.get("title").getAsString());
            // An absent key and JSON null both hide the count; questions 25 shows "25 Questions".
            if (item.has("questions") && !item.get("questions").isJsonNull()) {
                holder.tv_questions.setVisibility(View.VISIBLE);
                holder.tv_questions.setText(item.get("questions").getAsString() + " Questions");
            } else {
                // Hiding the count here matters because a reused holder may have shown a count for
                // an earlier topic.
                holder.tv_questions.setVisibility(View.GONE);
            }
            // The captured item is final per bind, so each row reports its own topic.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onTestItemClicked(item);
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_on_demand_test_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the title and question-count views once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_questions;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_questions = (TextView) view.findViewById(R.id.tv_questions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the tapped topic's JSON, which must carry topic_id.
     */
    public interface OnDemandTestItemClickListener {
        void onTestItemClicked(JsonObject obj);
    }
}
