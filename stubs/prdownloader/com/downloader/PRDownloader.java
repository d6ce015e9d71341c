// Stand-in for the PRDownloader library (not served by any registry): the entry point that starts building a download request.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
