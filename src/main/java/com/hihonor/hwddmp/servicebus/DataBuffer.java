/*
 * Holds a direct little-endian ByteBuffer plus a count of bytes in use, so callers can fill its
 * array, drop a consumed prefix and keep the rest at the front. The constructor sizes the buffer
 * by rounding the payload part up by powers of two from 4096, then adding OVERHEAD_SIZE. resize
 * compacts in place, or grows when a larger length is needed. Callers write through getBuf and
 * record the filled count with setUsed before calling resize.
 */
package com.hihonor.hwddmp.servicebus;

import com.hihonor.hwddmp.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataBuffer {
    private static final String TAG = "DataBuffer";
    private static final int MIN_BUF_SIZE = 4096;
    /**
     * Limits only the payload part (request minus OVERHEAD_SIZE) checked in allcateBuffer; resize
     * does not apply it.
     */
    public static final int MAX_BUF_SIZE = 4 * 1024 * 1024; // 4MB
    public static final int OVERHEAD_SIZE = 44;

    private ByteBuffer bb;
    /**
     * Length of the backing array, or 0 when allocation was refused.
     */
    private int size;
    /**
     * Number of valid bytes counted from index 0 of the array.
     */
    private int used;

    public DataBuffer() {
        this(4096 + OVERHEAD_SIZE);
    }

    public DataBuffer(int bufSize) {
        bb = allcateBuffer(bufSize);
        if (bb != null) {
            // Takes the real array length rather than bufSize, because allcateBuffer rounds the
            // request up.
            size = bb.array().length;
        } else {
            size = 0;
        }
        used = 0;
    }

    private ByteBuffer allcateBuffer(int bufSize) {
        // The no-argument constructor passes 4140, giving minSize 4096; the loop leaves allocSize
        // at 4096, and 4096 + 44 = 4140 is allocated.
        int minSize = bufSize - OVERHEAD_SIZE;
        // size limit check
        if (minSize > MAX_BUF_SIZE) {
            LogUtil.e(TAG, "allcateBuffer: too large bufferSize=" + minSize);
            return null;
        }
        int allocSize = MIN_BUF_SIZE;
        // Doubles until the payload fits: minSize 10000 goes 4096, 8192, 16384, and 16428 is
        // allocated after the overhead.
        while (allocSize < minSize) {
            allocSize *= 2;
        }
        allocSize += OVERHEAD_SIZE;
        ByteBuffer tmp = ByteBuffer.allocateDirect(allocSize);
        if (tmp != null) {
            tmp.order(ByteOrder.LITTLE_ENDIAN);
            LogUtil.i(TAG, new String[]{"allocateBuffer: newSize=" + allocSize + " real=" + tmp.array().length});
        } else {
            LogUtil.e(TAG, "allocateBuffer: failed, newSize=" + allocSize);
        }
        return tmp;
    }

    /**
     * Discards the first start bytes of the used data. It grows to exactly length bytes if size is
     * smaller, otherwise it shifts the remainder to index 0. It returns 0 on success or -1 on bad
     * input, missing buffer or failed allocation. It needs start within 0..used.
     */
    public int resize(int start, int length) {
        // input check
        if (bb == null || start < 0 || start > used || length < 0) {
            LogUtil.e(TAG, "resize: invalid param");
            return -1;
        }
        // used after resize
        used -= start;
        if (size < length) { // resize
            // Allocates exactly length bytes, with no power-of-two rounding and no MAX_BUF_SIZE
            // check.
            ByteBuffer tmp = ByteBuffer.allocateDirect(length);
            if (tmp == null) {
                LogUtil.e(TAG, "resize: allocate failed, pktLen=" + length);
                return -1;
            }
            int newSize = tmp.array().length;
            if (used != 0) {
                byte[] buf = bb.array();
                byte[] newBuf = tmp.array();
                System.arraycopy(buf, start, newBuf, 0, used);
            }
            LogUtil.i(TAG, new String[]{"resize: size=" + size + " to newSize=" + newSize});
            bb = tmp;
            size = newSize;
        } else {
            // In the example, bytes 60..99 move to 0..39; System.arraycopy copies overlapping
            // ranges within one array correctly.
            if (start != 0 && used != 0) { // move remaining data to the front
                byte[] buf = bb.array();
                System.arraycopy(buf, start, buf, 0, used);
            }
        }
        return 0;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns the backing array itself, so bytes written into it land in the buffer.
     */
    public byte[] getBuf() {
        if (bb == null) {
            return null;
        }
        return bb.array();
    }

    /**
     * Stores n without checking it, so callers must keep it within 0..size for resize's copy
     * bounds to hold.
     */
    public void setUsed(int n) {
        used = n;
    }

    public int getUsed() {
        return used;
    }
}
