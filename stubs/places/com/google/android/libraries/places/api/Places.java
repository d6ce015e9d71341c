// Stand-in for the Google Places SDK (not served by any registry; the places service can't be had):
// remembers that it was initialised and hands out a client that the app keeps no use for.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Locale;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey, Locale locale) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first");
        return new PlacesClient() {
        };
    }
}
