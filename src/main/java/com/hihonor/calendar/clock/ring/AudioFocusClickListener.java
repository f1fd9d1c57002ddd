/*
 * Click handler that selects the third ringtone row: it stores that row's URI in ringtoneUri,
 * checks the row, takes audio focus, stops any preview, calls onUriAdded, unchecks the silent row
 * and applies the stored URI.
 */
package com.hihonor.calendar.clock.ring;

import android.media.AudioManager;
import android.view.View;

class AudioFocusClickListener implements View.OnClickListener {
    final LocalRingFragment fragment;

    AudioFocusClickListener(LocalRingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        this.fragment.ringtoneUri = LocalRingFragment.getThirdRingtoneUri(this.fragment);
        LocalRingFragment.getThirdRingtoneCheck(this.fragment).setChecked(true);
        // Focus is requested only if the activity exists and is not both finishing and destroyed;
        // the arguments 2 and 2 are STREAM_RING and AUDIOFOCUS_GAIN_TRANSIENT, with no focus
        // listener.
        if (!(this.fragment.getActivity() == null || (this.fragment.getActivity().isFinishing() && this.fragment.getActivity().isDestroyed()))) {
            ((AudioManager) this.fragment.getActivity().getSystemService(AudioManager.class)).requestAudioFocus(null, 2, 2);
        }
        this.fragment.stopAnyPlayingRingtone();
        this.fragment.onUriAdded();
        if (LocalRingFragment.getNullRingtoneCheck(this.fragment).isChecked()) {
            LocalRingFragment.getNullRingtoneCheck(this.fragment).setChecked(false);
        }
        LocalRingFragment.callApplyRingtone(this.fragment, this.fragment.ringtoneUri);
    }
}
