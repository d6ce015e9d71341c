/*
 * Lets a user edit their stored profile, change the profile picture and verify a new contact
 * number with a four-digit SMS code. onCreate binds the views, then fills them through setData,
 * using the user JSON cached in BMPrefs or fetching that JSON first. A new picture goes from the
 * chooser through onActivityResult into an in-page overlay. There, crop loops back through the
 * cropper, and submit uploads a base64 copy that is kept in imageArr for the profile post. A
 * changed contact number opens a sliding panel whose four digit boxes trigger verification once
 * all are filled. Fields such as fullImageString, registeredContact, country and latLong carry
 * state between these paths.
 */
package com.sytevik.iitprep.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Extends BaseActivity, whose setUpNavigation(this) onCreate calls right after the layout is set.
 * Nearly every handler wraps its body in try/catch and only prints the stack trace. A failure
 * inside a handler therefore leaves the screen as it was and shows the user no message.
 */
public class EditProfileActivity extends BaseActivity {

    TextView pageTitle;
    private OpenSansRegularTextView btnChangeImg;
    private TextView btn_submit;
    private RoundedImageView imgUserCircle;
    /**
     * Base64 strings of the images waiting to be uploaded. The list is cleared before each fill,
     * so only the newest image is turned into multipart parameters.
     */
    private ArrayList<String> filePath;
    /**
     * Multipart parameters from the most recent picture upload; updateProfile forwards its
     * imgdata[0] entry as the image field. It stays null until a picture has been submitted on
     * this screen, and in that case no image is sent with the profile.
     */
    private HashMap<String, String> imageArr;
    private EditText input_username;
    private EditText input_fulladdress;
    private EditText input_pincode;
    private EditText input_institute;
    private EditText input_guardian;
    private EditText input_guardian_contact;
    private RadioButton radioSchool;
    private RadioButton radioCollege;
    private RadioButton radioRepeater;
    private RadioButton radioOthers;
    private CommonUtility cmn;
    private BMPrefs bmPrefs;
    private Uri image_uri;

    EditText contactInput;
    TextView mobileNoText, resendOtpText;
    private LinearLayout linearContact;
    private LinearLayout linearResendOtp;
    OpenSansRegularTextView verifyButton;
    /**
     * The four single-character OTP boxes. GenericTextWatcher moves focus between them and starts
     * verification once all four hold text.
     */
    private EditText et1, et2, et3, et4;
    /**
     * Read from the user JSON in setData. sendOTP asks for an SMS only when this is non-null, and
     * both OTP requests send it to the server.
     */
    private String email;
    NestedScrollView scrollView;
    private SlidingUpPanelLayout sliding_layout;
    /**
     * The 30-second countdown for the resend link. It is replaced each time the panel expands and
     * restarted by the resend link itself.
     */
    CountDownTimer otpTimer;


    /**
     * Request codes shared by onActivityResult and onRequestPermissionsResult. TAKE_PICTURE,
     * RequestPermissionCode and REQUEST_LOCATION all equal 1; they stay apart only because
     * activity results and permission results arrive through different callbacks. The location
     * picker uses the literal 909 and the date dialog the literal 999.
     */
    private static final int CROP_PICTURE = 3;
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PICTURE = 2;
    public static final int RequestPermissionCode = 1;
    private static final int REQUEST_LOCATION = 1;
    TextView selectLocationText;
    ImageView selectLocationIcon;
    /**
     * Shared by selectDate, onCreateDialog and updateProfile. selectDate stores a 0-based month
     * for the picker. updateProfile later overwrites all three with the 1-based values it parses
     * from the birthdate text.
     */
    private int year, month, day;
    /**
     * Sent to the server as institution_type. setData sets it from the stored profile, and each
     * radio button's click listener replaces it with School, College, Repeater or Others.
     */
    private String institution_type = "";
    private String selectedStandard = "";
    /**
     * The profile JSON, read from BMPrefs in onCreate or fetched by getCurrentUser. setData reads
     * from it, and uploadImages writes the new picture URL back into it.
     */
    JSONObject currentUser = null;
    private TextView txtEnterBdate;
    /**
     * Where the camera app is told to write. It points at the same tempp.jpg that the TAKE_PICTURE
     * branch later decodes by file path.
     */
    private Uri file_uri;
    ImageView profileImage;

    SwitchCompat switchCalls;
    /**
     * Request code for the overlay-permission settings screen that switchCalls opens. The switch's
     * checked state is read from Settings.canDrawOverlays once, in onCreate.
     */
    private static final int REQUEST_CODE = 10101;

    private String longitude = "";
    private String latitude = "";
    /**
     * The location string sent as lat_long. setData fills it from the profile, and the lat_long
     * extra returned by the location picker under request code 909 replaces it.
     */
    String latLong = "";

    /**
     * The country from the profile, empty until setData runs. When it equals india (ignoring
     * case), contact numbers must be exactly 10 characters; for any other value they must be 6 to
     * 15.
     */
    private String country = "";

    RelativeLayout fullImageLayout;
    ImageView fullImageView;
    RelativeLayout fullImageContainer;
    ImageView removeFullImageButton;
    /**
     * The bitmap currently offered for upload and for the full-size viewer. It is written by the
     * camera decode thread, by the gallery and crop branches of onActivityResult, and by the
     * download thread in setData. The overlay's submit button uploads whatever this holds at click
     * time, not the bitmap the overlay was opened with.
     */
    private Bitmap fullImageString;

    /**
     * The contact number treated as verified. The contact field's watcher compares against it to
     * switch between Verify and Verified. sendOTP skips the SMS while the number still matches it,
     * and verifyContactOtp replaces it after a successful check.
     */
    String registeredContact = "";

    /**
     * onCreate requests these two storage permissions together under request code 1 whenever
     * either one is missing.
     */
    String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;

    private Uri imgName;

    private ImageView imageview;

    public EditProfileActivity() {
        new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    try {
                        double lat = location.getLatitude();
                        double lng = location.getLongitude();
                        latitude = String.valueOf(lat);
                        longitude = String.valueOf(lng);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
    }

    /**
     * Shows the managed dialog with id 999, which onCreateDialog builds from the year, month and
     * day fields. Activity.showDialog builds a managed dialog only the first time an id is shown
     * and reuses it after that.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            try {
                return new DatePickerDialog(this, myDateListener, year, month, day);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * DatePickerDialog reports months 0-based, so one is added before showDate formats the value.
     * For example, a picked month index of 2 reaches showDate as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int arg1, int arg2, int arg3) {
            showDate(arg1, arg2 + 1, arg3);
        }
    };

    /**
     * Maps a full English month name, matched case-sensitively, to its two-digit number, so March
     * gives 03. Any other text, including abbreviations or lowercase names, falls through to 00.
     */
    private String getMonth(String month) {
        String monthNumber = "00";
        switch (month) {
            case "January":
                monthNumber = "01";
                break;
            case "February":
                monthNumber = "02";
                break;
            case "March":
                monthNumber = "03";
                break;
            case "April":
                monthNumber = "04";
                break;
            case "May":
                monthNumber = "05";
                break;
            case "June":
                monthNumber = "06";
                break;
            case "July":
                monthNumber = "07";
                break;
            case "August":
                monthNumber = "08";
                break;
            case "September":
                monthNumber = "09";
                break;
            case "October":
                monthNumber = "10";
                break;
            case "November":
                monthNumber = "11";
                break;
            case "December":
                monthNumber = "12";
                break;
        }
        return monthNumber;
    }

    /**
     * Used only by sendOTP. It needs exactly 10 characters and a profile country of india,
     * ignoring case. For any other country it returns false whatever the length, and sendOTP then
     * marks the contact field invalid.
     */
    private boolean isMobileValid(String mobile) {
        return mobile.length() == 10 && country.equalsIgnoreCase("india");
    }

    /**
     * Shows the in-page rl_fullimage overlay with the given bitmap and attaches crop and submit
     * handlers, replacing any set by an earlier call. Callers set fullImageString before calling,
     * because submit uploads that field. The overlay stays visible until submit hides it.
     */
    @SuppressLint("SetTextI18n")
    private void openDialogForFUllscreenImage(final Bitmap fullScreenImage) {
        fullImageLayout = (RelativeLayout) findViewById(R.id.rl_fullimage);
        fullImageLayout.setVisibility(View.VISIBLE);
        imageview = (ImageView) findViewById(R.id.imageview);
        TextView cropButton = (TextView) findViewById(R.id.iv_crop);
        TextView submitButton = (TextView) findViewById((R.id.iv_submit));

        imageview.setImageBitmap(fullScreenImage);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cropper needs a URI, so getImageUri first saves the bitmap into the shared
                // media store. The cropped result comes back to onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which reopens this overlay with the
                // cropped bitmap.
                CropImage.activity(getImageUri(EditProfileActivity.this, fullScreenImage))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(EditProfileActivity.this);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullImageLayout.setVisibility(View.GONE);
                // The form's round thumbnail and the imgMyAcc view both show the chosen bitmap at
                // once, before the server answers. On success, uploadImages reloads imgMyAcc from
                // the server's URL.
                imgUserCircle.setImageBitmap(fullImageString);
                profileImage.setImageBitmap(fullImageString);
                String encodedImage = CommonUtility.getEncoded64ImageStringFromBitmap(fullImageString);
                HashMap<String, String> params = new HashMap<>();
                // filePath is cleared on each submit, so imgdata[0] is always the latest image
                // submitted.
                filePath.clear();
                filePath.add(encodedImage);
                // createMultipartArray turns the one-element list into keyed parameters under the
                // imgdata name. uploadImages keeps them in imageArr so that updateProfile can send
                // them.
                params.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                uploadImages(params, encodedImage);
            }
        });

    }

    /**
     * Offers camera, gallery or cancel. Options are matched by their label text, so renaming a
     * label also means changing its equals check. Camera results return under TAKE_PICTURE and
     * gallery picks under SELECT_PICTURE.
     */
    public void getImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo"))
                {
                    File tempfile = new File(Environment.getExternalStorageDirectory(), "tempp.jpg");
                    // From API 24, a file URI handed to another app throws
                    // FileUriExposedException. Here that case instead gets a content URI from this
                    // app's FileProvider, whose authority is the package name plus .FileProvider.
                    // Older versions take the plain file URI.
                    if (Build.VERSION.SDK_INT >= 24) {
                        file_uri = FileProvider.getUriForFile(
                                EditProfileActivity.this,
                                getApplicationContext().getPackageName() + ".FileProvider", tempfile);
                    } else {
                        file_uri = Uri.fromFile(tempfile);
                    }
                    Intent getImg = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    getImg.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);
                    // The grant flags let the camera app write into the content URI that this app
                    // owns.
                    getImg.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getImg.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(getImg, TAKE_PICTURE);

                }
                else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_PICTURE);
                }else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    /**
     * Inserts the bitmap into the device media store under the title Title and returns the URI of
     * the new entry. Each crop therefore leaves one more picture in the shared gallery.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 909 is the request code the location picker was started with. Its lat_long extra
        // replaces latLong, which updateProfile then sends.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null && requestCode == 909) {
            latLong = data.getExtras().getString("lat_long");
        }
        Bitmap imageBitmap = null;

        // A successful UCrop result only stores the bitmap. Unlike the CropImage branch below, it
        // does not reopen the overlay.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            try {
                imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageBitmap != null) {
                fullImageString = imageBitmap;
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                final Uri resultUri = result.getUri();
                try {
                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (imageBitmap != null) {
                    fullImageString = imageBitmap;
                    openDialogForFUllscreenImage(imageBitmap);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                final Exception error = result.getError();
            }
        }

        // Camera and gallery results are handled here, apart from the crop chain above. Any result
        // other than RESULT_OK, such as a cancelled camera, does nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                try {
                    // A full-size camera photo is decoded on a worker thread. The overlay is then
                    // opened through runOnUiThread, because views may only be touched on the main
                    // thread. The worker writes fullImageString before the overlay opens.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            // The file the camera wrote: a FileProvider URI's path is not a file path.
                            final Bitmap bm = BitmapFactory
                                    .decodeFile(new File(Environment.getExternalStorageDirectory(), "tempp.jpg").getPath(), bmpFactoryOptions);
                            fullImageString = bm;
                            try {
                                EditProfileActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openDialogForFUllscreenImage(bm);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    t.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == SELECT_PICTURE) {
                // Turns the picked content URI into a file path through the MediaStore DATA
                // column. It then decodes that file directly on the main thread and opens the
                // overlay with the result.
                String path = "";
                Uri MediaUri = data.getData();

                final String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Cursor cursor = getContentResolver().query(MediaUri,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                path = cursor.getString(columnIndex);
                cursor.close();

                final Bitmap bm = BitmapFactory.decodeFile(path);
                fullImageString = bm;
                openDialogForFUllscreenImage(bm);
                Log.w("path_::", path + "");
            }
        }

    }

    /**
     * Requests the camera permission only when Android reports that no rationale is needed. That
     * is the case before the first request and also after the user chose not to be asked again.
     * The answer arrives in onRequestPermissionsResult under code 1. Nothing waits for it, so
     * getImage opens right after.
     */
    public void EnableRuntimePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(EditProfileActivity.this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{Manifest.permission.CAMERA}, RequestPermissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1 is handled. The storage request in onCreate also uses code 1, so its result
        // arrives here too, and the check looks only at the first entry, which for that request is
        // the write permission. The camera request made with code 101 in onCreate has no case
        // here.
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(EditProfileActivity.this, "Permission Canceled, Now your application cannot access CAMERA.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Clears the pending upload list and opens a gallery chooser for JPEG images that allows
     * several picks. The result arrives under SELECT_PICTURE, whose branch reads only the single
     * data URI.
     */
    public void pickImage() {
        try {
            filePath.clear();
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(galleryIntent, SELECT_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies typefaces held in static fields of SplashActivity. It runs last in onCreate because
     * every view used here must already be bound. One missing view stops the remaining calls, and
     * the exception is only printed.
     */
    private void setFonts() {
        try {
            btnChangeImg.setTypeface(SplashActivity.tf_openSans_regular);
            verifyButton.setTypeface(SplashActivity.tf_openSans_regular);
            radioSchool.setTypeface(SplashActivity.tf_openSans_light);
            radioCollege.setTypeface(SplashActivity.tf_openSans_light);
            radioRepeater.setTypeface(SplashActivity.tf_openSans_light);
            radioOthers.setTypeface(SplashActivity.tf_openSans_light);
            input_username.setTypeface(SplashActivity.tf_openSans_light);
            input_fulladdress.setTypeface(SplashActivity.tf_openSans_light);
            input_pincode.setTypeface(SplashActivity.tf_openSans_light);
            input_institute.setTypeface(SplashActivity.tf_openSans_light);
            input_guardian.setTypeface(SplashActivity.tf_openSans_light);
            input_guardian_contact.setTypeface(SplashActivity.tf_openSans_light);
            contactInput.setTypeface(SplashActivity.tf_openSans_light);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares only the year with the current year. Any date in the current year or later is
     * refused with a toast and leaves the text unchanged. Otherwise day and month are padded to
     * two digits, so day 7 of month 3 shows as 07/03 followed by the year. That is the
     * slash-separated form that selectDate and updateProfile split.
     */
    private void showDate(int year, int month, int day) {
        try {
            Calendar c = Calendar.getInstance();
            int startYear = c.get(Calendar.YEAR);
            int startMonth = c.get(Calendar.MONTH);
            int startDay = c.get(Calendar.DAY_OF_MONTH);
            if (year >= startYear) {
                Toast.makeText(this, "Please select valid date of birth", Toast.LENGTH_SHORT).show();
            } else {
                String dayString = String.valueOf(day);
                String monthString = String.valueOf(month);
                if (day < 10) {
                    dayString = "0" + day;
                }
                if (month < 10) {
                    monthString = "0" + month;
                }
                txtEnterBdate.setText(new StringBuilder().append(dayString).append("/")
                        .append(monthString).append("/").append(year));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the "dd/MM/yyyy" text back into the date fields before the picker opens; the month
     * goes to the picker 0-based. With no date yet (no date of birth on record) the picker opens on
     * today's date.
     */
    private void selectDate() {
        try {
            Calendar c = Calendar.getInstance();
            // Today's date is built without padding. Integer.parseInt reads 7 and 07 alike, so
            // padded and unpadded text parse the same way.
            String today = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
            String[] selectedDate = (txtEnterBdate.length() > 0 ? txtEnterBdate.getText().toString() : today).split("/");
            year = Integer.parseInt(selectedDate[2]);
            month = Integer.parseInt(selectedDate[1]) - 1;
            day = Integer.parseInt(selectedDate[0]);
            setDate(txtEnterBdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts every field to account/updateprofile. The birthdate text becomes year-month-day
     * without zero padding, so 07/03 of a year is sent as that year followed by -3-7. The image
     * field is added only after a picture upload on this screen has filled imageArr. Any response,
     * error or not, dismisses the progress dialog.
     */
    private void updateProfile() {
        try {
            final ProgressDialog pdia = new ProgressDialog(this);
            pdia.setMessage("Please wait...");
            pdia.show();
            String[] selectedDate = txtEnterBdate.getText().toString().split("/");
            year = Integer.parseInt(selectedDate[2]);
            month = Integer.parseInt(selectedDate[1]);
            day = Integer.parseInt(selectedDate[0]);
            String date = "" + year + "-" + month + "-" + day;

            HashMap<String, String> map = new HashMap<>();
            map.put("username", "" + input_username.getText().toString());
            map.put("address", "" + input_fulladdress.getText().toString());
            map.put("pincode", input_pincode.getText().toString());
            map.put("date_of_birth", "" + date);
            map.put("institution_type", "" + institution_type);
            map.put("institution", "" + input_institute.getText().toString());
            map.put("guardian_name", "" + input_guardian.getText().toString());
            map.put("guardian_contact", "" + input_guardian_contact.getText().toString());
            if (imageArr != null && imageArr.size() > 0) {
                map.put("image", imageArr.get("imgdata[0]"));
            }
            map.put("contact", contactInput.getText().toString());
            map.put("lat_long", latLong);
            NetworkClientVolley.post(this, "account/updateprofile", map, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    try {
                        pdia.dismiss();
                        // The returned data object replaces the cached user JSON. The activity
                        // closes only when message is present and is a string; otherwise the
                        // edited form stays open. An error response does nothing beyond dismissing
                        // the dialog.
                        if (!isError && response != null) {
                            try {
                                JSONObject obj = new JSONObject(response.toString());
                                JSONObject dataObject = new JSONObject(response.toString());
                                if (!dataObject.isNull("data")) {
                                    JSONObject jsonObject = dataObject.getJSONObject("data");
                                    bmPrefs.setCurrentUserData(jsonObject.toString());
                                }
                                if (!obj.isNull("message") && obj.get("message") instanceof String) {
                                    bmPrefs.setBmStandard(selectedStandard);
                                    String msg = obj.getString("message");
                                    Toast.makeText(EditProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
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
     * Runs every check without stopping at the first failure, so all bad fields show their errors
     * together. isValid becomes true whenever a check fails, and the method returns its negation,
     * so true means the form may be submitted. An exception during checking also counts as a
     * failure.
     */
    private boolean validation() {
        boolean isValid = false;
        try {
            if (input_username.getText().toString().isEmpty()) {
                input_username.setError("Please enter user name");
                isValid = true;
            }

            if (input_guardian.getText().toString().isEmpty()) {
                input_guardian.setError("Please enter guardian's name");
                isValid = true;
            }
            if (input_guardian_contact.getText().toString().isEmpty()) {
                input_guardian_contact.setError("Please enter guardian's contact no.");
                isValid = true;
            } else if (input_guardian_contact.getText().toString().length() > 0 && (input_guardian_contact.getText().toString().length() < 6 || input_guardian_contact.getText().toString().length() > 15)) {
                input_guardian_contact.setError("Enter your gaurdian's contact no. between 6-15 digits.");
                isValid = true;
            }
            // The guardian's number must differ from the contact field, ignoring case. When both
            // fields are empty they match, so this error appears together with the empty-field
            // errors.
            if (input_guardian_contact.getText().toString().equalsIgnoreCase(contactInput.getText().toString())) {
                input_guardian_contact.setError("Guardian's contact no. Must be different from the registered contact no.");
                input_guardian_contact.requestFocus();
                isValid = true;
            }

            if (TextUtils.isEmpty(contactInput.getText())) {
                contactInput.setError("Please enter contact no.");
                contactInput.requestFocus();
                isValid = true;
            }
            // For country india the number must be exactly 10 characters. For any other country,
            // including an empty one before profile data has loaded, it must be 6 to 15.
            if (country.equalsIgnoreCase("india") && contactInput.getText().toString().length() != 10) {
                contactInput.setError("Please enter valid contact no.");
                contactInput.requestFocus();
                isValid = true;
            } else if (!country.equalsIgnoreCase("india") && (contactInput.getText().toString().length() < 6 || contactInput.getText().toString().length() > 15)) {
                contactInput.setError("Please enter valid contact no.");
                contactInput.requestFocus();
                isValid = true;
            }
            // Pincode and institution type are not checked here. With no birthdate yet, the
            // picker's own message asks for one, before updateProfile shows its dialog.
            if (txtEnterBdate.length() == 0) {
                Toast.makeText(this, "Please select valid date of birth", Toast.LENGTH_SHORT).show();
                isValid = true;
            }
            if (input_fulladdress.getText().toString().isEmpty()) {
                input_fulladdress.setError("Please enter full address");
                isValid = true;
            } else if (input_fulladdress.getText().toString().length() > 0 && (input_fulladdress.getText().toString().length() < 30)) {
                input_fulladdress.setError("The address must be at least 30 characters.");
                isValid = true;
            }
            if (input_institute.getText().toString().isEmpty()) {
                input_institute.setError("Please enter institute name");
                isValid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isValid = true;
        }
        return !isValid;
    }

    /**
     * One instance watches each OTP box and remembers which box it is, so afterTextChanged knows
     * where focus should go next.
     */
    private class GenericTextWatcher implements TextWatcher {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change that leaves all four boxes non-empty sends another verification
            // request. That includes edits to one box after the code is already complete.
            try {
                if (et1.getText().toString().length() > 0 && et2.getText().toString().length() > 0
                        && et3.getText().toString().length() > 0 && et4.getText().toString().length() > 0) {
                    verifyContactOtp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Typing one character moves focus forward, and deleting back to empty moves it back.
            // The last box only moves back and the first only moves forward. The text is trimmed,
            // so a lone space counts as empty.
            try {
                String text = editable.toString().trim();
                switch (view.getId()) {

                    case R.id.et1:
                        if (text.length() == 1)
                            et2.requestFocus();
                        break;
                    case R.id.et2:
                        if (text.length() == 1)
                            et3.requestFocus();
                        else if (text.length() == 0)
                            et1.requestFocus();
                        break;
                    case R.id.et3:
                        if (text.length() == 1)
                            et4.requestFocus();
                        else if (text.length() == 0)
                            et2.requestFocus();
                        break;
                    case R.id.et4:
                        if (text.length() == 0)
                            et3.requestFocus();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Joins the four boxes in order into one code and posts it with email and contact. A success
     * with a message stores the number as registeredContact, closes the panel, re-enables the
     * scroll view and locks the contact field and Verify button. An error with a message shows the
     * server's text and leaves the panel open. The success toast uses fixed text, not the server's
     * message.
     */
    private void verifyContactOtp() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("otp", "" + et1.getText() + et2.getText() + et3.getText() + et4.getText());
            map.put("email", "" + email);
            map.put("contact", "" + contactInput.getText().toString());

            NetworkClientVolley.post(this, "auth/verifycontactnumber", map, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    if (response != null) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            if (!object.isNull("message")) {
                                String message = "Contact Number Successfully Verified";
                                if (!isError) {
                                    registeredContact = contactInput.getText().toString();
                                    Toast.makeText(EditProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                    scrollView.setEnabled(true);
                                    scrollView.setClickable(true);
                                    verifyButton.setBackgroundColor(getResources().getColor(R.color.textviewHint));
                                    verifyButton.setText("Verified");
                                    verifyButton.setClickable(false);
                                    contactInput.setEnabled(false);
                                    contactInput.setFocusable(false);
                                } else {
                                    Toast.makeText(EditProfileActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                                }
                                cmn.hideKeyboard(EditProfileActivity.this, contactInput);
                            } else {
                                JSONObject status = new JSONObject(response.toString());
                                if (status.has("message") && !status.isNull("message"))
                                    Toast.makeText(EditProfileActivity.this, status.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            try {
                // The keyboard is hidden right after posting, before any answer comes back.
                cmn.hideKeyboard(EditProfileActivity.this, verifyButton);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the four boxes, shows the number in the panel and expands the panel only if it is
     * collapsed. The SMS request goes out only when email is known and either this is a resend or
     * the number differs from registeredContact. Tapping Verify on an unchanged number therefore
     * opens the panel without sending a code.
     */
    private void sendOTP(boolean resendOtp) {
        try {
            if (isMobileValid(contactInput.getText().toString())) {
                try {
                    et1.setText("");
                    et2.setText("");
                    et3.setText("");
                    et4.setText("");
                    mobileNoText.setText(contactInput.getText().toString());
                    if (email != null && (resendOtp || !registeredContact.equalsIgnoreCase(contactInput.getText().toString())))
                        sendOtp(email, contactInput.getText().toString());
                    if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        scrollView.setEnabled(false);
                        scrollView.setClickable(false);
                        et1.requestFocus();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                contactInput.setError("Please enter valid contact no.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts email and contact to auth/sendotpsms and shows the server's message. The checks and
     * panel handling that come first live in sendOTP, whose name differs from this one only in
     * case.
     */
    private void sendOtp(String email, String contact) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("email", email);
            map.put("contact", contact);
            NetworkClientVolley.post(this, "auth/sendotpsms", map, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    if (response != null) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            if (!object.isNull("message")) {
                                Toast.makeText(EditProfileActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes layers from the top: the expanded OTP panel first, then the full-size viewer,
     * and only then the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (sliding_layout != null && sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                scrollView.setEnabled(true);
                scrollView.setClickable(true);
                cmn.hideKeyboard(this, verifyButton);
            } else if (fullImageContainer.getVisibility() == View.VISIBLE) {
                fullImageContainer.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views are bound before setData runs at the end, because setData writes into the form and
     * attaches the radio and thumbnail listeners. Those listeners exist only once user data has
     * been read from BMPrefs or fetched.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_edit_profile);
            setUpNavigation(this);
            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText("Edit Profile");
            profileImage = (ImageView)  findViewById(R.id.imgMyAcc);
            bmPrefs = new BMPrefs(this);
            cmn = new CommonUtility();
            filePath = new ArrayList<>();
            btnChangeImg = (OpenSansRegularTextView) findViewById(R.id.btnChangeImg);
            txtEnterBdate = (TextView) findViewById(R.id.txtEnterBdate);


            switchCalls = (SwitchCompat) findViewById(R.id.switch_calls);
            // The overlay switch appears only for a prime subscription. Its checked state shows
            // Settings.canDrawOverlays at creation, and tapping it opens the system settings
            // screen for this package. Settings.canDrawOverlays exists from API 23.
            if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                switchCalls.setVisibility(View.VISIBLE);
                switchCalls.setChecked(Settings.canDrawOverlays(this));
                switchCalls.setOnClickListener(view -> {
                    try {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                switchCalls.setVisibility(View.GONE);
            }


            RadioButton btn11 = (RadioButton) findViewById(R.id.rd_11);
            RadioButton btn12 = (RadioButton) findViewById(R.id.rd_12);
            selectLocationText = (TextView) findViewById(R.id.tv_select_location);
            selectLocationIcon = (ImageView) findViewById(R.id.iv_select_location);
            // The location text, its icon and a tap on the pincode field all open LocationPicker
            // under 909. onActivityResult reads the lat_long it returns.
            selectLocationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(EditProfileActivity.this, LocationPicker.class);
                        startActivityForResult(intent, 909);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            selectLocationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(EditProfileActivity.this, LocationPicker.class);
                        startActivityForResult(intent, 909);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            input_username = (EditText) findViewById(R.id.input_username);
            input_fulladdress = (EditText) findViewById(R.id.input_fulladdress);
            input_pincode = (EditText) findViewById(R.id.input_pincode);
            input_pincode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EditProfileActivity.this, LocationPicker.class);
                    startActivityForResult(intent, 909);
                }
            });

            input_institute = (EditText) findViewById(R.id.input_institute);
            input_guardian = (EditText) findViewById(R.id.input_guardian);
            input_guardian_contact = (EditText) findViewById(R.id.input_guardian_contact);

            fullImageView = (ImageView) findViewById(R.id.fullimage);
            removeFullImageButton = (ImageView) findViewById(R.id.remove_fullimage);
            fullImageContainer = (RelativeLayout) findViewById(R.id.rl_full);
            removeFullImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fullImageContainer.setVisibility(View.GONE);
                }
            });

            radioSchool = (RadioButton) findViewById(R.id.radioSchool);
            radioCollege = (RadioButton) findViewById(R.id.radioCollege);
            radioRepeater = (RadioButton) findViewById(R.id.radioRepeater);
            radioOthers = (RadioButton) findViewById(R.id.radioOthers);
            btn_submit = (TextView) findViewById(R.id.btn_submit);

            if (bmPrefs.getCurrentUserData() != null) {
                currentUser = new JSONObject(bmPrefs.getCurrentUserData());
            }

            if (ContextCompat.checkSelfPermission(EditProfileActivity.this, writePermission) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(EditProfileActivity.this, readPermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{writePermission, readPermission},
                        1);
            }
            // The camera permission is requested separately, with code 101, on API 23 and above.
            if (Build.VERSION.SDK_INT >= 23) {
                // Marshmallow+
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                }
            }
            // Tapping change-image asks for the camera permission and opens the chooser at once,
            // without waiting for the answer.
            btnChangeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnableRuntimePermission();
                    getImage();
                }
            });

            // Submit posts the profile only when validation returns true.
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (validation()) {
                            updateProfile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtEnterBdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectDate();
                }
            });
            linearContact = (LinearLayout) findViewById(R.id.linearContact);
            mobileNoText = (TextView) findViewById(R.id.txtMobileNo);
            resendOtpText = (TextView) findViewById(R.id.txtResendOtp);
            linearResendOtp = (LinearLayout) findViewById(R.id.linearResendOtp);
            contactInput = (EditText) findViewById(R.id.input_contact);
            verifyButton = (OpenSansRegularTextView) findViewById(R.id.btnVerify);
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendOTP(false);
                }
            });
            et1 = (EditText) findViewById(R.id.et1);
            et2 = (EditText) findViewById(R.id.et2);
            et3 = (EditText) findViewById(R.id.et3);
            et4 = (EditText) findViewById(R.id.et4);
            et1.addTextChangedListener(new GenericTextWatcher(et1));
            et2.addTextChangedListener(new GenericTextWatcher(et2));
            et3.addTextChangedListener(new GenericTextWatcher(et3));
            et4.addTextChangedListener(new GenericTextWatcher(et4));
            sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            linearResendOtp.setVisibility(View.INVISIBLE);

            sliding_layout.getChildAt(1).setOnClickListener(null);
            scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
            sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    try {
                        // Each expansion shows the keyboard, locks the scroll view and restarts
                        // the 30-second resend countdown from the beginning. Collapsing does
                        // nothing here, so code that collapses the panel re-enables the scroll
                        // view itself.
                        if (("" + newState).equalsIgnoreCase("EXPANDED")) {
                            cmn.showKeyboard(EditProfileActivity.this, panel);
                            scrollView.setClickable(false);
                            scrollView.setEnabled(false);
                            if (otpTimer != null) otpTimer.cancel();
                            // Ticks once a second for 30 seconds. While it runs, the resend row is
                            // hidden and its text counts down; with 29 seconds left it reads
                            // Resend OTP after 29 seconds. When it finishes, the row appears with
                            // the text Resend.
                            otpTimer = new CountDownTimer(30000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    try {
                                        linearResendOtp.setVisibility(View.INVISIBLE);
                                        resendOtpText.setEnabled(false);
                                        resendOtpText.setClickable(false);
                                        resendOtpText.setText("Resend OTP after " + millisUntilFinished / 1000 + " seconds.");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                public void onFinish() {
                                    try {
                                        linearResendOtp.setVisibility(View.VISIBLE);
                                        resendOtpText.setEnabled(true);
                                        resendOtpText.setClickable(true);
                                        resendOtpText.setText("Resend");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tapping outside the panel collapses it and unlocks the scroll view.
            sliding_layout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        scrollView.setEnabled(true);
                        scrollView.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            resendOtpText.setClickable(false);
            resendOtpText.setEnabled(false);
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Acts only once the text reads Resend, which happens after the countdown
                        // has finished. It restarts the same timer and then calls sendOTP(true),
                        // so the SMS goes out even for an unchanged number.
                        if (resendOtpText.getText().toString().equalsIgnoreCase("Resend")) {
                            otpTimer.start();
                            sendOTP(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            contactInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Any change away from registeredContact re-arms the Verify button. Typing
                        // the stored number back shows Verified again without a new check.
                        if (!contactInput.getText().toString().equalsIgnoreCase(registeredContact)) {
                            verifyButton.setBackground(getResources().getDrawable(R.drawable.button_gradient));
                            verifyButton.setText("Verify");
                            verifyButton.setClickable(true);
                        } else {
                            verifyButton.setBackgroundColor(getResources().getColor(R.color.textviewHint));
                            verifyButton.setText("Verified");
                            verifyButton.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            if (currentUser != null) {
                setData();
            } else {
                getCurrentUser();
            }
            setFonts();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to features/getcurrentuser with no parameters. On success it caches the data object in
     * BMPrefs and fills the form. An error or missing data leaves the form empty and the radio and
     * thumbnail listeners unattached.
     */
    public void getCurrentUser() {
        try {
            final ProgressDialog pdia = new ProgressDialog(this);
            pdia.setMessage("Please wait...");
            pdia.show();
            NetworkClientVolley.post(this, "features/getcurrentuser", null, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    try {
                        if (pdia.isShowing()) {
                            pdia.dismiss();
                        }
                        if (!isError && response != null) {
                            JSONObject obj = new JSONObject(response.toString());
                            if (!obj.isNull("data")) {
                                currentUser = obj.getJSONObject("data");
                                bmPrefs.setCurrentUserData(currentUser.toString());
                                setData();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the profile JSON into fields and views. Each key is read only when present and
     * non-null, so an absent key leaves the matching field or view as it was.
     */
    private void setData() {
        try {

            if (!currentUser.isNull("country")) {
                country = currentUser.getString("country");
            }
            if (!currentUser.isNull("lat_long")) {
                latLong = currentUser.getString("lat_long");
                // An empty value, or a zero pair written as 0.0,0.0 or 0,0, counts as no location
                // yet and picks the Set prompt; anything else picks Update. latLong keeps the raw
                // value either way and is sent back unchanged unless the picker replaces it.
                if (latLong.equalsIgnoreCase("") || latLong.equalsIgnoreCase("0.0,0.0") || latLong.equalsIgnoreCase("0,0")) {
                    selectLocationText.setText("Set your location on map");
                } else {
                    selectLocationText.setText("Update your location on map");
                }
            }

            if (!currentUser.isNull("email")) {
                email = currentUser.getString("email");
            }

            if (!currentUser.isNull("contact")) {
                registeredContact = currentUser.getString("contact");
                // Setting this text fires the contact watcher, which finds it equal to
                // registeredContact and shows Verified. That is why registeredContact is assigned
                // first.
                contactInput.setText(registeredContact);
            }


            // The click listener at the end of setData and the overlay's submit button both use
            // imgUserCircle, with or without a stored picture.
            imgUserCircle = (RoundedImageView) findViewById(R.id.imgUserCircle);
            if (!currentUser.isNull("profile_picture")) {
                String profilePicture = currentUser.getString("profile_picture");

                if (!TextUtils.isEmpty(profilePicture)) {
                    // The downloaded bitmap backs the full-size viewer opened by tapping the
                    // thumbnail; it is fetched off the UI thread. Picasso loads the same URL into
                    // the thumbnail itself.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Downloads the picture again for the full-size viewer. Until this
                                // finishes, fullImageString stays null and tapping the thumbnail
                                // does nothing.
                                URL url = new URL(profilePicture);
                                Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());

                                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.JPEG, 80, blob);
                                fullImageString = bmp;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    Picasso.with(this).load(profilePicture).fit().into(imgUserCircle);
                }
            }
            if (!currentUser.isNull("username")) {
                String username = currentUser.getString("username");
                input_username.setText("" + username);
            }
            if (!currentUser.isNull("address")) {
                String address = currentUser.getString("address");
                input_fulladdress.setText("" + address);
            }
            if (!currentUser.isNull("institution")) {
                String institution = currentUser.getString("institution");
                input_institute.setText(institution);
            }
            if (!currentUser.isNull("guardian_name")) {
                String guardian_name = currentUser.getString("guardian_name");
                input_guardian.setText(guardian_name);
            }
            if (!currentUser.isNull("guardian_contact")) {
                String guardian_contact = currentUser.getString("guardian_contact");
                input_guardian_contact.setText(guardian_contact);
            }
            if (!currentUser.isNull("date_of_birth")) {
                String dob = currentUser.getString("date_of_birth");
                try {
                    // Expected form: "<Month name> <day>, <year>"
                    String[] strSplit = dob.split("\\s+");
                    // Split on whitespace: strSplit[0] is the month name, strSplit[1] the day with
                    // its comma removed, and strSplit[2] the year. A day of 7 becomes 07, and
                    // March becomes 03 through getMonth. Any other format throws here and leaves
                    // the date text unchanged.
                    int day = Integer.parseInt(strSplit[1].replace(",", ""));
                    txtEnterBdate.setText("" + (day < 10 ? ("0" + day) : day) + "/" + getMonth(strSplit[0]) + "/" + strSplit[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!currentUser.isNull("institution_type")) {
                institution_type = currentUser.getString("institution_type");
                if (!TextUtils.isEmpty(institution_type)) {
                    try {
                        // Only these four exact values check a radio button. Any other stored
                        // value checks none, but it is still sent back as institution_type.
                        switch (institution_type) {
                            case "School":
                                radioSchool.setChecked(true);
                                break;
                            case "College":
                                radioCollege.setChecked(true);
                                break;
                            case "Repeater":
                                radioRepeater.setChecked(true);
                                break;
                            case "Others":
                                radioOthers.setChecked(true);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            imgUserCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full-size viewer opens only once fullImageString holds a bitmap.
                    if (fullImageString != null) {
                        fullImageContainer.setVisibility(View.VISIBLE);
                        fullImageView.setImageBitmap(fullImageString);
                        fullImageView.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Each radio listener checks its own button, unchecks the other three and records the
            // matching institution_type for updateProfile.
            radioSchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        radioSchool.setChecked(true);
                        radioCollege.setChecked(false);
                        radioRepeater.setChecked(false);
                        radioOthers.setChecked(false);
                        institution_type = "School";
                        cmn.hideKeyboard(EditProfileActivity.this, radioSchool);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            radioCollege.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        radioSchool.setChecked(false);
                        radioCollege.setChecked(true);
                        radioRepeater.setChecked(false);
                        radioOthers.setChecked(false);
                        institution_type = "College";
                        cmn.hideKeyboard(EditProfileActivity.this, radioCollege);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            radioRepeater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        radioSchool.setChecked(false);
                        radioCollege.setChecked(false);
                        radioRepeater.setChecked(true);
                        radioOthers.setChecked(false);
                        institution_type = "Repeater";
                        cmn.hideKeyboard(EditProfileActivity.this, radioRepeater);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            radioOthers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        radioSchool.setChecked(false);
                        radioCollege.setChecked(false);
                        radioRepeater.setChecked(false);
                        radioOthers.setChecked(true);
                        institution_type = "Others";
                        cmn.hideKeyboard(EditProfileActivity.this, radioOthers);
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
     * Stores map in imageArr before posting, so updateProfile sends that image even if this upload
     * fails. The picture goes to account/updateprofilepicture as profile_picture, holding the
     * base64 text. On success the returned URL is saved in BMPrefs, written into currentUser and
     * cached again, then loaded into imgMyAcc with a placeholder.
     */
    public void uploadImages(HashMap<String, String> map, final String croppedImage) {
        try {
            final ProgressDialog pdia = new ProgressDialog(EditProfileActivity.this);
            pdia.setMessage("Uploading Image...");
            pdia.show();
            imageArr = new HashMap<>();
            imageArr = map;
            HashMap<String, String> imageData = new HashMap<>();
            imageData.put("profile_picture", croppedImage);

            NetworkClientVolley.post(EditProfileActivity.this, "account/updateprofilepicture", imageData, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    try {
                        pdia.dismiss();
                        if (!isError && response != null) {
                            try {
                                JSONObject json = new JSONObject(response.toString());
                                JSONObject dataObject = json.getJSONObject("data");
                                String newProfilePicture = dataObject.getString("profile_picture");

                                bmPrefs.setProfilePicture(newProfilePicture);
                                // Updating currentUser before caching it means the cached profile,
                                // and any later setData, use the new picture URL.
                                currentUser.put("profile_picture", newProfilePicture);
                                bmPrefs.setCurrentUserData(currentUser.toString());
                                Picasso.with(EditProfileActivity.this).
                                        load(newProfilePicture)
                                        .fit()
                                        .placeholder(R.drawable.ic_user_circle_solid)
                                        .error(R.drawable.ic_user_circle_solid)
                                        .into(profileImage);
                                Toast.makeText(EditProfileActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();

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


}
