// Stand-in for the NES emulator core (a real core would outgrow its callers): it keeps the pad state
// of each port and logs every change.
package nes.base;

import android.util.Log;

public class Emulator {
    static final String TAG = "Emulator";
    private static Emulator instance;
    final int[] keys = new int[2];

    public static Emulator getInstance() {
        if (instance == null) instance = new Emulator();
        return instance;
    }

    public void setKeyPressed(int port, int key, boolean pressed) {
        keys[port] = pressed ? keys[port] | key : keys[port] & ~key;
        Log.i(TAG, "keys " + port + " = " + keys[port]);
    }
}
