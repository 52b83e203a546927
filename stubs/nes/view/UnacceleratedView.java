// Stand-in for the emulator core's software view: a plain View that draws nothing.
package nes.view;

import android.content.Context;
import android.view.View;

import nes.base.Emulator;

public class UnacceleratedView extends View implements EmulatorView {
    public UnacceleratedView(Context context, Emulator emulator, int paddingLeft, int paddingTop) {
        super(context);
    }

    public void setZOrder() {
    }

    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    public View asView() {
        return this;
    }

    public void setQuality(int quality) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
