/*
 * Stops any ringtone still playing from an incoming call, reads the call and meeting ids from the
 * launch extras, and, when a meeting id is present, records the call as active in the shared
 * Constants fields along with its start time by clicking its own join button.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.util.Constants;
import com.sytevik.iitprep.voicecall.IncomingCallService;

import java.util.Calendar;

public class JitsiVideoCall extends AppCompatActivity {
    Bundle extras;
    Button joinButton;
    String callId = "";
    String meetingId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            setContentView(R.layout.activity_jitsi_video_call);

            if(IncomingCallService.mAudioPlayer != null){
                IncomingCallService.mAudioPlayer.stopRingtone();
            }

            new BMPrefs(JitsiVideoCall.this);

            extras = getIntent().getExtras();
            if(extras != null) {
                callId = extras.getString("call_id","");
                meetingId = extras.getString("meeting_id","");
            }

            joinButton = (Button) findViewById(R.id.btnJoin);

            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty meeting id leaves Constants untouched; the start time is the device
                    // clock in epoch milliseconds.
                    if(meetingId.length() > 0) {
                        Constants.callID = callId;
                        Constants.callPresent = true;

                        Calendar cal = Calendar.getInstance();

                        Constants.callStartTime = cal.getTimeInMillis();
                    }
                }
            });

            // Clicking programmatically runs the same listener, so the call is recorded without a
            // user tap.
            if(!meetingId.equalsIgnoreCase(""))
                joinButton.performClick();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
