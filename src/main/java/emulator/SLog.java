/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package emulator;

import android.util.Log;

public class SLog {

    public static void i(String msg) {
          Log.i("cocos2d-x\u00a0debug\u00a0info", msg);
    }
}
