/*
 * Shows topic cards from a Gson JsonArray and opens SingleTopicActivity with the tapped topic's
 * title and slug. eventArrayList is the list on screen; sort() and the filter each replace it with
 * a new array and refresh. SimpleFilter takes a snapshot of eventArrayList into mUnfilteredData on
 * its first run and filters that snapshot by a "subject standard" constraint, so clearing the
 * constraint brings back the snapshot. Sorting after a filter orders only the rows currently
 * shown.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.SingleTopicActivity;
import com.sytevik.iitprep.helper.CommonUtility;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private final Activity activity;
    /**
     * The list currently displayed; sort() and publishResults swap in new arrays rather than
     * changing this one in place.
     */
    private JsonArray eventArrayList;
    private SimpleFilter mFilter;
    /**
     * Snapshot taken on the first filter run and never refreshed, so sorts done later are not
     * reflected in it.
     */
    private JsonArray mUnfilteredData;

    public TopicAdapter(Activity activity, JsonArray eventArrayList) {
        this.activity = activity;
        this.eventArrayList = eventArrayList;
    }


    @Override
    public int getItemViewType(int position) {
        // One row type only; every position uses TopicViewHolder.
        return 0;
    }


    @Override
    public Filter getFilter() {
        try {
            // Created once and reused, so every filter call shares the same mUnfilteredData
            // snapshot.
            if (mFilter == null) {
                mFilter = new SimpleFilter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFilter;
    }

    @Override
    public int getItemCount() {
        return (eventArrayList != null) ? eventArrayList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        try {


            JsonObject item = eventArrayList.get(i).getAsJsonObject();
            // Each field is optional here, so a row missing a key keeps whatever a recycled view
            // last showed for it.
            if (item.has("title")) {
                String topic_name = item.get("title").getAsString();
                ((TopicViewHolder) holder).txt_topic_name.setText(topic_name);

            }
            if (item.has("subject")) {
                String subject = item.get("subject").getAsString();
                ((TopicViewHolder) holder).txt_subject.setText(subject);

                // Picks a gradient badge per subject by exact match; anything else gets
                // button_gradient_other.
                switch (subject) {
                    case "Physics":
                        ((TopicViewHolder) holder).txt_subject.setBackground(activity.getResources().getDrawable(R.drawable.button_gradient));
                        break;
                    case "Chemistry":
                        ((TopicViewHolder) holder).txt_subject.setBackground(activity.getResources().getDrawable(R.drawable.button_gradient_green));
                        break;
                    case "Mathematics":
                        ((TopicViewHolder) holder).txt_subject.setBackground(activity.getResources().getDrawable(R.drawable.button_orange_gradient));
                        break;
                    default:
                        ((TopicViewHolder) holder).txt_subject.setBackground(activity.getResources().getDrawable(R.drawable.button_gradient_other));
                        break;
                }
            }
            if (item.has("thumbnail")) {
                String thumbnail = item.get("thumbnail").getAsString();
                // The thumbnail value is used as a path under the iitprep_v1 bucket with no slash
                // conversion.
                Picasso.with(activity)
                        .load("https://storage.googleapis.com/iitprep_v1/" + thumbnail)
                        .fit()
                        .into(((TopicViewHolder) holder).imageView);
            }

            // The click handler reads the topic from this tag, so the tag must match the bound
            // item.
            holder.itemView.setTag(item);
            ((TopicViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JsonObject item = (JsonObject) v.getTag();
                        Intent i = new Intent(activity, SingleTopicActivity.class);
                        // title and slug are required here; if either is missing, the catch
                        // swallows the error and nothing opens.
                        i.putExtra("topicName", item.get("title").getAsString());
                        i.putExtra("slug", item.get("slug").getAsString());
                        activity.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View view;

        view = mInflater.inflate(R.layout.topic_item, viewGroup, false);
        return new TopicViewHolder(view);
    }

    /**
     * Copies the elements into a list, sorts them with CustomComparator and wraps them in a new
     * JsonArray, so any filter snapshot keeps its own order.
     */
    public void sort(String sortOrder) {
        try {
            ArrayList<JsonObject> list = new ArrayList<>();
            for (JsonElement obj : eventArrayList) {
                list.add(obj.getAsJsonObject());
            }

            Collections.sort(list, new CustomComparator(sortOrder));
            JsonArray result = new JsonArray();
            for (JsonObject obj : list) {
                result.add(obj);
            }
            eventArrayList = result;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders by title or by created_at parsed as "yyyy-MM-dd hh:mm:ss"; the Desc variants swap the
     * operands.
     */
    class CustomComparator implements Comparator<JsonObject> {
        String sortOrder;

        CustomComparator(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public int compare(JsonObject o1, JsonObject o2) {
            try {
                if ("Name Asc".equals(sortOrder)) {
                    // Title comparison uses String.compareTo, which is case-sensitive, so "Zeta"
                    // sorts before "alpha".
                    return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                } else if ("Name Desc".equals(sortOrder)) {
                    return o2.get("title").getAsString().compareTo(o1.get("title").getAsString());
                } else if ("Date Asc".equals(sortOrder)) {
                    Date a = CommonUtility.stringToDate(o1.get("created_at").getAsString(), "yyyy-MM-dd hh:mm:ss");
                    Date b = CommonUtility.stringToDate(o2.get("created_at").getAsString(), "yyyy-MM-dd hh:mm:ss");
                    return a.compareTo(b);
                } else if ("Date Desc".equals(sortOrder)) {
                    Date a = CommonUtility.stringToDate(o1.get("created_at").getAsString(), "yyyy-MM-dd hh:mm:ss");
                    Date b = CommonUtility.stringToDate(o2.get("created_at").getAsString(), "yyyy-MM-dd hh:mm:ss");

                    return b.compareTo(a);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached for an unrecognised sortOrder or after an exception, so such pairs always
            // compare as 1.
            return 1;
        }
    }


    /**
     * Runs performFiltering off the main thread and publishResults on it, as Filter does.
     */
    private class SimpleFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            try {
                // The first call copies the current list, so the snapshot holds whatever sort
                // order was in effect at that moment.
                if (mUnfilteredData == null) {
                    mUnfilteredData = new JsonArray();
                    mUnfilteredData.addAll(eventArrayList);
                }

                JsonArray object = new JsonArray();

                // An empty or null constraint restores the whole snapshot.
                if (constraint == null || constraint.length() == 0) {

                    results.values = mUnfilteredData;
                    results.count = mUnfilteredData.size();
                } else {
                    // The constraint holds the subject and the standard, separated by a space
                    String prefixString = constraint.toString().toLowerCase();
                    // Example: "Physics 12th" gives ["physics", "12th"] and keeps rows whose
                    // subject is Physics and whose standard is "12". With only one word, arr[1]
                    // throws and the catch leaves results empty (values null, count 0), so no rows
                    // show and the "No result" toast appears.
                    String[] arr = prefixString.split(" ");

                    for (JsonElement element : mUnfilteredData) {

                        JsonObject obj = element.getAsJsonObject();
                        boolean subjectFiltered = false;
                        // "all", or a first word containing "select" (a placeholder choice),
                        // accepts every subject; otherwise the subject must match regardless of
                        // case.
                        if (arr[0].equalsIgnoreCase("All") || arr[0].contains("select") || (obj.has("subject") && arr[0].equalsIgnoreCase(obj.get("subject").getAsString().toLowerCase()))) {
                            subjectFiltered = true;
                        }
                        boolean standardFiltered = false;
                        // "both", or a placeholder containing "select", accepts either standard;
                        // "11th" and "12th" require the standard field "11" or "12".
                        if ((arr[1].equalsIgnoreCase("Both") || arr[1].contains("select"))) {
                            standardFiltered = true;
                        } else if (arr[1].equalsIgnoreCase("11th") && obj.has("standard") && obj.get("standard").getAsString()
                                .equalsIgnoreCase("11")) {
                            standardFiltered = true;
                        } else if (arr[1].equalsIgnoreCase("12th") && obj.has("standard") && obj.get("standard").getAsString()
                                .equalsIgnoreCase("12")) {
                            standardFiltered = true;
                        }

                        if (standardFiltered && subjectFiltered) {
                            object.add(obj);

                        }
                    }

                    results.values = object;
                    results.count = object.size();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Replaces the displayed list with the filter's result, so later sorts work on the
                // filtered rows.
                eventArrayList = (JsonArray) results.values;
                if (results.count == 0) {
                    Toast.makeText(activity, "No result", Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up the thumbnail, title and subject badge views by id from topic_item once per row.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private ImageView imageView;
        private TextView txt_topic_name;
        private TextView txt_subject;

        public TopicViewHolder(View v) {
            super(v);
            view = v;
            try {
                imageView = (ImageView) v.findViewById(R.id.img_drawable);
                txt_topic_name = (TextView) v.findViewById(R.id.txt_topic_name);
                txt_subject = (TextView) v.findViewById(R.id.txt_subject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
