/*
 * Turns a Gson array of joinable test objects into summary rows and passes whole JSON objects back
 * to the host through JoinTitanTestListener. Each bind builds the creator line, an optional test
 * type, a line with question count and duration, and the first-topic label. It also decides
 * whether the extra-topics link shows. The row tap and the extra-topics tap both hand over the
 * same JsonObject, and the listener reads whatever fields it needs from it.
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
 * Lists the Titan tests the student can join. Each element needs id, student_name (the creator),
 * test_type, no_of_questions, test_length and a topics array of objects with title. The first
 * topic is shown; "+N more" opens the rest.
 */
public class JoinTitanTestAdapter extends RecyclerView.Adapter<JoinTitanTestAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    JoinTitanTestListener listener;

    public JoinTitanTestAdapter(Activity activity, JsonArray myResult, JoinTitanTestListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final JsonObject test = myResult.get(position).getAsJsonObject();
            holder.tv_created_by.setText("Created by: " + test.get("student_name").getAsString());
            // test_type must be present as a key: JSON null shows as empty text, but a missing key
            // makes get return null, which throws and stops the bind.
            holder.tv_test_type.setText(test.get("test_type").isJsonNull() ? "" : test.get("test_type").getAsString());
            // Example: no_of_questions 30 and test_length 60 give "30 Questions | 60 mins".
            holder.tv_details.setText(test.get("no_of_questions").getAsString() + " Questions | " + test.get("test_length").getAsString() + " mins");
            JsonArray topics = test.getAsJsonArray("topics");
            // An empty topics array leaves the topic label blank instead of failing on get(0).
            holder.tv_topic_name.setText(topics.size() > 0 ? topics.get(0).getAsJsonObject().get("title").getAsString() : "");
            holder.tv_more_topics.setVisibility(topics.size() > 1 ? View.VISIBLE : View.GONE);
            // Example: three topics give "+2 more". With one topic the text "+0 more" is still
            // set, but the line above hides the view.
            holder.tv_more_topics.setText("+" + (topics.size() - 1) + " more");
            // Listeners are rebound on each bind, so the captured test belongs to this row and not
            // to the holder's earlier one.
            holder.tv_more_topics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onMoreTopicNameClicked(test);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onJoinTitanItemClicked(test);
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
        View view = LayoutInflater.from(activity).inflate(R.layout.item_join_titan_test_adapter, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_topic_name, tv_more_topics, tv_created_by, tv_test_type, tv_details;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_topic_name = (TextView) view.findViewById(R.id.tv_topic_name);
                tv_more_topics = (TextView) view.findViewById(R.id.tv_more_topics);
                tv_created_by = (TextView) view.findViewById(R.id.tv_created_by);
                tv_test_type = (TextView) view.findViewById(R.id.tv_test_type);
                tv_details = (TextView) view.findViewById(R.id.tv_details);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface JoinTitanTestListener {
        /**
         * Receives the tapped row's full test object, from which the host reads fields such as id.
         */
        void onJoinTitanItemClicked(JsonObject jsonObject);

        void onMoreTopicNameClicked(JsonObject jsonObject);
    }
}
