package com.sytevik.iitprep.nightmode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Base of the screens that can switch night mode. The mode is set for the whole app, so the
 * screens opened later keep it; BMPrefs holds the user's choice.
 */
public class BaseDayNightModeActivity extends AppCompatActivity {

    /**
     * nightMode is one of AppCompatDelegate's MODE_NIGHT_* values.
     */
    public void setNightMode(int nightMode) {
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }
}
