/*
 * Shows students near the user on a Google map and in a list, together with counts, the user's
 * coordinates and a group chat entry gated by settings and subscription. onCreate binds views,
 * requests the map asynchronously, sets the chat card's visibility from stored settings and then
 * calls getData. The server response and the map can arrive in either order. If the response comes
 * first, its students and location wait in pendingStudents and pendingUserLoc until onMapReady
 * draws them; otherwise drawMarkers runs at once. mainMarker, set by drawMarkers, is the marker
 * that CustomTimerTask's bounce animation moves.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SytevikNearYouAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.helper.WorkaroundMapFragment;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Registered as the map-ready callback and as the click listener for both chat views.
 */
public class SytevikNearYouActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    private BMPrefs bmPrefs;

    @Override
    public void onClick(View v) {
        // The card and its text share this handler. Whichever is tapped, the discussion flag in
        // BMPrefs decides between opening group chat and showing the denial sheet. The card's
        // visibility is set separately in onCreate, so a visible card can still lead to the denial
        // sheet.
        try {
            if (v == addEventCard || v == addEventText) {
                if (bmPrefs.getDiscussionEnabled())
                    startActivity(new Intent(this, GroupChatActivity.class));
                else showAccessDeniedDialog();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    TextView addEventText, fellowLabel;
    CardView addEventCard;
    TextView pageTitle;
    TextView tv_prime, tv_bio, tv_location;
    TextView errorText;
    NestedScrollView nestedScrollView;
    HorizontalScrollView horizontalScrollView;
    CardView mapCard;
    GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    RecyclerView recyclerStudents;
    /**
     * Set only by drawMarkers and null until markers have been drawn.
     */
    private Marker mainMarker;
    /**
     * Holds a response that arrived before the map. onMapReady clears it after drawing, so a later
     * callback does not draw the same students again.
     */
    private JsonArray pendingStudents;
    private LatLng pendingUserLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_sytevik_near_you);
            setUpNavigation(this);
            // Created before any listener can fire, because onClick and the settings check both
            // read it.
            bmPrefs = new BMPrefs(this);

            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.bm_commandos_near_you);


            addEventText = findViewById(R.id.tv_add_event);
            addEventText.setText(R.string.group_chat);
            addEventCard = findViewById(R.id.card_add_event);
            addEventText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_chat, 0, 0, 0);
            addEventText.setCompoundDrawablePadding(10);


            addEventCard.setOnClickListener(this);
            addEventText.setOnClickListener(this);


            tv_location = findViewById(R.id.tv_location);
            tv_bio = findViewById(R.id.tv_bio);
            tv_prime = findViewById(R.id.tv_prime);
            recyclerStudents = findViewById(R.id.rv_students);
            fellowLabel = findViewById(R.id.tv_fellow);
            nestedScrollView = findViewById(R.id.nestedScroll);
            horizontalScrollView = findViewById(R.id.hsv);
            mapCard = findViewById(R.id.card_map);
            errorText = findViewById(R.id.tv_error);


            // A map setup failure is caught here so the rest of onCreate, including getData, still
            // runs.
            try {
                initilizeMap();
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }

            // Settings are stored as a JSON string. The card shows only when
            // data.group_chat_enabled is exactly "1" and the subscription type is prime, ignoring
            // case. When the key is absent the card keeps its layout visibility.
            if (bmPrefs.getSettings() != null) {
                JSONObject jobj = new JSONObject(bmPrefs.getSettings());
                if (!jobj.isNull("data")) {
                    JSONObject dataObj = jobj.getJSONObject("data");
                    if (!dataObj.isNull("group_chat_enabled")) {
                        if (dataObj.getString("group_chat_enabled").equals("1") && bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime"))
                            addEventCard.setVisibility(View.VISIBLE);
                        else addEventCard.setVisibility(View.GONE);
                    }

                }
            }


            // Called last so every view the response updates is already bound.
            getData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            String url = "prime/getbiomentoriansnearyou";
            NetworkClientVolley.post(this, url, params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, final Object response) {
                    try {
                        progressDialog.dismiss();
                        // Any error hides the scroller, the list, its label and the map card,
                        // leaving only the error text.
                        if (isError) {
                            horizontalScrollView.setVisibility(View.GONE);
                            recyclerStudents.setVisibility(View.GONE);
                            fellowLabel.setVisibility(View.GONE);
                            mapCard.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            Gson gson = new Gson();
                            BaseModel baseModel = gson.fromJson(response.toString(), BaseModel.class);
                            // Coordinates arrive as strings. A missing or non-numeric value makes
                            // the parse below throw, and the catch then stops before the map and
                            // list are filled.
                            String lat = baseModel.user_latitude, lng = baseModel.user_longitude;
                            int studentCount = baseModel.students_count,
                                    primeStudentsCount = baseModel.prime_students_count;

                            tv_bio.setText(String.valueOf(studentCount));
                            tv_prime.setText(String.valueOf(primeStudentsCount));
                            // Each coordinate is shown to five decimals. Example: 12.9716 becomes
                            // 12.97160.
                            tv_location.setText("" + String.format("%.5f", Double.parseDouble(lat)) + "," +
                                    "" + String.format("%.5f", Double.parseDouble(lng)) + "");

                            //map

                            LatLng userLoc = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

                            // The same array feeds both the markers and the list.
                            JsonArray dataArray = baseModel.data.getAsJsonArray();


                            //google map

                            if (googleMap != null) {
                                drawMarkers(dataArray, userLoc);
                            } else {
                                // The map is not ready yet; onMapReady draws these markers.
                                pendingStudents = dataArray;
                                pendingUserLoc = userLoc;
                            }

                            // An empty array hides the list and its label, but the map still gets
                            // the user's own marker.
                            if (dataArray.size() > 0) {
                                recyclerStudents.setVisibility(View.VISIBLE);
                                fellowLabel.setVisibility(View.VISIBLE);
                                SytevikNearYouAdapter adapter = new SytevikNearYouAdapter(SytevikNearYouActivity.this, dataArray);
                                DividerItemDecoration itemDecoration = new DividerItemDecoration(SytevikNearYouActivity.this, DividerItemDecoration.VERTICAL);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(SytevikNearYouActivity.this, RecyclerView.VERTICAL, false);
                                recyclerStudents.setLayoutManager(layoutManager);
                                recyclerStudents.setHasFixedSize(false);
                                recyclerStudents.setNestedScrollingEnabled(false);
                                recyclerStudents.addItemDecoration(itemDecoration);
                                recyclerStudents.setAdapter(adapter);
                            } else {
                                recyclerStudents.setVisibility(View.GONE);
                                fellowLabel.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The parameter shadows the field. It is stored first because drawMarkers reads the field.
        if (googleMap != null) {
            try {
                this.googleMap = googleMap;
                if (pendingStudents != null) {
                    JsonArray students = pendingStudents;
                    // Cleared before drawing so a second onMapReady, such as one from the onResume
                    // request, does not add the same markers again.
                    pendingStudents = null;
                    drawMarkers(students, pendingUserLoc);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void drawMarkers(JsonArray dataArray, LatLng userLoc) {
        // Each student needs a lat_long of the form "lat,lng". Example: "12.97,77.59" splits into
        // 12.97 and 77.59. A missing key, or a value without a comma, throws out of the method
        // before the user marker and camera move.
        for (int i = 0; i < dataArray.size(); i++) {
            JsonObject object = dataArray.get(i).getAsJsonObject();
            String username = object.get("username").getAsString();
            String latLng = object.get("lat_long").getAsString();
            String[] latLngParts = latLng.split(",");
            double otherLat = Double.parseDouble(latLngParts[0]);
            double otherLng = Double.parseDouble(latLngParts[1]);
            LatLng latLng1 = new LatLng(otherLat, otherLng);
            googleMap.addMarker(new MarkerOptions().position(latLng1).title(username));
            // These UI settings are reapplied on every pass even though they do not depend on the
            // student.
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
        }

        // The user's marker has no title, unlike the student markers. It is kept so the bounce
        // animation can move it.
        mainMarker = googleMap.addMarker(new MarkerOptions().position(userLoc));
        // The animated zoom is followed at once by an instant move to the same target at zoom 12
        // with a 65.5 degree tilt, so the final view is the tilted one.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLoc, 12));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(userLoc)
                .bearing(0)
                .tilt(65.5f)
                .zoom(12)
                .build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Also called from onResume, so each resume asks for the map again and onMapReady can run more
     * than once.
     */
    private void initilizeMap() {
        try{
            // The fragment in the layout must be a WorkaroundMapFragment, or this cast throws.
            mapFragment = ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            mapFragment.getMapAsync(this);
            ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    // While the map is touched the scroll view does not take the gesture, so
                    // panning the map does not scroll the page.
                    nestedScrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void showAccessDeniedDialog() {
        try {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            // Reuses the bookmark-clearing confirmation layout, changing its icon and text and
            // hiding the second button, so it acts as a one-button notice.
            bottomSheetDialog.setContentView(R.layout.dialog_confirmation_clear_all_bookmark_question);
            bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Back and outside touches do not close it; only the OK button does.
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            ImageView icon = bottomSheetDialog.findViewById(R.id.iv_icon);
            icon.setImageResource(R.drawable.ic_circular_close_red);
            TextView tv_title = bottomSheetDialog.findViewById(R.id.tv_title);
            tv_title.setText(R.string.cannot_access_feature);

            TextView tv_message = bottomSheetDialog.findViewById(R.id.tv_message);
            tv_message.setText(R.string.you_cannot_access_group_chat);

            OpenSansRegularTextView btn_yes = bottomSheetDialog
                    .findViewById(R.id.btn_yes);
            btn_yes.setText(R.string.ok);
            OpenSansRegularTextView btn_no = bottomSheetDialog
                    .findViewById(R.id.btn_no);
            btn_no.setVisibility(View.GONE);

            btn_yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        bottomSheetDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            bottomSheetDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Plays a bounce on mainMarker by lifting its vertical anchor above the marker tip and letting
     * it fall back over about one second.
     */
    class CustomTimerTask extends TimerTask {
        private Context context;
        /**
         * Created on the thread that constructs the task, so work posted to it runs on that
         * thread's looper rather than on the timer thread.
         */
        private Handler mHandler = new Handler();

        public CustomTimerTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {

            // The timer thread starts another thread whose only job is to post to mHandler. The
            // animation itself runs on mHandler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Handler handler = new Handler();
                            final long start = SystemClock.uptimeMillis();
                            final Interpolator interpolator = new BounceInterpolator();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    long elapsed = SystemClock.uptimeMillis() - start;
                                    // t falls from 1 toward 0 as the bounce interpolation of the
                                    // elapsed seconds rises, and is clamped at 0. Example: at
                                    // elapsed 0, t is 1 and the anchor's vertical value is 2.0,
                                    // lifting the marker by its own height. When t reaches 0 the
                                    // anchor settles at 1.0, with the marker's bottom on the
                                    // point.
                                    float t =
                                            Math.max(
                                                    1 - interpolator.getInterpolation((float) elapsed
                                                            / 1000), 0);
                                    // mainMarker must already be set by drawMarkers when this
                                    // runs.
                                    mainMarker.setAnchor(0.5f, 1.0f + 1.0f * t);

                                    if (t > 0.0) {
                                        // Reposts about every 16 ms, roughly one frame at 60 Hz,
                                        // until t reaches 0.
                                        handler.postDelayed(this, 16);
                                    }
                                }
                            });
                        }
                    });

                }
            }).start();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Requests the map again each time the screen returns. The pending fields keep
            // repeated onMapReady calls from drawing the same response twice.
            initilizeMap();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
