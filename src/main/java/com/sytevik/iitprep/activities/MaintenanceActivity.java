package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;

import org.json.JSONObject;

/**
 * Opened by the splash screen when the stored settings put the app in maintenance. Retry starts
 * the splash screen again, which fetches the settings anew.
 */
public class MaintenanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_maintenance);
            TextView txtMaintenance = findViewById(R.id.txtMaintenance);
            // As on the splash screen, missing data or a missing flag counts as maintenance.
            String status = "1";
            try {
                JSONObject settings = new JSONObject(new BMPrefs(this).getSettings());
                if (!settings.isNull("data") && !settings.getJSONObject("data").isNull("app_maintenance_mode")) {
                    status = settings.getJSONObject("data").getString("app_maintenance_mode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtMaintenance.setText(status.equals("1")
                    ? "The app is under maintenance. Please try again later."
                    : "Maintenance is over. Tap Retry to continue.");
            findViewById(R.id.btnRetry).setOnClickListener(v -> {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
