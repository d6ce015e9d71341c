/*
 * Binds a JSON array of reply comments to RecyclerView rows, one JSONObject per row, and turns
 * taps on a row into calls on the VideoCommentsAdapterListener it shares with
 * VideoCommentsAdapter. The signed-in id is read from BMPrefs once in the constructor. That id is
 * compared with each item's student_id to choose owner or visitor controls, and with the entries
 * of its likes and dislikes arrays to restore vote highlights. The vote ImageViews' tags, "0" or
 * "1", hold the current vote state, so the click handlers toggle from the tag instead of
 * re-reading the JSON. The nested reply list and the view-replies link are hidden on every row.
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

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSubCommentsAdapter extends RecyclerView.Adapter<VideoSubCommentsAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Backing rows, kept as passed in; a null array yields an empty list rather than an exception.
     */
    private JSONArray myResult;
    VideoCommentsAdapter.VideoCommentsAdapterListener listener;
    BMPrefs prefs;
    /**
     * Captured once at construction, so every bind compares against the account signed in when the
     * adapter was built.
     */
    int userId;
    /**
     * Passed unchanged as the first argument of every listener call.
     */
    String videoId;


    public VideoSubCommentsAdapter(Activity activity,String videoId, JSONArray myResult, VideoCommentsAdapter.VideoCommentsAdapterListener listener){
        this.activity = activity;
        this.myResult = myResult;
        this.videoId = videoId;
        this.listener = listener;
        this.prefs = new BMPrefs(activity);
        this.userId = prefs.getID();
    }
    @Override
    public int getItemCount() {
        // Zero rows when no array was given, so the RecyclerView never calls onBindViewHolder on
        // null data.
        return (myResult!=null)?myResult.length():0;
    }

    @Override
    public void onBindViewHolder(final VideoSubCommentsAdapter.ViewHolder holder, final int position) {
        try {
            // item is captured as final for the handlers below. Each bind replaces all handlers
            // through setOnClickListener, so after recycling, taps act on the newly bound row. A
            // missing key or wrong type throws JSONException, and the outer catch logs it and
            // skips the rest of this row's binding.
            final JSONObject item = myResult.getJSONObject(position);
            // Replies cannot be expanded further, so the view-replies link is hidden on every
            // bind.
            holder.viewReplyText.setVisibility(View.GONE);
            holder.tv_creator.setText(item.getString("username"));
            holder.tv_content.setText(item.getString("comment"));
            if (!TextUtils.isEmpty(item.getString("profile_picture"))) {
                String url = item.getString("profile_picture");
                // A URL containing user.svg gets the bundled avatar instead of a network load.
                if (url.contains("user.svg") || url.isEmpty()) {
                    holder.profilePic.setImageResource(R.drawable.user_circle_solid);
                } else {
                    // Picasso loads asynchronously, scales to the view's bounds with fit(), and
                    // shows the default avatar while loading and on failure.
                    Picasso.with(activity).load(url).fit().placeholder(R.drawable.user_circle_solid).error(R.drawable.user_circle_solid).into(holder.profilePic);
                }
            }
            // This is the plain number for other users' replies; the owner branch below overwrites
            // it with a "likes" label.
            holder.upvoteCount.setText(String.valueOf(item.getInt("like_count")));
            // Own reply: for example, with userId 42, student_id 42 and like_count 7, the row
            // shows a disabled "7 likes" label plus edit and delete buttons, with no vote buttons
            // and no reply link.
            if (userId == item.getInt("student_id")) {
                holder.upvoteButton.setVisibility(View.GONE);
                holder.upvoteCount.setVisibility(View.VISIBLE);
                holder.upvoteCount.setText(String.valueOf(item.getInt("like_count"))+" likes");
                holder.upvoteCount.setEnabled(false);
                holder.downvoteButton.setVisibility(View.GONE);
                holder.downvoteCount.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.replyText.setVisibility(View.GONE);
            } else {
                // The buttons hidden by the owner branch are shown again here, because a holder
                // recycled from an own reply would otherwise keep them hidden.
                holder.upvoteButton.setVisibility(View.VISIBLE);
                holder.upvoteCount.setVisibility(View.VISIBLE);
                holder.upvoteCount.setEnabled(true);
                holder.downvoteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.replyText.setVisibility(View.VISIBLE);
            }

            JSONArray likes = item.getJSONArray("likes");
            JSONArray dislikes = item.getJSONArray("dislikes");
            // Both buttons are reset to unvoted first, because the loops below only set a
            // selection and never clear one left by a previous row.
            holder.upvoteButton.setImageResource(R.drawable.ic_up_votes);
            holder.downvoteButton.setImageResource(R.drawable.ic_down_votes);
            holder.upvoteButton.setTag("0");
            holder.downvoteButton.setTag("0");
            // A tag of "1" marks the button as selected for the click handlers.
            for (int v = 0; v < likes.length(); v++) {
                if (likes.getInt(v) == userId) {
                    holder.upvoteButton.setImageResource(R.drawable.ic_up_votes_selected);
                    holder.downvoteButton.setImageResource(R.drawable.ic_down_votes);
                    holder.upvoteButton.setTag("1");
                    holder.downvoteButton.setTag("0");
                }
            }
            // This loop runs after the likes loop, so if userId appears in both arrays the dislike
            // is the one shown.
            for (int d = 0; d < dislikes.length(); d++) {
                if (dislikes.getInt(d) == userId) {
                    holder.upvoteButton.setImageResource(R.drawable.ic_up_votes);
                    holder.downvoteButton.setImageResource(R.drawable.ic_down_votes_selected);
                    holder.upvoteButton.setTag("0");
                    holder.downvoteButton.setTag("1");
                }
            }

            // Opens the inline reply box with an empty input. In this adapter, only a successful
            // send closes it again.
            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        holder.replyLayout.setVisibility(View.VISIBLE);
                        holder.commentInput.setText("");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Empty text shows a toast and calls nothing. Otherwise the listener gets
                        // videoId and the typed text, with no id of the reply being answered.
                        if(!holder.commentInput.getText().toString().isEmpty()) {
                            listener.onReplyCommentClicked(videoId, holder.commentInput.getText().toString());
                            holder.commentInput.setText("");
                            holder.replyLayout.setVisibility(View.GONE);
                        }else {
                            Toast.makeText(activity, "Enter comment message", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            holder.upvoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Likes are toggled on screen before the listener is told. From
                        // unselected, with like_count 5, the label shows 6. From selected it goes
                        // back to 5. Both values come from the bound JSON, not from the label
                        // text, so repeated taps alternate between 5 and 6.
                        if (holder.upvoteButton.getTag().toString().equalsIgnoreCase("0")) {
                            holder.upvoteButton.setImageResource(R.drawable.ic_up_votes_selected);
                            holder.downvoteButton.setImageResource(R.drawable.ic_down_votes);
                            holder.upvoteButton.setTag("1");
                            holder.upvoteCount.setText(String.valueOf(item.getInt("like_count")+1));
                        } else {
                            holder.upvoteButton.setImageResource(R.drawable.ic_up_votes);
                            holder.downvoteButton.setImageResource(R.drawable.ic_down_votes);
                            holder.upvoteButton.setTag("0");
                            holder.upvoteCount.setText(String.valueOf(item.getInt("like_count")));
                        }
                        // Liking clears any dislike in both branches.
                        holder.downvoteButton.setTag("0");
                        // "1" is sent whether the like was added or removed; the direction of the
                        // tap is not passed.
                        listener.onUpvoteClicked(videoId, item.getString("id"), "1");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Works like the like handler, but leaves the count label unchanged and sends "-1" in
            // both branches.
            holder.downvoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (holder.downvoteButton.getTag().toString().equalsIgnoreCase("0")) {
                            holder.upvoteButton.setImageResource(R.drawable.ic_up_votes);
                            holder.downvoteButton.setImageResource(R.drawable.ic_down_votes_selected);
                            holder.upvoteButton.setTag("0");
                            holder.downvoteButton.setTag("1");
                        } else {
                            holder.upvoteButton.setImageResource(R.drawable.ic_up_votes);
                            holder.downvoteButton.setImageResource(R.drawable.ic_down_votes);
                            holder.upvoteButton.setTag("0");
                            holder.downvoteButton.setTag("0");
                        }
                        listener.onDownvoteClicked(videoId,item.getString("id"), "-1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Passes the id of this reply, read from the item captured at bind time.
                        listener.onDeleteClicked(videoId, item.getString("id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Passes the comment text as it was bound, not any text typed into the
                        // row.
                        listener.onEditCommentClicked(videoId, item.getString("id"), item.getString("comment"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public VideoSubCommentsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Replies reuse the top-level comment row layout. The parts that do not apply are hidden
        // in ViewHolder and in onBindViewHolder. attachToRoot is false because the RecyclerView
        // adds the view itself.
        View view = inflater.inflate(R.layout.item_video_comments, parent, false);
        return new VideoSubCommentsAdapter.ViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflation, so binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView viewReplyText;
        TextView replyText;
        RecyclerView subCommentsView;
        RelativeLayout replyLayout;
        ImageView sendButton;
        EditText commentInput;
        private TextView tv_creator;
        private TextView tv_content;
        ImageView profilePic;
        TextView upvoteCount;
        TextView downvoteCount;
        ImageView upvoteButton;
        ImageView downvoteButton;
        ImageView deleteButton;
        ImageView editButton;

        public ViewHolder(View v) {
            super(v);
            try {
                subCommentsView = (RecyclerView) v.findViewById(R.id.rv_comments);
                // The nested list in the shared layout is hidden here and never shown by this
                // adapter, which keeps threads one reply level deep.
                subCommentsView.setVisibility(View.GONE);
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

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
