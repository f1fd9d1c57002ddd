/*
 * MediaPlayer prepared callback that forwards to LocalRingFragment.onPlayerPrepared with the
 * fragment it was built for; the player argument is not passed on.
 */
package com.hihonor.calendar.clock.ring;

import android.media.MediaPlayer;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final LocalRingFragment fragment;

    public PlayerPreparedListener(LocalRingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        LocalRingFragment.onPlayerPrepared(this.fragment);
    }
}
