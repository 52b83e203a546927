package emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startKeepsScreenOnMakesFolderAndHidesEmulatorView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "GameNES").isDirectory());
        View emulatorView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("UnacceleratedView", emulatorView.getClass().getSimpleName());
        assertEquals(View.INVISIBLE, emulatorView.getVisibility());
    }
}
