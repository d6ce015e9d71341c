/*
 * Binds an org.json array of comments to rows, and each row hosts its own nested RecyclerView of
 * replies. The constructor reads the signed-in id from BMPrefs once. Each bind compares that id
 * with the row's student_id to choose between owner controls (edit, delete) and the vote and reply
 * controls. It also checks the id against the likes and dislikes lists to set each vote button's
 * "0" or "1" tag, which showVotes turns into icons. Votes only change the row on screen before
 * calling the listener; the adapter never edits its array, so the caller must supply new data for
 * results to persist. Replies reach the same listener through VideoSubCommentsAdapter.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the top-level comments of a video, each with its replies ("children") in a nested
 * VideoSubCommentsAdapter. Each comment needs id, username, comment, profile_picture, like_count,
 * student_id, likes, dislikes and children. Top-level actions go to the listener with an empty
 * parent id; replies are posted under this comment's id.
 */
public class VideoCommentsAdapter extends RecyclerView.Adapter<VideoCommentsAdapter.ViewHolder> {

    private Activity activity;
    private JSONArray myResult;
    /**
     * Shared with every nested reply adapter, so replies and top-level comments report through one
     * object.
     */
    VideoCommentsAdapterListener listener;
    /**
     * Read once at construction, so a later change of the signed-in user needs a new adapter.
     */
    int userId;

    public VideoCommentsAdapter(Activity activity, JSONArray myResult, VideoCommentsAdapterListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.listener = listener;
        this.userId = new BMPrefs(activity).getID();
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows.
        return (myResult != null) ? myResult.length() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // getString and getInt throw if a key is missing; the outer catch then prints the
            // error, and the row stays bound only up to that point.
            final JSONObject item = myResult.getJSONObject(position);
            final String commentId = item.getString("id");
            holder.tv_creator.setText(item.getString("username"));
            holder.tv_content.setText(item.getString("comment"));
            String url = item.getString("profile_picture");
            // An empty URL, or one containing "user.svg", uses the bundled avatar instead of a
            // network load.
            if (TextUtils.isEmpty(url) || url.contains("user.svg")) {
                holder.profilePic.setImageResource(R.drawable.user_circle_solid);
            } else {
                // The placeholder and error images are the same drawable, so a slow or failed load
                // shows the default avatar; fit() scales the image to the view's bounds.
                Picasso.with(activity).load(url).fit().placeholder(R.drawable.user_circle_solid).error(R.drawable.user_circle_solid).into(holder.profilePic);
            }
            holder.upvoteCount.setText(String.valueOf(item.getInt("like_count")));
            // Own comments can be edited and deleted, others voted on and replied to.
            boolean own = userId == item.getInt("student_id");
            holder.upvoteButton.setVisibility(own ? View.GONE : View.VISIBLE);
            holder.downvoteButton.setVisibility(own ? View.GONE : View.VISIBLE);
            // The downvote count is hidden on every row; only likes are counted on screen.
            holder.downvoteCount.setVisibility(View.GONE);
            holder.editButton.setVisibility(own ? View.VISIBLE : View.GONE);
            holder.deleteButton.setVisibility(own ? View.VISIBLE : View.GONE);
            holder.replyText.setVisibility(own ? View.GONE : View.VISIBLE);
            // The reply box is closed on each bind, so a recycled row never shows another
            // comment's open input.
            holder.replyLayout.setVisibility(View.GONE);

            // Tags are reset before the checks because holders are recycled; "1" marks this user's
            // own vote.
            holder.upvoteButton.setTag("0");
            holder.downvoteButton.setTag("0");
            JSONArray likes = item.getJSONArray("likes");
            JSONArray dislikes = item.getJSONArray("dislikes");
            for (int v = 0; v < likes.length(); v++) {
                if (likes.getInt(v) == userId) holder.upvoteButton.setTag("1");
            }
            // This loop runs after the likes loop and clears the upvote, so an id in both lists
            // shows as a downvote: with likes [5], dislikes [5] and userId 5, up ends "0" and down
            // ends "1".
            for (int d = 0; d < dislikes.length(); d++) {
                if (dislikes.getInt(d) == userId) {
                    holder.upvoteButton.setTag("0");
                    holder.downvoteButton.setTag("1");
                }
            }
            showVotes(holder);

            // Replies start collapsed on each bind. A new layout manager and sub-adapter are built
            // every time, with this comment's id as the parent.
            JSONArray children = item.getJSONArray("children");
            holder.subCommentsView.setVisibility(View.GONE);
            holder.viewReplyText.setVisibility(children.length() > 0 ? View.VISIBLE : View.GONE);
            // With one child this reads "View 1 reply" and with three "View 3 replies"; with none
            // the link is hidden.
            holder.viewReplyText.setText("View " + children.length() + (children.length() == 1 ? " reply" : " replies"));
            holder.subCommentsView.setLayoutManager(new LinearLayoutManager(activity));
            holder.subCommentsView.setAdapter(new VideoSubCommentsAdapter(activity, commentId, children, listener));
            holder.viewReplyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap on the link toggles the replies between shown and hidden.
                    holder.subCommentsView.setVisibility(holder.subCommentsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });

            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.replyLayout.setVisibility(View.VISIBLE);
                    // Opening the reply box clears any earlier draft.
                    holder.commentInput.setText("");
                }
            });
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Empty input is not sent and a toast asks for text instead; text made
                        // only of spaces counts as non-empty.
                        if (!holder.commentInput.getText().toString().isEmpty()) {
                            listener.onReplyCommentClicked(commentId, holder.commentInput.getText().toString());
                            holder.commentInput.setText("");
                            holder.replyLayout.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(activity, "Enter comment message", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.upvoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A tap selects when the tag was "0" and clears when it was "1". The shown
                        // count is like_count plus one while selected: with like_count 4, the
                        // first tap shows 5 and the next shows 4.
                        boolean selecting = holder.upvoteButton.getTag().toString().equals("0");
                        holder.upvoteButton.setTag(selecting ? "1" : "0");
                        // Clearing the downvote keeps at most one vote button selected.
                        holder.downvoteButton.setTag("0");
                        holder.upvoteCount.setText(String.valueOf(item.getInt("like_count") + (selecting ? 1 : 0)));
                        showVotes(holder);
                        // The empty parent id marks a top-level comment; "1" is sent whether the
                        // tap selects or clears.
                        listener.onUpvoteClicked(commentId, "", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.downvoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Toggles the downvote and clears the upvote; the shown like count is not
                        // changed here.
                        holder.downvoteButton.setTag(holder.downvoteButton.getTag().toString().equals("0") ? "1" : "0");
                        holder.upvoteButton.setTag("0");
                        showVotes(holder);
                        // "-1" is sent on every downvote tap, with an empty parent id as for other
                        // top-level actions.
                        listener.onDownvoteClicked(commentId, "", "-1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row stays on screen until the caller supplies new data.
                    listener.onDeleteClicked(commentId, "");
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Passes the comment text from the bound item as the old text.
                        listener.onEditCommentClicked(commentId, "", item.getString("comment"));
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
     * Shows each vote button as selected when its tag is "1".
     */
    private void showVotes(ViewHolder holder) {
        // Tags are always set during bind before this runs, so getTag() is non-null here.
        holder.upvoteButton.setImageResource(holder.upvoteButton.getTag().equals("1") ? R.drawable.ic_up_votes_selected : R.drawable.ic_up_votes);
        holder.downvoteButton.setImageResource(holder.downvoteButton.getTag().equals("1") ? R.drawable.ic_down_votes_selected : R.drawable.ic_down_votes);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout that VideoSubCommentsAdapter shares for replies.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_video_comments, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches every view of the shared comment layout once per inflated row, including the nested
     * list used for replies.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView viewReplyText, replyText, tv_creator, tv_content, upvoteCount, downvoteCount;
        RecyclerView subCommentsView;
        RelativeLayout replyLayout;
        EditText commentInput;
        ImageView sendButton, profilePic, upvoteButton, downvoteButton, deleteButton, editButton;

        public ViewHolder(View v) {
            super(v);
            try {
                subCommentsView = (RecyclerView) v.findViewById(R.id.rv_comments);
                viewReplyText = (TextView) v.findViewById(R.id.tv_view_reply);
                replyText = (TextView) v.findViewById(R.id.tv_reply);
                replyLayout = (RelativeLayout) v.findViewById(R.id.reply_layout);
                sendButton = (ImageView) v.findViewById(R.id.iv_send);
                commentInput = (EditText) v.findViewById(R.id.et_comments);
                tv_creator = (TextView) v.findViewById(R.id.tv_creator);
                tv_content = (TextView) v.findViewById(R.id.tv_content);
                profilePic = (ImageView) v.findViewById(R.id.iv_profile_pic);
                upvoteCount = (TextView) v.findViewById(R.id.tv_upvotes);
                downvoteCount = (TextView) v.findViewById(R.id.tv_downvotes);
                upvoteButton = (ImageView) v.findViewById(R.id.iv_upvote);
                downvoteButton = (ImageView) v.findViewById(R.id.iv_downvote);
                deleteButton = (ImageView) v.findViewById(R.id.btn_delete_post);
                editButton = (ImageView) v.findViewById(R.id.btn_edit_post);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * comment_id names the top-level comment; parent_id is empty for it and names the reply when
     * a reply is meant. A reply is posted with the top-level comment's id as parent_id.
     */
    public interface VideoCommentsAdapterListener {
        void onDeleteClicked(String comment_id, String parent_id);

        void onEditCommentClicked(String comment_id, String parent_id, String old_comment_string);

        void onReplyCommentClicked(String parent_id, String comment_string);

        void onUpvoteClicked(String comment_id, String parent_id, String vote_type);

        void onDownvoteClicked(String comment_id, String parent_id, String vote_type);
    }
}
