package jsb;

import downloader.Downloader;

import emulator.MainActivity;
import emulator.SLog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class Download {
    /**
     * On any exception this falls back to a fixed relative path, not an absolute one.
     */
    public static String getStorageNES() {
        try {
            return Downloader.instance().getFolderStorage();
        } catch (Exception e) {
            return "sdcard/StorageNES";
        }
    }

    /**
     * Reports {"saves":[{"slot","date"}],"id"} to Callback.cbSaveFiles. If listing or parsing
     * throws, the error is logged and an empty list is reported.
     */
    public static void getSaveFiles(String gameId) {
        SLog.i("getSaveFiles " + gameId);
        File folder = new File(Downloader.instance().getFolderStorage());
        try {
            JSONArray ar = new JSONArray();
            for (File f : folder.listFiles()) {
                if (f.isDirectory()) continue;
                String name = f.getName();
                // The name must be gameId, then its last '_', and contain ".nsa", so the saves of a
                // game whose id only contains gameId don't qualify.
                if (name.startsWith(gameId) && name.lastIndexOf("_") == gameId.length() && name.indexOf(".nsa") > -1) {
                    // The slot is the text between the last '_' and the last '.'. For example,
                    // "mario_3.nsa" gives "3". If '_' comes after the last '.', substring throws
                    // and the entire listing is reported empty.
                    String slot = name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("."));
                    JSONObject o = new JSONObject();
                    o.put("slot", slot);
                    // The date is milliseconds since the epoch, sent as a string.
                    o.put("date", String.valueOf(f.lastModified()));
                    ar.put(o);
                }
            }

            JSONObject o = new JSONObject();
            o.put("saves", ar);
            o.put("id", gameId);

            MainActivity.instance.callJS(Callback.cbSaveFiles, o.toString());
        } catch (Exception e) {
            SLog.i("getSaveFiles Error " + e.getMessage());
            MainActivity.instance.callJS(Callback.cbSaveFiles, "{\"saves\":[],\"id\":" + JSONObject.quote(gameId) + "}");
        }

    }

    public static int checkGameAvailable(String gameId) {
        return Downloader.instance().isGameExists(gameId) ? 1 : 0;
    }

    public static int checkImageAvailable(String gameId) {
        return Downloader.instance().isImageExists(gameId) ? 1 : 0;
    }

    public static void deleteSaveFile(String gameId, String slot) {
        String path = Downloader.instance().getGameSlotPath(gameId, slot);
        File file = new File(path);
        SLog.i("Delete Slot " + path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Removes the game file, then every non-directory in the storage folder whose name is gameId
     * followed by '.', or by its last '_', and contains ".bin".
     */
    public static void deleteGame(String gameId) {
        File f = new File(Downloader.instance().getGamePath(gameId));
        if (f.exists()) {
            f.delete();
        }

        File folder = new File(Downloader.instance().getFolderStorage());

        for (File fItem : folder.listFiles()) {
            if (fItem.isDirectory()) continue;
            String name = fItem.getName();
            if ((name.startsWith(gameId + ".") || name.startsWith(gameId) && name.lastIndexOf("_") == gameId.length())
                    && name.indexOf(".bin") > -1) {
                fItem.delete();
            }
        }

        SLog.i("Delete Game and Slot " + gameId + " success !");
    }

    public static void downloadGame(String gameId, String url) {
        Downloader.instance().downloadGame(gameId, url);
    }

    public static void downloadImage(String gameId, String url) {
        Downloader.instance().downloadImage(gameId, url);
    }
}
