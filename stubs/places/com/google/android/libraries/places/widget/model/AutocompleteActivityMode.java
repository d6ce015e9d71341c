// Stand-in for the Google Places SDK (not served by any registry; the places service can't be had):
// how the search screen is shown.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { OVERLAY }
