// Stand-in for the emulator core's log switch.
package nes.utils;

public class NLog {
    /** The core logs through android.util.Log whatever the mode. */
    public static void setDebugMode(boolean debug) {
    }
}
