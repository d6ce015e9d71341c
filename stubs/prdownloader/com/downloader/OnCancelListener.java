// Stand-in for the PRDownloader library (not served by any registry): a download listener.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
