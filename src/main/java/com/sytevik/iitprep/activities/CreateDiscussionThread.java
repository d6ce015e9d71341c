/*
 * Form for posting a new discussion thread with a category, a title, a message and an optional
 * photo. Categories come from the settings JSON cached in BMPrefs, and an optional "category"
 * extra preselects one by name. For the photo, getImage offers the camera or the gallery;
 * onActivityResult saves the chosen bitmap to the media store, sends it to the CropImage cropper,
 * and on the crop result base64-encodes it into imageArr through uploadImages. Submitting checks
 * the fields, then createNewThread posts everything to "discussions/addthread" and, on success,
 * opens the new thread and finishes this screen.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.FileProvider;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateDiscussionThread extends BaseActivity implements AdapterView.OnItemSelectedListener{
    TextView pageTitle;
    private AppCompatSpinner sp_category;
    private EditText et_message, et_title;
    private BMPrefs bmPrefs;
    private OpenSansRegularTextView btn_submit;
    /**
     * Id of the selected category; it stays null until the spinner or the intent extra sets it,
     * and the submit handler refuses to post while it is null.
     */
    private String category;
    /**
     * Holds the cropped image under multipart keys; createNewThread sends only the entry stored
     * under "imgdata[0]".
     */
    private HashMap<String, String> imageArr;
    /**
     * Base64 strings of the selected images; onActivityResult replaces it on each call, so a crop
     * result holds exactly one image.
     */
    private ArrayList<String> filePath;
    private TextView txtUploadPhoto;
    /**
     * Where the camera app writes its photo; it must keep its value from getImage until the
     * TAKE_PICTURE result arrives.
     */
    private Uri file_uri;
    /**
     * Source URI string of the last picked photo, shown on the upload label once cropping
     * finishes.
     */
    private String imgName = "";
    /**
     * Request code for taking a photo with the camera
     */
    private static final int TAKE_PICTURE = 1;

    /**
     * Request code for picking an image from the gallery
     */
    private static final int SELECT_PICTURE = 2;

    /**
     * Parallel to categoryIds: the same index gives a category's display name and its id.
     */
    ArrayList<String> categoryNames = new ArrayList<>();
    ArrayList<String> categoryIds = new ArrayList<>();

    /**
     * Builds the post body from the form and the optional image, and keeps a progress dialog up
     * until the server replies.
     */
    private void createNewThread() {
        try {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Submitting Discussion...");
            dialog.show();

            HashMap<String, String> body = new HashMap<>();
            // The image is attached only after a crop result has gone through uploadImages;
            // otherwise the thread is posted without a picture.
            if (imageArr != null && imageArr.size() > 0) {
                body.put("thread_image", imageArr.get("imgdata[0]"));
            }

            // category has already been checked for null by the submit handler, so this sends the
            // actual id string.
            body.put("discussion_category_id", "" + category);
            body.put("title", et_title.getText().toString());
            body.put("content", et_message.getText().toString());

            NetworkClientVolley.post(this, "discussions/addthread", body, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean hasError, Object response) {
                    try {

                        // Guarded so a dialog that is already dismissed is not dismissed again.
                        if (dialog.isShowing())
                            dialog.dismiss();

                        // On an error or a null response the dialog is closed and the form stays
                        // open with no message.
                        if (!hasError) {
                            if (response != null) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());


                                    // Shows the server's message, when there is one, whether or
                                    // not the rest of the response parses.
                                    if(!jsonObject.isNull("message")){
                                        Toast.makeText(CreateDiscussionThread.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }

                                    // A missing "data" object throws here; the catch leaves the
                                    // user on the form.
                                    jsonObject = jsonObject.getJSONObject("data");

                                    // title and slug must be present because getString throws
                                    // without them; subject is optional and defaults to an empty
                                    // string.
                                    Intent intent = new Intent(CreateDiscussionThread.this, OpenDiscussionSingleThreadActivity.class);
                                    intent.putExtra("title", jsonObject.getString("title"));
                                    intent.putExtra("subject", jsonObject.optString("subject"));
                                    intent.putExtra("slug", jsonObject.getString("slug"));
                                    startActivity(intent);
                                    // Closes the form so pressing back from the new thread does
                                    // not return to it.
                                    finish();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Applies the light typeface loaded in SplashActivity; any failure is printed and the default
     * font remains.
     */
    private void setFonts() {
        try{
            et_message.setTypeface(SplashActivity.tf_openSans_light);
            et_title.setTypeface(SplashActivity.tf_openSans_light);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Offers three choices; the camera and gallery choices return through onActivityResult with
     * TAKE_PICTURE or SELECT_PICTURE respectively.
     */
    public void getImage() {
        filePath.clear();
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(CreateDiscussionThread.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // A fixed file name in the external storage root, so each new photo overwrites
                    // the previous one.
                    File file = new File(Environment.getExternalStorageDirectory(), "tempp" + ".jpg");
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        file_uri = FileProvider.getUriForFile(CreateDiscussionThread.this, getApplicationContext().getPackageName() + ".FileProvider", file);
                    }
                    else {
                        file_uri = Uri.fromFile(file);
                    }
                    Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);
                    // These grants let the camera app write to the content URI it receives.
                    intent_photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent_photo.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    startActivityForResult(intent_photo, TAKE_PICTURE);
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent intent_gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent_gallery, SELECT_PICTURE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Inserts the bitmap into the media store, titled with the current time as a string, and
     * returns its URI so the cropper can open it.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, Calendar.getInstance().getTime() + "", null);
        return Uri.parse(path);
    }

    /**
     * Handles crop results from UCrop and CropImage first, then the camera and gallery results
     * that start a crop; each crop result ends in uploadImages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            filePath = new ArrayList<>();
            // A successful UCrop result is decoded to a bitmap, base64-encoded, and stored as a
            // single imgdata entry.
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                Bitmap imageUri = null;
                final Uri resultUri = UCrop.getOutput(data);
                try {
                    imageUri = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                } catch (IOException e) {

                    e.printStackTrace();
                }

                if (imageUri != null) {

                    String encoded64ImageString = CommonUtility.getEncoded64ImageStringFromBitmap(imageUri);
                    HashMap<String, String> mImageHashMap = new HashMap<>();
                    filePath.add(encoded64ImageString);
                    // createNewThread later reads the image back under "imgdata[0]".
                    mImageHashMap.putAll(CommonUtility.createMultipartArray("imgdata", filePath));

                    uploadImages(CreateDiscussionThread.this, mImageHashMap);
                }

            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
            }else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){

                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();


                    Bitmap imageUri = null;
                    try {
                        imageUri = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    } catch (IOException e) {

                        e.printStackTrace();
                    }

                    if (imageUri != null) {

                        String encoded64ImageString = CommonUtility.getEncoded64ImageStringFromBitmap(imageUri);
                        HashMap<String, String> mImageHashMap = new HashMap<>();
                        filePath.add(encoded64ImageString);
                        mImageHashMap.putAll(CommonUtility.createMultipartArray("imgdata", filePath));

                        uploadImages(CreateDiscussionThread.this, mImageHashMap);
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
            // Any result that is not OK stops here; crop request codes that reach the switch fall
            // to its default branch.
            if (resultCode != RESULT_OK) {
                return;
            }

            Bitmap bitmap;

            switch (requestCode) {

                case TAKE_PICTURE:

                    try {
                        // Reads the full-size photo that the camera wrote to file_uri.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file_uri);
                        final Bitmap finalBitmap = bitmap;
                        runOnUiThread(new Runnable() {
                            public void run() {

                                // The label shows the camera URI; the photo is then copied into
                                // the media store and opened in the cropper, whose result comes
                                // back with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                                imgName = file_uri.toString();

                                CropImage.activity(getImageUri(CreateDiscussionThread.this, finalBitmap))
                                        .setGuidelines(CropImageView.Guidelines.ON)
                                        .start(CreateDiscussionThread.this);


                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SELECT_PICTURE:

                    // Resolves the picked image's file path through the DATA column, decodes it
                    // from disk, and sends it to the cropper; if the query or the decode fails,
                    // the outer catch ends handling and nothing is selected.
                    Uri selectedImageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Bitmap bitmap1 = BitmapFactory.decodeFile(picturePath);


                    imgName = selectedImageUri.toString();

                    CropImage.activity(getImageUri(CreateDiscussionThread.this, bitmap1))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(CreateDiscussionThread.this);

                    Log.w("path_::", "" + picturePath);
                    break;

                default:

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views and filePath are set up before any listener can fire, because getImage clears
        // filePath and the submit handler reads the fields.
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_create_discussion_thread);
            setUpNavigation(this);

            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText("Create New Discussion");
            et_message = findViewById(R.id.et_message);
            et_title = findViewById(R.id.et_title);
            sp_category = findViewById(R.id.sp_category);
            btn_submit = findViewById(R.id.btn_submit);
            txtUploadPhoto = findViewById(R.id.txtUploadPhoto);

            filePath = new ArrayList<>();

            sp_category.setOnItemSelectedListener(this);

            bmPrefs = new BMPrefs(this);


            try {

                // Categories are loaded from the cached settings; any parse failure is printed and
                // leaves the spinner empty.
                if (bmPrefs.getSettings() != null) {

                    JSONObject settingsJsonObject = new JSONObject(bmPrefs.getSettings());

                    if (!settingsJsonObject.isNull("data")) {
                        JSONObject settingsDataJsonObject = settingsJsonObject.getJSONObject("data");

                        if (!settingsDataJsonObject.isNull("discussion_categories_list")) {

                            // The list arrives as a string rather than an array, so line breaks
                            // and every backslash are removed before parsing; for example
                            // [{\"id\":\"3\"}] becomes [{"id":"3"}].
                            JSONArray discussionCategoriesJsonArray = new JSONArray(settingsDataJsonObject.getString("discussion_categories_list").replace("\r\n", "").replace("\\", ""));

                            for (int i = 0; i < discussionCategoriesJsonArray.length(); i++) {
                                categoryNames.add(discussionCategoriesJsonArray.getJSONObject(i).getString("name"));
                                categoryIds.add(discussionCategoriesJsonArray.getJSONObject(i).getString("id"));

                            }

                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            ArrayAdapter categoryNamesAdapter = new ArrayAdapter(this, R.layout.spinner_item, categoryNames);
            sp_category.setAdapter(categoryNamesAdapter);

            // Preselects the first category whose name matches the "category" extra, ignoring
            // case; with no match, category stays unset until the spinner reports a selection.
            if (getIntent().getExtras() != null) {
                String categoryName = getIntent().getExtras().getString("category");

                for (int i = 0; i < categoryNames.size(); i++){
                    if(categoryNames.get(i).equalsIgnoreCase(categoryName) ){
                        sp_category.setSelection(i);
                        category = categoryIds.get(i);
                        break;
                    }
                }

            }

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Every check runs before deciding, so all empty fields are flagged in a
                        // single tap rather than one at a time.
                        boolean flagForError = false;

                        if (category == null) {
                            Toast.makeText(CreateDiscussionThread.this, "Please select category", Toast.LENGTH_SHORT).show();
                            flagForError = true;
                        }

                        if (TextUtils.isEmpty(et_message.getText().toString())) {
                            et_message.setError("Please enter your message.");
                            flagForError = true;
                        }
                        if (TextUtils.isEmpty(et_title.getText().toString())) {
                            et_title.setError("Please enter title.");
                            flagForError = true;
                        }
                        // The keyboard is hidden whether or not validation passes.
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(btn_submit.getWindowToken(), 0);
                        if (!flagForError)
                            //start the network call
                            createNewThread();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getImage();
                }
            });

            setFonts();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * position indexes both parallel lists, so the name and the id of the chosen category stay
     * paired.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            String categoryName = categoryNames.get(position);
            this.category = categoryIds.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens a gallery picker, switched to ACTION_GET_CONTENT with multiple selection allowed; the
     * result goes to the SELECT_PICTURE branch of onActivityResult.
     */
    public void pickImage() {
        try {
            filePath.clear();
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(i, SELECT_PICTURE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends nothing over the network: it stores the map for createNewThread, labels the upload
     * field with imgName, and confirms the selection with a toast.
     */
    public void uploadImages(Activity context, HashMap<String, String> imageArr) {
        try {
            this.imageArr = new HashMap<>();
            this.imageArr = imageArr;

            txtUploadPhoto.setText(imgName);
            Toast.makeText(this, "Image selected", Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
