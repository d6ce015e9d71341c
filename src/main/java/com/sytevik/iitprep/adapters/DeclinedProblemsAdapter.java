/*
 * Binds each problem of a Gson array to a row showing its ID, student name and text. The
 * showingDeclined flag, fixed at construction, sets every row's status label and whether its edit
 * button is shown. Row taps and edit taps go to separate listener methods, both given the same
 * problem object.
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
 * Lists the commander's declined or answered problems. Each element needs problem_id,
 * student_name and problem. Only an answered problem has a response to edit.
 */
public class DeclinedProblemsAdapter extends RecyclerView.Adapter<DeclinedProblemsAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    /**
     * Fixed for the adapter's lifetime; showing the other list needs a new adapter.
     */
    private boolean showingDeclined;
    DeclinedProblemsListener listener;

    public DeclinedProblemsAdapter(Activity activity, JsonArray myResult, boolean showingDeclined, DeclinedProblemsListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.showingDeclined = showingDeclined;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final JsonObject problem = myResult.get(position).getAsJsonObject();
            // problem_id must be present and non-null. The line break puts the ID under its label.
            holder.tv_id.setText("Problem ID\n" + problem.get("problem_id").getAsString());
            // student_name and problem must be present but may be JSON null, which is shown as
            // empty text.
            holder.tv_name.setText(problem.get("student_name").isJsonNull() ? "" : problem.get("student_name").getAsString());
            holder.tv_problem.setText(problem.get("problem").isJsonNull() ? "" : problem.get("problem").getAsString());
            holder.tv_status.setText(showingDeclined ? "Declined" : "Answered");
            // The edit button is shown only for answered problems.
            holder.tv_edit.setVisibility(showingDeclined ? View.GONE : View.VISIBLE);
            // The listener is attached even when the button is hidden; a view that is GONE
            // receives no taps.
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onEditProblemsClicked(problem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A tap anywhere else on the row goes to the item callback, not the edit one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onDeclinedProblemsItemClicked(problem);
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
        View view = LayoutInflater.from(activity).inflate(R.layout.item_declined_problems_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the five text views once per row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_id, tv_name, tv_problem, tv_status, tv_edit;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_id = (TextView) view.findViewById(R.id.tv_id);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_problem = (TextView) view.findViewById(R.id.tv_problem);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two callbacks: one for a tap on the row, one for the edit button, which is shown only on
     * answered problems.
     */
    public interface DeclinedProblemsListener {
        void onDeclinedProblemsItemClicked(JsonObject jsonObject);

        void onEditProblemsClicked(JsonObject jsonObject);
    }
}
