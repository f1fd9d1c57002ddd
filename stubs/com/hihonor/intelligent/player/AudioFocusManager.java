// Stand-in for the voice kit SDK (not served): asks for and gives back audio focus while the kit plays speech.
package com.hihonor.intelligent.player;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusManager {
    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    private AudioManager audioManager;

    private AudioFocusManager() {
    }

    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
