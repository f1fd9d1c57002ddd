// Stand-in for the vendor framework's haptic effects (ROM extension API, served by no registry).
// A plain device has no named haptic effects, so none is supported and none plays.
package com.hihonor.android.os;

public class VibratorEx {
    public VibratorEx() {
    }

    public boolean isSupportHwVibrator(String effect) {
        return false;
    }

    public void setHwVibrator(String effect) {
    }

    public void stopHwVibrator(String effect) {
    }

    public void setHwVibratorRepeat(String effect, int repeatOrLoop) {
    }
}
