// Stand-in for the vendor framework's media player extension (ROM extension API, served by no
// registry): a plain device has no haptic tracks, so the player just starts.
package com.hihonor.android.media;

import android.media.MediaPlayer;

public class MediaPlayerEx {
    public MediaPlayerEx() {
    }

    public static void startWithVibrate(MediaPlayer player, String hapticName) {
        if (player != null) {
            player.start();
        }
    }
}
