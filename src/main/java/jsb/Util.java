/*
 * Static helpers that script code calls for app version details, launching other apps or links,
 * permission requests, network state and the folder for updated script files. The version getters
 * fall back to fixed defaults when the package lookup throws, and getVersionString joins their
 * results.
 */
package jsb;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import emulator.MainActivity;

import java.io.File;

import daldatro.Permission;

public class Util {
    public static String getVersionShort() {
        String versionNumber = "0";
        // Returns the package versionCode as a string, or "0" if the lookup throws.
        try {
            versionNumber = "" + MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionNumber;
    }

    public static String getBuildVersion() {
        String versionNumber = "0.0";
        try {
            // String concatenation turns a null versionName into "null"; "0.0" is returned only if
            // the lookup throws.
            versionNumber = "" + MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionNumber;
    }

    public static String getVersionString() {
        String versionName = Util.getBuildVersion();
        String versionNumber = Util.getVersionShort();
        // Example: versionName "1.2" with versionCode 15 gives "1.2.15".
        return versionName + "." + versionNumber;
    }

    public static String getAppKey() {
        try {
            return MainActivity.instance.getPackageName();
        } catch (Exception e) {
            return "super.nes";
        }
    }

    public static void openInStore() {
        MainActivity.instance.openInStore();
    }

    public static int checkAppExist(String pack) {
        return MainActivity.instance.isPackageExisted(pack) ? 1 : 0;
    }

    public static void openApp(String pack) {
        // Apps that are not installed are skipped, and a failure while launching is ignored, so
        // script code gets no result either way.
        if (Util.checkAppExist(pack) == 0) return;
        try {
            Intent launchIntent = MainActivity.instance.getPackageManager().getLaunchIntentForPackage(pack);
            MainActivity.instance.startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    public static void openURL(final String url) {
        // The activity start is posted to the UI thread, so this returns before the link opens.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                MainActivity.instance.startActivity(i);
            }
        });
    }

    public static void requestPermission(String type) {
        Permission.requestPermisisonCB(type);
    }

    public static int checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Returns 1 only when an active network exists and reports itself connected; no active
        // network gives 0.
        if (activeNetInfo != null && activeNetInfo.isConnected()) return 1;
        return 0;
    }

    public static String getFolderUpdateJS() {
        // The folder lies inside app-private storage, is created on first call and its absolute
        // path is returned.
        String folder = MainActivity.instance.getFilesDir().getAbsolutePath() + "/update";
        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }
}
