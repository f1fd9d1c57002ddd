/*
 * Wraps a FrameExtractor so video frames can be decoded either on the caller's thread or by one
 * background producer thread feeding a small bounded queue. Callers set the file, offset, decode
 * mode, target frame rate and callback, then call prepareAsync. The extractor's onPrepared
 * listener starts it and reports success, after which getNextFrameInfo returns frames. A
 * one-permit semaphore serialises every use of the extractor across preparing, decoding and
 * cancel. Two volatile flags, cancel and end-of-stream, stop the producer loop and make later
 * calls return cancel or end frames.
 */
package com.hihonor.aipluginengine.vision.common.decode;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.mcs.media.codec.frameextractor.ExtractorListener;
import com.hihonor.mcs.media.codec.frameextractor.FrameExtractor;
import com.hihonor.mcs.media.codec.frameextractor.FrameInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * VideoDecoderProxy其实是对FrameExtractor的封装，统一读取数据，提供单线程、多线程、可中断机制。
 * 如果要解码视频，可以使用该解码器（此解码器一点随机预览的能力都没有）。
 *
 */
public class VideoDecoderProxy {
    /**
     * 默认入参
     */
    public static final int DECODE_MODE_ALL = 0;

    /**
     * 跳帧解码，间隔时间和目标帧率相关
     */
    public static final int DECODE_MODE_SKIP = 1;

    /**
     * 只解码关键帧
     */
    public static final int DECODE_MODE_KYE_FRAME = 2;

    /**
     * cancel后，getNextFrameInfo返回的错误码
     */
    public static final int FRAME_INFO_CODE_CANCEL = -1000;

    private static final String TAG = "VideoDecoderProxy";

    /**
     * Capacity of the frame queue, so the producer thread runs at most three frames ahead of the
     * consumer.
     */
    private static final int MAX_FRAME_DATA_NUMBER = 3;

    private static final float MINUS_ONE = -1.0f;

    /**
     * Milliseconds the producer waits for free queue space before it gives up and ends the decode
     * thread.
     */
    private static final int MAX_ANALYSE_ONE_FRAME_INTERVAL = 4000;

    /**
     * Microseconds per second; offsets, the duration and skip targets are all compared in
     * microseconds.
     */
    private static final int TIME_US_IN_ONE_SECOND = 1000000;

    private static final int AWAIT_TIME = 3;

    /**
     * 一帧decode的最大时间，超出将中断
     */
    public static final int MAX_DECODE_ONE_FRAME_INTERVAL = 5000;

    /**
     * 0 单线程
     * 1 多线程
     */
    private static final int RUN_MODE_MULTI_THREAD = 1;

    /**
     * 0 decodes on the caller's thread; RUN_MODE_MULTI_THREAD reads from mFrameQueue. reset() runs
     * only in the constructor, so once switched, the mode stays multi-thread.
     */
    private int mRunMode = 0;

    /**
     * Start position passed to setDataSource; it is also the base of every skip-mode target time.
     */
    private long mOffset = 0;

    /**
     * Microseconds between skip-mode targets, computed in prepareAsync from
     * mTargetOutputFrameRate.
     */
    private long mSkipStepTime = 0;

    /**
     * Index of the next skip-mode target; it grows by one after each accurate-time decode.
     */
    private int mOutputFrameCount = 0;

    // 采样帧率，个数/秒
    private float mTargetOutputFrameRate = MINUS_ONE;

    private int mDecodeMode = 0;

    /**
     * Set only by cancel and cleared only by reset, so cancellation is permanent. It is volatile
     * so the producer thread sees it.
     */
    private volatile boolean mIsCancelFlag = false;

    /**
     * Set once a 1001 end frame is produced; it ends the producer loop and makes startDecodeAsync
     * refuse.
     */
    private volatile boolean isSawOutputEos = false;

    /**
     * A single permit guards the extractor, so preparing, each decode and cancel never touch it
     * from two threads at once.
     */
    private final Semaphore mSemaphore = new Semaphore(1);

    /**
     * Current producer task, read and cancelled from other threads, hence volatile.
     */
    private volatile FutureTask mFutureTask;

    private FrameExtractor mFrameExtractor;

    private BlockingQueue<FrameInfo> mFrameQueue;

    /**
     * Separate from this, so cancel is not blocked while getNextFrameInfo holds the monitor during
     * its poll wait.
     */
    private Object cancelLock = new Object();

    private String mFilePath;

    private long mDuration;

    private ExtractorCallback mExtractorCallback;

    public VideoDecoderProxy() {
        mFrameExtractor = new FrameExtractor();
        mFrameQueue = new LinkedBlockingQueue<>(MAX_FRAME_DATA_NUMBER);
        reset();
    }

    /**
     * 五秒钟未获得信号量则回调失败
     */
    public synchronized void prepareAsync() {
        // Reads the file, offset, rate and callback set earlier, so those setters must run first;
        // mSkipStepTime is computed only here.
        RunLog.i(TAG, "prepare start... path: " + mFilePath);
        if (mIsCancelFlag) {
            RunLog.e(TAG, "decoder can not initial after cancel!");
            if (mExtractorCallback != null) {
                mExtractorCallback.onFail(1002);
            }
            return;
        }

        boolean semaphoreAcquireReturn = false;
        try {
            semaphoreAcquireReturn = mSemaphore.tryAcquire(MAX_DECODE_ONE_FRAME_INTERVAL, TimeUnit.MILLISECONDS);
            if (semaphoreAcquireReturn) {
                if (mTargetOutputFrameRate > 0.0f) {
                    RunLog.i(TAG, "sampling frame rate is: " + mTargetOutputFrameRate);
                    // Example: 2.0 fps gives 1 / 2.0 * 1,000,000 = 500,000 µs between targets. A
                    // rate of zero or below leaves the step unchanged.
                    mSkipStepTime = (long) (1.0f / mTargetOutputFrameRate * TIME_US_IN_ONE_SECOND);
                }
                // 初始化
                mFrameExtractor.setOnEventListener(new ExtractorListener() {
                    @Override
                    public void onPrepared() {
                        mDuration = mFrameExtractor.getDuration();
                        mFrameExtractor.start();
                        RunLog.i(TAG, "onPrepared duration: " + mDuration);
                        if (mExtractorCallback != null) {
                            mExtractorCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        RunLog.e(TAG, "FrameExtractor onError! code: " + errorCode);
                        if (mExtractorCallback != null) {
                            mExtractorCallback.onFail(errorCode);
                        }
                    }
                });
                mFrameExtractor.setDataSource(mFilePath, mOffset);
                mFrameExtractor.prepareAsync(1, 1);
            } else {
                if (mExtractorCallback != null) {
                    mExtractorCallback.onFail(1007);
                }
                RunLog.e(TAG, "semaphore wait timeout!");
            }
        } catch (InterruptedException e) {
            RunLog.e(TAG, "prepare fail! msg: " + e.getMessage());
            if (mExtractorCallback != null) {
                mExtractorCallback.onFail(1002);
            }
        } finally {
            // Release only a permit that was actually acquired, otherwise the semaphore would gain
            // an extra permit.
            if (semaphoreAcquireReturn) {
                mSemaphore.release();
            }
        }
    }

    public boolean startDecodeAsync(CountDownLatch latch) {
        // Refused when the decoder was cancelled, already reached the end, or still has a
        // producer running, which releases the shared extractor on exit. In every other case it
        // switches to multi-thread mode, and getNextFrameInfo then reads only from the queue.
        synchronized (this) {
            if (mIsCancelFlag || isEnd() || isFutureTaskRunning(mFutureTask)) {
                RunLog.e(TAG, "startDecodeAsync failed!");
                return false;
            }
            mRunMode = RUN_MODE_MULTI_THREAD;
            submitDecodeThread(latch);
            RunLog.i(TAG, "startDecodeAsync in multi-thread mode " + mFilePath);
            return true;
        }
    }

    /**
     * 启动解码线程，将解码出的帧放入队列，供getNextFrameInfo读取
     */
    private void submitDecodeThread(CountDownLatch latch) {
        RunLog.i(TAG, "submit future task. ");
        // Only one producer may feed the queue; startDecodeAsync already refuses while one runs.
        if (isFutureTaskRunning(mFutureTask)) {
            mFutureTask.cancel(true);
        }
        // Loops until cancel or end and offers every frame to the queue, including the final 1001
        // end frame, so the consumer sees the end. If the consumer takes nothing for 4 s, the loop
        // stops without setting the end flag. Once the queue drains, getNextFrameInfo then returns
        // null after its poll timeout.
        mFutureTask = new FutureTask<>(() -> {
            RunLog.i(TAG, "DECODE THREAD entrance...");
            final long startTime = System.currentTimeMillis();
            int frameCount = 0;
            int frameDropCount = 0;
            while (!mIsCancelFlag && !isEnd()) {
                FrameInfo frameInfo = decodeNextFrame();
                try {
                    if (!mFrameQueue.offer(frameInfo, MAX_ANALYSE_ONE_FRAME_INTERVAL,
                            TimeUnit.MILLISECONDS)) {
                        RunLog.e(TAG, "exit decode loop, producer timeout!" + ", len: " + mFrameQueue.size());
                        break;
                    }
                    if (isEffectiveFrame(frameInfo)) {
                        frameCount++;
                    } else {
                        frameDropCount++;
                    }
                } catch (InterruptedException e) {
                    // The interrupt comes from cancel(true); already queued frames are dropped so
                    // the consumer does not read stale ones.
                    RunLog.i(TAG, "exit decode loop, decode Interrupted");
                    mFrameQueue.clear();
                    break;
                }
            }
            // The extractor is released whenever the producer exits, which is why a second
            // producer is refused. The latch counts down in finally so a waiter is freed even if
            // the release throws.
            try {
                safeReleaseFrameExtractor();
            } finally {
                latchCountdown(latch);
                RunLog.i(TAG, "DECODE THREAD exit. " + snapshotProgress(startTime, frameCount, frameDropCount));
            }
        }, "");
        try {
            // Each start uses a fresh Thread for the newly built task.
            new Thread(mFutureTask).start();
        } catch (IllegalThreadStateException illegalThreadStateException) {
            RunLog.e(TAG, "IllegalThreadStateException happend when start decode thread. "
                    + illegalThreadStateException.getMessage());
        }
    }

    private static boolean isEffectiveFrame(FrameInfo frameInfo) {
        // 1001 表示解码结束帧
        return frameInfo.getErr() != 1001;
    }

    /**
     * 取消解码：中断解码线程，等待信号量后释放FrameExtractor
     */
    public void cancel() {
        // Order matters. The flag is set first so the producer loop and getNextFrameInfo stop.
        // Then the producer is interrupted. Then cancel waits up to 5 s for the permit so no
        // decode is still inside the extractor.
        RunLog.i(TAG, "VideoDecoderProxy.cancel start " + mFilePath);
        synchronized (cancelLock) {
            mIsCancelFlag = true;
            boolean semaphoreAcquireReturn = false;
            if (isFutureTaskRunning(mFutureTask)) {
                boolean cancelResult = mFutureTask.cancel(true);
                RunLog.d(TAG, "future cancel, result: " + cancelResult);
            } else {
                RunLog.d(TAG, "future is already done");
            }

            try {
                semaphoreAcquireReturn = mSemaphore.tryAcquire(MAX_DECODE_ONE_FRAME_INTERVAL, TimeUnit.MILLISECONDS);
                if (!semaphoreAcquireReturn) {
                    RunLog.e(TAG, "wait stop semaphore failed!");
                }
            } catch (InterruptedException e) {
                RunLog.i(TAG, "stop semaphore.tryAcquire was interrupted. msg: " + e.getMessage());
            } finally {
                // Runs in finally, so the extractor is released even when the permit wait times
                // out or is interrupted.
                safeReleaseFrameExtractor();
                if (semaphoreAcquireReturn) {
                    mSemaphore.release();
                }
            }
        }
        RunLog.i(TAG, "VideoDecoderProxy.cancel end");
    }

    private boolean isFutureTaskRunning(FutureTask futureTask) {
        return futureTask != null && !futureTask.isCancelled() && !futureTask.isDone();
    }

    /**
     * A cancelled decoder returns a -1000 frame. Multi-thread mode waits up to 5 s and returns
     * null on timeout. Otherwise the frame is decoded inline while this monitor is held.
     */
    public synchronized FrameInfo getNextFrameInfo() throws InterruptedException {
        if (mIsCancelFlag) {
            return buildCancelFrame();
        }
        if (mRunMode == RUN_MODE_MULTI_THREAD) {
            return mFrameQueue.poll(MAX_DECODE_ONE_FRAME_INTERVAL, TimeUnit.MILLISECONDS);
        }
        return decodeNextFrame();
    }

    private FrameInfo decodeNextFrame() {
        boolean semaphoreAcquireReturn = false;
        FrameInfo frameInfo;
        try {
            // A timed-out or interrupted wait yields an end frame, which sets isSawOutputEos
            // below, so one failed wait ends decoding for good.
            semaphoreAcquireReturn = mSemaphore.tryAcquire(MAX_DECODE_ONE_FRAME_INTERVAL, TimeUnit.MILLISECONDS);
            if (semaphoreAcquireReturn) {
                frameInfo = decodeNextFrameSafely();
            } else {
                RunLog.e(TAG, "decoder mutual protection timeout! interval: " + MAX_DECODE_ONE_FRAME_INTERVAL);
                frameInfo = buildEosFrame();
            }
        } catch (InterruptedException e) {
            RunLog.i(TAG, "getFrameInfo interrupted. msg: " + e.getMessage());
            frameInfo = buildEosFrame();
        } finally {
            if (semaphoreAcquireReturn) {
                mSemaphore.release();
            }
        }
        if (frameInfo.getErr() == 1001) {
            isSawOutputEos = true;
        }
        return frameInfo;
    }

    private FrameInfo decodeNextFrameSafely() {
        FrameInfo frameInfo = null;
        try {
            switch (mDecodeMode) {
                case DECODE_MODE_SKIP:
                    // Example: offset 1,000,000, step 500,000 and duration 2,200,000 decode
                    // targets 1.0M, 1.5M and 2.0M. The next target, 2.5M, exceeds the duration and
                    // returns an end frame.
                    long timeTarget = mOffset + mOutputFrameCount * mSkipStepTime;
                    if (timeTarget > mDuration) {
                        RunLog.e(TAG, "decode end. targetTime: " + timeTarget +
                                ", duration: " + mDuration);
                        frameInfo = buildEosFrame();
                    } else {
                        RunLog.d(TAG, "accurate time to decode: " + timeTarget);
                        frameInfo = mFrameExtractor.decodeWithAccurateTime(timeTarget);
                        mOutputFrameCount++;
                    }
                    break;

                // Key-frame and default modes advance the extractor's own position; only skip mode
                // uses the offset and the counter.
                case DECODE_MODE_KYE_FRAME:
                    frameInfo = mFrameExtractor.decodeKeyFrameNext();
                    break;

                default:
                    frameInfo = mFrameExtractor.decodeFrameNext();
                    break;
            }
        } catch (IllegalStateException | NullPointerException e) {
            RunLog.e(TAG, "safe decode exception: " + e.getMessage());
        } finally {
            // 解码异常（frameInfo为空）或出现致命错误时，返回结束帧
            if (frameInfo == null || isFatalDecodingError(frameInfo)) {
                RunLog.e(TAG, "decoding can not continue! mDecodeMode: " + mDecodeMode);
                frameInfo = buildEosFrame();
            }
        }
        return frameInfo;
    }

    private static boolean isFatalDecodingError(FrameInfo frameInfo) {
        // These three codes become an end frame in decodeNextFrameSafely. Any other code is
        // returned to the caller unchanged.
        if (frameInfo.getErr() == 1003 ||
                frameInfo.getErr() == 1005 ||
                frameInfo.getErr() == 1007) {
            RunLog.e(TAG, "fatal decoding error! errorCode: " + frameInfo.getErr());
            return true;
        }
        return false;
    }

    /**
     * 1001 is the end-of-decoding code that isEffectiveFrame and decodeNextFrame check for.
     */
    private static FrameInfo buildEosFrame() {
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.setErr(1001);
        return frameInfo;
    }

    /**
     * Distinct from the end code, so callers can tell a cancel apart from a normal end.
     */
    private static FrameInfo buildCancelFrame() {
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.setErr(FRAME_INFO_CODE_CANCEL);
        return frameInfo;
    }

    private static String snapshotProgress(long startTime, int frameCount, int dropCount) {
        return "frameCount: " + frameCount + ", frameDropCount:" + dropCount +
                ", elapse: " + (System.currentTimeMillis() - startTime);
    }

    /**
     * A null latch is tolerated and only logged, so startDecodeAsync may be given null.
     */
    private static void latchCountdown(CountDownLatch latch) {
        if (latch != null) {
            latch.countDown();
            RunLog.i(TAG, "mainLatch countdown");
        } else {
            RunLog.e(TAG, "latchCountdown mainLatch is null!");
        }
    }

    /**
     * Both cancel and the producer call this, possibly one after the other. IllegalStateException
     * and NullPointerException are logged and swallowed so a second call does not throw.
     */
    private void safeReleaseFrameExtractor() {
        try {
            if (mFrameExtractor != null) {
                RunLog.i(TAG, "safeReleaseFrameExtractor start");
                mFrameExtractor.stopSafely();
                mFrameExtractor.releaseSafely();
                RunLog.i(TAG, "safeReleaseFrameExtractor end");
            }
        } catch (IllegalStateException | NullPointerException e) {
            RunLog.e(TAG, "safeReleaseFrameExtractor exception: " + e.getMessage());
        }
    }

    public void setFile(String filePath) {
        mFilePath = filePath;
    }

    /**
     * 外部声明回调
     */
    public void setExtractorCallback(ExtractorCallback callback) {
        mExtractorCallback = callback;
    }

    public void setOffset(long offset) {
        mOffset = offset;
    }

    /**
     * 跳帧入参： 0 默认入参 1 跳帧解码 2 只解码关键帧
     */
    public void setDecodeMode(int decodeMode) {
        // An unknown mode is logged and ignored, keeping the previous mode.
        if (decodeMode != DECODE_MODE_ALL && decodeMode != DECODE_MODE_SKIP
                && decodeMode != DECODE_MODE_KYE_FRAME) {
            RunLog.e(TAG, "input decode mode error");
            return;
        }
        mDecodeMode = decodeMode;
    }

    /**
     * 微秒为单位
     */
    public long getDuration() {
        // The value cached by onPrepared; before that, the extractor is asked directly.
        if (mDuration > 0) {
            return mDuration;
        }
        return mFrameExtractor == null ? 0 : mFrameExtractor.getDuration();
    }

    public int getWidth() {
        return mFrameExtractor == null ? 0 : mFrameExtractor.getVideoWidth();
    }

    public int getHeight() {
        return mFrameExtractor == null ? 0 : mFrameExtractor.getVideoHeight();
    }

    public int getRotation() {
        return mFrameExtractor == null ? 0 : mFrameExtractor.getRotation();
    }

    public int getFrameRate() {
        return mFrameExtractor == null ? 0 : mFrameExtractor.getFps();
    }

    public void setTargetOutputFrameRate(float targetFps) {
        mTargetOutputFrameRate = targetFps;
    }

    /**
     * True only after a 1001 end frame; cancel does not set it.
     */
    public boolean isEnd() {
        return isSawOutputEos;
    }

    /**
     * Restores the defaults. Only the constructor calls it, so a cancelled or ended instance is
     * not reset for reuse.
     */
    private void reset() {
        mRunMode = 0;
        mOffset = 0;
        mSkipStepTime = 0;
        mOutputFrameCount = 0;
        mTargetOutputFrameRate = MINUS_ONE;
        mDecodeMode = DECODE_MODE_ALL;
        mFilePath = "";
        mDuration = 0;
        mIsCancelFlag = false;
        isSawOutputEos = false;
        mExtractorCallback = null;
    }
}
