/*
 * Shows a screen with one button that opens the device's browser at the site's coin-transactions
 * page. The user's stored token is passed as a query parameter in the link.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;

public class BuyBMCoinsOnWebsite extends AppCompatActivity {

    BMPrefs bmPrefs;

    /**
     * Assigned in onCreate before setFonts is called; setFonts depends on that order.
     */
    private OpenSansRegularTextView btn_two;

    private void setFonts() {
        try {
            btn_two.setTypeface(SplashActivity.tf_openSans_regular);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bm_coins_website);
            bmPrefs = new BMPrefs(this);
            bmPrefs.getNightMode();

            btn_two = (OpenSansRegularTextView) findViewById(R.id.btn_two);
            btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BMPrefs bmPrefs = new BMPrefs(BuyBMCoinsOnWebsite.this);
                        // Falls back to an empty string when no token is stored, so the page still
                        // opens, with an empty token value.
                        String bmToken = "";
                        if (null != bmPrefs.getBmToken() && !bmPrefs.getBmToken().isEmpty()) {
                            bmToken = bmPrefs.getBmToken();
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://www.coaching-site.example/bmcoin-transactions?token=" + bmToken));
                        // Throws if no installed app can handle ACTION_VIEW for the link; the
                        // catch only logs it.
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            setFonts();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
