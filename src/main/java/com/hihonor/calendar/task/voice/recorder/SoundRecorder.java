/*
 * Records 16 kHz mono 16-bit PCM, either from the microphone or, when the saved source is system
 * audio, from playback capture through a media projection, falling back to the microphone if that
 * cannot be set up. init() must be called first, because it sets the context, the file-name prefix
 * and the output engine. startRecord opens an AudioRecord under mLock and starts a worker thread.
 * That thread reads chunks into the engine's buffer, has the engine output them, appends them to a
 * WAV file through WavFileUtils, and reports volume and elapsed time. stopRecording clears the
 * recording flag, releases the recorder and waits for the worker, which ends the engine and saves
 * the file. The nested adapter interfaces map other method names onto the engine and callback
 * interfaces through default methods.
 */
package com.hihonor.calendar.task.voice.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.preference.PreferenceManager;

import com.hihonor.android.media.projection.MediaProjectionManagerEx;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.voice.asragent.HnAIPeriodicalOutputEngine;
import com.hihonor.calendar.task.voice.utils.WavFileUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * TaskSoundRecorder
 */
public class SoundRecorder {
    /**
     * 音频源为麦克风，按键说话使用
     */
    public static final int AUDIO_MIC = 1;

    /**
     * 音频源为系统内录
     */
    public static final int AUDIO_SYS = 2;

    /**
     * Key in the default SharedPreferences. Any stored value other than AUDIO_MIC or AUDIO_SYS is
     * ignored when it is read back.
     */
    private static final String SP_KEY_AUDIO_SOURCE = "key_audio_source";

    private static SoundRecorder sInstance;

    private static final String TAG = "SoundRecorder";

    /**
     * Created and released under mLock. The worker thread reads it without the lock and works on a
     * local copy.
     */
    private AudioRecord mAudioRecorder;
    private final Lock mLock = new ReentrantLock();

    private int mBufferSizeInBytes = 0;

    private PeriodicalOutputEngine mOutputEngine = null;

    /**
     * Read and written only through getIsRecording and setIsRecording. The read loop ends as soon
     * as it becomes false.
     */
    private boolean mIsRecording = false;

    private Context mContext = null;

    /**
     * Prefix that WavFileUtils uses to name the recording file; it stays empty until init runs.
     */
    private String mQuickTaskUuid = "";

    private RecordingSoundWave mRecordingSoundWave;
    /**
     * Last volume value sent to onRecording. The listener is called only when a new value differs
     * from this one.
     */
    private int mFrameData = 0;
    private AudioTimestamp mOutTimestamp = new AudioTimestamp();
    /**
     * Holds milliseconds derived from the audio timestamp, not seconds.
     */
    private int mRecordSecond = 0;
    /**
     * Wall-clock time in milliseconds at which mRecordSecond last changed.
     */
    private long mLastChangeTime = 0;
    /**
     * Timestamp nanoTime of the first frame of the current session; getFrames resets it to 0.
     */
    private long mStartTime = 0;
    private RecordCallBack mRecordCallBack;
    /**
     * Nanoseconds per millisecond, used to turn timestamp differences into milliseconds.
     */
    private static final int NANO_TO_MILLI = 1000000;
    private AudioRecordThread mThread = null;

    /**
     * When true at the start of a loop pass, checkForceSaveWavFile saves the current WAV and
     * starts a new one while recording continues.
     */
    private boolean misForceSaveFile = false;

    private int mAudioSource = AUDIO_MIC;

    private static final Object LOCK = new Object();

    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Set when system-audio capture is created. releaseAudioResource stops it and clears it when
     * asked to stop the projection.
     */
    private MediaProjection mMediaProjection;

    /**
     * get sround recorder instance.
     *
     * @return instance of TaskSoundRecorder.
     */
    public static synchronized SoundRecorder getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new SoundRecorder();
            }
            return sInstance;
        }
    }

    private SoundRecorder() {
    }

    /**
     * 初始化TaskSoundRecorder
     *
     * @param uuid uuid
     * @param context 上下文
     * @param engine engine
     */
    public void init(String uuid, Context context, PeriodicalOutputEngine engine) {
        mContext = context;
        // A null uuid is replaced with a prefix generated by TaskUtils.
        if (uuid != null) {
            mQuickTaskUuid = uuid;
        } else {
            mQuickTaskUuid = TaskUtils.getUniqueAttachmentPrefix();
        }
        mOutputEngine = engine;
        // Must come after mContext is set, because the read needs the context.
        readAudioSourceBySP();
    }

    /**
     * The volume listener is stored first, so getFrames uses it for the session that startRecord
     * opens.
     */
    public int startRecordAndFile(RecordingSoundWave recordingSoundWave, RecordCallBack callBack) {
        mRecordingSoundWave = recordingSoundWave;
        return startRecord(callBack);
    }

    /**
     * VolumeListener and RecordListener extend the two callback types, so this overload forwards
     * unchanged. Their default methods route onRecording to onVolume, and file and time events to
     * onResult and onElapsed.
     */
    public int startRecord(VolumeListener volumeListener, RecordListener listener) {
        return startRecordAndFile(volumeListener, listener);
    }

    public void stopRecord() {
        stopRecording();
    }

    /**
     * StartRecording.
     */
    public int startRecord(RecordCallBack callBack) {
        Log.i(TAG, "startRecord");
        // This returns before taking the lock, and the callback is replaced only when no recording
        // is running.
        if (getIsRecording()) {
            // A running session gives 1001, the same code that a failed start returns.
            return SoundRecordException.E_STATE_RECODING;
        }
        mRecordCallBack = callBack;

        Log.i(TAG, "startRecord: lock");
        // Serializes opening the recorder against stopRecording.
        mLock.lock();
        try {
            misForceSaveFile = false;
            // 锁住recorder
            try {
                if (null == mAudioRecorder) {
                    createAndStartAudioRecord();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "mAudioRecorder startRecording occur IllegalStateException");
                // Frees the recorder that failed to start and also stops any media projection.
                releaseAudioResource(mAudioRecorder, true);
                mAudioRecorder = null;
                return SoundRecordException.E_STATE_RECODING;
            }

            // Start counts as successful only if the recorder actually reports
            // RECORDSTATE_RECORDING. The flag is set before the thread starts, so the loop's first
            // check does not end it at once.
            if (mAudioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                setIsRecording(true);
                mThread = new AudioRecordThread();
                mThread.start();
                return SoundRecordException.SUCCESS;
            }

            // Any other state is treated as a failure: the recorder is released and
            // E_STATE_RECODING is returned.
            setIsRecording(false);
            releaseAudioResource(mAudioRecorder, true);
            mAudioRecorder = null;

        } finally {
            mLock.unlock();
            Log.i(TAG, "startRecord: unlock");
        }
        return SoundRecordException.E_STATE_RECODING;
    }

    public void stopRecording() {
        mLock.lock();
        // Keeps the worker reference so it can be joined after the lock is released.
        AudioRecordThread stoppedThread = mThread;
        if (mThread != null) {
            Log.i(TAG, "stopRecording: lock");
            // Returning here skips the join, the listener reset and the saving of the preference.
            if (mAudioRecorder == null) {
                Log.e(TAG, "stopRecording: mAudioRecorder is null,so return");
                mLock.unlock();
                return;
            }
            try {
                Log.i(TAG, "stopRecord");
                mThread.interrupt();
                // Clearing the flag makes the read loop exit at its next check.
                setIsRecording(false);
                mAudioRecorder.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "mAudioRecorder stop IllegalStateException");
            } finally {
                // Runs in finally, so the recorder is released even when stop() throws.
                mAudioRecorder.release();
                mAudioRecorder = null;
                Log.i(TAG, "stopRecording: unlock");
            }
        }
        mLock.unlock();
        // The join waits until the worker has ended the engine and saved the WAV. It is skipped
        // when stop is called on the worker itself, because a thread joining itself would wait
        // forever.
        if (stoppedThread != null && stoppedThread != Thread.currentThread()) {
            try {
                stoppedThread.join();
            } catch (InterruptedException e) {
                // Restores the caller's interrupt status that join cleared.
                Thread.currentThread().interrupt();
            }
        }

        if (mRecordingSoundWave != null) {
            mRecordingSoundWave = null;
        }
        misForceSaveFile = false;
        // Passing a null record only stops the media projection, if there is one.
        releaseAudioResource(null, true);
        // Saves the current source so the next init restores it.
        saveAudioTypeToSP();
    }

    private void checkForceSaveWavFile() {
        if (!misForceSaveFile) {
            return;
        }

        // The flag is cleared before saving, so each request saves exactly one file.
        misForceSaveFile = false;

        // 暂停保存文件，但是不需要停止录音，所以这里不调用mOutputEngine.endEngine();
        String fileName = WavFileUtils.getInstance().saveToWaveFile(mContext, mQuickTaskUuid);
        if (mRecordCallBack != null && fileName != null) {
            mRecordCallBack.onRecordFileCreated(fileName);
        }

        // Opens a new WAV with the same prefix, so the writes that follow go to the new file.
        WavFileUtils.getInstance().startToWrite(mContext, mQuickTaskUuid, mRecordCallBack);
        Log.i(TAG, "checkForceSaveWavFile misForceSaveFile:" + misForceSaveFile);
    }

    private void createAndStartAudioRecord() {
        // The minimum buffer size for 16000 Hz mono 16-bit PCM is also used as the recorder's
        // buffer size.
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // The previous recorder is released only after the new one has started.
        AudioRecord oldRecord = mAudioRecorder;
        if (mAudioSource == AUDIO_MIC) {
            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    mBufferSizeInBytes);
        } else {
            // System-audio mode falls back to the microphone when capture returns null or throws
            // SecurityException.
            try {
                AudioRecord audioRecord = createRemoteSubmixRecord();
                if (audioRecord == null) {
                    Log.e(TAG, "Cannot create AudioRecord");
                    mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, mBufferSizeInBytes);
                } else {
                    mAudioRecorder = audioRecord;
                }
            } catch (SecurityException ex) {
                Log.e(TAG, "no permission use MIC. ");
                mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        mBufferSizeInBytes);
            }
        }
        // Throws IllegalStateException if the recorder did not initialize. startRecord catches it
        // and reports failure.
        mAudioRecorder.startRecording();
        // In system mode the projection is kept, since it may back the new recorder. In microphone
        // mode any projection is stopped.
        releaseAudioResource(oldRecord, mAudioSource == AUDIO_MIC);
        Log.i(TAG, "mAudioRecorder.getChannelCount(): " + mAudioRecorder.getChannelCount());
    }

    private void releaseAudioResource(AudioRecord oldRecord, boolean stopProjection) {
        if (oldRecord != null) {
            try {
                // stop() can throw on a recorder that never started; release still runs
                // afterwards.
                oldRecord.stop();
            } catch (IllegalStateException e) {
                Log.i(TAG, "Illegal state ex occurs while stopping recorder.");
            }
            oldRecord.release();
        }

        if (stopProjection && mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    private AudioRecord createRemoteSubmixRecord() {
        int bufferSize = AudioRecord.getMinBufferSize(
                16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // The manager is looked up once and cached for later sessions.
        if (mMediaProjectionManager == null) {
            mMediaProjectionManager
                    = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mMediaProjectionManager == null) {
                Log.e(TAG, "Failed to get mediaProjectionManager and stop create record");
                return null;
            }
        }

        Intent intent = MediaProjectionManagerEx.createMediaProjection();
        // A null intent makes this method return null, so the caller records from the microphone
        // instead.
        if (intent == null) {
            Log.e(TAG, "intent is null for no permission.");
            return null;
        }
        // Stored in a field so that releaseAudioResource can stop it later.
        mMediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, intent);

        // Captures only playback whose usage is in this list.
        AudioPlaybackCaptureConfiguration config
                = new AudioPlaybackCaptureConfiguration.Builder(mMediaProjection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_ALARM)
                .addMatchingUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                .addMatchingUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                .addMatchingUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .addMatchingUsage(AudioAttributes.USAGE_ASSISTANT)
                .addMatchingUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .addMatchingUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();

        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(16000)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .build();

        // No microphone source is set; input comes only from the playback-capture config, in the
        // same 16 kHz mono 16-bit format.
        AudioRecord audioRecord = new AudioRecord.Builder()
                .setAudioFormat(audioFormat)
                .setBufferSizeInBytes(bufferSize)
                .setAudioPlaybackCaptureConfig(config)
                .build();

        Log.i(TAG, "Create audio record with media projection.");
        return audioRecord;
    }

    private boolean getIsRecording() {
        // The flag is shared between the caller thread and the worker and is guarded by a static
        // lock.
        synchronized (sIsRecordingLock) {
            return mIsRecording;
        }
    }

    private void setIsRecording(boolean isRecording) {
        synchronized (sIsRecordingLock) {
            mIsRecording = isRecording;
        }
    }

    private static Object sIsRecordingLock = new Object();

    private boolean shouldQuitLoop() {
        // A released recorder ends the loop just as a cleared flag does.
        if (mAudioRecorder == null) {
            return true;
        }
        return !getIsRecording();
    }

    private void loopToGetFrames() {
        // Without init the worker ends at once: it starts no file and no engine, and reports no
        // result.
        if (mContext == null) {
            Log.e(TAG, "recorder is not initiated, try to call TaskSoundRecorder.init");
            return;
        }

        if (mOutputEngine == null) {
            return;
        }

        // The WAV file is opened before the engine starts, so it receives every chunk.
        WavFileUtils.getInstance().startToWrite(mContext, mQuickTaskUuid, mRecordCallBack);
        mOutputEngine.startEngine();

        try {
            getFrames();
        } catch (Exception e) {
            Log.e(TAG, "Exception occur");
        }
        mOutputEngine.endEngine();

        // The file is saved after the engine ends, and the callback fires only if saving returned
        // a name.
        String fileName = WavFileUtils.getInstance().saveToWaveFile(mContext, mQuickTaskUuid);
        if (mRecordCallBack != null && fileName != null) {
            mRecordCallBack.onRecordFileCreated(fileName);
        }
    }

    /**
     * One worker is created per successful startRecord and runs a single session.
     */
    private class AudioRecordThread extends Thread {
        @Override
        public void run() {
            loopToGetFrames();
        }
    }


    private void getFrames() {
        // Elapsed time counts from this session's first timestamp.
        mStartTime = 0;
        while (!shouldQuitLoop()) {
            // 取一次引用，避免停止录音时字段被并发置空
            AudioRecord audioRecord = mAudioRecorder;
            if (audioRecord == null) {
                break;
            }
            // A pending save request is handled before each read.
            checkForceSaveWavFile();
            // A copy of the ring, so writing it back keeps the bytes not yet read.
            byte[] buffer = mOutputEngine.getBuffer();
            // A read of at most 1280 bytes holds 640 samples, which is 40 ms at 16 kHz. It goes
            // into buffer at the engine's write index and stops at the buffer's end, where the
            // index wraps to 0.
            int readSize = audioRecord.read(buffer, mOutputEngine.getWriteIndex(),
                    Math.min(1280, buffer.length - mOutputEngine.getWriteIndex()));
            // The buffer copy holding the new bytes is written back through the setter that the
            // engine type provides.
            if (mOutputEngine instanceof HnAIPeriodicalOutputEngine) {
                ((HnAIPeriodicalOutputEngine) mOutputEngine).writeBuffer(buffer);
            } else if (mOutputEngine instanceof FrameSource) {
                ((FrameSource) mOutputEngine).fillBuffer(buffer);
            }
            if (mRecordingSoundWave != null) {
                // Volume is the absolute value of the sum of every signed byte in the whole
                // buffer. For example, bytes {3, -5, 1} sum to -1, which gives 1.
                byte[] data = mOutputEngine.getBuffer();
                int result = 0;
                for (byte da : data) {
                    result += da;
                }
                int mean = Math.abs(result);
                Log.d(TAG, "volume: mean:" + mean);
                if (mean != mFrameData) {
                    mFrameData = mean;
                    mRecordingSoundWave.onRecording(mFrameData);
                }
            }

            // The index is taken before it is advanced, so the WAV write starts at the new chunk.
            // For example, index 2560 and 1280 bytes read write buffer[2560..3840).
            int writeIndex = mOutputEngine.getWriteIndex();
            Log.i(TAG, "loopToGetFrames.readSize: " + readSize);
            // Engine output and the WAV write are skipped when read returns
            // a negative error code.
            if (readSize >= 0) {
                mOutputEngine.increaseWriteIndex(readSize);
                mOutputEngine.outputData();
                WavFileUtils.getInstance().write(mOutputEngine.getBuffer(), writeIndex,
                        readSize);
            }

            if (mRecordCallBack != null) {
                audioRecord.getTimestamp(mOutTimestamp, AudioTimestamp.TIMEBASE_MONOTONIC);
                // The first timestamp of the session sets the start point.
                if (mStartTime == 0) {
                    mStartTime = mOutTimestamp.nanoTime;
                }
                // For example, a nanoTime 2,500,000,000 after the start gives 2500 ms.
                int tmpRecordTime = (int) ((mOutTimestamp.nanoTime - mStartTime) / NANO_TO_MILLI);
                // 直到值发生变化才更新变化时间点
                if (mLastChangeTime == 0 || mRecordSecond != tmpRecordTime) {
                    // The reported time adds the wall-clock time since the last change, so it
                    // keeps rising between timestamp updates. For example, 2500 plus 30 ms gives
                    // 2530.
                    mLastChangeTime = System.currentTimeMillis();
                    mRecordSecond = tmpRecordTime;
                }
                Log.i(TAG, "recordTime: " + (mRecordSecond +
                        (System.currentTimeMillis() - mLastChangeTime)));
                // The value is in milliseconds. RecordListener passes it on to onElapsed(millis).
                mRecordCallBack
                        .onRecordingTimeSecond((int) (mRecordSecond + System.currentTimeMillis()
                                - mLastChangeTime));
            }
        }
    }

    private void readAudioSourceBySP() {
        if (mContext == null) {
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to AUDIO_MIC. An unknown stored value leaves the current source unchanged.
        int value = sp.getInt(SP_KEY_AUDIO_SOURCE, AUDIO_MIC);
        if (value == AUDIO_MIC || value == AUDIO_SYS) {
            mAudioSource = value;
        }
    }

    private void saveAudioTypeToSP() {
        if (mContext == null) {
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // apply() writes the change asynchronously.
        sp.edit().putInt(SP_KEY_AUDIO_SOURCE, mAudioSource).apply();

    }

    /**
     * The annotation is kept only in source code, where it limits ints to the two source
     * constants.
     */
    @IntDef ({AUDIO_MIC, AUDIO_SYS})
    @Retention(RetentionPolicy.SOURCE)
    private @interface AudioSourceType{
    }


    /**
     * create WavFile
     */
    public interface PeriodicalOutputEngine {
        /**
         * start encode
         */
        void startEngine();

        /**
         * encode finished and release
         */
        void endEngine();

        /**
         * getBuffer
         * @return byte[]
         */
        byte[] getBuffer();

        /**
         * getHandler
         * @return Handler
         */
        Handler getHandler();

        /**
         * increaseWriteIndex
         * @param size size
         */
        void increaseWriteIndex(int size);

        /**
         * getWriteIndex
         * @return int
         */
        int getWriteIndex();

        /**
         * increaseReadIndex
         * @param size size
         */
        void increaseReadIndex(int size);

        /**
         * getReadIndex
         * @return int
         */
        int getReadIndex();

        /**
         * outputData
         */
        void outputData();
    }

    /**
     * Record call Back
     */
    public interface RecordCallBack {
        /**
         * onRecordFileCreated
         * @param fileName fileName
         */
        void onRecordFileCreated(String fileName);

        /**
         * onRecordingTimeSecond
         * @param second second
         */
        void onRecordingTimeSecond(int second);

        /**
         * onStopRecording
         */
        void onStopRecording();
    }

    /**
     * record sound wave
     */
    public interface RecordingSoundWave {
        /**
         * onRecording
         * @param frameData frameData
         */
        void onRecording(int frameData);
    }

    /**
     * The ASR agent's audio ring, under the names the agent gives it.
     */
    public interface FrameSource extends PeriodicalOutputEngine {
        void startCapture();

        void stopCapture();

        /**
         * Offset in the buffer where the next read is written.
         */
        int getWritePosition();

        void advanceWritePosition(int step);

        void flushFrames();

        /**
         * Receives the buffer copy with the newly read bytes after every read.
         */
        void fillBuffer(byte[] buf);

        /**
         * The default methods below map the engine's method names onto this interface's methods.
         */
        default void startEngine() {
            startCapture();
        }

        default void endEngine() {
            stopCapture();
        }

        default int getWriteIndex() {
            return getWritePosition();
        }

        default void increaseWriteIndex(int size) {
            advanceWritePosition(size);
        }

        default void outputData() {
            flushFrames();
        }

        /**
         * No handler is provided, and the read index is not tracked: it is always 0 and increases
         * are ignored.
         */
        default Handler getHandler() {
            return null;
        }

        default void increaseReadIndex(int size) {
        }

        default int getReadIndex() {
            return 0;
        }
    }

    /**
     * Loudness of the recording, for the wave.
     */
    public interface VolumeListener extends RecordingSoundWave {
        /**
         * Receives the absolute byte sum that getFrames computes.
         */
        void onVolume(int volume);

        default void onRecording(int frameData) {
            onVolume(frameData);
        }
    }

    /**
     * Elapsed time and the saved file, for the create screen.
     */
    public interface RecordListener extends RecordCallBack {
        /**
         * Receives milliseconds elapsed, as computed in getFrames.
         */
        void onElapsed(int millis);

        /**
         * Receives the file name returned by WavFileUtils.saveToWaveFile.
         */
        void onResult(String filePath);

        default void onRecordFileCreated(String fileName) {
            onResult(fileName);
        }

        default void onRecordingTimeSecond(int second) {
            onElapsed(second);
        }

        /**
         * Does nothing by default.
         */
        default void onStopRecording() {
        }
    }
}
