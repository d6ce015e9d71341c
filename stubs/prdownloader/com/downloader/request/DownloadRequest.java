// Stand-in for the PRDownloader library (not served by any registry): one download, read over
// HttpURLConnection into dirPath/fileName on its own thread; listeners are called on the main looper.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger nextDownloadId = new AtomicInteger(1);
    private static final long PROGRESS_STEP_BYTES = 64 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids come from a counter, so each request gets a new one; PRDownloader instead derives the id
     * from the URL, folder and file name.
     */
    private final int downloadId = nextDownloadId.getAndIncrement();
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** This stand-in has no pause, so the pause listener is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download on a background thread and returns its id. */
    public int start(final OnDownloadListener listener) {
        new Thread(() -> download(listener), "download-" + downloadId).start();
        return downloadId;
    }

    /** Stops the download; the partial file is deleted and the cancel listener is called. */
    public void cancel() {
        cancelled = true;
    }

    private void download(OnDownloadListener listener) {
        if (onStartOrResumeListener != null) mainHandler.post(onStartOrResumeListener::onStartOrResume);
        File file = new File(dirPath, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int responseCode = connection.getResponseCode();
            if (responseCode / 100 != 2) throw new IOException("HTTP " + responseCode + " for " + url);
            long totalBytes = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            // The file is always written from its first byte, so a partial file is never resumed
            // as PRDownloader does.
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long currentBytes = 0;
                long reportedBytes = 0;
                int count;
                while (!cancelled && (count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    currentBytes += count;
                    if (currentBytes - reportedBytes >= PROGRESS_STEP_BYTES || currentBytes == totalBytes) {
                        reportedBytes = currentBytes;
                        reportProgress(currentBytes, totalBytes);
                    }
                }
            }
            if (cancelled) {
                reportCancel(file);
            } else {
                mainHandler.post(listener::onDownloadComplete);
            }
        } catch (IOException e) {
            if (cancelled) {
                reportCancel(file);
            } else {
                Log.w("DownloadRequest", "download " + downloadId + " failed", e);
                file.delete();
                // This Error carries no details, while the library's Error tells server errors
                // apart from connection errors.
                mainHandler.post(() -> listener.onError(new Error()));
            }
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void reportProgress(long currentBytes, long totalBytes) {
        if (onProgressListener == null) return;
        Progress progress = new Progress(currentBytes, totalBytes);
        mainHandler.post(() -> onProgressListener.onProgress(progress));
    }

    private void reportCancel(File file) {
        file.delete();
        if (onCancelListener != null) mainHandler.post(onCancelListener::onCancel);
    }
}
