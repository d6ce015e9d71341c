/*
 * Lists DPS entries from a JsonArray as cards that show a number, a title and a subject icon. Each
 * entry is locked or unlocked by comparing its exclusive value with the subscription type BMPrefs
 * returned at construction. Binding records the lock decision in rl_lock_drawable's visibility and
 * stores the object as the row tag. The click handler reads both back, then either shows a toast
 * naming the package needed for a locked entry or starts TestActivity with type 3, the entry id
 * and its subject.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.TestActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class RecycleDPSAdapter extends RecyclerView.Adapter<RecycleDPSAdapter.ViewHolder> {
    private final Activity activity;
    private final JsonArray jArrDps;
    /**
     * Left empty if BMPrefs fails, which makes every prime, regular or basic entry bind as locked.
     */
    String subscriptionType = "";
    BMPrefs prefs;

    public RecycleDPSAdapter(Activity activity, JsonArray jArrDpsJsonArray) {
        this.jArrDps = jArrDpsJsonArray;
        this.activity = activity;
        try {
            prefs = new BMPrefs(this.activity);
            subscriptionType = prefs.getBmSubscriptionType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per array element with no footer; a null array throws here, so callers must pass
        // a non-null one.
        return jArrDps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            JsonObject dpsObj = jArrDps.get(position).getAsJsonObject();
            // dps_number, title and subject are optional, and a missing key skips its setter. The
            // number gets a prefix, e.g. 12 is shown as DPS No. 12.
            if (dpsObj.has("dps_number")) {
                holder.txt_dps_no.setText("DPS No. " + dpsObj.get("dps_number").getAsString());
            }
            if (dpsObj.has("title")) {
                holder.txt_dps_title.setText(dpsObj.get("title").getAsString());
            }
            if (dpsObj.has("subject")) {
                String subject = dpsObj.get("subject").getAsString();

                // Exact, case-sensitive match on the subject string; any other value, including
                // lowercase names, gets the generic icon.
                switch(subject) {
                    case "Physics":
                        holder.iv_subject_logo.setImageResource(R.drawable.ic_physics_icon);
                        break;
                    case "Chemistry":
                        holder.iv_subject_logo.setImageResource(R.drawable.ic_chemistry_icon);
                        break;
                    case "Mathematics":
                        holder.iv_subject_logo.setImageResource(R.drawable.ic_biology_icon);
                        break;
                    default:
                        holder.iv_subject_logo.setImageResource(R.drawable.ic_other_icon);
                }
            }

            // exclusive is required: if it is missing, get returns null, getAsString throws, and
            // the outer catch leaves the row without a new lock state or click handler. The rule
            // matches the video list: prime subscribers and empty values unlock, prime items lock
            // for everyone else, regular items need a regular user, and basic items accept basic
            // or regular users.
            if (!dpsObj.get("exclusive").getAsString().equalsIgnoreCase("")
                    && !subscriptionType.equalsIgnoreCase("prime")) {
                if ((dpsObj.get("exclusive").getAsString().equalsIgnoreCase("prime")
                        && !subscriptionType.equalsIgnoreCase("prime"))
                        || (dpsObj.get("exclusive").getAsString().equalsIgnoreCase("regular")
                        && !subscriptionType.equalsIgnoreCase("regular"))
                        || (dpsObj.get("exclusive").getAsString().equalsIgnoreCase("basic")
                        && !(subscriptionType.equalsIgnoreCase("basic")) && !subscriptionType.equalsIgnoreCase("regular"))) {
                    // Both branches set the background and the lock visibility explicitly because
                    // holders are recycled between entries.
                    holder.rlView.setBackgroundResource(R.drawable.disable_background);
                    holder.rl_lock_drawable.setVisibility(View.VISIBLE);
                } else {
                    holder.rlView.setBackgroundResource(R.drawable.white_background_corner);
                    holder.rl_lock_drawable.setVisibility(View.GONE);

                }
            } else {
                holder.rlView.setBackgroundResource(R.drawable.white_background_corner);
                holder.rl_lock_drawable.setVisibility(View.GONE);
            }

            holder.itemView.setTag(dpsObj);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the entry back from the tag set at bind time; the lock overlay's
                        // visibility, not the subscription type, decides the outcome.
                        JsonObject dpsObj = (JsonObject) view.getTag();

                        if (holder.rl_lock_drawable.getVisibility() == View.VISIBLE) {
                            String msgToDisplay = "You need to Be Subscribed / be a Prime Subscriber to view this DPS";
                            if (dpsObj.get("exclusive").getAsString().equalsIgnoreCase("basic")) {
                                msgToDisplay = "You must buy a Basic Package to view this DPS";
                            }
                            if (dpsObj.get("exclusive").getAsString().equalsIgnoreCase("regular")) {
                                msgToDisplay = "You must buy a Regular Package to view this DPS";
                            }
                            if (dpsObj.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                                msgToDisplay = "You must buy a Prime Package to view this DPS";
                            }
                            Toast.makeText(activity, msgToDisplay, Toast.LENGTH_SHORT).show();
                        } else {
                            // t_type is passed as an int extra. id and subject are read without
                            // checks, so a missing one throws, the exception is caught, and
                            // nothing opens.
                            Intent intent = new Intent(activity, TestActivity.class);
                            intent.putExtra("t_type",3);
                            intent.putExtra("id",dpsObj.get("id").getAsString());
                            intent.putExtra("subject" ,dpsObj.get("subject").getAsString());
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, with one layout for every row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dps_slider_item, parent, false);
        return new ViewHolder(v);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlView;
        private TextView txt_dps_no, txt_dps_title;
        private ImageView iv_subject_logo;
        private RelativeLayout rl_lock_drawable;

        /**
         * Lookups that miss in dps_slider_item return null; the CardView found here is not kept.
         */
        public ViewHolder(View v) {
            super(v);
            try {
                rlView = v.findViewById(R.id.rl_view);
                CardView card_view = v.findViewById(R.id.card_view);
                txt_dps_no = v.findViewById(R.id.txt_dps_no);
                txt_dps_title = v.findViewById(R.id.txt_dps_title);
                iv_subject_logo = v.findViewById(R.id.iv_subject_logo);
                rl_lock_drawable = v.findViewById(R.id.rl_lock_drawable);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
