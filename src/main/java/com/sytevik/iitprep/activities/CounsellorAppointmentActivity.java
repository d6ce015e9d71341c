/*
 * Lists the user's counsellor appointments through ListScreenActivity with an empty POST, one
 * reason per line; a tap hands the item's id to AppointmentDetailsActivity.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.sytevik.iitprep.R;

import java.util.HashMap;

/**
 * The user's counsellor appointments; a tap opens its details.
 */
public class CounsellorAppointmentActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setUp(R.layout.activity_simple_text_list, "Counsellor Appointments");
            // The empty map makes this a POST; the empty text shows only when data has no items.
            load("appointments/getappointments", new HashMap<>(), "You have no appointments yet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void show(JsonArray list) {
        showLines(list, item -> item.get("reason").getAsString(), item -> {
            Intent intent = new Intent(this, AppointmentDetailsActivity.class);
            // Only the id is passed on, so the details screen works from that id alone.
            intent.putExtra("id", item.get("id").getAsString());
            startActivity(intent);
        });
    }
}
