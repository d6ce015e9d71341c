/*
 * Binds a Gson array of reply objects into RecyclerView rows and passes taps to a listener
 * supplied by the host screen. The constructor stores the thread creator's id and reads the
 * signed-in user's id once from BMPrefs. onBindViewHolder compares each reply's creator_id with
 * both ids to choose the author tag and whether the delete button shows. The adapter does no
 * network work itself: votes, deletion and image viewing all go to DiscussionPostAdapterListener
 * with either the post id or the image name.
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
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Lists the replies of a discussion thread. Each post needs id, post, creator, creator_id,
 * created_at, upvotes and downvotes; post_image is optional. Replies by the thread's creator are
 * marked as the author's, and only the user's own replies can be deleted.
 */
public class DiscussionPostAdapter extends RecyclerView.Adapter<DiscussionPostAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The caller's array is held by reference, not copied, so after the caller changes it the
     * RecyclerView must be notified before rows update.
     */
    private JsonArray myResult;
    /**
     * A reply whose creator_id equals this value gets the Author suffix.
     */
    private int creatorId;
    DiscussionPostAdapterListener listener;
    int userId;

    public DiscussionPostAdapter(Activity activity, JsonArray myResult, int creatorId, DiscussionPostAdapterListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.creatorId = creatorId;
        this.listener = listener;
        // The user id is read once here, and every bind compares against this cached value rather
        // than reading preferences again.
        this.userId = new BMPrefs(activity).getID();
    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty list rather than throwing.
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A missing or null required field throws inside this block and is only logged, so the
        // recycled row keeps whatever was last bound into the views not yet set.
        try {
            JsonObject post = myResult.get(position).getAsJsonObject();
            final String postId = post.get("id").getAsString();
            int postCreatorId = post.get("creator_id").getAsInt();
            // Example: with creatorId 12, a reply from creator "user1" with creator_id 12 reads
            // "user1 (Author)", while creator_id 7 reads just "user1".
            holder.tv_creator.setText(post.get("creator").getAsString() + (postCreatorId == creatorId ? " (Author)" : ""));
            holder.tv_created_at.setText(post.get("created_at").getAsString());
            holder.tv_content.setText(post.get("post").getAsString());
            holder.tv_upvotes.setText(post.get("upvotes").getAsString());
            holder.tv_downvotes.setText(post.get("downvotes").getAsString());
            // Visibility is set both ways on every bind because holders are recycled and would
            // otherwise keep another row's delete button.
            holder.btn_delete_post.setVisibility(postCreatorId == userId ? View.VISIBLE : View.GONE);

            // post_image may be absent or JSON null; both become the empty string, which hides the
            // view-image link below.
            final String image = post.has("post_image") && !post.get("post_image").isJsonNull() ? post.get("post_image").getAsString() : "";
            holder.tv_view_image.setVisibility(image.isEmpty() ? View.GONE : View.VISIBLE);
            // Listeners are replaced on every bind, so each one captures this row's own postId and
            // image rather than those of a recycled row.
            holder.tv_view_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onImageClicked(image);
                }
            });
            holder.iv_upvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUpvoteClicked(postId);
                }
            });
            holder.iv_downvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownvoteClicked(postId);
                }
            });
            holder.btn_delete_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteClicked(postId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_discussion_post_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_creator, tv_created_at, tv_content, tv_upvotes, tv_downvotes, tv_view_image;
        ImageView iv_upvote, iv_downvote, btn_delete_post;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_creator = (TextView) view.findViewById(R.id.tv_creator);
                tv_created_at = (TextView) view.findViewById(R.id.tv_created_at);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_upvotes = (TextView) view.findViewById(R.id.tv_upvotes);
                tv_downvotes = (TextView) view.findViewById(R.id.tv_downvotes);
                tv_view_image = (TextView) view.findViewById(R.id.tv_view_image);
                iv_upvote = (ImageView) view.findViewById(R.id.iv_upvote);
                iv_downvote = (ImageView) view.findViewById(R.id.iv_downvote);
                btn_delete_post = (ImageView) view.findViewById(R.id.btn_delete_post);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Votes and delete receive the post id; onImageClicked receives the image's file name.
     */
    public interface DiscussionPostAdapterListener {
        void onUpvoteClicked(String postId);

        void onDownvoteClicked(String postId);

        void onDeleteClicked(String postId);

        void onImageClicked(String image);
    }
}
