/*
 * Checks the emulator bridge that scripts call, reading the core's actions from its log under the
 * Emulator tag; lastCoreLog returns the newest line. setUp writes a four-byte mario.nes into the
 * GameNES folder, registers the ROM-opened callback and calls setKeyPressed with false over 0xff
 * for index 0, so the key values asserted later start from a known state. Most tests open that ROM
 * before acting on it.
 */
package jsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import emulator.App;
import emulator.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nes.base.Emulator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EmuTest {
    private ActivityController<MainActivity> controller;
    private File folder;

    @Before
    public void setUp() throws Exception {
        controller = App.start();
        folder = new File(Download.getStorageNES());
        // Only four bytes are written, and the core logs the size it was given, which the first
        // test checks as "4 bytes".
        Files.write(new File(folder, "mario.nes").toPath(), new byte[]{'N', 'E', 'S', 0x1a});
        Callback.setOpenRomSuccess("onRom");
        Emulator.getInstance().setKeyPressed(0, 0xff, false);
    }

    private View emulatorView() {
        return ((FrameLayout) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private String lastCoreLog() {
        List<String> logs = App.logs("Emulator");
        // Throws if nothing has been logged under Emulator yet.
        return logs.get(logs.size() - 1);
    }

    @Test
    public void openGameStartsRomShowsViewAndCallsBack() {
        Emu.openGame("mario");
        App.idle();
        assertTrue(App.logs("Emulator").contains("start " + folder + "/mario.nes 4 bytes"));
        assertEquals(View.VISIBLE, emulatorView().getVisibility());
        assertEquals("onRom();", App.evals().get(0));
    }

    @Test
    public void pauseGameAutoSavesSlot79ThenPausesAndOtherValuesResume() {
        Emu.openGame("mario");
        Emu.pauseGame(1);
        // A pause value of 1 saves the open game to slot 79 before it pauses, and a value of 2
        // resumes.
        assertTrue(new File(folder, "mario_79.nsa").exists());
        assertEquals("pause", lastCoreLog());
        Emu.pauseGame(2);
        assertEquals("resume", lastCoreLog());
    }

    @Test
    public void activityPauseAndResumeAutoSaveAndResumeTheGame() {
        Emu.openGame("mario");
        // The activity lifecycle triggers the same auto-save on pause as pauseGame(1).
        controller.pause();
        assertTrue(new File(folder, "mario_79.nsa").exists());
        assertEquals("pause", lastCoreLog());
        controller.resume();
        assertEquals("resume", lastCoreLog());
    }

    @Test
    public void closeGameHidesViewAndStopsAutoSaves() {
        Emu.openGame("mario");
        Emu.closeGame();
        App.idle();
        assertEquals(View.INVISIBLE, emulatorView().getVisibility());
        Emu.pauseGame(1);
        // After closeGame no game is open, so pauseGame(1) logs stop and writes no slot 79 file.
        assertEquals("stop", lastCoreLog());
        assertFalse(new File(folder, "mario_79.nsa").exists());
    }

    @Test
    public void resetAndSoundReachTheCore() {
        Emu.openGame("mario");
        Emu.resetGame();
        assertEquals("reset", lastCoreLog());
        Emu.enableSound(1);
        assertEquals("sound true", lastCoreLog());
        Emu.enableSound(2);
        assertEquals("sound false", lastCoreLog());
    }

    @Test
    public void saveGameWritesSlotFileThatLoadGameReadsBack() {
        Emu.openGame("mario");
        // The key state at save time goes into the slot: keys are 1 when saving and 0 afterwards,
        // yet loading logs keys 1.
        Emu.gamePadPress(1, 1);
        Emu.saveGame("mario", "3");
        assertTrue(new File(folder, "mario_3.nsa").exists());
        Emu.gamePadPress(1, 0);
        Emu.loadGame("mario", "3");
        assertEquals("load " + folder + "/mario_3.nsa keys 1", lastCoreLog());
    }

    @Test
    public void saveGameWithEmptyIdIsIgnored() {
        Emu.openGame("mario");
        Emu.saveGame("", "3");
        assertFalse(new File(folder, "_3.nsa").exists());
    }

    @Test
    public void gamePadPressHoldsOnlyForOne() {
        Emu.gamePadPress(1, 1);
        // A second argument of 1 holds the button and 2 releases it; the value after "keys 0 =" is
        // the resulting key bits.
        assertEquals("keys 0 = 1", lastCoreLog());
        Emu.gamePadPress(1, 2);
        assertEquals("keys 0 = 0", lastCoreLog());
    }

    @Test
    public void dPadPressHoldsNamedDirectionsAndReleasesTheOthers() {
        Emu.dPadPress(16, 128);
        // Both arguments are held at once, since 16 | 128 = 144; the next call with 32 leaves only
        // 32, so directions it does not name are released, and 144 passed as a single argument
        // ends with no key held.
        assertEquals("keys 0 = 144", lastCoreLog());
        Emu.dPadPress(32, 0);
        assertEquals("keys 0 = 32", lastCoreLog());
        Emu.dPadPress(144, 0);
        assertEquals("keys 0 = 0", lastCoreLog());
    }
}
