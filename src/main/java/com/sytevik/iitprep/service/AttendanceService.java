/*
 * Counts the seconds the app spends in the foreground while this started service runs, and reports
 * them to "prime/markattendance". A Timer task ticks once a second on its own thread. At 900
 * counted seconds it posts a message to a main-looper Handler, whose `what` carries the count, and
 * the Handler makes the network call. The counter field is shared by the timer thread, by the
 * response callback (which resets it when the server returns last_entry), and by
 * onTaskRemoved/onDestroy, which report whatever partial count remains. onStartCommand restarts
 * the timer and returns START_STICKY.
 */
package com.sytevik.iitprep.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.NotificationUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AttendanceService extends Service {

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Foreground seconds since the last report; incremented by the timer thread, reset there at
     * 900, and reset by the response callback.
     */
    public int counter = 0;
    private Context context;

    /**
     * Bound to the main looper, so the network request starts on the main thread rather than the
     * Timer thread; Message.what carries the seconds to report.
     */
    Handler attendanceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            try {
                int session_time = inputMessage.what;
                callMarkAttendanceMethod(session_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts session_time as a decimal string. Only a successful response whose data.last_entry is
     * non-null stores that value in BMPrefs and zeroes counter. A failure, a null response, a
     * missing field or unparsable JSON leaves both unchanged.
     */
    private void callMarkAttendanceMethod(int session_time) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("session_time", String.valueOf(session_time));
            NetworkClientVolley.post(this, "prime/markattendance", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean failure, Object responseObj) {
                    if (!failure) {
                        if(responseObj!=null) {
                            try {
                                JSONObject jsonRootObject = new JSONObject(responseObj.toString());
                                if(!jsonRootObject.isNull("data")) {
                                    JSONObject jsonObject = jsonRootObject.getJSONObject("data");
                                    if(!jsonObject.isNull("last_entry")) {
                                        String last_entry = jsonObject.getString("last_entry");
                                        counter = 0;
                                        new BMPrefs(getApplicationContext()).setLastAttendanceMarked(last_entry);
                                    }
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Called when the service is being created. */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /** The service is starting, due to a call to startService() */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            super.onStartCommand(intent, flags, startId);
            // A repeated start replaces the running Timer, so only one counts.
            stoptimertask();
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after killing it; onStartCommand
        // then runs again and starts a fresh timer.
        return START_STICKY;
    }

    /** A client is binding to the service with bindService() */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }

    /**
     * Runs when the user removes the app's task. Counting stops, and the partial count is
     * reported, e.g. 300 when five foreground minutes have passed since the last report.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            stoptimertask();
            callMarkAttendanceMethod(counter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stoptimertask();
            BMPrefs bmPrefs = new BMPrefs(this);

            String bmLoginDetails = bmPrefs.getBmLoginDetails();
            // An empty login string skips the report. If is_prime is missing, getBoolean throws
            // and the catch below drops the report. Only users whose is_prime is true send the
            // final partial count.
            if(!bmLoginDetails.equalsIgnoreCase("")) {
                if(new JSONObject(bmLoginDetails).getBoolean("is_prime")) {
                    callMarkAttendanceMethod(counter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTimer() {
        try {
            //set a new Timer
            context = this;
            timer = new Timer();
            //initialize the TimerTask's job: count foreground seconds, report every 15 minutes
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (!NotificationUtils.isAppIsInBackground(context)) {
                            counter++;
                        }
                        // counter rises by at most one per tick, so equality is reached exactly at
                        // 900 foreground seconds (15 minutes). The reset that follows starts the
                        // next period.
                        if (counter == 15 * 60) {
                            attendanceHandler.obtainMessage(counter, null).sendToTarget();
                            counter = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
            timer.schedule(timerTask, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel() stops all future runs of the task, and nulling the field makes a second call a
     * no-op; the task is rebuilt by startTimer.
     */
    public void stoptimertask() {
        try {
            //stop the timer, if it's not already null
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
