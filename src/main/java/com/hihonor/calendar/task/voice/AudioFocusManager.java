/*
 * Singleton that tracks whether the app holds transient music-stream audio focus, and relays focus
 * gains and losses to one registered listener as play and pause callbacks. The context from the
 * first getInstance call fixes the AudioManager. Callers use setAudioFocus to request focus, and
 * releaseAudioFocus or releaseInstance to give it up. The mIsAudioFocus flag is shared state that
 * every request, abandon and callback step reads and updates. A static check also reports whether
 * any of several capture sources is currently recording.
 */
package com.hihonor.calendar.task.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.util.Log;

import com.hihonor.android.media.AudioManagerEx;

/**
 * 音频焦点管理
 */
public class AudioFocusManager {
    private static final String TAG = "AudioFocusManager";
    private static final Object LOCK = new Object();

    /**
     * Null when the constructor got a null context; checkAudioFocusIsBeingUsed lets setAudioFocus
     * skip requests in that case.
     */
    private AudioManager mAudioManager;

    /**
     * Local record of focus state. It is set on a granted request or a gain callback and cleared
     * on abandon or a loss callback, and it decides whether a request or abandon call reaches the
     * AudioManager.
     */
    private boolean mIsAudioFocus;

    private static AudioFocusManager sInstance = null;

    private AudioFocusListener mAudioFocusListener;

    private AudioManager.OnAudioFocusChangeListener
        mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Each gain case sets the flag before calling requestAudioFocus, so that call finds it
            // true and sends no new request. Each loss case clears it first, so abandonAudioFocus
            // makes no abandon call. The effect is to update the flag and, for full gain or loss,
            // notify the listener.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.i(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
                    mIsAudioFocus = true;
                    requestAudioFocus();
                    if (mAudioFocusListener != null) {
                        mAudioFocusListener.musicPlay();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent and transient loss share this branch: both are logged with the
                // transient label and both pause the listener.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.i(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    mIsAudioFocus = false;
                    abandonAudioFocus();
                    if (mAudioFocusListener != null) {
                        mAudioFocusListener.musicPause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Log.i(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                    mIsAudioFocus = true;
                    requestAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.i(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mIsAudioFocus = false;
                    abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.i(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    mIsAudioFocus = true;
                    requestAudioFocus();
                    break;
                default:
                    Log.i(TAG, "AudioFocusChange focus = " + focusChange);
                    break;
            }
        }
    };

    private AudioFocusManager(Context context) {
        if (context != null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        Log.v(TAG, "requestAudioFocus mIsAudioFocus = " + mIsAudioFocus);
        // Skips the request when the flag says focus is held. mAudioManager is not null-checked
        // here, so callers must make sure it exists, as setAudioFocus does.
        if (!mIsAudioFocus) {

            int result = mAudioManager.requestAudioFocus(mFocusChangeListener,
                // 音乐流
                AudioManager.STREAM_MUSIC,
                // 短暂获取焦点
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // Only a granted result sets the flag; any other result leaves it false, so a later
            // call tries again.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                mIsAudioFocus = true;
            } else {
                Log.e(TAG, "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    /**
     * 放弃音频焦点
     */
    private void abandonAudioFocus() {
        Log.v(TAG, "abandonAudioFocus mIsAudioFocus = " + mIsAudioFocus);
        if (mIsAudioFocus && mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
            mIsAudioFocus = false;
        }
    }

    /**
     * 释放音频焦点
     */
    private void recycleAudioFocus() {
        // abandonAudioFocus only acts when the flag is set, so the second abandon call makes sure
        // the listener is unregistered even if the flag was already false.
        if (mAudioManager != null && mFocusChangeListener != null) {
            abandonAudioFocus();
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
        }
    }

    /**
     * check audio focus is being used
     *
     * @return boolean
     */
    private boolean checkAudioFocusIsBeingUsed() {
        return mAudioManager != null;
    }

    public boolean isHasAudioFocus() {
        return mIsAudioFocus;
    }

    /**
     * get instance
     *
     * @param context context
     * @return AudioFocusManager
     */
    public static AudioFocusManager getInstance(Context context) {
        // The first caller's context decides the AudioManager; later contexts are ignored until
        // releaseInstance clears the singleton.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new AudioFocusManager(context);
            }
            return sInstance;
        }
    }

    /**
     * release instance
     */
    public static synchronized void releaseInstance() {
        // With the listeners nulled after recycling, this old instance no longer notifies the
        // caller, and the next getInstance builds a fresh manager.
        if (null != sInstance) {
            sInstance.recycleAudioFocus();
            sInstance.mAudioFocusListener = null;
            sInstance.mFocusChangeListener = null;
        }
        sInstance = null;
    }

    /**
     * set audio focus
     *
     * @param context context
     */
    public static void setAudioFocus(Context context) {
        AudioFocusManager instance = getInstance(context);
        if (instance.checkAudioFocusIsBeingUsed()) {
            instance.requestAudioFocus();
        }
    }

    /**
     * release audio focus
     *
     * @param context context
     */
    public static void releaseAudioFocus(Context context) {
        // A null context returns before touching the singleton, and focus is only recycled while
        // the flag says it is held.
        if (context == null) {
            return;
        }
        AudioFocusManager instance = getInstance(context);
        if (instance.isHasAudioFocus()) {
            instance.recycleAudioFocus();
        }
    }

    public static boolean isRecordingActive() {
        // True when any of five sources is active: voice recognition, voice communication, voice
        // call, mic or camcorder. Splitting the checks into two booleans does not change the
        // result.
        boolean captureNotification = AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        boolean captureTDB = AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_CALL) || captureNotification;
        return AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.MIC)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.CAMCORDER) || captureTDB;
    }

    public void setAudioFocusListener(AudioFocusListener audioFocusListener) {
        mAudioFocusListener = audioFocusListener;
    }

    public interface AudioFocusListener {
        /**
         * 恢复音频回调
         */
        void musicPlay();

        /**
         * 暂停音频回调
         */
        void musicPause();
    }
}
