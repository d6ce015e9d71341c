/*
 * Tests NetworkClientVolley.post under Robolectric. Each test calls the post helper, which waits
 * for the callback and leaves its error flag and response in the shared answer array. The tests
 * then check the stored token and the reply bodies.
 */
package com.sytevik.iitprep.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytevik.iitprep.StandInTest;
import com.sytevik.iitprep.helper.BMPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientVolleyTest extends StandInTest {
    /**
     * Slot 0 holds the callback's error flag and slot 1 its response, so a test sees only the
     * result of its latest post.
     */
    private final Object[] answer = new Object[2];

    private void post(String url, HashMap<String, String> params) throws Exception {
        // Cleared first so that await waits for this request's callback, not for an earlier
        // request's.
        answer[0] = answer[1] = null;
        NetworkClientVolley.post(RuntimeEnvironment.getApplication(), url, params, (error, response) -> {
            answer[0] = error;
            answer[1] = response;
        });
        assertTrue(await(() -> answer[0] != null));
    }

    @Test
    public void tokenSentBackIsStoredAndThenAuthorizesRequests() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> login = new HashMap<>();
        login.put("username", "asha");
        login.put("password", "secret1");
        post("auth/login", login);

        // The test expects the login reply's token to have been saved into BMPrefs and mapped to
        // the user who signed in.
        String token = new BMPrefs(context).getBmToken();
        assertEquals("asha", backend.tokens.get(token).get("username").getAsString());

        // The params carry no credentials, so this succeeds only if the stored token goes with the
        // request.
        post("features/getcurrentuser", new HashMap<>());
        assertEquals(false, answer[0]);
        assertEquals("asha", new JSONObject(answer[1].toString()).getJSONObject("data").getString("username"));
    }

    @Test
    public void errorStatusHandsTheBodyWithErrorTrue() throws Exception {
        HashMap<String, String> login = new HashMap<>();
        login.put("username", "asha");
        login.put("password", "wrong");
        post("auth/login", login);

        // A refused login should still pass the body on as the response, with the error flag set
        // to true.
        assertEquals(true, answer[0]);
        assertEquals("Invalid username or password", new JSONObject(answer[1].toString()).getString("message"));
    }
}
