/*
 * Checks what MainActivity sets up when it starts and how the back key reaches the script engine,
 * with each test launching a fresh activity through App.start.
 */
package emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;

import jsb.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startKeepsScreenOnMakesFolderAndAddsHiddenEmulatorView() {
        MainActivity activity = App.start().get();
        // FLAG_KEEP_SCREEN_ON is a single bit among the window flags, so the test checks it with a
        // mask rather than by equality.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "GameNES").isDirectory());
        // The emulator view is expected as the first child of the content frame, and it stays
        // invisible until a game is opened.
        View emulatorView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("UnacceleratedView", emulatorView.getClass().getSimpleName());
        assertEquals(View.INVISIBLE, emulatorView.getVisibility());
    }

    @Test
    public void backKeyCallsBackPressCallbackOnlyWhenSet() {
        MainActivity activity = App.start().get();
        // An empty callback name counts as unset, so the back press then sends nothing to the
        // script engine.
        Callback.setBackPress("");
        activity.onBackPressed();
        App.idle();
        assertTrue(App.evals().isEmpty());
        Callback.setBackPress("onBack");
        activity.onBackPressed();
        App.idle();
        assertEquals("[onBack();]", App.evals().toString());
    }
}
