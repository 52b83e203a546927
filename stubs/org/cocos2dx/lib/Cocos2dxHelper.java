// Stand-in for the Cocos2d-x engine's helper: only the visibility that Cocos2dxActivity keeps.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    static boolean activityVisible = false;

    public static boolean isActivityVisible() {
        return activityVisible;
    }
}
