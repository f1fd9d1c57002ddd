// Stand-in for the vendor framework's audio extension (ROM extension API, served by no registry).
package com.hihonor.android.media;

import android.media.AudioManager;

public class AudioManagerEx {
    public AudioManagerEx() {
    }

    /** Whether some app is recording from source; an app cannot tell on a plain device. */
    public static boolean isSourceActive(int source) {
        return false;
    }

    public static int getRingerModeInternal(AudioManager audioManager) {
        return audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
    }
}
