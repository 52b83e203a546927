// Small working replacement for PRDownloader's progress.
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
