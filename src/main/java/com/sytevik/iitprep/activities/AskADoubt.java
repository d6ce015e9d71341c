/*
 * Lets the user write a doubt, pick a subject, optionally attach one cropped photo, and post it
 * all to doubts/askdoubt after a confirmation sheet. The subjects come from the comma-separated
 * doubt_subjects_list in the stored settings JSON. An optional question_id and subject can arrive
 * as intent extras. A photo goes from the camera or gallery into MediaStore, then through
 * CropImage and back to onActivityResult, where it is Base64-encoded and kept in imageArr until
 * submitDoubt sends it. The doubt count read from BMPrefs decides whether the confirmation asks
 * the doubt or opens a purchase page, and a successful response stores the new count.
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
import android.widget.ImageView;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class AskADoubt extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private OpenSansRegularTextView btnSubmitDoubt;
    private EditText input_doubt;
    private TextView txtUploadPhoto;
    private AppCompatSpinner spinnerSubject;
    /**
     * These request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PICTURE = 2;
    /**
     * Holds the URI string of the picked or captured image and is shown as the upload label once
     * the crop finishes.
     */
    private String imgName = "";
    /**
     * Kept as a field because the camera writes to this URI and onActivityResult reads the photo
     * back from it.
     */
    private Uri file_uri;
    TextView replyTimeText, pageTitle;
    private BMPrefs bmPrefs;
    /**
     * Starts from BMPrefs and is replaced by the server's doubt_count after a successful submit.
     * Any value of zero or less makes the confirmation offer a purchase.
     */
    int doubtCount;

    /**
     * Comes from the "subject" extra or from the spinner. It stays null while neither has supplied
     * one, which validation rejects.
     */
    private String subject;
    /**
     * Rebuilt on every activity result, so it holds at most one Base64 image string.
     */
    private ArrayList<String> filePath;
    private HashMap<String, String> imageArr;
    /**
     * An empty string marks a standalone doubt. A non-empty value, from the intent extra, ties the
     * doubt to a question and changes where a successful submit navigates.
     */
    String questionId = "";

    private void setFonts() {
        try {
            input_doubt.setTypeface(SplashActivity.tf_openSans_light);
            btnSubmitDoubt.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConfirmationDialog() {
        try {
            // The fixed coin icon and the text set below are filled in before show() at the end.
            final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_ask_doubt_confirmation);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
            TextView btnAsk = dialog.findViewById(R.id.btn_ask_doubt);
            ImageView coinsImage = dialog.findViewById(R.id.iv_coins);
            TextView noOfCoins = dialog.findViewById(R.id.tv_coins_count);

            // Only the message, the button label and the button background change with the count.
            // For example, 3 gives "Ask Doubt" and 0 gives "Buy Doubts".
            if (doubtCount > 0) {
                coinsImage.setImageResource(R.drawable.ic_coins_solid_big);
                noOfCoins.setText("You have " + doubtCount + " doubts available. Do you want to proceed?");
                btnAsk.setText("Ask Doubt");
                btnAsk.setBackground(getResources().getDrawable(R.drawable.button_gradient));
            } else {
                coinsImage.setImageResource(R.drawable.ic_coins_solid_big);
                noOfCoins.setText("You have " + doubtCount + " doubts available. Do you want to buy Doubts?");
                btnAsk.setText("Buy Doubts");
                btnAsk.setBackground(getResources().getDrawable(R.drawable.button_gradient_gold));
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btnAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // The count is checked again at click time. With none left, a browser page
                        // is opened with the stored token as a query parameter, and nothing is
                        // submitted.
                        if (doubtCount > 0) {
                            submitDoubt();
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.app.example/checkout-doubts?token=" + bmPrefs.getBmToken())));
                        }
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
     * Runs only after validation and confirmation, so subject and the doubt text are non-empty
     * here.
     */
    private void submitDoubt() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Submitting Doubt...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            // Only the entry under "imgdata[0]" is sent as doubt_image. Without an attached photo,
            // the parameter is left out.
            if (imageArr != null && imageArr.size() > 0) {
                params.put("doubt_image", imageArr.get("imgdata[0]"));
            }
            params.put("question_id", questionId);
            params.put("subject", "" + subject);
            params.put("doubt", "" + input_doubt.getText().toString());
            NetworkClientVolley.post(this, "doubts/askdoubt", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isClientError, Object object) {
                    try {
                        // The dialog may already be gone, for example if the activity is closing,
                        // so it is dismissed only while it is showing.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On a client error the server's "message", if present, is shown. The form
                        // stays open so the user can try again.
                        if (isClientError) {
                            if (object != null) {
                                JSONObject json = new JSONObject(object.toString());
                                if (!json.isNull("message")) {
                                    Toast.makeText(AskADoubt.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A successful call with no body does nothing, so the form stays open.
                            if (object == null) {
                                return;
                            }

                            try {
                                JSONObject json = new JSONObject(object.toString());
                                if (!json.isNull("message")) {
                                    Toast.makeText(AskADoubt.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                                // The count is stored in both the field and BMPrefs, so the next
                                // confirmation here and later screens see the server's value.
                                if (json.has("doubt_count") && !json.isNull("doubt_count")) {
                                    doubtCount = json.optInt("doubt_count", 0);
                                    bmPrefs.setDoubtCount(doubtCount);
                                }
                                // A standalone doubt leads to the success screen. A
                                // question-linked doubt opens that doubt using the id and status
                                // from the response's "data" object, and a missing object throws
                                // before finish().
                                if (questionId.equalsIgnoreCase("")) {
                                    Intent i = new Intent(AskADoubt.this, AskADoubtSuccess.class);
                                    startActivity(i);
                                } else {
                                    Intent i = new Intent(AskADoubt.this, SingleDoubtActivity.class);
                                    i.putExtra("doubt_id", json.getJSONObject("data").getInt("id"));
                                    i.putExtra("status", json.getJSONObject("data").getString("status"));
                                    startActivity(i);
                                }
                                // Closing the form means Back from the next screen does not return
                                // to an already submitted doubt.
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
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
     * Both checks always run, so a missing subject and empty text are reported together. The error
     * is shown on the field for the text and as a toast for the subject.
     */
    private boolean validation() {
        boolean valid = true;
        try {
            if (subject == null) {
                valid = false;
                Toast.makeText(this, "Please select subject", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            if (TextUtils.isEmpty(input_doubt.getText().toString())) {
                input_doubt.setError("Please enter your doubt");
                valid = false;
            }
            return valid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Offers camera, gallery or cancel. Either source ends in onActivityResult under its own
     * request code.
     */
    public void getImage() {
        filePath.clear();
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                try {
                    if (items[item].equals("Take Photo")) {
                        // The camera writes the full-size photo to this fixed file in the public
                        // Downloads folder, and each capture overwrites the file.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tempp.jpg");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            file_uri = FileProvider.getUriForFile(AskADoubt.this, "android.support.v4.content.iitprepFileProvider", file);
                        } else {
                            file_uri = Uri.fromFile(file);
                        }
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);
                        // These flags let the camera app write to the content URI it is given.
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(cameraIntent, TAKE_PICTURE);
                    } else if (items[item].equals("Choose from Gallery")) {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, SELECT_PICTURE);
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }


    /**
     * Turns a bitmap into a URI CropImage can open by inserting it into MediaStore as a new image
     * titled with the current time. Each call adds an image to the device's gallery.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage, "" + Calendar.getInstance().getTime(), null);
        return Uri.parse(path);
    }


    /**
     * Handles the stages in order: a crop result becomes the attachment, while a camera or gallery
     * result is saved to MediaStore and sent on to CropImage, which calls back here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap selectedImage = null;
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A fresh list per result means a new crop replaces any earlier attachment instead of
            // adding to it.
            filePath = new ArrayList<>();
            // UCrop results are handled the same way as CropImage results: decode the bitmap,
            // Base64-encode it, wrap it in a map and keep it.
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                try {
                    selectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (selectedImage != null) {
                    String encoded64ImageStringFromBitmap = CommonUtility.getEncoded64ImageStringFromBitmap(selectedImage);
                    HashMap<String, String> imageArray = new HashMap<>();
                    filePath.add(encoded64ImageStringFromBitmap);
                    imageArray.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                    uploadImages(this, imageArray);
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // result of CropImage activity
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // Only a successful crop replaces the attachment. A crop error leaves imageArr as
                // it was.
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    try {
                        selectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (selectedImage != null) {
                        String encoded64ImageStringFromBitmap = CommonUtility.getEncoded64ImageStringFromBitmap(selectedImage);
                        HashMap<String, String> imageArray = new HashMap<>();
                        filePath.add(encoded64ImageStringFromBitmap);
                        imageArray.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                        uploadImages(this, imageArray);

                    }


                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
            // A cancelled camera or gallery pick stops here. Successful crop results also reach
            // this point, but the checks below match only the camera and gallery codes.
            if (resultCode != RESULT_OK)
                return;
            if (requestCode == TAKE_PICTURE) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();


                    // Reads the photo back from the URI the camera wrote to, using default decode
                    // options.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(file_uri), null, options);

                    // onActivityResult already runs on the main thread, so this runs at once. It
                    // records the camera URI for the label and starts the crop on a MediaStore
                    // copy of the photo.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgName = file_uri.toString();
                            CropImage.activity(getImageUri(AskADoubt.this, bitmap))
                                    .setGuidelines(CropImageView.Guidelines.ON)
                                    .start(AskADoubt.this);

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == SELECT_PICTURE) {
                // The gallery URI is resolved to a file path through the DATA column, and that
                // file is decoded into a bitmap.
                final Uri uri = data.getData();

                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(projection[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap new_bitmap = BitmapFactory.decodeFile(picturePath);
                // The label shows the gallery URI, not the MediaStore copy that is sent to the
                // cropper.
                imgName = uri.toString();
                CropImage.activity(getImageUri(AskADoubt.this, new_bitmap))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(AskADoubt.this);


                Log.w("path_::", "" + picturePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_a_doubt);
        try {
            setUpNavigation(this);
            bmPrefs = new BMPrefs(this);
            doubtCount = bmPrefs.getDoubtCount();
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("Ask a Doubt");
            // If the stored settings are not valid JSON, this throws, and the catch skips the rest
            // of setup, including the button listeners.
            JSONObject responseJson = new JSONObject(bmPrefs.getSettings());
            // The reply-time notice is set only when settings include a "data" object. Its text is
            // fixed here and does not come from that object.
            if (!responseJson.isNull("data")) {
                JSONObject dataObject = responseJson.getJSONObject("data");
                replyTimeText = findViewById(R.id.tv_reply_time);
                replyTimeText.setText("Doubts will be replied within 48 Hours.\nIf not replied within given time or if your question is irrelevant or unanswerable, your Doubt Count will be refunded.");
            }
            input_doubt = findViewById(R.id.input_doubt);
            spinnerSubject = findViewById(R.id.spinnerSubject);
            btnSubmitDoubt = findViewById(R.id.btnSubmitDoubt);
            txtUploadPhoto = findViewById(R.id.txtUploadPhoto);
            // Extras are read before the spinner is filled, so a subject passed in can be
            // preselected below.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("question_id")) {
                    questionId = getIntent().getExtras().getString("question_id");
                }
                if (getIntent().getExtras().containsKey("subject")) {
                    subject = getIntent().getExtras().getString("subject");
                }
            }
            filePath = new ArrayList<>();
            spinnerSubject.setOnItemSelectedListener(this);

            final ArrayList<String> subjectList = new ArrayList<>();
            try {
                if (bmPrefs.getSettings() != null) {
                    if (!responseJson.isNull("data")) {
                        JSONObject responseObject = responseJson.getJSONObject("data");
                        if (!responseObject.isNull("doubt_subjects_list")) {
                            // The list is split only on commas, so "A,B" gives two entries, while
                            // "A, B" keeps the leading space in " B".
                            String[] subjectArr = responseObject.getString("doubt_subjects_list").split(",");
                            for (int i = 0; i < subjectArr.length; i++) {
                                subjectList.add(subjectArr[i]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, subjectList);
            spinnerSubject.setAdapter(spinnerAdapter);
            // Matching ignores case. Once the spinner reports its selection, onItemSelected
            // replaces subject with the list's own entry.
            if (subject != null && !subject.equalsIgnoreCase("")) {
                for (int i = 0; i < subjectList.size(); i++) {
                    if (subjectList.get(i).equalsIgnoreCase(subject)) {
                        spinnerSubject.setSelection(i);
                        break;
                    }
                }
            }
            btnSubmitDoubt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The confirmation appears only when validation passes. The keyboard is
                        // hidden either way so the dialog or error can be seen.
                        if (validation()) {
                            showConfirmationDialog();
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(btnSubmitDoubt.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Every selection change overwrites subject, including one passed in as an extra.
            subject = parent.getItemAtPosition(position).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * setAction replaces ACTION_PICK with ACTION_GET_CONTENT, and the result is handled by the
     * same SELECT_PICTURE branch as a gallery pick.
     */
    public void pickImage() {
        try {
            filePath.clear();
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                    true);
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(intent, SELECT_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing. It only keeps the map for submitDoubt and shows imgName as confirmation that
     * a photo is attached.
     */
    public void uploadImages(Activity context, HashMap<String, String> imageArray) {
        try {
            imageArr = new HashMap<>();
            imageArr = imageArray;
            txtUploadPhoto.setText(imgName);
            Toast.makeText(this, "Image selected", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
