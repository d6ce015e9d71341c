/*
 * Hands file downloads to the system DownloadManager and reports free storage. download builds a
 * request for a URL that allows Wi-Fi and mobile data but not roaming, and enqueues it to a file
 * named after the given title in the app's external Downloads directory once external storage is
 * mounted; otherwise it shows a toast and queues nothing.
 */
package com.sytevik.iitprep.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class DownloadHelper {

    private Context mContext;
    private DownloadManager mDownloadManager;
    private DownloadManager.Request request;

    /**
     * Keeps the context for toasts and the destination path, and caches the DownloadManager system
     * service.
     */
    public DownloadHelper(Context context) {
        try {
            mContext = context;
            mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDownloadManagerRequest(Uri uri, String title) {
        try {
            request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE); // Go Download over Wi-Fi | Mobile Data
            request.setAllowedOverRoaming(false); //  No Downloading while on Roaming
            request.setTitle(title);

            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                Toast.makeText(mContext, "SDCard not available.", Toast.LENGTH_SHORT).show();

                return;
            }
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                Toast.makeText(mContext, "Media storage is read only.", Toast.LENGTH_SHORT).show();

                return;
            }

            // The destination is a file named by the title in the app-specific external
            // Downloads directory.
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title);
            //using Download manager
            request.setDestinationUri(Uri.fromFile(file));

            mDownloadManager.enqueue(request);
            Log.i("LOGDATA", "DownloadHelper - " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void download(String url, String file_name) {
        try {
            setDownloadManagerRequest(Uri.parse(url), file_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free space on the volume holding the public Downloads directory, in whole megabytes. Blocks
     * are cast to long before multiplying so large volumes don't overflow int, e.g. 2,000,000
     * blocks of 4096 bytes give 8,192,000,000 bytes, then 7812 MB after integer division by
     * 1,048,576.
     */
    public long getAvailableSpaceInMB() {
        final long SIZE_KB = 1024L;
        final long SIZE_MB = SIZE_KB * SIZE_KB;
        long availableSpace = -1L;
        StatFs stat = new StatFs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        return availableSpace / SIZE_MB;
    }

    public DownloadManager getDownloadManager(){
        return mDownloadManager;
    }
}
