/*
 * Shows the signed-in user's profile, fetched from features/getcurrentuser on every resume, so
 * changes made in EditProfileActivity appear on return. The user object is stored in BMPrefs as
 * JSON text. Its username fills the name, up to six optional fields fill one details text, and the
 * profile picture loads through Picasso with a default icon.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import org.json.JSONObject;

/**
 * The signed-in user's profile from features/getcurrentuser, with a link to edit it.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_profile);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Profile");
            findViewById(R.id.btnEditProfile).setOnClickListener(v -> startActivity(new Intent(this, EditProfileActivity.class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the page each time the user comes back
        // from the edit screen.
        getCurrentUser();
    }

    private void getCurrentUser() {
        LoadingDialog.showLoadingDialog(this, "Loading...");
        NetworkClientVolley.post(this, "features/getcurrentuser", null, (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JSONObject json = new JSONObject(response.toString());
                if (isError) {
                    Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject user = json.getJSONObject("data");
                // The whole data object is saved before any view is filled, so it is stored even
                // if a later step throws.
                new BMPrefs(this).setCurrentUserData(user.toString());
                ((TextView) findViewById(R.id.tv_name)).setText(user.optString("username"));
                StringBuilder details = new StringBuilder();
                String[][] fields = {{"email", "E-mail"}, {"contact", "Contact"}, {"institution", "Institution"},
                        {"points", "Points"}, {"level", "Level"}, {"coins", "Coins"}};
                // Each pair is a JSON key and its label, and a missing or null key is skipped. For
                // example, points 40 and level 2 alone give "Points: 40" and "Level: 2" on two
                // lines. The last newline is trimmed below.
                for (String[] field : fields) {
                    if (!user.isNull(field[0])) {
                        details.append(field[1]).append(": ").append(user.getString(field[0])).append('\n');
                    }
                }
                ((TextView) findViewById(R.id.tv_details)).setText(details.toString().trim());
                // An absent or null picture counts as empty, so the bundled user_circle_solid icon
                // is set directly and nothing is loaded.
                String picture = user.isNull("profile_picture") ? "" : user.getString("profile_picture");
                ImageView profilePic = findViewById(R.id.img_profile_pic);
                if (picture.isEmpty()) {
                    profilePic.setImageResource(R.drawable.user_circle_solid);
                } else {
                    Picasso.with(this).load(picture).placeholder(R.drawable.user_circle_solid).into(profilePic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
