/*
 * Renders a Gson JsonArray as RecyclerView rows whose look depends on each item's "usable_type"
 * (video, download, dps or audiobook) and whose lock state comes from comparing the item's
 * "exclusive" tier with the subscription type read once from BMPrefs in the constructor.
 * onBindViewHolder resets shared views, fills the branch for the type, then installs a row click
 * handler that reads back the visibility of the lock, open and play views to choose between a
 * purchase message, opening a local PDF, playing an audiobook, or calling
 * SingleTopicItemClickListener. Audiobooks download through PRDownloader into a private
 * per-subject directory, under a pipe-joined file name that every reader rebuilds the same way.
 * PDFs are looked up in a subject folder under the public Downloads directory and opened through a
 * FileProvider URI once a viewer package is found installed and enabled.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.example.jean.jcplayer.model.JcAudio;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Row state is carried by view visibility: binding sets the lock, open and play views, and the
 * click handlers later test those same visibilities instead of recomputing the item's status.
 */
public class SingleTopicListAdapterV2 extends RecyclerView.Adapter<SingleTopicListAdapterV2.ViewHolder> {
    /**
     * Receives every row action this adapter does not handle itself: plain item clicks and
     * audiobook playback requests.
     */
    private SingleTopicItemClickListener singleTopicItemClickListener;
    /**
     * Used for inflation, resources, package lookups, private directories and starting activities,
     * so it must be able to start activities (see the plain startActivity calls).
     */
    private Context context;
    /**
     * Backing data; each element must be a JsonObject, because onBindViewHolder calls
     * getAsJsonObject on it and any exception skips the rest of that row's binding.
     */
    private JsonArray list;
    /**
     * Stays null if the BMPrefs constructor throws; later calls on it then throw inside the click
     * handlers' try blocks and only log.
     */
    BMPrefs prefs;
    /**
     * Compared case-insensitively with "prime", "regular" and "basic"; when it keeps its empty
     * default, every item whose "exclusive" is one of those three tiers binds as locked.
     */
    String subscriptionType = "";
    /**
     * Shared, overwritten target file: fileExistDownload sets it during binding and each PDF click
     * handler sets it again right before building the URI, so no handler relies on a value left by
     * another row.
     */
    private File downloaded_file;
    private SparseArray<Float> progressMap = new SparseArray<>();
    private DownloadRequest prDownloader;

    /**
     * Callback contract for the hosting screen; onAudiobookClicked gets a ready JcAudio (local
     * file or remote URL) plus the item's saved "playPosition".
     */
    public interface SingleTopicItemClickListener {
        void onSingleTopicClick(JsonObject item);
        void onAudiobookClicked(JcAudio createFromURL, int playPosition);
    }

    /**
     * Only reads the subscription type once here, so a change in BMPrefs is not seen until a new
     * adapter is built.
     */
    public SingleTopicListAdapterV2(Context context, JsonArray list, SingleTopicItemClickListener SingleTopicItemClickListeners) {
        this.singleTopicItemClickListener = SingleTopicItemClickListeners;
        this.list = list;
        this.context = context;
        // BMPrefs construction and the subscription lookup share one try, so a failure leaves
        // subscriptionType at "" and binding continues with locked tiers.
        try {
            prefs = new BMPrefs(context);
            subscriptionType = prefs.getBmSubscriptionType();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true when PackageManager has a package with the given name; getPackageInfo throws
     * NameNotFoundException for an absent package, which is caught and turned into false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // GET_ACTIVITIES only widens what is loaded; the return value is ignored because
            // success alone means the package exists.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
            e.printStackTrace();
        }
        return app_installed;
    }



    /**
     * Decides whether a PDF can be opened: true if the docs package is installed and enabled,
     * otherwise true if the second package is installed and enabled, and false in all other cases
     * or if a lookup throws.
     */
    private boolean checkForPDFAppInstalled() {
        boolean isPdfApp = false;
        try {

            // Checked up front but only used when the docs package did not qualify.
            Boolean adobe = this.appInstalledOrNot("com.adobe.reader");

            // An installed but disabled package still yields false here, which is the case
            // showPDFdialog's "Enable" variant targets.
            if (this.appInstalledOrNot("com.google.android.apps.docs")) {

                // Flags 0 returns the basic ApplicationInfo, whose enabled field reflects whether
                // the user turned the app off.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0);
                if (ai.enabled) {
                   isPdfApp = true;
                }
            } else {
                isPdfApp = false;
            }


            // Fallback runs only when the first package was absent or disabled; a thrown lookup
            // jumps to the catch and returns whatever isPdfApp held.
            if (!isPdfApp) {
                if (adobe) {

                    ApplicationInfo aai = context.getPackageManager().getApplicationInfo("com.adobe.reader", 0);
                    if (aai.enabled) {
                        isPdfApp = true;
                    }
                }
            }
        }catch (Exception e ){
            e.printStackTrace();
        }


        return isPdfApp;
    }

    /**
     * Shows a bottom sheet that sends the user either to the store page of the docs package (i ==
     * 1) or to that package's app-details settings (any other value); each call in this adapter
     * passes 1.
     */
    private void showPDFdialog(int i) {

        try {
            // The custom theme and the dialog_app_needed layout must supply tv_title, tv_cancel
            // and tv_download, or the later setText calls throw and the catch drops the dialog.
            final BottomSheetDialog dialog=new BottomSheetDialog(context,R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_app_needed);
            // Changing the attributes object in place affects the window once it is shown;
            // getWindow is non-null for a dialog with content set.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            // Not cancelable by back press or outside touch, so the sheet closes only through one
            // of its two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tv_title=dialog.findViewById(R.id.tv_title);
            TextView tv_close=dialog.findViewById(R.id.tv_cancel);
            // The cancel text is replaced so this button doubles as an opt-out.
            tv_close.setText("Don't show again");
            tv_close.setVisibility(View.VISIBLE);
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing "n" makes later open clicks show a support toast instead of this
                    // sheet, because they only call showPDFdialog when getPDFDialog equals "y"
                    // ignoring case.
                    prefs.setPDFDialog("n");
                    dialog.dismiss();
                }
            });
            TextView tv_download=dialog.findViewById(R.id.tv_download);
            // i == 1 keeps the layout's default download label and asks the user to install;
            // otherwise the button is relabelled "Enable" for a disabled app.
            if (i==1){
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please download Google Drive or a PDF reader, to view files without any issues.");
            }else{
                tv_download.setText("Enable");
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please enable Google Drive or a PDF reader, to view files without any issues.");
            }

            // The dialog is dismissed before the intent starts, so a failing startActivity (for
            // example no store app to handle the market URI) still leaves the sheet closed and
            // only logs.
            tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        if (i==1){
                            Uri uri = Uri.parse("market://details?id=com.google.android.apps.docs");
                            Intent intentt = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intentt);
                        }else{
                            // Uri.fromParts("package", name, null) builds the "package:<name>"
                            // form that ACTION_APPLICATION_DETAILS_SETTINGS expects.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", "com.google.android.apps.docs", null));
                            context.startActivity(intent);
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
     * Starts an audiobook download for mp3obj and wires its callbacks to the row views passed in:
     * setVisibility is the download button, setVisibility2 the progress layout, per and
     * progressBar its percent readouts, and cardView the offline play card. It reads "subject",
     * "id", "title" and "file_link" (and optionally "filesize" and "duration"); a missing key
     * throws before the request starts and is only logged.
     */
    public void Down_load_mp3(Context contexts, final JsonObject mp3obj, final RelativeLayout setVisibility, final RelativeLayout setVisibility2, TextView per, ProgressBar progressBar,CardView cardView) {

        try {

            // getDir creates the directory if needed, in app-private storage, one per subject name
            // followed by "Audiobooks".
            ContextWrapper cw = new ContextWrapper(contexts);
            final File directory = cw.getDir(mp3obj.get("subject").getAsString()+"Audiobooks", Context.MODE_PRIVATE);

            // Defaults used when "filesize" or "duration" is missing; they become part of the file
            // name, so fileExist and the play handlers must apply the same defaults to find the
            // file.
            String duration="00:00:00";
            long fileSizeInBytes = 0;
            String fileSize="0";
            // CommonUtility turns the byte count into a readable string and the duration into a
            // formatted time; their outputs are embedded verbatim in the name.
            if (mp3obj.has("filesize")){
                fileSizeInBytes=mp3obj.get("filesize").getAsLong();
                fileSize= CommonUtility.bytes2String(fileSizeInBytes);
            }
            if (mp3obj.has("duration")){
                duration= CommonUtility.getFormattedDuration(mp3obj.get("duration").getAsInt());
            }

            // The name is id|bytes|readable size|duration|title.mp3; for id 42, filesize 2048 and
            // title Intro it is "42|2048|" + bytes2String(2048) + "|" + formatted duration +
            // "|Intro.mp3". Any character in the title that the file system rejects makes the
            // download fail.
            final String fileName = mp3obj.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ mp3obj.get("title").getAsString()+".mp3";
            // The same name is rebuilt inline for the request, so it must stay identical to
            // fileName, which the cancel handler uses to delete the files.
            final DownloadRequest request = PRDownloader.download(mp3obj.get("file_link").getAsString(), directory.getAbsolutePath(), mp3obj.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ mp3obj.get("title").getAsString()+".mp3")
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {

                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {
                        }

                    }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {

                    // The code treats name + ".temp" as the partial file; both it and the finished
                    // file are deleted on cancel so fileExist stops reporting the item and the row
                    // falls back to the download button on its next bind.
                    try {

                        // directory and fileName are final locals captured by this callback, so it
                        // still deletes the right files after the row has been recycled.
                        File file = new File(directory, fileName);
                        File tempFile = new File(directory, fileName + ".temp");

                        if (file.exists()) {
                            file.delete();
                        }
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            try{
                                // The progress layout is tagged with the item during binding; if
                                // the holder has since been rebound to another item, the tag is a
                                // different object and this stale download returns early instead
                                // of painting over the other row. The check compares references,
                                // and it works because JsonArray.get returns the same element
                                // object for the same position.
                                if (setVisibility2.getTag() != null && setVisibility2.getTag() != mp3obj) return;
                                // Percent is current/total * 100 in doubles, truncated by the int
                                // cast; 512 of 2048 bytes gives 25.
                                int progressPercent = (int) ((double) progress.currentBytes / progress.totalBytes * 100);
                                Log.d("Download", progressPercent + "%");
                                progressBar.setProgress((int) ((double) progress.currentBytes / progress.totalBytes * 100));
                                // Same ratio with two decimals, so 512 of 2048 shows "25.00%";
                                // String.format uses the default locale, which can change the
                                // decimal separator.
                                per.setText(String.format("%.2f", (double) progress.currentBytes / progress.totalBytes * 100) + "%");



                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                    });
            // start takes the completion listener; both outcomes run the same stale-row tag check
            // before touching views.
            request.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    try {
                        // On success the progress layout and download button hide and the play
                        // card shows, matching the state binding gives when the finished file
                        // length reaches "filesize".
                        if (setVisibility2.getTag() != null && setVisibility2.getTag() != mp3obj) return;
                        // Order within these three calls does not matter, but all three are needed
                        // because the row could be showing either the button or the progress
                        // layout when the callback arrives.
                        setVisibility2.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                        setVisibility.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(com.downloader.Error error) {
                    try {
                        // On error the row goes back to the download button; no file cleanup
                        // happens here, so a leftover partial file makes fileExist true at the
                        // next bind and the row shows progress again.
                        if (setVisibility2.getTag() != null && setVisibility2.getTag() != mp3obj) return;
                        setVisibility2.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                        setVisibility.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // A view has one click listener, so this replaces the delete-files listener set in
            // onBindViewHolder for as long as the holder is not rebound; tapping progress now
            // cancels the request, which also triggers the cancel listener above.
            setVisibility2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The button is shown before cancel so the row is usable even if cancel
                        // throws.
                        setVisibility.setVisibility(View.VISIBLE);
                        setVisibility2.setVisibility(View.GONE);
                        request.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True when the finished .mp3 or its .temp partial exists in the private directory named from
     * resource2 + "Audiobooks"; the name is built from mp3obj exactly as in Down_load_mp3. Any
     * exception, such as a missing "id" or "title", yields false.
     */
    public boolean fileExist(JsonObject mp3obj, String resource, String resource1,String resource2) {
        Boolean exist = false;
        try {
            ContextWrapper cw = new ContextWrapper(context);
            // resource2 is the subject, so it must match mp3obj's "subject" that Down_load_mp3
            // used, or the lookup checks another directory.
            final File directory = cw.getDir(resource2+"Audiobooks", Context.MODE_PRIVATE);
            String duration="00:00:00";
            long fileSizeInBytes = 0;
            String fileSize="0";
            if (mp3obj.has("filesize")){
                fileSizeInBytes=mp3obj.get("filesize").getAsLong();
                fileSize= CommonUtility.bytes2String(fileSizeInBytes);
            }
            if (mp3obj.has("duration")){
                duration= CommonUtility.getFormattedDuration(mp3obj.get("duration").getAsInt());
            }
            // file2 is the finished download and file3 the partial one; both are built from the
            // same five name fields.
            final File file2 = new File(directory, mp3obj.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ mp3obj.get("title").getAsString()+".mp3");
            final File file3 = new File(directory, mp3obj.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ mp3obj.get("title").getAsString()+".mp3.temp");


            // Counting the partial file as existing lets binding show an in-progress ring for a
            // download that is still running or was interrupted.
            if (file2.exists() || file3.exists())
                exist = true;
            else
                exist = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Checks for a PDF named resource in a subject folder (resource2) under the public Downloads
     * directory, creating the folder if absent; as a side effect it leaves that file in
     * downloaded_file. Any exception returns false.
     */
    public boolean fileExistDownload(String resource,String resource2) {
        Boolean exist = false;
        try {
            // getExternalStoragePublicDirectory is a legacy API; writing or creating folders there
            // depends on storage permissions, and mkdirs simply returns false when it cannot
            // create them.
            File folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/"+resource2);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The field is reassigned on every call, so after binding it points at the last row
            // checked, not necessarily the row later clicked.
            downloaded_file = new File(folder, resource);

            if (downloaded_file.exists()) exist = true;
            else exist = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Every view type uses the same layout; onBindViewHolder toggles its sub-layouts instead of
     * inflating type-specific ones.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; parent is still
        // passed so layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.single_topic_list_item_v2, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A null list counts as empty rather than throwing.
     */
    @Override
    public int getItemCount() {
        if (list != null) return list.size();
        else return 0;
    }

    /**
     * Resets the row, fills it by "usable_type", sets the tag text, then installs the row click
     * handler; an exception anywhere outside the audiobook branch's own try skips every later step
     * for that row, including the click handler.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The element object is kept as the tag of several views; clicks read it back from the
            // tag, and stale download callbacks compare it by reference.
            JsonObject item=list.get(position).getAsJsonObject();
            String typeName=item.get("usable_type").getAsString();
            String title=item.get("title").getAsString();
            holder.tv_video_name.setText(title);

            // Recycled holders keep the previous row's visibility, so shared views are hidden here
            // before each branch shows what its type needs.
            holder.tv_prime_tag.setVisibility(View.GONE);
            holder.tv_dps_number.setVisibility(View.GONE);
            holder.rl_text_drawable.setVisibility(View.GONE);
            holder.imgv_video_thumbnail.setVisibility(View.GONE);
            holder.videoCard.setVisibility(View.GONE);
            holder.rl_download_drawable.setVisibility(View.GONE);
            holder.rl_download_drawable2.setVisibility(View.GONE);
            holder.topicLayout.setVisibility(View.GONE);
            holder.audiobookLayout.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.view_disabled.setVisibility(View.GONE);
            holder.rl_lock_drawable.setVisibility(View.GONE);

            // The switch is case-sensitive, unlike the later equalsIgnoreCase checks on typeName;
            // an unknown type skips straight to the common tag and click setup with everything
            // above left hidden.
            switch (typeName) {
                case "video":
                    holder.topicLayout.setVisibility(View.VISIBLE);
                    holder.audiobookLayout.setVisibility(View.GONE);

                    holder.rl_download_drawable.setVisibility(View.GONE);

                    holder.imgv_video_thumbnail.setVisibility(View.VISIBLE);
                    holder.videoCard.setVisibility(View.VISIBLE);
                    // Backslashes in "thumbnail" become forward slashes before joining with the
                    // fixed base URL; the regex "\\\\" matches one backslash, so "img\a.jpg"
                    // becomes "img/a.jpg".
                    String link = "https://storage.googleapis.com/iitprep_v1/"+item.get("thumbnail").getAsString().replaceAll("\\\\", "/");
                    // fit() resizes the image to the ImageView's measured size, so the view must
                    // be laid out; Picasso defers the load until then.
                    Picasso.with(context).load(link).fit().into(holder.imgv_video_thumbnail);
                    holder.txt_type.setVisibility(View.VISIBLE);
                    // The play icon goes at the start of the time text with 7 pixels of padding;
                    // the download and dps branches clear drawables on txt_type instead.
                    holder.tv_video_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_solid_1, 0, 0, 0);
                    holder.tv_video_time.setCompoundDrawablePadding(7);
                    holder.tv_video_time.setText(item.get("video_length").getAsString());
                    holder.tv_video_time.setVisibility(View.VISIBLE);
                    // liveText is only changed when "is_live" is present; its value is compared as
                    // a string, so "1" shows the label.
                    if (item.has("is_live")){
                        if (item.get("is_live").getAsString().equalsIgnoreCase("1")){
                            holder.liveText.setVisibility(View.VISIBLE);
                        }else{
                            holder.liveText.setVisibility(View.GONE);

                        }
                    }
                    // The outer test skips locking for an empty "exclusive" or a prime subscriber.
                    // Inside, a row locks when the tier is prime, when it is regular and the
                    // subscription is not regular, or when it is basic and the subscription is
                    // neither basic nor regular. Traces: exclusive basic with regular subscription
                    // unlocks; exclusive regular with basic subscription locks; an unknown tier
                    // unlocks.
                    if (!item.get("exclusive").getAsString().equalsIgnoreCase("") && !subscriptionType.equalsIgnoreCase("prime")) {
                        // This same three-part test is repeated in the download, dps and audiobook
                        // branches, so a change to the tier rules must be made in all four places.
                        if ((item.get("exclusive").getAsString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime")) || (item.get("exclusive").getAsString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular")) || (item.get("exclusive").getAsString().equalsIgnoreCase("basic") && (!subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular")))) {
                            //disable it
                            holder.view_disabled.setVisibility(View.VISIBLE);
                            holder.rl_lock_drawable.setVisibility(View.VISIBLE);
                        } else {
                            //enable
                            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.button_white_gradient));
                            holder.rl_lock_drawable.setVisibility(View.INVISIBLE);
                            holder.itemView.setEnabled(true);
                            holder.imgv_video_thumbnail.setVisibility(View.VISIBLE);
                            holder.videoCard.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //enable
                        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.button_white_gradient));
                        holder.rl_lock_drawable.setVisibility(View.INVISIBLE);
                        holder.itemView.setEnabled(true);
                        holder.imgv_video_thumbnail.setVisibility(View.VISIBLE);
                        holder.videoCard.setVisibility(View.VISIBLE);

                    }

                    // Runs after the subscription check and leaves its lock as it is. A
                    // prime-exclusive video shows the prime tag in place of the thumbnail.
                    if (item.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                        //show prime tag
                        holder.tv_prime_tag.setVisibility(View.VISIBLE);
                        holder.imgv_video_thumbnail.setVisibility(View.GONE);
                        holder.videoCard.setVisibility(View.GONE);
                    }else{
                        holder.tv_prime_tag2.setVisibility(View.GONE);
                        holder.imgv_video_thumbnail.setVisibility(View.VISIBLE);
                        holder.videoCard.setVisibility(View.VISIBLE);
                    }

                    break;
                case "download":
                    holder.topicLayout.setVisibility(View.VISIBLE);
                    holder.audiobookLayout.setVisibility(View.GONE);
                    holder.rl_text_drawable.setVisibility(View.VISIBLE);
                    // The badge shows the title's first character; an empty title makes charAt(0)
                    // throw, which the outer catch logs, leaving the rest of this row unbound.
                    holder.tv_text_drawable.setText(""+item.get("title").getAsString().charAt(0));
                    holder.tv_video_time.setVisibility(View.GONE);
                    holder.txt_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.txt_type.setCompoundDrawablePadding(0);
                    holder.txt_type.setText(item.get("date_to_display").getAsString());

                    holder.liveText.setVisibility(View.GONE);
                    holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.button_white_gradient));
                    // When present, "type" overrides the badge letter, and a first character
                    // exactly equal to uppercase 'T' picks the circular_gradient background; any
                    // other letter picks the green one.
                    if (item.has("type"))
                    {
                        holder.tv_text_drawable.setText(""+item.get("type").getAsString().charAt(0));
                        // The comparison is case-sensitive, so "test" gets the green background.
                        if (item.get("type").getAsString().charAt(0)=='T'){
                            holder.downloadImage.setBackgroundResource(R.drawable.circular_gradient);
                        }else {
                            holder.downloadImage.setBackgroundResource(R.drawable.circular_green_gradient);
                        }
                    }

                    // Same tier test as the video branch; only unlocked rows check for the PDF, so
                    // a locked row never shows the open card from this branch.
                    if (!item.get("exclusive").getAsString().equalsIgnoreCase("") && !subscriptionType.equalsIgnoreCase("prime")) {
                        if ((item.get("exclusive").getAsString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime")) || (item.get("exclusive").getAsString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular")) || (item.get("exclusive").getAsString().equalsIgnoreCase("basic") && (!subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular")))) {
                            //disable it
                            holder.view_disabled.setVisibility(View.VISIBLE);
                            holder.rl_lock_drawable.setVisibility(View.VISIBLE);
                            holder.rl_download_drawable.setVisibility(View.GONE);
                        } else {
                            //enable
                            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.button_white_gradient));
                            holder.rl_lock_drawable.setVisibility(View.INVISIBLE);
                            holder.itemView.setEnabled(true);
                            holder.rl_download_drawable.setVisibility(View.VISIBLE);
                            holder.rl_text_drawable.setVisibility(View.VISIBLE);
                            // The PDF is expected at Downloads/<app folder>/<subject>/<title>.pdf;
                            // if it exists the open card replaces the download icon.
                            if (fileExistDownload(item.get("title").getAsString() + ".pdf",item.get("subject").getAsString())) {
                                holder.rl_download_drawable.setVisibility(View.GONE);
                                holder.openCard.setVisibility(View.VISIBLE);
                            } else {
                                holder.openCard.setVisibility(View.GONE);
                                holder.rl_download_drawable.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        //enable
                        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.button_white_gradient));
                        holder.rl_lock_drawable.setVisibility(View.INVISIBLE);
                        holder.itemView.setEnabled(true);
                        holder.rl_download_drawable.setVisibility(View.VISIBLE);
                        holder.rl_text_drawable.setVisibility(View.VISIBLE);
                        if (fileExistDownload(item.get("title").getAsString() + ".pdf",item.get("subject").getAsString())) {
                            holder.rl_download_drawable.setVisibility(View.GONE);
                            holder.openCard.setVisibility(View.VISIBLE);
                        } else {
                            holder.openCard.setVisibility(View.GONE);
                            holder.rl_download_drawable.setVisibility(View.VISIBLE);
                        }
                    }

                    // A prime-exclusive row swaps the letter badge for the prime tag, regardless
                    // of whether the row is locked.
                    if (item.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                        //show prime tag
                        holder.tv_prime_tag.setVisibility(View.VISIBLE);
                        holder.rl_text_drawable.setVisibility(View.GONE);
                    }else {
                        holder.tv_prime_tag.setVisibility(View.GONE);
                        holder.rl_text_drawable.setVisibility(View.VISIBLE);
                    }

                    // Tags hold the item so the listeners below read the current row's data from
                    // the clicked view.
                    holder.openCard.setTag(item);
                    holder.openText.setTag(item);
                    // Opens the local PDF for this row; the lookup path is rebuilt from the tag so
                    // it matches fileExistDownload's.
                    holder.openCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JsonObject jsonObject = (JsonObject) v.getTag();
                                File folder = new File(Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/"+jsonObject.get("subject").getAsString());
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                // The file is not checked for existence here; the card is only
                                // shown when binding found it.
                                downloaded_file = new File(folder, jsonObject.get("title").getAsString()+ ".pdf");

                                // When no viewer qualifies, the store sheet is shown only while
                                // the opt-out pref is still "y"; after "Don't show again" a toast
                                // appears instead.
                                if (checkForPDFAppInstalled()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // getUriForFile needs the authority string to match a
                                    // FileProvider declared for the app and the file to sit under
                                    // one of its configured paths, otherwise it throws and the
                                    // catch logs it.
                                    Uri uri = FileProvider.getUriForFile(context, "android.support.v4.content.iitprepFileProvider", downloaded_file);
                                    intent.setDataAndType(uri, "application/pdf");
                                    // setFlags replaces all flags, so it must come before addFlags
                                    // or the read grant would be lost; the grant lets the viewer
                                    // app read the content URI, and NO_HISTORY keeps the viewer
                                    // out of the back stack once left.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(intent);

                                } else {
                                    // getPDFDialog is compared to "y" ignoring case; any other
                                    // stored value, including the "n" written by the sheet, leads
                                    // to the toast.
                                    if (prefs.getPDFDialog().equalsIgnoreCase("y")) {
                                        showPDFdialog(1);

                                    } else {
                                        Toast.makeText(context,"Please contact IITPrep Support Team", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }
                    });

                    holder.openText.setTag(item);
                    holder.openText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Same open logic as the card, but only when the getIsCommander
                                // flag is false; when it is true the click does nothing.
                                if (!prefs.getIsCommander()) {
                                    JsonObject jsonObject = (JsonObject) v.getTag();
                                    File folder = new File(Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/"+jsonObject.get("subject").getAsString());
                                    if (!folder.exists()) {
                                        folder.mkdirs();
                                    }
                                    downloaded_file = new File(folder, jsonObject.get("title").getAsString()+ ".pdf");

                                    if (checkForPDFAppInstalled()) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri = FileProvider.getUriForFile(context, "android.support.v4.content.iitprepFileProvider", downloaded_file);
                                        intent.setDataAndType(uri, "application/pdf");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.startActivity(intent);

                                    } else {
                                        if (prefs.getPDFDialog().equalsIgnoreCase("y")) {
                                            showPDFdialog(1);

                                        } else {
                                            Toast.makeText(context,"Please contact IITPrep Support Team", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }
                    });

                    break;
                // dps rows show a two-line number label and the display date in txt_type, with no
                // thumbnail or download icon.
                case "dps":
                    holder.topicLayout.setVisibility(View.VISIBLE);
                    holder.audiobookLayout.setVisibility(View.GONE);
                    holder.tv_dps_number.setVisibility(View.VISIBLE);
                    holder.rl_download_drawable.setVisibility(View.GONE);
                    holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.button_white_gradient));
                    // System.getProperty("line.separator") is "\n" on Android, so "dps_no" 7
                    // renders as "DPS No." above "7".
                    String dpsNo = "DPS No." + System.getProperty("line.separator") + item.get("dps_no").getAsString();
                    holder.tv_dps_number.setText(dpsNo);
                    holder.tv_video_time.setVisibility(View.GONE);
                    holder.txt_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.txt_type.setCompoundDrawablePadding(0);
                    holder.txt_type.setText(item.get("date_to_display").getAsString());
                    holder.liveText.setVisibility(View.GONE);
                    // Same tier test as the video branch; locking here shows only the disabled
                    // overlay and lock, leaving the number label as the reset and this branch set
                    // it.
                    if (!item.get("exclusive").getAsString().equalsIgnoreCase("") && !subscriptionType.equalsIgnoreCase("prime")) {
                        if ((item.get("exclusive").getAsString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime")) || (item.get("exclusive").getAsString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular")) || (item.get("exclusive").getAsString().equalsIgnoreCase("basic") && (!subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular")))) {
                            //disable it
                            holder.view_disabled.setVisibility(View.VISIBLE);
                            holder.rl_lock_drawable.setVisibility(View.VISIBLE);
                        } else {
                            //enable
                            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.button_white_gradient));
                            holder.rl_lock_drawable.setVisibility(View.GONE);
                            holder.tv_dps_number.setVisibility(View.VISIBLE);
                            holder.itemView.setEnabled(true);
                        }
                    } else {
                        //enable
                        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.button_white_gradient));
                        holder.rl_lock_drawable.setVisibility(View.GONE);
                        holder.tv_dps_number.setVisibility(View.VISIBLE);
                        holder.itemView.setEnabled(true);
                    }

                    // A prime-exclusive row trades the number label for the prime tag, even when
                    // unlocked.
                    if (item.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                        //show prime tag
                        holder.tv_prime_tag.setVisibility(View.VISIBLE);
                        holder.tv_dps_number.setVisibility(View.GONE);
                    }else {
                        holder.tv_prime_tag.setVisibility(View.GONE);
                        holder.tv_dps_number.setVisibility(View.VISIBLE);
                    }

                    break;

                case "audiobook":
                    // a failure here still lets the common part below run
                    try {
                        holder.topicLayout.setVisibility(View.GONE);
                        holder.audiobookLayout.setVisibility(View.VISIBLE);
                        if (item.has("title")){
                            holder.txt_title.setText(item.get("title").getAsString());
                        }
                        // Optional fields are checked for presence and JSON null before reading; a
                        // null "filesize" would make getAsLong throw.
                        if (item.has("filesize") && !item.get("filesize").isJsonNull()){
                            long fileSizeInBytes = item.get("filesize").getAsLong();
                            String readableFileSize = CommonUtility.bytes2String(fileSizeInBytes);
                            holder.tv_size.setText("Size: "+readableFileSize);
                        }
                        if (item.has("duration") && !item.get("duration").isJsonNull()){
                            holder.tv_duration.setText("Duration: "+ CommonUtility.getFormattedDuration(item.get("duration").getAsInt()));
                        }
                        if (item.has("date_to_display") && !item.get("date_to_display").isJsonNull()){
                            holder.txt_type2.setText(item.get("date_to_display").getAsString());

                        }
                        // Same tier test as the video branch, but the audiobook layout uses the
                        // second lock and download views and a background colour instead of the
                        // disabled overlay.
                        if (!item.get("exclusive").getAsString().equalsIgnoreCase("") && !subscriptionType.equalsIgnoreCase("prime")) {
                            if ((item.get("exclusive").getAsString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime")) || (item.get("exclusive").getAsString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular")) || (item.get("exclusive").getAsString().equalsIgnoreCase("basic") && (!subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular")))) {
                                //disable it
                                holder.rl_lock_drawable2.setVisibility(View.VISIBLE);
                                holder.rl_download_drawable2.setVisibility(View.GONE);
                                // setBackgroundColor replaces any drawable background set on the
                                // recycled itemView by an earlier topic row.
                                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.disabled));
                            } else {
                                //enable
                                holder.rl_lock_drawable2.setVisibility(View.GONE);
                                holder.rl_download_drawable2.setVisibility(View.VISIBLE);
                                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bookmark_text_color));
                                holder.itemView.setEnabled(true);
                            }
                        } else {
                            //enable
                            holder.rl_lock_drawable2.setVisibility(View.GONE);
                            holder.rl_download_drawable2.setVisibility(View.VISIBLE);
                            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bookmark_text_color));
                            holder.itemView.setEnabled(true);

                        }

                        // Prime rows hide the audiobook icon behind the prime tag whether or not
                        // the row is locked.
                        if (item.get("exclusive").getAsString().equalsIgnoreCase("prime")) {
                            //show prime tag
                            holder.tv_prime_tag2.setVisibility(View.VISIBLE);
                            holder.audiobookIcon.setVisibility(View.GONE);
                        }else {
                            holder.tv_prime_tag2.setVisibility(View.GONE);
                            holder.audiobookIcon.setVisibility(View.VISIBLE);
                        }

                        // Tags let click handlers and stale download callbacks identify which item
                        // a view currently shows.
                        holder.playOfflineCard.setTag(item);
                        holder.playOfflineText.setTag(item);

                        // This tag is the one Down_load_mp3's callbacks compare against their own
                        // item to detect a recycled row.
                        holder.downloadProgressLayout.setTag(item);

                        // When a finished or partial file exists, both lock and download views are
                        // hidden even for a locked tier, so an already downloaded item never shows
                        // as locked in this layout.
                        if(fileExist(item, item.get("id").getAsString(), item.get("title").getAsString(),item.get("subject").getAsString())){
                            // make the play button visible for offline play
                            holder.rl_download_drawable2.setVisibility(View.GONE);
                            holder.rl_lock_drawable2.setVisibility(View.GONE);
                            ContextWrapper cw = new ContextWrapper(context);
                            final File directory = cw.getDir(item.get("subject").getAsString()+"Audiobooks", Context.MODE_PRIVATE);
                            long fileSizeInBytes = 0;
                            String fileSize="0";
                            String duration="00:00:00";
                            if (item.has("filesize")){
                                fileSizeInBytes=item.get("filesize").getAsLong();
                                fileSize= CommonUtility.bytes2String(fileSizeInBytes);
                            }
                            if (item.has("duration")){
                                duration= CommonUtility.getFormattedDuration(item.get("duration").getAsInt());
                            }
                            final File file2 = new File(directory, item.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ item.get("title").getAsString()+".mp3");
                            final File file3 = new File(directory, item.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+  item.get("title").getAsString()+".mp3.temp");
                            // Holds a byte count despite its name; the finished file's length wins
                            // over the partial file's when both exist.
                            long completedPercentOfDownloadedAudiobook=0;

                            // Reading the partial file first and the finished file second means a
                            // finished file decides the state.
                            if (file3.exists() ){
                                completedPercentOfDownloadedAudiobook=file3.length();
                            }
                            if (file2.exists()) {
                                completedPercentOfDownloadedAudiobook= file2.length();
                            }
                            // Fewer bytes than "filesize" means the download is unfinished; a temp
                            // file of 300 bytes with filesize 1200 shows a ring at
                            // (int)(300/1200*100) = 25. With "filesize" missing the size is 0, so
                            // 0 < 0 is false and the play card shows.
                            if (completedPercentOfDownloadedAudiobook<fileSizeInBytes){
                                // Download is in progress
                                holder.playOfflineCard.setVisibility(View.GONE);
                                holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                                holder.circularProgressBar.setIndeterminate(false);
                                holder.circularProgressBar.setMax(100);
                                // The ring reflects only the file length at bind time; live
                                // updates come from a running Down_load_mp3 whose callbacks still
                                // match this holder's tag.
                                holder.circularProgressBar.setProgress((int)((double)completedPercentOfDownloadedAudiobook/fileSizeInBytes * 100));
                                holder.downloadProgressText.setText("Downloading..");

                            }else {
                                holder.playOfflineCard.setVisibility(View.VISIBLE);
                                holder.downloadProgressLayout.setVisibility(View.GONE);
                            }
                        } else {
                            holder.playOfflineCard.setVisibility(View.GONE);
                            holder.downloadProgressLayout.setVisibility(View.GONE);
                        }

                        // Plays the local finished file: the path is rebuilt from the item with
                        // the same name rules as the download, and playback starts at the item's
                        // "playPosition".
                        holder.playOfflineCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{

                                    // The static subject is set before the callback so whoever
                                    // reads BaseActivity.isAudiobookSubject during playback sees
                                    // this item's subject.
                                    BaseActivity.isAudiobookSubject=item.get("subject").getAsString();
                                    ContextWrapper cw = new ContextWrapper(context);
                                    final File directory = cw.getDir(item.get("subject").getAsString()+"Audiobooks", Context.MODE_PRIVATE);
                                    String duration="00:00:00";
                                    long fileSizeInBytes = 0;
                                    String fileSize="0";
                                    if (item.has("filesize")){
                                        fileSizeInBytes=item.get("filesize").getAsLong();
                                        fileSize=CommonUtility.bytes2String(fileSizeInBytes);
                                    }
                                    if (item.has("duration")){
                                        duration= CommonUtility.getFormattedDuration(item.get("duration").getAsInt());
                                    }
                                    final File file2 = new File(directory, item.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ item.get("title").getAsString()+".mp3");
                                    // A missing "playPosition" throws here and the click only
                                    // logs, so playback does not start.
                                    singleTopicItemClickListener.onAudiobookClicked(JcAudio.createFromFilePath(item.get("title").getAsString(),file2.getAbsolutePath()),item.get("playPosition").getAsInt());

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        // Same behaviour as the play card, bound to its text label so either view
                        // starts local playback.
                        holder.playOfflineText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{
                                    BaseActivity.isAudiobookSubject=item.get("subject").getAsString();
                                    ContextWrapper cw = new ContextWrapper(context);
                                    final File directory = cw.getDir(item.get("subject").getAsString()+"Audiobooks", Context.MODE_PRIVATE);
                                    String duration="00:00:00";
                                    long fileSizeInBytes = 0;
                                    String fileSize="0";
                                    if (item.has("filesize")){
                                        fileSizeInBytes=item.get("filesize").getAsLong();
                                        fileSize=CommonUtility.bytes2String(fileSizeInBytes);
                                    }
                                    if (item.has("duration")){
                                        duration= CommonUtility.getFormattedDuration(item.get("duration").getAsInt());
                                    }
                                    final File file2 = new File(directory, item.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ item.get("title").getAsString()+".mp3");
                                    singleTopicItemClickListener.onAudiobookClicked(JcAudio.createFromFilePath(item.get("title").getAsString(),file2.getAbsolutePath()),item.get("playPosition").getAsInt());
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        // Clears a partial download by deleting both the .temp and finished files
                        // and showing the download button again; Down_load_mp3 replaces this
                        // listener with one that cancels its request while that holder stays
                        // bound.
                        holder.downloadProgressLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // The views switch before any file work, so a failure deleting
                                    // the files still leaves the button visible and only logs.
                                    holder.rl_download_drawable2.setVisibility(View.VISIBLE);
                                    holder.downloadProgressLayout.setVisibility(View.GONE);
                                    ContextWrapper cw = new ContextWrapper(context);
                                    final File directory = cw.getDir(item.get("subject").getAsString()+"Audiobooks", Context.MODE_PRIVATE);
                                    long fileSizeInBytes = 0;
                                    String fileSize="0";
                                    String duration="00:00:00";
                                    if (item.has("filesize")){
                                        fileSizeInBytes=item.get("filesize").getAsLong();
                                        fileSize=CommonUtility.bytes2String(fileSizeInBytes);
                                    }
                                    if (item.has("duration")){
                                        duration= CommonUtility.getFormattedDuration(item.get("duration").getAsInt());
                                    }
                                    // Both names are rebuilt with the same defaults as
                                    // Down_load_mp3, or the delete would miss the files.
                                    final File file2 = new File(directory, item.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ item.get("title").getAsString()+".mp3");
                                    File file = new File(directory, item.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ item.get("title").getAsString()+".mp3.temp");
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    if (file2.exists()) {
                                        file2.delete();
                                    }
                                }

                                catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        // The tag gives this handler the item without capturing the bind-time
                        // position.
                        holder.rl_download_drawable2.setTag(item);
                        holder.rl_download_drawable2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{

                                    JsonObject jsonObject = (JsonObject) v.getTag();
                                    // The lock view's visibility, set earlier in this bind,
                                    // decides between a purchase message and starting the
                                    // download.
                                    if ((holder.rl_lock_drawable2.getVisibility()==View.VISIBLE)) {
                                        String message = "You need to Be Subscribed / be a Prime Subscriber to download this Audiobook";
                                        if (jsonObject.get("exclusive").getAsString().equalsIgnoreCase("basic"))message = "You must buy a Basic Package to view this ";
                                        if (jsonObject.get("exclusive").getAsString().equalsIgnoreCase("regular"))message = "You must buy a Regular Package to view this ";
                                        // Later checks override earlier ones, so the message
                                        // matches the item's tier and the generic text remains
                                        // only for an unrecognised tier.
                                        if (jsonObject.get("exclusive").getAsString().equalsIgnoreCase("prime"))message = "You must buy a Prime Package to view this ";
                                        Toast.makeText(context,  message , Toast.LENGTH_SHORT).show();
                                    }else{
                                        // The button hides and the ring shows "0%" before the
                                        // request starts, so the row reacts even before the first
                                        // progress callback.
                                        holder.rl_download_drawable2.setVisibility(View.GONE);
                                        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                                        holder.downloadProgressText.setText("0%");
                                        // The holder's views are handed over so the download's
                                        // callbacks update this row, guarded by the progress
                                        // layout's tag.
                                        Down_load_mp3(context,jsonObject,holder.rl_download_drawable2,holder.downloadProgressLayout,holder.downloadProgressText,holder.circularProgressBar,holder.playOfflineCard);

                                    }
                                }
                                catch (Exception e){
                                   e.printStackTrace();

                                }

                            }
                        });

                        // Set again below for every type; both point at the same item.
                        holder.itemView.setTag(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Runs for every type after the switch. A missing or null "date_to_display" is
            // skipped, so the tag and click setup below still run.
            if (item.has("date_to_display") && !item.get("date_to_display").isJsonNull()){
                holder.txt_type.setText(item.get("date_to_display").getAsString());
            }

            // An absent or empty "tag" hides the label; a present one must be a JSON primitive, or
            // getAsString throws and the click handler below is not installed.
            if (item.has("tag")){

                if (!item.get("tag").getAsString().isEmpty()){
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    holder.tv_tag.setText(item.get("tag").getAsString());
                }else {
                    holder.tv_tag.setVisibility(View.GONE);
                }

            }else{
                holder.tv_tag.setVisibility(View.GONE);
            }

            // The row click handler reads the item back from this tag rather than from the
            // captured item.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Row clicks do nothing at all while the getIsCommander flag is true.
                        if (!prefs.getIsCommander()) {
                            // typeName is compared ignoring case, so "Audiobook" takes this path
                            // here even though the switch above did not bind it as an audiobook.
                            if (typeName.equalsIgnoreCase("audiobook")){
                                JsonObject jsonObject = (JsonObject) v.getTag();
                                if ((holder.rl_lock_drawable2.getVisibility()==View.VISIBLE)) {
                                    String message = "You need to Be Subscribed / be a Prime Subscriber to play this Audiobook";
                                    if (jsonObject.get("exclusive").getAsString().equalsIgnoreCase("basic"))message = "You must buy a Basic Package to play this ";
                                    if (jsonObject.get("exclusive").getAsString().equalsIgnoreCase("regular"))message = "You must buy a Regular Package to play this ";
                                    if (jsonObject.get("exclusive").getAsString().equalsIgnoreCase("prime"))message = "You must buy a Prime Package to play this ";
                                    // The type name is appended to the message, so a prime
                                    // audiobook shows "You must buy a Prime Package to play this
                                    // audiobook".
                                    Toast.makeText(context,  message + typeName, Toast.LENGTH_SHORT).show();

                                }else {
                                    // The binding shows the play card when the local file is
                                    // complete. Its visibility therefore chooses between playing
                                    // the local file and streaming "file_link", both at the saved
                                    // "playPosition".
                                    if (holder.playOfflineCard.getVisibility()==View.VISIBLE){
                                        try{

                                            BaseActivity.isAudiobookSubject=jsonObject.get("subject").getAsString();
                                            ContextWrapper cw = new ContextWrapper(context);
                                            final File directory = cw.getDir(jsonObject.get("subject").getAsString()+"Audiobooks", Context.MODE_PRIVATE);
                                            String duration="00:00:00";
                                            long fileSizeInBytes = 0;
                                            String fileSize="0";
                                            if (jsonObject.has("filesize")){
                                                fileSizeInBytes=jsonObject.get("filesize").getAsLong();
                                                fileSize=CommonUtility.bytes2String(fileSizeInBytes);
                                            }
                                            if (jsonObject.has("duration")){
                                                duration= CommonUtility.getFormattedDuration(jsonObject.get("duration").getAsInt());
                                            }
                                            final File file2 = new File(directory, jsonObject.get("id").getAsString()+"|"+fileSizeInBytes+"|"+fileSize+"|"+duration+"|"+ jsonObject.get("title").getAsString()+".mp3");
                                            // Plays the finished local file from the private
                                            // subject directory at the saved "playPosition"; a
                                            // missing key throws and only logs.
                                            singleTopicItemClickListener.onAudiobookClicked(JcAudio.createFromFilePath(jsonObject.get("title").getAsString(),file2.getAbsolutePath()),jsonObject.get("playPosition").getAsInt());

                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }else{
                                        BaseActivity.isAudiobookSubject=jsonObject.get("subject").getAsString();
                                        // Without a finished local file the item streams from
                                        // "file_link", at the same saved position.
                                        singleTopicItemClickListener.onAudiobookClicked(JcAudio.createFromURL(jsonObject.get("title").getAsString(),jsonObject.get("file_link").getAsString()),jsonObject.get("playPosition").getAsInt());
                                    }
                                }
                            }else {
                                JsonObject jsonObject = (JsonObject) v.getTag();
                                // Non-audiobook rows use the first lock view; for a prime video
                                // the toast reads "You must buy a Prime Package to view this
                                // video".
                                if ((holder.rl_lock_drawable.getVisibility()==View.VISIBLE)) {
                                    String message = "You need to Be Subscribed / be a Prime Subscriber to view this ";
                                    if (jsonObject.get("exclusive").getAsString().equalsIgnoreCase("basic"))message = "You must buy a Basic Package to view this ";
                                    if (jsonObject.get("exclusive").getAsString().equalsIgnoreCase("regular"))message = "You must buy a Regular Package to view this ";
                                    if (jsonObject.get("exclusive").getAsString().equalsIgnoreCase("prime"))message = "You must buy a Prime Package to view this ";
                                    Toast.makeText(context,  message  + typeName, Toast.LENGTH_SHORT).show();

                                }else {
                                    // Download rows open their local PDF when the open card is
                                    // showing; in every other case the item goes to the listener.
                                    if (typeName.equalsIgnoreCase("download")) {
                                        // The open card is visible only when binding found the
                                        // PDF, so its visibility stands in for a fresh existence
                                        // check.
                                        if (holder.openCard.getVisibility()==View.VISIBLE){
                                            try{
                                                File folder = new File(Environment.getExternalStoragePublicDirectory(
                                                        Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/"+jsonObject.get("subject").getAsString() );
                                                if (!folder.exists()) {
                                                    folder.mkdirs();
                                                }
                                                downloaded_file = new File(folder, jsonObject.get("title").getAsString()+ ".pdf");

                                                if (checkForPDFAppInstalled()) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    Uri uri = FileProvider.getUriForFile(context, "android.support.v4.content.iitprepFileProvider", downloaded_file);
                                                    intent.setDataAndType(uri, "application/pdf");
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    context.startActivity(intent);
                                                } else {
                                                    if (prefs.getPDFDialog().equalsIgnoreCase("y")) {
                                                        showPDFdialog(1);

                                                    } else {
                                                        Toast.makeText(context, "Please contact IITPrep Support Team", Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }else{
                                            // With no local PDF the listener handles the item, for
                                            // example to fetch it.
                                            singleTopicItemClickListener.onSingleTopicClick(jsonObject);
                                        }


                                    } else {
                                        singleTopicItemClickListener.onSingleTopicClick(jsonObject);
                                    }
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

    /**
     * Holds the views for both row layouts (topic and audiobook) from single_topic_list_item_v2;
     * onBindViewHolder toggles which half is visible.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private TextView tv_video_name, tv_video_time, tv_text_drawable, tv_dps_number,tv_prime_tag,tv_prime_tag2, tv_tag,tv_tag2;
        private RelativeLayout rl_lock_drawable, rl_lock_drawable2,rl_text_drawable, rl_download_drawable,rl_download_drawable2;
        private View view_disabled;
        private ImageView imgv_video_thumbnail;
        private TextView txt_type;
        private TextView txt_type2;
        CardView videoCard,playOfflineCard, openCard;
        LinearLayout audiobookLayout;
        ConstraintLayout topicLayout;
        LinearLayout tagLayout;
        ImageView audiobookIcon,downloadImage;
        private TextView txt_title;
        private TextView tv_size;
        private TextView tv_duration;
        TextView downloadProgressText, playOfflineText,liveText, openText;
        RelativeLayout downloadProgressLayout;
        ProgressBar circularProgressBar;




        /**
         * Looks up every view once per holder; any id missing from the layout leaves that field
         * null and later binding throws on it.
         */
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            // An exception during lookup is logged and leaves the fields assigned after it null.
            try {
                // cl_topic holds video, download and dps content, while ll_audiobook holds
                // audiobook content; binding shows exactly one of them per row.
                topicLayout =  view.findViewById(R.id.cl_topic);
                audiobookLayout = view.findViewById(R.id.ll_audiobook);
                rl_lock_drawable2 = view.findViewById(R.id.rl_lock_drawable2);
                rl_download_drawable2 = view.findViewById(R.id.rl_download_drawable2);
                txt_type2 = view.findViewById(R.id.txt_type2);
                tv_tag2=view.findViewById(R.id.tv_tag2);
                audiobookIcon = view.findViewById(R.id.iv_audiobook);
                txt_title = view.findViewById(R.id.txt_title);
                tv_size=view.findViewById(R.id.tv_size);
                tv_duration=view.findViewById(R.id.tv_duration);
                downloadProgressLayout = view.findViewById(R.id.rl_download_video_progress);
                circularProgressBar = view.findViewById(R.id.circularProgressbar);
                downloadProgressText = view.findViewById(R.id.tv_download_progress);
                playOfflineText = view.findViewById(R.id.tv_play_offline);
                playOfflineCard = view.findViewById(R.id.card_play_offline);
                ProgressBar progressBar =  view.findViewById(R.id.progressBar);
                tv_prime_tag2=view.findViewById(R.id.tv_prime_tag2);
                imgv_video_thumbnail =  view.findViewById(R.id.imgv_video_thumbnail);
                videoCard =  view.findViewById(R.id.card_video);
                tv_prime_tag = view.findViewById(R.id.tv_prime_tag);
                tv_dps_number = view.findViewById(R.id.tv_dps_number);
                tv_text_drawable =  view.findViewById(R.id.tv_text_drawable);
                downloadImage = view.findViewById(R.id.imgDownload);
                tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
                tv_video_time = (TextView) view.findViewById(R.id.tv_video_time);
                tagLayout = (LinearLayout) view.findViewById(R.id.ll_tag);
                txt_type =  view.findViewById(R.id.txt_type);
                tv_tag=view.findViewById(R.id.tv_tag);
                liveText =  view.findViewById(R.id.tv_live);
                rl_lock_drawable =  view.findViewById(R.id.rl_lock_drawable);
                rl_text_drawable =view.findViewById(R.id.rl_text_drawable);
                rl_download_drawable = view.findViewById(R.id.rl_download_drawable);
                view_disabled =  view.findViewById(R.id.view_disabled);
                openCard=view.findViewById(R.id.card_open);
                openText=view.findViewById(R.id.tv_open);
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }
}
