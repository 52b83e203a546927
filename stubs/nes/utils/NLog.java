// Stand-in for the emulator core's log switch.
package nes.utils;

public class NLog {
    static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
