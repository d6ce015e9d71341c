/*
 * Binds a JsonArray of weak topics into a RecyclerView where each row is either a subject header
 * or a topic card, chosen by whether the object has a "header" key. Every row inflates the same
 * layout, and binding hides one part and shows the other, resetting both visibilities on recycled
 * views. Topic cards show a title, a thumbnail loaded by Picasso, and a button whose label follows
 * the on-demand flag in BMPrefs. Tapping the button sends the topic's id, title and slug to
 * WeakTopicItemClickListener.
 */
package com.sytevik.iitprep.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.customview.ResizableImageView;
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

public class WeakTopicListAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JsonArray list;
    BMPrefs prefs;
    private WeakTopicItemClickListener topicItemClickListener;

    /**
     * The list is kept by reference; a null list shows zero rows.
     */
    public WeakTopicListAdapterV2(Context context, JsonArray list, WeakTopicItemClickListener listener) {
        try {
            this.topicItemClickListener = listener;
            this.list = list;
            this.context = context;
            prefs = new BMPrefs(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        try {
            // Header rows need only "subject". Topic rows need "title" and "thumbnail", plus
            // "topic_id" and "slug" when tapped. A missing key throws, the exception is printed,
            // and the row is left partly bound.
            JsonObject obj = list.get(pos).getAsJsonObject();
            if (obj.has("header")) {
                ((ViewHolder) holder).contentLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).headerText.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).headerText.setText(obj.get("subject").getAsString());
            } else {
                ((ViewHolder) holder).contentLayout.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).headerText.setVisibility(View.GONE);
                String title = obj.get("title").getAsString();
                ((ViewHolder) holder).tv_topic_name.setText(title);
                // The flag is read at bind time, so rows already on screen keep the old label
                // until they are bound again.
                if (prefs.getIsOndemandOpen()) {
                    ((ViewHolder) holder).startTestButton.setText("Start Test");
                } else {
                    // solve mode
                    ((ViewHolder) holder).startTestButton.setText("Solve DPS");
                }

                // Each backslash in the stored path becomes a forward slash before the path is
                // appended to the storage prefix; for example topics\a.png becomes topics/a.png.
                String thumbUrl = "https://storage.googleapis.com/exam-portal-media/" + obj.get("thumbnail").getAsString().replaceAll("\\\\", "/");

                // fit() scales the image to the ImageView's measured size.
                Picasso.with(context)
                        .load(thumbUrl)
                        .fit()
                        .into(((ViewHolder) holder).img_topic_thumbnail);

                //setting click listener
                ((ViewHolder) holder).startTestButton.setTag(obj);
                ((ViewHolder) holder).startTestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The object comes from the tag set during binding, so a tap always
                            // uses the row most recently bound to this button. The second and
                            // third arguments both carry the topic's "title".
                            JsonObject obj = (JsonObject) view.getTag();
                            topicItemClickListener.onTopicClick(obj.get("topic_id").getAsInt(), title, obj.get("title").getAsString(), obj.get("slug").getAsString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.weak_topic_list_item_v2, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Caches the child views of one inflated row so binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_topic_name;
        private ResizableImageView img_topic_thumbnail;
        private TextView tv_standard;
        RelativeLayout contentLayout;
        TextView startTestButton, headerText;
        private final View view;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            try {
                headerText = (TextView) v.findViewById(R.id.tv_header);
                contentLayout = (RelativeLayout) v.findViewById(R.id.rl_content);
                img_topic_thumbnail = (ResizableImageView) v.findViewById(R.id.img_topic_thumbnail);
                tv_topic_name = (TextView) v.findViewById(R.id.tv_topic_name);
                tv_standard = (TextView) v.findViewById(R.id.tv_standard);
                startTestButton = (TextView) v.findViewById(R.id.tv_starttest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface WeakTopicItemClickListener {
        void onTopicClick(int topicId, String TopicName, String problemId, String slug);
    }
}
