/*
 * Shows test toppers from a JSON array, each row with a name, a "score / max_score" line and a
 * profile picture loaded by Picasso. Binding errors are printed, and the row keeps whatever was
 * set before the failure.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Context;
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

public class RecentTopperAdapter extends RecyclerView.Adapter<RecentTopperAdapter.ViewHolder> {

   private final Context activity;
   private JsonArray jsonArray;
    public RecentTopperAdapter(Activity activity, JsonArray jsonArray) {
        this.activity = activity;
        this.jsonArray = jsonArray;
    }


    @Override
    public int getItemCount() {
        // A null array yields an empty list.
        if (jsonArray != null) {
            return jsonArray.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A missing key makes get return null and the next call throw; the catch stops binding
            // there, so later views may still show a recycled item's values.
            JsonObject object = jsonArray.get(position).getAsJsonObject();
            holder.txt_name.setText(object.get("name").getAsString());
            // For example, score 45 and max_score 60 display as "45 / 60".
            holder.txt_marks.setText(object.get("score").getAsString()+" / " + object.get("max_score").getAsString());
            // Picasso loads the image asynchronously and replaces any pending request for the same
            // ImageView when the holder is rebound.
            Picasso.with(activity).load(object.get("profile_pic").getAsString()).into(holder.imageView);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.recent_test_topper_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_marks,txt_name;
        private ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            try {
                imageView=itemView.findViewById(R.id.img_pic);
                txt_name = itemView.findViewById(R.id.txt_name);
                txt_marks=itemView.findViewById(R.id.txt_marks);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
