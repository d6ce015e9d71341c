/*
 * Screen with a single text field for writing a testimonial, which is posted to the server when
 * the field is non-empty. The submit button runs validation, then submitTestimonial posts the text
 * and opens SuccessActivity with a From extra that tells it which outcome to show.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;

import java.util.HashMap;

public class AddTestimonialActivity extends BaseActivity {
    private OpenSansRegularTextView btnSubmit;
    TextView titleView;
    private EditText et_testimonial;

    BMPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_add_testimonial);
            setUpNavigation(this);

            prefs = new BMPrefs(this);
            titleView = (TextView) findViewById(R.id.tv_page_title);
            titleView.setText(R.string.write_a_testimonial);

            et_testimonial = (EditText) findViewById(R.id.et_testimonial);
            btnSubmit = (OpenSansRegularTextView) findViewById(R.id.btnSubmit);
            // Nothing is sent when the field is empty; validation marks the field with an error
            // instead.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validation()) {
                        submitTestimonial();
                    }
                }
            });

            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setFonts(){
        try{
            btnSubmit.setTypeface(SplashActivity.tf_openSans_regular);
            et_testimonial.setTypeface(SplashActivity.tf_openSans_light);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void submitTestimonial() {
        try {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();
            params.put("testimonial", et_testimonial.getText().toString());

            // The request carries only the testimonial text, under the "testimonial" key.
            NetworkClientVolley.post(this, "statics/addtestimonial", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response) {
                    try{
                        progressDialog.dismiss();
                        // When the handler reports success as false, the preference flag is set
                        // and SuccessActivity opens with the success code; otherwise it opens with
                        // the fail code. This screen stays on the back stack either way, since
                        // finish is not called.
                        if (!success) {
                            prefs.setTestimonialGenerated(true);
                            Intent intentSuccess = new Intent(AddTestimonialActivity.this, SuccessActivity.class);
                            intentSuccess.putExtra("From", SuccessActivity.FROM_TESTIMONIAL_SUCECSS);
                            startActivity(intentSuccess);
                        } else {
                            Intent intentSuccess = new Intent(AddTestimonialActivity.this, SuccessActivity.class);
                            intentSuccess.putExtra("From", SuccessActivity.FROM_TESTIMONIAL_FAIL);
                            startActivity(intentSuccess);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validation() {
        boolean isError = false;
        try {
            // Only an empty string fails, so text made of spaces alone passes.
            if(et_testimonial.getText().toString().isEmpty()){
                isError = true;
                et_testimonial.setError(getString(R.string.error_write_testimonial));
                isError = true;
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        // Inverted so that true means the form may be submitted.
        return !isError;
    }


}
