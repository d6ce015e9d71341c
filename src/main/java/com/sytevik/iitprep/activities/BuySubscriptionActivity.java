/*
 * Asks the user to buy a prime or regular subscription. The title, message and button text come
 * from the "for" intent extra. Tapping the button opens the site's subscription page in the
 * browser, with the stored token in the link.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;

public class BuySubscriptionActivity extends AppCompatActivity {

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
            setContentView(R.layout.activity_buy_subs);

            new BMPrefs(BuySubscriptionActivity.this);

            btn_two = (OpenSansRegularTextView) findViewById(R.id.btn_two);
            btn_two.setVisibility(View.VISIBLE);
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            TextView tv_message = (TextView) findViewById(R.id.tv_message);

            // The comparison ignores case, so "Prime" also matches. Any other value, or no extra
            // at all, keeps the layout's own texts. A "for" key with a null value makes
            // equalsIgnoreCase throw; the outer catch logs it, and the button is then left without
            // a click listener.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("for")) {
                if (getIntent().getExtras().getString("for").equalsIgnoreCase("prime")) {
                    tv_title.setText(R.string.buy_prime_subscription);
                    tv_message.setText(R.string.you_must_be_prime_condition);
                    btn_two.setText(R.string.but_prime);
                } else if (getIntent().getExtras().getString("for").equalsIgnoreCase("regular")) {
                    tv_title.setText(R.string.buy_regular_subscription);
                    tv_message.setText(R.string.you_must_be_regular_condition);
                    btn_two.setText(R.string.but_regular);
                }
            }

            // The token is read from preferences when the button is tapped, not in onCreate, and
            // an empty string is sent when none is stored.
            btn_two.setOnClickListener(v -> {
                try {
                    BMPrefs bmPrefs1 = new BMPrefs(BuySubscriptionActivity.this);
                    String bmToken = "";
                    if (null != bmPrefs1.getBmToken() && !bmPrefs1.getBmToken().isEmpty()) {
                        bmToken = bmPrefs1.getBmToken();
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.coaching-site.example/subscription?token=" + bmToken));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Runs after btn_two is found, so the typeface is set on the view. The typeface comes
            // from a static field on SplashActivity.
            setFonts();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
