/*
 * Binds downloaded video files to list rows, showing each file's title, date, size against
 * expected size, and duration, and marking the row as in progress, failed or complete. Sizes and
 * cancel flags come from the DB row keyed by the download id embedded in the file name. Binding
 * also writes the current size back and may cancel a download whose size has stopped growing. Taps
 * on finished or failed rows go to the listener with a flag for an incomplete file. The two delete
 * views remove the row and cancel the download through CommonUtility, and a row still in progress
 * sets a static flag on MyDownloadedVideosActivity.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.MyDownloadedVideosActivity;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.DBHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyDownloadedVideoAdapter extends
        RecyclerView.Adapter<MyDownloadedVideoAdapter.ViewHolder> {

    List<File> files;
    OnMyDownloadClickListener listener;
    private final Context activity;
    DBHelper dbHelper;
    int retryCount;

    private CommonUtility commonUtility;

    /**
     * Formats an epoch-millisecond time with the given SimpleDateFormat pattern, using the default
     * time zone and locale.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());

    }


    /**
     * retryCount is compared with 8 in onBindViewHolder. At 8 or more, a download whose size has
     * not grown since the previous bind is cancelled.
     */
    public MyDownloadedVideoAdapter(Activity activity, List<File> files,
                                    String progress, int retryCount, OnMyDownloadClickListener onMyDownloadClickListener) {
        this.activity = activity;
        this.retryCount = retryCount;
        commonUtility = new CommonUtility();
        dbHelper = new DBHelper(activity);
        this.files = files;
        this.listener = onMyDownloadClickListener;
    }

    @Override
    public int getItemCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Integer division truncates to whole MB: 52428800 bytes give 50, and any file under
            // 1048576 bytes gives 0.
            final long sizeMb = files.get(position).length() / 1024 / 1024;
            // File names are either "title" or "downloadId->title"; the expected size of a download
            // is the total in its DB row ("total-downloaded", in MB).
            String nameParts[] = files.get(position).getName().split("->");
            int maxSizeMb = 0;
            String downloadId = "0";
            String title = "";
            // A plain title has no DB row, so the expected size is taken to be the current size
            // and the row counts as complete.
            if (nameParts.length == 1) {
                title = nameParts[0];
                maxSizeMb = (int) sizeMb;
            } else if (nameParts.length > 1) {
                downloadId = nameParts[0];
                maxSizeMb = Integer.parseInt(dbHelper.getVideoProgress(downloadId).split("-")[0]);
                title = nameParts[1];
            }
            holder.titleText.setText(title);
            // The duration stays 0 when the file cannot be read as media, as with a partial
            // download; the retriever is released in both cases.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long timeInmillisec = 0;
            try {
                retriever.setDataSource(files.get(position).getAbsolutePath());
                timeInmillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
            }
            retriever.release();
            // The stored downloaded size is read before this bind overwrites it with sizeMb, so
            // the comparison sees the previous bind's value. Example: with "120-40", a file still
            // at 40 MB and retryCount 8 or more, the row is flagged cancelled and the download is
            // cancelled through CommonUtility.
            if (!downloadId.equalsIgnoreCase("0")) {
                double oldProgress = Double.parseDouble(dbHelper.getVideoProgress(downloadId).split("-")[1]);
                dbHelper.updateVideoProgress(Integer.parseInt(downloadId), String.valueOf(sizeMb));
                if (sizeMb <= oldProgress && retryCount >= 8) {
                    dbHelper.updateVideoCancelledFlag(downloadId);
                    try {
                        commonUtility.cancelDownloadVideoForOffline(downloadId, files.get(position), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Example: 3725000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds,
            // shown as 01:02:05.
            long hours = TimeUnit.MILLISECONDS.toHours(timeInmillisec);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInmillisec));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec));
            String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);

            holder.dateText.setText(getDate(files.get(position).lastModified(), "dd/MM/yyyy hh:mm a") + "\nFile Size: " + sizeMb + " MB / " + maxSizeMb + " MB\nDuration: " + time);
            final int finalMaxSizeMb = maxSizeMb;
            final String finalDownloadId = downloadId;
            holder.itemView.setTag(files.get(position));
            final String cancelledFlag;
            // A file smaller than expected whose cancel flag is "n" is still downloading: the row
            // is dimmed, the progress is shown and needUpdate is set. Any other flag shows the
            // failed label instead. Complete files hide both.
            if (sizeMb < finalMaxSizeMb) {
                cancelledFlag = dbHelper.getVideoCancelledFlag(downloadId);
                if (cancelledFlag.equalsIgnoreCase("n")) {
                    MyDownloadedVideosActivity.needUpdate = "y";
                    holder.mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.semi_transperant));
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.failedText.setVisibility(View.GONE);
                } else {
                    holder.mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.failedText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));
                holder.progressLayout.setVisibility(View.GONE);
                holder.failedText.setVisibility(View.GONE);
                cancelledFlag = "n";
            }
            // An in-progress row only shows a toast. Failed and complete rows pass the file taken
            // from the view tag, along with whether it is smaller than expected.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (sizeMb < finalMaxSizeMb && cancelledFlag.equalsIgnoreCase("n")) {
                            Toast.makeText(activity, "Please wait... Download is in progress.", Toast.LENGTH_SHORT).show();
                        } else {
                            File file1 = (File) view.getTag();
                            listener.onDownloadFileClick(file1, sizeMb < finalMaxSizeMb);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tags are reset on every bind, so a recycled holder acts on the file it now shows.
            holder.deleteLayout.setTag(files.get(position));
            // Removes the tagged File from the shared list, redraws every row, then cancels the
            // download. Here true is passed, where the automatic cancel above passes false.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        File file1 = (File) view.getTag();
                        files.remove(file1);
                        notifyDataSetChanged();
                        commonUtility.cancelDownloadVideoForOffline(finalDownloadId, file1, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            holder.deleteIcon.setTag(files.get(position));
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        File file1 = (File) view.getTag();
                        files.remove(file1);
                        notifyDataSetChanged();
                        commonUtility.cancelDownloadVideoForOffline(finalDownloadId, file1, true);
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
        View view = LayoutInflater.from(activity).inflate(
                R.layout.item_my_downloaded_videos, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Implemented by the screen that opens files; the boolean is true when the file is smaller
     * than its expected size.
     */
    public interface OnMyDownloadClickListener {
        void onDownloadFileClick(File file, boolean flag);
    }


    /**
     * Caches the row views; the progress bar and its count text are looked up but not kept.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        private TextView titleText;
        TextView dateText, failedText;
        LinearLayout deleteLayout;
        ImageView deleteIcon;
        RelativeLayout progressLayout, mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                titleText = (TextView) itemView
                        .findViewById(R.id.txt_title);
                dateText = (TextView) itemView
                        .findViewById(R.id.tv_date);
                failedText = (TextView) itemView
                        .findViewById(R.id.tv_failed);
                ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                TextView prgCount = (TextView) itemView.findViewById(R.id.tv_download_text);
                deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_delete);
                deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
                progressLayout = (RelativeLayout) itemView.findViewById(R.id.rl_progress_bar);
                mainLayout = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
