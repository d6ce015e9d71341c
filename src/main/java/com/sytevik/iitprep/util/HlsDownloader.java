/*
 * download either reports an existing file at once or starts a worker thread. The thread resolves
 * the segment list through readPlaylist, which recurses once per master playlist, and streams each
 * segment through open into a single output file. After every segment it writes progress to the
 * database and the static Constants fields and posts it to the listener. At the end it clears the
 * Constants fields and posts exactly one of onVideoDownloaded or onVideoError.
 */
package com.sytevik.iitprep.util;

import android.app.Activity;

import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.DBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves an HLS video as one file: reads the .m3u8 playlist (following the first variant of a
 * master playlist), then appends each segment to dirPath/fileName. Runs on its own thread; the
 * listener is called on the main thread. Like LoadBackground it keeps the downloaded_videos row
 * (sizes in whole MiB) and the Constants download fields up to date.
 */
public class HlsDownloader {

    private final Activity activity;
    private final int videoId;
    private final String playlistUrl;
    private final String baseUrl;
    private final File file;
    private final CommonUtility.DownloadVideoListener listener;

    public HlsDownloader(Activity activity, int videoId, String playlistUrl, String baseUrl, String dirPath, String fileName, CommonUtility.DownloadVideoListener listener) {
        this.activity = activity;
        this.videoId = videoId;
        this.playlistUrl = playlistUrl;
        this.baseUrl = baseUrl;
        // The target file is fixed at construction; download both checks and overwrites this same
        // path.
        this.file = new File(dirPath, fileName);
        this.listener = listener;
    }

    /**
     * With replaceExisting false, a file already saved is reported as downloaded without fetching
     * it again.
     */
    public void download(final boolean replaceExisting) {
        // This early return calls the listener on the caller's own thread, unlike the threaded
        // path, which posts to the UI thread.
        if (!replaceExisting && file.exists()) {
            listener.onVideoDownloaded(null, file);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBHelper dbHelper = new DBHelper(activity);
                // The stored name is the text after the first "->" in the file name; for example
                // "12->lecture.ts" is stored as "lecture.ts".
                String name = file.getName().substring(file.getName().indexOf("->") + 2);
                boolean failed = false;
                boolean started = false;
                try {
                    // The playlist is read before started is set, so a playlist that can't be
                    // fetched or is empty leaves the file and the database row untouched.
                    List<String> segments = readPlaylist(playlistUrl, baseUrl);
                    started = true;
                    // Any old row is replaced by one of size "0", which marks the video as in
                    // progress while the segments download.
                    dbHelper.deleteVideo(videoId);
                    dbHelper.insertVideo(videoId, name, "0");
                    Constants.downloading_video_id = videoId;
                    long total = 0;
                    byte[] buffer = new byte[8192];
                    try (FileOutputStream output = new FileOutputStream(file)) {
                        for (int i = 0; i < segments.size(); i++) {
                            try (InputStream input = open(segments.get(i))) {
                                int count;
                                while ((count = input.read(buffer)) > 0) {
                                    output.write(buffer, 0, count);
                                    total += count;
                                }
                            }
                            // Integer percent after each finished segment; with 3 segments it goes
                            // 33, 66, 100.
                            final int percent = (i + 1) * 100 / segments.size();
                            // The size is in whole MiB and rounds down; for example 5,000,000
                            // bytes gives 4.
                            final String size = String.valueOf(total / 1024 / 1024);
                            Constants.download_video_progress = percent;
                            dbHelper.updateVideoProgress(videoId, size);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoProgressUpdate(percent, String.valueOf(percent), size);
                                }
                            });
                        }
                    }
                    // The row is rewritten with the final size only after every segment has been
                    // written and the stream closed.
                    String size = String.valueOf(total / 1024 / 1024);
                    dbHelper.deleteVideo(videoId);
                    dbHelper.insertVideo(videoId, name, size);
                    dbHelper.updateVideoProgress(videoId, size);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                    // Once the download has started, a failure removes both the partial file and
                    // its row, so nothing half-downloaded stays listed.
                    if (started) {
                        file.delete();
                        dbHelper.deleteVideo(videoId);
                    }
                }
                // These fields are reset on success and on failure alike, before the listener is
                // told the outcome.
                Constants.downloading_video_id = 0;
                Constants.download_video_progress = 0;
                final boolean error = failed;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error)
                            listener.onVideoError();
                        else
                            listener.onVideoDownloaded(null, file);
                    }
                });
            }
        }).start();
    }

    /**
     * The segment URLs of a media playlist; relative ones are resolved against base.
     */
    private List<String> readPlaylist(String url, String base) throws IOException {
        List<String> uris = new ArrayList<>();
        boolean master = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(url)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Any stream-info tag marks the playlist as a master playlist, whose URI lines are
                // variant playlists rather than segments.
                if (line.startsWith("#EXT-X-STREAM-INF"))
                    master = true;
                else if (!line.isEmpty() && !line.startsWith("#"))
                    uris.add(new URL(new URL(base), line).toString());
            }
        }
        // A playlist with no URI lines fails the whole download.
        if (uris.isEmpty())
            throw new IOException("Empty playlist: " + url);
        if (master) {
            String variant = uris.get(0);
            return readPlaylist(variant, variant.substring(0, variant.lastIndexOf('/') + 1));
        }
        return uris;
    }

    private InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 ends the download with an IOException, including a redirect
        // the connection doesn't follow itself.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        return connection.getInputStream();
    }
}
