/*
 * Checks the utility bridge through the activity's shadows. Package manager entries decide which
 * apps exist and where links resolve, the shadow activity records the intents that were started,
 * and permission results are fed directly to onRequestPermissionsResult. nextStarted idles first,
 * so intents started from posted work are seen, and it returns null when nothing was started.
 */
package jsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.provider.Settings;

import daldatro.Permission;

import emulator.App;
import emulator.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private MainActivity activity;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        activity = App.start().get();
        packages = shadowOf(activity.getPackageManager());
    }

    private Intent nextStarted() {
        App.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers a component named pack.Main with one intent filter, so resolving the given action,
     * category and optional data scheme finds it.
     */
    private void addActivity(String pack, String action, String category, String scheme) {
        ComponentName component = new ComponentName(pack, pack + ".Main");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void versionsComeFromTheManifest() {
        // These are the test build's own values, so they change whenever its manifest version or
        // package changes.
        assertEquals("1", Util.getVersionShort());
        assertEquals("1.0", Util.getBuildVersion());
        assertEquals("1.0.1", Util.getVersionString());
        assertEquals("emulator.nes.snes.gba.gbc.mame.retro.classic.nostalgianes.supertwo", Util.getAppKey());
    }

    @Test
    public void checkAppExistAndOpenAppFollowInstalledPackages() {
        addActivity("com.other", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        assertEquals(1, Util.checkAppExist("com.other"));
        assertEquals(0, Util.checkAppExist("com.none"));
        // openApp on a package with no launcher activity starts nothing instead of failing.
        Util.openApp("com.none");
        assertNull(nextStarted());
        Util.openApp("com.other");
        assertEquals("com.other", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void openUrlStartsView() {
        Util.openURL("https://example.org/page");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/page", intent.getDataString());
    }

    @Test
    public void openInStoreOpensMarketOrWebLinkWithoutStore() {
        Util.openInStore();
        // Robolectric starts any intent by default, so the market link goes out first; with
        // checkActivities(true) an unresolvable intent fails, and only the https link resolves
        // through com.browser, so the web link is started instead.
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        addActivity("com.browser", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "https");
        Util.openInStore();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void requestPermissionCallsBackAtOnceWhenHeld() {
        // With both storage permissions already granted, the callback arrives after one idle
        // without any permission result being delivered.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Util.requestPermission("onPermission");
        App.idle();
        assertEquals("[onPermission();]", App.evals().toString());
    }

    @Test
    public void permissionGrantedCallsBack() {
        Util.requestPermission("onPermission");
        // The request carries PERMISSION_RESPONSE, the same code passed back below; the empty
        // permissions array is enough, since only the grant result is checked.
        assertEquals(Permission.PERMISSION_RESPONSE, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(Permission.PERMISSION_RESPONSE, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        App.idle();
        assertEquals("[onPermission();]", App.evals().toString());
    }

    @Test
    public void permissionDeniedIsSilentOnceThenOpensSettings() {
        // With nTimeRequest at 1, the first denial starts nothing and the second starts the app
        // details settings, and no callback reaches the script in either case.
        Permission.nTimeRequest = 1;
        int[] denied = {PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(Permission.PERMISSION_RESPONSE, new String[0], denied);
        assertNull(nextStarted());
        activity.onRequestPermissionsResult(Permission.PERMISSION_RESPONSE, new String[0], denied);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        assertTrue(App.evals().isEmpty());
    }

    @Test
    public void permissionDeniedWithRationaleShowsDialog() {
        // When the rationale should be shown, a denial opens a dialog instead of the settings
        // page.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(Permission.PERMISSION_RESPONSE, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        App.idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(nextStarted());
    }

    @Test
    public void checkNetworkFollowsActiveNetwork() {
        assertEquals(1, Util.checkNetwork());
        // A null active network counts as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, Util.checkNetwork());
    }

    @Test
    public void folderUpdateJsIsMadeOnFirstCall() {
        File folder = new File(activity.getFilesDir(), "update");
        // The call returns the folder's absolute path and leaves the folder in place as a
        // directory.
        assertEquals(folder.getAbsolutePath(), Util.getFolderUpdateJS());
        assertTrue(folder.isDirectory());
    }

    @Test
    public void makeToastAndVibrate() {
        MainActivity.makeToast("Saved");
        App.idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        MainActivity.vibrate();
        // The vibration lasts 100 ms, as read from the shadow vibrator.
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
