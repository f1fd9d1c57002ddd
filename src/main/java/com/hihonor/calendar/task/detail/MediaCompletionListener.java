/*
 * When the MediaPlayer finishes playback, passes the held fragment to
 * TaskDetailFragmentBase.onPlaybackCompleted; the player argument is ignored.
 */
package com.hihonor.calendar.task.detail;

import android.media.MediaPlayer;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    public final TaskDetailFragmentBase fragment;

    public MediaCompletionListener(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        TaskDetailFragmentBase.onPlaybackCompleted(fragment);
    }
}
