package com.sytevik.iitprep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.OnBoardingActivity;
import com.sytevik.iitprep.backend.BackendStandIn;
import com.sytevik.iitprep.network.NetworkClientVolley;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the tests: the backend stand-in on a free port, the app pointed at it. */
public abstract class StandInTest {
    protected static BackendStandIn backend;

    /** Each test starts with the seed data: a purchase one test records reaches no other. */
    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        System.setProperty(BackendStandIn.BASE_URL_PROPERTY, backend.baseUrl());
        // The app names fixed outside hosts (pictures, streams): every connection but this machine's
        // goes to a closed local port.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Android's HttpURLConnection sends PATCH; the JDK's, which Volley uses under Robolectric,
        // refuses it: PATCH takes TRACE's place in its list of methods.
        Field methods = HttpURLConnection.class.getDeclaredField("methods");
        methods.setAccessible(true);
        List<String> known = Arrays.asList((String[]) methods.get(null));
        if (!known.contains("PATCH")) known.set(known.indexOf("TRACE"), "PATCH");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Before
    public void freshQueue() throws Exception {
        // The shared Volley queue holds the first test's context; each test starts its own.
        java.lang.reflect.Field queue = NetworkClientVolley.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    @Before
    public void freshSnackbars() throws Exception {
        // Material's SnackbarManager is a process-wide singleton too: a snackbar that one test left
        // on screen stays its current one, and the next test's first snackbar waits for that one
        // to be dismissed. Each test starts as a fresh app.
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /**
     * Android creates the manifest's content providers as the app starts (a library's init provider
     * starts the library there); Robolectric creates one only when its authority is first queried.
     * FileProvider is left to that: it keeps the storage folders it first sees for the whole run.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void installProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            if (!info.name.equals(FileProvider.class.getName()))
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
    }

    /** Runs the main looper while Volley's threads work, until the condition holds (30 s at most). */
    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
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
        tapLogin(open(nextStarted()), username, password);
        Intent home = pastIntro(nextStarted());
        if (home == null || !HomeActivity.class.getName().equals(home.getComponent().getClassName()))
            throw new AssertionError("login did not open Home: " + home);
        return open(home);
    }

    /** Types the username and password on the Login screen and taps Login. */
    protected static void tapLogin(Activity login, String username, String password) {
        ((TextView) login.findViewById(R.id.input_username)).setText(username);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The intro a first login shows, gone through as a user does (Next, Next, Let's Begin); the screen after it. */
    protected static Intent pastIntro(Intent next) throws Exception {
        if (next == null || !OnBoardingActivity.class.getName().equals(next.getComponent().getClassName())) return next;
        View button = open(next).findViewById(R.id.btnNext);
        for (int page = 0; page < 3; page++) button.performClick();
        return nextStarted();
    }
}
