/*
 * Forwards a MediaPlayer error to LocalMusicFragment.sendErrorMessage, passing the fragment and
 * ringtone URI captured at construction.
 */
package com.hihonor.calendar.clock.ring.local;

import android.media.MediaPlayer;
import android.net.Uri;

/**
 * LocalMusicErrorListener，监听资源加载异常或播放时触发的异常
 *
 */
public final class LocalMusicErrorListener implements MediaPlayer.OnErrorListener {
    public final LocalMusicFragment fragment;

    public final Uri uri;

    public LocalMusicErrorListener(final LocalMusicFragment f, final Uri u) {
        fragment = f;
        uri = u;
    }

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
        LocalMusicFragment.sendErrorMessage(fragment, uri);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // completion listener if one is set.
        return false;
    }
}
