/*
 * Fills a RecyclerView of ranked test toppers from an org.json array, one row per element in array
 * order, with each rank derived from the row position. The listType given to the constructor picks
 * the record shape. For home_toppers, the name, score and picture sit on each element and the
 * score follows a combined-score label. For any other type, name and picture come from a nested
 * student object and the score is shown as score over max_marks. onBindViewHolder uses capitalize
 * and ordinal to format the name and rank.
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
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestTopperListAdapter extends RecyclerView.Adapter<TestTopperListAdapter.ViewHolder> {

    private Activity activity;
    private JSONArray myResult;
    String listType;

    public TestTopperListAdapter(Activity activity, JSONArray myResult, String listType) {
        this.activity = activity;
        this.myResult = myResult;
        this.listType = listType;
    }

    /**
     * Title-cases each run of ASCII letters and leaves other characters as they are. For example,
     * rAHUL o'neil becomes Rahul O'Neil, because the space and the apostrophe split the runs.
     */
    private String capitalize(String str) {
        StringBuffer res = new StringBuffer();

        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);

        while (matcher.find()) {
            matcher.appendReplacement(res, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }

        return matcher.appendTail(res).toString();
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list instead of a crash.
        if (myResult != null) {
            return myResult.length();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_marks;
        ImageView profilePic;
        TextView rank;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_marks = itemView.findViewById(R.id.tv_marks);
                profilePic = itemView.findViewById(R.id.img_profile_pic);
                rank = itemView.findViewById(R.id.tv_rank);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the English ordinal suffix chosen by the last digit, e.g. 22 gives 22nd and 103
     * gives 103rd. The values 11 to 13 in every hundred take th, so 112 gives 112th. i must not be
     * negative, since a negative remainder would index outside the suffix array.
     */
    public String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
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
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject object = myResult.getJSONObject(position);

            // home_toppers records are flat. Each field is set only when its key exists, so a
            // missing key leaves whatever the recycled holder showed before.
            if (listType.equalsIgnoreCase("home_toppers")) {
                if (object.has("real_name"))
                    holder.tv_name.setText(capitalize(object.getString("real_name")));

                if (object.has("score"))
                    holder.tv_marks.setText(activity.getResources().getString(R.string.combined_score)
                            + object.getString("score"));

                // The rank is position + 1, so the array must already be in rank order.
                holder.rank.setText(ordinal(position + 1));

                if (object.has("profile_picture"))
                    Picasso.with(activity).load(object.getString("profile_picture")).fit()
                            .into(holder.profilePic);

            }
            else {
                // Other list types nest the student's details under student. If that object is
                // missing, the call throws and the catch leaves the row with its previous
                // contents.
                JSONObject innerObject = object.getJSONObject("student");
                if (innerObject.has("real_name"))
                    holder.tv_name.setText(capitalize(innerObject.getString("real_name")));

                // Outside home_toppers, the marks show as score / max_marks, e.g. 180 / 300.
                // max_marks must then be present; otherwise getString throws and neither the rank
                // nor the picture is set.
                if (object.has("score")) {
                    if (listType.equalsIgnoreCase("home_toppers")) {
                        holder.tv_marks.setText(activity.getResources().getString(R.string.combined_score)
                                + object.getString("score"));
                    }
                    else {
                        holder.tv_marks.setText(object.getString("score") + " / " + object.getString("max_marks"));
                    }
                }

                holder.rank.setText(ordinal(position + 1));

                if (innerObject.has("profile_picture"))
                    Picasso.with(activity).load(innerObject.getString("profile_picture")).fit()
                            .into(holder.profilePic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_test_topper_list, parent, false);
        return new ViewHolder(view);
    }
}
