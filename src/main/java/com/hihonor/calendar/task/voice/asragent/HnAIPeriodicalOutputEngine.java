/*
 * Buffers recorded audio in a fixed ring and passes it to HnAIAgent in 40 ms frames at a steady
 * pace. A writer fills mBuffer and moves the write index with increaseWriteIndex. outputData then
 * cuts every whole frame between the read and write indices into a copied SoundFrame and posts it
 * to a Handler on the shared HnAi looper, which calls writeAudioBytes. Each posted message carries
 * the status at posting time, and the handler drops any not marked STATUS_START, so frames count
 * only after startEngine. When ProductConfig.isEverFeatureEnabled() is false, start, end and
 * outputData do nothing.
 */
package com.hihonor.calendar.task.voice.asragent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.calendar.task.common.util.ProductConfig;
import com.hihonor.calendar.task.voice.recorder.SoundRecorder;

import java.util.Arrays;

/**
 * PeriodicalOutputEngine impl: HiAI scene.
 */
public class HnAIPeriodicalOutputEngine implements SoundRecorder.PeriodicalOutputEngine {
    private static final String TAG = "HnAIPeriodicalOutputEngine";

    /**
     * Size of the ring buffer in bytes.
     */
    private static final int BUFFER_SIZE = 12800;

    /**
     * Frames are handed to the HnAI audio engine one every 40ms.
     */
    private static final int MSG_ON_SOUNDBUTES_GOT = 1000;
    private static final int STATUS_START = 100;
    private static final int STATUS_END = 101;
    private static final int PERIOD = 40;

    private final byte[] mBuffer = new byte[BUFFER_SIZE];
    /**
     * Wall-clock time in ms at which the next frame should reach the engine. The value -1 means
     * unset, so the first frame after start or end goes out at once.
     */
    private long mNextWriteTime = -1;
    /**
     * The ring holds (write - read) mod BUFFER_SIZE bytes. Equal indices mean empty, so at most
     * BUFFER_SIZE - 1 bytes fit.
     */
    private int mReadIndex = 0;// 读取位置
    private int mWriteIndex = 0;// 写入位置

    private Handler mHandler;

    private static class AiOutputEngineHandler extends Handler {
        AiOutputEngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int realMessage = msg.what;
            switch (realMessage) {
                case MSG_ON_SOUNDBUTES_GOT: {
                    // arg1 is the status captured when the message was posted, not the current
                    // one.
                    if (msg.arg1 != STATUS_START) {
                        return;
                    }
                    SoundFrame frame = (SoundFrame) msg.obj;
                    HnAIAgent.getInstance().writeAudioBytes(frame.mData, frame.mFrameSize);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    private int mStatus = STATUS_END;

    public HnAIPeriodicalOutputEngine() {
        // The handler uses the shared HnAi looper, so writeAudioBytes always runs on that looper's
        // thread.
        mHandler = new AiOutputEngineHandler(HnAiHandlerThreadUtil.getLooper());
    }

    @Override
    public void startEngine() {
        if (!ProductConfig.isEverFeatureEnabled()) {
            return;
        }
        // Drops frames still queued from an earlier run so they are not written into the new
        // session.
        mHandler.removeMessages(MSG_ON_SOUNDBUTES_GOT);
        mStatus = STATUS_START;
        mNextWriteTime = -1;
        HnAIAgent.getInstance().start();
    }

    @Override
    public void endEngine() {
        if (!ProductConfig.isEverFeatureEnabled()) {
            return;
        }
        mStatus = STATUS_END;
        mNextWriteTime = -1;
        HnAIAgent.getInstance().stop();
    }

    private static final long DEFAULT_TIME = -1;

    /**
     * 在outputData()中调用，按PERIOD间隔将一帧数据投递给引擎.
     */
    private void sendMessageToAiEngine(SoundFrame soundFrame) {
        if (mNextWriteTime < 0) {
            mNextWriteTime = System.currentTimeMillis();
        }
        Message msg = mHandler.obtainMessage(MSG_ON_SOUNDBUTES_GOT, soundFrame);
        msg.arg1 = mStatus;
        // If the schedule has fallen behind, delay stays 0 but mNextWriteTime still moves on by
        // PERIOD from its old value, so backlog frames go out at once until it catches up. Three
        // frames posted together at a fresh start get delays of about 0, 40 and 80 ms.
        long delay = 0;
        if (mNextWriteTime > System.currentTimeMillis()) {
            delay = mNextWriteTime - System.currentTimeMillis();
        }

        mHandler.sendMessageDelayed(msg, delay);
        mNextWriteTime += PERIOD;
    }

    @Override
    public void outputData() {
        if (!ProductConfig.isEverFeatureEnabled()) {
            return;
        }
        final int oneSecondLen = 2 * 16000;
        final int period = PERIOD;
        // 32000 * 40 / 1000 = 1280 bytes per frame, so the ring's 12799 usable bytes hold nine
        // whole frames. A remainder under 1280 stays buffered for the next call.
        int everyPeriodLen = oneSecondLen * period / 1000;
        while (getBufferSize() >= everyPeriodLen) {
            SoundFrame frame = new SoundFrame(mBuffer, getReadIndex(), everyPeriodLen);
            increaseReadIndex(everyPeriodLen);
            sendMessageToAiEngine(frame);
        }
    }

    private int getBufferSize() {
        // Adding BUFFER_SIZE keeps the result non-negative after a wrap. For write 100 and read
        // 12000, (100 + 12800 - 12000) % 12800 = 900.
        return (mWriteIndex + BUFFER_SIZE - mReadIndex) % BUFFER_SIZE;
    }

    public byte[] getBuffer() {
        return Arrays.copyOf(mBuffer, mBuffer.length);
    }

    public int getWriteIndex() {
        return mWriteIndex;
    }

    public int getReadIndex() {
        return mReadIndex;
    }

    public void increaseWriteIndex(int offset) {
        // One slot stays free so that a full ring is not taken for an empty one. For read 0, write
        // 12000 and offset 1280, 799 bytes are free, so the 481 oldest bytes are skipped: read
        // becomes 481, write 480, size 12799.
        int bufferRemainCount = (BUFFER_SIZE - 1) - getBufferSize();
        if (bufferRemainCount < offset) {
            // 空间不足时丢弃最早的数据
            int onceLoss = offset - bufferRemainCount;
            mReadIndex = (onceLoss + mReadIndex) % BUFFER_SIZE;
        }
        mWriteIndex = (mWriteIndex + offset) % BUFFER_SIZE;
    }

    public void increaseReadIndex(int offset) {
        int bufferSize = getBufferSize();
        if (offset == bufferSize) {// 数据已读完，重置buffer
            mWriteIndex = 0;
            mReadIndex = 0;
        } else {
            // min keeps the read index from passing the write index when asked to skip more than
            // is stored.
            mReadIndex = (mReadIndex + Math.min(offset, bufferSize)) % BUFFER_SIZE;
        }
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    public void writeBuffer(byte[] buffer) {
        if (buffer != null) {
            // Copies into the ring from index 0 and leaves both indices unchanged. At most
            // BUFFER_SIZE bytes are taken.
            System.arraycopy(buffer, 0, mBuffer, 0, Math.min(buffer.length, mBuffer.length));
        }
    }
}
