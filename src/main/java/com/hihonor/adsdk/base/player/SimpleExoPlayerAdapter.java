/*
 * Video player adapter that adds report collection and executor-based control on top of
 * PlayerAdapterV2. An anonymous VideoNetTracker registered at construction copies handshake and
 * timeout timings into reportBean, and loadSource tags the bean's source. Each playback control
 * (pause, stop, replay, resume, seek and setMuted) is handed to TaskExecutor2 as a task. The
 * parent implementations stay reachable through private callSuper helpers and public static invoke
 * bridges, which bypass these overrides.
 */
package com.hihonor.adsdk.base.player;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.d_2;
import androidx.room.p;

import app.log.RatingBundleParser;
import app.database.StringUtils2;

import com.hihonor.adsdk.base.bean.VideoReportBean;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.thread.TaskExecutor2;
import com.hihonor.adsdk.common.video.PlayerAdapterV2;
import com.hihonor.adsdk.common.video.VideoNetManager;
import com.hihonor.adsdk.common.video.VideoNetTracker;
import com.hihonor.adsdk.common.video.exo.googleplayer.GoogleExoPlayer;

/**
 * Exoplayer适配器
 */
public class SimpleExoPlayerAdapter extends PlayerAdapterV2 {
    private static final String TAG = "SimpleExoPlayerAdapter";

    /**
     * 播放统计信息
     */
    protected final PlayStatistics playStatistics = new PlayStatistics();
    /**
     * 播放器报告实体类
     */
    protected VideoReportBean reportBean = new VideoReportBean();

    /**
     * Writes land in whatever reportBean is current when the event fires, since setReportBean may
     * swap the bean after registration.
     */
    private VideoNetTracker connectionListener = new VideoNetTracker() {
        @Override
        public void onShakeHandSuccess() {
            AdLogger.info(TAG, "shakeHandSuccess");
            reportBean.setBuildConnection(true);
        }

        @Override
        public void onConnectTimeOut(long connectTimeOut) {
            AdLogger.info(TAG, StringUtils2.concat(connectTimeOut,
                    "onConnectTimeOut "));
            reportBean.setConnectTimeOut(connectTimeOut);
        }

        @Override
        public void onBodyFirstReadTimeOut(long bodyFirstReadTimeOut) {
            AdLogger.info(TAG, StringUtils2.concat(bodyFirstReadTimeOut,
                    "bodyFirstReadTimeOut "));
            reportBean.setBodyFirstTs(bodyFirstReadTimeOut);
        }

        @Override
        public void onHeadFirstByteTimeOut(long headFirstByteTimeOut) {
            AdLogger.info(TAG, StringUtils2.concat(headFirstByteTimeOut,
                    "headFirstByteTimeOut "));
            reportBean.setHeadFirstTs(headFirstByteTimeOut);
        }

        @Override
        public String getUrl() {
            // With no player yet, the tracker gets an empty string instead of a URL.
            if (player != null) {
                return player.getUrl();
            } else {
                return "";
            }
        }
    };

    public SimpleExoPlayerAdapter(Context context) {
        super(context);
        // Registers the tracker on the VideoNetManager singleton so network events reach this
        // adapter's reportBean.
        VideoNetManager.getInstance().setEventTracker(connectionListener);
    }

    /**
     * Runs the parent's resume.
     *
     * @param promptlyAdTrueView promptlyAdTrueView instance
     */
    public static void invokeRelease(SimpleExoPlayerAdapter promptlyAdTrueView) {
        // callSuperRelease calls the parent's resume, so this bridge resumes playback through the
        // parent rather than through the resume override.
        promptlyAdTrueView.callSuperRelease();
    }

    /**
     * Runs the parent's pause.
     *
     * @param promptlyAdTrueView promptlyAdTrueView instance
     */
    public static void invokePause(SimpleExoPlayerAdapter promptlyAdTrueView) {
        promptlyAdTrueView.callSuperPause();
    }

    /**
     * Runs the parent's replay.
     *
     * @param promptlyAdTrueView promptlyAdTrueView instance
     */
    public static void invokeReset(SimpleExoPlayerAdapter promptlyAdTrueView) {
        // callSuperReset runs the parent's replay directly, so unlike the replay override it
        // leaves playStatistics untouched.
        promptlyAdTrueView.callSuperReset();
    }

    /**
     * Runs the parent's stop.
     *
     * @param promptlyAdTrueView promptlyAdTrueView instance
     */
    public static void invokeStop(SimpleExoPlayerAdapter promptlyAdTrueView) {
        promptlyAdTrueView.callSuperStop();
    }

    /**
     * Runs the parent's setMuted.
     *
     * @param promptlyAdTrueView promptlyAdTrueView instance
     * @param isLooping whether the player is muted
     */
    public static void invokeSetLooping(SimpleExoPlayerAdapter promptlyAdTrueView, boolean isLooping) {
        promptlyAdTrueView.callSuperSetMuted(isLooping);
    }

    /**
     * These helpers call the parent directly; calling the overrides instead would queue another
     * executor task each time rather than act.
     */
    private void callSuperPause() {
        super.pause();
    }

    private void callSuperStop() {
        super.stop();
    }

    private void callSuperReset() {
        super.replay();
    }

    private void callSuperRelease() {
        super.resume();
    }

    @Override
    public void loadSource(String url) {
        // After the parent loads, the source is set to 3 when url equals the player's current URL
        // and to 1 otherwise; a null or empty url leaves it unchanged.
        super.loadSource(url);
        if (!TextUtils.isEmpty(url)) {
            if (url.equals(player.getUrl())) {
                reportBean.setSource(String.valueOf(3));
            } else {
                reportBean.setSource(String.valueOf(1));
            }
        }
    }

    /**
     * 获取播放轨迹信息
     */
    @Override
    public String getPlayTrace() {
        try {
            // Only a GoogleExoPlayer provides the stats JSON; any exception here, such as a failed
            // cast, is logged and the parent's trace is returned.
            return ((GoogleExoPlayer) player).getPlayStatsJson();
        } catch (Exception e) {
            AdLogger.error(TAG, RatingBundleParser.appendMessage(e, new StringBuilder("getPlayTrace error")));
        }
        return super.getPlayTrace();
    }

    @Override
    public void pause() {
        TaskExecutor2.execute(new c_2(this, 6));
    }

    @Override
    public void stop() {
        TaskExecutor2.execute(new p(this, 3));
    }

    @Override
    public void replay() {
        // Statistics are cleared on the caller's thread before the replay task is queued.
        playStatistics.reset();
        TaskExecutor2.execute(new b_2(this, 4));
    }

    @Override
    public void resume() {
        TaskExecutor2.execute(new d_2(this, 3));
    }

    @Override
    public void seek(long mills) {
        // mills is captured when seek is called and applied through callSuperSeekTo when the task
        // runs.
        TaskExecutor2.execute(() -> callSuperSeekTo(mills));
    }

    @Override
    public void setMuted(boolean mute) {
        // ActionRunnable mode 0 routes the flag through invokeSetLooping to the parent's setMuted.
        TaskExecutor2.execute(new ActionRunnable(0, this, mute));
    }

    private void callSuperSeekTo(long mills) {
        super.seek(mills);
    }

    /**
     * 设置视频上报信息
     *
     * @param reportBean videoReportBean
     */
    public void setReportBean(VideoReportBean reportBean) {
        // A null argument is ignored, keeping the current bean.
        if (reportBean != null) {
            this.reportBean = reportBean;
        }
    }

    private void callSuperSetMuted(boolean mute) {
        super.setMuted(mute);
    }
}
