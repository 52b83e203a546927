package emulator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as its users do and reads what it hands the script engine. */
public class App {
    public static ActivityController<MainActivity> start() {
        ShadowLog.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines given to the script engine so far, their arguments URL-decoded. */
    public static List<String> evals() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(URLDecoder.decode(item.msg, StandardCharsets.UTF_8));
        }
        return lines;
    }

    /** Idles the main looper until the script engine gets the line, for at most ten seconds. */
    public static void await(String line) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (evals().contains(line)) return;
            Thread.sleep(20);
        }
        fail(line + " never came; got " + evals());
    }
}
