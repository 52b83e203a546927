// Small working replacement for PRDownloader's listener.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
