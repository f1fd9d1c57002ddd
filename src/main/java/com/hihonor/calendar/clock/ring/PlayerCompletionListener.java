/*
 * MediaPlayer completion callback that gives up audio focus when a ringtone preview ends, as long
 * as the fragment's activity exists and is not both finishing and destroyed.
 */
package com.hihonor.calendar.clock.ring;

import android.media.AudioManager;
import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final LocalRingFragment fragment;

    public PlayerCompletionListener(LocalRingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int type = LocalRingFragment.TYPE_RINGTONE2;
        // The null listener matches the null passed to requestAudioFocus in
        // AudioFocusClickListener.
        if (!(this.fragment.getActivity() == null || (this.fragment.getActivity().isFinishing() && this.fragment.getActivity().isDestroyed()))) {
            ((AudioManager) this.fragment.getActivity().getSystemService(AudioManager.class)).abandonAudioFocus(null);
        }
    }
}
