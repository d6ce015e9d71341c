/*
 * Shows the comment thread for one video, identified by the "video_id" and "sc_time" intent
 * extras, and lets the user load, post, reply to, edit, delete and vote on comments. commentsArray
 * holds the top-level comments, each with a "children" array of replies, and backs a
 * VideoCommentsAdapter in the RecyclerView. Each server call goes through NetworkClientVolley
 * behind a progress dialog. The callbacks that change the list update commentsArray, store it in
 * CommonUtility.commentMap under the video id, and refresh the adapter. A scroll listener requests
 * further pages, and the adapter reports row actions back through the VideoCommentsAdapterListener
 * methods at the end.
 */
package com.sytevik.iitprep.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.VideoCommentsAdapter;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.network.NetworkClientVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's listener, so row taps on reply, edit, delete and vote arrive
 * in the on...Clicked methods below.
 */
public class VideoCommentActivity extends AppCompatActivity implements VideoCommentsAdapter.VideoCommentsAdapterListener {

    /**
     * Read from the intent extras in onCreate. It forms part of every request URL and is the key
     * into CommonUtility.commentMap.
     */
    private int video_id;
    /**
     * An empty value sends no sortby parameter and allows the cached list to be used. Only the
     * three sort buttons assign it, always to a non-empty value, so once a sort is picked the
     * cache is never used again in this activity.
     */
    private String sortby = "";
    /**
     * Several paths replace this with a new instance: the sort buttons, a top-level post, and a
     * cache hit on page 1. Because of that, those paths build a new adapter instead of only
     * notifying the old one.
     */
    private JSONArray commentsArray = new JSONArray();
    RecyclerView commentsRecyclerView;
    private VideoCommentsAdapter videoCommentsAdapter;
    private TextView tv_sort_top_comment, tv_sort_latest_first, tv_sort_oldest_first;
    private CardView cv_sort_comments;
    /**
     * Blocks the scroll listener from starting another page request while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Incremented by the scroll listener before each next-page request, and reset to 1 by the sort
     * buttons.
     */
    private int page = 1;
    private ImageView iv_sort, iv_close,iv_send;
    FrameLayout mainMenuLayout;

    EditText commentEditText;

    /**
     * Set by onEditCommentClicked and read by the send button. It turns the next send into a PATCH
     * of editCommentId/editParentId, and is cleared when the PATCH response arrives.
     */
    boolean isEditing = false;
    String editCommentId,editParentId;
    /**
     * Sent unchanged as the sc_time query parameter on every page request.
     */
    long scTime;

    /**
     * POSTs the text to videos/comments/{video_id}, with /{parent_id} added for a reply. For
     * example, video 12 and parent "45" give "videos/comments/12/45". An empty parent_id means a
     * top-level comment.
     */
    private void callAddVideoCommentMethod(final String parent_id, String commentString) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(VideoCommentActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();


            HashMap<String, String> commentData = new HashMap<String, String>();
            commentData.put("comment", commentString);
            String url = "videos/comments/" + video_id;
            // parent_id must not be null. The send button passes "" and onReplyCommentClicked
            // passes the adapter's id.
            if (!parent_id.isEmpty()) {
                url += "/" + parent_id;
            }
            NetworkClientVolley.post(VideoCommentActivity.this, url, commentData, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response) {
                    try {
                        progressDialog.dismiss();
                        // When the handler reports success, only a "message" field is shown as a
                        // toast. The local list is updated in the other branch.
                        if (success) {
                            try {
                                JSONObject commentObject = new JSONObject(response.toString());
                                if (!commentObject.isNull("message")) {
                                    Toast.makeText(VideoCommentActivity.this, commentObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject postCommentObject = new JSONObject(response.toString());
                            // The "data" object of the response is used as the new comment's JSON.
                            postCommentObject = postCommentObject.getJSONObject("data");
                            if (parent_id.isEmpty()) {
                                // JSONArray cannot insert at the front, so the existing items are
                                // copied aside, the array is recreated, and the new comment is put
                                // first. For example, [a, b] becomes [new, a, b].
                                JSONArray tempArray = new JSONArray();
                                for (int i = 0; i < commentsArray.length(); i++) {
                                    tempArray.put(commentsArray.getJSONObject(i));
                                }
                                commentsArray = new JSONArray();
                                commentsArray.put(postCommentObject);
                                for (int i = 0; i < tempArray.length(); i++) {
                                    commentsArray.put(tempArray.getJSONObject(i));
                                }
                            } else {
                                // A reply is appended to the "children" of every top-level comment
                                // whose id equals parent_id. A non-numeric parent_id throws in
                                // parseLong and ends the callback at the outer catch.
                                for (int i = 0; i < commentsArray.length(); i++) {
                                    JSONObject comment = commentsArray.getJSONObject(i);
                                    if (comment.getLong("id") == Long.parseLong(parent_id)) {
                                        JSONArray children = comment.getJSONArray("children");
                                        children.put(postCommentObject);
                                    }
                                }
                            }
                            // Caches the list for this video, so a later unsorted page-1 load shows this
                            // state instead of the fetched page.
                            CommonUtility.commentMap.put(video_id, commentsArray);
                            if (commentsArray.length() > 0) {
                                commentsRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                commentsRecyclerView.setVisibility(View.GONE);
                            }
                            // A new adapter is needed because the top-level branch put a new
                            // JSONArray instance in commentsArray, which the old adapter does not
                            // hold.
                            videoCommentsAdapter = new VideoCommentsAdapter(VideoCommentActivity.this, commentsArray, VideoCommentActivity.this);
                            commentsRecyclerView.setAdapter(videoCommentsAdapter);
                            // Clearing the box means a repeated tap on send does nothing until new
                            // text is typed.
                            commentEditText.setText("");
                        }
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
     * PATCHes the new text to videos/comments/{video_id}/{comment_id}, with /{parent_id} added
     * when one is given. For example, "videos/comments/12/45/46".
     */
    private void callEditVideoCommentMethod(final String comment_id,String parent_id, String commentString) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(VideoCommentActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();


            HashMap<String, String> commentData = new HashMap<String, String>();
            commentData.put("comment", commentString);
            String url = "videos/comments/" + video_id+ "/"+comment_id;

            if (!parent_id.isEmpty()) {
                url += "/" + parent_id;
            }

            NetworkClientVolley.patch(VideoCommentActivity.this, url, commentData, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response) {
                    try {
                        progressDialog.dismiss();
                        // Cleared whatever the outcome, so the next send posts a new comment
                        // rather than editing again.
                        isEditing = false;
                        if (success) {
                            try {
                                JSONObject commentObject = new JSONObject(response.toString());
                                if (!commentObject.isNull("message")) {
                                    Toast.makeText(VideoCommentActivity.this, commentObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(VideoCommentActivity.this, "Comment edited successfully", Toast.LENGTH_SHORT).show();

                            JSONObject postCommentObject = new JSONObject(response.toString());
                            postCommentObject = postCommentObject.getJSONObject("data");
                            // For a top-level edit, put(i, ...) overwrites the matching element in
                            // the same array instance. That is why notifyDataSetChanged below is
                            // enough and no new adapter is built.
                            if (parent_id.isEmpty()) {
                                for (int i = 0; i < commentsArray.length(); i++) {
                                    JSONObject comment = commentsArray.getJSONObject(i);
                                    if (comment.getLong("id") == Long.parseLong(comment_id)) {
                                        commentsArray.put(i,postCommentObject);
                                    }
                                }
                            } else {
                                // With a parent_id, the code finds the top-level comment whose id
                                // equals comment_id. Inside its children, it replaces the one
                                // whose id equals parent_id with the server's copy.
                                for (int i = 0; i < commentsArray.length(); i++) {
                                    JSONObject comment = commentsArray.getJSONObject(i);
                                    if(comment.getInt("id") == Integer.parseInt(comment_id)){
                                        JSONArray childComments = comment.getJSONArray("children");
                                        for(int j = 0;j<childComments.length();j++){
                                            JSONObject childcomment = childComments.getJSONObject(j);
                                            if (childcomment.getLong("id") == Long.parseLong(parent_id)) {
                                                childComments.put(j,postCommentObject);
                                            }
                                        }
                                    }

                                }
                            }
                            CommonUtility.commentMap.put(video_id, commentsArray);
                            // Relies on the adapter created by an earlier page-1 load or post. The
                            // array instance has not changed here.
                            videoCommentsAdapter.notifyDataSetChanged();
                            commentEditText.setText("");
                        }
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
     * Fetches one page of comments. For example, video 12, scTime 1000, page 2 and sortby "latest"
     * give "videos/comments/12?sc_time=1000&page=2&sortby=latest". Results go into commentsArray,
     * using the cache rules noted below.
     */
    private void callGetVideoComments(final int pageNo) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(VideoCommentActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            String url = "videos/comments/" + video_id+"?sc_time="+scTime+"&page=" + pageNo;
            if (!sortby.isEmpty()) {
                url += "&sortby=" + sortby;
            }
            NetworkClientVolley.get(VideoCommentActivity.this, url,new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response) {
                    try {
                        progressDialog.dismiss();
                        if (success) {
                            try {
                                JSONObject commentObject = new JSONObject(response.toString());
                                if (!commentObject.isNull("message")) {
                                    Toast.makeText(VideoCommentActivity.this, commentObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject videoCommentsObject = new JSONObject(response.toString());
                            if (!videoCommentsObject.isNull("data")) {
                                JSONArray tempCommentsArray = new JSONArray();
                                // If "data" is present but is not an array, tempCommentsArray
                                // stays empty and nothing is appended.
                                if (videoCommentsObject.get("data") instanceof JSONArray) {
                                    tempCommentsArray = videoCommentsObject.getJSONArray("data");
                                }
                                // On page 1 with no sort chosen, an array already cached for this
                                // video replaces the fetched one. Later pages append the comments not already in commentsArray.
                                if (CommonUtility.commentMap.containsKey(video_id) && pageNo == 1 && sortby.isEmpty()) {
                                    commentsArray = CommonUtility.commentMap.get(video_id);
                                } else {
                                    for (int i = 0; i < tempCommentsArray.length(); i++) {
                                        JSONObject fetchedComment = tempCommentsArray.getJSONObject(i);
                                        // Skips any comment whose top-level id is already in
                                        // commentsArray, so a page that overlaps the previous one
                                        // adds no duplicates.
                                        if (!containsComment(fetchedComment.optLong("id"))) {
                                            commentsArray.put(fetchedComment);
                                        }
                                    }
                                }
                                // Only a page with at least 30 comments re-enables paging. A
                                // shorter page leaves isLoading true, as the scroll listener set
                                // it, so no further page is requested until a sort button resets
                                // it.
                                if (tempCommentsArray.length() >= 30) {
                                    isLoading = false;
                                }
                                // Page 1 builds a new adapter because commentsArray may be a new
                                // instance, either reset by a sort button or taken from the cache.
                                // Later pages only append to the same instance.
                                if (pageNo == 1) {
                                    videoCommentsAdapter = new VideoCommentsAdapter(VideoCommentActivity.this, commentsArray, VideoCommentActivity.this);
                                    commentsRecyclerView.setAdapter(videoCommentsAdapter);
                                } else {
                                    videoCommentsAdapter.notifyDataSetChanged();
                                }
                                if (commentsArray.length() > 0) {
                                    commentsRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    commentsRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // A response whose "data" is null hides the list entirely.
                                commentsRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            },false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan over the top-level comments only; replies in "children" are not checked. Entries
     * that are not JSON objects are skipped, and an empty array returns false.
     */
    private boolean containsComment(long id) {
        for (int i = 0; i < commentsArray.length(); i++) {
            JSONObject comment = commentsArray.optJSONObject(i);
            if (comment != null && comment.optLong("id") == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a DELETE with an empty parameter map to videos/comments/{video_id}/{comment_id}, with
     * /{parent_id} added for a reply. The local array is changed only in the non-success branch of
     * the callback.
     */
    private void deleteComment(final String comment_id, final String parent_id) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(VideoCommentActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            String url = "videos/comments/" + video_id + "/" + comment_id;
            if (!parent_id.isEmpty()) {
                url += "/" + parent_id;
            }
            HashMap<String, String> params = new HashMap<>();
            NetworkClientVolley.delete(VideoCommentActivity.this, url,params,new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response) {
                    try {
                        progressDialog.dismiss();
                        if (!success) {
                            // With no parent_id, the top-level comment whose id equals comment_id
                            // is removed.
                            if (parent_id.isEmpty()) {
                                for (int i = 0; i < commentsArray.length(); i++) {
                                    JSONObject comment = commentsArray.getJSONObject(i);
                                    if (comment.getLong("id") == Long.parseLong(comment_id)) {
                                        commentsArray.remove(i);
                                    }
                                }
                            } else {
                                // The matching follows the edit path: find the top-level comment
                                // with id comment_id, then remove its child whose id equals
                                // parent_id.
                                for (int i = 0; i < commentsArray.length(); i++) {
                                    JSONObject comment = commentsArray.getJSONObject(i);
                                    if (comment.getInt("id") == Integer.parseInt(comment_id)) {
                                        JSONArray children_array = comment.getJSONArray("children");
                                        for (int j = 0; j < children_array.length(); j++) {
                                            JSONObject child_object = children_array.getJSONObject(j);
                                            if (child_object.getLong("id") == Long.parseLong(parent_id)) {
                                                children_array.remove(j);
                                            }
                                        }
                                    }
                                }
                            }
                            // Stores the changed array so a later unsorted page-1 load shows the
                            // deletion.
                            CommonUtility.commentMap.put(video_id, commentsArray);
                            videoCommentsAdapter.notifyDataSetChanged();
                        }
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
     * Loads the next page once the last row is fully visible. With 30 comments, the check needs
     * visible position 29, then page goes from 1 to 2 and page 2 is requested.
     */
    private void initScrollListener() {
        commentsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // findLastCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible. For an empty list that equals length - 1, but the 30-item check
                    // below still stops the request.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == commentsArray.length() - 1) {
                        if (commentsArray.length() >= 30) {
                            // Set before the call so later scroll events do nothing until the
                            // response's 30-item check clears it.
                            isLoading = true;
                            callGetVideoComments(++page);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Sends the vote through a GET to
     * videos/comments/togglecommentvote/{video_id}/{comment_id}[/{parent_id}]?vote={vote_type}.
     * The vote type is passed in the query string, and the local list is not changed.
     */
    private void togglePostVote(final String comment_id, String parent_id,String vote_type) {
        try
        {
            final ProgressDialog progressDialog = new ProgressDialog(VideoCommentActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            Map<String, String> commentData = new HashMap<String, String>();
            commentData.put("vote",vote_type);
            String url = "videos/comments/togglecommentvote/" + video_id+ "/"+comment_id;

            if (!parent_id.isEmpty()) {
                url += "/" + parent_id;
            }

            url+="?vote="+vote_type;

            NetworkClientVolley.get(VideoCommentActivity.this, url,new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response) {
                    try{
                        progressDialog.dismiss();
                        // In the non-success branch, the response's "message" is shown as a toast.
                        // A response without that field throws inside the inner try and shows
                        // nothing.
                        if(!success) {
                            if (response != null) {
                                try {
                                    JSONObject resultObject = new JSONObject(response.toString());
                                    Toast.makeText(VideoCommentActivity.this, resultObject.getString("message"), Toast.LENGTH_SHORT).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void Get_More_Comments() {
    }

    @Override
    public void onBackPressed() {
        try{
            super.onBackPressed();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the extras, wires the sort menu, close and send buttons, sets up the list, and starts
     * the page-1 load.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_video_comments);
            // The intent must carry extras. Without them getExtras() returns null and the whole
            // setup stops at the outer catch.
            video_id = getIntent().getExtras().getInt("video_id");
            scTime = getIntent().getExtras().getLong("sc_time");
            iv_sort = (ImageView) findViewById(R.id.iv_sort);
            cv_sort_comments = (CardView) findViewById(R.id.cv_sort_comments);
            tv_sort_latest_first = (TextView) findViewById(R.id.tv_sort_latest_first);
            tv_sort_oldest_first = (TextView) findViewById(R.id.tv_sort_oldest_first);
            tv_sort_top_comment = (TextView) findViewById(R.id.tv_sort_top_comment);
            iv_sort.setTag("0");
            // Each sort button hides the menu, sets sortby, and resets commentsArray, page and
            // isLoading before loading page 1. Since sortby is then non-empty, the cache is
            // bypassed.
            tv_sort_latest_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        cv_sort_comments.setVisibility(View.GONE);
                        sortby = "latest";
                        commentsArray = new JSONArray();
                        page = 1;
                        isLoading = false;
                        callGetVideoComments(page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tv_sort_oldest_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        cv_sort_comments.setVisibility(View.GONE);
                        sortby = "oldest";
                        isLoading = false;
                        page = 1;
                        commentsArray = new JSONArray();
                        callGetVideoComments(page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tv_sort_top_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        cv_sort_comments.setVisibility(View.GONE);
                        sortby = "likes";
                        isLoading = false;
                        page = 1;
                        commentsArray = new JSONArray();
                        callGetVideoComments(page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Toggles the sort menu between shown and hidden.
            iv_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (cv_sort_comments.getVisibility() == View.GONE) {
                            cv_sort_comments.setVisibility(View.VISIBLE);
                        } else {
                            cv_sort_comments.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            iv_close = (ImageView) findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            iv_send = (ImageView) findViewById(R.id.iv_send);
            commentsRecyclerView = (RecyclerView) findViewById(R.id.rv_comments);
            // Must stay a LinearLayoutManager, because the scroll listener casts to that type.
            commentsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            commentsRecyclerView.setHasFixedSize(false);
            commentEditText = (EditText) findViewById(R.id.et_comments);
            commentEditText.requestFocus();
            commentEditText.setTypeface(SplashActivity.tf_openSans_regular);

            // Starts the first load before the send button and scroll listener are attached. The
            // adapter built by this page-1 response is the one that edits and deletes later
            // notify.
            callGetVideoComments(page);

            iv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Empty text is ignored. Unless an edit is pending, send always posts a
                        // top-level comment; replies come only through onReplyCommentClicked.
                        if(!commentEditText.getText().toString().isEmpty()){
                            if(isEditing){
                                callEditVideoCommentMethod(editCommentId,editParentId,commentEditText.getText().toString());
                            }
                            else{
                                callAddVideoCommentMethod("",commentEditText.getText().toString());
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            mainMenuLayout = (FrameLayout) findViewById(R.id.MainMenuFragment);
            // swallows clicks so they do not reach views underneath
            mainMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Attached last, after the layout manager is set, which the listener needs for its
            // cast.
            initScrollListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a confirmation dialog that fills the screen width. deleteComment runs only from the
     * delete button, and cancel just closes the dialog.
     */
    @Override
    public void onDeleteClicked(String comment_id, String parent_id) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_delete_comment);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv_delete = (TextView) dialog.findViewById(R.id.tv_delete);
            TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        deleteComment(comment_id, parent_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both vote callbacks hand the same arguments to togglePostVote. The two differ only in the
     * vote_type value the adapter passes.
     */
    @Override
    public void onDownvoteClicked(String comment_id, String parent_id, String vote_type) {
        try{
            togglePostVote(comment_id,parent_id,vote_type);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the old text in the input with the cursor at its end and raises the keyboard. The next
     * send then becomes a PATCH for this comment_id/parent_id pair.
     */
    @Override
    public void onEditCommentClicked(String comment_id, String parent_id,String old_comment_string) {
        try{
            isEditing = true ;
            editCommentId = comment_id;
            editParentId  = parent_id;
            commentEditText.setText(old_comment_string);
            commentEditText.setSelection(commentEditText.getText().length());
            commentEditText.requestFocus();
            showKeyBoard(this,commentEditText);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The reply text comes from the adapter and is posted directly, without using or clearing a
     * pending edit in the main input.
     */
    @Override
    public void onReplyCommentClicked(String parent_id, String comment_string) {
        try {
            callAddVideoCommentMethod(parent_id, comment_string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpvoteClicked(String comment_id, String parent_id, String vote_type) {
        try{
            togglePostVote(comment_id,parent_id,vote_type);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns early on a null context. Otherwise it asks the input method service to show the
     * keyboard for the given view with SHOW_FORCED.
     */
    public void showKeyBoard(Context context,View editText) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
