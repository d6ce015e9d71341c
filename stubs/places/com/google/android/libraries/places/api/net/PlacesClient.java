// Stand-in for the Google Places SDK (not served by any registry; the places service can't be had):
// the client type; the app calls none of its methods.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
