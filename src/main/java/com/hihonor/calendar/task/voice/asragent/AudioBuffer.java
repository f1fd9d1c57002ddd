/*
 * Collects audio in a 12800-byte ring buffer, cuts it into 1280-byte chunks and feeds them to
 * AsrAgent.writeAudio on a shared background looper, spaced 40 ms apart. advanceWritePosition
 * moves the write position, and flushFrames drains whole chunks into delayed handler messages.
 * Each message is stamped with the capture state at send time, and only chunks stamped after
 * startCapture are written. startCapture and stopCapture also start and stop recognition on the
 * shared AsrAgent. Capture and flush calls do nothing outside quick note mode.
 */
package com.hihonor.calendar.task.voice.asragent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.calendar.task.common.util.QuickNoteUtils;

import java.util.Arrays;

import com.hihonor.calendar.task.voice.recorder.SoundRecorder;

/**
 * AudioBuffer
 */
public final class AudioBuffer implements SoundRecorder.FrameSource {
    private final byte[] buffer;

    private Handler handler;

    /**
     * 100 after startCapture and 101 otherwise; copied into each message as arg1.
     */
    private int captureState;

    /**
     * -1 restarts pacing, so the next chunk is sent at once.
     */
    private long nextSendTime;

    private int readPos;

    private int writePos;

    /**
     * constructor
     */
    public AudioBuffer() {
        buffer = new byte[12800];
        nextSendTime = -1;
        readPos = 0;
        writePos = 0;
        captureState = 101;
        handler = new AudioHandler(HandlerThreadUtil.getLooper());
    }

    @Override
    public final void stopCapture() {
        if (QuickNoteUtils.isQuickNoteEnabled()) {
            captureState = 101;
            nextSendTime = -1;
            AsrAgent.getInstance().stopRecognition();
        }
    }

    @Override
    public final byte[] getBuffer() {
        // Returns a copy, so changes to the returned array do not reach the ring buffer.
        return Arrays.copyOf(buffer, buffer.length);
    }

    @Override
    public final int getWritePosition() {
        return writePos;
    }

    @Override
    public final void advanceWritePosition(int step) {
        // One byte is kept unused so a full buffer differs from an empty one. With readPos 0 and
        // writePos 12000, left is 799; a step of 1280 then moves readPos to 481 and writePos to
        // 480, dropping the oldest 481 bytes.
        int left = ((12799 - writePos) + readPos) % 12800;
        if (left < step) {
            readPos = (step - left + readPos) % 12800;
        }
        writePos = (step + writePos) % 12800;
    }

    @Override
    public final void flushFrames() {
        if (!QuickNoteUtils.isQuickNoteEnabled()) {
            return;
        }
        // Drains while at least one whole chunk is available. From readPos 12000, the copy takes
        // 800 bytes from the end and 480 from the start.
        while ((12800 + writePos - readPos) % 12800 >= 1280) {
            AudioChunk chunk = new AudioChunk();
            chunk.data = new byte[1280];
            int first = Math.min(chunk.data.length, 12800 - readPos);
            System.arraycopy(buffer, readPos, chunk.data, 0, first);
            System.arraycopy(buffer, 0, chunk.data, first, chunk.data.length - first);
            // When exactly one chunk remained, both positions reset to 0 instead of advancing.
            if (1280 == (12800 + writePos - readPos) % 12800) {
                writePos = 0;
                readPos = 0;
            } else {
                readPos = (readPos + Math.min(1280, (12800 + writePos - readPos) % 12800)) % 12800;
            }
            sendMessageToAiEngine(chunk);
        }
    }

    @Override
    public final void startCapture() {
        if (QuickNoteUtils.isQuickNoteEnabled()) {
            // Drops chunks still queued from an earlier capture, and restarts pacing before
            // recognition starts.
            handler.removeMessages(1000);
            captureState = 100;
            nextSendTime = -1;
            AsrAgent.getInstance().startRecognition();
        }
    }

    @Override
    public final void fillBuffer(byte[] buf) {
        // Copies from the start of buf into the start of the buffer without moving either
        // position.
        System.arraycopy(buf, 0, buffer, 0, Math.min(buf.length, buffer.length));
    }

    private void sendMessageToAiEngine(AudioChunk chunk) {
        if (nextSendTime < 0) {
            nextSendTime = System.currentTimeMillis();
        }
        Message msg = this.handler.obtainMessage(1000, chunk);
        msg.arg1 = captureState;
        // Each chunk waits until 40 ms after the previous chunk's slot, or goes at once when that
        // slot has passed. Three chunks flushed together at time T go out at T, T+40 and T+80.
        this.handler.sendMessageDelayed(msg, nextSendTime > System.currentTimeMillis()
                ? nextSendTime - System.currentTimeMillis() : 0);
        nextSendTime += 40;
    }

    private static final class AudioHandler extends Handler {
        public AudioHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only chunks stamped while capturing reach writeAudio; the looper thread discards the
            // rest here.
            if (msg.what == 1000 && msg.arg1 == 100) {
                AudioChunk chunk = (AudioChunk) msg.obj;
                AsrAgent.getInstance().writeAudio(chunk.data);
            }
        }
    }
}
