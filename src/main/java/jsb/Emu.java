/*
 * Static entry points that let script code drive the NES emulator: each method passes its
 * arguments unchanged to the NESEmulator singleton. Game and slot ids are strings, while pause,
 * sound and button states are ints whose meaning is set inside NESEmulator. gamePadPress and
 * dPadPress also write a log line on every call.
 */
package jsb;

import android.util.Log;

import emulator.NESEmulator;

public class Emu {
    public static void openGame(String ID) {
        NESEmulator.instance().openGame(ID);
    }

    public static void pauseGame(int state) {
        NESEmulator.instance().doPauseEmulator(state);
    }

    public static void closeGame() {
        NESEmulator.instance().closeGame();
    }

    public static void resetGame() {
        NESEmulator.instance().resetGame();
    }

    public static void saveGame(String gID, String sID) {
        NESEmulator.instance().saveGame(gID, sID);
    }

    public static void loadGame(String gID, String sID) {
        NESEmulator.instance().loadGame(gID, sID);
    }

    public static void enableSound(int state) {
        NESEmulator.instance().enableSound(state);
    }

    /**
     * Logs each press with its gamepad id and state under the "NES" tag before forwarding.
     */
    public static void gamePadPress(int gamepadID, int state) {
        Log.i("NES", "gamePadPress " + gamepadID + "|" + state);
        NESEmulator.instance().emulatorAction(gamepadID, state);
    }

    public static void dPadPress(int state1, int state2) {
        Log.i("NES", "dPadPress ");
        NESEmulator.instance().emulatorMoveAction(state1, state2);
    }

}
