/*
 * Shows a JSON array of audiobook entries as list rows and manages the offline copy of each one.
 * For each row, onBindViewHolder compares the entry's "exclusive" value with the subscription type
 * read from BMPrefs to lock or unlock the row. It then looks in a private per-subject directory
 * for a finished or partial download to choose between the play-offline card and the progress
 * layout. Clicks start a PRDownloader request through Down_load_mp3, cancel it or delete its
 * files, or hand a local or streamed JcAudio to the OnAudioBookClickListener. The file name is
 * built from the same fields in several places, and they must match for a download to be found
 * again.
 */
package com.sytevik.iitprep.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * Each row's JsonObject from audioBookArray is also stored as a view tag. Download callbacks
 * compare against that tag so they only touch a row that still shows the same book.
 */
public class AudioBooksAdapter extends RecyclerView.Adapter<AudioBooksAdapter.ViewHolder>{

    /**
     * Holds the Activity passed to the constructor. It is used for inflating rows, for Toasts, for
     * colours and as the base of every ContextWrapper that resolves the audiobook directories.
     */
    private Context activity; private JsonArray audioBookArray;
    /**
     * Keys are read by updateProgress. It treats key 0 as the latest playback position and every
     * other key as a row position to refresh.
     */
    private SparseArray<Float> progressMap = new SparseArray<>();

    /**
     * subscriptionType is read once in the constructor, so a change of plan in BMPrefs only takes
     * effect when a new adapter is built. prefs is also checked on each click for getIsCommander.
     */
    OnAudioBookClickListener clickListener; String subscriptionType = ""; BMPrefs prefs;

    /**
     * Starts a download of the entry's "file_link" into the subject's private directory and wires
     * its callbacks to the row's views. The row must already have rl_progress tagged with this
     * same audioBookObject. Otherwise every progress, completion and error callback returns
     * without changing anything.
     */
    public void Down_load_mp3(final Context activity, JsonObject audioBookObject, final RelativeLayout rl_download_drawable, final RelativeLayout rl_progress, final TextView textViewProgress, final ProgressBar progressBar, final CardView playOfflineCard) {

        try {
            // getDir creates the directory if it does not exist yet, so the first download of a
            // subject needs no separate setup.
            final ContextWrapper cw = new ContextWrapper(activity);
            // The directory name is the "subject" value followed by "Audiobooks". fileExist and
            // onBindViewHolder must resolve the same name to find this file later.
            final File directory = cw.getDir(audioBookObject.get("subject").getAsString() + "Audiobooks", Context.MODE_PRIVATE);
            // A missing "filesize" gives a size of 0 and the text "0". Because those values go
            // into the file name, both must fall back the same way everywhere the name is rebuilt.
            String fileSizeText = "0";
            long fileSize = 0;
            if(audioBookObject.has("filesize")){
                fileSize = audioBookObject.get("filesize").getAsLong();
                fileSizeText = CommonUtility.bytes2String(fileSize);
            }
            // Without a "duration" key the name part is "00:00:00", matching the default in the
            // other name builders.
            String duration = "00:00:00";
            if(audioBookObject.has("duration")){
                duration = CommonUtility.getFormattedDuration(audioBookObject.get("duration").getAsInt());
            }
            // The target name has the form id|size|sizeText|duration|title.mp3, which puts the
            // size needed for partial-progress checks into the file name itself. A change to this
            // order or to any part also has to be made in fileExist, in onBindViewHolder and in
            // all three play handlers.
            final DownloadRequest downloadRequest = PRDownloader.download(audioBookObject.get("file_link").getAsString(), directory.getAbsolutePath(), audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3")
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
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        // Runs after downloadRequest.cancel() is called from the progress layout
                        // listener set at the end of this method. Any failure while deleting is
                        // only logged.
                        @Override
                        public void onCancel() {
                            try{
                                File min_file = new File(directory.getAbsolutePath() + audioBookObject.get("id").getAsString() + "|" + audioBookObject.get("title").getAsString() + ".mp3");

                                if(min_file.exists()){
                                    min_file.delete();
                                }}catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {

                            try{
                                // This is a reference comparison on purpose. If the recycled view
                                // now holds a different JsonObject, this progress belongs to
                                // another row and must not move its bar.
                                if (rl_progress.getTag() != audioBookObject) return;

                                // The bar gets a whole percentage cut down toward zero. For
                                // 1,234,567 of 10,000,000 bytes it shows 12.
                                int PROGRESS = (int) ((double)progress.currentBytes / (double)progress.totalBytes * 100);
                                Log.d("Download", PROGRESS + "%");
                                progressBar.setProgress(PROGRESS);
                                // The text uses the same ratio with two decimals, so the example
                                // above reads "12.35%" while the bar stays at 12.
                                double xy = (double)progress.currentBytes / (double)progress.totalBytes * 100;
                                String text = String.format("%.2f",xy);
                                textViewProgress.setText(text + "%");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });

            // start() begins the transfer. Completion swaps the progress layout for the
            // play-offline card, and an error brings back the download button so the user can try
            // again.
            downloadRequest.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    try{
                        // The same tag check as in onProgress: a finished download must not reveal
                        // the play card on a row that was rebound to another book.
                        if (rl_progress.getTag() != audioBookObject) return;
                        rl_progress.setVisibility(View.GONE);
                        playOfflineCard.setVisibility(View.VISIBLE);
                        rl_download_drawable.setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(com.downloader.Error error) {
                    try{
                        if (rl_progress.getTag() != audioBookObject) return;
                        // On error the card stays hidden. A partial file may remain on disk, and
                        // onBindViewHolder will later show it as an incomplete download.
                        rl_progress.setVisibility(View.GONE);
                        playOfflineCard.setVisibility(View.GONE);
                        rl_download_drawable.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });

            // This replaces the file-deleting listener that onBindViewHolder put on the same
            // layout. While this download runs, a tap cancels the request instead, until the row
            // is bound again.
            rl_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The views are reset before cancel() so the row goes back to its download
                        // state even if cancelling throws.
                        rl_download_drawable.setVisibility(View.VISIBLE);
                        rl_progress.setVisibility(View.GONE);
                        downloadRequest.cancel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }




    }

    /**
     * Returns true when either the finished .mp3 or its .temp sibling exists in the subject
     * directory. A partial download therefore counts as present, and the caller checks its length.
     * Only audioBookObject and subjectId are read. Any exception, such as a missing "id" or
     * "title", gives false.
     */
    public boolean fileExist(JsonObject audioBookObject, String modelId, String fileName, String subjectId) {

        try{
            final ContextWrapper cw = new ContextWrapper(activity);
            boolean exist = false;

            // subjectId is expected to be the entry's "subject" value. The caller passes exactly
            // that, so this path matches the one Down_load_mp3 writes to.
            File directory = cw.getDir(subjectId + "Audiobooks", Context.MODE_PRIVATE);
            String fileSizeText = "0";
            long fileSize = 0;
            if(audioBookObject.has("filesize")){
                fileSize = audioBookObject.get("filesize").getAsLong();
                fileSizeText = CommonUtility.bytes2String(fileSize);
            }
            String duration = "00:00:00";
            if(audioBookObject.has("duration")){
                duration = CommonUtility.getFormattedDuration(audioBookObject.get("duration").getAsInt());
            }
            File file = new File(directory, audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3");
            // The ".temp" name is checked as well, so a download that is still running or was cut
            // off keeps the row out of its plain not-downloaded state.
            File tFile = new File(directory, audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3.temp");

            if (file.exists() || tFile.exists())
                exist = true;
            return exist;}
        catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    /**
     * If BMPrefs fails here, the exception is only logged and subscriptionType stays "". Every row
     * with a non-empty "exclusive" value then shows as locked.
     */
    public AudioBooksAdapter(Activity activity, JsonArray audioBookArray, OnAudioBookClickListener listener) {
        try{
            this.activity = activity;
            this.audioBookArray = audioBookArray;
            this.clickListener = listener;
            prefs = new BMPrefs(activity);
            subscriptionType = prefs.getBmSubscriptionType();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without being attached, so RecyclerView can place it in the parent
        // itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_audiobooks,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Binds every piece of row state again from the JSON entry. This matters because a recycled
     * holder keeps the visibilities, tags and listeners of the book it showed before. The whole
     * body sits in one try block, so a missing required key such as "exclusive", "id" or "subject"
     * leaves the row half-bound rather than crashing the list.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try{
            final JsonObject audioBookObject = audioBookArray.get(position).getAsJsonObject();

            // The default is written into the shared JsonObject itself. Every play handler below
            // can then call getAsInt on "playPosition" without checking for it first.
            if(!audioBookObject.has("playPosition")){
                audioBookObject.addProperty("playPosition", 0);
            }

            if(audioBookObject.has("title")){
                holder.txt_title.setText(audioBookObject.get("title").getAsString());
            }
            if(audioBookObject.has("filesize")){
                holder.tv_size.setText("Size: " + CommonUtility.bytes2String(audioBookObject.get("filesize").getAsLong()));
            }
            if(audioBookObject.has("duration")){
                holder.tv_duration.setText("Duration: " + CommonUtility.getFormattedDuration(audioBookObject.get("duration").getAsInt()));
            }
            // A JSON null is skipped. Otherwise getAsString would throw and end the bind early.
            if (audioBookObject.has("date_to_display") && !audioBookObject.get("date_to_display").isJsonNull()) {
                holder.txt_type.setText(audioBookObject.get("date_to_display").getAsString());
            }

            // A row is only a lock candidate when it has a non-empty "exclusive" value and the
            // user is not on "prime", because a prime subscriber can open every row.
            if (!audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("") && !subscriptionType.equalsIgnoreCase("prime")) {

                // "prime" entries need prime; "regular" entries need regular (prime was already
                // let through); "basic" entries accept basic or regular. For example, "basic" with
                // a "regular" subscription unlocks, while "regular" with a "basic" subscription
                // locks. An unrecognised "exclusive" value never matches and stays unlocked.
                if ((audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime") || (audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular"))) || (audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("basic") && !subscriptionType.equalsIgnoreCase("regular"))) {
                    holder.rl_lock_drawable.setVisibility(View.VISIBLE);
                    holder.rl_download_drawable.setVisibility(View.GONE);
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.disabled));
                } else {
                    holder.rl_lock_drawable.setVisibility(View.GONE);
                    holder.rl_download_drawable.setVisibility(View.VISIBLE);
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));
                    holder.itemView.setEnabled(true);
                }

            } else {
                holder.rl_lock_drawable.setVisibility(View.GONE);
                holder.rl_download_drawable.setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));
                holder.itemView.setEnabled(true);
            }

            // The prime tag only reflects the entry's own tier and takes the place of the cover
            // image. It is independent of whether the row is locked.
            if(audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("prime")){
                holder.primeTag.setVisibility(View.VISIBLE);
                holder.audiobookImage.setVisibility(View.GONE);
            }else{
                holder.primeTag.setVisibility(View.GONE);
                holder.audiobookImage.setVisibility(View.VISIBLE);
            }

            // These tags let the download callbacks and click handlers check which book a recycled
            // view currently shows.
            holder.playOfflineCard.setTag(audioBookObject);
            holder.playOfflineText.setTag(audioBookObject);
            holder.downloadProgressLayout.setTag(audioBookObject);

            // A file on disk overrides the lock: both the lock and the download icon are hidden,
            // so an already downloaded book stays reachable even if the plan changed.
            if(fileExist(audioBookObject,String.valueOf(audioBookObject.get("id").getAsString()),audioBookObject.get("title").getAsString(),audioBookObject.get("subject").getAsString())){

                holder.rl_download_drawable.setVisibility(View.GONE);
                holder.rl_lock_drawable.setVisibility(View.GONE);

                final ContextWrapper cw = new ContextWrapper(activity);
                final File directory = cw.getDir(audioBookObject.get("subject").getAsString() + "Audiobooks", Context.MODE_PRIVATE);
                String fileSizeText = "0";
                long fileSize = 0;
                if(audioBookObject.has("filesize")){
                    fileSize = audioBookObject.get("filesize").getAsLong();
                    fileSizeText = CommonUtility.bytes2String(fileSize);
                }
                String duration = "00:00:00";
                if(audioBookObject.has("duration")){
                    duration = CommonUtility.getFormattedDuration(audioBookObject.get("duration").getAsInt());
                }
                File file = new File(directory, audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3");
                File tFile = new File(directory, audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3.temp");


                // When both files exist the finished .mp3 wins, because it is checked second and
                // overwrites the length.
                long currentFileLength = 0;
                if (tFile.exists()) {
                    currentFileLength = tFile.length();
                }
                if (file.exists()) {
                    currentFileLength = file.length();
                }

                // A file smaller than "filesize" counts as unfinished. For example, a
                // 3,000,000-byte temp file of 12,000,000 shows 25%. If "filesize" is missing,
                // fileSize is 0, nothing is smaller, and the play card is shown.
                if(currentFileLength<fileSize) {
                    holder.playOfflineCard.setVisibility(View.GONE);
                    holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                    holder.circularProgress.setIndeterminate(false);
                    holder.circularProgress.setMax(100);

                    // This sets the bar only once from the bytes on disk. Live updates come only
                    // from a Down_load_mp3 call made for this row.
                    holder.circularProgress.setProgress((int) ((double)currentFileLength / (double)fileSize * 100));
                    holder.downloadProgressText.setText("Downloading..");
                }else {
                    holder.playOfflineCard.setVisibility(View.VISIBLE);
                    holder.downloadProgressLayout.setVisibility(View.GONE);
                }
            }else{
                // No file at all: both download-state views are hidden, leaving the lock or
                // download icon chosen above.
                holder.playOfflineCard.setVisibility(View.GONE);
                holder.downloadProgressLayout.setVisibility(View.GONE);
            }

            // Plays the local .mp3 through the listener and starts at the stored "playPosition".
            // The card and the text below run the same code, so either can be tapped.
            holder.playOfflineCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // When getIsCommander returns true, this and every other click handler in
                        // the row does nothing.
                        if (!prefs.getIsCommander()) {
                            // This static field is written before the callback, so it already
                            // holds this book's subject when the listener runs.
                            BaseActivity.isAudiobookSubject = audioBookObject.get("subject").getAsString();

                            final ContextWrapper cw = new ContextWrapper(activity);
                            final File directory = cw.getDir(audioBookObject.get("subject").getAsString() + "Audiobooks", Context.MODE_PRIVATE);
                            String fileSizeText = "0";
                            long fileSize = 0;
                            if(audioBookObject.has("filesize")){
                                fileSize = audioBookObject.get("filesize").getAsLong();
                                fileSizeText = CommonUtility.bytes2String(fileSize);
                            }
                            String duration = "00:00:00";
                            if(audioBookObject.has("duration")){
                                duration = CommonUtility.getFormattedDuration(audioBookObject.get("duration").getAsInt());
                            }
                            File file = new File(directory, audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3");

                            // The path is rebuilt with the same name parts Down_load_mp3 used. Any
                            // difference would point the player at a file that does not exist.
                            JcAudio jcAudio = JcAudio.createFromFilePath(audioBookObject.get("title").getAsString(), file.getAbsolutePath());
                            clickListener.onAudiobookClicked(jcAudio, audioBookObject.get("playPosition").getAsInt());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.playOfflineText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (!prefs.getIsCommander()) {
                            BaseActivity.isAudiobookSubject = audioBookObject.get("subject").getAsString();

                            final ContextWrapper cw = new ContextWrapper(activity);
                            final File directory = cw.getDir(audioBookObject.get("subject").getAsString() + "Audiobooks", Context.MODE_PRIVATE);
                            String fileSizeText = "0";
                            long fileSize = 0;
                            if(audioBookObject.has("filesize")){
                                fileSize = audioBookObject.get("filesize").getAsLong();
                                fileSizeText = CommonUtility.bytes2String(fileSize);
                            }
                            String duration = "00:00:00";
                            if(audioBookObject.has("duration")){
                                duration = CommonUtility.getFormattedDuration(audioBookObject.get("duration").getAsInt());
                            }
                            File file = new File(directory, audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3");

                            JcAudio jcAudio = JcAudio.createFromFilePath(audioBookObject.get("title").getAsString(), file.getAbsolutePath());
                            clickListener.onAudiobookClicked(jcAudio, audioBookObject.get("playPosition").getAsInt());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // While bound, a tap on the progress layout throws away the partial or finished
            // download and puts the row back to its download state. If Down_load_mp3 is active for
            // this row, its own listener has replaced this one.
            holder.downloadProgressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(!prefs.getIsCommander()){
                            holder.rl_download_drawable.setVisibility(View.VISIBLE);
                            holder.downloadProgressLayout.setVisibility(View.GONE);

                            //Deleting the downloaded file and the file with Temp Extension
                            final ContextWrapper cw = new ContextWrapper(activity);
                            final File directory = cw.getDir(audioBookObject.get("subject").getAsString() + "Audiobooks", Context.MODE_PRIVATE);
                            String fileSizeText = "0";
                            long fileSize = 0;
                            if(audioBookObject.has("filesize")){
                                fileSize = audioBookObject.get("filesize").getAsLong();
                                fileSizeText = CommonUtility.bytes2String(fileSize);
                            }
                            String duration = "00:00:00";
                            if(audioBookObject.has("duration")){
                                duration = CommonUtility.getFormattedDuration(audioBookObject.get("duration").getAsInt());
                            }
                            File f = new File(directory, audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3");
                            File tFile = new File(directory, audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3.temp");

                            // The .temp file is removed as well. fileExist would otherwise still
                            // report the book as present and show the progress layout on the next
                            // bind.
                            if (tFile.exists()) {
                                tFile.delete();
                            }

                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The tag is what the click handler reads. It always refers to the book bound last,
            // not to the one captured when the listener was first created.
            holder.rl_download_drawable.setTag(audioBookObject);
            holder.rl_download_drawable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!prefs.getIsCommander()) {

                            JsonObject audioBookObject = (JsonObject) view.getTag();

                            // The lock icon's visibility is the source of truth here, as set by
                            // the subscription check above.
                            if (holder.rl_lock_drawable.getVisibility() == View.VISIBLE) {

                                // Each later "if" overrides the generic text for a known tier. Any
                                // other "exclusive" value keeps this message.
                                String message = "You need to Be Subscribed / be a Prime Subscriber to download this Audiobook";

                                if(audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("basic")){
                                    message = "You must buy a Basic Package to play this Audiobook";
                                }
                                if(audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("regular")){
                                    message = "You must buy a Regular Package to play this Audiobook";
                                }
                                if(audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("prime")){
                                    message = "You must buy a Prime Package to play this Audiobook";
                                }

                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                            } else {

                                // The progress layout starts at "0%" before any callback arrives.
                                // The bar keeps whatever value the holder last had until the first
                                // onProgress.
                                holder.rl_download_drawable.setVisibility(View.GONE);
                                holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                                holder.downloadProgressText.setText("0%");
                                // Hands over this holder's views. Its callbacks then use the
                                // progress layout's tag to find out whether the holder still shows
                                // this book.
                                Down_load_mp3(activity, audioBookObject, holder.rl_download_drawable, holder.downloadProgressLayout, holder.downloadProgressText, holder.circularProgress,holder.playOfflineCard);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The row click reads the book from this tag rather than from the captured variable,
            // like the download button.
            holder.itemView.setTag(audioBookObject);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (!prefs.getIsCommander()) {
                            final JsonObject audioBookObject = (JsonObject) v.getTag();

                            // There are three outcomes: locked shows a Toast, a finished local
                            // file plays offline, and anything else streams "file_link". A partial
                            // download hides the play card, so such a row streams.
                            if (holder.rl_lock_drawable.getVisibility() == View.VISIBLE) {

                                String message = "You need to Be Subscribed / be a Prime Subscriber to play this Audiobook";

                                if(audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("basic")){
                                    message = "You must buy a Basic Package to play this Audiobook";
                                }
                                if(audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("regular")){
                                    message = "You must buy a Regular Package to play this Audiobook";
                                }
                                if(audioBookObject.get("exclusive").getAsString().equalsIgnoreCase("prime")){
                                    message = "You must buy a Prime Package to play this Audiobook";
                                }

                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                            } else if (holder.playOfflineCard.getVisibility() == View.VISIBLE) {
                                try {
                                    // The subject is set before building the path and calling the
                                    // listener, the same order the play card uses.
                                    BaseActivity.isAudiobookSubject = audioBookObject.get("subject").getAsString();
                                    final ContextWrapper cw = new ContextWrapper(activity);
                                    final File directory = cw.getDir(audioBookObject.get("subject").getAsString() + "Audiobooks", Context.MODE_PRIVATE);
                                    String fileSizeText = "0";
                                    long fileSize = 0;
                                    if(audioBookObject.has("filesize")){
                                        fileSize = audioBookObject.get("filesize").getAsLong();
                                        fileSizeText = CommonUtility.bytes2String(fileSize);
                                    }
                                    String duration = "00:00:00";
                                    if(audioBookObject.has("duration")){
                                        duration = CommonUtility.getFormattedDuration(audioBookObject.get("duration").getAsInt());
                                    }
                                    File file = new File(directory, audioBookObject.get("id").getAsString() + "|" + fileSize + "|" + fileSizeText + "|" + duration + "|" + audioBookObject.get("title").getAsString() + ".mp3");

                                    JcAudio jcAudio = JcAudio.createFromFilePath(audioBookObject.get("title").getAsString(), file.getAbsolutePath());

                                    clickListener.onAudiobookClicked(jcAudio, audioBookObject.get("playPosition").getAsInt());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                BaseActivity.isAudiobookSubject = audioBookObject.get("subject").getAsString();
                                // Streaming uses the remote link directly and needs no file in the
                                // subject directory.
                                JcAudio jcAudio = JcAudio.createFromURL(audioBookObject.get("title").getAsString(), audioBookObject.get("file_link").getAsString());

                                clickListener.onAudiobookClicked(jcAudio, audioBookObject.get("playPosition").getAsInt());
                            }
                        }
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
    public int getItemCount() {
        // A null array gives an empty list instead of an exception.
        return audioBookArray!=null ? audioBookArray.size() : 0;
    }

    /**
     * Stores the latest playback position in seconds under key 0. Every other key is treated as a
     * row position: that row is redrawn and its entry removed. The jcAudio argument is not read.
     */
    public void updateProgress(JcAudio jcAudio, float seconds){
        try{
            Float progressSec = seconds;
            Log.d("Progress","Progress = " + progressSec);

            progressMap.put(0, progressSec);

            // Only when the map holds more than the key-0 entry is there anything to refresh.
            if(progressMap.size()>1){
                for(int i=0; i<progressMap.size(); i++){
                    if(progressMap.keyAt(i) != 0){
                        Log.d("xxh","KeyAt(" + i + ") = " + progressMap.keyAt(i));
                        // The key is used as an adapter position, so a stored key must be a valid
                        // row index.
                        notifyItemChanged(progressMap.keyAt(i));
                        progressMap.delete(progressMap.keyAt(i));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Holds the views of one row. onBindViewHolder sets their visibility and listeners again on
     * every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_title,txt_type;
        ImageView audiobookImage;
        TextView primeTag;
        private TextView tv_duration, tv_size;
        private RelativeLayout rl_lock_drawable, rl_download_drawable;
        RelativeLayout downloadProgressLayout;
        ProgressBar circularProgress;
        TextView downloadProgressText,playOfflineText;
        CardView playOfflineCard;

        public ViewHolder(View itemView) {
            super(itemView);

            // Any lookup failure is only logged, so an id missing from item_audiobooks leaves that
            // field null and makes later binds of this row fail inside their own try blocks.
            try {
                audiobookImage = itemView.findViewById(R.id.iv_audiobook);
                primeTag = itemView.findViewById(R.id.tv_prime_tag);
                txt_title = itemView.findViewById(R.id.txt_title);
                tv_size = itemView.findViewById(R.id.tv_size);
                tv_duration = itemView.findViewById(R.id.tv_duration);
                txt_type = itemView.findViewById(R.id.txt_type);
                rl_lock_drawable = itemView.findViewById(R.id.rl_lock_drawable);
                rl_download_drawable = itemView.findViewById(R.id.rl_download_drawable);
                downloadProgressLayout = itemView.findViewById(R.id.rl_download_video_progress);
                circularProgress = itemView.findViewById(R.id.circularProgressbar);
                downloadProgressText = itemView.findViewById(R.id.tv_download_progress);
                playOfflineText = itemView.findViewById(R.id.tv_play_offline);
                playOfflineCard = itemView.findViewById(R.id.card_play_offline);
                ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    }

    /**
     * Called with the prepared JcAudio and the entry's stored "playPosition" each time a row is
     * played, whether from a local file or from the stream.
     */
    public interface OnAudioBookClickListener{
        void onAudiobookClicked(JcAudio jcAudio, int position);
    }
}
