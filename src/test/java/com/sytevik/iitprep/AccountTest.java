/*
 * Drives the account screens under Robolectric by clicking views, then follows each started Intent
 * to the next screen with open(nextStarted()). Checks each flow against what the shared backend
 * recorded: its tokens map for sessions, its data object for OTPs, users and uploads, and its
 * requests list for calls made. Typing, OTP entry, toast checks and menu taps come as static
 * helpers from LoginTest, HomeTest and DoubtsTest. Work that finishes off the click is waited on
 * with await or by idling the main looper before anything is asserted.
 */
package com.sytevik.iitprep;

import static com.sytevik.iitprep.HomeTest.account;
import static com.sytevik.iitprep.LoginTest.loginScreen;
import static com.sytevik.iitprep.LoginTest.otp;
import static com.sytevik.iitprep.LoginTest.started;
import static com.sytevik.iitprep.LoginTest.text;
import static com.sytevik.iitprep.LoginTest.toast;
import static com.sytevik.iitprep.LoginTest.type;
import static com.sytevik.iitprep.LoginTest.typeOtp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sytevik.iitprep.activities.BatchSelectionActivity;
import com.sytevik.iitprep.activities.ChangePasswordActivity;
import com.sytevik.iitprep.activities.EditProfileActivity;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.LocationPicker;
import com.sytevik.iitprep.activities.LoginActivity;
import com.sytevik.iitprep.activities.MyDownloadedVideosActivity;
import com.sytevik.iitprep.activities.NoInternetActivity;
import com.sytevik.iitprep.activities.OnBoardingActivity;
import com.sytevik.iitprep.activities.OtpVerificationActivity;
import com.sytevik.iitprep.activities.ProfileActivity;
import com.sytevik.iitprep.activities.ResetPasswordActivity;
import com.sytevik.iitprep.activities.SignUpActivity;
import com.sytevik.iitprep.activities.StudentCompulsoryForm;
import com.sytevik.iitprep.activities.StudentCompulsoryFormSuccess;
import com.sytevik.iitprep.activities.WebViewAppInterface;
import com.sytevik.iitprep.helper.BMPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

/** Sign-in, sign-up, password reset and change, log-out, profile and verification form. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInTest {

    /**
     * Maps a session token back to the username the backend stored for it, so a test can tell
     * which account a token in BMPrefs belongs to.
     */
    private static String user(String token) {
        return backend.tokens.get(token).get("username").getAsString();
    }

    /**
     * String.valueOf turns a field with no error into the text "null", so an assertion against a
     * message fails instead of throwing.
     */
    private static String error(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getError());
    }

    /**
     * Checks that the "otps" object exists before looking up the key, so asking before any OTP was
     * issued returns false rather than failing.
     */
    private static boolean issued(String key) {
        return backend.data.has("otps") && backend.data.getAsJsonObject("otps").has(key);
    }

    /** The LocationPicker a tap starts, answered as the picker answers after a tap on the map. */
    private static void pickLocation(Activity screen, int id, String latLong) {
        // The tap must start the picker; the next started activity is taken as its Intent and must
        // name LocationPicker.
        screen.findViewById(id).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocationPicker.class.getName(), picker.getComponent().getClassName());
        // Feeds RESULT_OK with a "lat_long" extra back to the screen, which then handles it as if
        // the user had picked that point.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("lat_long", latLong));
    }

    /**
     * Sign-in goes through socialLoginTask directly with a provider token. The provider's own SDK
     * screen is only checked to be started.
     */
    @Test
    public void socialSignInPostsTheProviderTokenAndAnotherBatchAsksForAnOtp() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.txtSignUp).performClick();
        ((SignUpActivity) open(nextStarted())).findViewById(R.id.btnFb).performClick();
        assertEquals("com.facebook.FacebookActivity", started());
        // An account whose batch matches needs no OTP and lands on Home with ravi's token saved.
        LoginActivity.socialLoginTask(login, "facebook-token-ravi", false, "", null, "");
        assertEquals(HomeActivity.class.getName(), started());
        assertEquals("ravi", user(new BMPrefs(login).getBmToken()));
        // Asking for NEET2027 on an account in JEE 2027 opens OTP verification with isFor "batch"
        // instead of Home.
        LoginActivity.socialLoginTask(login, "google-token-meera", true, "", null, "NEET2027");
        Intent intent = nextStarted();
        assertEquals("batch", intent.getStringExtra("isFor"));
        OtpVerificationActivity verify = open(intent);
        // The resend tap comes only after 31 seconds have passed on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        verify.findViewById(R.id.txtResendOtp).performClick();
        assertTrue(toast("Your account is in JEE 2027. Enter the OTP sent to your e-mail to move to NEET 2027."));
        typeOtp(verify, otp("batch/meera"));
        assertEquals(HomeActivity.class.getName(), started());
        // After the OTP, the requested batch becomes the saved base batch.
        assertEquals("NEET2027", new BMPrefs(login).getBaseBatchCode());
        // An unknown token gives only a toast; the null check confirms no screen was started.
        LoginActivity.socialLoginTask(login, "google-token-nobody", true, "", null, "");
        assertTrue(toast("Invalid google token."));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signUpSendsAnOtpAndRegistersWithIt() throws Exception {
        // Starts at the splash screen and follows its Intent to Login, then to Sign Up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((LoginActivity) open(nextStarted())).findViewById(R.id.txtSignUp).performClick();
        SignUpActivity signUp = open(nextStarted());
        View form = signUp.getWindow().getDecorView();
        assertFalse(visibleText(form).contains("Please enter a valid email address"));
        signUp.findViewById(R.id.btnSignUp).performClick();
        // An empty form shows the e-mail message after the tap.
        assertTrue(visibleText(form).contains("Please enter a valid email address"));
        // No batch sheet (the dialog Play services' absence brings here is no concern of the form).
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.recyclerview_std) != null));
        type(signUp, R.id.input_username, "kiran");
        type(signUp, R.id.input_email, "kiran@example.com");
        type(signUp, R.id.input_password, "secret9");
        type(signUp, R.id.input_confirmpassword, "secret9");
        signUp.findViewById(R.id.checkTnc).performClick();
        signUp.findViewById(R.id.btnSignUp).performClick();
        // A valid form opens a dialog holding the batch list.
        RecyclerView batches = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_std);
        // The RecyclerView creates its child rows only during layout, so without measure and
        // layout getChildAt would return null.
        batches.measure(0, 0);
        batches.layout(0, 0, 1000, 2000);
        // Picks the second row. Given the final assertion, that row is the NEET2027 batch.
        batches.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        OtpVerificationActivity verify = open(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        verify.findViewById(R.id.txtResendOtp).performClick();
        assertTrue(toast("A new OTP has been sent to kiran@example.com"));
        // The OTP the backend issued under "register/<email>" completes registration and signs
        // kiran in.
        typeOtp(verify, otp("register/kiran@example.com"));
        assertEquals(HomeActivity.class.getName(), started());
        assertEquals("NEET2027", new BMPrefs(verify).getBaseBatchCode());
        assertEquals("kiran", user(new BMPrefs(verify).getBmToken()));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedOtp() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.txtForgotPassword).performClick();
        // With the username empty, the link only sets this error and starts no reset screen.
        assertEquals("Please enter your username or e-mail", error(login, R.id.input_username));
        type(login, R.id.input_username, "asha");
        login.findViewById(R.id.txtForgotPassword).performClick();
        ResetPasswordActivity reset = open(nextStarted());
        assertEquals("An OTP has been sent to asha@example.com", text(reset, R.id.txtNoteEmail));
        String right = otp("reset/asha");
        // A wrong code is built from the right one. For "4711", (4711 + 1) % 10000 gives "4712",
        // and "9999" wraps to "0000". %04d keeps it four digits, so only the value differs.
        type(reset, R.id.input_otp, String.format("%04d", (Integer.parseInt(right) + 1) % 10000));
        type(reset, R.id.input_password, "secret7");
        type(reset, R.id.input_re_password, "secret7");
        reset.findViewById(R.id.btnChangePwd).performClick();
        assertTrue(toast("The OTP is invalid."));
        type(reset, R.id.input_otp, right);
        reset.findViewById(R.id.btnChangePwd).performClick();
        assertEquals(HomeActivity.class.getName(), started());
        // Clearing the preferences signs the device out, so the next login must really use the new
        // password.
        new BMPrefs(reset).clearAll();
        logIn("asha", "secret7");
    }

    @Test
    public void logOutEndsTheSessionAndKeepsTheSettings() throws Exception {
        // Both ways of logging out, the Home button and the web page's redirectToApp("logout"),
        // are run through the same checks.
        Consumer<HomeActivity> button = home -> home.findViewById(R.id.btnLogout).performClick();
        Consumer<HomeActivity> webPage = home -> new WebViewAppInterface(home).redirectToApp("logout");
        for (Consumer<HomeActivity> logOut : java.util.List.of(button, webPage)) {
            // Each pass logs in afresh, because the previous pass ended the session.
            HomeActivity home = logIn("asha", "secret1");
            BMPrefs prefs = new BMPrefs(home);
            String token = prefs.getBmToken(), settings = prefs.getSettings();
            logOut.accept(home);
            Intent login = nextStarted();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // The login Intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the bit is tested rather
            // than comparing the whole flag set.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // The token is blanked to "" but the settings string is untouched. The token also
            // leaves the backend's tokens.
            assertEquals("", prefs.getBmToken());
            assertEquals(settings, prefs.getSettings());
            assertFalse(backend.tokens.containsKey(token));
        }
    }

    @Test
    public void changePasswordFromTheAccountMenu() throws Exception {
        account(logIn("asha", "secret1"), "Change Password");
        ChangePasswordActivity change = open(nextStarted());
        type(change, R.id.input_password, "secret8");
        type(change, R.id.input_re_password, "secret9");
        // The request count is taken before the tap, so the equality below shows that a mismatch
        // sends nothing.
        int sent = backend.requests.size();
        change.findViewById(R.id.btnChangePwd).performClick();
        assertEquals("Password does not match.", error(change, R.id.input_re_password));
        assertEquals(sent, backend.requests.size());
        type(change, R.id.input_re_password, "secret8");
        change.findViewById(R.id.btnChangePwd).performClick();
        // The change request goes out after the click, so the test waits until the backend has
        // recorded it.
        assertTrue(await(() -> backend.requests.contains("POST account/changepassword")));
        new BMPrefs(change).clearAll();
        logIn("asha", "secret8");
    }

    @Test
    public void editProfileFromTheProfileScreen() throws Exception {
        account(logIn("asha", "secret1"), "My Profile");
        ProfileActivity profile = open(nextStarted());
        profile.findViewById(R.id.btnEditProfile).performClick();
        EditProfileActivity edit = open(nextStarted());
        // The birth date loads after the screen opens and is shown as day/month/year.
        assertTrue(await(() -> "05/03/2008".equals(text(edit, R.id.txtEnterBdate))));
        edit.findViewById(R.id.txtEnterBdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 2 is March, matching the "03" in 05/03/2008.
        assertEquals(2, picker.getDatePicker().getMonth());
        // Month 6 is July, so the backend should later hold "July 9, 2007".
        picker.updateDate(2007, 6, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(edit, R.id.input_contact, "9876500077");
        edit.findViewById(R.id.btnVerify).performClick();
        // The OTP is typed only once the backend has issued one for this number.
        assertTrue(await(() -> issued("contact/9876500077")));
        typeOtp(edit, otp("contact/9876500077"));
        assertTrue(await(() -> "Verified".equals(text(edit, R.id.btnVerify))));
        pickLocation(edit, R.id.tv_select_location, "12.9,77.6");
        edit.findViewById(R.id.btnChangeImg).performClick();
        DoubtsTest.pickPhoto(edit);
        edit.findViewById(R.id.iv_crop).performClick();
        assertTrue(DoubtsTest.crop(edit));
        edit.findViewById(R.id.iv_submit).performClick();
        // The uploaded picture is stored under asha's user id.
        assertTrue(await(() -> backend.data.has("profile_pictures") && backend.data.getAsJsonObject("profile_pictures").has(backend.user("asha").get("id").getAsString())));
        edit.findViewById(R.id.radioCollege).performClick();
        edit.findViewById(R.id.btn_submit).performClick();
        JsonObject asha = backend.user("asha");
        assertTrue(await(() -> "July 9, 2007".equals(asha.get("date_of_birth").getAsString())));
        // Joining contact, location and institution type lets one assertion check all three
        // fields.
        assertEquals("9876500077 12.9,77.6 College", asha.get("contact").getAsString() + " "
                + asha.get("lat_long").getAsString() + " " + asha.get("institution_type").getAsString());
    }

    @Test
    public void aUserWithNoBirthDateIsAskedForOneAndPicksItFromToday() throws Exception {
        account(logIn("ravi", "secret2"), "My Profile");
        ((ProfileActivity) open(nextStarted())).findViewById(R.id.btnEditProfile).performClick();
        EditProfileActivity edit = open(nextStarted());
        // Waits for the profile to load, shown by the username field, before typing into the form.
        assertTrue(await(() -> "ravi".equals(text(edit, R.id.input_username))));
        type(edit, R.id.input_fulladdress, "4 Marine Drive, Churchgate, Mumbai 400020");
        type(edit, R.id.input_institute, "Bay College");
        type(edit, R.id.input_guardian, "Anil Kumar");
        type(edit, R.id.input_guardian_contact, "9876522222");
        edit.findViewById(R.id.btn_submit).performClick();
        // Submitting without a birth date only toasts, and the latest dialog is left closed.
        assertEquals("Please select valid date of birth", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        edit.findViewById(R.id.txtEnterBdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        android.widget.DatePicker shown = picker.getDatePicker();
        // With no date set, the picker opens at today; getMonth() is zero-based, hence the +1.
        assertEquals(java.time.LocalDate.now(), java.time.LocalDate.of(shown.getYear(), shown.getMonth() + 1, shown.getDayOfMonth()));
        // Month 1 is February, giving "February 14, 2008" in the backend.
        picker.updateDate(2008, 1, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work the picker's OK button posted run before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("Your profile has been updated."));
        assertEquals("February 14, 2008", backend.user("ravi").get("date_of_birth").getAsString());
    }

    @Test
    public void theVerificationFormVerifiesTheContactAndWantsThePhotos() throws Exception {
        HomeTest.menu(logIn("ravi", "secret2"), "Fill Verification Form");
        StudentCompulsoryForm form = open(nextStarted());
        form.findViewById(R.id.btnSubmit).performClick();
        // Full name is the first field checked, so an empty form reports it.
        assertEquals("Please enter full name", error(form, R.id.input_realname));
        type(form, R.id.input_contact, "9876500088");
        form.findViewById(R.id.btnVerify).performClick();
        assertTrue(await(() -> issued("contact/9876500088")));
        typeOtp(form, otp("contact/9876500088"));
        // Verification of the contact is shown by the button text changing to "Verified".
        assertTrue(await(() -> "Verified".equals(text(form, R.id.btnVerify))));
        type(form, R.id.input_realname, "Ravi Kumar");
        type(form, R.id.input_fulladdress, "4 Marine Drive, Churchgate, Mumbai 400020");
        type(form, R.id.input_institute, "Bay College");
        type(form, R.id.input_guardian, "Anil Kumar");
        type(form, R.id.input_guardian_contact, "9876522222");
        form.findViewById(R.id.radioMale).performClick();
        form.findViewById(R.id.radioCollege).performClick();
        form.findViewById(R.id.txtEnterBdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("15/06/2000", text(form, R.id.txtEnterBdate));
        pickLocation(form, R.id.tv_select_location, "19.07,72.87");
        int sent = backend.requests.size();
        form.findViewById(R.id.btnSubmit).performClick();
        // Both photo toasts are shown, profile photo first and marksheet last, and the request
        // count shows nothing was sent.
        assertTrue(ShadowToast.showedToast("Please upload your profile photo"));
        assertEquals("Please upload your Xth marksheet", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.requests.size());
        form.findViewById(R.id.txtUploadPhoto).performClick();
        DoubtsTest.pickPhoto(form);
        form.findViewById(R.id.txtXMarksheet).performClick();
        DoubtsTest.pickPhoto(form);
        form.findViewById(R.id.btnSubmit).performClick();
        StudentCompulsoryFormSuccess success = open(nextStarted());
        assertEquals("pending", backend.user("ravi").get("verification_status").getAsString());
        success.findViewById(R.id.btn_home).performClick();
        assertEquals(HomeActivity.class.getName(), started());
    }

    @Test
    public void theFirstLoginShowsTheIntroAndNoInternetLeadsWhereTheCodeSays() throws Exception {
        // The first login of asha goes to the intro rather than Home.
        tapLogin(loginScreen(), "asha", "secret1");
        Intent intro = nextStarted();
        assertEquals(OnBoardingActivity.class.getName(), intro.getComponent().getClassName());
        TextView next = ((OnBoardingActivity) open(intro)).findViewById(R.id.btnNext);
        assertEquals("Next", next.getText().toString());
        next.performClick();
        next.performClick();
        // After two taps the button reads "Let’s Begin", and the third tap leaves for Home.
        assertEquals("Let\u2019s Begin", next.getText().toString());
        next.performClick();
        Intent first = nextStarted();
        assertEquals(HomeActivity.class.getName(), first.getComponent().getClassName());
        ((HomeActivity) open(first)).findViewById(R.id.btnLogout).performClick();
        // The second login skips the intro and goes straight to Home.
        tapLogin(open(nextStarted()), "asha", "secret1");
        Intent second = nextStarted();
        assertEquals(HomeActivity.class.getName(), second.getComponent().getClassName());
        HomeActivity home = open(second);
        // With no active network, opening My Profile leads to NoInternetActivity instead.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        account(home, "My Profile");
        NoInternetActivity offline = open(nextStarted());
        offline.findViewById(R.id.btn_videos).performClick();
        assertEquals(MyDownloadedVideosActivity.class.getName(), started());
        // Built directly, not reached by navigation. Its first image shows a dialog and its second
        // starts Login.
        BatchSelectionActivity batches = Robolectric.buildActivity(BatchSelectionActivity.class).setup().get();
        batches.findViewById(R.id.iv21).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        batches.findViewById(R.id.iv22).performClick();
        assertEquals(LoginActivity.class.getName(), started());
    }
}
