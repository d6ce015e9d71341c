/*
 * Renders a Gson JsonArray of test papers as RecyclerView rows and decides, row by row, whether a
 * paper is locked. The decision uses the paper's "exclusive" value and the subscription type that
 * is read once from BMPrefs in the constructor. An unlocked row shows a download control unless
 * the prefs' commander flag is set. Tapping the row or that control either shows a toast naming
 * the package required (when the lock icon is visible) or passes the paper's JsonObject to the
 * TestPaperListener. A separate topper button opens TestToppersListActivity for the paper's id.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.TestToppersListActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class TestPaperAdapter extends RecyclerView.Adapter<TestPaperAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    TestPaperListener listener;
    BMPrefs prefs;
    /**
     * Stays empty if creating BMPrefs or reading the type throws. An empty type is treated as
     * holding no package in the lock checks below.
     */
    String subscriptionType ="";


    public TestPaperAdapter(Activity activity, JsonArray myResult, TestPaperListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.listener = listener;
        try{
            prefs = new BMPrefs(activity);
            subscriptionType = prefs.getBmSubscriptionType();
        }catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public int getItemCount() {
        return myResult != null ?  myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        try{

            // Each paper object is read for the keys type, title, max_marks, test_length and
            // exclusive. If one of them is missing, get returns null and the resulting exception
            // is caught at the end of the method, so the rest of the row, including its click
            // listeners, is left unset.
            final JsonObject obj = myResult.get(position).getAsJsonObject();

            // Only a non-null type is written to the pattern text.
            if(obj.get("type").isJsonNull() == false){
                holder.tv_test_pattern.setText(obj.get("type").getAsString());
            }
            holder.tv_date.setText(obj.get("title").getAsString());
            holder.tv_marks.setText(obj.get("max_marks").getAsString());
            holder.tv_time.setText(obj.get("test_length").getAsString());

            /***
             * Manage Lock Stuff
             */
            if ((!obj.get("exclusive").getAsString().equalsIgnoreCase("")) && !subscriptionType.equalsIgnoreCase("prime"))
            {
                // Reached only when exclusive is non-empty and the user is not prime. All
                // comparisons ignore case. The row is locked for a prime paper; for a regular
                // paper unless the user is regular; and for a basic paper unless the user is basic
                // or regular. For example, a basic paper with a regular user is unlocked, a
                // regular paper with a basic user is locked, and an unrecognised exclusive value
                // matches no clause and stays unlocked.
                if ( (obj.get("exclusive").getAsString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime")) ||
                        (obj.get("exclusive").getAsString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular")) ||
                        (obj.get("exclusive").getAsString().equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular"))
                        )
                {
                    /**
                     * Test is exclusive to a package the subscriber does not have: lock it
                     */
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.lightgrey));
                    // The lock icon's visibility set here is what both click handlers check later
                    // to choose between a toast and a download.
                    holder.rl_lock_drawable.setVisibility(View.VISIBLE);
                    holder.rl_download_drawable.setVisibility(View.GONE);

                }
                else
                {
                    /**
                     * Subscriber's package covers the exclusive test
                     */
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.lightWhite));
                    //Contains Lock Stuff
                    holder.rl_lock_drawable.setVisibility(View.GONE);
                    // With the commander flag set, the download control is hidden even on unlocked
                    // rows.
                    if (prefs. getIsCommander()) {
                        holder.rl_download_drawable.setVisibility(View.GONE);
                    } else {
                        //HANDLE NORMAL CASE
                        holder.rl_download_drawable.setVisibility(View.VISIBLE);
                    }
                    holder.itemView.setEnabled(true);
                }
            }
            else
            {
                /**
                 * Test is not exclusive, or the subscriber is prime
                 */
                holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.lightWhite));
                //Contains Lock Stuff
                holder.rl_lock_drawable.setVisibility(View.GONE);
                if (prefs. getIsCommander()) {
                    holder.rl_download_drawable.setVisibility(View.GONE);
                } else {
                    //HANDLE NORMAL CASE
                    holder.rl_download_drawable.setVisibility(View.VISIBLE);
                }
                holder.itemView.setEnabled(true);
            }
            // Runs after both branches and overrides their setEnabled(true). With the commander
            // flag set, the row is neither clickable nor enabled. Otherwise it is enabled again,
            // so locked rows still receive clicks and can show the toast.
            if(prefs.getIsCommander()){
                holder.itemView.setClickable(false);
                holder.itemView.setEnabled(false);
            } else {
                holder.itemView.setClickable(true);
                holder.itemView.setEnabled(true);
            }


            /**
             * Download File
             */
            holder.rl_download_drawable.setTag(obj);
            // The listener reads the paper from the view's tag, so a recycled holder acts on the
            // paper it was bound to most recently.
            holder.rl_download_drawable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        JsonObject obj = (JsonObject)v.getTag();
                        if(holder.rl_lock_drawable.getVisibility() == View.VISIBLE)
                        {
                            // A generic message is the default. It is replaced by the
                            // package-specific text when exclusive is basic, regular or prime, and
                            // at most one of those three checks can match.
                            String message = "You need to Be Subscribed / be a Prime Subscriber to view this Test Paper";
                            if(obj.get("exclusive").getAsString().equalsIgnoreCase("basic")){
                                message = "You must buy a Basic Package to download this Test Paper";
                            }
                            if (obj.get("exclusive").getAsString().equalsIgnoreCase("regular")) {
                                message = "You must buy a Regular Package to download this Test Paper";
                            }
                            if (obj.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                                message = "You must buy a Prime Package to view download Test Paper";
                            }
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }else{
                            listener.onDownloadFileClick(obj);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            /**
             * Item click, handled like the download button
             */
            holder.itemView.setTag(obj);
            // A click on the whole row follows the same lock-or-download path as the download
            // control, so both targets behave alike.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        JsonObject obj = (JsonObject)v.getTag();

                        if(holder.rl_lock_drawable.getVisibility() == View.VISIBLE)
                        {
                            String message = "You need to Be Subscribed / be a Prime Subscriber to view this Test Paper";
                            if(obj.get("exclusive").getAsString().equalsIgnoreCase("basic")){
                                message = "You must buy a Basic Package to download this Test Paper";
                            }
                            if (obj.get("exclusive").getAsString().equalsIgnoreCase("regular")) {
                                message = "You must buy a Regular Package to download this Test Paper";
                            }
                            if (obj.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                                message = "You must buy a Prime Package to view download Test Paper";
                            }
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }else{
                            listener.onDownloadFileClick(obj);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            holder.btnTopper.setTag(obj);
            // Opens the toppers list with the paper's "id" as the "test_id" extra, whatever the
            // lock state or commander flag.
            holder.btnTopper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JsonObject topperObject = (JsonObject) view.getTag();
                        Intent intent = new Intent(activity, TestToppersListActivity.class);
                        intent.putExtra("test_id", topperObject.get("id").getAsString());
                        activity.startActivity(intent);
                    } catch (Exception e) {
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

        // The parent is passed so the layout params are resolved against it, while attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_test_papers, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Looks up the row's views once per holder, so binding reuses them. A failing cast is printed
     * and leaves the later fields null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_test_pattern, tv_date, tv_marks, tv_time;
        private RelativeLayout rl_lock_drawable, rl_download_drawable;
        OpenSansRegularTextView btnTopper;
        public ViewHolder(View itemView) {
            super(itemView);

            try{
                tv_test_pattern = (TextView)itemView.findViewById(R.id.tv_test_pattern);
                tv_date = (TextView)itemView.findViewById(R.id.tv_date);
                tv_marks = (TextView)itemView.findViewById(R.id.tv_marks);
                tv_time = (TextView)itemView.findViewById(R.id.tv_time);

                rl_lock_drawable = (RelativeLayout) itemView.findViewById(R.id.rl_lock_drawable);
                rl_download_drawable = (RelativeLayout) itemView.findViewById(R.id.rl_download_drawable);
                btnTopper = (OpenSansRegularTextView)itemView.findViewById(R.id.btn_topper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the host screen and called only for rows whose lock icon is hidden at the
     * moment of the click.
     */
    public interface TestPaperListener{
        public void onDownloadFileClick(JsonObject obj);
    }
}
