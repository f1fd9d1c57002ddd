/*
 * Defines one reporting call for video errors, with two implementations. TrackingReporter forwards
 * the message as an event through ReportManager's event sender, and only when debug is true.
 * LoggingReporter ignores both context and debug and shows the message on the player that
 * ExoPlayerPool reports as current, by passing it to loadPaused. Its static log method takes the
 * same path synchronously, while reportEvent hands it to TaskExecutor2.
 */
package com.hihonor.adsdk.common.video.report;

import android.content.Context;

import com.hihonor.adsdk.common.util.TaskExecutor2;
import com.hihonor.adsdk.common.video.exo.googleplayer.ExoPlayerPool;
import com.hihonor.adsdk.common.video.exo.googleplayer.GoogleExoPlayer;

/**
 * 视频上报接口
 */
public interface VideoReporter {
    /**
     * 上报视频一些报错
     */
    void reportEvent(Context context, boolean debug, String message);

    /**
     * track上报错误
     */
    class TrackingReporter implements VideoReporter {
        @Override
        public void reportEvent(Context context, boolean debug, String message) {
            // When debug is false, the message is dropped and no event is sent.
            if (debug) {
                ReportManager.getInstance().getEventSender().sendEvent(context, message);
            }
        }
    }

    /**
     * log 日志上报
     */
    class LoggingReporter implements VideoReporter {
        /**
         * 把视频播报种的一些log 显示到播放器上面
         */
        public static void log(String message) {
            logToPlayer(message);
        }

        @Override
        public void reportEvent(Context context,boolean debug, String message) {
            // Deferred to TaskExecutor2, so the message may reach the player after this method
            // returns.
            TaskExecutor2.execute(() -> logToPlayer(message));
        }

        private static void logToPlayer(String message) {
            GoogleExoPlayer player = ExoPlayerPool.getInstance().getCurrentPlayer();
            // The pool may have no current player; the message is then discarded without any
            // error.
            if (player != null) {
                player.loadPaused(message);
            }
        }
    }

}
