// Stand-in for the Google Places SDK (not served by any registry; the places service can't be had):
// builds the Intent for the stand-in AutocompleteActivity and reads a place or a status from a result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String EXTRA_PLACE_NAME = "place_name";
    static final String EXTRA_PLACE_ADDRESS = "place_address";
    static final String EXTRA_PLACE_LAT_LNG = "place_lat_lng";
    static final String EXTRA_STATUS = "status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME), intent.getStringExtra(EXTRA_PLACE_ADDRESS),
                (LatLng) intent.getParcelableExtra(EXTRA_PLACE_LAT_LNG));
    }

    public static Status getStatusFromIntent(Intent intent) {
        Status status = intent == null ? null : (Status) intent.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status : new Status(CommonStatusCodes.ERROR, "The places service is not available");
    }

    /** The stand-in search screen returns no place, so the mode and the fields asked for change nothing. */
    public static class IntentBuilder {
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
