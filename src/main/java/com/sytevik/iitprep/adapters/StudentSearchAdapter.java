/*
 * Feeds a list of student objects to an ArrayAdapter-backed view, showing each one's name and
 * profile picture in the layout passed in. The remove icon is hidden. getCount and getItem read
 * the list passed to the constructor, which is also given to ArrayAdapter. getView reuses recycled
 * rows.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StudentSearchAdapter extends ArrayAdapter {
    private Context mContext;
    private int itemLayout;
    private List<JsonObject> dataList;

    public StudentSearchAdapter(Context mContext, int itemLayout, List<JsonObject> dataList) {
        super(mContext, itemLayout, dataList);
        this.dataList = dataList;
        this.mContext = mContext;
        this.itemLayout = itemLayout;
    }

    /**
     * Returns the size of the list passed in, so changes made to that same list show up after the
     * adapter is notified.
     */
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public View getView(int position, View convertView, @NonNull final ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

        TextView textViewItem = (TextView) convertView.findViewById(R.id.tv_student_name);
        RoundedImageView imageView = (RoundedImageView) convertView.findViewById(R.id.iv_profile_pic);
        ImageView close = (ImageView) convertView.findViewById(R.id.iv_remove);
        close.setVisibility(View.GONE);


        JsonObject item = getItem(position);
        String pic = item.get("student_profile_pic").isJsonNull() ? "" : item.get("student_profile_pic").getAsString();
        // Replaces each backslash with a forward slash, so a path such as "uploads\a.jpg" becomes
        // "uploads/a.jpg". A null picture has already become "", which loads the default avatar
        // without calling Picasso.
        pic = pic.replaceAll("\\\\", "/");
        if (pic.isEmpty()) {
            imageView.setImageResource(R.drawable.user_circle_solid);
        } else {
            Picasso.with(mContext).load(pic).fit().placeholder(R.drawable.user_circle_solid).error(R.drawable.user_circle_solid).into(imageView);
        }
        textViewItem.setText(item.get("student_name").getAsString());
        return convertView;
    }

    /**
     * Returns the typed JsonObject from the list, which lets getView read fields without a cast.
     */
    @Override
    public JsonObject getItem(int position) {
        return dataList.get(position);
    }

}
