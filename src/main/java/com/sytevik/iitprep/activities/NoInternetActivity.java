/*
 * Screen with one button that leads to the downloaded-videos screen. Tapping it starts that screen
 * as the root of a cleared task and finishes this one, so back from the videos screen cannot
 * return here.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;

public class NoInternetActivity extends AppCompatActivity {
    private OpenSansRegularTextView btn_videos;
    BMPrefs prefs;

    /**
     * Applies the regular typeface held statically on SplashActivity; it is called at the end of
     * onCreate, after btn_videos has been looked up.
     */
    private void setFonts() {
        try{
            btn_videos.setTypeface(SplashActivity.tf_openSans_regular);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            setContentView(R.layout.activity_no_internet);
            prefs = new BMPrefs(this);
            prefs.getNightMode();

            btn_videos = (OpenSansRegularTextView) findViewById(R.id.btn_videos);

            btn_videos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        Intent i = new Intent(NoInternetActivity.this,MyDownloadedVideosActivity.class);
                        // CLEAR_TASK takes effect only together with NEW_TASK; combined, they
                        // remove every activity in the current task before
                        // MyDownloadedVideosActivity starts, leaving it as the task's root.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            setFonts();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
