/*
 * Binds a Gson array of title/value objects into tiles that have no click handling and no state
 * beyond the array. Each bind only copies the two strings into the tile's views.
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
 * Tiles summing up the user's reward standing, two per row. Each element needs title and value.
 */
public class MyRewardsStatusAdapter extends RecyclerView.Adapter<MyRewardsStatusAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The array is held by reference; a null array yields no tiles.
     */
    private JsonArray myResult;

    public MyRewardsStatusAdapter(Activity activity, JsonArray myResult) {
        this.activity = activity;
        this.myResult = myResult;
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JsonObject status = myResult.get(position).getAsJsonObject();
            // getAsString also accepts JSON numbers, so a numeric value such as 120 shows as
            // "120"; a missing key throws and is only logged.
            holder.tv_value.setText(status.get("value").getAsString());
            holder.tv_title.setText(status.get("title").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_my_rewards_status_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches both tile TextViews when the layout is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_value, tv_title;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_value = (TextView) view.findViewById(R.id.tv_value);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
