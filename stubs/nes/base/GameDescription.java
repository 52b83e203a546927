// Stand-in for the emulator core's game description: the path of the ROM file.
package nes.base;

public class GameDescription {
    public String path;
}
