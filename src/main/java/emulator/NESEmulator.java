/*
 * Runs one NES emulator session for the activity: it creates the rendering view and runner once,
 * then loads, saves, pauses and closes games on request. initEmulator must run first, because the
 * view, runner and activity fields are set only there. openGame sets the game ID and a loaded flag
 * that gate the pause, resume and autosave paths, and closeGame clears that flag. Two frame-time
 * benchmarks report into one shared callback, which can raise rendering quality.
 */
package emulator;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;

import downloader.Downloader;

import jsb.Callback;

import nes.base.Benchmark;
import nes.base.Emulator;
import nes.base.EmulatorException;
import nes.base.EmulatorRunner;
import nes.base.GameDescription;
import nes.utils.EmuUtils;
import nes.utils.NLog;
import nes.utils.PreferenceUtil;
import nes.view.EmulatorView;
import nes.view.OpenGLView;
import nes.view.UnacceleratedView;

public class NESEmulator {

    private static NESEmulator _inst = null;
    private EmulatorView emulatorView;
    private EmulatorRunner emulatorRunner;
    private Activity activity;

    private boolean isGameLoaded;
    private String gameID;
    /**
     * Key bits 4 to 7 (16, 32, 64 and 128) that are passed to setKeyPressed for the four
     * directions.
     */
    private static final int DPAD_UP = 1 << 4;
    private static final int DPAD_DOWN = 1 << 5;
    private static final int DPAD_LEFT = 1 << 6;
    private static final int DPAD_RIGHT = 1 << 7;

    private static final String EMULATION_BENCHMARK = "emulation";
    private static final String OPEN_GL_BENCHMARK = "openGL";

    /**
     * Both shaders look up the output colour in a palette texture using the source texture's
     * alpha. This one adjusts the value before the lookup, while shader2 uses it directly.
     */
    String shader1 = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D s_texture;uniform sampler2D s_palette; void main(){           \t\t float a = texture2D(s_texture, v_texCoord).a;\t     float c = floor((a * 256.0) / 127.5);      float x = a - c * 0.001953;      vec2 curPt = vec2(x, 0);      gl_FragColor.rgb = texture2D(s_palette, curPt).rgb;}";

    String shader2 = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D s_texture;uniform sampler2D s_palette; void main(){\t\t float a = texture2D(s_texture, v_texCoord).a;\t\t float x = a;\t\t\t vec2 curPt = vec2(x, 0);      gl_FragColor.rgb = texture2D(s_palette, curPt).rgb;}";

    /**
     * Created on first call without locking, and the same object is returned on every later call.
     */
    public static NESEmulator instance() {
        if (_inst == null) {
            _inst = new NESEmulator();
        }
        return _inst;
    }

    /**
     * Without OpenGL ES 2.0 the software view is used and only the emulation benchmark is
     * attached. The view goes in at index 0 of the content frame, so it draws beneath the views
     * already there, and it stays invisible until openGame.
     */
    public void initEmulator(Activity act) {
        this.activity = act;
        NLog.setDebugMode(EmuUtils.isDebuggable(activity));

        boolean isGl20Supported = EmuUtils.checkGL20Support();
        Emulator emulator = Emulator.getInstance();

        String fragmentShader = getFragmentShader();
        EmulatorView glEmulatorView = null;
        if (isGl20Supported) {
            glEmulatorView = new OpenGLView(activity, emulator, 0, 0, fragmentShader);
            ((OpenGLView) glEmulatorView).setBenchmark(new Benchmark(OPEN_GL_BENCHMARK, 200, benchmarkCallback));
        }
        emulatorView = (glEmulatorView != null) ? glEmulatorView : new UnacceleratedView(activity, emulator, 0, 0);
        emulatorView.setZOrder();
        emulatorView.setVisible(View.INVISIBLE);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(emulatorView.asView(), 0);
        emulatorRunner = new EmulatorRunner(emulator, activity);
        emulatorRunner.setBenchmark(new Benchmark(EMULATION_BENCHMARK, 1000, benchmarkCallback));
    }

    public String getFragmentShader() {
        // A stored value of 1 selects shader2, and any other value selects shader1.
        return PreferenceUtil.getFragmentShader(activity) == 1 ? shader2 : shader1;
    }

    /**
     * gameID and isGameLoaded are set before the game starts so the autosave and pause paths act
     * on it. The visibility change is posted to the UI thread, then cbOpenRom is queued on the GL
     * thread.
     */
    public void openGame(String id) {
        gameID = id;
        isGameLoaded = true;
        GameDescription description = new GameDescription();
        description.path = Downloader.instance().getGamePath(id);

        emulatorRunner.startGame(description);
        // Quality is the stored one: 1 until a passing benchmark stores 2.
        emulatorView.setQuality(PreferenceUtil.getEmulationQuality(activity));

        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emulatorView.setVisible(View.VISIBLE);
            }
        });
        MainActivity.instance.callJS(Callback.cbOpenRom);
    }

    public void autoSave() {
        saveGame(gameID, AUTO_SAVE_SLOT);
    }

    public void saveGame(String id, String slot) {
        // An empty ID skips saving. The slot string gives both the file path and the slot number,
        // so it must be decimal digits, or Integer.parseInt throws NumberFormatException.
        if (id.equals("")) return;

        String saveFilePath = Downloader.instance().getGameSlotPath(id, slot);
        emulatorRunner.saveState(saveFilePath, Integer.parseInt(slot));
    }

    public void loadGame(String id, String slot) {
        String saveFilePath = Downloader.instance().getGameSlotPath(id, slot);
        emulatorRunner.loadState(saveFilePath, Integer.parseInt(slot));
    }

    public void enableSound(int val) {
        // Only 1 turns sound on, and any other value turns it off.
        emulatorRunner.enableSound(val == 1);
    }

    public void emulatorAction(int button, int pressed) {

        // A pressed value of 1 means down and any other value means up. The button bit is passed
        // through unchanged.
        Emulator.getInstance().setKeyPressed(0, button, (pressed == 1));
    }

    /**
     * A direction is pressed only when one of the two states equals its bit exactly, so two
     * directions can be held at once. For example, 16 and 64 press up and left and release down
     * and right. A combined value such as 80 matches nothing and releases all four.
     */
    public void emulatorMoveAction(int state1, int state2){

        Emulator.getInstance().setKeyPressed(0, DPAD_UP, state1 == DPAD_UP || state2 == DPAD_UP);
        Emulator.getInstance().setKeyPressed(0, DPAD_DOWN, state1 == DPAD_DOWN || state2 == DPAD_DOWN);
        Emulator.getInstance().setKeyPressed(0, DPAD_LEFT, state1 == DPAD_LEFT || state2 == DPAD_LEFT);
        Emulator.getInstance().setKeyPressed(0, DPAD_RIGHT, state1 == DPAD_RIGHT || state2 == DPAD_RIGHT);
    }

    /**
     * An EmulatorException from stopGame is ignored, and finally pauses the view either way.
     */
    public void onPause() {
        try {
            emulatorRunner.stopGame();
        } catch (EmulatorException ex) {
        } finally {
            emulatorView.onPause();
        }
    }

    public void onResume() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        try {
            emulatorView.onResume();
        } catch (EmulatorException ex) {
        }
    }

    public void resetGame() {
        emulatorRunner.resetEmulator();
    }

    public void closeGame() {
        // Clearing the flag first makes later pause and resume calls, including the activity's
        // lifecycle hooks, do nothing and skip the autosave.
        isGameLoaded = false;
        emulatorRunner.stopGame();
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emulatorView.setVisible(View.INVISIBLE);
            }
        });
    }

    public void doPauseEmulator(int pauseMode) {
        // A value of 1 pauses, and any other value resumes.
        if (pauseMode == 1) {
            pauseEmulator();
        } else {
            resumeEmulator();
        }
    }

    public void pauseEmulator() {
        if (!isGameLoaded) return;
        if (emulatorRunner == null) return;
        
        autoSave();
        emulatorRunner.pauseEmulation();
    }

    public void resumeEmulator() {
        if (!isGameLoaded) return;
        if (emulatorRunner == null) return;

        emulatorRunner.resumeEmulation();
    }

    private static final String AUTO_SAVE_SLOT = "79";

    /**
     * One callback is shared by both benchmarks, so its counters combine their results. A run
     * passes when its average time per frame is under 17; for example, 3000 over 200 frames gives
     * 15 and passes. When the count reaches 2 the device is marked benchmarked, and quality 2 is
     * applied and stored only if both runs passed. With zero frames the float division yields
     * infinity or NaN, which fails rather than throwing.
     */
    private Benchmark.BenchmarkCallback benchmarkCallback = new Benchmark.BenchmarkCallback() {
            private int numTests = 0;
            private int numOk = 0;

            @Override
            public void onBenchmarkEnded(Benchmark benchmark, int numFrames, long totalTime) {
                float v = (float) totalTime / numFrames;
                ++numTests;
                if (benchmark.getName().equals(OPEN_GL_BENCHMARK) && (v < 17)) {
                    ++numOk;
                }
                if (benchmark.getName().equals(EMULATION_BENCHMARK) && (v < 17)) {
                    ++numOk;
                }
                if (numTests == 2) {
                    PreferenceUtil.setBenchmarked(activity, true);
                    if (numOk == 2) {
                        emulatorView.setQuality(2);
                        PreferenceUtil.setEmulationQuality(activity, 2);
                    }
                }
            }

            @Override
            public void onBenchmarkReset(Benchmark benchmark) {
            }
        };
}
