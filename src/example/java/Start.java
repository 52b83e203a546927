/*
 * Launches MainActivity under Robolectric and replays a script file named by the script property.
 * Each non-blank line is either wait MS, which keeps idling the main looper in real time, or
 * package.Class.method args, which is invoked by reflection with int parameters parsed. Static
 * methods run with no receiver, and instance methods use MainActivity.instance or one cached
 * object per other class, built from its Context constructor. The main looper is idled after every
 * line so that posted work completes before the next line runs.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import emulator.MainActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its users do and plays the part of the game's scripts:
 * mvn -q test -Dtest=Start -Dscript=FILE runs FILE line by line. "package.Class.method arg ..."
 * calls that method as the script bridge does ("" is an empty string); "wait MS" idles the main
 * looper that long.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Keyed by class, so every script call on the same plugin class reaches the same object and
     * sees the state earlier lines left in it.
     */
    private final Map<Class<?>, Object> plugins = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Routes android.util.Log output to standard out, so whatever the app logs while the
        // script runs can be seen.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).create().start().resume();
        idle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] words = line.trim().split("\\s+");
            // A blank line trims and splits to a single empty word, so it is skipped.
            if (words[0].isEmpty()) continue;
            if (words[0].equals("wait")) {
                // The deadline is wall-clock time, and the loop sleeps 10 ms between idles so work
                // that other threads post in the meantime also runs; wait 500 gives about 50
                // rounds.
                long end = System.currentTimeMillis() + Long.parseLong(words[1]);
                while (System.currentTimeMillis() < end) {
                    idle();
                    Thread.sleep(10);
                }
            } else {
                call(words);
            }
            idle();
        }
    }

    private void call(String[] words) throws Exception {
        int dot = words[0].lastIndexOf('.');
        Class<?> type = Class.forName(words[0].substring(0, dot));
        for (Method method : type.getMethods()) {
            // The first public method whose name and argument count both match is used, so
            // overloads with equal counts are not told apart.
            if (!method.getName().equals(words[0].substring(dot + 1)) || method.getParameterCount() != words.length - 1) continue;
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                String word = words[i + 1].equals("\"\"") ? "" : words[i + 1];
                // Only int parameters are parsed, so a non-numeric word in that position throws
                // NumberFormatException; every other parameter gets the raw word.
                args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(word) : word;
            }
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target(type), args);
            if (method.getReturnType() != void.class) System.out.println(words[0] + " -> " + result);
            return;
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    private Object target(Class<?> type) throws Exception {
        if (type == MainActivity.class) return MainActivity.instance;
        if (!plugins.containsKey(type)) plugins.put(type, type.getConstructor(Context.class).newInstance(MainActivity.instance));
        return plugins.get(type);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
