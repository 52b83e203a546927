// Stand-in for the emulator core's runner: it reads the ROM, keeps the run state and writes and
// reads state files (the pad state), logging each change; it emulates no frames.
package nes.base;

import android.app.Activity;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class EmulatorRunner {
    private final Emulator emulator;

    public EmulatorRunner(Emulator emulator, Activity activity) {
        this.emulator = emulator;
    }

    public void setBenchmark(Benchmark benchmark) {
    }

    public void startGame(GameDescription description) {
        try {
            log("start " + description.path + " " + Files.readAllBytes(Paths.get(description.path)).length + " bytes");
        } catch (IOException e) {
            throw new EmulatorException("cannot read " + description.path, e);
        }
    }

    public void saveState(String path, int slot) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeInt(slot);
            out.writeInt(emulator.keys[0]);
            out.writeInt(emulator.keys[1]);
        } catch (IOException e) {
            throw new EmulatorException("cannot save " + path, e);
        }
        log("save " + path);
    }

    public void loadState(String path, int slot) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            in.readInt();
            emulator.keys[0] = in.readInt();
            emulator.keys[1] = in.readInt();
        } catch (IOException e) {
            throw new EmulatorException("cannot load " + path, e);
        }
        log("load " + path + " keys " + emulator.keys[0]);
    }

    public void enableSound(boolean enable) {
        log("sound " + enable);
    }

    public void pauseEmulation() {
        log("pause");
    }

    public void resumeEmulation() {
        log("resume");
    }

    public void resetEmulator() {
        log("reset");
    }

    public void stopGame() {
        log("stop");
    }

    private static void log(String msg) {
        Log.i(Emulator.TAG, msg);
    }
}
