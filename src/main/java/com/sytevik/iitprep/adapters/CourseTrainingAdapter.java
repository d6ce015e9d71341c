/*
 * Binds each day of an org.json array to a grid cell and hands the tapped day to the listener.
 * Unlike the Gson-based adapters, it reads optional fields through opt getters with defaults, so
 * only "day" is required.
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * Grid of course days. Each day shows its number ("day"), its date ("timestamp", in seconds), its
 * type ("regular" or "test") and how much of it is done ("percentage", 0 when absent).
 */
public class CourseTrainingAdapter extends RecyclerView.Adapter<CourseTrainingAdapter.ViewHolder> {

    private Activity activity;
    private JSONArray myResult;
    CourseTrainingListener listener;

    public CourseTrainingAdapter(Activity activity, JSONArray myResult, CourseTrainingListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.length() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final JSONObject day = myResult.getJSONObject(position);
            // getString throws when "day" is missing, which skips the rest of this bind. A numeric
            // day is converted to text.
            holder.tv_day.setText(day.getString("day"));
            // Seconds are multiplied by 1000 for Date. A missing timestamp gives 0, which formats
            // as the start of the epoch.
            holder.tv_date.setText(CommonUtility.formatDate(new Date(day.optLong("timestamp") * 1000), "dd MMM yyyy"));
            // Any type other than "test" (case ignored), including a missing one, is shown as
            // "Training".
            holder.tv_type.setText(day.optString("type").equalsIgnoreCase("test") ? "Test" : "Training");
            // Example: a percentage of 40 shows "40% done", and a missing one shows "0% done".
            holder.tv_percentage.setText(day.optInt("percentage", 0) + "% done");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The listener receives the same JSONObject held in the array, not a copy.
                        listener.onCourseDayClicked(day);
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
        View view = LayoutInflater.from(activity).inflate(R.layout.item_course_training_adapter, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_day, tv_date, tv_type, tv_percentage;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_day = (TextView) view.findViewById(R.id.tv_day);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
                tv_percentage = (TextView) view.findViewById(R.id.tv_percentage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called with the tapped day's JSON object.
     */
    public interface CourseTrainingListener {
        void onCourseDayClicked(JSONObject day);
    }
}
