/*
 * Lists the user's discussion threads from a Gson JsonArray, with a reply count, creation time,
 * title and subject icon on each row. onBindViewHolder reads each element's fields in order and
 * wires a row click to MyDiscussionThreadListener with that element's JsonObject. A missing
 * required field or a wrong type stops the rest of that row's bind in the outer catch. Views set
 * before the failure keep their new values and later ones keep recycled content.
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

public class MyDiscussionThreadsAdapter extends RecyclerView.Adapter<MyDiscussionThreadsAdapter.ViewHolder> {

    MyDiscussionThreadListener listener;
    private Activity activity;
    private JsonArray myResult;

    public MyDiscussionThreadsAdapter(Activity activity, JsonArray result, MyDiscussionThreadListener listener) {
        this.activity = activity;
        this.myResult = result;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows instead of a NullPointerException.
        return myResult != null ? myResult.size() :0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final JsonObject result = myResult.get(position).getAsJsonObject();
            // post_count, created_at and title are required: JsonObject.get returns null for a
            // missing key, and calling getAsString on that throws.
            holder.postCount.setText(result.get("post_count").getAsString());
            // The singular label is used only for exactly 1, so counts of 0 and 2 both read
            // "Replies"; getAsInt needs a number or a numeric string.
            if(result.get("post_count").getAsInt()==1){
                holder.postCountTitle.setText("Reply");
            }
            else{
                holder.postCountTitle.setText("Replies");
            }
            holder.tv_created_at.setText(result.get("created_at").getAsString());
            holder.tv_title.setText(result.get("title").getAsString());

            // Without a subject key the icon is not touched, so a recycled row can keep the
            // previous thread's icon.
            if(result.has("subject")){
                String subject= result.get("subject").getAsString();
                // The string switch matches exact, case-sensitive names, so a value such as
                // "physics" falls through to the generic icon.
                switch (subject){
                    case "Physics":
                        holder.subjectLogo.setImageResource(R.drawable.ic_physics_icon);
                        break;
                    case "Chemistry":
                        holder.subjectLogo.setImageResource(R.drawable.ic_chemistry_icon);
                        break;
                    case "Mathematics":
                        holder.subjectLogo.setImageResource(R.drawable.ic_biology_icon);
                        break;
                    default:
                        holder.subjectLogo.setImageResource(R.drawable.ic_other_icon);
                        break;
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Listener exceptions are logged here instead of propagating out of the
                        // click.
                        listener.onMyDiscussionThreadItemClicked(result);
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
     * Caches the five row views once per inflated layout so each bind only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView postCount, postCountTitle;
        private TextView tv_created_at, tv_title;
        ImageView subjectLogo;

        public ViewHolder(View view) {
            super(view);
            try {
                postCount = (TextView) view.findViewById(R.id.tv_post_count);
                postCountTitle = (TextView) view.findViewById(R.id.tv_post_count_title);
                tv_created_at = (TextView) view.findViewById(R.id.tv_created_at);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                subjectLogo = (ImageView) view.findViewById(R.id.iv_subject_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is passed so
        // layout params are resolved.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_my_discussion_threads, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The callback gets the whole JsonObject of the tapped thread, not its position.
     */
    public interface MyDiscussionThreadListener {
        void onMyDiscussionThreadItemClicked(JsonObject result);
    }

}
