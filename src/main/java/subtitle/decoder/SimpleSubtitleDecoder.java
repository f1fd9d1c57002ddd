/*
 * Provides a pooled, time-ordered base for subtitle decoders. Callers borrow an input buffer, fill
 * it and queue it, then pull decoded subtitles out as output buffers. Queued inputs wait in a
 * priority queue ordered by timestamp and arrival sequence, and dequeueOutputBuffer decodes only
 * those whose time has been reached via setPositionUs. Subclasses supply decode, hasNewSubtitle
 * and createSubtitle, which dequeueOutputBuffer calls in that order for each due input. The pools
 * are fixed at ten inputs and two outputs, and an output rejoins its pool only when released.
 */
package subtitle.decoder;

import app.helper.CommonUtils;

import j2.DecoderInputBuffer;
import j2.OutputBuffer;
import j2.Subtitle;
import j2.SubtitleDecoder;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

/**
 * 简单字幕解码器
 * 提供字幕解码的基础实现，管理输入输出缓冲区和排队机制
 */
abstract class SimpleSubtitleDecoder implements SubtitleDecoder {

    /**
     * 字幕输入缓冲区
     * 扩展DecoderInputBuffer，添加序列号用于排序
     */
    private static final class SubtitleInputBuffer extends DecoderInputBuffer
            implements Comparable<SubtitleInputBuffer> {

        /** 序列号，用于相同时间戳的缓冲区排序 */
        private long sequence;

        /**
         * Orders end-of-stream buffers after all others, then by earlier timestamp, then by lower
         * sequence. For example, two buffers at 1000 microseconds with sequences 3 and 5 come out
         * with 3 first, so equal timestamps keep their queue order.
         */
        @Override
        public int compareTo(SubtitleInputBuffer other) {
            if (isEndOfStream() != other.isEndOfStream()) {
                // 非EOS缓冲区排在EOS缓冲区之前
                return isEndOfStream() ? 1 : -1;
            }
            // 首先按时间戳排序，然后按序列号排序
            long delta = timeUs - other.timeUs;
            if (delta == 0) {
                delta = sequence - other.sequence;
                if (delta == 0) {
                    return 0;
                }
            }
            // Only the sign of the long difference is used, so it is never narrowed to an int.
            return delta > 0 ? 1 : -1;
        }
    }

    /**
     * 字幕输出缓冲区
     * 释放时返回到可用队列中
     */
    private static final class SubtitleOutputBuffer extends j2.OutputBuffer {

        /** 输出缓冲区所有者 */
        private OutputOwner owner;

        /**
         * 创建字幕输出缓冲区
         * @param owner 输出缓冲区所有者
         */
        public SubtitleOutputBuffer(OutputOwner owner) {
            this.owner = owner;
        }

        @Override
        public final void release() {
            // Hands the buffer back to the decoder that created it, which clears it and returns it
            // to that decoder's output pool.
            owner.decoder.releaseOutputBuffer(this);
        }
    }

    /** 可用的输入缓冲区队列 */
    private final ArrayDeque<SubtitleInputBuffer> availableInputBuffers;
    /** 可用的输出缓冲区队列 */
    private final ArrayDeque<j2.OutputBuffer> availableOutputBuffers;
    /** 排队的输入缓冲区优先级队列 */
    private final PriorityQueue<SubtitleInputBuffer> queuedInputBuffers;

    /** 当前解码位置（微秒） */
    private long positionUs;
    /** 序列号计数器 */
    private long sequenceCounter;
    /** 当前正在解码的输入缓冲区 */
    private SubtitleInputBuffer dequeuedInputBuffer;

    /**
     * 创建字幕解码器
     * 初始化输入输出缓冲区和排队机制
     */
    public SimpleSubtitleDecoder() {
        // 初始化输入缓冲区队列
        availableInputBuffers = new ArrayDeque();
        // At most ten inputs can be held or queued at once. When all are queued,
        // dequeueInputBuffer returns null until dequeueOutputBuffer or flush recycles one.
        for (int i = 0; i < 10; i++) {
            availableInputBuffers.add(new SubtitleInputBuffer());
        }
        // 初始化输出缓冲区队列
        availableOutputBuffers = new ArrayDeque();
        for (int i = 0; i < 2; i++) {
            // Each output buffer gets an owner pointing at this decoder, which its release uses to
            // find its way back here.
            availableOutputBuffers.add(new SubtitleOutputBuffer(new OutputOwner(this)));
        }
        // 初始化排队缓冲区优先级队列
        queuedInputBuffers = new PriorityQueue();
    }

    // 子类必须实现的抽象方法

    /**
     * 解码输入缓冲区中的数据
     * @param inputBuffer 要解码的输入缓冲区
     */
    protected abstract void decode(DecoderInputBuffer inputBuffer);

    /**
     * 检查是否有新的字幕
     * @return 如果有新的字幕返回true
     */
    protected abstract boolean hasNewSubtitle();

    /**
     * 创建字幕对象
     * @return 创建的字幕对象
     */
    protected abstract Subtitle createSubtitle();

    // SubtitleDecoder方法实现

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    @Override
    public final Object dequeueInputBuffer() {
        // Only one input buffer may be held at a time. A second dequeue before queueInputBuffer or
        // flush fails this check.
        CommonUtils.checkState(dequeuedInputBuffer == null);
        if (availableInputBuffers.isEmpty()) {
            return null;
        }
        dequeuedInputBuffer = availableInputBuffers.pollFirst();
        return dequeuedInputBuffer;
    }

    @Override
    public final void queueInputBuffer(DecoderInputBuffer inputBuffer) {
        // The buffer passed in must be the one just dequeued, which also guarantees that the cast
        // below succeeds.
        CommonUtils.checkArgument(inputBuffer == dequeuedInputBuffer);
        SubtitleInputBuffer subtitleInputBuffer = (SubtitleInputBuffer) inputBuffer;
        // Decode-only buffers are never decoded; they are cleared and returned to the pool at
        // once.
        if (subtitleInputBuffer.isDecodeOnly()) {
            subtitleInputBuffer.clear();
            availableInputBuffers.add(subtitleInputBuffer);
        } else {
            // Stamps the arrival order so that buffers with equal timestamps are decoded first in,
            // first out.
            subtitleInputBuffer.sequence = sequenceCounter++;
            queuedInputBuffers.add(subtitleInputBuffer);
        }
        dequeuedInputBuffer = null;
    }

    @Override
    public j2.OutputBuffer dequeueOutputBuffer() {
        // Without a free output buffer nothing is decoded, so queued inputs wait until the caller
        // releases an output.
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }

        // Works through due inputs in priority order. For example, at positionUs 5000 with inputs
        // at 1000, 3000 and 8000, it decodes 1000, then 3000 if 1000 produced no subtitle, and
        // leaves 8000 queued.
        while (!queuedInputBuffers.isEmpty() && queuedInputBuffers.peek().timeUs <= positionUs) {
            // 从优先级队列中取出缓冲区
            SubtitleInputBuffer inputBuffer = queuedInputBuffers.poll();
            if (inputBuffer.isEndOfStream()) {
                // 处理流结束标志（标志值4）
                j2.OutputBuffer outputBuffer = availableOutputBuffers.pollFirst();
                outputBuffer.setFlags(4);
                inputBuffer.clear();
                availableInputBuffers.add(inputBuffer);
                return outputBuffer;
            }
            // 解码识别的缓冲区
            decode(inputBuffer);
            // Each call returns at most one output buffer, so further due inputs are handled on
            // later calls.
            if (hasNewSubtitle()) {
                // 获取或创建字幕对象
                Subtitle subtitle = createSubtitle();
                // 获取可用的输出缓冲区以放置解码结果
                j2.OutputBuffer outputBuffer = availableOutputBuffers.pollFirst();
                // 设置输出缓冲区参数
                outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                inputBuffer.clear();
                availableInputBuffers.add(inputBuffer);
                return outputBuffer;
            }
            // Inputs that produced no subtitle are recycled, and the loop moves on to the next due
            // one.
            inputBuffer.clear();
            availableInputBuffers.add(inputBuffer);
        }
        // Reached when no queued input is due yet, or when none of the due ones produced output.
        return null;
    }

    @Override
    public void flush() {
        // Resets position and sequence and returns every queued and held input to the pool. Output
        // buffers already handed out stay with the caller until released.
        sequenceCounter = 0;
        positionUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
            SubtitleInputBuffer buffer = queuedInputBuffers.poll();
            buffer.clear();
            availableInputBuffers.add(buffer);
        }
        if (dequeuedInputBuffer != null) {
            dequeuedInputBuffer.clear();
            availableInputBuffers.add(dequeuedInputBuffer);
            dequeuedInputBuffer = null;
        }
    }

    @Override
    public void release() {
        // Do nothing.
    }

    // 子类使用的工具方法

    /**
     * 从池中轮询一个输出缓冲区
     * @return 可用的输出缓冲区，如果没有则返回null
     */
    protected final j2.OutputBuffer pollOutputBuffer() {
        // Gives a subclass an output buffer straight from the pool, outside dequeueOutputBuffer.
        // Returns null when both buffers are in use.
        return availableOutputBuffers.pollFirst();
    }

    /**
     * 获取当前解码位置
     * @return 解码位置（微秒）
     */
    protected final long getPositionUs() {
        return positionUs;
    }

    /**
     * 释放输出缓冲区
     * 清空输出缓冲区并将其返回到可用池以供重用
     * @param outputBuffer 要释放的输出缓冲区
     */
    protected final void releaseOutputBuffer(j2.OutputBuffer outputBuffer) {
        // Clearing before pooling ensures a reused buffer carries no old content or flags.
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }
}
