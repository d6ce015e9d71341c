/*
 * Turns a JSON array of member records into list rows that show a name, a joined date, a batch, a
 * rank and a profile picture, and passes a tapped row's record to a listener the caller supplies.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its views in ViewHolder. It
 * then calls onBindViewHolder to fill those views for a position, using capitalize for the name
 * and ordinal for the rank. The array is kept as given, and a null array gives an empty list
 * through getItemCount.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingleBattalionAdapter extends RecyclerView.Adapter<SingleBattalionAdapter.ViewHolder> {
    /**
     * Receives the whole JSON record of a tapped row. It is called from the click listener that
     * each bind installs.
     */
    SingleBattalionAdapter.SingleBattalionClickListener clickListener;
    private Activity activity;
    private JsonArray myResult;

    public SingleBattalionAdapter(Activity activity, JsonArray myResult, SingleBattalionAdapter.SingleBattalionClickListener clickListener) {
        this.activity = activity;
        this.myResult = myResult;
        this.clickListener = clickListener;
    }

    /**
     * Rewrites each run of ASCII letters with its first letter upper case and the rest lower case,
     * so "aMIT o'NEIL" becomes "Amit O'Neil". Digits, spaces and punctuation are copied through by
     * appendTail and appendReplacement. The pattern has no UNICODE_CASE flag, so a non-ASCII
     * letter ends a run. The replacement holds only letters, so no $ or backslash needs escaping.
     */
    private String capitalize(String str) {
        StringBuffer s = new StringBuffer();
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);

        while (m.find()) {
            m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }

        return m.appendTail(s).toString();
    }

    public int getItemCount() {
        return this.myResult != null ? this.myResult.size() : 0;
    }

    /**
     * Adds an English ordinal suffix: 1 gives "1st", 22 gives "22nd", 103 gives "103rd". Values
     * whose last two digits are 11 to 13 always take "th", so 112 gives "112th". The suffix table
     * is indexed by num % 10, so num must not be negative.
     */
    public String ordinal(int num) {
        String[] suffix = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (num % 100) {
            case 11:
            case 12:
            case 13:
                return num + "th";
            default:
                return num + suffix[num % 10];
        }
    }

    /**
     * Fills one recycled row. Any exception is caught and logged. When a required key such as
     * "joined_on" or "batch" is missing, the views after it keep whatever the recycled holder last
     * showed.
     */
    public void onBindViewHolder(SingleBattalionAdapter.ViewHolder holder, int position) {
        try {
            final JsonObject item = this.myResult.get(position).getAsJsonObject();
            if(item.has("name")){
                holder.tv_name.setText(this.capitalize(item.get("name").getAsString()));
            } else {
                holder.tv_name.setText("");
            }
            holder.tv_since.setText(item.get("joined_on").getAsString());
            holder.tv_batch.setText(item.get("batch").getAsString());
            // The rank comes from the row's position and not from the data, so it follows the
            // array's order: position 0 shows "1st".
            holder.rankView.setText(this.ordinal(position + 1));
            if(item.has("profile_picture")){
                Picasso.with(this.activity).load(item.get("profile_picture").getAsString()).placeholder(R.drawable.user_circle_solid).error(R.drawable.user_circle_solid).fit().into(holder.profilePic);
            } else {
                // A recycled ImageView may still have a Picasso load pending from an earlier row.
                // Cancelling it stops that load from replacing the default avatar set next.
                Picasso.with(this.activity).cancelRequest(holder.profilePic);
                holder.profilePic.setImageResource(R.drawable.user_circle_solid);
            }

            // A new listener is installed on every bind. It captures this position's record, so a
            // recycled row never reports an earlier item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        SingleBattalionAdapter.this.clickListener.onCommandosClick(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public SingleBattalionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_single_battalion, parent, false);
        return new SingleBattalionAdapter.ViewHolder(view);
    }

    /**
     * Caches the row's views once per inflated layout so that binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_since;
        private TextView tv_batch;
        ImageView profilePic;
        TextView rankView;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                this.tv_since = (TextView) itemView.findViewById(R.id.tv_since);
                this.tv_batch = (TextView) itemView.findViewById(R.id.tv_batch);
                this.profilePic = (ImageView) itemView.findViewById(R.id.img_profile_pic);
                this.rankView = (TextView) itemView.findViewById(R.id.tv_rank);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface SingleBattalionClickListener {
        void onCommandosClick(JsonObject item);
    }
}
