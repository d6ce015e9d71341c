package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's counsellor appointments; a tap opens its details.
 */
public class CounsellorAppointmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_simple_text_list);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Counsellor Appointments");
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        LoadingDialog.showLoadingDialog(this, "Loading...");
        NetworkClientVolley.post(this, "appointments/getappointments", new HashMap<>(), (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                if (isError) {
                    Toast.makeText(this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonArray list = json.getAsJsonArray("data");
                ArrayList<String> labels = new ArrayList<>();
                for (int index = 0; index < list.size(); index++) {
                    JsonObject item = list.get(index).getAsJsonObject();
                    labels.add(item.get("reason").getAsString());
                }
                TextView noDataText = findViewById(R.id.tv_no_data_found);
                noDataText.setText("You have no appointments yet");
                noDataText.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                ListView listView = findViewById(R.id.lv_list);
                listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    JsonObject item = list.get(position).getAsJsonObject();
                    Intent intent = new Intent(this, AppointmentDetailsActivity.class);
                    intent.putExtra("id", item.get("id").getAsString());
                    startActivity(intent);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
