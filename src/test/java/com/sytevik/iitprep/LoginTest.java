package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.helper.BMPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {
    @Test
    public void logInStoresWhatTheAppReadsAndOpensHome() throws Exception {
        HomeActivity home = logIn("asha", "secret1");
        BMPrefs prefs = new BMPrefs(home);
        assertEquals("prime", prefs.getBmSubscriptionType());
        assertEquals("asha", backend.tokens.get(prefs.getBmToken()).get("username").getAsString());
        assertTrue(visibleText(home.getWindow().getDecorView()).length() > 0);
    }
}
