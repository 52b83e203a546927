/*
 * Hosts the Cocos2d-x game view and hands its lifecycle events to the shared NESEmulator
 * singleton. onCreate stores the activity in the static instance field, which the static helpers
 * here and NESEmulator read, then sets up the downloader and the emulator. callJS is how Java
 * reaches the script layer: it builds a call expression and evaluates it on the GL thread. Back
 * presses and emulator events reach the scripts this way, and the browser, store, toast and
 * vibration helpers let other code trigger platform actions.
 */
package emulator;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.Toast;

import downloader.Downloader;

import java.net.URLEncoder;
import java.util.List;

import jsb.Callback;

import daldatro.Permission;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MainActivity extends Cocos2dxActivity {

    /**
     * Stays null until the first onCreate runs, so makeToast, vibrate and NESEmulator's calls
     * through it depend on the activity having been created.
     */
    static public MainActivity instance = null;

    static {
        // Loads the native library named game once, when the class is first initialized and before
        // any activity instance exists.
        System.loadLibrary("game");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The downloader is set up before the emulator because openGame later resolves game file
        // paths through it.
        instance = this;

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // init downloader
        Downloader.instance().init();

        // for transparent game view
        mGLSurfaceView.setZOrderOnTop(true);

        // init emulator
        NESEmulator.instance().initEmulator(this);
    }

    /**
     * Walks the installed-application list and compares package names exactly. Any exception from
     * the package manager gives false instead of propagating.
     */
    public boolean isPackageExisted(String packageName) {
        try {
            PackageManager pm = getPackageManager();
            List<ApplicationInfo> appList = pm.getInstalledApplications(0);
            for(ApplicationInfo info : appList) {
                if(info.packageName.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes the activity here. It
        // only invokes the script callback, and does nothing when that name is null or empty.
        if(Callback.cbBackPress != null && !Callback.cbBackPress.equals("")) {
            callJS(Callback.cbBackPress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NESEmulator.instance().resumeEmulator();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With a game loaded this writes an autosave and then pauses emulation. With no game
        // loaded it does nothing, and the same holds for resume.
        NESEmulator.instance().pauseEmulator();
    }

    public void openURL(final String url) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Tries the market URI first. If no app handles it, ActivityNotFoundException sends the web
     * store page through openURL instead. NO_HISTORY keeps the store screen out of the back stack
     * once the user leaves it.
     */
    public void openInStore() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    openURL(url);
                }
            }
        });
    }

    /**
     * The parameter is URL-encoded before it goes inside a double-quoted literal, so quotes in it
     * cannot end that literal. For example, function cb with param a "b" evaluates
     * cb("a+%22b%22"), and the script receives the encoded text. An encoding or evaluation error
     * is logged and the call is dropped.
     */
    public void callJS(final String function, final String param) {
        SLog.i("callJS : " + function + " : " + param);
        runOnGLThread(new Runnable() {
            public void run() {
                try {
                    String encparam = URLEncoder.encode(param, "UTF-8");
                    String evalString = function + "(\"" + encparam + "\");";
                    SLog.i("evalString : " + evalString);
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                } catch (Exception e) {
                    SLog.i("callJS params error " + e.getMessage());
                }
            }
        });
    }

    /**
     * The function name is concatenated unchecked, so it must already be a valid script
     * expression.
     */
    public void callJS(final String function) {
        SLog.i("callJS : " + function);
        runOnGLThread(new Runnable() {
            public void run() {
                try {
                    String evalString = function + "();";
                    SLog.i("evalString : " + evalString);
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                } catch (Exception e) {
                    SLog.i("callJS error " + e.getMessage());
                }
            }
        });
    }

    /**
     * Uses the stored instance both to reach the UI thread and as the toast context.
     */
    public static void makeToast(final String content) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(instance, content, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void vibrate(){
        Vibrator v = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);

        // Only perform this if the Android SDK version is Oreo or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        else {
            // This method was deprecated in API level 26.
            v.vibrate(100);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        Permission.onPermissionResult(requestCode, permissions, grantResults);
    }

}
