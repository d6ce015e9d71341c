/*
 * Shows the selected students from a Gson JsonArray in a RecyclerView, one row each with the
 * student's name, a Picasso-loaded profile picture and a remove icon. onCreateViewHolder inflates
 * item_titan_test_student, and ViewHolder looks up the row's three views once. onBindViewHolder
 * then fills them from the JsonObject at that position and stores the object as the row's tag.
 * Tapping the remove icon passes the position and that tagged object to the
 * OnStudentRemoveListener given to the constructor. The adapter never changes the array itself, so
 * the listener has to update the data and notify the adapter.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Keeps a reference to the caller's JsonArray rather than a copy, so changes the caller makes to
 * it show up after the next notify call.
 */
public class TitanTestSelectedStudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JsonArray list;
    OnStudentRemoveListener removeListener;

    public TitanTestSelectedStudentListAdapter(Context context, JsonArray list, OnStudentRemoveListener removeListener) {
        new ArrayList<>();
        try {
            this.list = list;
            this.context = context;
            this.removeListener = removeListener;
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public int getItemCount() {
        // A null array is treated as empty, so the list shows no rows instead of failing.
        return (this.list != null) ? this.list.size(): 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            JsonObject item = this.list.get(position).getAsJsonObject();
            String student_name = item.get("student_name").getAsString();
            ((ViewHolder)holder).tv_student_name.setText(student_name);
            String profilePic = item.get("student_profile_pic").getAsString();
            // Turns every backslash in the stored path into a forward slash before loading, so
            // "pics\a.png" becomes "pics/a.png".
            profilePic = profilePic.replaceAll("\\\\", "/");

            Picasso.with(context)
                    .load(profilePic)
                    .fit()
                    .into(((ViewHolder)holder).iv_profile_pic);
            // The click handler below reads the student back from this tag, so the tag must be set
            // on every bind.
            holder.itemView.setTag(item);

            ((ViewHolder)holder).removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        JsonObject item = (JsonObject) holder.itemView.getTag();

                        // The position is the one captured when this row was bound, paired with
                        // the object tagged on the row.
                        removeListener.onStudentRemovedClicked(position, item);


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view=  mInflater.inflate(R.layout.item_titan_test_student,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Implemented by the screen that owns the list, which decides how a student is taken out of
     * the data.
     */
    public interface OnStudentRemoveListener {
        void onStudentRemovedClicked(int position, JsonObject student);
    }

    /**
     * Finds its views by the ids in item_titan_test_student; if the layout lacks an id, that field
     * stays null and binding fails inside the adapter's catch.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView iv_profile_pic;
        private TextView tv_student_name;
        ImageView removeButton;

        public ViewHolder(View v) {
            super(v);

            try {
                iv_profile_pic = (RoundedImageView) v.findViewById(R.id.iv_profile_pic);
                tv_student_name = (TextView) v.findViewById(R.id.tv_student_name);
                removeButton = v.findViewById(R.id.iv_remove);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
