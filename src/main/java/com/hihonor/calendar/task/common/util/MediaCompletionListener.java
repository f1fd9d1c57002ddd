/*
 * Resets the presenter's recording state through TaskPresenter.resetRecordState whenever a
 * MediaPlayer finishes playback.
 */
package com.hihonor.calendar.task.common.util;

import android.media.MediaPlayer;

/**
 * 音频完成时监听器
 */
public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    /**
     * 任务表现层对象
     */
    public final TaskPresenter taskEditor;

    public MediaCompletionListener(TaskPresenter mTaskEditor) {
        this.taskEditor = mTaskEditor;
    }

    /**
     * 播放完成后重置录音状态
     * @param player 音频播放组件
     */
    @Override
    public final void onCompletion(MediaPlayer player) {
        TaskPresenter.resetRecordState(this.taskEditor);
    }
}
