// Stand-in for the PRDownloader library (not served by any registry): the failure passed to OnDownloadListener.onError (the cause is logged by the request).
package com.downloader;

public class Error {
}
