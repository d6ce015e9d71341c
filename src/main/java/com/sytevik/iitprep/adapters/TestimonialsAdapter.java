/*
 * Shows testimonials from a Gson array in a RecyclerView, one row per element: the student's name,
 * the testimonial rendered from HTML and a profile picture. onCreateViewHolder inflates the row,
 * and the ViewHolder caches its three views. onBindViewHolder then reads each field on its own, so
 * a missing or null field affects only its own view.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.text.Html;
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

public class TestimonialsAdapter extends RecyclerView.Adapter<TestimonialsAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;

    public TestimonialsAdapter(Activity activity, JsonArray myResult) {
        this.activity = activity;
        this.myResult = myResult;
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list instead of a crash.
        if (myResult != null) {
            return myResult.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_testimonial;
        ImageView profilePic;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_testimonial = itemView.findViewById(R.id.tv_testimonial);
                profilePic = itemView.findViewById(R.id.img_profile_pic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JsonObject object = myResult.get(position).getAsJsonObject();

            // An absent key leaves the view untouched, so a recycled holder keeps the previous
            // row's text; a JSON null clears the text.
            if (object.has("student_name")) {
                if (object.get("student_name").isJsonNull())
                    holder.tv_name.setText("");
                else
                    holder.tv_name.setText(object.get("student_name").getAsString());
            }

            if (object.has("testimonial")) {
                if (object.get("testimonial").isJsonNull())
                    holder.tv_testimonial.setText("");
                else
                    holder.tv_testimonial.setText(Html.fromHtml(object.get("testimonial").getAsString()));
            }

            // Picasso shows the default user icon while loading and again if the load fails. A
            // missing or null picture URL skips the load, so a recycled holder keeps its earlier
            // image.
            if (object.has("student_profile_pic")) {
                if (!object.get("student_profile_pic").isJsonNull()) {
                    Picasso.with(activity).load(object.get("student_profile_pic").getAsString()).fit()
                            .error(R.drawable.user_circle_solid)
                            .placeholder(R.drawable.user_circle_solid)
                            .into(holder.profilePic);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a field that is not a string, is logged and the rest of the row
            // keeps its earlier contents.
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_testimonials, parent, false);
        return new ViewHolder(view);
    }
}
