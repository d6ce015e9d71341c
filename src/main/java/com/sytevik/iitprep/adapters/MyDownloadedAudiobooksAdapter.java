/*
 * Lists downloaded audiobook files for one subject, where each file name encodes the expected byte
 * size, a display size, a duration and a title. Binding compares the file's length on disk with
 * the expected size. A shorter file is shown as still downloading and sets
 * MyDownloadedAudiobooksActivity.needUpdate, while a complete file can be tapped to build a
 * JcAudio and pass it to the listener. Two delete controls remove the file from the list and from
 * disk and then report the position. updateProgress uses an index in audios as a row position, so
 * audios and files must be in the same order.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.MyDownloadedAudiobooksActivity;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.DBHelper;
import com.example.jean.jcplayer.model.JcAudio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyDownloadedAudiobooksAdapter extends RecyclerView.Adapter<MyDownloadedAudiobooksAdapter.ViewHolder>
{

    private final Context activity;
    List<File> files;
    OnMyDownloadClickListener listener;
    /**
     * Read only by updateProgress, which maps a JcAudio to its row with indexOf, so matching
     * depends on JcAudio.equals.
     */
    List<JcAudio> audios = new ArrayList<>();
    private CommonUtility cmn;
    String subject;

    /**
     * Keyed by row position and holds the last reported progress for recently updated rows.
     */
    private SparseArray<Float> progressMap = new SparseArray<>();

    public MyDownloadedAudiobooksAdapter(Activity activity, List<JcAudio> audios, List<File> files,String subject,int part,OnMyDownloadClickListener listener) {
      this.activity = activity;
      this.audios = audios;
      this.cmn = new CommonUtility();
      new DBHelper(activity);
      this.files = files;
      this.listener = listener;
      this.subject=subject;
    }

    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public int getItemCount() {
        // The row count follows files, not audios.
        return files != null ? files.size() : 0;
    }

    /**
     * Stores the progress for the audio's row, then refreshes and removes every other row's entry.
     * For example, with entries {0, 2} and a call for row 2, row 0 is refreshed and removed, which
     * leaves {2}. If the audio is not in audios, indexOf gives -1 and that key is stored.
     */
    public void updateProgress(JcAudio audio, float progress) {
        int position = audios.indexOf(audio);

        Log.d("Progress","Progress = "+progress);
        progressMap.put(position, progress);
        if(progressMap.size()>1){
            for(int i=0;i<progressMap.size();i++){
                if(progressMap.keyAt(i)!=position){
                    Log.d("xxh","KeyAt("+i+") = "+progressMap.keyAt(i));
                    notifyItemChanged(progressMap.keyAt(i));
                    progressMap.delete(progressMap.keyAt(i));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {

            // Current bytes on disk. It is final, so the tap check below uses the length seen at
            // this bind, not the length at tap time.
            final long l = files.get(position).length();

            // File name layout: name|size|totalFileSize|duration|title
            String name=files.get(position).getName();
            // Removes every "temp" occurrence, so a name still carrying that marker parses the
            // same as a finished one.
            name=name.replace("temp","");
            // Example: "a|5000|4.9 KB|10:00|Intro" gives size 5000, total "4.9 KB", duration
            // "10:00" and title "Intro". Fewer than five fields throws, and the outer catch clears
            // the row's text, tags and listeners.
            String details[]=name.split("\\|");
            name=details[0];
            // parseInt throws on a non-numeric value or one above Integer.MAX_VALUE, which also
            // sends the row to the outer catch.
            final int size=Integer.parseInt(details[1]);
            final String totalFileSize=details[2];
            String duration=details[3];
            final String title=details[4];

           holder.txt_title.setText(title);
            try
            {
                // This inner catch keeps a formatting failure from skipping the size check and the
                // listeners below.
                holder.date.setText(getDate(files.get(position).lastModified(), "dd/MM/yyyy hh:mm a")+"\nDuration: "+duration+"\nFile Size: "+CommonUtility.bytes2String(l)+" / "+totalFileSize);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            holder.itemView.setTag(files.get(position));

            // Example: an expected size of 5000 with 3000 bytes on disk shows the progress layout
            // on a semi-transparent background; at 5000 bytes or more the row looks normal.
            // needUpdate is set to "y" here and never reset in this adapter.
            if(l<size) {
                MyDownloadedAudiobooksActivity.needUpdate = "y";
                holder.mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.semi_transperant));
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.failed.setVisibility(View.GONE);
            }
            else {
                holder.mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));
                holder.progressLayout.setVisibility(View.GONE);
                holder.failed.setVisibility(View.GONE);
            }

            // Applied to the whole row in both branches; only mainLayout's color differs between
            // partial and complete files.
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.bookmark_text_color));

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    try {

                        if(l<size)
                        {
                            Toast.makeText(activity, "Please wait... Download is in progress.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            File file = (File) view.getTag();
                            // The subject is written to a static field on BaseActivity before the
                            // listener is called.
                            BaseActivity.isAudiobookSubject = MyDownloadedAudiobooksAdapter.this.subject;
                            listener.onDownloadFileClick(position, JcAudio.createFromFilePath(title, files.get(position).getAbsolutePath()));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            holder.deleteLayout.setTag(files.get(position));
            holder.deleteLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Removes the tagged File from the files list, which is the same list the
                        // caller passed in, refreshes all rows and deletes the file from disk. The
                        // listener gets the position from the last bind.
                        File file = (File) v.getTag();
                        files.remove(file);
                        // Rebinding every row also replaces each handler's captured position with
                        // the row's new index.
                        notifyDataSetChanged();
                        if (file != null)
                        {
                            if (file.exists())
                            {
                                file.delete();
                            }
                        }
                        listener.onDeleteFileClick(position);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            holder.deleteIcon.setTag(files.get(position));
            holder.deleteIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        File file = (File) v.getTag();
                        // Same steps as the delete layout's handler, except the disk delete comes
                        // before the refresh.
                        files.remove(file);
                        if (file != null)
                        {
                            if (file.exists())
                            {
                                file.delete();
                            }
                        }

                        notifyDataSetChanged();

                        listener.onDeleteFileClick(position);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Clearing tags and listeners makes taps on a row that failed to parse do nothing,
            // instead of acting on a previously bound file.
            holder.txt_title.setText("");
            holder.date.setText("");
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(null);
            holder.deleteLayout.setTag(null);
            holder.deleteLayout.setOnClickListener(null);
            holder.deleteIcon.setTag(null);
            holder.deleteIcon.setOnClickListener(null);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The downloaded-videos row: it holds every view this holder looks up.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.item_my_downloaded_videos, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds all the row's views; bind changes only the visibility of progressLayout and failed,
     * not progressBar or txt_progress.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_title;
        TextView date,failed;
        LinearLayout deleteLayout;
        RelativeLayout mainLayout,progressLayout;
        ProgressBar progressBar;
        TextView txt_progress;
        ImageView deleteIcon;

        public ViewHolder(View view) {
            super(view);
            try
            {
                txt_title=view.findViewById(R.id.txt_title);
                date=view.findViewById(R.id.tv_date);
                failed=view.findViewById(R.id.tv_failed);
                progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
                txt_progress = (TextView)view.findViewById(R.id.tv_download_text);
                deleteLayout = (LinearLayout)view.findViewById(R.id.ll_delete);
                deleteIcon = (ImageView)view.findViewById(R.id.iv_delete);
                progressLayout = (RelativeLayout)view.findViewById(R.id.rl_progress_bar);
                mainLayout = (RelativeLayout)view.findViewById(R.id.rl_main);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * onDownloadFileClick fires only for a complete file. onDeleteFileClick fires after the file
     * has been removed from the list and receives the position the row had when it was bound.
     */
    public interface OnMyDownloadClickListener
    {
        void onDownloadFileClick(int position,JcAudio audio);
        void onDeleteFileClick(int position);
    }

}
