// Stand-in for the emulator core's unchecked error.
package nes.base;

public class EmulatorException extends RuntimeException {
    public EmulatorException(String message, Throwable cause) {
        super(message, cause);
    }
}
