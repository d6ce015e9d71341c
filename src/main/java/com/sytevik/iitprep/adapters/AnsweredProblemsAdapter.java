/*
 * Shows answered problems from a JsonArray, one row per object with its problem id, student name
 * and problem text. A tap on a row's title view is reported to AnsweredProblemsListener with that
 * row's whole JsonObject.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.CommonUtility;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AnsweredProblemsAdapter extends RecyclerView.Adapter<AnsweredProblemsAdapter.ViewHolder> {

    private JsonArray myResult;
    private Activity activity;
    AnsweredProblemsListener listener;


    public AnsweredProblemsAdapter(Activity activity, JsonArray result, AnsweredProblemsListener listener) {
        this.activity = activity;
        this.myResult = result;
        this.listener = listener;
    }

    public interface AnsweredProblemsListener {
        void onAnsweredProblemsItemClicked(JsonObject problem);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_answered_problems, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {

            // The click listener below captures this object, so a tap reports the object bound
            // when the listener was set.
            final JsonObject problem = myResult.get(position).getAsJsonObject();
            // The id sits on a second line under a fixed label: problem_id 42 shows "Problem ID",
            // then "42" below it.
            holder.postCount.setText("Problem ID\n" + problem.get("problem_id").getAsString());

            holder.tv_name.setText(CommonUtility.asText(problem, "student_name"));
            holder.tv_problem.setText(CommonUtility.asText(problem, "problem"));
            // If problem_id is missing or null, an exception is thrown before this listener is
            // set, and it is logged. A missing or null name or problem shows as empty text.
            holder.postCountTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Only postCountTitle gets this listener, so taps elsewhere in the row are
                        // not reported.
                        listener.onAnsweredProblemsItemClicked(problem);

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
    public int getItemCount() {
        // A null list shows zero rows.
        return myResult != null ? myResult.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView postCount, postCountTitle;
        private TextView tv_problem;
        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            try {

                postCount = (TextView) view.findViewById(R.id.tv_post_count);
                postCountTitle = view.findViewById(R.id.tv_post_count_title);
                // tv_name holds the view with id tv_created_at, and tv_problem holds tv_title;
                // binding writes the student name and problem text into them.
                tv_name = (TextView) view.findViewById(R.id.tv_created_at);
                tv_problem = (TextView) view.findViewById(R.id.tv_title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
