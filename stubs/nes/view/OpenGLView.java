// Stand-in for the emulator core's OpenGL view: no renderer is here, so it is the plain view with a
// shader and a benchmark that it never runs.
package nes.view;

import android.content.Context;

import nes.base.Benchmark;
import nes.base.Emulator;

public class OpenGLView extends UnacceleratedView {
    public OpenGLView(Context context, Emulator emulator, int paddingLeft, int paddingTop, String fragmentShader) {
        super(context, emulator, paddingLeft, paddingTop);
    }

    public void setBenchmark(Benchmark benchmark) {
    }
}
