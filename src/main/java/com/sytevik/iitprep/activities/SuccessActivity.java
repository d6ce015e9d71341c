/*
 * Shows a single result screen whose icon, texts and two buttons depend on an integer code passed
 * in the launching Intent's "From" extra. onCreate binds the views, reads that code and an
 * optional subject, wires both buttons, then calls setUi to configure the screen for that code.
 * The two button handlers and onBackPressed switch on the same stored code to pick the next
 * activity, usually finishing this one. After a failed test submission, button one opens a
 * confirmation dialog whose yes callback posts a reset request and, on success, relaunches this
 * activity with the reset code.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.dialogs.ResetConfirmation;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class SuccessActivity extends AppCompatActivity {
    /**
     * Values of the "From" Intent extra; each picks one case in setUi, handleButtonOne,
     * handleButtonTwo and onBackPressed, and a code with no case in one of those switches makes
     * that step do nothing.
     */
    public static final int FROM_PASSWORD = 1;
    public static final int FROM_TEST = 2;
    public static final int FROM_RESET = 3;
    public static final int FROM_FAIL_TEST = 4;
    public static final int FROM_BLOCK_TEST = 5;
    public static final int FROM_ON_DEMAND_TEST = 6;
    public static final int FROM_TESTIMONIAL_SUCECSS = 7;
    public static final int FROM_TESTIMONIAL_FAIL = 8;
    public static final int FROM_APPOINTMENT_SUCCESS = 9;
    public static final int FROM_APPOINTMENT_FAIL = 10;
    public static final int FROM_TITAN_TEST = 11;
    public static final int FROM_FAIL_TITAN_TEST = 12;
    public static final int FROM_LEAVE_TITAN_TEST = 13;

    /**
     * Two action buttons; btn_one is shown only for the failed test, testimonial failure and
     * appointment failure codes, and handleButtonOne acts only for those three.
     */
    private OpenSansRegularTextView btn_one, btn_two;
    private TextView message, txtSucess;
    /**
     * Code read from the "From" extra in onCreate; the click listeners read this field when
     * clicked, not when created.
     */
    private int type;
    /**
     * Subject extra, empty when absent, used only to choose the animation on the on-demand test
     * result.
     */
    private String subject = "";
    private GifImageView iv_gif, iv_giftop;
    /**
     * Held in a field so the dialog's own listener callbacks can reach the dialog and dismiss it.
     */
    ResetConfirmation resetConfirmation = null;
    LinearLayout toppersCard;
    RelativeLayout mainLayout;
    TextView tvFirst;
    TextView tvSecond;
    TextView tvThird;
    /**
     * Preferences whose stored test type decides which id key and endpoint the reset request uses.
     */
    BMPrefs prefs;


    /**
     * Posts a reset request for the given id behind a loading dialog. Test type 1 sends it as
     * student_test_id and type 6 as titan_test_id, both to tests/resettestrequest; any other type
     * sends ondemand_test_id to ondemand/resettestrequest. An error response is shown as a toast
     * and the screen stays; otherwise a new instance of this activity opens with FROM_RESET and
     * this one finishes.
     */
    private void getData(String data) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            String path = "tests/resettestrequest";
            if (prefs.getPrefsTestType() == 1) {
                params.put("student_test_id", data);
            } else if (prefs.getPrefsTestType() == 6) {
                params.put("titan_test_id", data);
            } else {
                params.put("ondemand_test_id", data);
                path = "ondemand/resettestrequest";
            }
            NetworkClientVolley.post(this, path, params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isErr, Object resp) {
                    // Dismissed before the response is inspected so the loading dialog closes on
                    // both the error and success paths.
                    progressDialog.dismiss();
                    try {
                        if (isErr) {
                            Toast.makeText(SuccessActivity.this, resp.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The parsed model is not read further, but a body that is not valid
                            // JSON throws here, so the catch below logs it and no navigation
                            // happens.
                            BaseModel model = new Gson().fromJson(resp.toString(), BaseModel.class);
                            Intent i = new Intent(SuccessActivity.this, SuccessActivity.class);
                            i.putExtra("From", FROM_RESET);
                            startActivity(i);
                            finish();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the typeface held statically by SplashActivity to both buttons.
     */
    private void setFonts() {
        try {
            btn_one.setTypeface(SplashActivity.tf_openSans_regular);
            btn_two.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up views for the current type. A type with no case keeps the layout defaults. An
     * exception is logged and skips the rest of that case, leaving the views partly configured.
     */
    private void setUi() {
        try {
            switch (type) {
                case FROM_PASSWORD:
                    Glide.with(this).load(R.raw.success).into(iv_gif);
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("Login");
                    break;
                case FROM_TEST:
                    // Test submitted: heading hidden, only the My Tests button shown, and the
                    // message comes from the MSG extra.
                    txtSucess.setVisibility(View.GONE);
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("My Tests");
                    iv_gif.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.raw.timer_mascot).into(iv_gif);
                    message.setText(getIntent().getStringExtra("MSG"));
                    message.setTextColor(getResources().getColor(R.color.successfullydone));
                    break;
                case FROM_APPOINTMENT_SUCCESS:
                    iv_gif.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.raw.success).into(iv_gif);
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("My Appointments");
                    message.setText(getIntent().getStringExtra("MSG"));
                    message.setTextColor(getResources().getColor(R.color.successfullydone));
                    break;
                case FROM_APPOINTMENT_FAIL:
                    // Both buttons shown: button one leads to the contact screen and button two to
                    // the appointments screen, per the handlers below.
                    iv_gif.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.raw.error).into(iv_gif);
                    txtSucess.setText("Failed");
                    btn_one.setVisibility(View.VISIBLE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("My Appointments");
                    btn_one.setText("Contact Us");
                    message.setText(getIntent().getStringExtra("MSG"));
                    message.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case FROM_FAIL_TEST:
                    // Button one opens the reset confirmation through handleButtonOne; button two
                    // opens the contact screen.
                    iv_gif.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.raw.error).into(iv_gif);
                    txtSucess.setText("Failed");
                    btn_one.setVisibility(View.VISIBLE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_one.setText("Request Test Reset");
                    btn_two.setText("Contact Support");
                    message.setText("Your test was not submitted successfully. Kindly contact the Support Team immediately or request for a test reset here.");
                    message.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case FROM_RESET:
                    // Reached from getData after a successful reset request; the message is fixed
                    // text rather than the MSG extra.
                    iv_gif.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.raw.success).into(iv_gif);
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("Home");
                    message.setText("Your request for Test Reset has been generated. Kindly wait upto 30 minutes, our Support Team is working on your issue. Kindly close the app now and wait for an email or SMS from Acme Learning Support Team.");
                    break;
                case FROM_ON_DEMAND_TEST:
                    btn_one.setVisibility(View.GONE);
                    txtSucess.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    iv_giftop.setVisibility(View.VISIBLE);
                    iv_gif.setVisibility(View.VISIBLE);
                    btn_two.setText("See Results");
                    message.setText(getIntent().getStringExtra("MSG"));
                    message.setTextColor(getResources().getColor(R.color.successfullydone));
                    // Subject matching ignores case; an empty subject and "others" both load the
                    // mascot animation, while a non-empty subject matching none of the four names
                    // loads nothing into iv_gif.
                    if (!subject.equalsIgnoreCase("")) {
                        if (subject.equalsIgnoreCase("physics")) {
                            Glide.with(this).asGif().load(R.raw.welldone_physics).into(iv_gif);
                        } else if (subject.equalsIgnoreCase("mathematics")) {
                            Glide.with(this).asGif().load(R.raw.welldone_maths).into(iv_gif);
                        } else if (subject.equalsIgnoreCase("chemistry")) {
                            Glide.with(this).asGif().load(R.raw.welldone_chemistry).into(iv_gif);
                        } else if (subject.equalsIgnoreCase("others")) {
                            Glide.with(this).asGif().load(R.raw.welldone_mascot).into(iv_gif);
                        }
                    } else {
                        Glide.with(this).asGif().load(R.raw.welldone_mascot).into(iv_gif);
                    }
                    break;
                case FROM_BLOCK_TEST:
                    txtSucess.setVisibility(View.GONE);
                    iv_gif.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.raw.error).into(iv_gif);
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("Close");
                    message.setText("To give test kindly go to our website - www.testprep.example");
                    // Turns the web address inside the message into a tappable link.
                    Linkify.addLinks(message, Linkify.WEB_URLS);
                    break;
                case FROM_TESTIMONIAL_SUCECSS://testimonial success
                    iv_giftop.setVisibility(View.VISIBLE);
                    iv_gif.setVisibility(View.VISIBLE);
                    txtSucess.setVisibility(View.GONE);
                    Glide.with(this).load(R.raw.thankyou).into(iv_gif);
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("Home");
                    message.setText("We have received your testimonial.\nIt will be displayed on our website, after verification" + "by our team.");
                    message.setTextColor(getResources().getColor(R.color.successfullydone));
                    break;
                case FROM_TESTIMONIAL_FAIL://failed
                    iv_gif.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.raw.error).into(iv_gif);
                    txtSucess.setText("Failed");
                    btn_one.setVisibility(View.VISIBLE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("Home");
                    btn_one.setText("Contact Us");
                    message.setText("Your testimonial was not submitted.\nPlease try again later or contact the Acme Learning Support Team");
                    message.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case FROM_TITAN_TEST://titan test success
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("My Titan Tests");
                    // Titan success replaces the animation with the toppers card and a titan
                    // background, and blinks the three text views with one shared animation
                    // instance.
                    toppersCard.setVisibility(View.VISIBLE);
                    iv_gif.setVisibility(View.GONE);
                    mainLayout.setBackgroundResource(R.drawable.bg_titan_test_submit);
                    message.setText(getIntent().getStringExtra("MSG"));
                    Animation anim = AnimationUtils.loadAnimation(SuccessActivity.this,
                            R.anim.blink);
                    tvFirst.startAnimation(anim);
                    tvSecond.startAnimation(anim);
                    tvThird.startAnimation(anim);
                    break;
                case FROM_FAIL_TITAN_TEST:
                    iv_gif.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.raw.error).into(iv_gif);
                    txtSucess.setText("Failed");
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("Contact Support");
                    message.setText("Your titan test was not submitted successfully. Kindly contact the Support Team immediately.");
                    message.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case FROM_LEAVE_TITAN_TEST:
                    iv_gif.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.raw.success).into(iv_gif);
                    iv_gif.setVisibility(View.GONE);
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("Home");
                    message.setText(getIntent().getStringExtra("MSG"));
                    message.setTextColor(getResources().getColor(R.color.successfullydone));
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes button two by code. Most branches start the next screen and finish this one; the two
     * failed test codes open the contact screen and keep this one on the stack, and
     * FROM_BLOCK_TEST only closes. A code with no case does nothing.
     */
    public void handleButtonTwo(int type) {
        switch (type) {
            case FROM_PASSWORD:
                try {
                    Intent intent_ = new Intent(this, LoginActivity.class);
                    // Together these flags start login in a fresh task and clear the existing back
                    // stack, so back from login does not return into earlier screens.
                    intent_.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent_.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_);
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case FROM_RESET:
            case FROM_TESTIMONIAL_SUCECSS:
            case FROM_TESTIMONIAL_FAIL:
            case FROM_LEAVE_TITAN_TEST:
                try {
                    startActivity(new Intent(SuccessActivity.this, HomeActivity.class));
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case FROM_TEST:
                try {
                    startActivity(new Intent(SuccessActivity.this, MyTestV2.class));
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case FROM_FAIL_TEST:
            case FROM_FAIL_TITAN_TEST:
                try {

                    // No finish here, so leaving the contact screen comes back to this failure
                    // screen.
                    startActivity(new Intent(getApplicationContext(), ContactActivity.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case FROM_BLOCK_TEST:
                try {
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case FROM_ON_DEMAND_TEST:
                try {
                    startActivity(new Intent(SuccessActivity.this, OnDemandTestResultsActivity.class));
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case FROM_APPOINTMENT_SUCCESS:
            case FROM_APPOINTMENT_FAIL:
                try {
                    startActivity(new Intent(SuccessActivity.this, CounsellorAppointmentActivity.class));
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case FROM_TITAN_TEST:
                try {
                    startActivity(new Intent(SuccessActivity.this, MyTitanTestActivity.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles button one for the failed test, testimonial failure and appointment failure codes;
     * any other code does nothing.
     */
    public void handleButtonOne(int type) {
        switch (type) {
            case FROM_FAIL_TEST:
                try {
                    // The callbacks read resetConfirmation, which this statement assigns before
                    // the dialog is shown, so it is set by the time either callback runs.
                    resetConfirmation = ResetConfirmation.newInstance(new ResetConfirmation.ResetConfirmationListener() {
                        @Override
                        public void no() {
                            resetConfirmation.dismiss();
                        }

                        @Override
                        public void yes(String adminMessage) {
                            resetConfirmation.dismiss();
                            // The string the dialog hands back is what getData sends as the test
                            // id.
                            getData(adminMessage);
                        }
                    }, prefs.getPrefsTestType() == 1 ? getIntent().getStringExtra("student_test_id") : getIntent().getStringExtra("ondemand_test_id"));
                    resetConfirmation.show(getSupportFragmentManager(), "reset_confirmation");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case FROM_TESTIMONIAL_FAIL:
            case FROM_APPOINTMENT_FAIL:
                try {
                    startActivity(new Intent(getApplicationContext(), ContactActivity.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Back opens a fixed screen for most codes and finishes; super is never called, so for
     * FROM_BLOCK_TEST, FROM_TESTIMONIAL_FAIL and FROM_FAIL_TITAN_TEST back does nothing.
     */
    @Override
    public void onBackPressed() {
        try {
            switch (type) {
                case FROM_TEST:
                case FROM_RESET:
                case FROM_FAIL_TEST:
                case FROM_ON_DEMAND_TEST:
                case FROM_TESTIMONIAL_SUCECSS:
                case FROM_TITAN_TEST:
                case FROM_LEAVE_TITAN_TEST:
                    startActivity(new Intent(SuccessActivity.this, HomeActivity.class));
                    finish();
                    break;
                case FROM_PASSWORD:
                    // Unlike button two, no task flags are set, so the existing back stack stays
                    // beneath login.
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    break;
                case FROM_APPOINTMENT_FAIL:
                case FROM_APPOINTMENT_SUCCESS:
                    startActivity(new Intent(SuccessActivity.this, CounsellorAppointmentActivity.class));
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the views and reads the code before attaching listeners and calling setUi, since those
     * read the fields. An exception anywhere in setup is logged and skips the remaining steps.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_reset_success);
            prefs = new BMPrefs(this);
            btn_two = findViewById(R.id.btn_two);
            btn_one = findViewById(R.id.btn_one);
            message = findViewById(R.id.message);
            txtSucess = findViewById(R.id.txtSucess);
            toppersCard = findViewById(R.id.cv_toppers);
            mainLayout = findViewById(R.id.ll_main);
            tvFirst = findViewById(R.id.tv_first);
            tvSecond = findViewById(R.id.tv_second);
            tvThird = findViewById(R.id.tv_third);
            iv_gif = findViewById(R.id.iv_gif);
            iv_giftop = findViewById(R.id.iv_giftop);
            // getInt returns 0 when the "From" key is missing, and 0 matches no case, leaving
            // layout defaults and both buttons inert.
            type = getIntent().getExtras().getInt("From");
            if (getIntent().getExtras() != null) {
                // Subject defaults to empty when the extra is missing.
                subject = getIntent().getExtras().getString("subject", "");
            }
            btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleButtonTwo(type);
                }
            });

            btn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleButtonOne(type);
                }
            });
            setUi();
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
