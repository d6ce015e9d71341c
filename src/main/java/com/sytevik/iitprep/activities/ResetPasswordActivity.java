/*
 * Lets a user finish a password reset by entering the OTP sent to their username and a new
 * password twice. onCreate reads the username and note message from the intent extras, shows them
 * and starts a 30-second countdown that keeps the resend link disabled. When the countdown ends,
 * the link can call resendOtp (auth/forgotpassword) and restart the timer. The change button runs
 * validation and then resetPassword (auth/resetpassword), which passes the response on to
 * LoginActivity.handleLoginResponse.
 */
package com.sytevik.iitprep.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {

    private BMPrefs bmPrefs;
    private String email  = "";
    /**
     * Kept in a field so the resend handler can restart the same countdown.
     */
    private CountDownTimer yourCountDownTimer;
    /**
     * Both come from the intent extras and default to empty strings; username is sent with every
     * request.
     */
    String noteMessage = "", username = "";
    private TextView txtResendOtp, txtEmail, txtNoteEmail;

    private EditText input_otp, input_password, input_re_password;
    private OpenSansRegularTextView btnChangePwd;


    /**
     * Posts the username and medium to auth/forgotpassword without a progress dialog, and shows
     * the server's "message" whatever the status is.
     */
    private void resendOtp()
    {
        try{

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            // The medium comes from the isTablet boolean resource, so the resource qualifiers
            // decide between "tablet_app" and "mobile_app".
            if(getResources().getBoolean(R.bool.isTablet))
                map.put("medium", "tablet_app");
            else
                map.put("medium", "mobile_app");

            NetworkClientVolley.post(ResetPasswordActivity.this, "auth/forgotpassword", map, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object res) {
                    if (res != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(res.toString());
                            if(!jsonObject.isNull("message")) {
                                Toast.makeText(ResetPasswordActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a wait dialog, posts the OTP and both passwords, and hands the response to
     * LoginActivity.handleLoginResponse once the dialog is dismissed.
     */
    private void resetPassword()
    {
        try
        {
            final ProgressDialog progressDialog = new ProgressDialog(ResetPasswordActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            HashMap<String, String> map = new HashMap<>();

            map.put("username", username);
            map.put("otp", input_otp.getText().toString());
            // The passwords are trimmed, matching the comparison in validation; the OTP is sent as
            // typed.
            map.put("password", input_password.getText().toString().trim());
            map.put("password_confirmation", input_re_password.getText().toString().trim());

            if(getResources().getBoolean(R.bool.isTablet))
                map.put("medium", "tablet_app");
            else
                map.put("medium", "mobile_app");

            NetworkClientVolley.post(ResetPasswordActivity.this, "auth/resetpassword", map, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object res) {

                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        LoginActivity.handleLoginResponse(ResetPasswordActivity.this,false,status, res ,null);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The keyboard is hidden right after the request is queued, before any response
            // arrives.
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input_password.getWindowToken(), 0);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * All four checks run, so every failing field shows its own error. The match check compares
     * trimmed values, so "abc " and "abc" count as equal.
     */
    private boolean validation()
    {
        boolean boolRet = true;
        try
        {
            if(input_otp.getText().toString().isEmpty())
            {
                input_otp.setError("Please enter otp");
                boolRet = false;
            }

            if(input_password.getText().toString().isEmpty())
            {
                input_password.setError("Please enter password");
                boolRet = false;
            }

            if(input_re_password.getText().toString().isEmpty())
            {
                input_re_password.setError("Please enter password");
                boolRet = false;
            }

            if(!input_password.getText().toString().trim().equals(input_re_password.getText().toString().trim()))
            {
                input_re_password.setError("Password does not match.");
                boolRet = false;
            }
        }
        catch (Exception e){
            // An exception counts as a failure, so no request is sent.
            boolRet = false;
            e.printStackTrace();
        }

        return  boolRet;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_reset_password);

            if(getIntent().getExtras()!=null){
                noteMessage = getIntent().getExtras().getString("message","");
                username = getIntent().getExtras().getString("username","");
            }

            txtResendOtp = (TextView)findViewById(R.id.txtResendOtp);
            txtEmail = (TextView)findViewById(R.id.txtEmail);
            txtNoteEmail = (TextView)findViewById(R.id.txtNoteEmail);

            input_otp =(EditText)findViewById(R.id.input_otp);
            input_password =(EditText)findViewById(R.id.input_password);
            input_re_password =(EditText)findViewById(R.id.input_re_password);

            btnChangePwd =(OpenSansRegularTextView)findViewById(R.id.btnChangePwd);
            btnChangePwd =(OpenSansRegularTextView)findViewById(R.id.btnChangePwd);
            btnChangePwd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The reset request is sent only after every field passes.
                        if (validation() == true) {

                            resetPassword();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            LinearLayout linearResendOtp = (LinearLayout) findViewById(R.id.linearResendOtp);
            try {

                bmPrefs = new BMPrefs(this);

                txtEmail.setText(username);
                txtNoteEmail.setText(noteMessage);

                // Disabled from the start; only onFinish enables it again.
                txtResendOtp.setEnabled(false);
                txtResendOtp.setClickable(false);

                // 30 000 ms in ticks of 1 000 ms; the label is updated on each tick.
                yourCountDownTimer = new CountDownTimer(30000, 1000) {

                    public void onTick(long millisUntilFinished) {

                        try {
                            txtResendOtp.setEnabled(false);
                            txtResendOtp.setClickable(false);
                            // Shows whole seconds left by integer division; for example, 12 400 ms
                            // shows 12.
                            txtResendOtp.setText(getResources().getString(R.string.resend_otp_after) + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_dot));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFinish() {
                        try {
                            txtResendOtp.setEnabled(true);
                            txtResendOtp.setClickable(true);
                            txtResendOtp.setText(R.string.resend);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();


                txtResendOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {


                            // Acts only when the label reads "Resend" (ignoring case), which is
                            // the text set by onFinish from R.string.resend. During the countdown
                            // the label differs, so clicks do nothing. Restarting the timer first
                            // disables the link again.
                            if (txtResendOtp.getText().toString().equalsIgnoreCase("Resend")) {
                                yourCountDownTimer.start();
                                resendOtp();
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
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
