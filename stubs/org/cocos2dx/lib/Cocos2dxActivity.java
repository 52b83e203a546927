// Stand-in for the Cocos2d-x engine's activity: the native engine and its GL renderer are not here.
// It makes the content frame with a GLSurfaceView (no renderer) and keeps the visibility flag.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected GLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        mGLSurfaceView = new GLSurfaceView(this);
        frameLayout.addView(mGLSurfaceView);
        setContentView(frameLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cocos2dxHelper.activityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Cocos2dxHelper.activityVisible = false;
    }

    /** The engine runs its scripts on the GL thread; with no renderer here the UI thread does. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
