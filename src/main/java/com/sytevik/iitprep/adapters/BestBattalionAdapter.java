/*
 * Shows a ranked list of battalions, with each row holding the name, points, member count and a
 * thumbnail. Rows are built from a Gson array, one JSON object per row, and views are cached in a
 * ViewHolder. The thumbnail is loaded with Picasso from a path joined to a fixed media base, with
 * a default icon used for null thumbnails and for failed loads.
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

public class BestBattalionAdapter extends RecyclerView.Adapter<BestBattalionAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;

    public BestBattalionAdapter(Activity activity, JsonArray myResult) {
        this.activity = activity;
        this.myResult = myResult;
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows.
        return myResult != null? myResult.size(): 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try{

            JsonObject jsonObject = myResult.get(position).getAsJsonObject();

            holder.nameText.setText(jsonObject.get("name").getAsString());

            holder.tv_points.setText(jsonObject.get("points").getAsString());

            // The member count is appended to a fixed label; for example, "12" becomes "12
            // Members".
            holder.memberCountText.setText(jsonObject.get("members").getAsString() + " Members");

            // "thumbnail" holds a path that is joined to the media base URL. A JSON null shows the
            // default icon.
            Picasso.with(activity).cancelRequest(holder.profileImage);
            // Because of the cancel just above, a load still pending from the holder's earlier row
            // cannot overwrite either branch's result.
            if (jsonObject.get("thumbnail").isJsonNull())
                holder.profileImage.setImageResource(R.drawable.user_circle_solid);
            else
                Picasso.with(activity).load("https://storage.example/media/" + jsonObject.get("thumbnail").getAsString()).fit().placeholder(R.drawable.user_circle_solid).error(R.drawable.user_circle_solid).into(holder.profileImage);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_best_battalion, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the four row views looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImage;
        TextView nameText;
        TextView memberCountText;
        private TextView tv_points;

        public ViewHolder(View view) {
            super(view);
            try{
                profileImage = (ImageView) view.findViewById(R.id.iv_profile);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                tv_points = (TextView) view.findViewById(R.id.tv_points);
                memberCountText = (TextView) view.findViewById(R.id.tv_member_count);
            }catch (Exception e){
                e.printStackTrace();
            }
            
        }
    }
}
