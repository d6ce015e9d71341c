/*
 * Lists one subject's downloaded files in a RecyclerView, drawing each as a video, audio or
 * plain-file row chosen from the file name. Video rows read their expected total and last seen
 * size from DBHelper and compare them with the file's current length, so when categoryId is 8 or
 * more each new listing can mark a stalled video download as cancelled. Audio rows carry their id,
 * byte total, size, duration and title inside the file name itself. Each row's delete controls
 * open a confirm dialog that removes the file from fileList and reports through three listener
 * interfaces, and a tap on a row passes its file to them unless a download is still running.
 * updateProgress is a separate entry point that refreshes audio rows by their index in audioList.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.MyAllDownloadedActivity;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.DBHelper;
import com.example.jean.jcplayer.model.JcAudio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The constructor keeps the caller's list reference, so the deletes below shrink the caller's
 * fileList as well and then refresh the whole adapter.
 */
public class MyAllDownloadAdapter extends RecyclerView.Adapter<MyAllDownloadAdapter.ViewHolder> {

    /**
     * Used to inflate rows, build delete dialogs, read colors and show toasts; the constructor
     * accepts only an Activity.
     */
    private final Context activity;
    /**
     * Passed back through onAllFileDeleted and stored in BaseActivity.isAudiobookSubject before an
     * audio file is opened.
     */
    private final String subject;
    List<File> fileList;
    List<JcAudio> audioList = new ArrayList<>();
    /**
     * Only gates the stall check: a video that made no progress is cancelled only when this is 8
     * or more.
     */
    int categoryId;
    OnMyDownloadClickListener downloadClickListener;
    OnMyDownloadVideoClickListener videoClickListener;
    OnMyDownloadAudioClickListener audioClickListener;

    /**
     * Stops video downloads, both for stalled rows and when a video row is deleted.
     */
    private CommonUtility cmn;
    /**
     * Holds per-video state read by video rows: a progress string of the form total-downloaded and
     * a cancelled flag.
     */
    private DBHelper dbHelper;
    /**
     * Last reported progress keyed by index in audioList; updateProgress removes the other keys
     * whenever a second index reports.
     */
    private SparseArray<Float> progressMap = new SparseArray<Float>();
    // Videos whose progress this listing has checked. Each refresh builds a new listing, so a row
    // rebound by a scroll is not checked again.
    private HashSet<String> checkedVideoIds = new HashSet<>();


    /**
     * Creates one DBHelper and one CommonUtility per adapter; audioList is read only by
     * updateProgress.
     */
    public MyAllDownloadAdapter(Activity activity,List<JcAudio> audioList, List<File> fileList,
                                int categoryId, String subject, OnMyDownloadClickListener downloadClickListener,
                                OnMyDownloadVideoClickListener videoClickListener, OnMyDownloadAudioClickListener audioClickListener) {
        this.activity = activity;
        this.audioList = audioList;
        this.fileList = fileList;
        this.categoryId = categoryId;
        this.subject = subject;
        this.downloadClickListener = downloadClickListener;
        this.videoClickListener = videoClickListener;
        this.audioClickListener = audioClickListener;

        cmn = new CommonUtility();
        dbHelper = new DBHelper(activity);
    }

    /**
     * Formats an epoch-millisecond time with the given SimpleDateFormat pattern in the device's
     * default time zone and locale; a new formatter is made on each call, so calls share no
     * formatter state. Rows pass "dd/MM/yyyy hh:mm a", a 12-hour clock with an AM/PM marker.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout holding all three variants; onBindViewHolder shows
        // one and hides the other two, and must do so on each bind because holders are recycled.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_my_alldownload, parent, false);
        return new ViewHolder(view);
    }



    /**
     * A name containing ".MP4" (case-sensitive) is a video, else one containing ".mp3" is audio,
     * else a plain file. Each branch sets downloadedSize, both totals and the cancelled flag so
     * the shared tap handler at the end can tell a finished download from one in progress.
     * Anything thrown while binding lands in the catch at the end.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            String videoCancelledFlag;
            int videoTotal;
            long downloadedSize;
            int audioTotal;
            String audioTitle = "";
            if (fileList.get(position).getName().contains(".MP4"))
            {
                holder.fileLayout.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);

                // Video names have the form id->title; a name without "->" keeps id "0" and an
                // empty title, which also skips the stall check below.
                String[] strName = fileList.get(position).getName().split("->");
                String videoId = "0";
                String videoName = "";
                if (strName.length > 1) {
                    videoId = strName[0];
                    videoName = strName[1];
                }

                String videoTableData = dbHelper.getVideoProgress(videoId);

                // Only the part before the first "-" is parsed here; a non-numeric part throws
                // into the outer catch.
                videoTotal = Integer.parseInt(videoTableData.split("-")[0]);
                // Integer division truncates to whole mebibytes: a 52,428,800-byte file gives 50
                // and 1,048,575 bytes gives 0. With a stored total of 120, a size of 50 counts as
                // still downloading.
                downloadedSize = fileList.get(position).length() / 1024 / 1024;

                holder.txt_title.setText(videoName);
                // add comes last in the chain, so only an unfinished video with a real id is
                // recorded, and it returns false for an id already checked, limiting the stall
                // check to that id's first bind.
                if (!videoId.equalsIgnoreCase("0") && downloadedSize < videoTotal && checkedVideoIds.add(videoId)) {
                    // The stored string is read again before updateVideoProgress overwrites it, so
                    // prevDownloadedSize holds the size saved by the previous listing rather than
                    // the one about to be written.
                    videoTableData = dbHelper.getVideoProgress(videoId);
                    final int prevDownloadedSize = Integer.parseInt(videoTableData.split("-")[1]);

                    // Saves this listing's size as the baseline the next listing compares against.
                    dbHelper.updateVideoProgress(Integer.parseInt(videoId), String.valueOf(downloadedSize));

                    // Example: a saved size of 50 and a current size of 50 give 50 <= 50, so with
                    // categoryId 8 the video is flagged and its download stopped; a current size
                    // of 51 leaves it alone. The cancel call passes false here and true in the
                    // delete handlers, and a failing cancel is printed while binding goes on.
                    if (downloadedSize <= prevDownloadedSize && categoryId >= 8) {
                        // No progress since the last refresh: mark as cancelled and stop the download
                        dbHelper.updateVideoCancelledFlag(videoId);
                        try {
                            cmn.cancelDownloadVideoForOffline(videoId, fileList.get(position), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The tag is the File the tap handler passes to videoClickListener.
                holder.itemView.setTag(fileList.get(position));

                if (downloadedSize < videoTotal) {
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    // The flag is read after the stall check above, so a video flagged on this
                    // same bind already shows as not in progress.
                    videoCancelledFlag = dbHelper.getVideoCancelledFlag(videoId);
                    if (videoCancelledFlag.equalsIgnoreCase("n")) {
                        // Static field on MyAllDownloadedActivity, set to "y" whenever a bound
                        // video or audio row is still downloading; this adapter never sets it
                        // back.
                        MyAllDownloadedActivity.needUpdate = "y";
                        holder.videoLayout.setBackgroundColor(activity.getResources().getColor(R.color.semi_transperant));
                        holder.progressBarLayout.setVisibility(View.VISIBLE);
                        holder.failedText.setVisibility(View.GONE);

                    } else {

                        holder.videoLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));
                        holder.progressBarLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.videoLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));
                    holder.progressBarLayout.setVisibility(View.GONE);
                    // A finished video counts as not cancelled, so the tap handler lets it open.
                    videoCancelledFlag = "n";
                    holder.failedText.setVisibility(View.GONE);

                    // Reads the duration from the file's metadata; if setting the source or
                    // parsing fails (a null duration makes parseLong throw), the time stays 0 and
                    // shows as 00:00:00, and release still runs because the exception is caught.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    long timeInMillisec = 0;
                    try {
                        retriever.setDataSource(fileList.get(position).getAbsolutePath());
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        timeInMillisec = Long.parseLong(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    retriever.release();
                    // Each field subtracts the larger units already counted: 3,725,000 ms gives 1
                    // hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as 01:02:05.
                    String videoDuration = String.format("%02d:%02d:%02d"
                            , TimeUnit.MILLISECONDS.toHours(timeInMillisec)
                            , TimeUnit.MILLISECONDS.toMinutes(timeInMillisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillisec))
                            , TimeUnit.MILLISECONDS.toSeconds(timeInMillisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillisec))
                    );
                    // Only the finished branch writes this date and duration line.
                    holder.date.setText(getDate(fileList.get(position).lastModified(), "dd/MM/yyyy hh:mm a")
                            + "\nDuration: " + videoDuration);
                }

                // Both delete controls carry the bound File as their tag; the confirm handler
                // reads the tag instead of indexing fileList, whose positions shift after any
                // removal.
                holder.deleteLayout.setTag(fileList.get(position));
                final String finalVideoId = videoId;
                final String finalVideoId1 = videoId;
                // The click only opens the confirm dialog; tv_yes performs the delete and
                // tv_cancel just dismisses.
                holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.show_deletedialog);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);

                        tv_message.setText("Are you sure you want to delete?");

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tv_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // view is the clicked delete control, so this is the File
                                    // tagged at bind time.
                                    File removeFile = (File)view.getTag();
                                    // List.remove(Object) matches by File.equals, that is by path;
                                    // a file already gone from the list leaves it unchanged.
                                    fileList.remove(removeFile);
                                    notifyDataSetChanged();
                                    // The video file is handed to cancelDownloadVideoForOffline
                                    // with true rather than deleted from disk here, unlike the
                                    // audio and plain-file handlers.
                                    cmn.cancelDownloadVideoForOffline(finalVideoId1, removeFile, true);
                                    // When the last row of any kind is gone, the listener gets
                                    // onAllFileDeleted with this adapter's subject. An exception
                                    // before dismiss is printed and leaves the dialog open.
                                    if (fileList.size() == 0) {
                                        downloadClickListener.onAllFileDeleted(subject);
                                    }

                                    dialog.dismiss();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                });

                holder.deleteIcon.setTag(fileList.get(position));
                // Same confirm-and-delete flow as the delete layout above, attached to the icon.
                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.show_deletedialog);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);

                        tv_message.setText("Are you sure you want to delete?");

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tv_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    File removeFile = (File)view.getTag();
                                    fileList.remove(removeFile);
                                    notifyDataSetChanged();
                                    cmn.cancelDownloadVideoForOffline(finalVideoId, removeFile, true);
                                    if (fileList.size() == 0) {
                                        downloadClickListener.onAllFileDeleted(subject);
                                    }

                                    dialog.dismiss();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                });

                // Videos have no audio total; set so every shared value is assigned before the tap
                // handler captures it.
                audioTotal = 0;
            }
            else if (fileList.get(position).getName().contains(".mp3"))
            {
                holder.fileLayout.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);

                // Audio sizes stay in bytes, unlike the mebibyte video sizes, because the total in
                // the name is compared against them directly.
                downloadedSize = fileList.get(position).length();
                String audioMetaData = fileList.get(position).getName();
                // Every "temp" in the name is stripped, including any inside the title, before
                // splitting.
                audioMetaData = audioMetaData.replace("temp" , "");
                // Expected form id|total|size|duration|title. Example: "7|2048|2
                // KB|01:00|Lesson.mp3" with a 1024-byte file gives 1024 < 2048, so the row shows
                // progress. Fewer than five parts or a non-numeric total throws into the outer
                // catch.
                String strName[] = audioMetaData.split("\\|");
                String audioId = strName[0];
                audioTotal = Integer.parseInt(strName[1]);
                String audioSize = strName[2];
                String audioDuration = strName[3];
                audioTitle = strName[4];
                holder.txt_titleaudio.setText(audioTitle);
                // A failure building the date and size text is printed and binding goes on.
                try {
                    holder.audioDate.setText(getDate(fileList.get(position).lastModified(), "dd/MM/yyyy hh:mm a")
                            + "\nDuration: " + audioDuration + "\nFile Size: " + CommonUtility.bytes2String(downloadedSize) + " / " + audioSize);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                holder.itemView.setTag(fileList.get(position));

                if (downloadedSize < audioTotal) {
                    MyAllDownloadedActivity.needUpdate = "y";
                    holder.audioLayout.setBackgroundColor(activity.getResources().getColor(R.color.semi_transperant));
                    holder.audioProgressLayout.setVisibility(View.VISIBLE);
                    holder.audioFailedText.setVisibility(View.GONE);
                } else {

                    holder.audioLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));
                    holder.audioProgressLayout.setVisibility(View.GONE);
                    holder.audioFailedText.setVisibility(View.GONE);
                }

                // Set for every audio row, whether or not the download is finished.
                holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));



                // Tagged like the video controls, so the confirm handler deletes the File bound
                // here.
                holder.audioDeleteLayout.setTag(fileList.get(position));

                holder.audioDeleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.show_deletedialog);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);

                        tv_message.setText("Are you sure you want to delete?");

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tv_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    File removeFile = (File)view.getTag();
                                    fileList.remove(removeFile);
                                    // The audio file is deleted from disk here, after it leaves
                                    // the list and before the list is refreshed; the result of
                                    // delete is not checked.
                                    if (removeFile!= null && removeFile.exists())
                                        removeFile.delete();
                                    notifyDataSetChanged();
                                    // position is the one captured when this row was bound, not a
                                    // position looked up for the removed file.
                                    audioClickListener.onDeleteFileClick(position);

                                    if (fileList.size() == 0) {
                                        downloadClickListener.onAllFileDeleted(subject);
                                    }

                                    dialog.dismiss();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                });

                holder.audioDeleteIcon.setTag(fileList.get(position));
                holder.audioDeleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.show_deletedialog);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);

                        tv_message.setText("Are you sure you want to delete ?");

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tv_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    File removeFile = (File)view.getTag();
                                    fileList.remove(removeFile);
                                    if (removeFile!= null && removeFile.exists())
                                    removeFile.delete();
                                    notifyDataSetChanged();
                                    audioClickListener.onDeleteFileClick(position);
                                     if (fileList.size() == 0) {
                                        downloadClickListener.onAllFileDeleted(subject);
                                    }

                                    dialog.dismiss();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                });

                // Audio rows have no video state; the empty flag never equals "n", so the tap
                // handler's video check cannot match on it.
                videoCancelledFlag = "";
                videoTotal = 0;
            }
            else {
                // Plain files show the raw file name and its modified time, with no progress
                // state.
                holder.fileLayout.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);

                holder.txt_titlefile.setText(fileList.get(position).getName());
                holder.dateFile.setText(getDate(fileList.get(position).lastModified(), "dd/MM/yyyy hh:mm a"));
                holder.itemView.setTag(fileList.get(position));


                holder.deleteFilesLayout.setTag(fileList.get(position));
                holder.deleteFilesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.show_deletedialog);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);

                        tv_message.setText("Are you sure you want to delete ?");

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tv_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    File removeFile = (File)view.getTag();
                                    fileList.remove(removeFile);
                                    notifyDataSetChanged();
                                    // The file is removed from disk only if it still exists; the
                                    // result of delete is not checked.
                                    if (removeFile!= null && removeFile.exists())
                                        removeFile.delete();
                                    if (fileList.size() == 0) {
                                        downloadClickListener.onAllFileDeleted(subject);
                                    }

                                    dialog.dismiss();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                });

                holder.deleteFilesIcon.setTag(fileList.get(position));
                holder.deleteFilesIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.show_deletedialog);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);

                        tv_message.setText("Are you sure you want to delete ?");

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tv_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    File removeFile = (File)view.getTag();
                                    fileList.remove(removeFile);
                                    notifyDataSetChanged();
                                    if (removeFile!= null && removeFile.exists())
                                        removeFile.delete();
                                    if (fileList.size() == 0) {
                                        downloadClickListener.onAllFileDeleted(subject);
                                    }

                                    dialog.dismiss();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                });

                // Plain files have no download tracking; zeros and empty strings keep every shared
                // value assigned.
                videoTotal = 0;
                audioTotal = 0;
                videoCancelledFlag = "";
                audioTitle = "";
                downloadedSize = 0L;
            }

            // Copies into final locals so the tap listener below captures this bind's values.
            final long finalDownloadedSize = downloadedSize;
            final int finalVideoTotal = videoTotal;
            final String finalVideoCancelledFlag = videoCancelledFlag;
            final int finalAudioTotal = audioTotal;
            final String finalAudioTitle = audioTitle;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The variant is picked again from fileList at the bound position when tapped,
                    // while the sizes, totals and flag come from bind time.
                    if (fileList.get(position).getName().contains(".MP4")) {
                        try {
                            // Only an unfinished video that is not flagged cancelled is blocked; a
                            // cancelled, unfinished one still reaches the listener with
                            // isDownloadInProgress true.
                            if (finalDownloadedSize < finalVideoTotal && finalVideoCancelledFlag.equalsIgnoreCase("n")) {
                                Toast.makeText(activity, "Please wait... Download is in progress."
                                        , Toast.LENGTH_SHORT).show();
                            } else {
                                File f = (File) v.getTag();
                                videoClickListener.onDownloadVideoFileClick(f, finalDownloadedSize < finalVideoTotal ? true : false);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else if (fileList.get(position).getName().contains(".mp3")) {
                        try {
                            if (finalDownloadedSize < finalAudioTotal) {
                                Toast.makeText(activity, "Please wait... Download is in progress."
                                        , Toast.LENGTH_SHORT).show();
                            } else {
                                File f = (File) v.getTag();
                                // Records the subject in a static field on BaseActivity each time
                                // a finished audio row is opened, before the listener is called.
                                BaseActivity.isAudiobookSubject = subject;

                                // The JcAudio is built afresh from the title and the file's path,
                                // not taken from audioList.
                                audioClickListener.onDownloadAudioFileClick(position, JcAudio.createFromFilePath(finalAudioTitle, fileList.get(position).getAbsolutePath()));
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            File f = (File) v.getTag();
                            // Plain files go straight to the listener with the tagged File; no
                            // completeness check applies.
                            downloadClickListener.onDownloadFileClick(f);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e)
        {
            // A malformed name or failed lookup ends here. Only the audio texts, the item and the
            // audio delete controls are cleared, so a recycled holder keeps no tap or audio delete
            // handler from its previous row; layout visibility stays as the failed branch left it.
            e.printStackTrace();
            holder.txt_titleaudio.setText("");
            holder.audioDate.setText("");
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(null);
            holder.audioDeleteLayout.setTag(null);
            holder.audioDeleteLayout.setOnClickListener(null);
            holder.audioDeleteIcon.setTag(null);
            holder.audioDeleteIcon.setOnClickListener(null);
        }



    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return fileList!=null?fileList.size():0;
    }

    /**
     * Takes an audio's download progress, finds the item by its index in audioList and passes that
     * index to notifyItemChanged as an adapter position.
     */
    public void updateProgress(JcAudio audio, float progress) {
        // indexOf uses JcAudio.equals; an audio not in the list gives -1, which is stored as a key
        // like any other.
        int changedAudioItemIndex = audioList.indexOf(audio);
        Log.d("Progress", "Progress = "+progress);
        // The changed index is recorded but not refreshed here.
        progressMap.put(changedAudioItemIndex, progress);
        // With a second key present, each other key the loop meets is refreshed and removed, and
        // the changed index is kept for the next call.
        if(progressMap.size()>1) {
            for(int i = 0; i < progressMap.size(); i++) {
                if(progressMap.keyAt(i)!=changedAudioItemIndex) {
                    Log.d("xxh", "KeyAt("+i+") = "+progressMap.keyAt(i));
                    notifyItemChanged(progressMap.keyAt(i));
                    progressMap.delete(progressMap.keyAt(i));
                }
            }
        }
    }

    /**
     * Callbacks for plain-file taps and for the moment the last row of any kind is deleted.
     */
    public interface OnMyDownloadClickListener {
        void onDownloadFileClick(File f);
        void onAllFileDeleted(String subject);
    }

    public interface OnMyDownloadVideoClickListener {
        /**
         * isDownloadInProgress is true only when the file is still smaller than its stored total,
         * as with a cancelled download.
         */
        void onDownloadVideoFileClick(File f, boolean isDownloadInProgress);
    }
    public interface OnMyDownloadAudioClickListener {
        /**
         * position is the adapter position captured when the row was bound.
         */
        void onDownloadAudioFileClick(int position, JcAudio jcAudio);
        void onDeleteFileClick(int position);
    }

    /**
     * Holds views for all three variants of the one layout; the video and audio parts each have a
     * title, date, failed text, progress area, delete layout and delete icon.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_title;
        private TextView txt_titlefile;
        private TextView txt_titleaudio;
        TextView date;
        TextView failedText;
        RelativeLayout fileLayout;
        RelativeLayout videoLayout;
        RelativeLayout progressBarLayout;
        RelativeLayout audioLayout;
        LinearLayout deleteLayout;
        LinearLayout audioDeleteLayout;
        TextView dateFile;
        TextView audioDate;

        LinearLayout deleteFilesLayout;

        ImageView deleteIcon;
        ImageView deleteFilesIcon;
        ImageView audioDeleteIcon;


        TextView audioFailedText;
        RelativeLayout audioProgressLayout;

        /**
         * Views are looked up once per holder and reused across binds; a failure is printed and
         * leaves the fields not yet assigned null.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                txt_titlefile = itemView.findViewById(R.id.txt_titlefile);
                dateFile = itemView.findViewById(R.id.tv_datefile);
                fileLayout = itemView.findViewById(R.id.lnl_main);
                deleteFilesLayout = itemView.findViewById(R.id.ll_deletefiles);
                deleteFilesIcon = itemView.findViewById(R.id.iv_deletefiles);


                txt_title = itemView.findViewById(R.id.txt_title);
                date = itemView.findViewById(R.id.tv_date);
                failedText = itemView.findViewById(R.id.tv_failed);
                ProgressBar mProgresBar = itemView.findViewById(R.id.progressBar);
                TextView mDownloadText = itemView.findViewById(R.id.tv_download_text);
                deleteLayout = itemView.findViewById(R.id.ll_delete);
                deleteIcon = itemView.findViewById(R.id.iv_delete);
                progressBarLayout = itemView.findViewById(R.id.rl_progress_bar);
                videoLayout = itemView.findViewById(R.id.rl_main);

                txt_titleaudio = itemView.findViewById(R.id.txt_titleaudio);
                audioDate = itemView.findViewById(R.id.tv_dateaudio);
                audioFailedText = itemView.findViewById(R.id.tv_failedaudio);
                ProgressBar audioProgressBar = itemView.findViewById(R.id.progressBaraudio);
                TextView audioDownloadText = itemView.findViewById(R.id.tv_download_textaudio);
                audioDeleteLayout = itemView.findViewById(R.id.ll_deleteaudio);
                audioDeleteIcon = itemView.findViewById(R.id.iv_deleteaudio);
                audioProgressLayout = itemView.findViewById(R.id.rl_progress_baraudio);
                audioLayout = itemView.findViewById(R.id.rl_mainaudio);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
