/*
 * Lists local files, one row per File, showing the file name and last-modified time, and reports a
 * tapped row's File to OnMyDownloadClickListener. During bind the File is stored as the row view's
 * tag and read back in the click handler, so a tap acts on the file currently bound to that row
 * rather than on a captured position.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MyDownloadAdapter extends RecyclerView.Adapter<MyDownloadAdapter.ViewHolder> {


    private final Context activity;
    List<File> files;
    OnMyDownloadClickListener listener;

    public MyDownloadAdapter(Activity activity, List<File> files,OnMyDownloadClickListener listener) {
      this.activity = activity;
      this.files = files;
      this.listener = listener;
    }

    /**
     * Formats an epoch-millisecond time in the device's default time zone and locale. With
     * "dd/MM/yyyy hh:mm a", 14:05 shows as 02:05 plus the locale's PM marker. A new formatter is
     * built on each call.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return files != null ? files.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            holder.txt_title.setText(files.get(position).getName());
            // File.lastModified returns 0 for a file that no longer exists, so such a row shows
            // the epoch start converted to local time.
            holder.date.setText(getDate(files.get(position).lastModified(), "dd/MM/yyyy hh:mm a"));
            holder.itemView.setTag(files.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Reads back the File set as this view's tag in the latest bind.
                        File file = (File) view.getTag();
                        listener.onDownloadFileClick(file);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_title;
        TextView date;

        public ViewHolder(View view) {
            super(view);
            try {
                // Both lookups run once per inflated row; the generic findViewById needs no casts.
                txt_title=view.findViewById(R.id.txt_title);
                date=view.findViewById(R.id.tv_date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_my_download_files, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The callback receives the File object itself, not its position in the list.
     */
    public interface OnMyDownloadClickListener {
        void onDownloadFileClick(File file);
    }

}
