/*
 * Screen for composing a command for students and either creating it or updating an existing one
 * on the server. onCreate reads optional extras, where a command_id switches it to edit mode, and
 * getData then loads the command types into the spinner and the student list used by the selection
 * dialog. showStudentsDialog turns the chosen students into a comma-separated id string and a
 * send_to value. pickImage and onActivityResult turn a gallery image into a Base64 map kept in
 * imageArr. The submit button runs validation before addCommand (POST) or editCommand (PATCH).
 */
package com.sytevik.iitprep.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.AddCommandStudentsAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddCommandActivity extends BaseActivity implements View.OnClickListener {
    private BMPrefs bmPrefs;

    private TextView txtUploadPhoto;

    TextView titleView;

    private AppCompatSpinner spType;
    private EditText et_command;
    private OpenSansRegularTextView btnSubmitCommand;

    /**
     * Type name passed in the extras; it is matched case-insensitively against the spinner entries
     * only once getData's response arrives.
     */
    private String selected_command_type = "";
    private int doubt_coins, available_coins;

    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PICTURE = 2;
    private String imgName = "";

    /**
     * Base64 image map set by uploadImages; it stays null until an image is picked, and then no
     * thumbnail is sent.
     */
    private HashMap<String, String> imageArr;

    /**
     * Base64 strings of the images from one picker result, fed to
     * CommonUtility.createMultipartArray under the "imgdata" prefix; rebuilt on each activity
     * result.
     */
    private ArrayList<String> filePath;

    private String command_image;
    /**
     * Empty means create mode; a non-empty id from the extras switches to edit mode and becomes
     * part of the PATCH path.
     */
    String commandId = "";
    /**
     * One of "all", "multiple" or "single", set by the dialog's submit button from the selected
     * count; sent only when creating.
     */
    private String send_to = "";

    TextView studentsView;

    /**
     * Comma-separated student ids, e.g. "4,9,12"; changed by the select-all box and the dialog's
     * submit button, and restored when the dialog is cancelled.
     */
    private String selected_student_ids = "";

    /**
     * Student objects with a "student_id" field, filled from getData's response; the students
     * dialog reads its size and ids.
     */
    private JsonArray studentsArray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_command);

        try {

            setUpNavigation(this);

            bmPrefs = new BMPrefs(this);

            titleView = (TextView) findViewById(R.id.tv_page_title);
            titleView.setText(R.string.add_command);

            et_command = (EditText) findViewById(R.id.et_command);
            studentsView = (TextView) findViewById(R.id.tvStudents);
            studentsView.setOnClickListener(this);
            spType = (AppCompatSpinner) findViewById(R.id.spType);
            btnSubmitCommand = (OpenSansRegularTextView) findViewById(R.id.btnSubmitCommand);
            txtUploadPhoto = (TextView) findViewById(R.id.txtUploadPhoto);
            txtUploadPhoto.setOnClickListener(this);

            btnSubmitCommand.setOnClickListener(this);

            // Every extra is optional; each key that is present pre-fills one part of the form for
            // editing.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("command_id")) {
                    commandId = getIntent().getExtras().getString("command_id");
                }

                if (getIntent().getExtras().containsKey("students")) {
                    studentsView.setText(getIntent().getExtras().getString("students"));
                    // A passed student summary cannot be changed here, and editCommand does not
                    // send students.
                    studentsView.setEnabled(false);
                }

                if (getIntent().getExtras().containsKey("type")) {
                    // Only stored here: the spinner has no entries until getData's response, which
                    // then selects the matching position.
                    selected_command_type = getIntent().getExtras().getString("type");
                }

                if (getIntent().getExtras().containsKey("content")) {
                    String content = getIntent().getExtras().getString("content");
                    et_command.setText(content);
                }

                if (getIntent().getExtras().containsKey("thumbnail")) {
                    // command_image itself never goes into any request params; only a newly picked
                    // image held in imageArr does.
                    command_image = getIntent().getExtras().getString("thumbnail");
                    txtUploadPhoto.setText("https://storage.googleapis.com/iitprep_v1/"+command_image);
                }
            }

            // Must be non-null before pickImage runs, because pickImage clears it.
            filePath = new ArrayList<>();

            // Edit mode: students are locked and the button reads as an edit.
            if (!commandId.equalsIgnoreCase("")) {
                studentsView.setEnabled(false);
                studentsView.setClickable(false);
                btnSubmitCommand.setText(R.string.edit_command);
            }


            getData();

            setFonts();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {
        try {
            // Views are told apart by identity, since one listener serves the student label, the
            // submit button and the upload label.
            if (v == studentsView) {
                showStudentsDialog();
            } else if (v == btnSubmitCommand) {
                try {
                    // New commands go to addCommand and existing ids to editCommand; nothing is
                    // sent when validation fails.
                    if (validation()) {
                        if (commandId.isEmpty()) {
                            addCommand();
                        } else {
                            editCommand();
                        }
                    }

                    // Runs whether or not validation passed, so the keyboard is hidden after every
                    // submit tap.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btnSubmitCommand.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == txtUploadPhoto) {
                try {
                    pickImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addCommand() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Sending Command...");
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();
            // Only the entry under "imgdata[0]" is sent, so at most one image goes with the
            // command.
            if (imageArr != null && imageArr.size() > 0) {
                params.put("thumbnail", imageArr.get("imgdata[0]"));
            }
            // Sends the displayed type text, not its position; position 0 is the placeholder,
            // which validation rejects.
            params.put("type", spType.getSelectedItem().toString());
            // send_to and student_ids come from the students dialog; both stay empty if the dialog
            // was never submitted.
            params.put("send_to", send_to);
            params.put("student_ids", selected_student_ids);
            params.put("content", et_command.getText().toString());

            NetworkClientVolley.post(this, "battalion/commands/create", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // When the handler reports success as false the screen closes; otherwise
                        // any server message is shown as a toast and the form stays open.
                        if (!success) {
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (response != null) {
                                JSONObject resJson = new JSONObject(response.toString());
                                if (!resJson.isNull("message")) {
                                    Toast.makeText(AddCommandActivity.this, resJson.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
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

    private void editCommand() {
        try {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Updating Command...");
            progressDialog.show();

            // Students and send_to are left out, so an edit changes only type, content and, if a
            // new image was picked, the thumbnail.
            HashMap<String, String> params = new HashMap<>();
            if (imageArr != null && imageArr.size() > 0) {
                params.put("thumbnail", imageArr.get("imgdata[0]"));
            }
            params.put("type", spType.getSelectedItem().toString());
            params.put("content", et_command.getText().toString());

            NetworkClientVolley.patch(this, "battalion/commands/" + commandId, params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (!success) {
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (response != null) {
                                JSONObject resJson = new JSONObject(response.toString());
                                if (!resJson.isNull("message")) {
                                    Toast.makeText(AddCommandActivity.this, resJson.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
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
     * Loads the form's choices from the same path that addCommand posts to, and fills the spinner
     * and studentsArray from the response.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            final HashMap<String, String> params = new HashMap<String, String>();

            NetworkClientVolley.get(this, "battalion/commands/create", new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response) {
                    try {
                        progressDialog.dismiss();
                        // The false branch of the success flag is the one that parses the payload;
                        // the other branch only shows a server message.
                        if (!success) {
                            Gson gson = new Gson();
                            BaseModel baseModel = gson.fromJson(response.toString(), BaseModel.class);
                            // Expects data to be an object holding a "students" array of objects
                            // and a "command_types" array of strings.
                            JsonObject jsonObject = baseModel.data.getAsJsonObject();
                            studentsArray = jsonObject.getAsJsonArray("students");
                            JsonArray commandsArray = jsonObject.getAsJsonArray("command_types");

                            ArrayList<String> comments_categories_arr = new ArrayList<>();
                            // Placeholder at index 0, so every real type sits at position 1 or
                            // later and validation can test for position 0.
                            comments_categories_arr.add("Select Command Type");

                            for (int i = 0; i < commandsArray.size(); i++) {
                                comments_categories_arr.add(commandsArray.get(i).getAsString());
                            }

                            ArrayAdapter comments_categories_adapter = new ArrayAdapter(AddCommandActivity.this, R.layout.spinner_item, comments_categories_arr);
                            spType.setAdapter(comments_categories_adapter);

                            // Pre-selects the type from the extras: e.g. a stored "homework"
                            // matches a loaded "Homework" at index 2 and sets position 2; with no
                            // match the placeholder stays selected.
                            if (selected_command_type != null && !selected_command_type.equalsIgnoreCase("")) {
                                for (int i = 0; i < comments_categories_arr.size(); i++) {
                                    if (comments_categories_arr.get(i).equalsIgnoreCase(selected_command_type)) {
                                        spType.setSelection(i);
                                        break;
                                    }
                                }

                            }
                        } else {
                            if (response != null) {
                                JSONObject resJson = new JSONObject(response.toString());
                                if (resJson.has("message") && !resJson.isNull("message")) {
                                    Toast.makeText(AddCommandActivity.this, resJson.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setFonts() {
        try {
            et_command.setTypeface(SplashActivity.tf_openSans_light);
            btnSubmitCommand.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a dialog where the user ticks students; the result is kept only when the dialog is
     * submitted with at least one student.
     */
    private void showStudentsDialog() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_add_command_students);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
            // Saved so that cancelling, by the close icon or the back key, undoes changes made
            // through the select-all box, which writes selected_student_ids directly.
            final String previousStudentIds = selected_student_ids;
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    selected_student_ids = previousStudentIds;
                }
            });
            final ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
            RecyclerView rvStudents = (RecyclerView) dialog.findViewById(R.id.rv_students);
            final TextView btnSubmit = (TextView) dialog.findViewById(R.id.btn_submit);
            final CheckBox chkAll = (CheckBox) dialog.findViewById(R.id.chkbx_all);

            // studentsArray must already be filled by getData. Ids are counted by splitting, e.g.
            // "3,7,9" gives 3, and the select-all box starts checked only when that count equals
            // the number of loaded students.
            int index = selected_student_ids.split(",").length;
            if (index == studentsArray.size()) {
                chkAll.setChecked(true);
            } else {
                chkAll.setChecked(false);
            }

            // The adapter gets the current id string to pre-tick its rows and reports back whether
            // all rows are ticked, which is mirrored onto the select-all box.
            final AddCommandStudentsAdapter adapter = new AddCommandStudentsAdapter(this, studentsArray, selected_student_ids, new AddCommandStudentsAdapter.AddCommandStudentsListener() {
                @Override
                public void onCheckBoxClickListener(boolean status) {
                    try {
                        if (status) {
                            chkAll.setChecked(true);
                        }else {
                            chkAll.setChecked(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

            rvStudents.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rvStudents.setHasFixedSize(false);
            rvStudents.setNestedScrollingEnabled(false);
            rvStudents.addItemDecoration(decoration);
            rvStudents.setAdapter(adapter);

            chkAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Cleared first, so unticking the box leaves no students selected; ticking
                        // it rebuilds the list from every student_id, e.g. ids 3, 7 and 9 give
                        // "3,7,9".
                        selected_student_ids = "";
                        if (chkAll.isChecked()) {
                            for (int i = 0; i < studentsArray.size(); i++) {
                                JsonObject object = studentsArray.get(i).getAsJsonObject();
                                if (selected_student_ids.isEmpty()) {
                                    selected_student_ids = object.get("student_id").getAsString();
                                } else {
                                    selected_student_ids = selected_student_ids + "," + object.get("student_id").getAsString();
                                }

                            }
                        }

                        // The adapter gets the new string and redraws, so every row matches the
                        // box.
                        adapter.updateStudentIds(selected_student_ids);
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // At submit the adapter's own selection decides the result, replacing
                        // whatever the select-all box wrote.
                        ArrayList<Integer> ids = adapter.getSelectedStudentIds();
                        selected_student_ids = "";

                        try {
                            for (int i = 0; i < ids.size(); i++) {
                                if (selected_student_ids.isEmpty()) {
                                    selected_student_ids = ids.get(i).toString();
                                } else {
                                    selected_student_ids = selected_student_ids + "," + ids.get(i).toString();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With nothing ticked the dialog stays open, and the id string is already
                        // empty at this point.
                        if (ids.size() == 0) {
                            Toast.makeText(AddCommandActivity.this, "Please select student", Toast.LENGTH_SHORT).show();
                        } else {

                            // Checked in this order, so ticking every student gives "all" even
                            // when the list has only one student; e.g. 2 of 5 gives "multiple" and
                            // 1 of 5 gives "single".
                            if (ids.size() == studentsArray.size()) {
                                studentsView.setText(R.string.all_students);
                                send_to = "all";
                            } else if (ids.size() > 1) {
                                studentsView.setText(R.string.multiple_students);
                                send_to = "multiple";
                            } else if (ids.size() == 1) {
                                studentsView.setText(R.string.single_student);
                                send_to = "single";
                            }
                            dialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // cancel rather than dismiss, so the cancel listener restores the previous
                        // ids.
                        dialog.cancel();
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
     * Every check runs without stopping at the first failure, so all problems show at once; any
     * one of them makes the result false.
     */
    private boolean validation() {

        boolean valid = true;

        try {
            // Students are required only when creating, since they are locked in edit mode.
            if (commandId.isEmpty() && selected_student_ids.isEmpty()) {
                valid = false;
                Toast.makeText(this, "Please select students", Toast.LENGTH_SHORT).show();
            }

            if (spType.getSelectedItemPosition() == 0) {
                valid = false;
                Toast.makeText(this, "Please select command type", Toast.LENGTH_SHORT).show();
            }

            if (TextUtils.isEmpty(et_command.getText().toString())) {
                valid = false;
                et_command.setError("Please enter your command");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Each result starts a fresh list, so only the images from this result are encoded.
            filePath = new ArrayList<>();
            String encodedImageString = "";
            switch (requestCode) {
                // Camera result: the bitmap comes from the "data" extra and is encoded to Base64,
                // then wrapped as an "imgdata" map.
                case TAKE_PICTURE:
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null && data.getExtras() != null) {
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                encodedImageString = CommonUtility.getEncoded64ImageStringFromBitmap(bitmap);
                                HashMap<String, String> imagesStringArr = new HashMap<>();
                                this.filePath.add(encodedImageString);
                                imagesStringArr.putAll(CommonUtility.createMultipartArray("imgdata", this.filePath));

                                uploadImages(this, imagesStringArr);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SELECT_PICTURE:
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                // Clip data is present when several items come back; each item is
                                // decoded and encoded, and an item that fails is skipped without
                                // stopping the rest.
                                ClipData mClipData = data.getClipData();
                                HashMap<String, String> imagesStringArr = new HashMap<>();
                                if (mClipData != null) {
                                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                                        try {
                                            ClipData.Item item = mClipData.getItemAt(i);
                                            Uri uri = item.getUri();
                                            // The last path segment becomes the label that
                                            // uploadImages shows; with several items, the last one
                                            // wins.
                                            imgName = uri.getLastPathSegment();
                                            Bitmap bitmap = null;
                                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                            encodedImageString = CommonUtility.getEncoded64ImageStringFromBitmap(bitmap);
                                            this.filePath.add(encodedImageString);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    imagesStringArr.putAll(CommonUtility.createMultipartArray("imgdata", this.filePath));
                                    uploadImages(this, imagesStringArr);
                                } else {
                                    // A single pick arrives as the intent's data URI instead of as
                                    // clip data.
                                    try {
                                        Uri uri = data.getData();
                                        imgName = uri.getLastPathSegment();

                                        Bitmap bitmap = null;
                                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                                        encodedImageString = CommonUtility.getEncoded64ImageStringFromBitmap(bitmap);

                                        this.filePath.add(encodedImageString);

                                        imagesStringArr.putAll(CommonUtility.createMultipartArray("imgdata", this.filePath));

                                        uploadImages(this, imagesStringArr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system content chooser for one image; the result comes back in onActivityResult
     * under SELECT_PICTURE.
     */
    public void pickImage() {
        try {
            filePath.clear();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, SELECT_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the map for the next submit and shows the picked name; nothing is sent to the server
     * here, since that happens in addCommand or editCommand.
     */
    public void uploadImages(Activity activity, HashMap<String, String> imagesStringArr) {
        try {
            imageArr = new HashMap<>();
            imageArr = imagesStringArr;
            txtUploadPhoto.setText(imgName);
            Toast.makeText(this, "Image selected", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
