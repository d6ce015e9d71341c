package com.sytevik.iitprep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.LoginActivity;
import com.sytevik.iitprep.backend.BackendStandIn;
import com.sytevik.iitprep.network.NetworkClientVolley;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Base of the tests: the backend stand-in on a free port, the app pointed at it. */
public abstract class StandInTest {
    protected static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
        System.setProperty(BackendStandIn.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Pictures load from this machine only: the app's fixed outside image hosts are refused. */
    @Before
    public void localPicturesOnly() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new UrlConnectionDownloader(RuntimeEnvironment.getApplication()) {
                        @Override
                        public Response load(Uri uri, int networkPolicy) throws IOException {
                            if (!"127.0.0.1".equals(uri.getHost())) throw new IOException("outside host: " + uri);
                            return super.load(uri, networkPolicy);
                        }
                    }).build());
        } catch (IllegalStateException alreadySet) {
            // set once per class loader
        }
    }

    @Before
    public void freshQueue() throws Exception {
        // The shared Volley queue holds the first test's context; each test starts its own.
        java.lang.reflect.Field queue = NetworkClientVolley.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    /** Runs the main looper while Volley's threads work, until the condition holds (10 s at most). */
    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return false;
    }

    /** The next screen the app starts (from any context), waiting while the stand-in answers. */
    protected static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text the user sees on a screen, top to bottom. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            CharSequence hint = ((TextView) view).getText();
            text.append(hint).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            text.append('[').append(((TextView) view).getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** From the app's start (SplashActivity stores the settings) logs in on the LoginActivity it opens. */
    protected static HomeActivity logIn(String username, String password) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = open(nextStarted());
        ((TextView) login.findViewById(R.id.input_username)).setText(username);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent home = nextStarted();
        if (home == null || !HomeActivity.class.getName().equals(home.getComponent().getClassName()))
            throw new AssertionError("login did not open Home: " + home);
        return open(home);
    }
}
