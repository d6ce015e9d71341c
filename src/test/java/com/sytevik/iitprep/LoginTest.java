/*
 * Robolectric tests for logging in, run against the backend that the base class holds. They start
 * from the splash screen and go to the login screen. They check what a successful login leaves in
 * BMPrefs and on the backend, the toasts shown for empty fields, a wrong password and no network,
 * and the OTP step that a login from a second device must pass. The static helpers below cover
 * getting to the login screen, typing into fields and OTP boxes, reading issued OTPs, and waiting
 * for the next screen or a toast.
 */
package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.LoginActivity;
import com.sytevik.iitprep.activities.OtpVerificationActivity;
import com.sytevik.iitprep.helper.BMPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {
    @Test
    public void logInStoresWhatTheAppReadsAndOpensHome() throws Exception {
        // The purchase is recorded before logging in, so the subscription type that login stores
        // can be checked as "prime".
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = logIn("asha", "secret1");
        BMPrefs prefs = new BMPrefs(home);
        assertEquals("prime", prefs.getBmSubscriptionType());
        // The token saved in prefs must be a key of backend.tokens whose record names asha, so the
        // app kept the token the backend issued.
        assertEquals("asha", backend.tokens.get(prefs.getBmToken()).get("username").getAsString());
        assertTrue(visibleText(home.getWindow().getDecorView()).length() > 0);
    }

    @Test
    public void wrongPasswordOrEmptyFieldsStayOnLogin() throws Exception {
        LoginActivity login = loginScreen();
        // Counting requests before the empty-field tap, and comparing after it, proves the empty
        // check runs in the app and sends nothing.
        int sent = backend.requests.size();
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(toast("Please enter your username and password"));
        assertEquals(sent, backend.requests.size());
        tapLogin(login, "asha", "wrong1");
        assertTrue(toast("Invalid username or password"));
        // A refused login neither finishes this screen nor starts another one.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A null active network makes the app's connectivity check fail before any request is
        // made.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(toast("Please check your internet connection!"));
        // Whatever dialog the login showed last must be closed again after these refusals.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondDeviceNeedsTheOtpThatLogsTheFirstOut() throws Exception {
        String first = new BMPrefs(logIn("meera", "secret3")).getBmToken();
        // Clearing the app's prefs makes it look like a new device, while the backend still holds
        // the first token.
        new BMPrefs(RuntimeEnvironment.getApplication()).clearAll();
        tapLogin(loginScreen(), "meera", "secret3");
        Intent intent = nextStarted();
        assertEquals("logout", intent.getStringExtra("isFor"));
        OtpVerificationActivity verify = open(intent);
        // OTPs are kept under "purpose/key", so the logout OTP for meera sits at "logout/meera".
        String right = otp("logout/meera");
        // A wrong code that is still four digits: for example, right "0420" gives 421, so "0421",
        // and "9999" wraps through % 10000 to "0000".
        typeOtp(verify, String.format("%04d", (Integer.parseInt(right) + 1) % 10000));
        assertTrue(toast("The OTP is invalid."));
        typeOtp(verify, right);
        assertEquals(HomeActivity.class.getName(), started());
        // Verifying on the second device removes the first device's token from the backend.
        assertFalse(backend.tokens.containsKey(first));
        assertEquals("meera", backend.tokens.get(new BMPrefs(verify).getBmToken()).get("username").getAsString());
    }

    /** The app's start, up to the login screen it opens. */
    static LoginActivity loginScreen() throws Exception {
        // setup() runs the splash screen to resumed; the intent it starts is then opened as the
        // login screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return open(nextStarted());
    }

    /** The OTP the stand-in issued under "purpose/key", as the e-mail or SMS carries it. */
    public static String otp(String key) {
        return backend.data.getAsJsonObject("otps").get(key).getAsString();
    }

    /** Types an OTP into the four boxes (et1..et4), which verify it once all are filled. */
    public static void typeOtp(Activity screen, String otp) {
        int[] boxes = {R.id.et1, R.id.et2, R.id.et3, R.id.et4};
        // Clearing all four boxes first stops digits left by an earlier attempt from completing
        // the set early and verifying a mixed code.
        for (int box : boxes) type(screen, box, "");
        // Each box gets one character, so otp needs at least four characters or substring throws.
        for (int i = 0; i < 4; i++) type(screen, boxes[i], otp.substring(i, i + 1));
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The class name of the next screen started, waiting for the stand-in's answer. */
    public static String started() throws Exception {
        Intent next = pastIntro(nextStarted());
        // pastIntro may return null, which is passed on as null instead of a class name.
        return next == null ? null : next.getComponent().getClassName();
    }

    public static boolean toast(String text) throws InterruptedException {
        // Calling equals on the expected text makes a missing toast (null latest text) count as
        // not yet shown.
        return await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
