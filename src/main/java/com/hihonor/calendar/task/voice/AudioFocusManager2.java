/*
 * Keeps one process-wide holder of transient audio focus on the music stream and turns system
 * focus changes into gain or loss callbacks. Callers use the static setAudioFocus and
 * releaseAudioFocus, which both go through getInstance, so the first context passed there decides
 * whether an AudioManager exists at all. mIsAudioFocus records whether focus is held. Request
 * results and the change listener both update it, and it decides whether each request or abandon
 * call reaches the system. A registered AudioFocusCallback hears only full gains, and full or
 * transient losses.
 */
package com.hihonor.calendar.task.voice;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * 申请音频焦点工具类 Java
 */
public class AudioFocusManager2 {
    /**
     * Guards the creation of sInstance in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Created on the first getInstance call; this class never clears it.
     */
    private static AudioFocusManager2 sInstance;

    /**
     * Null when the first context given to getInstance was null. The public paths check it before
     * use, because requestAudioFocus itself does not.
     */
    private AudioManager mAudioManager;

    /**
     * The same listener object is passed to both the request and the abandon call, which is how
     * AudioManager matches an abandon to its earlier request.
     */
    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener;

    private AudioFocusCallback mFocusCallback;

    /**
     * True while this instance records focus as held. requestAudioFocus skips the system call when
     * it is set, and abandonAudioFocus calls the system only when it is set.
     */
    private boolean mIsAudioFocus;

    private AudioFocusManager2(Context context) {
        mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public final void onAudioFocusChange(int focus) {
                switch (focus) {
                    // Transient gains only mark focus as held; unlike a full gain, they do not
                    // notify the callback.
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        Log.i("AudioFocusManager", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                        mIsAudioFocus = true;
                        requestAudioFocus();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        Log.i("AudioFocusManager",
                                "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                        mIsAudioFocus = true;
                        requestAudioFocus();
                        break;
                    // A full loss and a transient loss share this branch, so both log the
                    // transient message and both call onFocusLost.
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Log.i("AudioFocusManager", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                        mIsAudioFocus = false;
                        abandonAudioFocus();
                        if (mFocusCallback != null) {
                            mFocusCallback.onFocusLost();
                        }
                        break;
                    // A duckable loss also clears the held flag but does not tell the callback.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.i("AudioFocusManager",
                                "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        mIsAudioFocus = false;
                        abandonAudioFocus();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Log.i("AudioFocusManager", "AudioFocusChange AUDIOFOCUS_GAIN");
                        mIsAudioFocus = true;
                        requestAudioFocus();
                        if (mFocusCallback != null) {
                            mFocusCallback.onFocusGained();
                        }
                        break;
                    default:
                        Log.i("AudioFocusManager", "AudioFocusChange focus = " + focus);
                }
            }
        };
        // Without a context no AudioManager is fetched, so this instance can never request focus.
        if (context != null) {
            mAudioManager = (AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE);
        }
    }

    /**
     * Calls the system only when focus is recorded as held and a manager exists, then clears the
     * flag so a second call does nothing.
     */
    private void abandonAudioFocus() {
        Log.v("AudioFocusManager", "abandonAudioFocus mIsAudioFocus = " + mIsAudioFocus);
        if (mIsAudioFocus && mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
            mIsAudioFocus = false;
        }
    }

    /**
     * 获取 AudioFocusManager 对象
     *
     * @param context Context
     * @return AudioFocusManager 对象
     */
    public static AudioFocusManager2 getInstance(Context context) {
        // The context matters only on the first call; later calls return the existing instance
        // whatever context they pass.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new AudioFocusManager2(context);
            }
            return sInstance;
        }
    }

    private void requestAudioFocus() {
        Log.v("AudioFocusManager", "requestAudioFocus mIsAudioFocus = " + mIsAudioFocus);
        // Repeated setAudioFocus calls make one system request while the flag stays set. Any
        // result other than granted leaves the flag false, so the next call asks again.
        if (!mIsAudioFocus) {
            int result = mAudioManager.requestAudioFocus(
                    mFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mIsAudioFocus = true;
            } else {
                Log.e("AudioFocusManager", "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    /**
     * release audio focus
     *
     * @param context Context
     */
    public static void releaseAudioFocus(Context context) {
        // Returns early when there is no context, when focus is not recorded as held, or when no
        // manager exists.
        if (context == null) {
            return;
        }
        AudioFocusManager2 audioFocusManager = getInstance(context);
        if (!audioFocusManager.mIsAudioFocus || audioFocusManager.mAudioManager == null) {
            return;
        }
        AudioManager audioManager = audioFocusManager.mAudioManager;
        AudioManager.OnAudioFocusChangeListener listener = audioFocusManager.mFocusChangeListener;
        if (listener != null) {
            audioFocusManager.abandonAudioFocus();
            audioManager.abandonAudioFocus(listener);
        }
    }

    /**
     * set Audio Focus
     *
     * @param context Context
     */
    public static void setAudioFocus(Context context) {
        AudioFocusManager2 audioFocusManager = getInstance(context);
        // Requests only when the constructor obtained a manager.
        if (audioFocusManager.mAudioManager != null) {
            audioFocusManager.requestAudioFocus();
        }
    }

    /**
     * AudioFocusCallback
     */
    public interface AudioFocusCallback {
        /**
         * override this method to receiver focus gain event
         */
        void onFocusGained();

        /**
         * override this method to receiver focus loss event
         */
        void onFocusLost();
    }

    /**
     * set a callback to receiver focus loss and gain
     *
     * @param callback AudioFocusCallback
     */
    public void setAudioFocusListener(AudioFocusCallback callback) {
        // Replaces any earlier callback. Passing null stops notifications, because the listener
        // checks for null before each call.
        mFocusCallback = callback;
    }
}
