/*
 * Binds a Gson array of the user's on-demand test attempts into rows whose actions depend on the
 * submitted flag. Each bind reads ondemand_test_id and submitted once, captures them in every
 * click handler, and switches three action views between the submitted set and the unsubmitted
 * set. Review and row tap start TestActivity and TestAnalyticsActivity directly from the stored
 * Context. Download, reset and start go to OnDemandTestResultItemClickListener for the host to
 * carry out.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.TestActivity;
import com.sytevik.iitprep.activities.TestAnalyticsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Lists the user's on-demand tests of one subject. Each element needs ondemand_test_id, title,
 * score, max_marks and submitted. A submitted test offers its paper for download and its review,
 * and opens its analysis on tap; an unsubmitted one can be started again. Either can be reset.
 */
public class OnDemandTestResultListAdapter extends RecyclerView.Adapter<OnDemandTestResultListAdapter.ViewHolder> {

    private Context context;
    private JsonArray list;
    /**
     * Receives the actions that the host must handle; the review and analysis screens are opened
     * here instead.
     */
    private OnDemandTestResultItemClickListener listener;

    public OnDemandTestResultListAdapter(Context context, JsonArray list, OnDemandTestResultItemClickListener listener) {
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
            JsonObject item = list.get(position).getAsJsonObject();
            final String onDemandTestId = item.get("ondemand_test_id").getAsString();
            // submitted must be a JSON boolean; a missing key throws and the row keeps its
            // previous content.
            final boolean submitted = item.get("submitted").getAsBoolean();
            holder.tv_title.setText(item.get("title").getAsString());
            // score and max_marks are read only for submitted tests, so unsubmitted rows may omit
            // them; score 42 and max_marks 60 give "Score: 42 / 60".
            holder.tv_score.setText(submitted ? "Score: " + item.get("score").getAsString() + " / " + item.get("max_marks").getAsString() : "Not submitted");
            // Download and review appear only for submitted tests, and start appears only for
            // unsubmitted ones; reset's visibility is never changed, so it keeps what the layout
            // sets.
            holder.tv_download.setVisibility(submitted ? View.VISIBLE : View.GONE);
            holder.tv_review.setVisibility(submitted ? View.VISIBLE : View.GONE);
            holder.tv_start_test.setVisibility(submitted ? View.GONE : View.VISIBLE);

            holder.tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onDownloadClick(onDemandTestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.tv_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The review screen is TestActivity with t_type 5 and the test id under
                        // "id", passed as a String.
                        Intent intent = new Intent(context, TestActivity.class);
                        intent.putExtra("t_type", 5);
                        intent.putExtra("id", onDemandTestId);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.tv_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onResetClick(onDemandTestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.tv_start_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onStartTestClick(onDemandTestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The row listener is always set, but only submitted rows act on it, so tapping an
            // unsubmitted row does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (submitted) {
                            Intent intent = new Intent(context, TestAnalyticsActivity.class);
                            // The analysis screen learns the test kind through "type" and gets the
                            // id under ondemand_test_id.
                            intent.putExtra("type", "ondemandtest");
                            intent.putExtra("ondemand_test_id", onDemandTestId);
                            context.startActivity(intent);
                        }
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_on_demand_test_result_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the title, score and four action views once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_score, tv_download, tv_review, tv_reset, tv_start_test;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_score = (TextView) view.findViewById(R.id.tv_score);
                tv_download = (TextView) view.findViewById(R.id.tv_download);
                tv_review = (TextView) view.findViewById(R.id.tv_review);
                tv_reset = (TextView) view.findViewById(R.id.tv_reset);
                tv_start_test = (TextView) view.findViewById(R.id.tv_start_test);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every callback receives the row's ondemand_test_id.
     */
    public interface OnDemandTestResultItemClickListener {
        void onDownloadClick(String onDemandTestId);

        void onResetClick(String onDemandTestId);

        void onStartTestClick(String onDemandTestId);
    }
}
