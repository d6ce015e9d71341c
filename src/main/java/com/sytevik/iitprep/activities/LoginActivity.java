/*
 * Signs in with a username or e-mail and a password, and resets a forgotten password. login and
 * socialLoginTask both send their answer to handleLoginResponse. It opens the OTP screen when the
 * data names otp_for, shows the server message on other errors, and otherwise calls
 * processRespone. processRespone writes the user into BMPrefs and reads the feature flags for the
 * user's base batch from the settings already stored there. It then opens Home, or the onboarding
 * screen on the first login, as a new task, so settings must be stored before it runs for the
 * flags to change.
 */
package com.sytevik.iitprep.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.network.NetworkHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sign-in by username or e-mail and password. The static members turn a login answer (here, from
 * the OTP screen, the password reset or a social sign-in) into the stored session and open Home.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; login and forgotPassword read them on each tap.
     */
    private EditText input_username, input_password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_login);
            input_username = findViewById(R.id.input_username);
            input_password = findViewById(R.id.input_password);
            findViewById(R.id.btnLogin).setOnClickListener(v -> login());
            findViewById(R.id.txtForgotPassword).setOnClickListener(v -> forgotPassword());
            findViewById(R.id.txtSignUp).setOnClickListener(v -> startActivity(new Intent(this, SignUpActivity.class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every auth request here sends this; the isTablet resource chooses "tablet_app" or
     * "mobile_app".
     */
    private static String medium(Activity activity) {
        return activity.getResources().getBoolean(R.bool.isTablet) ? "tablet_app" : "mobile_app";
    }

    private void login() {
        try {
            // Only the username is trimmed, so spaces in a password are sent as typed.
            String username = input_username.getText().toString().trim();
            String password = input_password.getText().toString();
            if (username.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please enter your username and password", Toast.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // The one field takes a username or an e-mail address.
            params.put("email", Patterns.EMAIL_ADDRESS.matcher(username).matches() ? username : "");
            params.put("username", username);
            params.put("password", password);
            params.put("medium", medium(this));

            // The OTP screen repeats the login with these when it resends the code.
            Bundle otpExtras = new Bundle();
            otpExtras.putString("username", username);
            otpExtras.putString("password", password);

            // Dismissed in the response callback before the answer is handled.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            NetworkClientVolley.post(this, "auth/login", params, (isError, response) -> {
                progressDialog.dismiss();
                // otpExtras carries the typed credentials into the OTP screen if the server asks
                // for a code.
                handleLoginResponse(LoginActivity.this, false, isError, response, otpExtras);
            });
            // Offline, the request is never queued and no answer comes to close the dialog.
            if (!NetworkHelper.isNetworkAvailable(this)) progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void forgotPassword() {
        try {
            String username = input_username.getText().toString().trim();
            // An empty field shows an error on the input and sends no request.
            if (username.isEmpty()) {
                input_username.setError("Please enter your username or e-mail");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("medium", medium(this));
            NetworkClientVolley.post(this, "auth/forgotpassword", params, (isError, response) -> {
                try {
                    // A body that is not JSON throws here and is only printed.
                    JSONObject json = new JSONObject(response.toString());
                    if (isError) {
                        Toast.makeText(this, json.optString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        // On success the reset screen gets the typed username and the server's
                        // message.
                        Intent intent = new Intent(this, ResetPasswordActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("message", json.optString("message"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An answer whose data names "otp_for" ("logout" or "batch") opens the OTP screen with
     * otpExtras; any other error shows the server's message; success stores the session.
     */
    public static void handleLoginResponse(Activity activity, boolean isSocialLogin, boolean isError, Object response, Bundle otpExtras) {
        try {
            // A null response ends here with no message and no navigation.
            if (response == null) {
                return;
            }
            JSONObject json = new JSONObject(response.toString());
            JSONObject data = json.optJSONObject("data");
            // Checked before isError, so an answer that is an error but names otp_for still opens
            // the OTP screen.
            if (data != null && !data.isNull("otp_for")) {
                Intent intent = new Intent(activity, OtpVerificationActivity.class);
                if (otpExtras != null) {
                    // The caller's extras go in first; a username in the data then replaces the
                    // typed one.
                    intent.putExtras(otpExtras);
                }
                intent.putExtra("isSocialLogin", isSocialLogin);
                intent.putExtra("isFor", data.getString("otp_for"));
                intent.putExtra("message", json.optString("message"));
                if (!data.isNull("username")) {
                    intent.putExtra("username", data.getString("username"));
                }
                activity.startActivity(intent);
            } else if (isError) {
                Toast.makeText(activity, json.optString("message", "Something went wrong. Please try again later"), Toast.LENGTH_LONG).show();
            } else {
                // Success passes null homeExtras, so Home opens with no extras.
                processRespone(response, isSocialLogin, activity, null);
            }
        } catch (Exception e) {
            // A body that is not JSON is the network client's own message.
            Toast.makeText(activity, response.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts a Google id token or a Facebook access token with the chosen batch. purpose "logout"
     * asks the server to end the session on the other device.
     */
    public static void socialLoginTask(Activity activity, String token, boolean isGoogle, String purpose, Bundle bundle, String batchCode) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("id_token", token);
            params.put("batch", batchCode);
            params.put("medium", medium(activity));
            // A null or other purpose sends no change_device; the comparison ignores case.
            if ("logout".equalsIgnoreCase(purpose)) {
                params.put("change_device", "1");
            }
            // A copy, so adding the keys below leaves the caller's Bundle unchanged.
            Bundle otpExtras = bundle != null ? new Bundle(bundle) : new Bundle();
            otpExtras.putBoolean("isGoogle", isGoogle);
            otpExtras.putString("idToken", token);
            // The answer goes through the same handler with isSocialLogin true, which reaches the
            // OTP screen and processRespone.
            NetworkClientVolley.post(activity, isGoogle ? "auth/googlelogin" : "auth/facebooklogin", params,
                    (isError, response) -> handleLoginResponse(activity, true, isError, response, otpExtras));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the session from data.token and data.user, the base batch's feature flags from the
     * stored settings, then opens Home with homeExtras in a new task.
     */
    public static void processRespone(Object response, boolean isSocialLogin, Activity activity, Bundle homeExtras) {
        try {
            // A missing data or user object throws here, so nothing is stored and no screen opens.
            JSONObject json = new JSONObject(response.toString());
            JSONObject data = json.getJSONObject("data");
            JSONObject user = data.getJSONObject("user");
            BMPrefs bmPrefs = new BMPrefs(activity);
            // A null or missing token keeps the token stored before.
            if (!data.isNull("token")) {
                bmPrefs.setBmToken(data.getString("token"));
            }
            // The whole answer and the user object are kept as strings besides the single fields.
            bmPrefs.setLoginResponse(json.toString());
            bmPrefs.setBmLoginDetails(user.toString());
            // The opt getters store 0, "" or false for a missing field instead of throwing.
            bmPrefs.setID(user.optInt("id"));
            bmPrefs.setUsername(user.optString("username"));
            bmPrefs.setEmail(user.optString("email"));
            // The isNull checks store "" for JSON null, where optString would give the text
            // "null".
            bmPrefs.setProfilePicture(user.isNull("profile_picture") ? "" : user.getString("profile_picture"));
            // No package is stored as "", the value the gates compare with.
            bmPrefs.setBmSubscriptionType(user.isNull("subscription_type") ? "" : user.getString("subscription_type"));
            bmPrefs.setBaseBatchCode(user.optString("batch_code"));
            bmPrefs.setBaseBatchName(user.optString("batch_name"));
            bmPrefs.setBmStandard(user.optString("standard"));
            bmPrefs.setIsCommander(user.optBoolean("is_commander"));
            bmPrefs.setBattalionId(user.optInt("battalion_id"));
            bmPrefs.setDoubtCount(user.optInt("doubt_count"));
            bmPrefs.setTestCount(user.optInt("test_count"));
            bmPrefs.setVerificationStatus(user.isNull("verification_status") ? "" : user.getString("verification_status"));
            bmPrefs.setDiscussionEnabled(user.optBoolean("discussion_enabled"));
            bmPrefs.setReceiveNotifications(user.optBoolean("receive_notifications"));

            JSONObject batch = null;
            try {
                // Any missing level of the stored settings throws and leaves batch null; a base
                // batch code absent from features also gives null.
                batch = new JSONObject(bmPrefs.getSettings()).getJSONObject("data").getJSONObject("features").optJSONObject(bmPrefs.getBaseBatchCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no batch entry, the stored feature flags and start times keep their earlier
            // values.
            if (batch != null) {
                // start_date comes in seconds and is kept in milliseconds, as the splash screen does.
                bmPrefs.setIsCounsellorApptOpen(featureOpen(batch, "appointments"));
                bmPrefs.setCounsellorApptStartTime(featureStart(batch, "appointments"));
                bmPrefs.setIsBattalionOpen(featureOpen(batch, "battalion"));
                bmPrefs.setBattalionStartTime(featureStart(batch, "battalion"));
                bmPrefs.setIsDoubtsOpen(featureOpen(batch, "doubts"));
                bmPrefs.setDoubtsStartTime(featureStart(batch, "doubts"));
                bmPrefs.setIsDiscussionOpen(featureOpen(batch, "discussions"));
                bmPrefs.setDiscussionStartTime(featureStart(batch, "discussions"));
                bmPrefs.setIsOndemandOpen(featureOpen(batch, "ondemand_tests"));
                bmPrefs.setOndemandStartTime(featureStart(batch, "ondemand_tests"));
                bmPrefs.setIsTitanTestOpen(featureOpen(batch, "titan_tests"));
                bmPrefs.setTitanTestStartTime(featureStart(batch, "titan_tests"));
            }

            // The first login (the flag unset) shows the intro, whose last button opens Home.
            Intent intent = new Intent(activity, bmPrefs.getOnBoardingShowed() ? HomeActivity.class : OnBoardingActivity.class);
            // Set after choosing the screen, so only the first login here goes to onboarding.
            bmPrefs.setOnBoardingShowed(true);
            if (homeExtras != null) {
                intent.putExtras(homeExtras);
            }
            // NEW_TASK with CLEAR_TASK leaves the new screen alone in its task, so Back does not
            // return to login.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing feature or a missing "open" counts as closed.
     */
    private static boolean featureOpen(JSONObject batch, String name) {
        JSONObject feature = batch.optJSONObject(name);
        return feature != null && feature.optBoolean("open", false);
    }

    private static long featureStart(JSONObject batch, String name) {
        JSONObject feature = batch.optJSONObject(name);
        // 1000 seconds is stored as 1,000,000 ms; a missing or null start_date gives 0, which the
        // doubts gate treats as not started.
        return feature == null || feature.isNull("start_date") ? 0 : feature.optLong("start_date", 0) * 1000;
    }
}
