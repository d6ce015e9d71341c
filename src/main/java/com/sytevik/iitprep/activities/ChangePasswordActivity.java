/*
 * Lets the user set a new password. The button runs validation over the two fields and, when it
 * passes, changePassword posts both trimmed values to the change-password endpoint. The response
 * handler dismisses the progress dialog and toasts the server's message only when status is false;
 * a true status shows nothing more. The soft keyboard is hidden as soon as the request is queued,
 * without waiting for the reply.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    TextView pageTitle;
    private EditText input_password, input_re_password;
    private OpenSansRegularTextView btnChangePwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        try {
            setUpNavigation(this);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.change_password);
            input_password = findViewById(R.id.input_password);
            input_re_password = findViewById(R.id.input_re_password);
            btnChangePwd = findViewById(R.id.btnChangePwd);
            btnChangePwd = findViewById(R.id.btnChangePwd);
            // Gates changePassword behind validation, so no request goes out with empty or
            // mismatched fields.
            btnChangePwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (validation()) {
                            changePassword();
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
     * Runs every check instead of stopping at the first one, so all problems are marked at once.
     * The mismatch check runs last, so its error replaces the empty-field error on the confirm
     * field; for example, password "abc" with an empty confirm field ends up showing "Password
     * does not match."
     */
    private boolean validation() {
        boolean valid = true;
        try {
            if (input_password.getText().toString().isEmpty()) {
                valid = false;
                input_password.setError("Please enter password");
            }
            if (input_re_password.getText().toString().isEmpty()) {
                valid = false;
                input_re_password.setError("Please enter password");
            }
            // Both sides are trimmed before comparing, so " abc" and "abc" match. changePassword
            // trims the same way, so the values sent are the ones compared.
            if (!input_password.getText().toString().trim().equals(input_re_password.getText().toString().trim())) {
                valid = false;
                input_re_password.setError("Password does not match.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    private void changePassword() {
        try {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage("Please wait...");
            progress.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("password", input_password.getText().toString().trim());
            params.put("password_confirmation", input_re_password.getText().toString().trim());
            NetworkClientVolley.post(this,
                    "account/changepassword",
                    params,
                    new NetworkClientVolley.ClientResponseHandler() {

                        @Override
                        public void onResponse(boolean status, Object response) {
                            try {
                                // isShowing guards dismiss in case the dialog has already gone
                                // away.
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                                // Only the false-status path gives feedback; a body with a null or
                                // missing message, or one that fails to parse, shows nothing.
                                if (!status) {
                                    if (response != null) {
                                        JSONObject jsonObject;
                                        try {
                                            jsonObject = new JSONObject(response.toString());
                                            if (!jsonObject.isNull("message")) {
                                                String msg = jsonObject.getString("message");
                                                Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // Runs right after the request is queued, so the keyboard closes while the progress
            // dialog is still up.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.input_password.getWindowToken(), 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
