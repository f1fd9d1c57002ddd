/*
 * Runnable posted by AsrEventListener.onError. When run, it finds the owning agent through the
 * listener and queues a task built with that agent and the value 7 on AsrRecognizerHandler.
 */
package com.hihonor.calendar.task.voice.asragent;

import androidx.room.TargetActionRunnable;

import com.hihonor.calendar.common.utils.CalendarLog;

import com.hihonor.calendar.task.voice.recorder.AsrRecognizerHandler;

/**
 * 云端 ASR 任务 Java
 */
public final class ShutdownCloudAsrTask implements Runnable {
    public final AsrAgent.AsrEventListener listener;

    public ShutdownCloudAsrTask(AsrAgent.AsrEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        AsrAgent asrAgent = listener.getAsrAgent();
        CalendarLog.logInfo("HnAIAgent", "shutdownCloudAsr start");
        // Uses the same first argument, 2, that initAsr and shutdownAsr pass to addTask.
        AsrRecognizerHandler.getInstance().addTask(2, new TargetActionRunnable(asrAgent, 7));
    }
}
