// Small working replacement for PRDownloader's request: HttpURLConnection on a background thread,
// the listeners called on the main looper (start, progress when the length is known, then complete,
// or error on an HTTP error status or an I/O failure).
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /** Nothing pauses a download here. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** Nothing cancels a download here. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            public void run() {
                download(listener);
            }
        }).start();
        return ids.incrementAndGet();
    }

    private void download(final OnDownloadListener listener) {
        main.post(new Runnable() {
            public void run() {
                startListener.onStartOrResume();
            }
        });
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (total > 0) {
                        final Progress progress = new Progress(current, total);
                        main.post(new Runnable() {
                            public void run() {
                                progressListener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            main.post(new Runnable() {
                public void run() {
                    listener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            file.delete();
            main.post(new Runnable() {
                public void run() {
                    listener.onError(new Error());
                }
            });
        }
    }
}
