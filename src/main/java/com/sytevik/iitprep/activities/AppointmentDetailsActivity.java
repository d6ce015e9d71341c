/*
 * Shows one appointment fetched from the server. onCreate binds every view and then calls getData,
 * which posts the launching intent's "id" extra as appointment_id to appointments/getappointment.
 * The response callback fills the views straight from the JSON "data" object, so the views must be
 * bound before the request is made. The notes section, the counsellor photo and the counsellor
 * name each change with whether the matching JSON field is null. Back closes an open navigation
 * drawer on either side before it leaves the screen.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AppointmentDetailsActivity extends BaseActivity {

    /**
     * Bound in onCreate and written only by the getData response callback.
     */
    TextView pageTitle, apptId, apptDate, reason, counsellorName, notes;
    ImageView counsellorImage;
    private DrawerLayout drawer;
    private BMPrefs bmPrefs;
    LinearLayout notesLayout;
    View divider;

    /**
     * A progress dialog covers the request and is dismissed first thing in the callback, on both
     * error and success. The launching intent must carry an "id" string extra, or the request is
     * never sent.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("appointment_id", getIntent().getExtras().getString("id"));
            NetworkClientVolley.post(this, "appointments/getappointment", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isClientError, Object object) {
                    try {
                        progressDialog.dismiss();
                        if (isClientError) {
                            Toast.makeText(AppointmentDetailsActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            // The JSON "data" must be an object. JsonObject.get returns null for
                            // an absent key, so a missing field throws here, and the catch below
                            // leaves the remaining views unfilled.
                            BaseModel model = gson.fromJson(object.toString(), BaseModel.class);
                            JsonObject result = model.data.getAsJsonObject();
                            apptId.setText(getResources().getString(R.string.id_hash) + result.get("id").getAsString());
                            // The pattern prints day/month/year, then a 24-hour hour, minutes and
                            // an AM/PM marker. Multiplying by 1000L turns seconds into the
                            // milliseconds Date expects, e.g. 1700000000 becomes 1700000000000,
                            // and the long literal keeps the product from overflowing int.
                            SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy, HH:mm a");
                            // request_date is in seconds
                            String data = sfd.format(new Date(result.get("request_date").getAsLong() * 1000L));
                            apptDate.setText(data);
                            reason.setText(result.get("reason").getAsString());
                            // The notes layout and its divider are hidden or shown together.
                            // Non-null notes are rendered as HTML, so markup from the server shows
                            // up as formatting.
                            if (result.get("notes").isJsonNull()) {
                                notesLayout.setVisibility(View.GONE);
                                divider.setVisibility(View.GONE);
                            } else {
                                notesLayout.setVisibility(View.VISIBLE);
                                divider.setVisibility(View.VISIBLE);
                                notes.setText(Html.fromHtml(result.get("notes").getAsString()));
                            }
                            // With a null user_pic the image view keeps whatever the layout gives
                            // it. While Picasso loads, the user icon is shown, and it stays if the
                            // load fails.
                            if (!result.get("user_pic").isJsonNull()) {
                                Picasso.with(AppointmentDetailsActivity.this).load("https://storage.googleapis.com/example_bucket/" + result.get("user_pic").getAsString()).placeholder(R.drawable.user_circle_solid).error(R.drawable.user_circle_solid).into(counsellorImage);
                            }
                            // A null user_name means no counsellor is assigned yet, so a fixed
                            // string is shown instead.
                            if (result.get("user_name").isJsonNull()) {
                                counsellorName.setText(R.string.yet_to_be_assigned);
                            } else {
                                counsellorName.setText(result.get("user_name").getAsString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The start drawer is checked first, then the end drawer. The default back action, which
     * leaves the screen, runs only when neither drawer is open.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            else if (drawer.isDrawerOpen(GravityCompat.END))
                drawer.closeDrawer(GravityCompat.END);
            else
                super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_appointment_details);
            setUpNavigation(this);
            bmPrefs = new BMPrefs(this);
            drawer = findViewById(R.id.drawer_layout);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.appointment_detail);
            apptId = findViewById(R.id.tv_appt_id);
            apptDate = findViewById(R.id.tv_appt_date);
            reason = findViewById(R.id.tv_reason);
            counsellorName = findViewById(R.id.tv_counsellor);
            counsellorImage = findViewById(R.id.iv_counsellor);
            notes = findViewById(R.id.tv_notes);
            notesLayout = findViewById(R.id.ll_notes);
            // getData must come last because its callback writes to every view bound above.
            divider = findViewById(R.id.view2);
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
