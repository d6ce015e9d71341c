/*
 * Shows an array of Gson objects in a Spinner, with each entry labelled by its "title" string.
 * getView draws the closed spinner and getDropDownView draws each open row. Both inflate the same
 * item layout and return the label view from inside it.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonObject;

public class SpinnerAdapter extends ArrayAdapter<JsonObject> {
    private JsonObject[] values;
    private Context context;

    public SpinnerAdapter(Context context, int textViewResourceId, JsonObject[] values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount() {
        return this.values.length;
    }

    /**
     * A fresh layout is inflated on every call and the recycled view is not reused. The returned
     * view is the TextView found inside that layout. If the title is missing the exception is
     * logged and the whole inflated view is returned instead.
     */
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        TextView label = null;

        try {
            cnvtView = LayoutInflater.from(this.context).inflate(R.layout.sub_topic_item, (ViewGroup)null);
            label = (TextView)cnvtView.findViewById(R.id.txt_sub_topic);
            JsonObject temp = this.values[position];
            label.setText(temp.get("title").getAsString());
            return label;
        } catch (Exception e) {
            e.printStackTrace();
            return cnvtView;
        }
    }

    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        TextView label = null;

        try {
            cnvtView = LayoutInflater.from(this.context).inflate(R.layout.sub_topic_item, (ViewGroup)null);
            label = (TextView)cnvtView.findViewById(R.id.txt_sub_topic);
            JsonObject temp = this.values[pos];
            label.setText(temp.get("title").getAsString());
            return label;
        } catch (Exception e) {
            e.printStackTrace();
            return cnvtView;
        }
    }

    /**
     * getItem and getItemId read the same array the adapter was built with, and the id of an item
     * is simply its position.
     */
    public JsonObject getItem(int i) {
        return this.values[i];
    }

    public long getItemId(int i) {
        return (long)i;
    }
}
