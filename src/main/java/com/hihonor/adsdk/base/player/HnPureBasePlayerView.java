/*
 * Chooses the playback path for a video ad view, switching on ExoVersionUtils.isV2(): when it is
 * false, the adapter factory, replay, start and report-bean handling all defer to
 * HnBasePlayerView. When it is true, the factory builds a SimpleExoPlayerAdapter, the report bean
 * is tagged with player type 5 and handed to that adapter, and start and replay drive
 * mPlayerAdapter directly. Every start or replay first records the play action on mVideoReportBean
 * before the adapter is told to play. Detaching from the window always clears the content view's
 * children.
 */
package com.hihonor.adsdk.base.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.hihonor.adsdk.base.bean.VideoReportBean;
import com.hihonor.adsdk.base.report.hianalytics.event.HiAnalyticsCallback;
import com.hihonor.adsdk.base.report.hianalytics.event.HiAnalyticsEvent;
import com.hihonor.adsdk.base.report.hianalytics.util.HiAnalyticsEvents;
import com.hihonor.adsdk.base.util.UrlPrintUtil;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.video.PlayerAdapter;
import com.hihonor.adsdk.common.video.PlayerAdapterManager;
import com.hihonor.adsdk.common.video.util.ExoVersionUtils;

public abstract class HnPureBasePlayerView extends HnBasePlayerView {
    public HnPureBasePlayerView(Context context) {
        super(context);
    }

    public HnPureBasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnPureBasePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected PlayerAdapterManager.AdapterFactory getAdapterFactory() {
        if (!ExoVersionUtils.isV2()) {
            return super.getAdapterFactory();
        }
        // The factory reads mVideoUrl when create runs, not when the factory is returned, so the
        // URL must be set before the adapter is created.
        return new PlayerAdapterManager.AdapterFactory() {
            @Override
            public PlayerAdapter create(Context context) {
                SimpleExoPlayerAdapter playerAdapter = new SimpleExoPlayerAdapter(context);
                playerAdapter.setVideoUrl(mVideoUrl);
                return playerAdapter;
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view detached before its content view exists has nothing to clear, so this only logs.
        if (mAdPlayerContentView == null) {
            AdLogger.i(getLogTag(), "onDetachedFromWindow contentView is null");
            return;
        }
        AdLogger.i(getLogTag(), "onDetachedFromWindow contentView removeAllViews");
        mAdPlayerContentView.removeAllViews();
    }


    @Override
    public void replay() {
        if (ExoVersionUtils.isV2()) {
            AdLogger.i(getLogTag(), "replay");
            // Reading the field into a local once means the null check and the replay call use the
            // same adapter reference.
            PlayerAdapter playerAdapter = mPlayerAdapter;
            // Play action 1 is recorded before the adapter replays, and is recorded even when no
            // adapter exists.
            mVideoReportBean.setPlayAction(1);
            if (playerAdapter != null) {
                playerAdapter.replay();
            }
            return;
        }
        super.replay();
    }

    @Override
    public void setVideoReportBean(VideoReportBean videoReportBean) {
        super.setVideoReportBean(videoReportBean);
        if (ExoVersionUtils.isV2()) {
            videoReportBean.setPlayerType(5);
            PlayerAdapter playerAdapter = mPlayerAdapter;
            // The bean is forwarded only to an adapter that already exists and is a
            // SimpleExoPlayerAdapter; one created later does not get it here.
            if (playerAdapter instanceof SimpleExoPlayerAdapter) {
                ((SimpleExoPlayerAdapter) playerAdapter).setReportBean(videoReportBean);
            }
        }
    }

    @Override
    public void start(String videoUrl, boolean useCache, int playAction) {
        if (!ExoVersionUtils.isV2()) {
            super.start(videoUrl, useCache, playAction);
            return;
        }
        if (mVideoReportBean != null) {
            mVideoReportBean.setPlayAction(playAction);
        }
        // Zero means no start has been timed yet, so only the first start sets the timestamp and
        // later starts keep it.
        if (startPlayTime == 0) {
            startPlayTime = SystemClock.elapsedRealtime();
        }
        reportTriggerStart(playAction);
        AdLogger.i(getLogTag(), "#start#Call player view start method#useCache:" + useCache
            + ", videoUrl = " + UrlPrintUtil.getPrintUrl2(videoUrl) + ", playAction = " + playAction);
        if (hasAdapter()) {
            mPlayerAdapter.playUri(videoUrl);
        } else {
            AdLogger.e(getLogTag(), "start,none adapter!!!");
            HiAnalyticsCallback.ReportCallback reportCallback = HiAnalyticsEvents.getReportCallback();
            new HiAnalyticsEvent("", reportCallback, 30057,
                "start play, but none adapter.").report();
        }
    }
}
