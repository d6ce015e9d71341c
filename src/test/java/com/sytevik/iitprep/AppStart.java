package com.sytevik.iitprep;

import android.app.Activity;
import android.content.Intent;

import com.sytevik.iitprep.activities.LoginActivity;
import com.sytevik.iitprep.activities.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the backend stand-in, then Robolectric launching the manifest's
 * launcher activity, printing each screen it reaches and its visible text; on the Login screen it
 * signs in as a seeded user, who is unpaid. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends StandInTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 5 && screen != null; i++) {
            System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
            System.out.print(visibleText(screen.getWindow().getDecorView()));
            if (screen instanceof LoginActivity) {
                tapLogin(screen, "asha", "secret1");
            }
            if (screen instanceof OnBoardingActivity)
                for (int page = 0; page < 3; page++) screen.findViewById(R.id.btnNext).performClick();
            Intent next = nextStarted();
            screen = next == null ? null : open(next);
        }
    }
}
