// Small working replacement for PRDownloader (not served): download(url, dirPath, fileName).build()
// gives a request that really downloads into dirPath/fileName on a background thread.
package com.downloader;

public class PRDownloader {
    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
