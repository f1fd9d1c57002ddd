/*
 * MediaPlayer error callback that reports the failure through LocalRingFragment.notifyPlayError.
 */
package com.hihonor.calendar.clock.ring;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final LocalRingFragment fragment;

    public PlayerErrorListener(LocalRingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LocalRingFragment.notifyPlayError(this.fragment);
        // Returning false marks the error unhandled, so MediaPlayer then calls its completion
        // listener if one is set.
        return false;
    }
}
