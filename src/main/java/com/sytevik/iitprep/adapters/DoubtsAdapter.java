/*
 * Renders a list of DoubtsModel objects into rows and routes the two kinds of tap.
 * onBindViewHolder fills in the subject, the HTML-rendered doubt text, the status and the display
 * date, then uses the status to decide whether the re-ask link shows. A tap on the re-ask link
 * goes to DoubtListener with the doubt id. A tap anywhere else on the row starts
 * SingleDoubtActivity directly, with doubt_id and status extras.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.SingleDoubtActivity;
import com.sytevik.iitprep.models.DoubtsModel;

import java.util.ArrayList;

/**
 * Lists the user's doubts. A tap opens the doubt; an "Unpaid" doubt also offers re-asking, the
 * only status SingleDoubtActivity re-asks from as well.
 */
public class DoubtsAdapter extends RecyclerView.Adapter<DoubtsAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The list is held by reference, and getItemCount reads its current size, so callers must
     * notify the adapter after changing it.
     */
    private ArrayList<DoubtsModel> doubts;
    DoubtListener listener;

    public DoubtsAdapter(Activity activity, ArrayList<DoubtsModel> doubts, DoubtListener listener) {
        this.activity = activity;
        this.doubts = doubts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return doubts != null ? doubts.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final DoubtsModel doubt = doubts.get(position);
            holder.tv_subject.setText(doubt.getSubject());
            // The doubt text is parsed as HTML, so markup from the server shows formatted rather
            // than as raw tags.
            holder.tv_doubt.setText(Html.fromHtml(doubt.getDoubtText()));
            holder.tv_status.setText(doubt.getStatus());
            holder.tv_date.setText(doubt.getDateToDisplay());
            // The match ignores case, so "unpaid" and "UNPAID" both show the link; a null status
            // throws here and the rest of the bind is skipped.
            holder.tv_reask.setVisibility(doubt.getStatus().equalsIgnoreCase("Unpaid") ? View.VISIBLE : View.GONE);
            // The listener is set on every bind, even when the link is hidden, so a recycled
            // holder never keeps another doubt's id.
            holder.tv_reask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onReAskDoubtClicked(doubt.getDoubtId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(activity, SingleDoubtActivity.class);
                        intent.putExtra("doubt_id", doubt.getDoubtId());
                        // Both the id and this row's status go to the detail screen, so it
                        // receives the status as shown in the list.
                        intent.putExtra("status", doubt.getStatus());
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
        View view = LayoutInflater.from(activity).inflate(R.layout.item_doubts_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the five row TextViews once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subject, tv_doubt, tv_status, tv_date, tv_reask;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_subject = (TextView) view.findViewById(R.id.tv_subject);
                tv_doubt = (TextView) view.findViewById(R.id.tv_doubt);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_reask = (TextView) view.findViewById(R.id.tv_reask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the id of the doubt to ask again.
     */
    public interface DoubtListener {
        void onReAskDoubtClicked(int unaskedDoubtId);
    }
}
