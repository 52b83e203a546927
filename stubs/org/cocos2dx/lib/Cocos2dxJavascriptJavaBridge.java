// Stand-in for the Cocos2d-x JavaScript bridge: the script engine is not here, so each line that
// would be evaluated is logged, where a run can read it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
