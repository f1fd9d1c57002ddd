/*
 * Adapter that borrows a pooled ExoPlayer per URI instead of building one, since createPlayer
 * returns null and the engine stays unset until playUri or bindPlayer. Each instance gets its own
 * listener id and registers a ListenerProxy under it on the pooled player; the proxy turns player
 * events into codes in playState and forwards them to one delegate. getState and resume read that
 * adapter-owned state, so it stays usable while the base methods still see no engine.
 */
package com.hihonor.adsdk.common.video;

import android.content.Context;

import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.video.exo.googleplayer.ExoPlayerPool;
import com.hihonor.adsdk.common.video.exo.googleplayer.GoogleExoPlayer;

/**
 * PlayerAdapterV2
 * <p>
 * 不在内部创建播放器，而是从播放器池获取；播放状态由adapter自行维护，
 * 播放器事件通过ListenerProxy更新状态并转发
 */
public class PlayerAdapterV2 extends PlayerAdapter {

    private static final String TAG = "PlayerAdapterV2";

    /**
     * 全局计数，用于生成listener的唯一id
     */
    private static int instanceCount = 0;

    /**
     * 播放器状态，由adapter内部维护
     */
    private VideoPlayState playState = new VideoPlayState();

    /**
     * Field order matters: instanceId is set before listener, which takes it as its key; the first
     * instance gets "PlayerAdapterV20", the next "PlayerAdapterV21".
     */
    private String instanceId = TAG + (instanceCount++);

    private ListenerProxy listener = new ListenerProxy(instanceId);

    public PlayerAdapterV2(Context context) {
        super(context);
    }

    /**
     * 设置播放链接，未绑定播放器时先绑定
     *
     * @param sourceUri url
     */
    @Override
    public void playUri(String sourceUri) {
        // Binds only when no engine is held; a later call with a different URI reuses the already
        // bound player.
        if (player == null) {
            bindPlayer(sourceUri);
        }
        player.startUri(sourceUri);
    }

    /**
     * 从播放器池获取播放器并绑定，同时添加adapter的监听
     *
     * @param sourceUri realUrl
     */
    public void bindPlayer(String sourceUri) {
        ExoPlayerPool pool = ExoPlayerPool.getInstance();
        GoogleExoPlayer player = pool.getPlayer(sourceUri);
        // Registration uses instanceId, not any caller key, so the proxy stays attached when
        // callers swap delegates.
        player.addOnAdVideoListener(instanceId, listener);
        // Copies the pooled player's current state into playState: engine state 3 becomes 2 and 4
        // becomes 8, while 2 and unknown values leave it unchanged.
        syncPlayState(player.getState());
        this.player = player;
    }

    /**
     * 返回adapter自身维护的播放状态
     *
     * @return 播放状态
     */
    @Override
    public int getState() {
        return playState.getState();
    }

    @Override
    protected AdPlayer createPlayer() {
        // Returning null keeps the base constructor from creating an engine; bindPlayer supplies
        // one later.
        return null;
    }

    @Override
    public void resume() {
        // 只有被暂停时才能继续播放
        if (playState.getState() == 5) {
            super.resume();
        }
    }

    /**
     * 同步播放器状态
     *
     * @param videoPlayState 播放器状态
     */
    private void syncPlayState(int videoPlayState) {
        AdLogger.debug(TAG, "initVideoPlayState:" + videoPlayState);
        switch (videoPlayState) {
            case 1:
                playState.setState(0);
                break;
            case 2:
                break;
            case 3:
                playState.setState(2);
                break;
            case 4:
                playState.setState(8);
                break;
            default:
                break;
        }
    }

    @Override
    public void addVideoListener(String key, OnVideoStatusChangeListener listener) {
        // 只保留一个转发目标
        this.listener.setDelegate(listener);
    }

    @Override
    public void removeVideoListener(String key) {
        listener.setDelegate(null);

        // The base call removes the key from the engine; the proxy stays registered there under
        // instanceId unless the caller passes that same id.
        super.removeVideoListener(key);
    }

    /**
     * 播放器监听，更新playState并将事件转发给代理对象
     */
    class ListenerProxy implements OnVideoStatusChangeListener {

        /**
         * 所属adapter的key
         */
        public String listenerKey;

        /**
         * 代理对象，事件的转发目标
         */
        private OnVideoStatusChangeListener delegate;

        public ListenerProxy(String listenerKey) {
            this.listenerKey = listenerKey;
        }

        /**
         * 设置转发目标，事件触发后转发给该对象
         *
         * @param delegate 要绑定的代理对象
         */
        public void setDelegate(OnVideoStatusChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onVideoPrepare() {
            // Each callback updates playState before forwarding, so state changes before the
            // delegate runs: prepare 1, prepared 2, start 3, progress and resume 4, pause 5, end
            // 8, error -1.
            playState.setState(1);
            if (delegate != null) {
                delegate.onVideoPrepare();
            }
        }

        @Override
        public void onVideoStart() {
            playState.setState(3);
            if (delegate != null) {
                delegate.onVideoStart();
            }
        }

        @Override
        public void onProgressUpdate(long position, long adjustedPos, long bufferedPos) {
            playState.setState(4);
            if (delegate != null) {
                delegate.onProgressUpdate(position, adjustedPos, bufferedPos);
            }
        }

        @Override
        public void onVideoPrepared(long duration, long extra, int flags) {
            playState.setState(2);
            if (delegate != null) {
                delegate.onVideoPrepared(duration, extra, flags);
            }
        }

        @Override
        public void onVideoPause() {
            playState.setState(5);
            if (delegate != null) {
                delegate.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            playState.setState(4);
            if (delegate != null) {
                delegate.onVideoResume();
            }
        }

        @Override
        public void onVideoEnd() {
            playState.setState(8);
            if (delegate != null) {
                delegate.onVideoEnd();
            }
        }

        @Override
        public void onVideoError(int variousState, String openResLogInfo, int errorCode) {
            playState.setState(-1);
            if (delegate != null) {
                delegate.onVideoError(variousState, openResLogInfo, errorCode);
            }
        }

        @Override
        public void onVideoMute(boolean isMuted) {
            // Mute and buffering events are forwarded without touching playState.
            if (delegate != null) {
                delegate.onVideoMute(isMuted);
            }
        }

        @Override
        public void onVideoBuffering(boolean active) {
            if (delegate != null) {
                delegate.onVideoBuffering(active);
            }
        }
    }

}
