/*
 * Wraps an ExoPlayer instance as an AdPlayer that draws onto its own TextureView and turns player
 * events into the base class's progress, buffering, first-frame, completion and error reports. The
 * constructor builds the view, the data-source factory and the player on the main looper; if that
 * throws, the instance is marked not ready. startUri and loadPaused both go through prepareSource,
 * which sets the media source, starts timing and prepares; listener callbacks then report state
 * while a main-thread runnable reports progress each second during playback. Steps are traced into
 * a PlayTrace that getPlayStatsJson serializes, and release hands the instance to ExoPlayerPool
 * instead of freeing it.
 */
package com.hihonor.adsdk.common.video.exo.googleplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.a2_2;
import com.google.android.exoplayer2.audio.d_2;
import com.google.android.exoplayer2.i1_2;
import com.google.android.exoplayer2.m1_2;
import com.google.android.exoplayer2.m_2;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.n2;
import com.google.android.exoplayer2.n_2;
import com.google.android.exoplayer2.o2_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.r_2;
import com.google.android.exoplayer2.x1_2;
import com.google.android.exoplayer2.z1_2;

import h2.p;
import h2.s_2;
import h2.v_2;

import java.io.IOException;
import java.util.List;

import u1.e_2;

import com.hihonor.adsdk.common.config.AdConfig;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.video.AdPlayer;
import com.hihonor.adsdk.common.video.ErrorMessages;
import com.hihonor.adsdk.common.video.PlayTrace;
import com.hihonor.adsdk.common.video.datasource.GoogleDataSourceFactory;
import com.hihonor.adsdk.common.video.util.ExoVersionUtils;

/**
 * Registered both as the TextureView's surface listener and as the player's a2_2.c_2 listener;
 * most callbacks are empty, and only state, playing, error and first-frame events have an effect.
 */
public class GoogleExoPlayer extends AdPlayer implements TextureView.SurfaceTextureListener, a2_2.c_2 {
    private static final String TAG = "GoogleExoPlayerV2";

    private static final int PROGRESS_UPDATE_DELAY = 5000;

    private ExoPlayer player;
    private Surface surface;
    private TextureView textureView;
    /**
     * Starts true and is cleared only by the constructor's catch; isPlayerReady combines it with a
     * null check on player.
     */
    private boolean initialized = true;

    /**
     * Last buffering value seen, so setBuffering forwards only changes to the base class.
     */
    private boolean buffering;

    private v_2 mediaSource;

    private GoogleDataSourceFactory mediaSourceFactory;

    private SurfaceTexture surfaceTexture;

    /**
     * Collects steps from traceStep and the analytics listener; begin(uri) restarts it on each
     * prepare and on replay from the ended state.
     */
    private PlayTrace playStatistics = new PlayTrace();

    /**
     * Set just before player.prepare(); for example, prepare at 10,000 ms and first frame at
     * 10,850 ms gives onRenderedFirstFrame an rs of 850 ms.
     */
    protected long prepareStartTime;
    /**
     * Held as one Runnable instance so removeCallbacks in onIsPlayingChanged can cancel exactly
     * what was posted.
     */
    private Runnable progressRunnable = this::updatePlayProgress;

    /**
     * Bound to the main looper, the same looper given to the player builder, so progress polling
     * and player callbacks run on one thread.
     */
    protected Handler mainHandler;

    public GoogleExoPlayer(Context context) {
        super(context);
        // Created before initPlayer so the handler exists even when initialization throws.
        mainHandler = new Handler(Looper.getMainLooper());
        try {
            initPlayer(context);
        } catch (Exception e) {
            // player may still be null here, and isPlayerReady reports false from now on.
            initialized = false;
            reportError(30052, e.getMessage(), 0);
        }
    }

    private void traceStep(String step) {
        playStatistics.recordStep(step);
    }

    private void reportCurrentProgress() {
        // Reads position, buffer percentage and duration together so reportProgress gets values
        // from the same moment.
        long positionMs = player.getCurrentPosition();
        int bufferPercentage = player.getBufferedPercentage();
        long durationMs = player.getDuration();
        reportProgress(positionMs, bufferPercentage, durationMs);
    }

    private void updatePlayProgress() {
        // Returns without rescheduling, so the loop stays stopped while the view is hidden until
        // onIsPlayingChanged(true) runs it again.
        if (textureView.getVisibility() != TextureView.VISIBLE) {
            AdLogger.logWarn(TAG, "updatePlayProgress view is invisible");
            return;
        }
        if (player.isPlaying()) {
            reportCurrentProgress();
            // Reschedules itself every 1000 ms; the loop ends when isPlaying is false at the next
            // tick or when onIsPlayingChanged(false) removes the pending post.
            mainHandler.postDelayed(progressRunnable, 1000L);
        }
    }

    @Override
    public int getBufferedPercentage() {
        long bufferPercentage = player.getBufferedPercentage();

        // Narrows to int for the AdPlayer signature.
        return (int) bufferPercentage;
    }

    @Override
    public long getBufferedPosition() {
        long bufferedPosition = player.getBufferedPosition();

        return bufferedPosition;
    }

    @Override
    public long getCurrentPosition() {
        long currentPosition = player.getCurrentPosition();

        return currentPosition;
    }

    @Override
    public long getDuration() {
        long duration = player.getDuration();

        return duration;
    }

    @Override
    public View getPlayerView() {
        return textureView;
    }

    @Override
    public int getState() {
        int playbackState = player.getPlaybackState();

        return playbackState;
    }

    @Override
    public void onAudioAttributesChanged(d_2 audioAttributes) {
    }

    @Override
    public void onAudioSessionIdChanged(int i) {
    }

    @Override
    public void onAvailableCommandsChanged(a2_2.a_2 availableCommands) {
    }

    @Override
    public void onCues(j2.c_2 cueGroup) {
    }

    @Override
    public void onDeviceInfoChanged(n_2 deviceInfo) {
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public void onEvents(a2_2 player, a2_2.b_2 events) {
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    /**
     * 根据播放状态控制播放进度上报：
     * 当处于非播放状态时，移除播放进度更新的runnable，来停止播放进度上报；
     * 当再次进入播放状态时，开启runnable
     *
     * @param isPlaying 是否正在播放
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Entering playback reports progress at once and starts the one-second loop.
        if (isPlaying) {
            updatePlayProgress();
        } else {
            mainHandler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onMediaItemTransition(i1_2 mediaItem, int reason) {
    }

    @Override
    public void onMediaMetadataChanged(m1_2 mediaMetadata) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(z1_2 playbackParameters) {

    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Every state change goes into the trace, including those the switch ignores.
        traceStep("state=" + state);
        AdLogger.logInfo(TAG, "onPlaybackStateChanged playbackState = " + state);
        // States 2 and 3 toggle buffering and 4 fires onCompleted; any other state is only traced
        // and logged.
        switch (state) {
            case 3: // ready
                setBuffering(false);
                break;
            case 2: // buffering
                setBuffering(true);
                break;
            case 4: // ended
                onCompleted();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public void onPlayerError(x1_2 error) {
        AdLogger.logError(TAG, "onPlayerError " + error.getMessage());
        // Passes the player exception's own error code through to the base class.
        reportError(error.errorCode, error.getMessage(), 1);
    }

    @Override
    public void onPlayerErrorChanged(x1_2 error) {
        // Only logs; reporting to the base class happens in onPlayerError.
        if (error == null) {
            return;
        }
        AdLogger.logError(TAG, "onPlayerError " + error.getMessage());
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPlaylistMetadataChanged(m1_2 mediaMetadata) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRenderedFirstFrame() {
        traceStep("onRenderedFirstFrame");
        long now = SystemClock.elapsedRealtime();
        // rs is measured from prepareSource, pt from the static PlayTrace.sessionStart, which all
        // instances share.
        long rs = now - prepareStartTime;
        long pt = now - PlayTrace.sessionStart;
        reportFirstFrame(rs, pt, 0);
        // Timings are reported before the first-frame notification.
        notifyFirstFrame();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        traceStep("onSurfaceTextureAvailable:" + textureView.isShown());
        // If a texture is already held and the view has a new one available, as after the view is
        // reattached, the held texture is put back on the view so the player keeps drawing to its
        // existing Surface; otherwise this is the first texture and gets wrapped in a Surface for
        // the player.
        if (this.surfaceTexture != null && textureView.isAvailable()) {
            if (textureView != null && textureView.getSurfaceTexture() != this.surfaceTexture) {
                AdLogger.logInfo(TAG, "onSurfaceTextureAvailable reset SurfaceTexture");
                try {
                    textureView.setSurfaceTexture(this.surfaceTexture);
                } catch (Exception e) {
                    AdLogger.logError(TAG, "onSurfaceTextureAvailable error msg: " + e.getMessage());
                }
            }
        } else {
            AdLogger.logInfo(TAG, "onSurfaceTextureAvailable first create SurfaceTexture");
            this.surfaceTexture = surfaceTexture;
            surface = new Surface(surfaceTexture);
            player.setVideoSurface(surface);
        }
    }

    /**
     * Returning false while a texture is held tells TextureView not to release it; releasePlayer
     * releases it instead.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Keep the held texture alive so it can be set on the view again.
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onTimelineChanged(n2 timeline, int reason) {
    }

    @Override
    public void onTracksChanged(o2_2 trackGroups) {
    }

    @Override
    public void onVideoSizeChanged(r_2 videoSize) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void pause() {
        traceStep("pause");
        // onPaused is reported only on a real playing-to-paused change, so repeated pause calls
        // report once, while player.pause runs every time.
        if (player.isPlaying()) {
            onPaused();
        }
        player.pause();
    }

    public void prepareSource(String uri) {
        AdLogger.logInfo(TAG, "prepare");
        // Stored before preparing so startUri's comparison treats this URI as the current source.
        this.uri = uri;
        mediaSource = mediaSourceFactory.createMediaSource(uri);
        playStatistics.begin(uri);
        player.setMediaSource(mediaSource);
        // Timing starts after the source is set and right before prepare, which
        // onRenderedFirstFrame relies on.
        prepareStartTime = SystemClock.elapsedRealtime();
        player.prepare();
        // onPlayStarted fires at prepare time, before any frame; whether playback actually begins
        // depends on the playWhenReady value set by the caller.
        onPlayStarted();
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
    }

    @Override
    public void setCacheEnable(boolean enable) {
    }

    @Override
    public void setMuted(boolean muted) {
        super.setMuted(muted);
        // Volume is only 0 or 1; the super call keeps the base class's mute state in step.
        player.setVolume(muted ? 0.0f : 1.0f);
        onMuteChanged(muted);
    }

    @Override
    public void release() {
        traceStep("release");
        // Frees nothing itself; the pool holds the instance afterwards.
        ExoPlayerPool.getInstance().returnPlayer(this);
    }

    public String getPlayStatsJson() {
        String json = playStatistics.buildTraceLog(uri);

        return json;
    }

    public boolean isPlayerReady() {
        return initialized && player != null;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void releasePlayer() {
        // The listener is removed before player.release so no callbacks reach this object during
        // teardown, and the Surface is released before the SurfaceTexture it wraps.
        uri = null;
        player.removeListener(this);
        player.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void replay() {
        int state = player.getPlaybackState();
        AdLogger.logInfo(TAG, "replay state=" + state);
        // Ended (4): restarts the trace, seeks to 0 and plays; idle (1): re-prepares through
        // startUri when a URI is known; any other state only seeks to 0 and keeps the current play
        // state.
        if (state == 4) {
            traceStep("replay");
            playStatistics.begin(uri);
            player.seekTo(0);
            player.play();
        } else if (state == 1) {
            if (!TextUtils.isEmpty(uri)) {
                startUri(uri);
            }
        } else {
            player.seekTo(0);
        }
    }

    public void resetPlayer() {
        traceStep("reset");
        // Listeners are removed first so stopping does not report to the previous owner, and uri
        // is cleared so the next startUri always prepares again even for the same URL.
        removeAllAdVideoListener();
        uri = null;
        player.stop();
        player.seekTo(0);
        if (surfaceTexture != null) {
            // Drops the texture image while keeping the SurfaceTexture for reuse.
            surfaceTexture.releaseTexImage();
        }
        // Leaves the player stopped and empty but not released, so it can be prepared again.
        player.clearMediaItems();
    }

    @Override
    public void resume() {
        traceStep("resume");
        // Guard makes onResumed fire only on a real paused-to-playing change.
        if (!player.isPlaying()) {
            player.play();
            onResumed();
        }
    }

    @Override
    public void startUri(String uri) {
        // An empty or null URI reports 30053 and returns without touching the player.
        if (TextUtils.isEmpty(uri)) {
            String errMsg = ErrorMessages.getMessage(30053);
            AdLogger.logWarn(TAG, "#start#Video start fail! Cause by %s", errMsg);
            reportError(30053, errMsg, 0);
            return;
        }
        // Set before branching so every path below plays once ready; a new URI or the idle state
        // prepares, the ended state replays, and an already loaded source only reports the start.
        player.setPlayWhenReady(true);
        int state = player.getPlaybackState();
        if (!TextUtils.equals(uri, this.uri)) {
            prepareSource(uri);
        } else if (state == 1) {
            prepareSource(uri);
        } else if (state == 4) {
            replay();
        } else {
            onPlayStarted();
            traceStep("startUri");
        }
    }

    private void initPlayer(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        final com.google.android.exoplayer2.k_2 loadControl;
        mediaSourceFactory = new GoogleDataSourceFactory(context);
        // Middle value of the builder's b call comes from AdConfig and is logged below; the other
        // two are fixed.
        int playbackTs = AdConfig.INSTANCE.getConfig().playbackTs;
        com.google.android.exoplayer2.k_2.a_2 loadControlBuilder =
            new com.google.android.exoplayer2.k_2.a_2();
        loadControlBuilder
            .b(50000,
                playbackTs,
                2500);
        loadControl = loadControlBuilder.a();

        int exoVersion = ExoVersionUtils.getExoVersion();
        // The same main looper mainHandler uses, handed to the builder in both branches.
        Looper looper = Looper.getMainLooper();

        AdLogger.logInfo(TAG, "initRealExoPlayer current exo version = " + exoVersion);
        AdLogger.logInfo(TAG, "playbackTs = " + playbackTs);
        // At or above 2018000 the build also gets a DefaultTrackSelector that turns off
        // setConstrainAudioChannelCountToDeviceCapabilities; below it, no track selector is
        // passed, while both branches share the same m_2 and loadControl.
        if (exoVersion >= 2018000) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
            trackSelector.setParameters(trackSelector.n()
                .setConstrainAudioChannelCountToDeviceCapabilities(false).build());
            ExoPlayer.c_2 playerBuilder = new ExoPlayer.c_2(context);
            m_2 extensionRendererMode = new m_2(context);
            extensionRendererMode
                .b();
            playerBuilder.d(extensionRendererMode);
            playerBuilder.b(loadControl);
            playerBuilder.e(trackSelector);
            playerBuilder.c(looper);
            player = playerBuilder.a();
        } else {
            ExoPlayer.c_2 playerBuilder = new ExoPlayer.c_2(context);
            playerBuilder.c(looper);
            m_2 extensionRendererMode = new m_2(context);
            extensionRendererMode
                .b();
            playerBuilder.d(extensionRendererMode);
            playerBuilder.b(loadControl);
            player = playerBuilder.a();
        }

        // Removed again in releasePlayer.
        player.addListener(this);

        // Only records trace steps for getPlayStatsJson; nothing here reports to the base class.
        player.addAnalyticsListener(new s1.b_2() {
            @Override
            public void onLoadCanceled(s1.b_2.a_2 eventTime, p loadEventInfo,
                s_2 mediaLoadData) {
                traceStep("onLoadCanceled");
            }

            @Override
            public void onIsLoadingChanged(s1.b_2.a_2 eventTime, boolean isLoading) {
                traceStep("onIsLoadingChanged:" + isLoading);
            }

            @Override
            public void onTimelineChanged(s1.b_2.a_2 eventTime, int reason) {
                traceStep("TimelineChanged:" + reason);
            }

            @Override
            public void onLoadError(s1.b_2.a_2 eventTime, p loadEventInfo,
                s_2 mediaLoadData, IOException error, boolean wasCanceled) {
                traceStep("onLoadError:" + error.getMessage());
            }

            @Override
            public void onDownstreamFormatChanged(s1.b_2.a_2 eventTime,
                s_2 mediaLoadData) {
                traceStep("DownstreamFormatChanged");
            }

            @Override
            public void onLoadStarted(s1.b_2.a_2 eventTime, p loadEventInfo,
                s_2 mediaLoadData) {
                traceStep("onLoadStarted");
            }

            @Override
            public void onVideoEnabled(s1.b_2.a_2 eventTime, e_2 decoderCounters) {
                traceStep("VideoEnabled:" + decoderCounters.a);
            }

            @Override
            public void onVideoDecoderInitialized(s1.b_2.a_2 eventTime,
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                traceStep("VideoDecoderInit:" + decoderName + "/du:" + initializationDurationMs);
            }
        });
    }

    @Override
    protected void setBuffering(boolean buffering) {
        // Forwards only changes: two calls with true in a row reach super once, and the field is
        // updated either way.
        if (buffering != this.buffering) {
            super.setBuffering(buffering);
        }
        this.buffering = buffering;
    }

    @Override
    public void onPositionDiscontinuity(a2_2.d_2 oldPosition, a2_2.d_2 newPosition, int reason) {
    }

    @Override
    public void onCues(List cues) {
    }

    public void loadPaused(String uri) {
        // playWhenReady is false before preparing, so the source loads without starting, though
        // prepareSource still calls onPlayStarted.
        player.setPlayWhenReady(false);
        prepareSource(uri);
    }
}
