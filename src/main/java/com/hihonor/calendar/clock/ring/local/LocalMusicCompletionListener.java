/*
 * Releases audio focus when a local ringtone preview finishes playing. It reaches the AudioManager
 * through the activity of the fragment it was built with.
 */
package com.hihonor.calendar.clock.ring.local;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * LocalMusicCompletionListener，监听音频播放完成后的监听
 *
 */
public final class LocalMusicCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * The fragment whose activity supplies the AudioManager; when that activity is null,
     * onCompletion does nothing.
     */
    public final LocalMusicFragment fragment;

    public LocalMusicCompletionListener(final LocalMusicFragment localMusicFragment) {
        fragment = localMusicFragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // 试听播放结束，取消播放音量焦点
        if (fragment.getActivity() != null) {
            if (!fragment.getActivity().isFinishing()
                    || !fragment.getActivity().isDestroyed()) {
                AudioManager audioManager =
                        fragment.getActivity()
                                .getSystemService(AudioManager.class);
                audioManager.abandonAudioFocus(null);
            }
        }
    }
}
