// Small working replacement for PRDownloader's listener.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
