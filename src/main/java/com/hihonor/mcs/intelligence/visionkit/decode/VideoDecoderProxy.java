/*
 * Wraps a FrameExtractor to pull decoded frames from a video file, either on the caller's thread
 * or through a background producer that fills a bounded queue. Setters for path, offset, mode and
 * sampling rate are meant to run before prepareAsync, which registers a listener whose onPrepared
 * records the duration, starts the extractor and reports to the ExtractorCallback. A one-permit
 * semaphore makes prepare, each decode step and cancel take turns on the extractor. A frame with
 * error 1001 marks the end and latches isEnd. cancel sets a volatile flag, stops the producer and
 * releases the extractor.
 */
package com.hihonor.mcs.intelligence.visionkit.decode;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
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
 * Video Decode Proxy
 */
public class VideoDecoderProxy {
    /**
     * 解码模式：全部解码（默认）
     */
    public static final int DECODE_MODE_ALL = 0;

    /**
     * 解码模式：仅解码关键帧
     */
    public static final int DECODE_MODE_KYE_FRAME = 2;

    /**
     * 解码模式：跳帧解码
     */
    public static final int DECODE_MODE_SKIP = 1;

    /**
     * 用户取消解码
     */
    public static final int FRAME_INFO_CODE_CANCEL = -1000;

    /**
     * 最大解码单帧时长(单位：毫秒)
     */
    public static final int MAX_DECODE_ONE_FRAME_INTERVAL = 5000;

    private static final String TAG = "VideoDecoderProxy";

    private static final int AWAIT_TIME = 3;

    /**
     * 最大帧分析单帧时长(单位：毫秒)
     */
    private static final int MAX_ANALYSE_ONE_FRAME_INTERVAL = 4000;

    /**
     * Capacity of the frame queue: once three frames sit unconsumed, the producer's offer blocks.
     */
    private static final int MAX_FRAME_DATA_NUMBER = 3;

    /**
     * Converts a per-second rate into microseconds, the unit of mOffset, mDuration and seek times.
     */
    private static final int TIME_US_IN_ONE_SECOND = 1000000;

    private static final int RUN_MODE_MULTI_THREAD = 1;

    /**
     * Marks the sampling rate as unset; prepareAsync only derives mSkipStepTime when the rate is
     * above zero.
     */
    private static final float MINUS_ONE = -1f;

    private FrameExtractor mFrameExtractor; // 核心解码

    private long mOffset; // 偏移量

    private BlockingQueue<FrameInfo> mFrameQueue; // 多线程 生产消费队列

    private volatile FutureTask mFutureTask; // 多线程 保存线程/任务

    private long mDuration; // 媒体总时长(单位：微秒)

    /**
     * Set to 1 only by startDecodeAsync and never set back, so getNextFrameInfo keeps reading the
     * queue from then on.
     */
    private int mRunMode = 0; // 运行模式- 1 多线程 ，其他 主线程

    /**
     * Microseconds between sampled frames; at a target of 2 fps it is 1 / 2 * 1000000 = 500000.
     */
    private long mSkipStepTime; // 跳帧解码 步进时长 [根据目标fps计算得到]

    private int mOutputFrameCount; // 跳帧解码 已输出帧数

    private float mTargetOutputFrameRate; // 跳帧解码 目标帧率

    private ExtractorCallback mExtractorCallback; // 准备状态

    private int mDecodeMode; // 解码模式

    private volatile boolean mIsCancelFlag; // true 解码线程将退出循环（包括单解码模式与多线程模式）

    private volatile boolean isSawOutputEos; // true 标识解码已结束

    private String mFilePath;

    /**
     * With one permit, each tryAcquire waits at most MAX_DECODE_ONE_FRAME_INTERVAL for whichever
     * of prepare, decode or cancel holds the extractor.
     */
    private final Semaphore mSemaphore; // 解码器操作互斥量

    /**
     * A monitor separate from this object, so cancel does not queue behind synchronized
     * getNextFrameInfo, which can block up to 5000 ms on the queue.
     */
    private Object cancelLock; // 取消锁

    /**
     * Constructor
     */
    public VideoDecoderProxy() {
        mSemaphore = new Semaphore(1);
        cancelLock = new Object(); // 取消操作锁
        mFrameExtractor = new FrameExtractor();
        mFrameQueue = new LinkedBlockingQueue<>(MAX_FRAME_DATA_NUMBER);
        // Puts every setting at its default: offset 0, rate -1, full decoding, empty path, flags
        // cleared and no callback.
        reset();
    }

    /**
     * 初始化
     */
    public synchronized void prepareAsync() {
        VisionLog.info(TAG, "prepare start... path: " + mFilePath);
        // After cancel the extractor has been released, so preparing is refused and reported as
        // 1002.
        if (mIsCancelFlag) {
            VisionLog.error(TAG, "decoder can not initial after cancel!");
            if (mExtractorCallback != null) {
                // 已取消，回调初始化失败
                mExtractorCallback.onFail(1002);
            }
            return;
        }
        boolean hasAcquired = false;
        try {
            hasAcquired = mSemaphore.tryAcquire(MAX_DECODE_ONE_FRAME_INTERVAL, TimeUnit.MILLISECONDS);
            if (hasAcquired) {
                if (mTargetOutputFrameRate > 0) {
                    VisionLog.info(TAG, "sampling frame rate is: " + mTargetOutputFrameRate);
                    // The step is computed here, so setTargetOutputFrameRate has to be called
                    // before prepareAsync to take effect.
                    mSkipStepTime = (long) (1.0F / mTargetOutputFrameRate * TIME_US_IN_ONE_SECOND);
                }
                // mDuration stays 0 until onPrepared runs; in skip mode any target above 0 exceeds
                // it, so decoding before then ends after at most one frame.
                mFrameExtractor.setOnEventListener(new ExtractorListener() {
                    @Override
                    public void onPrepared() {
                        mDuration = mFrameExtractor.getDuration();
                        mFrameExtractor.start();
                        VisionLog.info(TAG, "onPrepared duration: " + mDuration);
                        if (mExtractorCallback != null) {
                            mExtractorCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code) {
                        VisionLog.error(TAG, "FrameExtractor onError! code: " + code);
                        if (mExtractorCallback != null) {
                            mExtractorCallback.onFail(code);
                        }
                    }
                });
                // 初始化内核组件
                mFrameExtractor.setDataSource(mFilePath, mOffset);
                // The finally block returns the permit as soon as this call returns, not when
                // onPrepared or onError fires.
                mFrameExtractor.prepareAsync(1, 1);
            } else {
                // 互斥量获取超时
                if (mExtractorCallback != null) {
                    // 1007 reports that the extractor stayed busy past the 5000 ms wait.
                    mExtractorCallback.onFail(1007);
                }
                VisionLog.error(TAG, "semaphore wait timeout!");
            }
        } catch (InterruptedException e) {
            // 初始化失败
            VisionLog.error(TAG, "prepare fail! msg: " + e.getMessage());
            if (mExtractorCallback != null) {
                mExtractorCallback.onFail(1002);
            }
        } finally {
            if (hasAcquired) {
                mSemaphore.release();
            }
        }
    }

    /**
     * 启动多线程解码模式
     */
    public boolean startDecodeAsync(CountDownLatch mainLatch) {
        // Uses the same monitor as prepareAsync and getNextFrameInfo, so the checks and the mode
        // switch happen together.
        synchronized (this) {
            // Refused when cancelled, already at end, or while a producer is still running,
            // since that producer releases the shared extractor on exit.
            if (mIsCancelFlag || isEnd() || isFutureTaskRunning(mFutureTask)) {
                // 已取消或已结束
                VisionLog.error(TAG, "startDecodeAsync failed!");
                return false;
            }
            mRunMode = RUN_MODE_MULTI_THREAD;
            submitDecodeThread(mainLatch);
            VisionLog.info(TAG, "startDecodeAsync in multi-thread mode " + mFilePath);
            return true;
        }
    }

    // 生产者线程
    private void submitDecodeThread(CountDownLatch mainLatch) {
        VisionLog.info(TAG, "submit future task. ");
        // 异步任务是否未处理完
        if (isFutureTaskRunning(mFutureTask)) {
            mFutureTask.cancel(true);
        }
        // The producer loop decodes a frame, hands it to the queue and counts it, until a cancel,
        // an end frame or a stalled consumer stops it.
        mFutureTask = new FutureTask<>(() -> {
            VisionLog.info(TAG, "DECODE THREAD entrance...");
            FrameInfo frameInfo;
            int frameCount = 0;
            int frameDropCount = 0;
            long start = System.currentTimeMillis();
            while (true) {
                if (mIsCancelFlag || isEnd()) {
                    // 取消- 用户取消
                    // 结束- 多线程场景下全帧解码的结束标记，例如视频的播放完毕
                    VisionLog.info(TAG, "exit decode loop, cancel: " + mIsCancelFlag + ", isEnd: " + isEnd());
                    break;
                }
                // decodeNextFrame takes the semaphore itself; an end frame latches isSawOutputEos,
                // so it is still queued for the consumer and the next loop check exits.
                frameInfo = decodeNextFrame();
                try {
                    // If the consumer leaves three frames undrained for 4000 ms, the producer
                    // quits without queuing this frame, and the consumer's poll then times out
                    // with null.
                    if (!mFrameQueue.offer(frameInfo, MAX_ANALYSE_ONE_FRAME_INTERVAL, TimeUnit.MILLISECONDS)) {
                        VisionLog.error(TAG, "exit decode loop, producer timeout!, len: " + mFrameQueue.size());
                        break;
                    }
                    if (isEffectiveFrame(frameInfo)) {
                        // 有效帧计数
                        frameCount++;
                    } else {
                        // 丢帧/错帧计数
                        frameDropCount++;
                    }
                } catch (InterruptedException e) { // 有可能在等待入队时被中断
                    VisionLog.info(TAG, "exit decode loop, decode Interrupted");
                    // Cleared so the consumer does not pick up frames left over from an
                    // interrupted run.
                    mFrameQueue.clear();
                    break;
                }
            }
            try {
                // Releasing inside try keeps the latch count-down in finally, so a waiting main
                // thread is released even if releasing throws.
                safeReleaseFrameExtractor();
            } finally {
                latchCountdown(mainLatch);
                VisionLog.info(TAG, "DECODE THREAD exit. " + snapshotProgress(start, frameCount, frameDropCount));
            }
        }, "");
        try {
            new Thread(mFutureTask).start();
        } catch (IllegalThreadStateException e) {
            // Thread.start throws this only for a thread already started; the task then never runs
            // and mainLatch is not counted down.
            VisionLog.error(TAG, "IllegalThreadStateException happend when start decode thread. " + e.getMessage());
        }
    }

    private static boolean isEffectiveFrame(FrameInfo frameInfo) {
        // Only the end code 1001 counts as dropped; every other code, including errors, counts as
        // effective. Ten frames and then the end give frameCount 10 and frameDropCount 1.
        return frameInfo.getErr() != 1001;
    }

    /**
     * 停止解码逻辑 1.获取信号量 2.停止解码器 3.释放解码器
     */
    public void cancel() {
        VisionLog.info(TAG, "VideoDecoderProxy.cancel start " + mFilePath);
        synchronized (cancelLock) {
            // The flag is set first, so the producer loop and getNextFrameInfo see the cancel even
            // if the semaphore wait below times out.
            mIsCancelFlag = true;
            if (isFutureTaskRunning(mFutureTask)) {
                // cancel(true) interrupts the producer, which may be blocked in offer or in the
                // semaphore wait; both paths end the loop.
                VisionLog.debug(TAG, "future cancel, result: " + mFutureTask.cancel(true));
            } else {
                VisionLog.debug(TAG, "future is already done");
            }
            boolean hasAcquired = false;
            try {
                hasAcquired = mSemaphore.tryAcquire(MAX_DECODE_ONE_FRAME_INTERVAL, TimeUnit.MILLISECONDS);
                if (!hasAcquired) {
                    VisionLog.error(TAG, "wait stop semaphore failed!");
                }
            } catch (InterruptedException e) {
                VisionLog.info(TAG, "stop semaphore.tryAcquire was interrupted. msg: " + e.getMessage());
            } finally {
                safeReleaseFrameExtractor();
                if (hasAcquired) {
                    mSemaphore.release();
                }
            }
        }
        VisionLog.info(TAG, "VideoDecoderProxy.cancel end");
    }

    private boolean isFutureTaskRunning(FutureTask futureTask) {
        // A null, cancelled or finished task counts as not running.
        return null != futureTask && !futureTask.isCancelled() && !futureTask.isDone();
    }

    /**
     * 单线程/多线程 获取每帧数据 请注意- 多线程模式下等待超时返回null
     */
    public synchronized FrameInfo getNextFrameInfo() throws InterruptedException {
        if (mIsCancelFlag) {
            // Cancel frames carry -1000, which keeps them apart from the end code 1001.
            return buildCancelFrame();
        }
        // Threaded mode waits up to 5000 ms on the queue and returns null on timeout; otherwise
        // the frame is decoded on the calling thread.
        return mRunMode == RUN_MODE_MULTI_THREAD
            ? mFrameQueue.poll(MAX_DECODE_ONE_FRAME_INTERVAL, TimeUnit.MILLISECONDS)
            : decodeNextFrame();
    }

    private FrameInfo decodeNextFrame() {
        FrameInfo fi = null;
        boolean hasAcquired = false;
        try {
            hasAcquired = mSemaphore.tryAcquire(MAX_DECODE_ONE_FRAME_INTERVAL, TimeUnit.MILLISECONDS);
            if (hasAcquired) {
                fi = decodeNextFrameSafely();
            } else {
                VisionLog.error(TAG, "decoder mutual protection timeout! interval: " + MAX_DECODE_ONE_FRAME_INTERVAL);
                // A decoder held past 5000 ms is reported as the end of the stream, not as a
                // retryable miss.
                fi = buildEosFrame();
            }
        } catch (InterruptedException e) {
            VisionLog.info(TAG, "getFrameInfo interrupted. msg: " + e.getMessage());
            fi = buildEosFrame();
        } finally {
            if (hasAcquired) {
                mSemaphore.release();
            }
            // Any 1001 frame, real or substituted after a timeout or interrupt, latches the end
            // state that isEnd and the producer loop check.
            if (fi.getErr() == 1001) {
                isSawOutputEos = true;
            }
        }
        return fi;
    }

    private FrameInfo decodeNextFrameSafely() {
        FrameInfo frameInfo = null;
        try {
            switch (mDecodeMode) {
                case DECODE_MODE_SKIP:
                    // Example: offset 1000000, step 500000 and 3 frames already output give a
                    // target of 2500000 us.
                    long targetTimeUs = mOffset + mOutputFrameCount * mSkipStepTime;
                    // Past the duration the extractor is not called and the counter stays put, so
                    // repeated calls keep returning end frames.
                    if (targetTimeUs > mDuration) {
                        VisionLog.error(TAG, "decode end. targetTime: " + targetTimeUs
                            + ", duration: " + mDuration);
                        frameInfo = buildEosFrame();
                    } else {
                        VisionLog.debug(TAG, "accurate time to decode: " + targetTimeUs);
                        frameInfo = mFrameExtractor.decodeWithAccurateTime(targetTimeUs);
                        // The counter advances only after the seek returns; if it throws, the
                        // catch leaves frameInfo null and the finally turns it into an end frame.
                        mOutputFrameCount++;
                    }
                    break;
                case DECODE_MODE_KYE_FRAME:
                    frameInfo = mFrameExtractor.decodeKeyFrameNext();
                    break;
                case DECODE_MODE_ALL:
                default:
                    frameInfo = mFrameExtractor.decodeFrameNext();
                    break;
            }
        } catch (IllegalStateException | NullPointerException e) {
            // The exception is only logged; the finally below replaces the missing frame with an
            // end frame.
            VisionLog.error(TAG, "safe decode exception: " + e.getMessage());
        } finally {
            // 无结果或致命错误时以结束帧代替
            if (frameInfo == null || isFatalDecodingError(frameInfo)) {
                VisionLog.error(TAG, "decoding can not continue! mDecodeMode: " + mDecodeMode);
                frameInfo = buildEosFrame();
            }
        }
        return frameInfo;
    }

    private static FrameInfo buildEosFrame() {
        FrameInfo eosFrame = new FrameInfo();
        // 1001 is the end code that decodeNextFrame, isEffectiveFrame and isEnd all check.
        eosFrame.setErr(1001);
        return eosFrame;
    }

    private static FrameInfo buildCancelFrame() {
        FrameInfo eosFrame = new FrameInfo();
        eosFrame.setErr(FRAME_INFO_CODE_CANCEL);
        return eosFrame;
    }

    private static String snapshotProgress(long start, int frameCount, int frameDropCount) {
        // Elapsed time is milliseconds since the producer thread entered its loop.
        return "frameCount: " + frameCount
            + ", frameDropCount:" + frameDropCount
            + ", elapse: " + (System.currentTimeMillis() - start);
    }

    private static void latchCountdown(CountDownLatch mainLatch) {
        if (mainLatch != null) {
            // Counted down once per producer exit; a null latch is only logged.
            mainLatch.countDown();
            VisionLog.info(TAG, "mainLatch countdown");
        } else {
            VisionLog.error(TAG, "latchCountdown mainLatch is null!");
        }
    }

    private void safeReleaseFrameExtractor() {
        try {
            if (mFrameExtractor != null) {
                VisionLog.info(TAG, "safeReleaseFrameExtractor start");
                // Stop comes before release; exceptions are caught here, so callers in finally
                // blocks go on to release the semaphore or count down the latch.
                mFrameExtractor.stopSafely();
                mFrameExtractor.releaseSafely();
                VisionLog.info(TAG, "safeReleaseFrameExtractor end");
            }
        } catch (IllegalStateException | NullPointerException e) {
            VisionLog.error(TAG, "safeReleaseFrameExtractor exception: " + e.getMessage());
        }
    }

    /**
     * 设置待解码文件路径
     *
     * @param filePath 待解码文件路径
     */
    public void setFile(String filePath) {
        mFilePath = filePath;
    }

    /**
     * 设置状态回调
     *
     * @param eventListener 状态回调
     */
    public void setExtractorCallback(ExtractorCallback eventListener) {
        mExtractorCallback = eventListener;
    }

    /**
     * 设置解码偏移量
     *
     * @param offset 从第offset的位置(us)进行解码，该操作有耗时
     */
    public void setOffset(long offset) {
        this.mOffset = offset;
    }

    /**
     * 设置解码模式
     *
     * @param decodeMode 解码模式
     */
    public void setDecodeMode(int decodeMode) {
        // An unknown mode is ignored and the current mode stays in effect.
        if (decodeMode != DECODE_MODE_ALL
            && decodeMode != DECODE_MODE_SKIP
            && decodeMode != DECODE_MODE_KYE_FRAME) {
            VisionLog.error(TAG, "input decode mode error");
            return;
        }
        this.mDecodeMode = decodeMode;
    }

    /**
     * 获取媒体时长
     *
     * @return 媒体时长
     */
    public long getDuration() {
        // Prefers the duration cached in onPrepared and asks the extractor directly only while
        // that is still 0.
        return mDuration > 0
            ? mDuration
            : mFrameExtractor == null
                ? 0 : mFrameExtractor.getDuration();
    }

    /**
     * 获取宽
     *
     * @return 宽
     */
    public int getWidth() {
        return mFrameExtractor == null
            ? 0 : mFrameExtractor.getVideoWidth();
    }

    /**
     * 获取高
     *
     * @return 高
     */
    public int getHeight() {
        return mFrameExtractor == null
            ? 0 : mFrameExtractor.getVideoHeight();
    }

    /**
     * 获取视频旋转信息
     *
     * @return 视频旋转信息
     */
    public int getRotation() {
        return mFrameExtractor == null
            ? 0 : mFrameExtractor.getRotation();
    }

    /**
     * 获取视频真实帧率
     *
     * @return Frame Rate
     */
    public int getFrameRate() {
        return mFrameExtractor == null
            ? 0 : mFrameExtractor.getFps();
    }

    /**
     * 设置业务采样帧率
     *
     * @param targetOutputFrameRate 业务采样帧率
     */
    public void setTargetOutputFrameRate(float targetOutputFrameRate) {
        mTargetOutputFrameRate = targetOutputFrameRate;
    }

    /**
     * 判断媒体是否已结束
     *
     * @return true 已结束
     */
    public boolean isEnd() {
        return isSawOutputEos;
    }

    private static boolean isFatalDecodingError(FrameInfo fi) {
        // These three codes stop decoding; any other code is passed to the caller unchanged.
        if (fi.getErr() == 1003
            || fi.getErr() == 1005
            || fi.getErr() == 1007) {
            VisionLog.error(TAG, "fatal decoding error! errorCode: " + fi.getErr());
            return true;
        }
        return false;
    }

    private void reset() {
        // Runs from the constructor; mRunMode and mFutureTask are not touched here.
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
