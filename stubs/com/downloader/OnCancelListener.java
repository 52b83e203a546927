// Small working replacement for PRDownloader's listener.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
