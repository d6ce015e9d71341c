/*
 * Shows bookmarked videos from a Gson JsonArray, one row per element, with a title, a topic name
 * and a thumbnail that Picasso loads. RecyclerView calls getItemCount, then onCreateViewHolder to
 * inflate rows and onBindViewHolder to fill them. Each bind attaches two click handlers that pass
 * that row's JsonObject to the MyBookmarkedVideosListener given at construction. The array is held
 * by reference, so a caller that changes it must call a notify method itself.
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

public class MyBookmarkedVideosAdapter extends RecyclerView.Adapter<MyBookmarkedVideosAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Each element must be a JSON object; otherwise binding that row throws into the outer catch
     * and the recycled views keep what they showed before.
     */
    private JsonArray myResult;
    MyBookmarkedVideosListener listener;

    public MyBookmarkedVideosAdapter(Activity activity, JsonArray result, MyBookmarkedVideosListener listener) {
        this.activity = activity;
        this.myResult = result;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty list instead of throwing.
        return myResult != null ? myResult.size() :0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Declared final so the anonymous click handlers below can capture the object bound at
            // this moment.
            final JsonObject result =myResult.get(position).getAsJsonObject();

            // Each field is optional; a missing key leaves the view unchanged, so on a recycled
            // row it can still show another item's value.
            if (result.has("title")) {
                holder.tv_title.setText(result.get("title").getAsString());
            }
            if (result.has("topic_name")) {
                holder.tv_topic_name.setText(result.get("topic_name").getAsString());
            }
            if (result.has("thumbnail")) {
                // The thumbnail value is a relative path appended to a fixed storage base; fit()
                // scales the image to the ImageView and waits until the view has been measured.
                Picasso.with(activity).load("https://storage.googleapis.com/iitprep_v1/" + result.get("thumbnail").getAsString()).fit().into(holder.thumbnail);
            }

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Exceptions from the listener are caught and logged here, so a failing
                        // handler does not propagate out of the click.
                        listener.onDeletVideoClicked(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        listener.onMyBookmarkedVideosItemClicked(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the four row views once per inflated row, so each bind reuses them without calling
     * findViewById again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_topic_name, tv_title;
        ImageView deleteIcon;
        ImageView thumbnail;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_topic_name = (TextView) view.findViewById(R.id.tv_topic_name);
                deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
                thumbnail = (ImageView) view.findViewById(R.id.img_topic_thumbnail);
                tv_title = (TextView)view.findViewById(R.id.tv_title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the layout's params apply.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_my_bookmarked_videos, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both callbacks get the raw JsonObject of the tapped row; onDeletVideoClicked comes from the
     * delete icon, the other from the whole row.
     */
    public interface MyBookmarkedVideosListener {
        void onMyBookmarkedVideosItemClicked(JsonObject result);
        void onDeletVideoClicked(JsonObject result);
    }

}
