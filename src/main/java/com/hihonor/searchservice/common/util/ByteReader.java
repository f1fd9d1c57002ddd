/*
 * Pools reusable readers, each owning one heap ByteBuffer, for reading a FileChannel block by
 * block. A caller takes a reader with obtain, calls read, and uses the first n bytes of buffer(),
 * then returns it with recycle. Pooled readers are held weakly, so garbage collection may drop
 * them, and obtain then builds a fresh one.
 */
package com.hihonor.searchservice.common.util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ByteReader {
    /**
     * Read only when a reader is constructed, so setDefaultBufferSize affects new readers and
     * leaves pooled ones unchanged.
     */
    private static int defaultBufferSize = 262144;
    /**
     * Holds at most five entries. When it is full, offer in recycle returns false and that reader
     * is not pooled.
     */
    private static Queue<WeakReference<ByteReader>> readerQueue = new LinkedBlockingQueue(5);
    private ByteBuffer byteBuffer = ByteBuffer.allocate(defaultBufferSize);

    private ByteReader() {
    }

    /**
     * Skips entries whose referent has been collected. It returns a new reader once the queue is
     * empty.
     */
    public static ByteReader obtain() {
        while (true) {
            WeakReference<ByteReader> weakReference = readerQueue.poll();
            if (weakReference == null) {
                return new ByteReader();
            }
            ByteReader byteReader = weakReference.get();
            if (byteReader != null) {
                return byteReader;
            }
        }
    }

    public static void setDefaultBufferSize(int i) {
        defaultBufferSize = i;
    }

    public byte[] buffer() {
        return this.byteBuffer.array();
    }

    /**
     * Clearing first lets each call fill the buffer from index 0. The count returned is the number
     * of valid leading bytes, or -1 at end of stream.
     */
    public int read(FileChannel fileChannel) throws IOException {
        ((Buffer) this.byteBuffer).clear();
        return fileChannel.read(this.byteBuffer);
    }

    public void recycle() {
        ((Buffer) this.byteBuffer).clear();
        readerQueue.offer(new WeakReference(this));
    }
}
