/*
 * Shows one discussion thread, with its text, optional image, author and list of replies, and lets
 * the user follow, bookmark, mark as answered, reply, vote and delete. onCreate reads slug, title
 * and subject from the launching intent and calls getSinglePost. Its response fills the header,
 * sets the thread id and flag fields and builds the reply adapter. The later requests act on that
 * id or on a post id, and reply and delete end by calling getSinglePost again to refresh.
 * Attaching a photo to a reply runs through getImage, onActivityResult, a crop step and
 * uploadImages, which leaves a Base64 map in imageArr for submitReply to send.
 */
package com.sytevik.iitprep.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.DiscussionPostAdapter;
import com.sytevik.iitprep.customview.ResizableImageView;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.cuneytayyildiz.gestureimageview.GestureImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the four thread buttons and as the adapter's listener for
 * vote, delete and image taps, so those actions all end up in methods of this class.
 */
public class OpenDiscussionSingleThreadActivity extends BaseActivity implements View.OnClickListener, DiscussionPostAdapter.DiscussionPostAdapterListener {
    TextView creatorText,createdAtText;
    /**
     * Server-side thread id, 0 until getSinglePost's response sets it; followThread, markThread,
     * markThreadAnswered and submitReply all send it as discussion_thread_id.
     */
    private int id;
    /**
     * Mirror the server flags read in getSinglePost; onClick flips user_follows_thread and
     * thread_marked at tap time to pick the next label, while answered only decides which buttons
     * are shown.
     */
    private boolean thread_marked,answered,user_follows_thread;
    private TextView tv_content,tv_page_title,txtUploadPhoto;
    private ImageView imageview;
    RecyclerView postList;
    /**
     * slug identifies the thread in the getthreadposts request; all three come from the intent
     * extras and start empty, so without a bundle the subject switch falls to its default icon.
     */
    String slug="",title="",subject="";
    ImageView expandButton;
    private ResizableImageView iv_post;
    RoundedImageView profilePic;
    OpenSansRegularTextView replyThreadButton,followThreadButton,markThreadButton,markAnsweredButton,replyButton;
    ImageView subjectLogo;
    EditText messageInput;
    /**
     * Thread author's id from the response, passed to DiscussionPostAdapter together with the
     * posts.
     */
    int creatorId;
    GestureImageView fullImage;
    ImageView removeFullImageButton;
    RelativeLayout fullImageLayout,postImageLayout;
    /**
     * Request codes for the camera and gallery intents; the second block of onActivityResult
     * reacts only to these two values.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PICTURE = 2;
    /**
     * Relative file name of the thread image, appended to the storage base URL by the expand and
     * image click handlers; set only when a response carries a non-empty thread_image.
     */
    private String imagestring;
    /**
     * Holds the Base64 string of the cropped image before it becomes the multipart map; cleared by
     * getImage and replaced with a fresh list on each onActivityResult.
     */
    private ArrayList<String> filePath;
    /**
     * Target URI for the camera capture, kept as a field because onActivityResult must reopen the
     * same location after the camera returns.
     */
    private Uri file_uri;
    /**
     * Text shown on the reply sheet's upload label once a crop finishes; it holds the URI string
     * of the captured or picked image.
     */
    private String imgName="";
    private BMPrefs bmPrefs;
    /**
     * Encoded image map set by uploadImages and read by submitReply, which sends only its
     * imgdata[0] entry; reset to an empty map after a successful reply so the next reply carries
     * no image unless a new one is chosen.
     */
    private HashMap<String,String> imageArr;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything runs inside one try, so a failure in any step is only logged and the steps
        // after it, including the network request, do not run.
        try{
            setContentView(R.layout.activity_open_discussion_single_thread_post);
            setUpNavigation(this);



            bmPrefs= new BMPrefs(this);
            Bundle bundle = getIntent().getExtras();
            filePath= new ArrayList<>();


            tv_page_title=findViewById(R.id.tv_page_title);
            subjectLogo=findViewById(R.id.iv_subject_logo);
            subjectLogo.setVisibility(View.VISIBLE);

            profilePic=findViewById(R.id.iv_profile_pic);
            tv_content = findViewById(R.id.tv_content);
            iv_post = findViewById(R.id.iv_post);
            replyThreadButton=findViewById(R.id.btn_reply_thread);
            followThreadButton=findViewById(R.id.btn_follow_thread);
            markThreadButton=findViewById(R.id.btn_mark_thread);
            markAnsweredButton=findViewById(R.id.btn_mark_thread_answer);
            creatorText=findViewById(R.id.tv_creator);
            createdAtText=findViewById(R.id.tv_created_at);
            postList=findViewById(R.id.rv_post);
            replyThreadButton.setOnClickListener(this);
            followThreadButton.setOnClickListener(this);
            markThreadButton.setOnClickListener(this);
            markAnsweredButton.setOnClickListener(this);
            expandButton = findViewById(R.id.iv_expand);
            removeFullImageButton=findViewById(R.id.remove_fullimage);
            fullImage=findViewById(R.id.fullimage);
            fullImageLayout=findViewById(R.id.rl_full);
            postImageLayout=findViewById(R.id.rl_post);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.HORIZONTAL);
            Drawable dd = ContextCompat.getDrawable(this, R.drawable.recycler_divider);
            dividerItemDecoration.setDrawable(dd);

            DividerItemDecoration divider = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
            // Vertical list, not fixed size, since the number of replies changes whenever
            // getSinglePost builds a new adapter.
            postList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            postList.setHasFixedSize(false);

            // Intent values give a first title and icon before the network response arrives; the
            // response can overwrite both.
            if(bundle!=null){
                slug=bundle.getString("slug");
                title=bundle.getString("title");
                subject=bundle.getString("subject");
            }
            tv_page_title.setText(title);

            // Chooses the header icon by exact subject string; any other value, including the
            // empty default, gets the generic icon. getSinglePost repeats the same switch with the
            // subject sent by the server.
            switch (subject){
                case "Physics":
                    subjectLogo.setImageResource(R.drawable.ic_physics_icon);
                    break;
                case "Chemistry":
                    subjectLogo.setImageResource(R.drawable.ic_chemistry_icon);
                    break;
                case "Mathematics":
                    subjectLogo.setImageResource(R.drawable.ic_biology_icon);
                    break;
                default:
                    subjectLogo.setImageResource(R.drawable.ic_other_icon);
                    break;
            }

            getSinglePost();
            setFonts();
            // Both this icon and the thread image open the full-screen viewer with the image named
            // by imagestring, and Picasso shows the placeholder in fullImage until the download
            // finishes.
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullImageLayout.setVisibility(View.VISIBLE);
                    Picasso.with(OpenDiscussionSingleThreadActivity.this).load("https://storage.example/discussion-images/"+imagestring).placeholder(getResources().getDrawable(R.drawable.gallery_placeholder)).into(fullImage);
                }
            });

            iv_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullImageLayout.setVisibility(View.VISIBLE);
                    Picasso.with(OpenDiscussionSingleThreadActivity.this).load("https://storage.example/discussion-images/"+imagestring).placeholder(getResources().getDrawable(R.drawable.gallery_placeholder)).into(fullImage);
                }
            });

            removeFullImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the viewer only if it is open; onBackPressed makes the same check
                    // before falling back to normal Back.
                    if(fullImageLayout.getVisibility()==View.VISIBLE){
                        fullImageLayout.setVisibility(View.GONE);
                    }
                }
            });




        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the thread by slug and repaints the screen from the reply. It runs from onCreate and
     * again after a successful reply or delete, so the image and list branches also set GONE to
     * clear whatever an earlier call showed.
     */
    private void getSinglePost() {
        try{
            // In the callback the dialog is dismissed only if it is still showing.
            final ProgressDialog progressDialog = new ProgressDialog(OpenDiscussionSingleThreadActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            HashMap<String,String> params = new HashMap<>();
            params.put("slug",slug);

            NetworkClientVolley.post(this, "discussions/getthreadposts", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try{
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // Nothing changes on error, a null response, or a null data field; an
                        // exception while parsing stops the update partway, leaving the fields
                        // already written in place.
                        if (!error && response != null) {
                            try {
                                JSONObject resObject = new JSONObject(response.toString());
                                if (!resObject.isNull("data")) {
                                    JSONObject dataObject = resObject.getJSONObject("data");
                                    if(!dataObject.isNull("title")){
                                        tv_page_title.setText(dataObject.getString("title"));
                                    }

                                    if(!dataObject.isNull("content")){
                                        tv_content.setText(dataObject.getString("content"));
                                    }
                                    // The image is shown only when thread_image is present and
                                    // non-empty; otherwise both the image and its container are
                                    // hidden.
                                    if(!dataObject.isNull("thread_image")&& !TextUtils.isEmpty(dataObject.getString("thread_image"))){
                                        imagestring=dataObject.getString("thread_image");
                                        Picasso.with(OpenDiscussionSingleThreadActivity.this).load("https://storage.example/discussion-images/"+dataObject.getString("thread_image")).placeholder(getResources().getDrawable(R.drawable.gallery_placeholder)).into(iv_post);
                                        iv_post.setVisibility(View.VISIBLE);
                                        postImageLayout.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        iv_post.setVisibility(View.GONE);
                                        postImageLayout.setVisibility(View.GONE);
                                    }
                                    if(!dataObject.isNull("creator")){
                                        creatorText.setText(dataObject.getString("creator"));
                                    }
                                    // creator_id feeds both the post adapter and the ownership
                                    // check further down.
                                    if(!dataObject.isNull("creator_id")){
                                        creatorId=dataObject.getInt("creator_id");
                                    }
                                    if(!dataObject.isNull("created_at")){
                                        createdAtText.setText(dataObject.getString("created_at"));
                                    }
                                    if(!dataObject.isNull("creator_profile_pic")&& !TextUtils.isEmpty(dataObject.getString("creator_profile_pic"))){
                                        Picasso.with(OpenDiscussionSingleThreadActivity.this).load(dataObject.getString("creator_profile_pic")).into(profilePic);
                                    }
                                    if(!dataObject.isNull("subject")){
                                        subject=dataObject.getString("subject");
                                    }

                                    switch (subject){
                                        case "Physics":
                                            subjectLogo.setImageResource(R.drawable.ic_physics_icon);
                                            break;
                                        case "Chemistry":
                                            subjectLogo.setImageResource(R.drawable.ic_chemistry_icon);
                                            break;
                                        case "Mathematics":
                                            subjectLogo.setImageResource(R.drawable.ic_biology_icon);
                                            break;
                                        default:
                                            subjectLogo.setImageResource(R.drawable.ic_other_icon);
                                            break;
                                    }

                                    // These four reads have no isNull guard, so a missing key
                                    // throws and skips the button labels, the visibility rules and
                                    // the post list below.
                                    id=dataObject.getInt("id");
                                    user_follows_thread=dataObject.getBoolean("user_follows_thread");
                                    thread_marked=dataObject.getBoolean("thread_marked");
                                    answered=dataObject.getBoolean("answered");

                                    if(user_follows_thread){
                                        followThreadButton.setText("Followed");
                                    }
                                    else{
                                        followThreadButton.setText("+ Follow Thread");
                                    }
                                    if(thread_marked){
                                        markThreadButton.setText("Marked");
                                    }
                                    else{
                                        markThreadButton.setText("Mark Thread");
                                    }

                                    // Login details are kept as JSON text in BMPrefs; the stored
                                    // user id is compared with creator_id to decide which actions
                                    // fit this viewer.
                                    JSONObject userDetailsObject = new JSONObject(bmPrefs.getBmLoginDetails());

                                    if(!userDetailsObject.isNull("id")){
                                        int userId=userDetailsObject.getInt("id");
                                        // Authors may mark their own thread answered but not
                                        // follow or bookmark it, and other users get the opposite.
                                        // Example: creator_id 42 and user id 42 shows Mark
                                        // Answered and hides Mark and Follow.
                                        if(dataObject.getInt("creator_id")==userId){
                                            markAnsweredButton.setVisibility(View.VISIBLE);
                                            markThreadButton.setVisibility(View.GONE);
                                            followThreadButton.setVisibility(View.GONE);
                                        }
                                        else{
                                            markAnsweredButton.setVisibility(View.GONE);
                                            markThreadButton.setVisibility(View.VISIBLE);
                                            followThreadButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Runs after the ownership branch, so an answered thread hides
                                    // Mark Answered even for its author and hides Reply for
                                    // everyone. With answered true in the example above, the
                                    // author sees neither Mark Answered nor Reply.
                                    if(answered){
                                        markAnsweredButton.setVisibility(View.GONE);
                                        replyThreadButton.setVisibility(View.GONE);
                                    }


                                    // The response is parsed a second time with Gson because
                                    // DiscussionPostAdapter takes a Gson JsonArray; each call
                                    // replaces the previous adapter with a new one.
                                    BaseModel model = new Gson().fromJson(response.toString(), BaseModel.class);
                                    JsonArray array = model.data.getAsJsonObject().getAsJsonArray("posts");
                                    // An empty posts array hides the list, so rows from an earlier
                                    // adapter do not stay visible.
                                    if(array.size()>0){
                                        postList.setVisibility(View.VISIBLE);
                                        DiscussionPostAdapter callAdapter = new DiscussionPostAdapter(OpenDiscussionSingleThreadActivity.this, array, creatorId,OpenDiscussionSingleThreadActivity.this);
                                        postList.setAdapter(callAdapter);
                                    }
                                    else{
                                        postList.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Toggles following on the server. The request carries only the thread id, so the server
     * decides the new state, and the label that onClick already chose is applied only on a
     * non-error response.
     */
    private void followThread(int id, final String text) {
        try{

            final ProgressDialog progressDialog = new ProgressDialog(OpenDiscussionSingleThreadActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            HashMap<String,String> params = new HashMap<>();
            params.put("discussion_thread_id",String.valueOf(id));

            NetworkClientVolley.post(this, "discussions/togglefollowpost", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try{
                        progressDialog.dismiss();
                        if (!error && response != null) {
                            try {
                                JSONObject resObject = new JSONObject(response.toString());

                                // The label update and the server's message toast happen only on
                                // this success path.
                                followThreadButton.setText(text);
                                Toast.makeText(OpenDiscussionSingleThreadActivity.this, resObject.getString("message"), Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as followThread for the bookmark toggle, writing the label to markThreadButton.
     */
    private void markThread(int id, final String text) {
        try{

            final ProgressDialog progressDialog = new ProgressDialog(OpenDiscussionSingleThreadActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            HashMap<String,String> params = new HashMap<>();
            params.put("discussion_thread_id",String.valueOf(id));

            NetworkClientVolley.post(this, "discussions/togglebookmarkthread", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try{
                        progressDialog.dismiss();
                        if (!error && response != null) {
                            try {
                                JSONObject resObject = new JSONObject(response.toString());

                                markThreadButton.setText(text);
                                Toast.makeText(OpenDiscussionSingleThreadActivity.this, resObject.getString("message"), Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the thread answered; on success it hides Mark Answered and Reply, the same result
     * getSinglePost gives when answered is true. It does not change the answered field.
     */
    private void markThreadAnswered(int id) {
        try{

            final ProgressDialog progressDialog = new ProgressDialog(OpenDiscussionSingleThreadActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            HashMap<String,String> params = new HashMap<>();
            params.put("discussion_thread_id",String.valueOf(id));

            NetworkClientVolley.post(this, "discussions/markthreadanswered", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try{
                        progressDialog.dismiss();
                        if (!error && response != null) {
                            try {
                                JSONObject resObject = new JSONObject(response.toString());

                                Toast.makeText(OpenDiscussionSingleThreadActivity.this, resObject.getString("message"), Toast.LENGTH_SHORT).show();
                                markAnsweredButton.setVisibility(View.GONE);
                                replyThreadButton.setVisibility(View.GONE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies the regular typeface held in a static field of SplashActivity to the four action
     * buttons.
     */
    private void setFonts() {
        try{
            replyThreadButton.setTypeface(SplashActivity.tf_openSans_regular);
            followThreadButton.setTypeface(SplashActivity.tf_openSans_regular);
            markThreadButton.setTypeface(SplashActivity.tf_openSans_regular);
            markAnsweredButton.setTypeface(SplashActivity.tf_openSans_regular);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the reply bottom sheet and stores its upload label, reply button and message box in
     * fields. uploadImages writes to txtUploadPhoto and submitReply reads messageInput, so both
     * depend on this method having run first.
     */
    private void showReplyDialog() {
        try{
            final BottomSheetDialog dialog = new BottomSheetDialog(this,R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_reply_post);

            // Sets the window animation style on the dialog window's layout attributes before the
            // sheet is shown.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            txtUploadPhoto =dialog.findViewById(R.id.txtUploadPhoto);
            replyButton=dialog.findViewById(R.id.btn_reply);
            messageInput=dialog.findViewById(R.id.et_message);

            replyButton.setTypeface(SplashActivity.tf_openSans_regular);
            messageInput.setTypeface(SplashActivity.tf_openSans_light);
            txtUploadPhoto.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    getImage();
                }
            });

            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // An empty message keeps the sheet open and only shows a toast; text made
                        // only of spaces passes because it is not trimmed.
                        if(!messageInput.getText().toString().isEmpty()){
                            // Dismissing before submitReply still works because messageInput keeps
                            // its text after the sheet closes.
                            dialog.dismiss();
                            submitReply();
                        }
                        else{
                            Toast.makeText(OpenDiscussionSingleThreadActivity.this, "Please enter message.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the reply text, plus the encoded image if one was chosen, then reloads the thread so
     * the new post appears in the list.
     */
    private void submitReply() {
        try{
            final ProgressDialog progressDialog = new ProgressDialog(OpenDiscussionSingleThreadActivity.this);
            progressDialog.setMessage("Submitting Reply...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();
            // Only the imgdata[0] entry is sent as post_image; if imageArr is null or empty the
            // request has no image field.
            if(imageArr!=null) {
                if (imageArr.size() > 0)
                    params.put("post_image", imageArr.get("imgdata[0]"));
            }

            params.put("discussion_thread_id", String.valueOf(id));
            params.put("post",messageInput.getText().toString());

            NetworkClientVolley.post(this, "discussions/addpost", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try{
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // On success imageArr is reset before the reload so a later reply does not
                        // resend this image; on error the body is read for a message field to
                        // toast.
                        if (!error) {
                            if (response != null) {
                                try {
                                    imageArr = new HashMap<>();
                                    getSinglePost();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else {
                            JSONObject resObject = new JSONObject(response.toString());
                            if(!resObject.isNull("message")){
                                Toast.makeText(OpenDiscussionSingleThreadActivity.this,resObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends vote 1 for an upvote and -1 for a downvote. Only a toast follows and the list is not
     * reloaded, so the counts on screen change only on the next getSinglePost.
     */
    private void togglePostVote(String postId,final String vote) {
        try{
            final ProgressDialog progressDialog = new ProgressDialog(OpenDiscussionSingleThreadActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            HashMap<String,String> params = new HashMap<>();
            params.put("discussion_post_id",postId);
            params.put("vote",vote);


            NetworkClientVolley.post(this, "discussions/togglepostvote", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try{
                        progressDialog.dismiss();
                        if (!error && response != null) {
                            try {
                                JSONObject resObject = new JSONObject(response.toString());
                                Toast.makeText(OpenDiscussionSingleThreadActivity.this,resObject.getString("message"),Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes a post by id, and on success calls getSinglePost, which builds a new adapter from
     * the server's current list.
     */
    private void deletePost(String postId) {
        try{
            final ProgressDialog progressDialog = new ProgressDialog(OpenDiscussionSingleThreadActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            HashMap<String,String> params = new HashMap<>();
            params.put("discussion_post_id",postId);

            NetworkClientVolley.post(this, "discussions/deletepost", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try{
                        progressDialog.dismiss();
                        if (!error && response != null) {
                            try {
                                getSinglePost();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Offers camera, gallery or cancel; the two sources start activities whose results come back
     * to onActivityResult under TAKE_PICTURE and SELECT_PICTURE.
     */
    public void getImage() {
        filePath.clear();
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(OpenDiscussionSingleThreadActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo"))
                {
                    // The camera writes to tempp.jpg in the external storage root. From Android N
                    // a file URI cannot be handed to another app, so a FileProvider content URI is
                    // built under the package name plus .FileProvider.
                    File file = new File(Environment.getExternalStorageDirectory(), "tempp.jpg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        file_uri = FileProvider.getUriForFile(OpenDiscussionSingleThreadActivity.this,
                                OpenDiscussionSingleThreadActivity.this.getApplicationContext().getPackageName() + ".FileProvider",file);
                    } else {
                        file_uri = Uri.fromFile(file);
                    }
                    Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                    i.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);
                    // Grants the camera app read and write access to that content URI so it can
                    // save the photo there.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(i, TAKE_PICTURE);
                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_PICTURE);
                }
                else if (options[item].equals("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Saves the bitmap into the MediaStore images collection, titled with the text form of the
     * current time, and returns the new item's URI, which gives the crop library a URI to open.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, Calendar.getInstance().getTime() + "", null);
        return Uri.parse(path);
    }

    /**
     * Handles each stage of the photo flow. Camera and gallery results start a crop, and a crop
     * result is decoded, Base64 encoded and passed to uploadImages. The crop branches are checked
     * first; the RESULT_OK block after them is separate, so crop results reach it too, but it acts
     * only on TAKE_PICTURE and SELECT_PICTURE.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A fresh list for each result, so the multipart map built below holds one image.
            filePath = new ArrayList<>();
            Bitmap sBitmaps = null;
            // UCrop branch: the same decode, encode and hand-off as the CropImage branch below.
            if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                try {
                    sBitmaps = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (sBitmaps != null) {
                    String sStringBitmap = CommonUtility.getEncoded64ImageStringFromBitmap(sBitmaps);
                    HashMap<String, String> filess = new HashMap<>();
                    filePath.add(sStringBitmap);
                    filess.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                    uploadImages(OpenDiscussionSingleThreadActivity.this, filess);
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data);
            }
            //CHECK REQUEST CODE
            else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri sDprofileImageResultUri = result.getUri();
                    try {
                        sBitmaps = MediaStore.Images.Media.getBitmap(getContentResolver(), sDprofileImageResultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A null bitmap, from a failed read, ends the flow without touching imageArr
                    // or the upload label.
                    if (sBitmaps != null) {
                        String sStringBitmap = CommonUtility.getEncoded64ImageStringFromBitmap(sBitmaps);
                        HashMap<String, String> filess = new HashMap<>();
                        filePath.add(sStringBitmap);
                        // createMultipartArray turns the one-item list into the map that
                        // submitReply later reads through the key imgdata[0].
                        filess.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                        uploadImages(OpenDiscussionSingleThreadActivity.this, filess);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }
            if (resultCode == RESULT_OK)
            {
                if (requestCode == TAKE_PICTURE)
                {
                    try
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // file_uri may be a FileProvider content URI, so read it through the resolver
                        InputStream photoStream = getContentResolver().openInputStream(file_uri);
                        // Decodes the full photo with default options, then closes the stream
                        // before cropping.
                        final Bitmap bitmap = BitmapFactory.decodeStream(photoStream, null, options);
                        if (photoStream != null) {
                            photoStream.close();
                        }
                        try
                        {
                            // Starts the crop on the UI thread and records the camera URI in
                            // imgName for the upload label.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    imgName = file_uri.toString();
                                    CropImage.activity(getImageUri(OpenDiscussionSingleThreadActivity.this, bitmap)).setGuidelines(CropImageView.Guidelines.ON).start(OpenDiscussionSingleThreadActivity.this);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (requestCode == SELECT_PICTURE)
                {
                    // Looks up the picked image's file path through the DATA column; this local
                    // array shadows the filePath field and only names that column.
                    final Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    // The decoded file goes through getImageUri, so the crop library receives a
                    // MediaStore URI, the same route a camera photo takes.
                    Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
                    imgName = selectedImage.toString();
                    CropImage.activity(getImageUri(this, thumbnail)).setGuidelines(CropImageView.Guidelines.ON).start(this);
                    Log.w("path_::", "" + picturePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the full-screen viewer first, and only leaves the screen when the viewer is
        // already hidden.
        if(fullImageLayout.getVisibility()==View.VISIBLE){
            fullImageLayout.setVisibility(View.GONE);
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * The branches are separate ifs, but v matches at most one button, so one tap runs one branch.
     * For follow and mark, the flag is flipped now and the label for the new state is passed
     * along, to show once the request succeeds. Example: following true becomes false and sends
     * the label + Follow Thread.
     */
    @Override
    public void onClick(View v) {
        try{
            if(v==replyThreadButton){
                showReplyDialog();
            }
            if(v==followThreadButton){
                String text;
                if(user_follows_thread){
                    user_follows_thread=false;
                    text="+ Follow Thread";
                }
                else{
                    user_follows_thread=true;
                    text="Followed";
                }
                followThread(id,text);
            }
            if(v==markAnsweredButton){
                markThreadAnswered(id);
            }
            if(v==markThreadButton){
                String text;
                if(thread_marked){
                    thread_marked=false;
                    text="Mark Thread";
                }
                else{
                    thread_marked=true;
                    text="Marked";
                }
                markThread(id,text);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The adapter reports an upvote by post id, sent as vote 1.
     */
    @Override
    public void onUpvoteClicked(String postId) {
        try{
            togglePostVote(postId,"1");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The adapter reports a downvote by post id, sent as vote -1.
     */
    @Override
    public void onDownvoteClicked(String postId) {
        try{
            togglePostVote(postId,"-1");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteClicked(String postId) {
        try{
            deletePost(postId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the viewer for a reply image named by the adapter, using the same storage base URL as
     * the thread image.
     */
    @Override
    public void onImageClicked(String image) {
        try{
            fullImageLayout.setVisibility(View.VISIBLE);
            Picasso.with(OpenDiscussionSingleThreadActivity.this).load("https://storage.example/discussion-images/"+image).placeholder(getResources().getDrawable(R.drawable.gallery_placeholder)).into(fullImage);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing itself: it keeps the map in imageArr for submitReply, shows the picked image's
     * URI on the reply sheet's upload label and confirms with a toast.
     */
    public void uploadImages(Activity activity, HashMap<String,String> imageData){
        try{
            imageArr = new HashMap<>();
            imageArr = imageData;
            txtUploadPhoto.setText(imgName);
            Toast.makeText(OpenDiscussionSingleThreadActivity.this, "Image selected", Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
