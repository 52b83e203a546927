/*
 * Downloads game files and cover images into a GameNES folder on external storage and reports each
 * step to JavaScript through MainActivity.callJS, using callback names the caller registers.
 * downloadGame and downloadFile hand a URL to PRDownloader, whose listeners route start, progress,
 * completion, error and cancel events back through the shared instance. downloadImage fetches a
 * bitmap with Glide and saves it as a PNG. The downloads map, keyed by game id, keeps one active
 * task per id and is cleared when a task ends. init must run first, since folderStorage is empty
 * until then and every path helper appends to it.
 */
package downloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import emulator.MainActivity;
import emulator.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Downloader {
    /**
     * Shared instance that every download listener reports to, created on the first call to
     * instance().
     */
    private static Downloader _inst;
    public static final String DOWNLOAD_FOLDER = "/GameNES/";
    private String startCB;
    private String progressCB;
    private String successCB;
    private String failCB;
    private String imageCB;

    /**
     * Absolute path ending in a separator once init has run, so the path helpers can append file
     * names directly.
     */
    private String folderStorage = "";

    /**
     * Holds in-flight downloads by game id. An entry is added after its task starts and removed on
     * completion, error or cancel, but not on pause.
     */
    private Map<String, FileState> downloads = new HashMap<>();

    public static Downloader instance() {
        if (_inst == null) _inst = new Downloader();
        return _inst;
    }

    public Downloader() {
        // Every callback name stays empty until setCallback or setImageCallback replaces it.
        imageCB = startCB = progressCB = successCB = failCB = "";
    }

    public void init() {
        SLog.i("init downloader ");
        // If external storage is at /sdcard, this yields /sdcard/GameNES/.
        folderStorage = Environment.getExternalStorageDirectory().getAbsolutePath() + DOWNLOAD_FOLDER;
        File folder = new File(folderStorage, "");
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public void setCallback(String start, String progress, String success, String fail) {
        this.startCB = start;
        this.progressCB = progress;
        this.successCB = success;
        this.failCB = fail;
    }

    public void setImageCallback(String image) {
        this.imageCB = image;
    }

    public void downloadGame(String id, String path) {
        // Only paths that contain "http" anywhere start a download; other paths are ignored and no
        // callback is sent.
        if (isGameDownload(path)) {
            downloadFile(id, path);
        }
    }

    public void downloadImage(final String id, String url) {
        SLog.i("download image " + id + " : " + url);
        // Glide caches both the original and the resized data on disk. When the bitmap arrives, it
        // is saved as <id>.png and imageCB is called with the id.
        Glide.with(MainActivity.instance)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        saveImage(resource, id);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private void saveImage(Bitmap bitmap, String name) {

        String fileName = name + ".png";
        File folderToSave = new File(getFolderStorage());
        boolean success = true;
        if (!folderToSave.exists()) {
            success = folderToSave.mkdirs();
        }
        if (success) {
            File file = new File(folderToSave, fileName);
            // Rejects ids that resolve outside the folder, such as "../x", so nothing is written
            // and no callback fires.
            if (!isInsideFolder(folderToSave, file)) {
                return;
            }

            try {
                OutputStream fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();

                // Reached only after the PNG is written; any exception skips this callback and is
                // only printed.
                MainActivity.instance.callJS(imageCB, name);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadFile(String name, String path) {
        // The extension comes from the last segment of the URL's path, without query or fragment;
        // with no '.' there, the file gets none.
        String last = path.split("[?#]")[0];
        last = last.substring(last.lastIndexOf("/") + 1);
        String ext = last.lastIndexOf(".") > -1 ? last.substring(last.lastIndexOf("."), last.length()) : "";
        String fileName = name + ext;
        // Applies the same containment check as for images, using the name with its extension.
        if (!isInsideFolder(new File(folderStorage), new File(folderStorage, fileName))) {
            return;
        }
        // A second request for an id that is already downloading is dropped, so each id has at
        // most one active task.
        if (downloads.containsKey(name)) {
            return;
        }
        int id = addTask(name, path, fileName);
        FileState fs = new FileState(id, name, path);
        downloads.put(name, fs);
    }

    public int addTask(final String name, final String url, final String fileName) {
        Log.i("NES", "Download File " + name + "|" + fileName + "|" + url);
        // PRDownloader saves the file into folderStorage under fileName, and start returns its
        // download id, which downloadFile stores as the FileState token.
        return PRDownloader.download(url, folderStorage, fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Downloader.instance().onStartDownload(name);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        Downloader.instance().onPauseDownload(name);
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        Downloader.instance().onCancelDownload(name);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        Downloader.instance().onDownloadProgress(name, progress);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Downloader.instance().onDownloadComplete(name);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Downloader.instance().onDownloadError(name);
                    }

                });
    }

    public String getFolderStorage() {
        return folderStorage;
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling path such as /GameNES2/x from matching a base
            // of /GameNES.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }

    public String getGamePath(String fileName) {
        // Always uses .nes, so a download is only found here if its URL ended in .nes.
        return folderStorage + fileName + ".nes";
    }

    public String getGameSlotPath(String fileName, String slot) {
        // For example, id mario and slot 1 give <folder>mario_1.nsa.
        return folderStorage + fileName + "_" + slot + ".nsa";
    }

    public String getImagePath(String fileName) {
        return folderStorage + fileName + ".png";
    }

    public boolean isGameExists(String fileName) {
        File f = new File(getGamePath(fileName));
        Log.i("NES", "CheckGameExist " + getGamePath(fileName) + " : " + f.exists());
        return f.exists();
    }

    public boolean isImageExists(String fileName) {
        File f = new File(getImagePath(fileName));
        return f.exists();
    }

    public boolean isGameExists(String fileName, String slot) {
        File f = new File(getGameSlotPath(fileName, slot));
        return f.exists();
    }

    public boolean isGameDownload(String path) {
        return path.indexOf("http") > -1;
    }

    public void startDownloadCB(String fileName) {
        MainActivity.instance.callJS(startCB, fileName);
    }

    public void progressDownloadCB(String fileName, double per) {
        try {
            // Sends JSON with the keys "id" and "per". If building or sending it fails, that
            // progress update is silently dropped.
            JSONObject json = new JSONObject();
            json.put("id", fileName);
            json.put("per", per);
            MainActivity.instance.callJS(progressCB, json.toString());
        } catch (Exception ex) {

        }
    }

    public void successDownloadCB(String fileName) {
        MainActivity.instance.callJS(successCB, fileName);
    }

    public void failDownloadCB(String fileName) {
        MainActivity.instance.callJS(failCB, fileName);
    }

    public void onStartDownload(String id) {
        startDownloadCB(id);
    }

    public void onCancelDownload(String id) {
        failDownloadCB(id);
        downloads.remove(id);
    }

    /**
     * Pausing sends no callback and keeps the entry in downloads.
     */
    public void onPauseDownload(String id) {
    }

    public void onDownloadProgress(String id, Progress progress) {
        // The multiply and the divide run in long before the result is widened, so the percent is
        // a whole number: 512 of 2048 bytes gives 25.0.
        double per = progress.currentBytes * 100L / progress.totalBytes;
        progressDownloadCB(id, per);
    }

    public void onDownloadComplete(String id) {
        successDownloadCB(id);
        downloads.remove(id);
    }

    public void onDownloadError(String id) {
        failDownloadCB(id);
        downloads.remove(id);
    }
}
