/*
 * Binds each call of a Gson array to a row showing the other party's name, the scheduled time and
 * the status. Only the notes button has a click handler; a tap elsewhere on the row does nothing
 * here. The listener receives the whole call object.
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
 * Lists past and scheduled battalion calls. Each element needs scheduled_on and status, plus
 * student_name on the commander's list or commander_name on the student's. The notes button hands
 * the call (call_id, note) to the listener.
 */
public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    CallHistoryListener listener;

    public CallHistoryAdapter(Activity activity, JsonArray myResult, CallHistoryListener listener) {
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
            final JsonObject call = myResult.get(position).getAsJsonObject();
            // student_name takes priority. When it is absent, commander_name must be present, or
            // the bind stops in the catch below.
            holder.tv_name.setText(call.get(call.has("student_name") ? "student_name" : "commander_name").getAsString());
            // scheduled_on and status are shown exactly as sent, with no date formatting.
            holder.tv_time.setText(call.get("scheduled_on").getAsString());
            holder.tv_status.setText(call.get("status").getAsString());
            holder.tv_add_notes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The whole call object is passed, so the listener can read call_id and
                        // any existing note.
                        listener.onAddNotesClicked(call);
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
        View view = LayoutInflater.from(activity).inflate(R.layout.item_call_history_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the four text views once per row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_time, tv_status, tv_add_notes;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_add_notes = (TextView) view.findViewById(R.id.tv_add_notes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called with the call whose notes button was tapped.
     */
    public interface CallHistoryListener {
        void onAddNotesClicked(JsonObject jsonObject);
    }
}
