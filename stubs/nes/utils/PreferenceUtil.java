// Stand-in for the emulator core's settings, kept in SharedPreferences.
package nes.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("emulator", Context.MODE_PRIVATE);
    }

    public static int getFragmentShader(Context context) {
        return prefs(context).getInt("fragment_shader", 0);
    }

    public static void setBenchmarked(Context context, boolean benchmarked) {
        prefs(context).edit().putBoolean("benchmarked", benchmarked).apply();
    }

    public static int getEmulationQuality(Context context) {
        return prefs(context).getInt("emulation_quality", 1);
    }

    public static void setEmulationQuality(Context context, int quality) {
        prefs(context).edit().putInt("emulation_quality", quality).apply();
    }
}
