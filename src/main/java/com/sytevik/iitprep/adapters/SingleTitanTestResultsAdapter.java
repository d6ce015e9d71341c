/*
 * Shows the entries of a Gson array of test results as rows with the student's name, rank, score
 * out of the maximum marks, time taken and photo. RecyclerView inflates each row through
 * onCreateViewHolder and fills it in onBindViewHolder. There is no click handling and no state
 * beyond the array.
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
import com.squareup.picasso.Picasso;

public class SingleTitanTestResultsAdapter extends RecyclerView.Adapter<SingleTitanTestResultsAdapter.ViewHolder> {
    private Activity activity;
    private JsonArray myResult;

    public SingleTitanTestResultsAdapter(Activity activity, JsonArray myResult) {
        this.activity = activity;
        this.myResult = myResult;
    }

    public int getItemCount() {
        return this.myResult != null ? this.myResult.size() : 0;
    }

    /**
     * Makes the rank label: 1 gives "1st", 13 gives "13th", 21 gives "21st". The num % 10 index
     * requires num to be non-negative.
     */
    public String ordinal(int num) {
        String[] suffix = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (num % 100) {
            case 11:
            case 12:
            case 13:
                return num + "th";
            default:
                return num + suffix[num % 10];
        }
    }

    /**
     * Any missing key or wrong type is caught and logged. The views not yet set keep the recycled
     * row's old values.
     */
    public void onBindViewHolder(SingleTitanTestResultsAdapter.ViewHolder holder, int position) {
        try {
            JsonObject temp = this.myResult.get(position).getAsJsonObject();
            holder.nameView.setText(temp.get("student_name").getAsString());
            // A JSON null rank shows the plain text "0" instead of an ordinal. A rank of 2 shows
            // "2nd".
            holder.tv_rank.setText(!temp.get("rank").isJsonNull() ? this.ordinal(temp.get("rank").getAsInt()) : "0");
            // Shows the score and the maximum joined by a slash, so a score of 45 with max_marks
            // 60 shows "45/60".
            holder.tv_score.setText(temp.get("score").getAsString() + "/" + temp.get("max_marks").getAsString());
            holder.tv_time.setText(temp.get("time_taken").getAsString());
            // A null photo path is passed to Picasso as null. Picasso then starts no request and
            // shows the placeholder, so the default avatar appears.
            Picasso.with(this.activity).load(temp.get("student_pic").isJsonNull() ? null : temp.get("student_pic").getAsString()).fit().placeholder(R.drawable.user_circle_solid).error(R.drawable.user_circle_solid).into(holder.profileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public SingleTitanTestResultsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_single_titan_test_result, parent, false);
        return new SingleTitanTestResultsAdapter.ViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once when the layout is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView nameView;
        private TextView tv_score;
        private TextView tv_time;
        private TextView tv_rank;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                this.profileImage = (ImageView) itemView.findViewById(R.id.iv_profile);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
                this.tv_score = (TextView) itemView.findViewById(R.id.tv_score);
                this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                this.tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
