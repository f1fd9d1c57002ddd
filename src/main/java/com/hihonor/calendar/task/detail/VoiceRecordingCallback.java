/*
 * Reacts to audio focus changes during recording playback. Losing focus pauses playback and calls
 * updateWakeLock with true. Gaining focus resumes the player and the progress timer, calls
 * updateWakeLock with false and switches the button to the pause icon.
 */
package com.hihonor.calendar.task.detail;

import androidx.core.content.ContextCompat;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.voice.AudioFocusManager2;

import java.util.Timer;

class VoiceRecordingCallback implements AudioFocusManager2.AudioFocusCallback {
    final TaskDetailFragmentBase fragment;

    VoiceRecordingCallback(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    /**
     * 音频焦点丢失时的操作
     */
    @Override
    public final void onFocusLost() {
        onAudioFocusLoss();
    }

    public final void onAudioFocusLoss() {
        TaskDetailFragmentBase.pausePlayback(fragment);
        TaskDetailFragmentBase.updateWakeLock(fragment, true);
    }

    /**
     * 音频焦点获得时的操作
     */
    @Override
    public final void onFocusGained() {
        onAudioFocusGain();
    }

    public final void onAudioFocusGain() {
        // The timer is created only when none exists, so repeated focus gains do not stack timers;
        // its ActivityCheckTask runs at once and then every 100 ms.
        if (fragment.progressTimer == null) {
            fragment.progressTimer = new Timer();
            fragment.progressTask = new ActivityCheckTask(fragment);
            fragment.progressTimer.schedule(fragment.progressTask, 0L, 100L);
        }
        if (fragment.mediaPlayer != null) {
            fragment.mediaPlayer.start();
        }
        TaskDetailFragmentBase.updateWakeLock(fragment, false);
        // The icon and its content description switch to pause only while the activity is present
        // and valid.
        if (fragment.playButton != null && fragment.activity != null && fragment.isActivityValid()) {
            fragment.playButton.setImageDrawable(
                    ContextCompat.getDrawable(fragment.activity, R.drawable.ic_recording_pause));
            fragment.playButton.setContentDescription(
                    fragment.getString(R.string.content_description_audio_pause));
        }
    }
}
