/*
 * Wraps an AdPlayer behind a fixed set of playback controls and queries. The constructor keeps the
 * application context and asks the subclass for the engine through createPlayer; every later call
 * forwards to that engine when it exists and otherwise does nothing or returns a default. Status
 * listeners are registered on the engine by key, while the two switch listeners are only stored
 * and handed back by their getters.
 */
package com.hihonor.adsdk.common.video;

import android.content.Context;
import android.view.View;

/**
 * 播放器适配：封装播放器的控制与事件监听
 */
public abstract class PlayerAdapter {

    /**
     * 播放引擎
     */
    protected AdPlayer player;

    private static final String TAG = "PlayerAdapter";

    protected Context context;

    private OnVideoSwitchListener switchListener;

    private OnVideoSwitchListener switchListenerBackup;

    public PlayerAdapter(Context context) {
        // Keeping the application context avoids holding a shorter-lived context; a null context
        // throws here.
        this.context = context.getApplicationContext();
        // Runs inside this constructor, before any subclass field initialisers, so an override
        // must not rely on subclass fields; it may return null, leaving every method on its
        // fallback path.
        player = createPlayer();
    }

    /**
     * 构建一个播放器
     *
     * @return player instance
     */
    protected abstract AdPlayer createPlayer();

    /**
     * 设置播放链接
     *
     * @param sourceUri url
     */
    public void playUri(String sourceUri) {
        if (player != null) {
            player.startUri(sourceUri);
        }
    }

    /**
     * seek播放进度
     *
     * @param msec 播放进度(毫秒)
     */
    public void seek(long msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    /**
     * 获取当前播放进度
     *
     * @return 当前进度
     */
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        // Without an engine the position reads as 0, as do duration, progress, state and both
        // buffering queries below.
        return 0;
    }

    public OnVideoSwitchListener getSwitchListener() {
        return switchListener;
    }

    public OnVideoSwitchListener getSwitchListenerBackup() {
        return switchListenerBackup;
    }

    /**
     * 获取视频总时长
     *
     * @return 总时长
     */
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * 获取当前播放进度条位置
     *
     * @return 播放进度
     */
    public float getPlayProgress() {
        if (player != null) {
            return player.getPlayProgress();
        }
        return 0;
    }

    /**
     * 获取视频链接地址
     *
     * @return source uri
     */
    public String getSourceUri() {
        // Always null at this level; playUri passes the URI to the engine but does not keep it
        // here.
        return null;
    }

    /**
     * 获取当前播放状态
     *
     * @return 状态信息
     */
    public int getState() {
        if (player != null) {
            return player.getState();
        }
        return 0;
    }

    /**
     * 获取当前是否静音
     *
     * @return state
     */
    public boolean isMuted() {
        if (player != null) {
            return player.isMuted();
        }
        // Without an engine the adapter reports muted, not unmuted.
        return true;
    }

    /**
     * 获取当前播放状态
     *
     * @return value
     */
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * 获取播放器视图
     *
     * @return 播放器视图
     */
    public View getPlayerView() {
        if (player != null) {
            return player.getPlayerView();
        }
        // Null means no engine yet, so callers must check before adding the view to a layout.
        return null;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * 移除全部视频监听回调
     */
    public void removeAllVideoListeners() {
        if (player != null) {
            player.removeAllAdVideoListener();
        }
    }

    /**
     * 重播
     */
    public void replay() {
        if (player != null) {
            player.replay();
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * 设置播放状态回调
     *
     * @param listener 播放状态回调
     */
    public void addVideoListener(String key, OnVideoStatusChangeListener listener) {
        if (player != null) {
            // The same key later removes this listener through removeVideoListener; with no engine
            // the listener is dropped, not queued.
            player.addOnAdVideoListener(key, listener);
        }
    }

    /**
     * 设置静音状态
     *
     * @param isMute 是否静音
     */
    public void setMuted(boolean isMute) {
        if (player != null) {
            player.setMuted(isMute);
        }
    }

    /**
     * 移除Listener
     */
    public void removeVideoListener(String key) {
        if (player != null) {
            player.removeAdVideoListener(key);
        }
    }

    /**
     * @param switchListenerBackup 设置切换监听器，备份使用，
     */
    public void setSwitchListenerBackup(OnVideoSwitchListener switchListenerBackup) {
        // Stored only; nothing in this class invokes either switch listener.
        this.switchListenerBackup = switchListenerBackup;
    }

    /**
     * 视频已经缓冲的位置
     *
     * @return value
     */
    public long getBufferedPosition() {
        if (player != null) {
            return player.getBufferedPosition();
        }
        return 0;
    }

    /**
     * @param switchListener 设置切换监听器
     */
    public void setSwitchListener(OnVideoSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * 获取视频缓冲百分比
     *
     * @return value
     */
    public int getBufferedPercentage() {
        if (player != null) {
            return player.getBufferedPercentage();
        }
        return 0;
    }

    public void setCacheEnable(boolean enable) {
        if (player != null) {
            player.setCacheEnable(enable);
        }
    }
}
