/*
 * Lists tests taken whose results are not yet out. Each row shows a server message rendered from
 * HTML, leave and wait buttons that appear only until the test is submitted, and a live countdown
 * to the result time. The countdown length is the server's result_time minus the server's
 * current_time, so the device clock does not set it. The CountDownTimer is kept on the ViewHolder
 * so that rebinding can stop the old one. Button taps pass the row's JsonObject to the listener.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

public class MyTitanTestOngoingAdapter extends RecyclerView.Adapter<MyTitanTestOngoingAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    MyTitanTestOngoingAdapterClickListner clickListener;

    public MyTitanTestOngoingAdapter(Activity activity, JsonArray myBatchArrayList, MyTitanTestOngoingAdapterClickListner refrralClickListener) {
        this.activity = activity;
        this.myResult = myBatchArrayList;
        this.clickListener = refrralClickListener;
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        try {

            JsonObject result = myResult.get(position).getAsJsonObject();
            // Html.fromHtml turns the message's markup into styled text. A JSON null message gives
            // empty text.
            holder.tv_title.setText(!result.get("message").isJsonNull() ? Html.fromHtml(result.get("message").getAsString()) : "");
            // Visibility is set both ways because a recycled holder may still carry GONE from an
            // earlier submitted row.
            if (result.get("submitted").getAsBoolean()) {
                holder.btn_leave.setVisibility(View.GONE);
                holder.btn_wait.setVisibility(View.GONE);
            } else {
                holder.btn_leave.setVisibility(View.VISIBLE);
                holder.btn_wait.setVisibility(View.VISIBLE);
            }
            // The server sends seconds, and CountDownTimer needs milliseconds.
            long resultTime = result.get("result_time").getAsLong() * 1000;
            long currentTime = result.get("current_time").getAsLong()*1000;
            // This value is the time remaining, not a start instant. For example, a result_time of
            // 1000 and a current_time of 400 give 600000 ms, which is ten minutes.
            long startTime = resultTime - currentTime;
            // The duration counts from this bind, so each bind starts a fresh timer from the full
            // server gap, after stopping the one the holder ran for its previous row. A gap of
            // zero or less finishes at once without ticking.
            if (holder.timer != null) holder.timer.cancel();
            // Ticks once a second and rewrites the remaining-time text on each tick.
            holder.timer = new CountDownTimer(startTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    try {
                        // The screen is gone, so the timer stops.
                        if (activity.isDestroyed()) {
                            cancel();
                            return;
                        }

                        // Shows whole hours, then the minutes left after those hours, then the
                        // seconds left after those minutes. For example, 3725000 ms gives 1 hour,
                        // 62-60=2 minutes and 3725-3720=5 seconds, which prints "01 hrs 02 mins 05
                        // secs".
                        String time_remaining = String.format("%02d hrs %02d mins %02d secs",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        holder.tv_result_time.setText("Result will be declared in " + time_remaining);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                // Nothing changes when the countdown ends, so the text keeps the last tick's
                // value.
                public void onFinish() {
                }
            }.start();


            // Both button listeners are reset on every bind, so each one captures the JSON object
            // of the row the holder now shows.
            holder.btn_leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickListener.onLeaveClicked(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.btn_wait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickListener.onWaitForResultClicked(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_my_titan_test_ongoing, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title, tv_result_time, btn_leave, btn_wait;
        /**
         * The countdown this holder is running, kept so the next bind can cancel it before
         * starting another.
         */
        private CountDownTimer timer;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_result_time = (TextView) itemView.findViewById(R.id.tv_result_time);
                btn_leave = (TextView) itemView.findViewById(R.id.btn_leave);
                btn_wait = (TextView) itemView.findViewById(R.id.btn_wait);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both callbacks receive the full JSON object of the row whose button was tapped.
     */
    public interface MyTitanTestOngoingAdapterClickListner {
        void onLeaveClicked(JsonObject testresult);

        void onWaitForResultClicked(JsonObject testresult);
    }
}
