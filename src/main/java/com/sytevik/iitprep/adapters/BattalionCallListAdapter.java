/*
 * Lists students for battalion calls in one of two modes, fixed by the scheduled flag at
 * construction. In scheduled mode a row shows its scheduled time. It then shows either a
 * clock-time button, when the schedule is not yet past, or a call-now button. In the other mode it
 * shows the last-contacted time and a schedule-call area. Every tap is forwarded to the
 * BattalionCallListener with the row's JSON object, and the notes tap goes to add-notes or
 * view-notes depending on the mode.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BattalionCallListAdapter extends RecyclerView.Adapter<BattalionCallListAdapter.ViewHolder> {

    /**
     * Applies to every row and also decides which listener method the notes tap calls.
     */
    boolean scheduled;
    BattalionCallListener listener;
    private JsonArray namesList;
    private Activity activity;
    private JsonArray myResult;

    public BattalionCallListAdapter(Activity activity, JsonArray myResult, boolean scheduled, BattalionCallListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.scheduled = scheduled;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows.
        return myResult != null? myResult.size(): 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try{
            // Final so the click listeners below can capture it. The listeners are reassigned on
            // every bind, so a recycled holder always reports the object of the row it currently
            // shows.
            final JsonObject jsonObject = myResult.get(position).getAsJsonObject();
            holder.nameText.setText(jsonObject.get("student_name").getAsString());
            // Picasso shows the placeholder while loading and the same drawable if the load fails.
            // A null or empty picture shows that drawable directly.
            String picture = jsonObject.get("profile_picture").isJsonNull()? "": jsonObject.get("profile_picture").getAsString();
            if (picture.isEmpty()) {
                // Cancelling first stops an earlier load started for this recycled view from
                // finishing later and replacing the default icon.
                Picasso.with(activity).cancelRequest(holder.profileImage);
                holder.profileImage.setImageResource(R.drawable.user_circle_solid);
            } else {
                Picasso.with(activity).load(picture).fit().placeholder(R.drawable.user_circle_solid).error(R.drawable.user_circle_solid).into(holder.profileImage);
            }

            if(scheduled) {
                holder.tv_time.setText(jsonObject.get("scheduled_on").getAsString());
                // "scheduletimestamp" is in seconds and is converted to milliseconds to compare
                // with the Calendar clock; for example, 90 becomes 90000.
                long schTimestamp = jsonObject.get("scheduletimestamp").getAsLong() * 1000;
                Calendar calendar = Calendar.getInstance();
                // A schedule exactly equal to the current time still counts as upcoming and shows
                // the clock time.
                if(schTimestamp  >= calendar.getTimeInMillis()) {
                    holder.tv_call_schedule.setVisibility(View.VISIBLE);
                    holder.tv_call_now.setVisibility(View.GONE);
                    // The pattern gives a 12-hour time of day with AM/PM in the device's default
                    // locale and time zone. No date is shown, so upcoming calls on different days
                    // can show the same text.
                    String strDate=new SimpleDateFormat("hh:mm a").format(new Date(schTimestamp));
                    holder.tv_call_schedule.setText(strDate);
                } else {
                    holder.tv_call_schedule.setVisibility(View.GONE);
                    holder.tv_call_now.setVisibility(View.VISIBLE);
                }
                // The schedule-call area is hidden in scheduled mode and shown only in the other
                // mode.
                holder.callLayout.setVisibility(View.GONE);
            } else {
                holder.tv_time.setText(jsonObject.get("last_contacted_on").getAsString());
                holder.tv_call_schedule.setVisibility(View.GONE);
                holder.tv_call_now.setVisibility(View.GONE);
                holder.callLayout.setVisibility(View.VISIBLE);
            }

            // Both the call-now button and the upcoming-time label start a call through the same
            // listener method.
            holder.tv_call_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        listener.onStartCallClicked(jsonObject);
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            });

            holder.tv_call_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        listener.onStartCallClicked(jsonObject);
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            });

            // Only reachable in the other mode, because callLayout is hidden when scheduled is
            // true.
            holder.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        listener.onScheduleCallClicked(jsonObject);
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            });

            // In scheduled mode the notes tap adds notes; otherwise it opens the existing notes
            // for the row.
            holder.notesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(scheduled) {
                            listener.onAddNotesClicked(jsonObject);
                        } else {
                            listener.onViewNotesClicked(jsonObject);
                        }
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and RecyclerView attaches the inflated row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_battalion_call_list, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImage;
        TextView nameText;
        private TextView tv_call_schedule;
        private TextView tv_time;
        private TextView tv_call_now;
        RelativeLayout notesLayout;
        RelativeLayout callLayout;

        public ViewHolder(View view) {
            super(view);
            try{
                profileImage = (ImageView) view.findViewById(R.id.iv_profile);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                tv_call_schedule = (TextView) view.findViewById(R.id.tv_call_schedule);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_call_now = (TextView) view.findViewById(R.id.tv_call_now);
                notesLayout = (RelativeLayout) view.findViewById(R.id.rl_notes);
                callLayout = (RelativeLayout) view.findViewById(R.id.rl_call);
            }catch (Exception e){
                e.printStackTrace();
            }
            
        }
    }

    /**
     * Each callback receives the bound row's JSON object unchanged, so implementations read the
     * same keys this adapter reads.
     */
    public interface BattalionCallListener {
        public void onStartCallClicked(JsonObject jsonObject);

        public void onAddNotesClicked(JsonObject jsonObject);

        public void onScheduleCallClicked(JsonObject jsonObject);

        public void onViewNotesClicked(JsonObject jsonObject);
    }
}
