/*
 * Once MediaPlayer has finished preparing a ringtone, passes the fragment and URI captured at
 * construction to LocalMusicFragment.applyRingtone.
 */
package com.hihonor.calendar.clock.ring.local;

import android.media.MediaPlayer;
import android.net.Uri;

/**
 * LocalMusicPreparedListener，监听资源加载准备完成的监听
 *
 */
public final class LocalMusicPreparedListener implements MediaPlayer.OnPreparedListener {
    public final LocalMusicFragment fragment;

    public final Uri uri;

    public LocalMusicPreparedListener(final LocalMusicFragment f, final Uri u) {
        fragment = f;
        uri = u;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        LocalMusicFragment.applyRingtone(fragment, uri);
    }
}
