/*
 * Binds a Gson array of raised problems into rows, each headed by its numeric id. The problem id
 * is read as an int once per bind and captured by both click handlers. The re-ask link reports the
 * id to MyProblemListener, and a row tap starts SingleProblemDetailsActivity with the id as the
 * problem_id extra. The re-ask link shows only for an Unpaid status, compared without regard to
 * case.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.SingleProblemDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Lists the problems the student raised. Each element needs problem_id, problem, status and
 * created_at. A tap opens the problem; an "Unpaid" one, as with doubts, offers asking again.
 */
public class MyProblemsAdapter extends RecyclerView.Adapter<MyProblemsAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    MyProblemListener listener;

    public MyProblemsAdapter(Activity activity, JsonArray myResult, MyProblemListener listener) {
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
            JsonObject problem = myResult.get(position).getAsJsonObject();
            // The id is read as an int, so a non-numeric problem_id throws and the row stays
            // unbound; the int also goes into the intent, so the detail screen must read an int
            // extra.
            final int problemId = problem.get("problem_id").getAsInt();
            String status = problem.get("status").getAsString();
            // The line break puts the label above the number: problem_id 57 shows "Problem ID" on
            // one line and "57" below it.
            holder.tv_id.setText("Problem ID\n" + problemId);
            holder.tv_problem.setText(problem.get("problem").getAsString());
            holder.tv_status.setText(status);
            holder.tv_date.setText(problem.get("created_at").getAsString());
            // Visibility is set both ways on every bind because holders are reused across rows.
            holder.tv_reask.setVisibility(status.equalsIgnoreCase("Unpaid") ? View.VISIBLE : View.GONE);
            holder.tv_reask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The listener method keeps its doubt name, but here it receives the
                        // problem id.
                        listener.onReAskDoubtClicked(problemId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(activity, SingleProblemDetailsActivity.class);
                        // The id is passed as an int, not a String.
                        intent.putExtra("problem_id", problemId);
                        activity.startActivity(intent);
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
        View view = LayoutInflater.from(activity).inflate(R.layout.item_my_problems_adapter, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_id, tv_problem, tv_status, tv_date, tv_reask;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_id = (TextView) view.findViewById(R.id.tv_id);
                tv_problem = (TextView) view.findViewById(R.id.tv_problem);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_reask = (TextView) view.findViewById(R.id.tv_reask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface MyProblemListener {
        /**
         * Receives the problem_id of the Unpaid row whose re-ask link was tapped.
         */
        void onReAskDoubtClicked(int unaskeddoubtid);
    }
}
