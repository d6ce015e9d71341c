// Stand-in for the PRDownloader library (not served by any registry): bytes written so far and the size the server announced (-1 when unknown).
package com.downloader;

public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
