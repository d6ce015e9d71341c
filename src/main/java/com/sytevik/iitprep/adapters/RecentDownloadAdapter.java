/*
 * Binds a JSON array of downloadable items into list rows that show a title, a type initial, a
 * date or type label and an optional tag. For each row it decides whether the item is locked for
 * the subscription type stored in BMPrefs, downloadable, or already saved as a PDF under a subject
 * folder in the public Downloads directory. Clicking an unlocked row does one of two things: it
 * opens the saved PDF in an external viewer through a FileProvider URI, or it passes the item's
 * JsonObject to the caller's OnDownloadClickListener. Before opening, it checks for an enabled
 * PDF-capable app and otherwise shows an install prompt or a toast. The subscription type is read
 * once in the constructor, so rows reflect the value at adapter creation.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

public class RecentDownloadAdapter extends RecyclerView.Adapter<RecentDownloadAdapter.ViewHolder> {

   /**
    * Held as a Context and used for the package manager, resources, starting intents and as the
    * FileProvider context.
    */
   private final Context activity;
   private JsonArray downloadArray;
   private JsonObject downloadColor;
    /**
     * Stays empty if reading preferences throws, so the lock checks in onBindViewHolder still
     * compare against a string.
     */
    String subscriptionType="";
   OnDownloadClickListener downloadClickListener;
   BMPrefs prefs;
   /**
    * Shared by every row: fileExist and each open handler overwrite it with the path they build,
    * so it always holds the last path computed, not any particular row's file.
    */
   private File downloaded_file;
    public RecentDownloadAdapter(Activity activity, JsonArray downloadArray, JsonObject downloadColor, OnDownloadClickListener downloadClickListener) {
        this.activity = activity;
        this.downloadArray = downloadArray;
        this.downloadColor= downloadColor;
        this.downloadClickListener = downloadClickListener;
        try {
            prefs=new BMPrefs(activity);
            subscriptionType = prefs.getBmSubscriptionType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The argument is a package name; getPackageInfo throws NameNotFoundException when no such
     * package is installed, which maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed ;
    }
    /**
     * Returns true if the first viewer package is installed and enabled; failing that, true only
     * if the second is installed and enabled. Any exception leaves the result as computed so far,
     * which is false if the first check throws.
     */
    private boolean checkForPDFAppInstalled(){
        boolean pdf=false;
        try {

            // Checked up front so the second condition short-circuits before getApplicationInfo,
            // which would throw for a missing package.
            boolean adobe=appInstalledOrNot("com.adobe.reader");
            if((appInstalledOrNot("com.google.android.apps.docs")&& activity.getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0).enabled)){
                pdf=true;
            }else {
                pdf=false;
            }
            if(!pdf&&adobe&& activity.getPackageManager().getApplicationInfo("com.adobe.reader", 0).enabled){
                pdf=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return pdf;
    }
    /**
     * With i equal to 1 the sheet asks the user to install the viewer and opens its store listing;
     * any other value asks to enable it and opens its app-details settings screen. The sheet is
     * not cancelable, so the user must pick one of the two buttons.
     */
    private void showPDFdialog(int i){
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(activity,R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_app_needed);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView title= dialog.findViewById(R.id.tv_title);
            TextView cancel=dialog.findViewById(R.id.tv_cancel);
            cancel.setText("Don't show again");
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores "n", which the open handlers compare against "y" before calling this
                    // method again, so the prompt is replaced by a toast from then on.
                    prefs.setPDFDialog("n");
                    dialog.dismiss();
                }
            });
            TextView tv_ok= dialog.findViewById(R.id.tv_download);
            if(i==1){
                title.setText("Google Drive / PDF reader is necessary to View files in the App. Please download Google Drive or a PDF reader, to view files without any issues.");
            }else {
                tv_ok.setText("Enable");
                title.setText("Google Drive / PDF reader is necessary to View files in the App. Please enable Google Drive or a PDF reader, to view files without any issues.");
            }
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        dialog.dismiss();
                        if(i==1) {
                            // If nothing on the device handles the market scheme, startActivity
                            // throws ActivityNotFoundException, which the surrounding catch only
                            // prints.
                            Uri uri = Uri.parse("market://details?id=com.google.android.apps.docs");
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(i);
                        }else {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", "com.google.android.apps.docs", null));
                            activity.startActivity(i);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Builds <Downloads>/<app folder>/<subject>/<title> and reports whether that file exists,
     * creating the subject directory as a side effect and leaving the path in downloaded_file.
     * Callers pass the title with ".pdf" appended. Returns false if anything throws.
     */
    public boolean fileExist(String title, String subject){
        boolean exist=false;
        try{
            // Root directory
            File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/"+subject);
            if (!root.exists()) {
                // The mkdirs result is ignored; if creation fails, the exists check below simply
                // returns false.
                root.mkdirs(); // this will create folder.
            }
            downloaded_file = new File(root, title); // file path
            exist = downloaded_file.exists();
        }catch (Exception e){
            e.printStackTrace();
        }


        return exist;

    }
    @Override
    public int getItemCount() {
        // A null array yields zero rows instead of a crash.
        if (downloadArray != null) {
            return downloadArray.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A non-object element makes getAsJsonObject throw; the outer catch then skips the
            // rest of the binding, and the recycled holder keeps whatever it showed before.
            JsonObject object = downloadArray.get(position).getAsJsonObject();
            if (object.has("title")) {
                holder.txt_title.setText(object.get("title").getAsString());
            }
            if (object.has("type")) {
                // The badge shows only the first character of type; an empty type string throws
                // here and ends binding through the outer catch.
                holder.imgText.setText(object.get("type").getAsString().charAt(0)+"");
                // A non-null date_to_display takes precedence over the type as the secondary
                // label.
                if(object.has("date_to_display")&& !object.get("date_to_display").isJsonNull()){
                    holder.txt_type.setText(object.get("date_to_display").getAsString());
                } else {
                    holder.txt_type.setText(object.get("type").getAsString());
                }

                // Case-sensitive: types starting with 'T' get the plain gradient, and every other
                // type gets the green one.
                if(object.get("type").getAsString().charAt(0)=='T'){
                    holder.imgDownload.setBackgroundResource(R.drawable.circular_gradient);
                }else {
                    holder.imgDownload.setBackgroundResource(R.drawable.circular_green_gradient);
                }

            }
            // Prime subscribers and items with an empty exclusive value skip locking. Otherwise
            // the row is locked when exclusive is "prime", when it is "regular" and the user is
            // not regular, or when it is "basic" and the user is neither basic nor regular. For
            // example, a basic item with a "regular" subscription is unlocked, while a regular
            // item with a "basic" subscription is locked. Any other exclusive value is unlocked.
            // The key is read without a has check, so if it is missing the outer catch ends
            // binding.
            if(!object.get("exclusive").getAsString().equalsIgnoreCase("")&&!subscriptionType.equalsIgnoreCase("prime")){
                if(object.get("exclusive").getAsString().equalsIgnoreCase("prime")&&!subscriptionType.equalsIgnoreCase("prime")||
                        object.get("exclusive").getAsString().equalsIgnoreCase("regular")&&!subscriptionType.equalsIgnoreCase("regular")||
                        object.get("exclusive").getAsString().equalsIgnoreCase("basic")&&!subscriptionType.equalsIgnoreCase("basic")&&!subscriptionType.equalsIgnoreCase("regular")){
                    holder.rl_lock_drawable.setVisibility(View.VISIBLE);
                    holder.rl_download_drawable.setVisibility(View.GONE);
                    // The row stays clickable; its click listener reads the lock icon's visibility
                    // to choose a purchase message instead of opening the file.
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.disabled));
                }else {
                    holder.rl_lock_drawable.setVisibility(View.GONE);
                    holder.rl_download_drawable.setVisibility(View.VISIBLE);
                    holder.itemView.setBackground(activity.getResources().getDrawable(R.drawable.button_white_gradient));
                    holder.itemView.setEnabled(true);
                    // The same title-plus-".pdf" path in the subject folder is rebuilt by the open
                    // handlers, so they open the file this check found.
                    if(!fileExist(object.get("title").getAsString()+".pdf",object.get("subject").getAsString())){
                        holder.openCard.setVisibility(View.GONE);
                        holder.rl_download_drawable.setVisibility(View.VISIBLE);
                    }else {
                        holder.rl_download_drawable.setVisibility(View.GONE);
                        holder.openCard.setVisibility(View.VISIBLE);

                    }
                }
            }else {
                // Unlocked binding, identical to the branch above, for items with no exclusivity
                // or users with a prime subscription.
                holder.rl_lock_drawable.setVisibility(View.GONE);
                holder.rl_download_drawable.setVisibility(View.VISIBLE);
                holder.itemView.setBackground(activity.getResources().getDrawable(R.drawable.button_white_gradient));
                holder.itemView.setEnabled(true);
                if(!fileExist(object.get("title").getAsString()+".pdf",object.get("subject").getAsString())){
                    holder.openCard.setVisibility(View.GONE);
                    holder.rl_download_drawable.setVisibility(View.VISIBLE);
                }else {
                    holder.rl_download_drawable.setVisibility(View.GONE);
                    holder.openCard.setVisibility(View.VISIBLE);

                }
            }

            // Listeners read the item from the view tag, which is refreshed on every bind, so a
            // recycled holder acts on its current item.
            holder.openCard.setTag(object);
            holder.openLabel.setTag(object);
            // Opens the saved PDF directly; unlike the other listeners it has no getIsCommander
            // check.
            holder.openCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        final JsonObject object = (JsonObject) v.getTag();
                        // Root directory
                        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/"+object.get("subject").getAsString());
                        if (!root.exists()) {
                            root.mkdirs(); // this will create folder.
                        }
                        downloaded_file = new File(root, object.get("title").getAsString() + ".pdf"); // file path
                        if(checkForPDFAppInstalled()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // getUriForFile throws IllegalArgumentException if the authority is
                            // not registered or the file lies outside the provider's configured
                            // paths; the catch below only prints it.
                            intent.setDataAndType(FileProvider.getUriForFile(activity, "android.support.v4.content.iitprepFileProvider", downloaded_file), "application/pdf");
                            // NO_HISTORY keeps the viewer out of the back stack, and the read
                            // grant lets the external viewer open the content URI.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(intent);
                        } else {

                            // Any stored value other than "y" shows the support toast instead of
                            // the prompt.
                            if(prefs.getPDFDialog().equalsIgnoreCase("y")) {
                                showPDFdialog(1);
                            }else {
                                Toast.makeText(activity, "Please contact IITPrep Support Team", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

            });
            holder.openLabel.setTag(object);
            // Same open sequence as the card, skipped entirely when prefs.getIsCommander() is
            // true.
            holder.openLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(!prefs.getIsCommander()) {
                            final JsonObject object = (JsonObject) v.getTag();
                            // Root directory
                            File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + object.get("subject").getAsString());
                            if (!root.exists()) {
                                root.mkdirs(); // this will create folder.
                            }
                            downloaded_file = new File(root, object.get("title").getAsString() + ".pdf"); // file path

                            if (checkForPDFAppInstalled()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(FileProvider.getUriForFile(activity, "android.support.v4.content.iitprepFileProvider", downloaded_file), "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.startActivity(intent);
                            } else {

                                if (prefs.getPDFDialog().equalsIgnoreCase("y")) {
                                    showPDFdialog(1);
                                } else {
                                    Toast.makeText(activity, "Please contact IITPrep Support Team", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                }
            });

            holder.rl_download_drawable.setTag(object);
            // For non-commander users: a locked row shows a purchase message, and an unlocked one
            // hands the item to the caller to download.
            holder.rl_download_drawable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(!prefs.getIsCommander()) {
                            JsonObject object = (JsonObject) v.getTag();
                            // Relies on the visibility set during binding, so the lock decision is
                            // the one made when the row was last bound.
                            if (holder.rl_lock_drawable.getVisibility() == View.VISIBLE) {
                                // The default covers exclusive values other than the three tiers;
                                // each later match replaces it.
                                String msg = "You need to Be Subscribed / be a Prime Subscriber to view this Download";
                                if (object.get("exclusive").getAsString().equalsIgnoreCase("basic")) {
                                    msg= "You must buy a Basic Package to view this Download";
                                }
                                if (object.get("exclusive").getAsString().equalsIgnoreCase("regular")) {
                                    msg= "You must buy a Regular Package to view this Download";
                                }
                                if (object.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                                    msg= "You must buy a Prime Package to view this Download";
                                }
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }else {
                                downloadClickListener.onDownloadFileClick(object);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Set again outside the type block, so items without a type key still show their date.
            if(object.has("date_to_display")&& !object.get("date_to_display").isJsonNull()){
                holder.txt_type.setText( object.get("date_to_display").getAsString());
            }
            // The tag is hidden when it is absent or empty so that a recycled row does not keep a
            // previous item's tag.
            if (object.has("tag")) {
                if (!object.get("tag").getAsString().isEmpty()) {
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    holder.tv_tag.setText(object.get("tag").getAsString());
                } else {
                    holder.tv_tag.setVisibility(View.GONE);
                }
            } else {
                holder.tv_tag.setVisibility(View.GONE);
            }


            holder.itemView.setTag(object);
            // Whole-row click for non-commander users: a locked row shows the tier message, a row
            // whose open card is visible opens the saved PDF, and any other row starts a download
            // through the listener. Because openCard visibility was set at bind time, a file saved
            // after binding is treated as missing until the row is rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(!prefs.getIsCommander()) {
                            JsonObject object = (JsonObject) v.getTag();
                            if (holder.rl_lock_drawable.getVisibility() == View.VISIBLE) {
                                String msg = "You need to Be Subscribed / be a Prime Subscriber to view this Download";
                                if (object.get("exclusive").getAsString().equalsIgnoreCase("basic")) {
                                    msg= "You must buy a Basic Package to view this Download";
                                }
                                if (object.get("exclusive").getAsString().equalsIgnoreCase("regular")) {
                                    msg= "You must buy a Regular Package to view this Download";
                                }
                                if (object.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                                    msg= "You must buy a Prime Package to view this Download";
                                }
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }else {
                                if (holder.openCard.getVisibility()==View.VISIBLE) {
                                    try {
                                        // Root directory
                                        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + object.get("subject").getAsString());
                                        if (!root.exists()) {
                                            root.mkdirs(); // this will create folder.
                                        }

                                        downloaded_file = new File(root, object.get("title").getAsString() + ".pdf"); // file path

                                        if (checkForPDFAppInstalled()) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(FileProvider.getUriForFile(activity, "android.support.v4.content.iitprepFileProvider", downloaded_file), "application/pdf");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            activity.startActivity(intent);
                                        } else {

                                            if (prefs.getPDFDialog().equalsIgnoreCase("y")) {
                                                showPDFdialog(1);
                                            } else {
                                                Toast.makeText(activity, "Please contact IITPrep Support Team", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    downloadClickListener.onDownloadFileClick(object);
                                }
                            }

                        }
                    }catch (Exception e){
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
        // Inflated against the parent without attaching it, so RecyclerView gets the right layout
        // params and attaches the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.recent_download_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Implemented by the caller, which receives the item's JsonObject exactly as bound and
     * performs the download.
     */
    public interface OnDownloadClickListener {
        void onDownloadFileClick(JsonObject object);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_title,tv_tag;
        private TextView imgText,txt_type;
        private RoundedImageView imgDownload;
        private RelativeLayout rl_lock_drawable,rl_download_drawable;
        CardView openCard;
        TextView openLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                imgText = itemView.findViewById(R.id.imgText);
                txt_title = itemView.findViewById(R.id.txt_title);
                LinearLayout tagLayout = itemView.findViewById(R.id.ll_tag);
                txt_type = itemView.findViewById(R.id.txt_type);
                tv_tag = itemView.findViewById(R.id.tv_tag);
                imgDownload=itemView.findViewById(R.id.imgDownload);
                rl_lock_drawable=itemView.findViewById(R.id.rl_lock_drawable);
                rl_download_drawable=itemView.findViewById(R.id.rl_download_drawable);
                openCard=itemView.findViewById(R.id.card_open);
                openLabel=itemView.findViewById(R.id.tv_open);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
