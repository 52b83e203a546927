/*
 * Requests external storage read and write access, and once granted initialises the Downloader and
 * calls the script function named in permissionCB. requestPermisisonCB checks the permissions and,
 * if needed, starts the system prompt; the activity must pass the answer to onPermissionResult
 * with the same request code. A denial opens a dialog that asks again. When the system will not
 * show its prompt, nTimeRequest is spent first, and then the app settings page opens.
 */
package daldatro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import downloader.Downloader;

import emulator.MainActivity;

public class Permission {
    /**
     * Request code given to requestPermissions and matched in onPermissionResult; both must use
     * this same value.
     */
    public static final int PERMISSION_RESPONSE = 19930106;
    /**
     * Set true before leaving for the settings page and cleared in onPermissionResult.
     */
    public static boolean isWaitingStoragePermission = false;
    public static String permissionCB = "";
    /**
     * Silent denials tolerated before settings open: starting at 1, the first denial without
     * rationale only decrements it, and the next one opens settings.
     */
    public static int nTimeRequest = 1;

    public static void requestPermisisonCB(){
        requestPermisisonCB("");
    }

    public static void requestPermisisonCB(String p){
        // An empty argument keeps the callback set earlier, so the dialog's retry reuses it.
        if( !p.equals("")) permissionCB = p;

        // When both permissions are already held, success runs at once; otherwise the answer comes
        // later through onPermissionResult.
        if (checkRequestPermission(PERMISSION_RESPONSE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            onPermissionSuccess();
        }
    }

    public static void onPermissionSuccess(){
        Downloader.instance().init();

        MainActivity.instance.callJS(permissionCB);
    }

    public static void openAppSetting(){
        isWaitingStoragePermission = true;
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", MainActivity.instance.getPackageName(), null);
            intent.setData(uri);
            MainActivity.instance.startActivity(intent);
        }catch (Exception e){
            MainActivity.makeToast("App Settings Error ! Please try again.");
        }
    }

    public static void dialogStorage(){
        MainActivity.instance.runOnUiThread(new Runnable(){
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                AlertDialog.Builder builder = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(MainActivity.instance, android.R.style.Theme_Material_Dialog_Alert);
                }else{
                    builder = new AlertDialog.Builder(MainActivity.instance);
                }

                builder.setTitle("SNES Emu")
                        .setMessage("SNES Emu need storage permission ! \nPlease enable in App Settings !")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                requestPermisisonCB();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    public static boolean checkPermission(String strPermission) {
        // Below Lollipop the check is skipped and the permission counts as granted;
        // checkPermissions and checkRequestPermission apply the same cut-off.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;

        int result = ContextCompat.checkSelfPermission(MainActivity.instance, strPermission);
        if (result == PackageManager.PERMISSION_GRANTED ){
            return true;
        }else{
            return false;
        }
    }

    public static boolean checkPermissions(String... permissions) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;

        for (String permission : permissions) {
            if (!checkPermission(permission)) return false;
        }
        return true;
    }

    public static boolean checkRequestPermission(int requestPermissonCode, String... permissions) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;

        if( !checkPermissions(permissions))
        {
            // Starts the asynchronous system prompt; returning false tells the caller to wait for
            // onPermissionResult.
            ActivityCompat.requestPermissions(MainActivity.instance, permissions, requestPermissonCode);
            return false;
        }else
            return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void onPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_RESPONSE: {
                isWaitingStoragePermission = false;
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionSuccess();
                } else {
                    // False when the system will not show a rationale, e.g. after the user chose
                    // not to be asked again, which leaves settings as the route once nTimeRequest
                    // is spent.
                    boolean isShowPopup = MainActivity.instance.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if(isShowPopup == false) {
                        if(nTimeRequest > 0){
                            nTimeRequest--;
                        }
                        else
                            openAppSetting();
                    }
                    else{
                        dialogStorage();
                    }
                }
                break;
            }
        }
    }
}
