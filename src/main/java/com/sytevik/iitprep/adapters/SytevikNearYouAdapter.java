/*
 * Shows nearby users as a list of a name and an avatar, one row per JSON object in the given Gson
 * array. Each bind resets the avatar to the default icon first, then loads a remote picture only
 * when one is usable, so recycled rows never show a stale picture.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

public class SytevikNearYouAdapter extends RecyclerView.Adapter<SytevikNearYouAdapter.ViewHolder> {

    /**
     * Fixed at construction; the row count follows this array's size.
     */
    private final JsonArray jArrDps;
    private final Activity activity;

    public SytevikNearYouAdapter(Activity activity, JsonArray jArrDps) {
        this.jArrDps = jArrDps;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return jArrDps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try{
            JsonObject jsonObject = jArrDps.get(position).getAsJsonObject();

            // "username" is optional. When it is absent the name text is left untouched, so a
            // recycled holder keeps its previous name.
            if(jsonObject.has("username")) {
                holder.tv_name.setText(jsonObject.get("username").getAsString());
            }
            // The pending load is cancelled and the default icon set first, so a null, missing or
            // unusable picture leaves the default showing.
            Picasso.with(activity).cancelRequest(holder.iv_user);
            holder.iv_user.setImageResource(R.drawable.user_circle_solid);
            if(jsonObject.has("profile_picture") && !jsonObject.get("profile_picture").isJsonNull()) {
                String url = jsonObject.get("profile_picture").getAsString();
                // A URL containing "user.svg" is treated like an empty one and keeps the default
                // icon instead of loading it.
                if(url.contains("user.svg") || url.isEmpty()) {
                    holder.iv_user.setImageResource(R.drawable.user_circle_solid);
                } else {
                    Picasso.with(activity).load(url).fit().placeholder(R.drawable.user_circle_solid).error(R.drawable.user_circle_solid).into(holder.iv_user);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unlike the other adapters, this one inflates with the parent's context rather than the
        // stored activity.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sytevik_near_you, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the name and avatar views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_user;

        public ViewHolder(View view) {
            super(view);
            try{
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_user = (ImageView) view.findViewById(R.id.iv_user);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
