/*
 * Checks where SplashActivity sends the app, given the settings the backend returns and the local
 * state: no stored token, a stored token, a batch missing a feature, maintenance mode, a newer
 * version and no network. Each case is one screen start, with the Intent it produces read through
 * nextStarted.
 */
package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.LoginActivity;
import com.sytevik.iitprep.activities.MaintenanceActivity;
import com.sytevik.iitprep.activities.MyAllDownloadedActivity;
import com.sytevik.iitprep.helper.BMPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: SplashActivity asks the stand-in for its settings and goes on as they say. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends StandInTest {

    @After
    public void restoreSettings() {
        // Puts back the maintenance flag and version that two tests change, so later tests see the
        // usual settings.
        backend.data.getAsJsonObject("settings").addProperty("app_maintenance_mode", "0");
        backend.data.getAsJsonObject("settings").addProperty("app_version", "1.0.1");
    }

    private static String startsAfterSplash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen is built only to see which screen it starts; the returned class name
        // is what the tests compare.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void withoutATokenGoesToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), startsAfterSplash());
    }

    @Test
    public void withATokenGoesHome() throws Exception {
        // A stored token alone is enough for the app to go to Home without logging in.
        new BMPrefs(RuntimeEnvironment.getApplication()).setBmToken("stored-token");
        assertEquals(HomeActivity.class.getName(), startsAfterSplash());
    }

    @Test
    public void aBatchWithoutOneOfItsFeaturesStillGoesHome() throws Exception {
        logIn("asha", "secret1");
        // JEE2027 loses its titan_tests entry, and the start must still reach Home without that
        // key.
        backend.data.getAsJsonObject("settings").getAsJsonObject("features").getAsJsonObject("JEE2027").remove("titan_tests");
        assertEquals(HomeActivity.class.getName(), startsAfterSplash());
    }

    @Test
    public void maintenanceModeOpensTheMaintenanceScreen() throws Exception {
        backend.data.getAsJsonObject("settings").addProperty("app_maintenance_mode", "1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(visibleText(open(next).getWindow().getDecorView()).contains("under maintenance"));
    }

    @Test
    public void aHigherVersionShowsTheUpdateSheet() throws Exception {
        // A version above the app's own makes the splash show the update sheet instead of starting
        // a screen.
        backend.data.getAsJsonObject("settings").addProperty("app_version", "2.0.0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The sheet appears only after the backend answers, hence the wait.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog));
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Mandatory Update"));
    }

    @Test
    public void offlineOpensTheDownloads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash skips the backend and opens the downloaded content.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(MyAllDownloadedActivity.class.getName(), startsAfterSplash());
    }
}
