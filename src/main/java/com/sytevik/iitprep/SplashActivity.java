/*
 * Runs the app's launch screen: it loads shared typefaces, reads the device ID, shows an animated
 * or static logo and deletes downloaded subject subdirectories, then decides where the user goes
 * next. With a network it fetches remote settings and stores them in preferences. From those
 * settings it opens either the maintenance screen or a version check, and the version check either
 * shows an update sheet or falls through to redirectToPages. redirectToPages copies per-batch
 * feature flags into preferences and opens home or login depending on the stored token. Without a
 * network it opens the downloaded-content screen after two seconds, and most steps catch their own
 * exceptions and fall back to redirectToPages.
 */
package com.sytevik.iitprep;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.transition.Fade;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.LoginActivity;
import com.sytevik.iitprep.activities.MaintenanceActivity;
import com.sytevik.iitprep.activities.MyAllDownloadedActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.helper.OpenSansSemiBoldTextView;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.network.NetworkHelper;
import com.sytevik.iitprep.nightmode.BaseDayNightModeActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseDayNightModeActivity {

    /**
     * Log tag for this class, also used by the static printHashKey.
     */
    private static final String TAG = "SuccessStoriesActivity";
    /**
     * Typefaces are created once in onCreate and held statically so other classes can reach them
     * after the splash has run; they stay null until onCreate reaches these lines.
     */
    public static Typeface tf_regular, tf_light, tf_ultra_light, tf_semibold;
    public static Typeface tf_openSans_regular, tf_openSans_light, tf_openSans_semi_bold, tf_openSans_bold;

    /**
     * The device's ANDROID_ID, set in onCreate and kept static so it can be read without a
     * reference to this activity.
     */
    public static String device_id;
    private OpenSansSemiBoldTextView txtVersion;
    private TextView txtNoConnection, txtRetry;
    private Animation animFadeIn, animFadeOut;
    private RelativeLayout no_connection_retry, btnRetry;

    private ImageView imgAppLogo;
    GifImageView gifAppLogo;

    /**
     * Starts as the version shown on the label; getSettings overwrites it with the server's
     * "app_version", which checkNewVersionAvailable then compares with the built-in "1.0.1", both
     * on first check and again from onResume.
     */
    String appVersion = "1.0.1";

    /**
     * boolean variable to check if the update button is clicked
     * by the user, on the dialog shown for versions update.
     */
    private boolean isUpdateClicked = false;

    /**
     * Created in onCreate; redirectToPages, the retry handler and the version check all read and
     * write through it, so it must exist before any of them run.
     */
    private BMPrefs bmPrefs;
    /**
     * Launch intent extras, read in onCreate and handed to getSettings.
     */
    private Bundle bundle;

    private String mUserId;
    private ProgressDialog mSpinner;
    private final long mSigningSequence = 1;


    /**
     * Builds one "key=value&" segment of a form-encoded body, e.g. ("id", "5") gives "id=5&". When
     * the value is null the result is "", so the key is dropped as well, and callers join the
     * returned segments themselves.
     */
    public static String addToPostParams(String PostParams, String para) {
        if (para == null) {
            return "";
        } else {
            return PostParams.concat("=").concat(para).concat("&");
        }
    }

    /**
     * Substitutes an empty string for null so the result can be concatenated or displayed; any
     * non-null value comes back as the same object.
     */
    public static Object chkNull(Object data) {
        return data == null ? "" : data;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Everything below sits in one outer try; an exception that escapes the inner catches
        // sends the user straight to redirectToPages.
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_splash);
            setupWindowAnimations(this);
            // Only logs the signing-certificate hash; nothing in the launch flow depends on it.
            printHashKey(this);

            imgAppLogo = findViewById(R.id.imgAppLogo);
            gifAppLogo = findViewById(R.id.gifAppLogo);
            txtVersion = findViewById(R.id.txtVersion);
            tf_regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
            tf_light = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
            tf_ultra_light = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-UltraLight.otf");
            tf_semibold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.otf");

            tf_openSans_regular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            tf_openSans_light = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
            tf_openSans_semi_bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            tf_openSans_bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

            // ANDROID_ID comes from Settings.Secure and is logged for debugging before being kept
            // in the static field.
            device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d("device_id", "" + device_id);

            bmPrefs = new BMPrefs(this);
            // The two branches differ only in switching to night mode first; both load the GIF and
            // the static logo, and the first-run flag decides which one is visible.
            if (bmPrefs.getNightMode()) {
                setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Glide.with(this).asGif().load(R.raw.logogif).into(gifAppLogo);
                Glide.with(this).load(R.drawable.logo).into(imgAppLogo);
                // The first-run flag is read here before the network block below clears it, so the
                // GIF shows on exactly the launch that also gets the three-second delay.
                if (bmPrefs.getFirstRun()) {
                    gifAppLogo.setVisibility(View.VISIBLE);
                    imgAppLogo.setVisibility(View.GONE);
                } else {
                    gifAppLogo.setVisibility(View.GONE);
                    imgAppLogo.setVisibility(View.VISIBLE);
                }

            } else {
                Glide.with(this).asGif().load(R.raw.logogif).into(gifAppLogo);
                Glide.with(this).load(R.drawable.logo).into(imgAppLogo);
                if (bmPrefs.getFirstRun()) {
                    gifAppLogo.setVisibility(View.VISIBLE);
                    imgAppLogo.setVisibility(View.GONE);
                } else {
                    gifAppLogo.setVisibility(View.GONE);
                    imgAppLogo.setVisibility(View.VISIBLE);
                }
            }

            try {
                // Runs synchronously on this thread before the network check, so the deletion
                // finishes before any navigation starts.
                cleanVideoData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Extras may be null when the activity is launched without them; the value is
                // stored as is.
                bundle = getIntent().getExtras();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                no_connection_retry = findViewById(R.id.noConnectionRetryLayout);
                // Hidden at start; in this class only the retry handler below makes it visible
                // again.
                no_connection_retry.setVisibility(View.GONE);

                txtNoConnection = findViewById(R.id.txtNoConnection);
                btnRetry = findViewById(R.id.rel_retry);
                txtRetry = findViewById(R.id.txtRetry);
                txtNoConnection.setTypeface(tf_light);
                txtRetry.setTypeface(tf_light);

                animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

                // Retry repeats the launch decision: with the network back it fetches settings,
                // using the same three-second delay on a first run, otherwise it fades the panel
                // back in.
                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            no_connection_retry.startAnimation(animFadeOut);
                            no_connection_retry.setVisibility(View.GONE);
                            if (NetworkHelper.isNetworkAvailable(SplashActivity.this)) {
                                if (bmPrefs.getFirstRun()) {
                                    // Cleared before the delayed call so a second tap cannot
                                    // schedule another three-second wait.
                                    bmPrefs.setFirstRun(false);
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            getSettings(bundle);
                                        }
                                    }, 3 * 1000);
                                } else {
                                    getSettings(bundle);
                                }
                            } else {
                                no_connection_retry.setVisibility(View.VISIBLE);
                                no_connection_retry.startAnimation(animFadeIn);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                try {
                    PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
                    String version = pInfo.versionName;
                    // The label shows appVersion, which here still holds its initial "1.0.1"
                    // because the settings reply that can change it arrives later.
                    txtVersion.setText(getResources().getString(R.string.version) + " " + appVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On a first run the flag is cleared at once and settings are fetched after 3000 ms so
            // the GIF can play; e.g. a fresh install shows the GIF, stores firstRun=false, then
            // calls getSettings three seconds later. Later launches fetch immediately.
            if (NetworkHelper.isNetworkAvailable(this)) {
                if (bmPrefs.getFirstRun()) {
                    bmPrefs.setFirstRun(false);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getSettings(bundle);
                        }
                    }, 3 * 1000);
                } else {
                    getSettings(bundle);
                }
            } else {
                // Offline launches skip settings, version and login checks entirely and open the
                // downloaded-content screen after 2000 ms, finishing the splash.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(SplashActivity.this, MyAllDownloadedActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2 * 1000);


            }

        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when setup throws: navigate using whatever token and settings are already
            // stored.
            redirectToPages();
        }

    }

    @Override
    protected void onResume() {
        // Returning from the store after tapping UPDATE reruns the version check against the
        // appVersion already fetched; the flag is reset first so later resumes do not repeat it.
        super.onResume();

        try {
            /**
             *  If the user has clicked on the "UPDATE" button in the dialog,
             *  check the version again when returning to this screen.
             */
            if (isUpdateClicked) {
                isUpdateClicked = false;
                checkNewVersionAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
            redirectToPages();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sends a user with a non-empty stored token home and anyone else to login. Before going home
     * it refreshes six feature flags and start times in preferences from the settings JSON last
     * saved by getSettings. If that JSON lacks data, features, or an entry for the base batch
     * code, the stored flags keep their previous values.
     */
    public void redirectToPages() {
        try {
            if (bmPrefs.getBmToken() != null && !bmPrefs.getBmToken().isEmpty()) {

                if (bmPrefs.getSettings() != null) {
                    JSONObject jsonObject = new JSONObject(bmPrefs.getSettings());
                    if (!jsonObject.isNull("data")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        if (!jsonObject.isNull("features")) {
                            JSONObject featuresJson = jsonObject.getJSONObject("features");
                            // The features object is keyed by batch code, so each batch carries
                            // its own set of open flags and start dates.
                            if (featuresJson.has(bmPrefs.getBaseBatchCode())) {
                                // A feature object missing from the batch entry reads as an empty
                                // one: closed, with no start date.
                                JSONObject jsonObj = featuresJson.optJSONObject(bmPrefs.getBaseBatchCode());

                                // A missing or null section becomes an empty object, so optBoolean
                                // yields false and isNull on start_date yields true, storing
                                // closed with start time 0.
                                JSONObject counsellorJson = jsonObj.isNull("appointments") ? new JSONObject() : jsonObj.optJSONObject("appointments");
                                bmPrefs.setIsCounsellorApptOpen(counsellorJson.optBoolean("open", false));
                                // start_date is read in seconds and stored in milliseconds: a
                                // value of 60 is stored as 60000, and a missing or null date
                                // stores 0. The same conversion repeats for the five sections
                                // below.
                                bmPrefs.setCounsellorApptStartTime(counsellorJson.isNull("start_date") ? 0 : (counsellorJson.optLong("start_date", 0) * 1000));

                                JSONObject battalionJson = jsonObj.isNull("battalion") ? new JSONObject() : jsonObj.optJSONObject("battalion");
                                bmPrefs.setIsBattalionOpen(battalionJson.optBoolean("open", false));
                                bmPrefs.setBattalionStartTime(battalionJson.isNull("start_date") ? 0 : (battalionJson.optLong("start_date", 0) * 1000));

                                JSONObject doubtJson = jsonObj.isNull("doubts") ? new JSONObject() : jsonObj.optJSONObject("doubts");
                                bmPrefs.setIsDoubtsOpen(doubtJson.optBoolean("open", false));
                                bmPrefs.setDoubtsStartTime(doubtJson.isNull("start_date") ? 0 : (doubtJson.optLong("start_date", 0) * 1000));


                                JSONObject discussionJson = jsonObj.isNull("discussions") ? new JSONObject() : jsonObj.optJSONObject("discussions");
                                bmPrefs.setIsDiscussionOpen(discussionJson.optBoolean("open", false));
                                bmPrefs.setDiscussionStartTime(discussionJson.isNull("start_date") ? 0 : (discussionJson.optLong("start_date", 0) * 1000));


                                JSONObject ondemandJson = jsonObj.isNull("ondemand_tests") ? new JSONObject() : jsonObj.optJSONObject("ondemand_tests");
                                bmPrefs.setIsOndemandOpen(ondemandJson.optBoolean("open", false));
                                bmPrefs.setOndemandStartTime(ondemandJson.isNull("start_date") ? 0 : (ondemandJson.optLong("start_date", 0) * 1000));

                                JSONObject titanTestJson = jsonObj.isNull("titan_tests") ? new JSONObject() : jsonObj.optJSONObject("titan_tests");
                                bmPrefs.setIsTitanTestOpen(titanTestJson.optBoolean("open", false));
                                bmPrefs.setTitanTestStartTime(titanTestJson.isNull("start_date") ? 0 : (titanTestJson.optLong("start_date", 0) * 1000));
                            }
                        }

                    }
                }

                // CLEAR_TASK together with NEW_TASK removes this splash and anything else in the
                // task, which is why this branch does not call finish().
                Intent mainActivity = new Intent(SplashActivity.this, HomeActivity.class);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(mainActivity);
            } else {
                try {
                    // The login branch finishes the splash so Back does not return to it.
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the settings endpoint with no parameters. Only a non-redirect, non-null response is
     * acted on; for anything else the handler returns and the screen stays where it is. The raw
     * response is saved before parsing so redirectToPages can later read its feature flags.
     */
    private void getSettings(Bundle bundle) {
        try {

            NetworkClientVolley.post(getApplicationContext(), "features/getsettings", null, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean redirect, Object response) {
                    if (!redirect && response != null) {
                        try {
                            Log.d(TAG, "settings onResponse: " + response);
                            if (bmPrefs != null)
                                bmPrefs = new BMPrefs(getApplicationContext());

                            bmPrefs.setSettings(response.toString());
                            // Parsing and navigation run in a callback posted 10 ms later, after a
                            // fresh network check; a connection lost in between sends the user to
                            // the downloaded-content screen instead.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

                                            JSONObject jsonObject = new JSONObject(response.toString());

                                            // Defaults to "1", so a reply with no data object or
                                            // no app_maintenance_mode value takes the maintenance
                                            // branch.
                                            String status = "1";
                                            if (!jsonObject.isNull("data")) {
                                                jsonObject = jsonObject.getJSONObject("data");
                                                // for maintenance logic
                                                status = !jsonObject.isNull("app_maintenance_mode") ? jsonObject.getString("app_maintenance_mode") : "1";
                                                if (!jsonObject.isNull("app_version")) {
                                                    // From here appVersion holds the server's published
                                                    // version rather than the built-in one.
                                                    appVersion = jsonObject.getString("app_version");
                                                }
                                                if(!jsonObject.isNull("main_video_player")){
                                                    // The chosen video player name is stored only when
                                                    // the server sends one; otherwise the earlier
                                                    // preference stays.
                                                    bmPrefs.setVideoPlayer(jsonObject.getString("main_video_player"));
                                                }
                                                jsonObject.isNull("batches");
                                            }

                                            // Status "1" opens the maintenance screen in a fresh
                                            // task and finishes the splash; any other value
                                            // continues to the version check.
                                            if (status.equals("1")) { // Maintenance
                                                Intent intent = new Intent(getApplicationContext(), MaintenanceActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                checkNewVersionAvailable();
                                            }
                                        } else {
                                            Intent intent = new Intent(SplashActivity.this, MyAllDownloadedActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any parse or navigation error in the posted callback
                                        // falls back to redirectToPages with the settings just
                                        // stored.
                                        redirectToPages();
                                    }
                                }
                            }, 10);

                        } catch (Exception e) {
                            e.printStackTrace();
                            redirectToPages();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            redirectToPages();
        }
    }

    /**
     * Compares the server version in appVersion with the built-in "1.0.1" part by part and picks
     * one update type: major, minor, patch, or none. A major update always shows the sheet; minor
     * and patch show it only after their skip deadline has passed; with no update, or after any
     * exception, the user goes on through redirectToPages.
     */
    private void checkNewVersionAvailable() {
        try {
            /**
             * Version Update Logic
             */
            String current_version = "1.0.1";

            // Splitting on an escaped dot gives numeric parts; when the majors are equal both
            // strings need three parts, so "1.0" reaches index 2, throws, and the catch below
            // redirects without a dialog.
            String[] appVersionArray = appVersion.split("\\.");
            String[] currentAppVersionArray = current_version.split("\\.");

            String dialogMessage = "";
            String updateType = "";
            boolean isNewVersionAvailable = false;

            int appVersionMajor = Integer.parseInt(appVersionArray[0]);
            int currentVersionMajor = Integer.parseInt(currentAppVersionArray[0]);

            // Traced against "1.0.1": "2.0.0" is major, "1.2.0" is minor, "1.0.5" is patch, and
            // "1.0.1" or "0.9.9" match no branch, leaving updateType empty.
            if (appVersionMajor > currentVersionMajor) {
                // Only the major case sets the flag directly, so skip deadlines never suppress it.
                isNewVersionAvailable = true;
                dialogMessage = "A Mandatory Update is needed for the App, without which you won't be able to use it.";
                updateType = "major";
            } else if ((Integer.parseInt(appVersionArray[1]) > Integer.parseInt(currentAppVersionArray[1]))
                    && Integer.parseInt(appVersionArray[0]) >= Integer.parseInt(currentAppVersionArray[0])) {
                dialogMessage = "An Update is available. We have added some new features to the App. Click on the button below to update the app.";
                updateType = "minor";

            } else if ((Integer.parseInt(appVersionArray[2]) > Integer.parseInt(currentAppVersionArray[2]))
                    && Integer.parseInt(appVersionArray[0]) >= Integer.parseInt(currentAppVersionArray[0])
                    && Integer.parseInt(appVersionArray[1]) >= Integer.parseInt(currentAppVersionArray[1])) {
                dialogMessage = "An Update is available. We have fixed some issues with this release. Update the app for better experience.";
                updateType = "patch";
            }

            /**
             *   for minor version updates, check if not marked as 'Not Now' by the user,
             *   to show the update dialog.
             */
            if (updateType.equalsIgnoreCase("minor")) {
                // A minor update counts only once the current time is past the deadline stored
                // when the user last tapped SKIP on a minor update.
                if (Calendar.getInstance().getTimeInMillis() > bmPrefs.getShowUpdateDialogDate()) {
                    isNewVersionAvailable = true;
                }
            }

            if (updateType.equalsIgnoreCase("patch")) {
                // Patch updates use their own deadline preference, independent of the minor one.
                if (Calendar.getInstance().getTimeInMillis() > bmPrefs.getShowUpdateDialogDatePatch()) {
                    isNewVersionAvailable = true;
                }
            }

            // With an empty updateType the flag stays false and the user continues without a
            // dialog.
            if (isNewVersionAvailable) {
                showVersionUpdateDialog(updateType, dialogMessage);
            } else {
                redirectToPages();
            }

        } catch (Exception e) {
            e.printStackTrace();
            redirectToPages();
        }
    }

    /**
     * Helper method to show a dialog to inform the user that a new version
     * has been released, and hence update the app.
     * <p>
     * In case of a minor or patch update, we will give the option to the user to tap a "SKIP"
     * button, if the user wants to update later.
     * In case of a major update, we won't give the option to the user to tap the "SKIP"
     * button, and hence they must update the app first.
     */
    private void showVersionUpdateDialog(String updateType, String message) {
        try {
            // Built fresh on each call; it is a bottom sheet using the shared version-update
            // layout.
            BottomSheetDialog dialog = new BottomSheetDialog(SplashActivity.this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_version_update);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Neither Back nor an outside tap closes the sheet, so the user must leave through one
            // of its buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView dialogText = dialog.findViewById(R.id.tv_message);
            TextView btnSkip = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_skip);
            TextView btnUpdate = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_update);

            dialogText.setText(message);

            // Any other type, which here means major, hides SKIP and leaves UPDATE as the only way
            // out.
            if (updateType.equalsIgnoreCase("minor") || updateType.equalsIgnoreCase("patch")) {
                btnSkip.setVisibility(View.VISIBLE);
            } else {
                btnSkip.setVisibility(View.GONE);
            }

            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();

                        Calendar oCalendar = Calendar.getInstance();

                        // Skipping postpones the next reminder: a minor update waits 3 days and a
                        // patch 5 days from now, each stored in its own preference, so skipping
                        // one type does not silence the other.
                        if (updateType.equalsIgnoreCase("minor"))
                        {
                            oCalendar.add(Calendar.DATE, 3);
                            bmPrefs.setShowUpdateDialogDate(oCalendar.getTimeInMillis());
                        }
                        else if(updateType.equalsIgnoreCase("patch"))
                        {
                            oCalendar.add(Calendar.DATE, 5);
                            bmPrefs.setShowUpdateDialogDatePatch(oCalendar.getTimeInMillis());
                        }
                        // After skipping, navigation continues as if no update were pending.
                        redirectToPages();

                    } catch (Exception e) {
                        e.printStackTrace();
                        redirectToPages();
                    }
                }
            });

            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        // Set before leaving for the store so onResume reruns the check when the
                        // user returns; the splash stays underneath and is not finished.
                        isUpdateClicked = true;
                        // Redirecting user to Google Play Store to Update the app
                        Uri uri = Uri.parse("market://details?id=com.sytevik.iitprep");
                        Intent goToUpdateMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToUpdateMarket);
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
     * Static so other activities can reuse it; on API 21 and above it sets a one-second fade as
     * the window's enter transition, and on older versions it does nothing.
     */
    public static void setupWindowAnimations(Activity activity) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                // Enter transition is executed when launching this activity
                Fade enterFade = new Fade();
                enterFade.setDuration(1000);
                activity.getWindow().setEnterTransition(enterFade);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the downloaded sub-directories of each subject directory.
     */
    private void cleanVideoData() {
        try {
            // getDir returns the named app-private directory, creating it if it does not exist
            // yet, so each listing below has a directory to read.
            ContextWrapper contextWrapper = new ContextWrapper(this);

            File[] mathematicsFiles = contextWrapper.getDir("Mathematics", Context.MODE_PRIVATE).listFiles();
            // listFiles returns null when the directory cannot be read, so each subject is skipped
            // in that case.
            if (mathematicsFiles != null) {
                for (File file : mathematicsFiles) {
                    // Only subdirectories are removed; plain files directly inside the subject
                    // directory stay.
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    }
                }
            }

            File[] physicsFiles = contextWrapper.getDir("Physics", Context.MODE_PRIVATE).listFiles();
            if (physicsFiles != null) {
                for (File file : physicsFiles) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    }
                }
            }

            File[] chemistryFiles = contextWrapper.getDir("Chemistry", Context.MODE_PRIVATE).listFiles();
            if (chemistryFiles != null) {
                for (File file : chemistryFiles) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    }
                }
            }

            File[] otherFiles = contextWrapper.getDir("Others", Context.MODE_PRIVATE).listFiles();
            if (otherFiles != null) {
                for (File file : otherFiles) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are deleted before their parent because File.delete fails on a
     * non-empty directory. Delete results are ignored, so a failed deletion leaves the entry in
     * place silently.
     */
    void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);

        fileOrDirectory.delete();
    }

    public static void printHashKey(Context pContext) {
        try {
            // GET_SIGNATURES returns the app's signing certificates; each is hashed and logged
            // separately.
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the encoded string with a newline.
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i(TAG, "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(TAG, "printHashKey()", e);
        }
    }

    /**
     * Returns whether the given version has a higher major number than
     * the current app version, i.e. whether the app must be force updated.
     */
    private boolean isAppForceUpdateAvailable(String appDexVersion) {
        try {
            String[] appDexVersionArray = appDexVersion.split("\\.");
            // Only the major numbers are compared with the built-in "1.0.1": "2.3.4" gives true,
            // "1.9.9" gives false, and unparsable input is logged and returns false.
            String[] currentDexVersion = "1.0.1".split("\\.");

            int appDexVersionMajor = Integer.parseInt(appDexVersionArray[0]);
            int currentVersionMajor = Integer.parseInt(currentDexVersion[0]);

            if (appDexVersionMajor > currentVersionMajor) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the same sheet layout as showVersionUpdateDialog but with the fixed mandatory-update
     * text and SKIP always hidden.
     */
    private void showAppForceUpdateDialog()
    {
        try
        {
            BottomSheetDialog sheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            sheetDialog.setContentView(R.layout.dialog_version_update);
            sheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            sheetDialog.setCancelable(false);
            sheetDialog.setCanceledOnTouchOutside(false);

            TextView dialogText = sheetDialog.findViewById(R.id.tv_message);
            TextView btnSkip = (OpenSansRegularTextView) sheetDialog.findViewById(R.id.btn_skip);
            TextView btnUpdate = (OpenSansRegularTextView) sheetDialog.findViewById(R.id.btn_update);

            dialogText.setText(R.string.mandatory_update_msg);
            btnSkip.setVisibility(View.GONE);

            // Unlike the other sheet, UPDATE here does not set isUpdateClicked, so returning from
            // the store does not rerun a version check.
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        sheetDialog.dismiss();

                        // Redirecting user to Google Play Store to Update the app
                        Uri uri = Uri.parse("market://details?id=com.sytevik.iitprep");
                        Intent goToUpdateMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToUpdateMarket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            sheetDialog.show();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


}
