// Stand-in for the emulator core's view interface.
package nes.view;

import android.view.View;

public interface EmulatorView {
    void setZOrder();

    void setVisible(int visibility);

    View asView();

    void setQuality(int quality);

    void onPause();

    void onResume();
}
