/*
 * Shows a list of finished test results, one row per object in a Gson JsonArray. Each row shows
 * the rank as an ordinal, the test name, the student name, the score over the maximum marks, the
 * time taken and the participant count. Fields are read by fixed keys. Tapping a row passes that
 * row's JsonObject to the listener given to the constructor. The array is stored as passed, with
 * no copy, so the row count follows its size at each call.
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

public class MyTitanTestAdapter extends RecyclerView.Adapter<MyTitanTestAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    MyTitanTestAdapterClickListner clickListener;

    public MyTitanTestAdapter(Activity activity, JsonArray myBatchArrayList, MyTitanTestAdapterClickListner refrralClickListener) {
        this.activity = activity;
        this.myResult = myBatchArrayList;
        this.clickListener = refrralClickListener;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of throwing.
        return myResult != null ? myResult.size() : 0;
    }

    /**
     * Picks the suffix from the last digit, except for numbers ending in 11, 12 or 13, which take
     * "th". For example 1 gives "1st", 22 gives "22nd", 112 gives "112th" and 104 gives "104th".
     */
    public String ordinal(int i) {
        String[] sufixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
        // Switching on the last two digits sends 111 to 113 to "th" as well, not only 11 to 13.
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Any missing key or unreadable value stops the bind at that point. Fields set before it
        // keep their new text, and later ones keep whatever the recycled holder showed for its
        // previous row.
        try {

            JsonObject result = myResult.get(position).getAsJsonObject();
            // A JSON null rank shows a plain "0" without an ordinal suffix.
            holder.txt_rank.setText((!result.get("rank").isJsonNull())?ordinal(result.get("rank").getAsInt()) : "0");
            holder.tv_date.setText(result.get("test_name").getAsString());
            holder.tv_created_by.setText(activity.getResources().getString(R.string.created_by_colon) + " " +result.get("student_name").getAsString());
            // Produces text such as "45/60". A JSON null max_marks shows 0 after the slash.
            holder.txt_score.setText(result.get("score").getAsString()+"/"+ ((!result.get("max_marks").isJsonNull()) ? result.get("max_marks").getAsString() : "0"));
            holder.txt_time.setText(result.get("time_taken").getAsString());
            holder.participantCount.setText(activity.getResources().getString(R.string.total_participants_colon) + " " +result.get("participants").getAsString());

            // The listener is set again on every bind so that a recycled holder reports the object
            // of its current row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickListener.onTitanTestClick(result);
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
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_my_titan_test, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's text views once, when the holder is created, so a bind only sets their
     * text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_score, txt_time, txt_rank, tv_date, tv_created_by;
        TextView participantCount;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
                txt_score = (TextView) itemView.findViewById(R.id.txt_score);
                txt_time= (TextView) itemView.findViewById(R.id.txt_time);
                txt_rank= (TextView) itemView.findViewById(R.id.txt_rank);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_created_by = (TextView) itemView.findViewById(R.id.tv_created_by);
                participantCount = itemView.findViewById(R.id.tv_participant_count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Receives the whole JSON object of the tapped row.
     */
    public interface MyTitanTestAdapterClickListner{
        void onTitanTestClick(JsonObject testresult);
    }
}
