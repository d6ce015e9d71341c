// Stand-in for the PRDownloader library (not served by any registry): the listener told how a download ended.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
