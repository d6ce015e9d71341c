/*
 * RecyclerView adapter over a Gson array of booklets. The constructor reads the subscription type
 * once. Each bind runs isLocked on the item's exclusive tier, shows the prime tag, and labels the
 * row Locked, Downloaded or Download, depending on whether <title>.pdf already exists in the
 * app-private <subject>Booklets directory. Taps on locked rows show a tier-specific toast instead.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Date;

/**
 * Lists the booklets of one subject. A booklet whose "exclusive" tier the stored subscription does
 * not cover shows a lock and is not handed to the listener.
 */
public class BookletsAdapter extends RecyclerView.Adapter<BookletsAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    private JsonObject bookletData;
    OnBookletsClickListener listener;
    /**
     * Defaults to empty, so a failed read leaves no tier. isLocked then locks every prime, regular
     * and basic item, and only items with an empty or unknown tier stay open.
     */
    String subscriptionType = "";

    public BookletsAdapter(Activity activity, JsonArray myResult, JsonObject bookletData, OnBookletsClickListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.bookletData = bookletData;
        this.listener = listener;
        try {
            // Read once here, so a subscription change shows only in an adapter built afterwards.
            subscriptionType = new BMPrefs(activity).getBmSubscriptionType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.size() : 0;
    }

    /**
     * The same tier rule as the topic and test paper lists: prime opens everything, a "regular"
     * item needs regular, a "basic" item needs basic or regular, an empty tier is open.
     */
    private boolean isLocked(String exclusive) {
        // Example: exclusive "basic" with subscription "regular" passes this check and then fails
        // all three clauses below, so it is open. exclusive "regular" with "basic" hits the second
        // clause and is locked. An unrecognised tier matches no clause and is open.
        if (exclusive.equalsIgnoreCase("") || subscriptionType.equalsIgnoreCase("prime")) {
            return false;
        }
        return exclusive.equalsIgnoreCase("prime")
                || (exclusive.equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular"))
                || (exclusive.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular"));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final JsonObject item = myResult.get(position).getAsJsonObject();
            holder.tv_title.setText(item.get("title").getAsString());
            // created_at is in seconds.
            holder.tv_date.setText(CommonUtility.formatDate(new Date(item.get("created_at").getAsLong() * 1000), "dd MMM yyyy"));

            // exclusive, title, created_at and subject must be present. A missing one throws into
            // the catch below and stops the rest of the bind for that row.
            final String exclusive = item.get("exclusive").getAsString();
            final boolean locked = isLocked(exclusive);
            // The tag depends only on the tier, so a prime subscriber still sees it on open prime
            // booklets.
            holder.tv_prime_tag.setVisibility(exclusive.equalsIgnoreCase("prime") ? View.VISIBLE : View.GONE);
            if (locked) {
                holder.tv_download.setText("Locked");
            } else {
                // A booklet is saved as <title>.pdf in the app's <subject>Booklets folder.
                File file = new File(activity.getDir(item.get("subject").getAsString() + "Booklets", Context.MODE_PRIVATE), item.get("title").getAsString() + ".pdf");
                // Existence is checked only at bind time, so the label changes after a download
                // only when the row is bound again.
                holder.tv_download.setText(file.exists() ? "Downloaded" : "Download");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (locked) {
                            String message = "You need to Be Subscribed / be a Prime Subscriber to download this Booklet";
                            // isLocked is true only for prime, regular or basic tiers (case
                            // ignored), so one of these three lines always replaces the message.
                            if (exclusive.equalsIgnoreCase("basic")) message = "You must buy a Basic Package to download this Booklet";
                            if (exclusive.equalsIgnoreCase("regular")) message = "You must buy a Regular Package to download this Booklet";
                            if (exclusive.equalsIgnoreCase("prime")) message = "You must buy a Prime Package to download this Booklet";
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        } else {
                            // The listener receives the tapped item's JSON.
                            listener.onBookletClick(item);
                        }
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
        View view = LayoutInflater.from(activity).inflate(R.layout.item_booklets_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's text views once at creation, so each bind only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_date, tv_prime_tag, tv_download;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_prime_tag = (TextView) view.findViewById(R.id.tv_prime_tag);
                tv_download = (TextView) view.findViewById(R.id.tv_download);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the tapped booklet's JSON; locked booklets never reach it.
     */
    public interface OnBookletsClickListener {
        void onBookletClick(JsonObject bookletData);
    }
}
