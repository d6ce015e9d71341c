/*
 * Lets the user pick a point on a map and returns it to the caller as a "lat,lng" string in the
 * "lat_long" extra. onCreate initialises the Places SDK if it is not yet initialised and loads the
 * map asynchronously. It also clicks the search field at once, which opens the Places autocomplete
 * overlay. A point comes from an autocomplete result in onActivityResult (falling back to
 * geocoding the address text) or from a tap on the map; either path clears the map, drops one
 * marker and overwrites selected_lat_long. The Done button puts the latest value on the launching
 * intent and finishes with RESULT_OK.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sytevik.iitprep.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocationPicker extends FragmentActivity implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleMap mMap;
    LocationRequest locationRequest;
    GoogleApiClient apiClient;
    Marker currentMarker;
    private Address address;
    EditText searchEditText;
    TextView nameText, latlngText;
    TextView doneButton;


    /**
     * Latest chosen point, built as latitude + "," + longitude; for example, 28.61 and 77.2 give
     * "28.61,77.2". It keeps its initial value until a place, a geocode or a map tap sets it.
     */
    private String selected_lat_long = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code the search field's listener uses to start autocomplete, so only
        // that result takes this branch.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            Place place = Autocomplete.getPlaceFromIntent(data);
            searchEditText.setText(place.getAddress());
            nameText.setText(place.getName());
            // String.valueOf shows "null" when the place has no coordinates.
            latlngText.setText(String.valueOf(place.getLatLng()));
            // The marker and the returned value come from the place's own coordinates. Geocoding
            // the address text is used only when the place has none.
            LatLng placeLatLng = place.getLatLng();
            if (placeLatLng != null) {
                selected_lat_long = placeLatLng.latitude + "," + placeLatLng.longitude;
                // mMap stays null until onMapReady runs. In that case the value is still stored,
                // but no marker is drawn.
                if (mMap != null) {
                    mMap.clear();
                    mMap.addMarker(new MarkerOptions().position(placeLatLng).title(searchEditText.getText().toString()));
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(placeLatLng));
                }
            } else {
                searchLocation(searchEditText.getText().toString());
            }
            Log.d("currentAddress", String.valueOf(place.getName()));
        }
        else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            // Autocomplete errors come back as RESULT_ERROR, and their status message is logged
            // and shown as a toast. A cancel matches neither branch and leaves the selection
            // unchanged.
            Status status = Autocomplete.getStatusFromIntent(data);
            Log.d("errorKeyMsg:", "" + status.getStatusMessage());
            Toast.makeText(this, "" + status.getStatusMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Builds and stores a balanced-power request at one-second intervals; this method does not
        // start updates itself.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000); // every second
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);

        if (!Places.isInitialized()) {
            // The API key is read from the api_key string resource, and Locale.US sets the
            // language of the Places results.
            Places.initialize(getApplicationContext(), getString(R.string.api_key), Locale.US);
            Places.createClient(this);
        }
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The result goes on the intent that launched this screen and is returned with
                    // RESULT_OK even if nothing was picked, in which case lat_long holds the
                    // field's initial value.
                    Intent intent = getIntent();
                    intent.putExtra("lat_long", selected_lat_long);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        searchEditText = (EditText) findViewById(R.id.edit_Text);
        nameText = (TextView) findViewById(R.id.text_view1);
        latlngText = (TextView) findViewById(R.id.text_view2);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Autocomplete is asked only for the address, coordinates and name, which are the
                // three fields onActivityResult reads.
                List<Place.Field> fieldList =
                        Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME);
                Intent Intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fieldList).build(LocationPicker.this);
                LocationPicker.this.startActivityForResult(Intent, 100);

            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        searchEditText.requestFocus();
        // performClick fires the listener set above, so the autocomplete overlay opens as soon as
        // the screen is created, possibly before the map is ready.
        searchEditText.performClick();

    }

    /**
     * Replaces the previous current-position marker with a green one and recentres the map without
     * animation. It then unregisters this listener when a client is set, so only one fix is
     * handled. mMap must already be set, since it is used without a null check.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {

        if (currentMarker != null) {
            currentMarker.remove();
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        currentMarker = mMap.addMarker(markerOptions);

        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        if (apiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // Stores the map for the other handlers, limits zooming out to level 8 and installs the
        // tap handler.
        mMap = googleMap;

        mMap.setMinZoomPreference(8);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title(latLng.latitude + " : " + latLng.longitude);
                // clear() removes every marker, including an autocomplete marker or the
                // current-position marker, so only the tapped point stays.
                googleMap.clear();
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.addMarker(markerOptions);

                // A map tap overwrites any earlier autocomplete choice; whichever action came last
                // is what Done returns.
                selected_lat_long = latLng.latitude + "," + latLng.longitude;

            }
        });

        // Start centred on India
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(20.5937, 78.9629));
        // moveCamera jumps there at once, so the animateCamera to the same point that follows ends
        // where the view already is.
        mMap.moveCamera(cameraUpdate);
        mMap.animateCamera(cameraUpdate);

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Geocodes free text to its first match, marks that match on the map and stores it; null or
     * empty text does nothing. If geocoding throws IOException, addressList stays null. If it
     * finds no match, get(0) throws. A null mMap also throws. All three cases reach the outer
     * catch, which shows "Location not found!" and keeps the previous selection.
     */
    public void searchLocation(String location) {
        try {

            EditText locationSearch = (EditText) findViewById(R.id.editText);
            List<Address> addressList = null;
            if (location != null && !location.equals("")) {
                Geocoder geocoder = new Geocoder(this);
                try {
                    // Only one result is requested, so the first address is the whole answer.
                    addressList = geocoder.getFromLocationName(location, 1);


                } catch (IOException e) {
                    e.printStackTrace();
                }
                address = addressList.get(0);
                mMap.clear();
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                mMap.addMarker(new MarkerOptions().position(latLng).title(location));
                mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                selected_lat_long = address.getLatitude() + "," + address.getLongitude();


            }
        } catch (Exception e) {
            Toast.makeText(this, "Location not found!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
