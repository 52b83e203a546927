// Stand-in for the emulator core's utilities.
package nes.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class EmuUtils {
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** No GL renderer is here, so the unaccelerated view is taken. */
    public static boolean checkGL20Support() {
        return false;
    }
}
