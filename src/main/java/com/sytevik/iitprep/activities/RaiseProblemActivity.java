/*
 * Shows a form for raising a problem: the user picks a problem type, types a description, can
 * attach an image and submits everything to the battalion/problems endpoint. onCreate fills the
 * type spinner from the settings JSON saved in BMPrefs and wires the listeners. The image path
 * runs pickImage, then onActivityResult (Base64 encoding), then uploadImages, which keeps the map
 * in imageArr until submitProblem reads it. Choosing "Study Doubt" in the spinner can open
 * AskADoubt straight away, gated by a doubts start time and an open flag in BMPrefs. The
 * command_id extra, if present, is sent with the problem and also decides which screen opens after
 * the response.
 */
package com.sytevik.iitprep.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaiseProblemActivity extends BaseActivity {

    private BMPrefs bmPrefs;
    TextView pageTitle;
    private AppCompatSpinner spType;
    private EditText  et_problem;

    /**
     * Map of encoded images from the latest pick. It is null until a pick succeeds, and
     * submitProblem reads only its "imgdata[0]" entry.
     */
    private HashMap<String, String> imageArr;
    /**
     * Base64 strings of the picked images. It is rebuilt on every activity result and cleared
     * before every pick.
     */
    private ArrayList<String> filePath;

    private TextView txtUploadPhoto;
    /**
     * Last path segment of the picked image's Uri, shown on the upload label by uploadImages.
     */
    private String imgName = "";
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PICTURE = 2;

    private OpenSansRegularTextView btnSubmitProblem;
    /**
     * Set from the "command_id" extra; it stays empty when the screen is opened without one.
     */
    String commandId = "";

    /**
     * Applies the shared typefaces held in static fields on SplashActivity; any exception is only
     * logged, so the views keep their layout fonts.
     */
    private void setFonts() {
        try {
            et_problem.setTypeface(SplashActivity.tf_openSans_light);
            btnSubmitProblem.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A fresh list for each result, so images from an earlier pick never mix with this
            // one.
            filePath = new ArrayList<>();
            if (requestCode == TAKE_PICTURE) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getExtras() != null) {

                            try {
                                // Reads the bitmap stored under the "data" extra; any failure
                                // while reading or encoding it shows a "Failed to load" toast.
                                Bitmap photo = (Bitmap) data.getExtras().get("data");

                                String strBase64 = CommonUtility.getEncoded64ImageStringFromBitmap(photo);

                                // This local map hides the field of the same name; uploadImages is
                                // what copies it into the field.
                                HashMap<String,String> imageArr = new HashMap<String,String>();
                                filePath.add(strBase64);

                                imageArr.putAll( CommonUtility.createMultipartArray("imgdata",filePath) );
                                uploadImages(this,imageArr);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else if (requestCode == SELECT_PICTURE) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // ClipData is present when the picker returns its items as a clip;
                        // otherwise the single image comes back in getData.
                        ClipData clipData = data.getClipData();

                        HashMap<String,String> imageArr = new HashMap<String,String>();

                        if (clipData != null) {
                            // Each item is encoded on its own, so a failing item is logged and
                            // skipped while the rest are still added. imgName ends up as the
                            // segment of the last item read.
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                try {
                                    Uri uri = clipData.getItemAt(i).getUri();
                                    imgName = uri.getLastPathSegment();

                                    String strBase64 = CommonUtility.getEncoded64ImageStringFromBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                                    filePath.add(strBase64);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Runs even when every item failed, in which case the map is built
                            // from an empty list.
                            imageArr.putAll( CommonUtility.createMultipartArray("imgdata", filePath) );
                            uploadImages(this,imageArr);
                        } else {
                            try {
                                // A null Uri throws into the catch below, so nothing is stored and
                                // the label is not changed.
                                Uri uri = data.getData();
                                imgName = uri.getLastPathSegment();

                                String strBase64 = CommonUtility.getEncoded64ImageStringFromBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                                filePath.add(strBase64);

                                imageArr.putAll( CommonUtility.createMultipartArray("imgdata", filePath) );
                                uploadImages(this,imageArr);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_problem);
        try {
            setUpNavigation(RaiseProblemActivity.this);
            bmPrefs = new BMPrefs(this);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("Raise A Problem");

            spType = findViewById(R.id.spType);

            et_problem = findViewById(R.id.et_problem);

            btnSubmitProblem = findViewById(R.id.btnSubmitProblem);
            txtUploadPhoto = findViewById(R.id.txtUploadPhoto);

            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("command_id")) {
                    commandId = getIntent().getExtras().getString("command_id");
                }
            }

            ArrayList<String> listData = new ArrayList<>();
            try {
                // Walks settings → "data" → "problem_types"; a missing key at any level leaves the
                // list empty.
                if (bmPrefs.getSettings() != null) {
                    JSONObject settingJsonObject = new JSONObject(bmPrefs.getSettings());
                    if (!settingJsonObject.isNull("data")) {
                        JSONObject dataJsonObject = settingJsonObject.getJSONObject("data");
                        if (!dataJsonObject.isNull("problem_types")) {
                            // "problem_types" holds JSON as a string, so line breaks and
                            // backslashes are stripped before parsing. For example,
                            // {\"options\":[\"App\"]} becomes {"options":["App"]}.
                            JSONObject typeJsonObject = new JSONObject(dataJsonObject.getString("problem_types").replace("\r\n", "").replace("\\", ""));
                            JSONArray invoiceJsonArray = typeJsonObject.getJSONArray("options");
                            for (int i = 0; i < invoiceJsonArray.length(); i++) {
                                // Each option's string form becomes one spinner entry. A parse
                                // error anywhere is logged and leaves an empty spinner.
                                listData.add(invoiceJsonArray.get(i).toString());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RaiseProblemActivity.this, R.layout.spinner_item, listData);
            spType.setAdapter(adapter);
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // Only "Study Doubt", matched ignoring case, triggers extra handling; any
                        // other type is simply used as the prefix when submitting.
                        String newStringSelected = spType.getSelectedItem().toString();
                        if(newStringSelected.equalsIgnoreCase("Study Doubt"))
                        {
                            Long lCurrentTime = Calendar.getInstance().getTimeInMillis();
                            // Shows "coming soon" when no start time is saved (0 or below) or when
                            // it has not passed yet. For example, with a start of 1000 and a
                            // current time of 900 the dialog shows; at 1100 the open flag decides
                            // instead.
                            if(lCurrentTime <= bmPrefs.getDoubtsStartTime()
                                    || bmPrefs.getDoubtsStartTime() <= 0)
                            {
                                showComingSoonDialog(RaiseProblemActivity.this,"doubts");
                            }
                            else
                            {
                                if(bmPrefs.getIsDoubtsOpen())
                                {
                                    Intent intent = new Intent(RaiseProblemActivity.this, com.sytevik.iitprep.activities.AskADoubt.class);
                                    startActivity(intent);
                                }
                                else
                                {
                                    Toast.makeText(RaiseProblemActivity.this, "Doubt resolution is not available on weekends and public holidays OR if faculty is not available.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Created here so pickImage can clear the list before any result has arrived.
            filePath = new ArrayList<String>();

            btnSubmitProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only a problem that passes validation is sent; otherwise its message
                        // shows on the field. The keyboard is hidden either way. A null service
                        // would throw into the catch below.
                        if (validation()) {
                            submitProblem();
                        }
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(btnSubmitProblem.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        pickImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            setFonts();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs two checks in order and returns false if either fails. For empty text both checks fail,
     * and the second error replaces the first. For example, "app crashes" (11 characters) gets the
     * 30-character message.
     */
    private boolean validation() {
        boolean boolReturn = true;
        try {

            if (et_problem.getText().toString().length() < 30 ) {

                et_problem.setError("The problem must be at least 30 characters");
                boolReturn = false;
            }

            if(TextUtils.isEmpty(et_problem.getText().toString()))
            {
                et_problem.setError("Please enter your problem");

                boolReturn = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return boolReturn;
    }

    /**
     * Shows a progress dialog, posts the problem with the optional command_id and the first image,
     * then shows the server's message and may move to another screen.
     */
    private void submitProblem()
    {
        try{

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Submitting Problem...");
            progressDialog.show();

            HashMap<String, String> parame = new HashMap<>();
            if(commandId.isEmpty() == false)
                parame.put("command_id", commandId);

             // The type and the text are joined with one space. For example, "Login" plus "cannot
             // sign in…" is sent as "Login cannot sign in…".
             parame.put("problem", spType.getSelectedItem().toString()+" "+et_problem.getText().toString());
            // Only the first picked image is sent, as the problem's problem_image.
            if (imageArr != null && imageArr.size() > 0) {
                parame.put("problem_image", imageArr.get("imgdata[0]"));
            }

            // The dialog is dismissed before the response is examined, so it closes whichever
            // branch runs.
            NetworkClientVolley.post(RaiseProblemActivity.this, "battalion/problems", parame, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object res) {

                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // With a true status only the message toast is shown, and the screen stays
                        // open.
                        if (status) {

                            if (res != null) {
                                JSONObject jsonObject = new JSONObject(res.toString());
                                if(!jsonObject.isNull("message")) {
                                    Toast.makeText(RaiseProblemActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // With a false status and a body, the message is shown and the next
                            // screen is chosen from commandId. Without "data.problem_id" the
                            // exception is logged and no screen opens.
                            if (res != null) {
                                try {

                                    JSONObject jsonObject = new JSONObject(res.toString());
                                    if(!jsonObject.isNull("message")) {
                                        Toast.makeText(RaiseProblemActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }

                                    if(commandId.equalsIgnoreCase("")) {
                                        // With no command, the user goes to the list of their
                                        // problems, and this screen finishes.
                                        Intent intent = new Intent(RaiseProblemActivity.this, MyProblemsActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else
                                    {
                                        // With a command, the detail screen receives the
                                        // problem_id as an int extra.
                                        Intent intent = new Intent(RaiseProblemActivity.this, SingleProblemDetailsActivity.class);
                                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                        intent.putExtra("problem_id", dataJsonObject.getInt("problem_id"));
                                        startActivity(intent);
                                        finish();
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void pickImage()
    {
        try{
            filePath.clear();
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(photoPickerIntent, SELECT_PICTURE);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing itself. It keeps the map for submitProblem and shows imgName on the upload
     * label, so the image goes out only when the problem is submitted.
     */
    public  void uploadImages(Activity activity, HashMap<String,String> imageArr){
        try{

            this.imageArr = new HashMap<String,String>();
            this.imageArr = imageArr;

            txtUploadPhoto.setText(imgName);
            Toast.makeText(this, "Image selected", Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
