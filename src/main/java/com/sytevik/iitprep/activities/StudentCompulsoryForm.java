/*
 * Collects a student's compulsory profile details, phone OTP verification and two cropped images,
 * then posts everything to the server and moves to a success screen. The country spinner decides
 * the contact rules: for India the number must be 10 characters and verified by OTP in a sliding
 * panel, and for other countries it only needs a length of 6 to 15. Images come from the camera or
 * the gallery, go through the CropImage cropper, and are then stored as encoded strings. The
 * uploadingProfilePhoto and uploadingId flags decide whether an image becomes the profile photo or
 * the Xth marksheet. submitForm runs validation, builds the request map from these fields, and
 * hands it to postDetails, which on success records a pending verification status.
 */
package com.sytevik.iitprep.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the country spinner's selection listener, which is how the
 * visibility of the Verify button follows the chosen country.
 */
public class StudentCompulsoryForm extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    ImageView profileHelpIcon, marksheetHelpIcon;

    /**
     * Tag used for the panel-slide and spinner log lines.
     */
    private static final String TAG = "StudentCompulsoryForm";
    NestedScrollView scrollView;
    private SlidingUpPanelLayout sliding_layout;
    private LinearLayout linearContact;

    private AppCompatSpinner spinnerCountries;
    /**
     * Country names split from the comma-separated supported_countries_list setting.
     * onItemSelected indexes into this array by spinner position, so its order must match the
     * adapter's.
     */
    private String arrContries[];
    private Bundle bundle;
    /**
     * Settings JSON read from BMPrefs in onCreate. Its "data" object supplies the country list.
     */
    private JSONObject jObjSettings;
    private TextView txtUploadPhoto, txtEnterBdate, txtXMarksheet, txtErrorUsername, txtErrorContact,
            txtErrorFulladdress, txtErrorPhoto, txtErrorBdate, txtMobileNo, txtResendOtp;
    /**
     * Shared by the date picker dialog and by submitForm. onCreateDialog reads month as 0-based,
     * while submitForm writes back the 1-based month parsed from the label.
     */
    private int year;
    private int month;
    private int day;
    private CommonUtility cmn;
    /**
     * Login email taken from stored login details. The OTP send and verify requests include it,
     * and sendOTP sends nothing while it is null.
     */
    private String email;
    /**
     * Working list of encoded images passed to CommonUtility.createMultipartArray.
     * onActivityResult replaces it with a fresh list on every result, so it holds at most the one
     * image just cropped.
     */
    private ArrayList<String> filePath;
    /**
     * Multipart maps built for the last accepted profile photo and marksheet. uploadImages keeps
     * them but submitForm does not send them.
     */
    private HashMap<String, String> profileImageArr, idProofImageArr;
    private EditText input_realname, input_contact, input_fulladdress, input_guardian, input_guardian_contact, et1, et2, et3, et4, input_institute;
    private AppCompatRadioButton radioMale, radioFemale, radioOther, radioSchool, radioCollege, radioRepeater, radioOthers;
    /**
     * Set only by the radio click handlers in onCreate. validation rejects the form while either
     * is still null or empty.
     */
    private String selectedGender, institution_type;
    /**
     * Mutually exclusive target flags set by the photo and marksheet click handlers before
     * getImage runs. uploadImages reads uploadingProfilePhoto to decide where the crop result
     * goes.
     */
    private boolean uploadingProfilePhoto, uploadingId;
    private OpenSansRegularTextView btnSubmit, btnVerify;
    private CardView cardStudent;
    private BMPrefs bmPrefs;
    /**
     * Request codes for the camera and gallery intents. onActivityResult switches on them after
     * the crop branches.
     */
    private static final int SELECT_PICTURE = 2;
    private static final int TAKE_PICTURE = 1;
    private static final int DATE_PICKER_ID = 101;
    /**
     * Label shown on the upload text view once an image is accepted. It holds the camera output
     * URI or the picked gallery URI as a string, not a readable file name.
     */
    private String imgName = "";
    /**
     * Last number an OTP was requested for. sendOTP skips a new request for the same number unless
     * it is an explicit resend.
     */
    String lastOtpContact = "";
    /**
     * Encoded strings of the cropped images. An empty value means no image was chosen, and
     * validation checks for exactly that.
     */
    String profilePhotoEncoded = "";
    String idProofEncoded = "";
    RadioButton radioClass11, radioClass12;
    private LinearLayout linearResendOtp;
    /**
     * Camera output target created in getImage. It is a FileProvider content URI on Android N and
     * above, and a file URI below that.
     */
    private Uri file_uri; // file url to store image

    private String longitude = "";
    private String latitude = "";
    /**
     * Filled from the "lat_long" extra returned by the location picker under request code 909 and
     * sent unchanged with the form. It stays empty if no location was picked.
     */
    private String lat_long = "";
    private static final int REQUEST_LOCATION = 1;
    TextView locationSelectText;
    ImageView locationSelectIcon;

    /**
     * Thirty-second countdown that gates the Resend OTP link. It is recreated each time the OTP
     * panel expands.
     */
    CountDownTimer resendTimer;

    /**
     * A contact counts as OTP-eligible only when it has exactly 10 characters and the spinner
     * shows India (case-insensitive). For example, "9876543210" with India selected passes, and
     * the same number with any other country fails.
     */
    private boolean isMobileValid(String contact) {
        return contact.length() == 10 && spinnerCountries.getSelectedItem().toString().equalsIgnoreCase("india");
    }

    /**
     * Shows a blocking progress dialog, posts the form to auth/studentdetailform and dismisses the
     * dialog in the callback before anything else happens.
     */
    private void postDetails(final Context context, HashMap<String, String> data) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            NetworkClientVolley.post(context, "auth/studentdetailform", data, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean b, Object clientResponse) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The callback flag is handled so that true means failure. In that case
                        // the server's "message" is toasted and the method returns without
                        // changing stored state or leaving the screen.
                        if (b || clientResponse == null) {
                            JSONObject jObjDetails;
                            try {
                                jObjDetails = new JSONObject(clientResponse.toString());
                                if (!jObjDetails.isNull("message")) {
                                    Toast.makeText(context, jObjDetails.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // show success message and open the success screen
                        bmPrefs.setVerificationStatus("pending");
                        String bmStandard = radioClass11.isChecked() ? "11" : radioClass12.isChecked() ? "12" : "";
                        bmPrefs.setBmStandard(bmStandard);
                        Toast.makeText(context, "Your details submitted successfully!", Toast.LENGTH_SHORT).show();
                        Intent mainActivity = new Intent(context, StudentCompulsoryFormSuccess.class);
                        mainActivity.putExtra("message", "We are verifying your profile now. \nIt may take up to 48 hours to verify your profile, kindly have patience. You can purchase subscription after we verify your profile.");
                        // Together these flags start the success screen as the root of a new task
                        // and clear the existing back stack, so Back cannot return to this form.
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainActivity);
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
     * Resets the picker seed to 15 June 2000 (month 5 is 0-based) and opens dialog 999.
     * Activity.showDialog builds a managed dialog through onCreateDialog only once and reuses it
     * afterwards, so these values only seed the first showing.
     */
    private void selectDate() {
        // Show the DatePickerDialog to select date of birth
        try {
            Calendar.getInstance();
            year = 2000;
            month = 5;
            day = 15;
            setDate(txtEnterBdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for both the Verify button (isResend false) and the Resend link (isResend true).
     * An invalid or non-Indian number only gets a field error, and no panel or request follows.
     */
    private void sendOTP(final boolean isResend) {
        try {
            if (isMobileValid(input_contact.getText().toString())) {
                try {
                    // Clearing the four boxes runs GenericTextWatcher on each of them. Because the
                    // boxes are not all filled afterwards, no verification request fires, and the
                    // stale digits of an earlier attempt are removed.
                    et1.setText("");
                    et2.setText("");
                    et3.setText("");
                    et4.setText("");
                    txtMobileNo.setText(input_contact.getText().toString());

                    // The request is skipped when email is null. Otherwise it goes out on a
                    // resend, or when the number differs from the last one sent. Tapping Verify
                    // twice for "9876543210" therefore sends one OTP, while editing the number to
                    // "9876543211" sends another.
                    if (email != null && (isResend || !lastOtpContact.equalsIgnoreCase(input_contact.getText().toString()))) {
                        lastOtpContact = input_contact.getText().toString();
                        sendOtp(email, input_contact.getText().toString());
                    }

                    // The panel only opens from COLLAPSED. Expanding it fires onPanelStateChanged,
                    // which shows the keyboard and restarts the 30-second resend timer. The form
                    // behind it is disabled so it cannot be scrolled while the code is entered.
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
                input_contact.setError("Please enter valid contact no.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts email and contact to auth/sendotpsms. Both outcomes only toast the server's "message"
     * when there is one, and no form state changes here.
     */
    private void sendOtp(final String email, final String contact) {
        try {
            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("email", email);
            postData.put("contact", contact);

            NetworkClientVolley.post(StudentCompulsoryForm.this, "auth/sendotpsms", postData, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean b, Object clientResponse) {
                    if (b) {
                        try {
                            if (clientResponse != null) {
                                JSONObject jObjDetails = new JSONObject(clientResponse.toString());
                                if (!jObjDetails.isNull("message")) {
                                    Toast.makeText(StudentCompulsoryForm.this, jObjDetails.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A missing response body on this branch ends the callback silently.
                        if (clientResponse == null) {
                            return;
                        }
                        try {
                            JSONObject jObjDetails = new JSONObject(clientResponse.toString());
                            if (!jObjDetails.isNull("message")) {
                                Toast.makeText(StudentCompulsoryForm.this, jObjDetails.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the typefaces held statically on SplashActivity. It runs at the end of onCreate,
     * after every view it touches has been looked up.
     */
    private void setFonts() {
        try {
            btnSubmit.setTypeface(SplashActivity.tf_openSans_regular);
            btnVerify.setTypeface(SplashActivity.tf_openSans_regular);
            input_realname.setTypeface(SplashActivity.tf_openSans_light);
            input_contact.setTypeface(SplashActivity.tf_openSans_light);
            input_fulladdress.setTypeface(SplashActivity.tf_openSans_light);
            input_institute.setTypeface(SplashActivity.tf_openSans_light);
            input_guardian.setTypeface(SplashActivity.tf_openSans_light);
            input_guardian_contact.setTypeface(SplashActivity.tf_openSans_light);
            radioMale.setTypeface(SplashActivity.tf_openSans_light);
            radioFemale.setTypeface(SplashActivity.tf_openSans_light);
            radioOther.setTypeface(SplashActivity.tf_openSans_light);
            radioSchool.setTypeface(SplashActivity.tf_openSans_light);
            radioCollege.setTypeface(SplashActivity.tf_openSans_light);
            radioRepeater.setTypeface(SplashActivity.tf_openSans_light);
            radioOthers.setTypeface(SplashActivity.tf_openSans_light);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DatePicker reports a 0-based month, so one is added before formatting. Choosing 5 March 2004
     * arrives as (2004, 2, 5) and is shown as "05/03/2004".
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    // arg1 = year
                    // arg2 = month
                    // arg3 = day
                    showDate(arg1, arg2 + 1, arg3);
                }
            };

    /**
     * Writes the date as dd/MM/yyyy with zero-padded day and month. Any year equal to or later
     * than the current year is refused with a toast and leaves the label unchanged. For example,
     * (2004, 3, 5) produces "05/03/2004".
     */
    private void showDate(int year, int month, int day) {
        try {
            Calendar cal = Calendar.getInstance();
            if (year >= cal.get(Calendar.YEAR)) {
                Toast.makeText(StudentCompulsoryForm.this, "Please select valid date of birth", Toast.LENGTH_SHORT).show();
                return;
            }

            String dayS = String.valueOf(day);
            String monthS = String.valueOf(month);

            if (day < 10) {
                dayS = "0" + day;
            }

            if (month < 10) {
                monthS = "0" + month;
            }
            txtEnterBdate.setText(new StringBuilder().append(dayS).append("/").append(monthS).append("/").append(year));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given text in a full-width custom dialog. The help icons and the name field's
     * right-hand icon use it.
     */
    private void showHelpDialog(String message) {
        try {
            final Dialog helpDialog = new Dialog(this);
            helpDialog.setContentView(R.layout.dialog_help_validation_form);
            helpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textView = (TextView) helpDialog.findViewById(R.id.tv_text);
            textView.setText(message);
            helpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when validation passes. The label "05/03/2004" is split on "/" into day, month and
     * year, and sent as "2004-3-5", without zero padding. The label format written by showDate is
     * therefore a precondition here.
     */
    private void submitForm() {
        try {
            if (validation()) {
                String selectedDate = txtEnterBdate.getText().toString();
                String[] arrDateParts = selectedDate.split("/");
                year = Integer.parseInt(arrDateParts[2]);
                month = Integer.parseInt(arrDateParts[1]);
                day = Integer.parseInt(arrDateParts[0]);

                String dateOfBirth = year + "-" + month + "-" + day;
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("real_name", input_realname.getText().toString());
                postData.put("country", spinnerCountries.getSelectedItem().toString());
                postData.put("student_picture", profilePhotoEncoded);
                postData.put("address", input_fulladdress.getText().toString());
                postData.put("date_of_birth", dateOfBirth);
                // Concatenating with an empty string turns a null gender into the text "null"
                // rather than a null value. validation has already refused an empty gender before
                // this point.
                postData.put("gender", "" + selectedGender);
                postData.put("id_proof", idProofEncoded);
                postData.put("contact", input_contact.getText().toString());
                postData.put("institution_type", institution_type);
                postData.put("institution", input_institute.getText().toString());
                postData.put("guardian_name", input_guardian.getText().toString());
                postData.put("guardian_contact", input_guardian_contact.getText().toString());
                postData.put("lat_long", lat_long);

                if (profilePhotoEncoded.length() != postData.get("student_picture").length() ||
                        idProofEncoded.length() != postData.get("id_proof").length()) {
                    Toast.makeText(StudentCompulsoryForm.this, "Image not proper", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The map sent includes both full encoded images, the location string and the
                // spinner's country text as displayed.
                postDetails(StudentCompulsoryForm.this, postData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every check runs, rather than stopping at the first failure, so all field errors and toasts
     * appear together. Each failing EditText calls requestFocus, so focus ends on the last failing
     * field in this order. Any exception inside is swallowed, and the result is then the flag as
     * set so far.
     */
    private boolean validation() {
        boolean cancel = false;
        try {
            if (TextUtils.isEmpty(input_guardian_contact.getText())) {
                input_guardian_contact.setError("Please enter your guardian's contact");
                cancel = true;
                input_guardian_contact.requestFocus();
            }

            // Guardian contact must be 6 to 15 characters whatever the country. "12345" (5
            // characters) fails and "123456" passes. An empty value fails both this check and the
            // one above.
            if ((input_guardian_contact.getText().toString().length() < 6) || (input_guardian_contact.getText().toString().length() > 15)) {
                input_guardian_contact.setError("Please enter valid contact no.");
                cancel = true;
                input_guardian_contact.requestFocus();
            }

            // The guardian's number may not equal the student's own number. For digit strings the
            // case-insensitive comparison is the same as plain equality.
            if (input_guardian_contact.getText().toString().equalsIgnoreCase(input_contact.getText().toString())) {
                input_guardian_contact.setError("Guardian's contact no. Must be different from the registered contact no.");
                cancel = true;
                input_guardian_contact.requestFocus();
            }

            if (TextUtils.isEmpty(input_guardian.getText())) {
                input_guardian.setError("Please enter your guardian's nme");
                cancel = true;
                input_guardian.requestFocus();
            }

            if (TextUtils.isEmpty(input_institute.getText())) {
                input_institute.setError("Please enter your institute's name");
                cancel = true;
                input_institute.requestFocus();
            }

            if (TextUtils.isEmpty(input_fulladdress.getText())) {
                input_fulladdress.setError("Please enter your address");
                cancel = true;
                input_fulladdress.requestFocus();
            } else if (input_fulladdress.getText().toString().length() < 30) {
                input_fulladdress.setError("Address length should be at least 30 characters");
                cancel = true;
                input_fulladdress.requestFocus();
            }

            if (TextUtils.isEmpty(input_contact.getText())) {
                input_contact.setError("Please enter contact no.");
                cancel = true;
                input_contact.requestFocus();
            }

            // The contact length rule depends on the country. India needs exactly 10 characters,
            // and other countries need 6 to 15, so "123456789012" passes for another country but
            // fails for India.
            if (spinnerCountries.getSelectedItem().toString().equalsIgnoreCase("india")) {
                if (input_contact.getText().toString().length() != 10) {
                    input_contact.setError("Please enter valid contact no.");
                    cancel = true;
                    input_contact.requestFocus();
                }
            } else {
                if ((input_contact.getText().toString().length() < 6) || (input_contact.getText().toString().length() > 15)) {
                    input_contact.setError("Please enter valid contact no.");
                    cancel = true;
                    input_contact.requestFocus();
                }
            }

            if (TextUtils.isEmpty(input_realname.getText())) {
                input_realname.setError("Please enter full name");
                cancel = true;
                input_realname.requestFocus();
            }
            // For India the button text stands in for verification state. It changes from "Verify"
            // to "Verified" only in verifyContactOtp's success branch, so an unverified Indian
            // number blocks submission.
            if (spinnerCountries.getSelectedItem().toString().equalsIgnoreCase("india")) {
                if (btnVerify.getText().toString().equalsIgnoreCase("Verify")) {
                    Toast.makeText(StudentCompulsoryForm.this, "Please verify your contact number", Toast.LENGTH_SHORT).show();
                    cancel = true;
                }
            }
            if (profilePhotoEncoded.isEmpty()) {
                Toast.makeText(StudentCompulsoryForm.this, "Please upload your profile photo", Toast.LENGTH_SHORT).show();
                cancel = true;
            }

            // The label is prefilled with 15/06/2000 in onCreate, so this error only appears if
            // the label has been emptied.
            if (TextUtils.isEmpty(txtEnterBdate.getText())) {
                txtEnterBdate.setError("Please select your birth date");
                Toast.makeText(StudentCompulsoryForm.this, "Please select your birth date", Toast.LENGTH_SHORT).show();
                cancel = true;
            }

            if (TextUtils.isEmpty(selectedGender)) {
                Toast.makeText(StudentCompulsoryForm.this, "Please select your gender", Toast.LENGTH_SHORT).show();
                cancel = true;
            }

            if (idProofEncoded.isEmpty()) {
                Toast.makeText(StudentCompulsoryForm.this, "Please upload your Xth marksheet", Toast.LENGTH_SHORT).show();
                cancel = true;
            }

            if (TextUtils.isEmpty(institution_type)) {
                Toast.makeText(StudentCompulsoryForm.this, "Please select your institute type", Toast.LENGTH_SHORT).show();
                cancel = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !cancel;
    }

    /**
     * One watcher per OTP box, keyed by the view it was built with. It moves focus forward when a
     * box gets one character and back when it is emptied, which gives the four boxes the feel of
     * one code field.
     */
    private class GenericTextWatcher implements TextWatcher {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
            try {
                String text = editable.toString().trim();
                switch (view.getId()) {
                    // The first box has no previous box, so it only advances focus.
                    case R.id.et1:
                        if (text.length() == 1) {
                            et2.requestFocus();
                        }
                        break;

                    case R.id.et2:
                        if (text.length() == 1) {
                            et3.requestFocus();
                        } else if (text.length() == 0) {
                            et1.requestFocus();
                        }
                        break;

                    case R.id.et3:
                        if (text.length() == 1) {
                            et4.requestFocus();
                        } else if (text.length() == 0) {
                            et2.requestFocus();
                        }
                        break;

                    // The last box has no next box. Filling it leaves focus there, and
                    // onTextChanged triggers verification.
                    case R.id.et4:
                        if (text.length() == 0) {
                            et3.requestFocus();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Fires on every edit in any box. As soon as all four boxes hold text, the code is posted.
         * Changing a digit after all four are filled posts again with the new code.
         */
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if ((et1.getText().toString().length() > 0) && (et2.getText().toString().length() > 0)
                        && (et3.getText().toString().length() > 0) && (et4.getText().toString().length() > 0)) {
                    verifyContactOtp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the four boxes in order, so "4", "7", "1", "9" becomes "4719", and posts it with email
     * and contact to auth/verifycontactnumber. The email is concatenated with an empty string, so
     * a null email is sent as the text "null".
     */
    private void verifyContactOtp() {
        try {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("otp", et1.getText() + "" + et2.getText() + "" + et3.getText() + "" + et4.getText());
            postData.put("email", email + "");
            postData.put("contact", input_contact.getText().toString());

            NetworkClientVolley.post(StudentCompulsoryForm.this, "auth/verifycontactnumber", postData, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean b, Object clientResponse) {
                    if (clientResponse != null) {
                        try {
                            JSONObject jObjDetails = new JSONObject(clientResponse.toString());
                            if (!jObjDetails.isNull("message")) {
                                // As in postDetails, a false flag is handled as success. The panel
                                // closes, the form is re-enabled, and the button becomes a greyed
                                // "Verified" that validation then accepts. Country, button and
                                // contact are locked so the verified number cannot be swapped
                                // afterwards.
                                if (!b) {
                                    Toast.makeText(StudentCompulsoryForm.this, "Contact Number Successfully Verified", Toast.LENGTH_SHORT).show();
                                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                    scrollView.setEnabled(true);
                                    scrollView.setClickable(true);
                                    btnVerify.setBackgroundColor(getResources().getColor(R.color.textviewHint));
                                    btnVerify.setText("Verified");
                                    spinnerCountries.setEnabled(false);
                                    btnVerify.setClickable(false);
                                    input_contact.setEnabled(false);
                                    input_contact.setFocusable(false);
                                } else {
                                    Toast.makeText(StudentCompulsoryForm.this, jObjDetails.getString("message"), Toast.LENGTH_LONG).show();
                                }
                                // The keyboard is hidden after either outcome whenever the
                                // response carries a message.
                                cmn.hideKeyboard(StudentCompulsoryForm.this, input_contact);
                            } else {
                                jObjDetails = new JSONObject(clientResponse.toString());
                                if (!jObjDetails.isNull("message")) {
                                    Toast.makeText(StudentCompulsoryForm.this, jObjDetails.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            try {
                // The keyboard is hidden right after the request is queued, without waiting for
                // its response.
                cmn.hideKeyboard(StudentCompulsoryForm.this, btnVerify);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers camera, gallery or cancel. The chosen image is handled in onActivityResult, and the
     * target field is set by the flags already raised by the click handler that called this.
     * Clearing filePath drops any image left from an earlier pick.
     */
    public void getImage() {
        filePath.clear();
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // Define the file-name to save photo taken by Camera activity
                    String fileName = "tempp.jpg";

                    // camera app needs to write image to this uri
                    File photo = new File(Environment.getExternalStorageDirectory(), fileName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        file_uri = FileProvider.getUriForFile(StudentCompulsoryForm.this, getApplicationContext().getPackageName() + ".FileProvider", photo);
                    } else {
                        file_uri = Uri.fromFile(photo);
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    startActivityForResult(intent, TAKE_PICTURE);
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_PICTURE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Saves the bitmap into the MediaStore image collection, titled with the current time, and
     * returns the content URI parsed from the path that insertImage reports. The cropper is
     * started on that URI.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "" + Calendar.getInstance().getTime(), null);
        return Uri.parse(path);
    }

    /**
     * Calls auth/logout and, whatever the result flag, resets local storage. The registration id,
     * settings and static content are read first, survive clearAll, and are written back through a
     * fresh BMPrefs built on the given context. The login screen then starts as a new task root.
     */
    public void logout(final Context context) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            NetworkClientVolley.post(this, "auth/logout", null, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean b, Object clientResponse) {
                    try {
                        progressDialog.dismiss();
                        String regId = bmPrefs.getRegId();

                        JSONObject jObjSettings = new JSONObject(bmPrefs.getSettings());
                        JSONObject jObjStaticContent = new JSONObject(bmPrefs.getStaticContent());

                        bmPrefs.clearAll();

                        BMPrefs bmPrefs = new BMPrefs(context);

                        bmPrefs.storeRegId(regId);
                        bmPrefs.setStaticContent(jObjStaticContent.toString());
                        bmPrefs.setSettings(jObjSettings.toString());

                        Intent mainActivity = new Intent(context, LoginActivity.class);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainActivity);
                        finish();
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
     * Handles four kinds of result in turn: the location picker, the two croppers, and the camera
     * or gallery pick. A camera or gallery pick is sent to CropImage, and the crop result
     * re-enters here and ends in uploadImages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            filePath = new ArrayList<String>();

            if (resultCode == RESULT_OK) {
                if (intent != null && intent.getExtras() != null) {
                    switch (requestCode) {
                        // Request code 909 is the one used by both location click handlers in
                        // onCreate.
                        case 909: // location picker
                            lat_long = intent.getExtras().getString("lat_long");
                            break;
                    }
                }
            }

            // The UCrop and CropImage branches do the same work. They load the cropped bitmap,
            // turn it into a string through CommonUtility, wrap that string in a one-entry
            // multipart map under "imgdata", and pass both to uploadImages. A bitmap that fails to
            // load is dropped quietly.
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(intent);
                Bitmap bm = null;
                try {
                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bm != null) {
                    String strFilePath = CommonUtility.getEncoded64ImageStringFromBitmap(bm);
                    HashMap<String, String> imgData = new HashMap<>();
                    filePath.add(strFilePath);
                    imgData.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                    uploadImages(strFilePath, imgData);
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(intent);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Bitmap bm = null;
                    try {
                        bm = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bm != null) {
                        String strFilePath = CommonUtility.getEncoded64ImageStringFromBitmap(bm);
                        HashMap<String, String> imgData = new HashMap<>();
                        filePath.add(strFilePath);
                        imgData.putAll(CommonUtility.createMultipartArray("imgdata", filePath));
                        uploadImages(strFilePath, imgData);
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }

            // Cancelled or failed results stop here, so the camera and gallery cases below only
            // run on success.
            if (resultCode != RESULT_OK) {
                return;
            }
            switch (requestCode) {
                // Decodes the fixed temp file the camera wrote, rather than file_uri. On N and
                // above file_uri is a content URI, whose path is not a file path. If decoding
                // throws, the whole result is abandoned.
                case TAKE_PICTURE:
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bmp = null;
                    try {
                        // The file the camera wrote: a FileProvider URI's path is not a file path.
                        bmp = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "tempp.jpg").getPath(), options);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        final Bitmap finalBmp = bmp;
                        // The label text is taken from the camera URI. The bitmap is then saved to
                        // MediaStore so CropImage receives a URI it can open.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imgName = file_uri.toString();
                                CropImage.activity(getImageUri(StudentCompulsoryForm.this, finalBmp))
                                        .setGuidelines(CropImageView.Guidelines.ON)
                                        .start(StudentCompulsoryForm.this);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SELECT_PICTURE:
                    // The picked content URI is turned into a file path through the MediaStore
                    // DATA column, decoded, re-saved through getImageUri and sent to the cropper.
                    // This relies on the query returning at least one row.
                    Uri selectedImageUri = intent.getData();
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                    cursor.moveToFirst();

                    int column_index = cursor.getColumnIndex(projection[0]);
                    String selectedImagePath = cursor.getString(column_index);
                    cursor.close();
                    Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
                    imgName = selectedImageUri.toString();

                    Uri tempUri = getImageUri(StudentCompulsoryForm.this, bitmap);
                    CropImage.activity(tempUri).setGuidelines(CropImageView.Guidelines.ON)
                            .start(StudentCompulsoryForm.this);
                    Log.w("path_::", selectedImagePath + "");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes an expanded OTP panel, re-enables the form and hides the keyboard. Only a
     * second Back, with the panel collapsed, leaves the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (sliding_layout != null &&
                    (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)) {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                scrollView.setEnabled(true);
                scrollView.setClickable(true);
                cmn.hideKeyboard(StudentCompulsoryForm.this, btnVerify);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up all views, wires every listener, fills the country spinner from stored settings,
     * and prefills the birth date. Settings and login details are read as JSON from BMPrefs, and
     * an exception anywhere stops the remaining setup, which is only logged.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_compulsory_form);

            bmPrefs = new BMPrefs(getApplicationContext());

            cmn = new CommonUtility();
            String json = bmPrefs.getSettings();
            jObjSettings = new JSONObject(json);

            radioClass11 = (RadioButton) findViewById(R.id.rd_11);
            radioClass12 = (RadioButton) findViewById(R.id.rd_12);
            input_realname = (EditText) findViewById(R.id.input_realname);
            spinnerCountries = (AppCompatSpinner) findViewById(R.id.spinnerCountry);
            input_contact = (EditText) findViewById(R.id.input_contact);
            input_fulladdress = (EditText) findViewById(R.id.input_fulladdress);

            locationSelectText = (TextView) findViewById(R.id.tv_select_location);
            locationSelectIcon = (ImageView) findViewById(R.id.iv_select_location);

            // The location text and icon open the same picker under request code 909, whose
            // "lat_long" extra onActivityResult stores.
            locationSelectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(StudentCompulsoryForm.this, LocationPicker.class);
                        startActivityForResult(i, 909);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            locationSelectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(StudentCompulsoryForm.this, LocationPicker.class);
                        startActivityForResult(i, 909);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnVerify = (OpenSansRegularTextView) findViewById(R.id.btnVerify);
            linearContact = (LinearLayout) findViewById(R.id.linearContact);
            txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
            txtResendOtp = (TextView) findViewById(R.id.txtResendOtp);
            linearResendOtp = (LinearLayout) findViewById(R.id.linearResendOtp);
            txtUploadPhoto = (TextView) findViewById(R.id.txtUploadPhoto);
            txtEnterBdate = (TextView) findViewById(R.id.txtEnterBdate);
            profileHelpIcon = (ImageView) findViewById(R.id.iv_help_profile);
            marksheetHelpIcon = (ImageView) findViewById(R.id.iv_help_marksheet);

            profileHelpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        showHelpDialog("Student Photo with Clear Face Shot only. Filters, long distance photos, scenery, sunglasses, caps or side profile are not allowed.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            marksheetHelpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        showHelpDialog("Clear photo of Xth Standard marksheet, with Student's name clearly visible");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
            // icon. A tap released within that icon's width of the field's right edge opens the
            // full-name help, and the event is consumed.
            input_realname.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    final int DRAWABLE_RIGHT = 2;
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (motionEvent.getRawX() >= (input_realname.getRight() - input_realname.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            showHelpDialog("Full Name should exactly match the Name as written in Standard Xth mark sheet");
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Seeds the picker fields with 15 June 2000 (0-based month 5) and shows it immediately
            // as "15/06/2000", so the birth date is prefilled before the user touches it.
            Calendar.getInstance();
            year = 2000;
            month = 5;
            day = 15;

            showDate(year, month + 1, day);

            txtXMarksheet = (TextView) findViewById(R.id.txtXMarksheet);
            input_guardian = (EditText) findViewById(R.id.input_guardian);
            input_institute = (EditText) findViewById(R.id.input_institute);
            input_guardian_contact = (EditText) findViewById(R.id.input_guardian_contact);
            radioMale = (AppCompatRadioButton) findViewById(R.id.radioMale);
            radioFemale = (AppCompatRadioButton) findViewById(R.id.radioFemale);
            radioOther = (AppCompatRadioButton) findViewById(R.id.radioOther);
            radioSchool = (AppCompatRadioButton) findViewById(R.id.radioSchool);
            radioCollege = (AppCompatRadioButton) findViewById(R.id.radioCollege);
            radioRepeater = (AppCompatRadioButton) findViewById(R.id.radioRepeater);
            radioOthers = (AppCompatRadioButton) findViewById(R.id.radioOthers);
            cardStudent = (CardView) findViewById(R.id.cardStudent);
            btnSubmit = (OpenSansRegularTextView) findViewById(R.id.btnSubmit);

            et1 = (EditText) findViewById(R.id.et1);
            et2 = (EditText) findViewById(R.id.et2);
            et3 = (EditText) findViewById(R.id.et3);
            et4 = (EditText) findViewById(R.id.et4);

            // Each box gets its own watcher instance so the watcher knows which box changed and
            // where focus should move.
            et1.addTextChangedListener(new GenericTextWatcher(et1));
            et2.addTextChangedListener(new GenericTextWatcher(et2));
            et3.addTextChangedListener(new GenericTextWatcher(et3));
            et4.addTextChangedListener(new GenericTextWatcher(et4));

            sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            // The resend row starts hidden and is revealed only when the countdown finishes.
            linearResendOtp.setVisibility(View.INVISIBLE);
            // setOnClickListener marks a view clickable even when the listener is null. Touches on
            // the panel's second child are therefore taken by that child instead of reaching the
            // views beneath it.
            sliding_layout.getChildAt(1).setOnClickListener(null);

            scrollView = (NestedScrollView) findViewById(R.id.scroll_view);

            sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    Log.i(TAG, "onPanelSlide, offset " + slideOffset);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    try {
                        Log.i(TAG, "onPanelStateChanged " + newState);
                        // Each expansion cancels any running countdown and starts a new one, so
                        // the Resend link stays disabled for 30 seconds after every opening of the
                        // panel.
                        if ((newState + "").equalsIgnoreCase("EXPANDED")) {
                            cmn.showKeyboard(StudentCompulsoryForm.this, panel);
                            scrollView.setClickable(false);
                            scrollView.setEnabled(false);
                            if (resendTimer != null) {
                                resendTimer.cancel();
                            }
                            // Thirty-second duration with one-second ticks. At 12,400 ms remaining
                            // the tick shows "Resend OTP after 12 seconds.", because integer
                            // division drops the fraction.
                            resendTimer = new CountDownTimer(1000 * 30, 1000) { // 30 sec, ticking every second

                                public void onTick(long millisUntilFinished) {
                                    try {
                                        linearResendOtp.setVisibility(View.INVISIBLE);
                                        txtResendOtp.setEnabled(false);
                                        txtResendOtp.setClickable(false);
                                        txtResendOtp.setText("Resend OTP after " + (millisUntilFinished / 1000) + " seconds.");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // When the countdown ends, the link is enabled and reads "Resend".
                                // The resend click handler checks for exactly that text before
                                // acting.
                                public void onFinish() {
                                    try {
                                        linearResendOtp.setVisibility(View.VISIBLE);
                                        txtResendOtp.setEnabled(true);
                                        txtResendOtp.setClickable(true);
                                        txtResendOtp.setText("Resend");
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

            // Tapping the dimmed area collapses the panel and re-enables the form. It does the
            // same as the first Back press but leaves the keyboard as it is.
            sliding_layout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        scrollView.setEnabled(true);
                        scrollView.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtErrorUsername = (TextView) findViewById(R.id.txtErrorUsername);
            txtErrorContact = (TextView) findViewById(R.id.txtErrorContact);
            txtErrorFulladdress = (TextView) findViewById(R.id.txtErrorFulladdress);
            txtErrorPhoto = (TextView) findViewById(R.id.txtErrorPhoto);
            txtErrorBdate = (TextView) findViewById(R.id.txtErrorBdate);
            // The intent extras are kept in bundle when present.
            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
            }

            filePath = new ArrayList<String>();

            JSONObject jObjLoginDetails = null;

            // Stored login details are required JSON. If they fail to parse, the rest of onCreate
            // is skipped through the outer catch.
            jObjLoginDetails = new JSONObject(bmPrefs.getBmLoginDetails());

            if (!jObjLoginDetails.isNull("email")) {
                email = jObjLoginDetails.getString("email");
            }

            if (!jObjSettings.isNull("data")) {
                JSONObject jsonObjData = jObjSettings.getJSONObject("data");
                if (!jsonObjData.isNull("supported_countries_list")) {
                    // The list is split on commas without trimming, so "India, Nepal" yields
                    // "India" and " Nepal". The match on "india" is case-insensitive, so an entry
                    // such as "INDIA" is still found.
                    String listCountries = jsonObjData.getString("supported_countries_list");
                    arrContries = listCountries.split(",");
                    if (arrContries.length > 0) {
                        // The listener is attached before the adapter and the selection are set,
                        // so the initial selection reaches onItemSelected and lays out the Verify
                        // button for it.
                        spinnerCountries.setOnItemSelectedListener(this);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, arrContries);
                        spinnerCountries.setAdapter(adapter);
                        // India is preselected when it is in the list. Otherwise the spinner keeps
                        // its first entry.
                        for (int i = 0; i < arrContries.length; i++) {
                            if (arrContries[i].equalsIgnoreCase("india")) {
                                spinnerCountries.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        submitForm();
                        cmn.hideKeyboard(StudentCompulsoryForm.this, cardStudent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Each gender handler unchecks the other two itself and records the value that
            // submitForm sends as the gender.
            radioMale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        radioFemale.setChecked(false);
                        radioOther.setChecked(false);
                        radioMale.setChecked(true);
                        selectedGender = "Male";
                        cmn.hideKeyboard(StudentCompulsoryForm.this, cardStudent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            radioFemale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        radioFemale.setChecked(true);
                        radioOther.setChecked(false);
                        radioMale.setChecked(false);
                        selectedGender = "Female";
                        cmn.hideKeyboard(StudentCompulsoryForm.this, cardStudent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            radioOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        radioFemale.setChecked(false);
                        radioOther.setChecked(true);
                        radioMale.setChecked(false);
                        selectedGender = "Other";
                        cmn.hideKeyboard(StudentCompulsoryForm.this, cardStudent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The four institution-type handlers follow the same pattern, each checking only
            // itself and recording the institution_type value that validation requires.
            radioSchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        radioSchool.setChecked(true);
                        radioCollege.setChecked(false);
                        radioRepeater.setChecked(false);
                        radioOthers.setChecked(false);
                        institution_type = "School";
                        cmn.hideKeyboard(StudentCompulsoryForm.this, cardStudent);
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
                        cmn.hideKeyboard(StudentCompulsoryForm.this, cardStudent);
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
                        cmn.hideKeyboard(StudentCompulsoryForm.this, cardStudent);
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
                        cmn.hideKeyboard(StudentCompulsoryForm.this, cardStudent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The flags are set before the picker opens, because uploadImages reads them only
            // after the camera or gallery and the cropper have returned.
            txtUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        uploadingProfilePhoto = true;
                        uploadingId = false;
                        getImage();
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

            txtXMarksheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        uploadingId = true;
                        uploadingProfilePhoto = false;
                        getImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Verify sends an OTP only for a number different from the last one sent. The resend
            // path passes true to bypass that check.
            btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendOTP(false);
                }
            });
            // The Resend link is disabled until the countdown's onFinish enables it.
            txtResendOtp.setClickable(false);
            txtResendOtp.setEnabled(false);
            txtResendOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The text reads "Resend" only after onFinish, which needs a timer created
                        // by an earlier expansion. Restarting that timer disables the link again
                        // for another 30 seconds before the new OTP request goes out.
                        if (txtResendOtp.getText().toString().equalsIgnoreCase("Resend")) {
                            resendTimer.start();
                            sendOTP(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Any touch on the form card hides the keyboard. Returning false lets the touch
            // continue to the card's children.
            cardStudent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        cmn.hideKeyboard(StudentCompulsoryForm.this, cardStudent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only id 999, used by setDate, builds a dialog, seeded from the current year, 0-based month
     * and day fields. Any other id gets no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * India shows the Verify button and gives the contact row a weight of 2. Other countries hide
     * the button and use a weight of 3, so the row takes the space the button leaves. The bounds
     * check guards against a position outside arrContries.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemSelected: " + position);
        try {
            if (arrContries != null && position < arrContries.length && arrContries[position]
                    .equalsIgnoreCase("india")) {
                btnVerify.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        2f
                );
                linearContact.setLayoutParams(params);
            } else {
                btnVerify.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        3f
                );
                linearContact.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The view argument is ignored. The call only opens the managed date dialog with id 999.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    /**
     * Starts the camera without an output URI. Its result arrives under TAKE_PICTURE, whose branch
     * in onActivityResult reads the fixed temp file that getImage's camera path writes.
     */
    public void takePhoto() {
        // create Intent to take a picture and return control to the calling application
        try {
            filePath.clear();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, TAKE_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a cropped image as the profile photo when uploadingProfilePhoto is set, and as the
     * marksheet otherwise. It replaces any earlier image for that slot and shows imgName as the
     * label. submitForm later reads the encoded string from that slot.
     */
    public void uploadImages(String strFilePath, HashMap<String, String> imgData) {
        try {
            if (uploadingProfilePhoto) {
                profilePhotoEncoded = strFilePath;
                profileImageArr = new HashMap<String, String>();
                profileImageArr = imgData;
                txtUploadPhoto.setText(imgName);
            } else {
                idProofEncoded = strFilePath;
                idProofImageArr = new HashMap<String, String>();
                idProofImageArr = imgData;
                txtXMarksheet.setText(imgName);
            }
            Toast.makeText(StudentCompulsoryForm.this, "Image selected", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
