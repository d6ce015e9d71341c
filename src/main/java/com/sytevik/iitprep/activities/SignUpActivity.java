/*
 * Runs the sign-up screen: an email form plus Google and Facebook sign-in, where every path ends
 * with the user picking an enabled batch in a bottom sheet before anything is sent. onCreate loads
 * the batch list from saved settings, wires the fields, links and buttons, and registers the
 * Facebook callback; Google results arrive in onActivityResult and are kept in signInTask.
 * showStandardDialog builds the sheet, and StandardAdapter writes the chosen batch into batchCode.
 * On submit it either calls submitForm, which posts the form to the OTP endpoint, or hands a
 * Google ID token or Facebook access token to LoginActivity.socialLoginTask. Validators toggle
 * inline error labels on submit and, for name and email, while the user types.
 */
package com.sytevik.iitprep.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.fragments.WebViewDialogFragment;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.StandardModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.network.NetworkHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Dialog id that onCreateDialog answers with the Play services error dialog; any other id goes
     * to the superclass.
     */
    private final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    /**
     * Request code handed to the Play services error dialog; onActivityResult does not check for
     * it.
     */
    private final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    private static final String TAG = "bmgoogle";

    /**
     * Request code for the Google account picker; onActivityResult checks for it before reading a
     * sign-in result from the returned intent.
     */
    private static final int RC_GET_TOKEN = 9002;
    /**
     * Code of the batch picked in the bottom sheet, written by StandardAdapter's row click and
     * read by sendOtp and by both social login calls; a disabled row resets it to empty.
     */
    String batchCode;
    /**
     * Completed Google sign-in task saved by handleSignInResult and opened only when the batch
     * sheet's submit button is pressed.
     */
    Task<GoogleSignInAccount> signInTask;

    private OpenSansRegularTextView btnSignUp;
    private EditText input_username, input_email, input_password, input_confirmpassword;
    private Button btnFb, btnGoogle;
    /**
     * Batches parsed from saved settings in onCreate; the same list instance is passed to every
     * sheet, so selection flags set on it persist between openings.
     */
    private ArrayList<StandardModel> stdlist = new ArrayList<>();
    /**
     * Most recently shown batch sheet; the adapter's submit handler and the sendOtp response
     * handler both dismiss it, so it must be shown before either runs.
     */
    private BottomSheetDialog bottom_dialog;
    private GoogleSignInClient mGoogleSignInClient;
    public static SignInButton sSignInButton;
    private String fb_profile_pic;
    /**
     * Launch intent extras, passed unchanged to LoginActivity.socialLoginTask.
     */
    private Bundle bundle;
    /**
     * Facebook callback registry; onActivityResult must forward every result to it, or the
     * LoginButton callback never fires.
     */
    private CallbackManager callbackManager;
    private LoginButton fbLoginButton;
    /**
     * Facebook access token kept from a login that granted email, sent with the chosen batch on
     * submit.
     */
    private String fbAccessToken;
    /**
     * Set when the granted Facebook permissions include an email permission; decides whether the
     * batch sheet opens or the login is undone.
     */
    private boolean emailPermission;
    private LinearLayout linearSignIn;
    private TextView txtSignIn, txtErrorUsername, txtErrorEmail, txtErrorPwd, txtErrorCnfPwd, txtErrorTnc;
    private CheckBox checkTnc;
    private TextView tv_policy, tv_disclaimer;
    private BMPrefs bmPrefs;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Created before the layout is set because the Facebook button callback registered
            // later in this method needs it.
            callbackManager = CallbackManager.Factory.create();

            setContentView(R.layout.activity_sign_up);

            bmPrefs = new BMPrefs(this);

            try {
                // Reads batches from the saved settings JSON at data.batches; any parse failure is
                // caught here, so the screen still opens with fewer or no batches.
                String settings = bmPrefs.getSettings();
                if (null != settings) {
                    JSONObject jsonObject = new JSONObject(settings);
                    if (!jsonObject.isNull("data")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        if (!jsonObject.isNull("batches")) {
                            // The batches value is stored as a string, so line breaks and
                            // backslashes are stripped before it is parsed again; a stored value
                            // like [{\"name\":...}] becomes [{"name":...}].
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("batches").replace("\r\n", "").replace("\\", ""));
                            for (int index = 0; index < jsonArray.length(); index++) {
                                // Each entry must have name, code, banner and an integer enabled
                                // flag; a missing key throws, and entries parsed before it stay in
                                // stdlist. Every batch starts unselected.
                                stdlist.add(new StandardModel(
                                        jsonArray.getJSONObject(index).getString("name"),
                                        jsonArray.getJSONObject(index).getString("code"),
                                        jsonArray.getJSONObject(index).getString("banner"),
                                        jsonArray.getJSONObject(index).getInt("enabled"),
                                        false));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            btnSignUp = (OpenSansRegularTextView) findViewById(R.id.btnSignUp);
            input_username = (EditText) findViewById(R.id.input_username);
            input_email = (EditText) findViewById(R.id.input_email);
            input_password = (EditText) findViewById(R.id.input_password);
            input_confirmpassword = (EditText) findViewById(R.id.input_confirmpassword);
            btnFb = (Button) findViewById(R.id.btnFb);
            btnGoogle = (Button) findViewById(R.id.btnGoogle);

            // Only name and email are validated while typing; the password fields are checked on
            // submit.
            input_username.addTextChangedListener(new BioTextWatcher(input_username));
            input_email.addTextChangedListener(new BioTextWatcher(input_email));


            fbLoginButton = findViewById(R.id.fblogin);
            linearSignIn = findViewById(R.id.linearSignIn);
            txtSignIn = findViewById(R.id.txtSignIn);
            txtErrorUsername = findViewById(R.id.txtErrorUsername);
            txtErrorEmail = findViewById(R.id.txtErrorEmail);
            txtErrorPwd = findViewById(R.id.txtErrorPwd);
            txtErrorCnfPwd = findViewById(R.id.txtErrorCnfPwd);
            txtErrorTnc = findViewById(R.id.txtErrorTnc);
            checkTnc = findViewById(R.id.checkTnc);
            tv_policy = findViewById(R.id.tv_policy);
            tv_disclaimer = findViewById(R.id.txtDisclaimer);


            // The clickable ranges below are character offsets into this exact text, so changing
            // the wording means recomputing them.
            SpannableString ss = new SpannableString("I agree with Privacy Policy, T&C");

            // Opens the privacy page in a WebViewDialogFragment, passing the address and heading
            // through the urlData and head arguments.
            ClickableSpan privarcyClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    try {
                        Bundle arguments = new Bundle();
                        arguments.putString("urlData", "https://base.exam-app.example/privacy-policy");
                        arguments.putString("head", getString(R.string.privacy_policy));
                        WebViewDialogFragment webViewDialogFragment = WebViewDialogFragment.newInstamce();
                        webViewDialogFragment.setArguments(arguments);
                        webViewDialogFragment.show(getSupportFragmentManager(), "WebViewDialogFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Same dialog as the privacy link, loaded with the terms page and heading.
            ClickableSpan termsconditionsClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    try {
                        Bundle arguments = new Bundle();
                        arguments.putString("urlData", "https://base.exam-app.example/terms-and-conditions");
                        arguments.putString("head", getString(R.string.terms_conditions));
                        WebViewDialogFragment webViewDialogFragment = WebViewDialogFragment.newInstamce();
                        webViewDialogFragment.setArguments(arguments);
                        webViewDialogFragment.show(getSupportFragmentManager(), "WebViewDialogFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            ss.setSpan(privarcyClickableSpan, 13, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(termsconditionsClickableSpan, 29, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_policy.setText(ss);
            // Without a LinkMovementMethod the TextView does not dispatch taps to its
            // ClickableSpans, and the links would not respond.
            tv_policy.setMovementMethod(LinkMovementMethod.getInstance());

            bundle = getIntent().getExtras();
            setFonts();

            // Asking for an ID token with the server client id makes the signed-in account carry
            // the token that is later sent to socialLoginTask.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.server_client_id))
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);


            // Static button set to the same scopes as the Google client; the visible Google button
            // starts sign-in through signIn rather than this one.
            sSignInButton = (SignInButton) findViewById(R.id.gsign_in_button);
            sSignInButton.setSize(SignInButton.SIZE_STANDARD);
            sSignInButton.setScopes(gso.getScopeArray());

            // Starts Google sign-in only when a network is available; otherwise it shows a toast
            // and does nothing else.
            btnGoogle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (NetworkHelper.isNetworkAvailable(SignUpActivity.this)) {
                            signIn();
                        } else {
                            Toast.makeText(SignUpActivity.this, "Please check internet connection!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The custom Facebook button forwards the click to the SDK LoginButton, so the login
            // result goes through the callback registered below.
            btnFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (NetworkHelper.isNetworkAvailable(SignUpActivity.this)) {
                            fbLoginButton.performClick();
                        } else {
                            Toast.makeText(SignUpActivity.this, "Please check internet connection!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // set underline for text
            SpannableString spanString = new SpannableString("Disclaimers");
            // The span runs from 0 to the text length, 11 for "Disclaimers", so the whole word is
            // one link.
            int start = 0;
            int end = spanString.length();

            // Opens the disclaimer page in the same web view dialog used by the policy links.
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        Bundle arguments = new Bundle();
                        arguments.putString("urlData", "https://base.exam-app.example/disclaimers");
                        arguments.putString("head", getString(R.string.disclaimer));
                        WebViewDialogFragment webViewDialogFragment = WebViewDialogFragment.newInstamce();
                        webViewDialogFragment.setArguments(arguments);
                        webViewDialogFragment.show(getSupportFragmentManager(), "WebViewDialogFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_disclaimer.setText(spanString);
            tv_disclaimer.setMovementMethod(LinkMovementMethod.getInstance());


            // Only the email read permission is requested; the success handler checks that it was
            // actually granted.
            fbLoginButton.setReadPermissions(Arrays.asList("email"));
            fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    try {
                        Log.d("fblogin loginResult>>", "" + loginResult);
                        AccessToken accessToken = loginResult.getAccessToken();
                        Log.d("fblogin accessToken:", "received");

                        // Stops at the first email or contact_email grant; with neither,
                        // emailPermission keeps its current value.
                        for (String permission : loginResult.getAccessToken().getPermissions()) {
                            Log.d("fbperm", "" + permission);
                            if (permission.equals("email") || permission.equals("contact_email")) {
                                emailPermission = true;
                                break;
                            }
                        }

                        // Builds the profile picture address from the Facebook user id and saves
                        // it before the permission check, so it is stored even when the login is
                        // then undone.
                        fb_profile_pic = "https://graph.facebook.com/" + loginResult.getAccessToken().getUserId() + "/picture?type=large";

                        bmPrefs.saveProfileImage(fb_profile_pic);
                        // With email granted the token is kept and the batch sheet opens in
                        // Facebook mode; the actual login waits for the sheet's submit.
                        if (emailPermission) {
                            fbAccessToken = accessToken.getToken();
                            showStandardDialog(stdlist, true, false);
                        } else {
                            // Revoke the granted permissions so the email permission is asked again next time
                            try {
                                // Sends an asynchronous DELETE of the user's permissions and only
                                // logs the reply; the toast and logout below run without waiting
                                // for it.
                                new GraphRequest(AccessToken.getCurrentAccessToken(),
                                        "/" + loginResult.getAccessToken().getUserId() + "/permissions",
                                        null,
                                        HttpMethod.DELETE,
                                        new GraphRequest.Callback() {
                                            @Override
                                            public void onCompleted(GraphResponse graphResponse) {
                                                Log.d("fbperm", "" + graphResponse);
                                            }
                                        }).executeAsync();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(SignUpActivity.this, "Email permission required!", Toast.LENGTH_LONG).show();
                            try {
                                // Clears the Facebook session right away, so the next button press
                                // runs a fresh login.
                                LoginManager.getInstance().logOut();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    Log.d("fb exception", "onCancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d("fb exception", exception.toString());
                }
            });

            // Keeps the terms error label in step with the checkbox, hiding it once checked and
            // showing it again when unchecked.
            checkTnc.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            txtErrorTnc.setVisibility(View.INVISIBLE);
                        } else {
                            txtErrorTnc.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A valid form opens the batch sheet in email mode; the request itself is sent only
            // from the sheet's submit button.
            btnSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (validation()) {
                            try {
                                showStandardDialog(stdlist, false, false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Closes this screen, returning to whatever activity opened it.
            linearSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Passed to the Facebook callback registry first on every result, since the Facebook
            // login also returns here.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == RC_GET_TOKEN) {
                try {
                    // The Task returned from this call is always completed, no need to attach
                    // a listener.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    // Stores the result without checking it; a failed sign-in is only noticed when
                    // the batch sheet's submit reads the task.
                    handleSignInResult(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try{
            // Signs out of Google and Facebook each time the screen starts, so a returning user
            // gets the account choice and login again.
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut();
            }
            if(LoginManager.getInstance() != null) {
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    private void signIn() {
        try {
            // The sign-in intent comes from the client built in onCreate, so this must not run
            // before that setup; the result returns with RC_GET_TOKEN.
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_GET_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFonts() {
        try {
            // Typefaces come from static fields on SplashActivity, so they must have been loaded
            // there before this screen opens.
            btnSignUp.setTypeface(SplashActivity.tf_openSans_regular);
            txtSignIn.setTypeface(SplashActivity.tf_openSans_regular);
            checkTnc.setTypeface(SplashActivity.tf_openSans_light);

            input_username.setTypeface(SplashActivity.tf_openSans_light);
            input_email.setTypeface(SplashActivity.tf_openSans_light);
            input_password.setTypeface(SplashActivity.tf_openSans_light);
            input_confirmpassword.setTypeface(SplashActivity.tf_openSans_light);
            btnFb.setTypeface(SplashActivity.tf_openSans_regular);
            btnGoogle.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the task and opens the batch sheet in Google mode; the account is read only after a
     * batch is picked.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            signInTask = task;
            showStandardDialog(stdlist, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Runs all five checks with no early exit, so every error label is updated at once; each
     * failing check asks for focus, so the last one to fail keeps it, meaning a bad name takes
     * focus over a bad email.
     */
    private boolean validation() {
        boolean error = false;
        try {
            if (!validateTncCheck()) {
                error = true;
            }

            if (!validateConfirmPassword()) {
                error = true;
            }

            if (!validatePassword()) {
                error = true;
            }

            if (!validateEmail()) {
                error = true;
            }

            if (!validateName()) {
                error = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true only when no check failed; an exception thrown partway through leaves any
        // failures found so far in place.
        return !error;
    }


    private boolean validateName() {
        try {
            // Trims before checking, so a name of only spaces counts as empty.
            if (input_username.getText().toString().trim().isEmpty()) {
                txtErrorUsername.setVisibility(View.VISIBLE);
                requestFocus(input_username);
                return false;
            } else {
                txtErrorUsername.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean validateTncCheck() {
        try {
            // Shows the terms error without moving focus, since the checkbox is not a text field.
            if (!checkTnc.isChecked()) {
                txtErrorTnc.setVisibility(View.VISIBLE);
                return false;
            } else {
                txtErrorTnc.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private boolean validateEmail() {
        try {
            String email = input_email.getText().toString().trim();

            // Trimmed text is tested, so surrounding spaces do not fail the check; the isEmpty
            // test is already covered by isValidEmail.
            if (email.isEmpty() || !isValidEmail(email)) {
                txtErrorEmail.setVisibility(View.VISIBLE);
                requestFocus(input_email);
                return false;
            } else {
                txtErrorEmail.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private boolean validatePassword() {
        try {
            // The length is taken untrimmed, so spaces count: "abc12" with 5 characters fails,
            // while "abc12 " with 6 passes.
            if (input_password.getText().toString().length() < 6) {
                txtErrorPwd.setVisibility(View.VISIBLE);
                requestFocus(input_password);
                return false;
            } else {
                txtErrorPwd.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private boolean validateConfirmPassword() {
        try {
            // The confirm field fails if it is blank after trimming or differs from the password
            // in any character, untrimmed; "secret1" against "secret1 " fails.
            if (input_confirmpassword.getText().toString().trim().isEmpty() || !input_password.getText().toString().equals(input_confirmpassword.getText().toString())) {
                txtErrorCnfPwd.setVisibility(View.VISIBLE);
                requestFocus(input_confirmpassword);
                return false;
            } else {
                txtErrorCnfPwd.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void requestFocus(View view) {
        try {
            // The keyboard mode is changed only when the view actually took focus.
            if (view.requestFocus()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitForm() {
        try {
            // The request is sent before the keyboard is hidden; hiding uses the sign-up button's
            // window token, so it is skipped if that button was never found.
            sendOtp();

            if (btnSignUp != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btnSignUp.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendOtp() {
        try {
            // Modal progress dialog that outside taps cannot dismiss; the response handler closes
            // it.
            final ProgressDialog mProgressDialog = new ProgressDialog(SignUpActivity.this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            // Concatenating with an empty string turns each value into a String for the form body.
            HashMap<String, String> params = new HashMap<>();
            params.put("name", "" + input_username.getText().toString());
            params.put("email", "" + input_email.getText().toString());
            params.put("password", "" + input_password.getText().toString());
            params.put("password_confirmation", "" + input_confirmpassword.getText().toString());
            params.put("batch", "" + batchCode);
            // Sends a fixed value of 1, since validation has already required the terms checkbox.
            params.put("privacy_policy", "1");

            // The medium value follows the isTablet boolean resource, which can differ by device
            // configuration.
            if(getResources().getBoolean(R.bool.isTablet)){
                params.put("medium", "tablet_app");
            } else {
                params.put("medium", "mobile_app");
            }

            NetworkClientVolley.post(this,
                    "auth/sendotp", params,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean status, Object response) {
                            try {
                                // Both the progress dialog and the batch sheet close on any
                                // response, before the body is read.
                                mProgressDialog.dismiss();
                                bottom_dialog.dismiss();

                                // A false status with a data object stores that object as login
                                // details and opens OTP verification as a non-social login;
                                // otherwise a string message, when present, is shown as a toast.
                                if (!status) {
                                    if (response == null)
                                        return;

                                    JSONObject json = new JSONObject(response.toString());

                                    if (!json.isNull("data") && json.get("data") instanceof JSONObject) {
                                        bmPrefs.setBmLoginDetails("" + json.getJSONObject("data"));
                                        Intent oIntent = new Intent(SignUpActivity.this, OtpVerificationActivity.class);
                                        oIntent.putExtra("isSocialLogin", false);
                                        oIntent.putExtra("idToken", "");
                                        startActivity(oIntent);
                                    } else if (!json.isNull("message") && json.get("message") instanceof String) {
                                        Toast.makeText(SignUpActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A true status only shows the string message, if one is
                                    // present; no screen change happens.
                                    if (response == null)
                                        return;

                                    JSONObject json = new JSONObject(response.toString());

                                    if (!json.isNull("message") && json.get("message") instanceof String) {
                                        Toast.makeText(SignUpActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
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

    private void showStandardDialog(ArrayList<StandardModel> data, boolean isSocialLogin, boolean isGoogleLogin) {
        try {
            // A new sheet and adapter are built on every call, replacing the reference used by the
            // submit and response handlers.
            bottom_dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            bottom_dialog.setContentView(R.layout.dialog_select_std);
            bottom_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            TextView btnSubmit = (TextView) bottom_dialog.findViewById(R.id.btn_submit);
            // Submit stays hidden until the adapter sees a click on an enabled batch.
            btnSubmit.setVisibility(View.GONE);

            RecyclerView rvStd = (RecyclerView) bottom_dialog.findViewById(R.id.recyclerview_std);
            rvStd.setLayoutManager(new LinearLayoutManager(this));
            // The two flags decide what the sheet's submit does: email form, Google token or
            // Facebook token.
            StandardAdapter recyclerStandardAdapter = new StandardAdapter(this, data, btnSubmit, isSocialLogin, isGoogleLogin);
            rvStd.setAdapter(recyclerStandardAdapter);


            bottom_dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        try {
            // For the Play services id, a recoverable error returns the platform error dialog, no
            // error returns null, and an unrecoverable error breaks out to the fallback dialog at
            // the end.
            switch (id) {
                case DIALOG_GET_GOOGLE_PLAY_SERVICES:
                    // Anything other than ConnectionResult.SUCCESS is treated as an error code.
                    int errorCode =
                            GooglePlayServicesUtil.isGooglePlayServicesAvailable(SignUpActivity.this);
                    if (errorCode != ConnectionResult.SUCCESS) {
                        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                            return GooglePlayServicesUtil.getErrorDialog(errorCode,
                                    SignUpActivity.this,
                                    REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
                        }
                        break;
                    }
                    return null;
                default:
                    return super.onCreateDialog(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after an unrecoverable Play services error or an exception in the switch.
        return new AlertDialog.Builder(getApplicationContext())
                .setMessage("plus")
                .setCancelable(true)
                .create();
    }


    /**
     * Validates the watched field after every edit, so its error label shows or hides as the user
     * types.
     */
    private class BioTextWatcher implements TextWatcher {
        private View view;

        private BioTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            try {
                // Chooses the validator by view id; any other field is ignored.
                switch (view.getId()) {
                    case R.id.input_email:
                        validateEmail();
                        break;
                    case R.id.input_username:
                        validateName();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Lists batches in the bottom sheet, keeps at most one selected, and decides what the sheet's
     * submit button does based on the login mode it was built with.
     */
    public class StandardAdapter extends RecyclerView.Adapter<StandardAdapter.ViewHolder> {
        private ArrayList<StandardModel> myResult;
        private Activity activity;
        Boolean isSocialLogin, isGoogleLogin;
        TextView submitButton;


        /**
         * Takes the list by reference, so selection flags written here change stdlist too; the
         * submit button belongs to the sheet.
         */
        public StandardAdapter(Activity activity, ArrayList<StandardModel> myDataset, TextView SubmitButton, Boolean socialLogin, Boolean googleLogin) {
            this.activity = activity;
            myResult = myDataset;
            submitButton = SubmitButton;
            isSocialLogin = socialLogin;
            isGoogleLogin = googleLogin;
        }

        @Override
        public StandardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_std, parent, false);
            return new StandardAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(StandardAdapter.ViewHolder holder, final int position) {
            try {
                // The banner value is appended to a fixed storage prefix; the same placeholder is
                // shown while loading and on failure.
                Picasso.with(activity).load("https://storage.googleapis.com/app_bucket_v1/" + myResult.get(position).getBanner())
                        .placeholder(R.drawable.user_circle_solid)
                        .error(R.drawable.user_circle_solid)
                        .into(holder.categoryImage);
                // Shows the selection marker only for the row flagged as selected.
                if (myResult.get(position).getSelected()) {
                    holder.selectLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.selectLayout.setVisibility(View.GONE);
                }
                // The position is kept as a tag so the click handler can read which row was
                // tapped.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int id = (int) v.getTag();
                            // Clears every flag first, so at most one batch stays selected.
                            for (int index = 0; index < myResult.size(); index++) {
                                myResult.get(index).setSelected(false);
                            }
                            // Only a batch with enabled equal to 1 can be picked; any other value
                            // clears batchCode and shows a toast, and submit stays as it was.
                            if (myResult.get(id).getEnabled() == 1) {
                                myResult.get(position).setSelected(true);
                                batchCode = myResult.get(position).getCode();
                                submitButton.setVisibility(View.VISIBLE);
                            } else {
                                batchCode = "";
                                Toast.makeText(activity, "Batch not started yet.", Toast.LENGTH_SHORT).show();
                            }
                            // Rebinds all rows, so the old selection marker disappears and the new
                            // one appears.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Set again on each bind, always with this adapter's mode flags; the last bind's
                // handler is the one that runs.
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks submit until a batch code is set.
                        if (batchCode.isEmpty()) {
                            Toast.makeText(activity, "Select your batch first.", Toast.LENGTH_SHORT).show();
                        } else if (isSocialLogin) {
                            // Social modes close the sheet here; the email path leaves it open
                            // until the sendOtp response.
                            bottom_dialog.dismiss();
                            if (isGoogleLogin) {
                                String idToken = "";
                                GoogleSignInAccount account = null;
                                try {
                                    // getResult throws ApiException when Google sign-in failed;
                                    // the account then stays null and the method returns without
                                    // further action.
                                    account = signInTask.getResult(ApiException.class);
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                }
                                Log.w(TAG, "signInResult:acc=> " + account);
                                if (account == null) {
                                    return;
                                }
                                // The ID token is present because the sign-in options requested it
                                // with the server client id.
                                idToken = account.getIdToken();
                                Log.d(TAG, "idToken received");
                                // The true flag marks a Google login; the batch code and launch
                                // extras go along with the token.
                                LoginActivity.socialLoginTask(SignUpActivity.this, idToken, true, "", bundle, batchCode);
                            } else {
                                // Facebook login sends the stored access token with the flag set
                                // to false.
                                LoginActivity.socialLoginTask(SignUpActivity.this, fbAccessToken, false, "", bundle, batchCode);
                            }
                        } else {
                            // Email mode sends the form fields together with the chosen batch
                            // code.
                            submitForm();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // A null list gives an empty sheet instead of an error.
            return myResult != null ? myResult.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView categoryImage;
            RelativeLayout selectLayout;

            /**
             * Looks up the banner image and selection marker once per row view, so rebinding does
             * not repeat the lookups.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    categoryImage = (ImageView) itemView.findViewById(R.id.iv_category);
                    selectLayout = (RelativeLayout) itemView.findViewById(R.id.rl_select);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
