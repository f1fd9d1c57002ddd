/*
 * Holds incoming bytes in a little-endian direct ByteBuffer whose backing array callers fill and
 * read through getBytes. The constructor sizes it, setDataLength records how many bytes are valid,
 * and consumeAndReserve drops parsed bytes from the front while making sure the next packet fits.
 */
package com.hihonor.hwddmp.servicebus;

import app.util3.LogHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ReceiveBuffer {
    private ByteBuffer buffer;

    private int capacity;

    private int dataLength;

    public ReceiveBuffer(int size) {
        ByteBuffer newBuffer = null;
        // Sizes above 4194304 after the 44 reserved bytes are refused, leaving buffer null and
        // capacity 0, so later consumeAndReserve calls return -1.
        if (size - 44 > 4194304) {
            LogHelper.logError("DataBuffer", androidx.appcompat.widget.b_2.g(size - 44, "allcateBuffer: too large bufferSize="));
        } else {
            // The part beyond 44 bytes is rounded up to a power of two no smaller than 4096, then
            // 44 is added back: size 10044 gives 10000, which rounds through 4096, 8192 and 16384,
            // for 16428 bytes.
            int newSize = 4096;
            while (newSize < size - 44) {
                newSize *= 2;
            }
            newSize += 44;
            newBuffer = ByteBuffer.allocateDirect(newSize);
            if (newBuffer != null) {
                newBuffer.order(ByteOrder.LITTLE_ENDIAN);
                LogHelper.logInfo("DataBuffer", "allocateBuffer: newSize=" + newSize
                        + " real=" + newBuffer.array().length);
            } else {
                LogHelper.logError("DataBuffer", androidx.appcompat.widget.b_2.g(newSize, "allocateBuffer: failed, newSize="));
            }
        }
        buffer = newBuffer;
        if (newBuffer != null) {
            capacity = newBuffer.array().length;
        } else {
            capacity = 0;
        }
        dataLength = 0;
    }

    public final byte[] getBytes() {
        ByteBuffer buf = this.buffer;
        return buf == null ? null : buf.array();
    }

    public final int getCapacity() {
        return capacity;
    }

    public final int getDataLength() {
        return dataLength;
    }

    public final int consumeAndReserve(int consumeLen, int pktLen) {
        if (buffer == null || consumeLen < 0 || consumeLen > dataLength || pktLen < 0) {
            LogHelper.logError("DataBuffer", "resize: invalid param");
            return -1;
        }
        // The remaining bytes start at consumeLen. If pktLen fits, they are shifted to index 0 in
        // place; for example, dataLength 100 with consumeLen 30 moves 70 bytes.
        dataLength -= consumeLen;
        if (capacity >= pktLen) {
            if (consumeLen != 0 && dataLength != 0) {
                byte[] data = buffer.array();
                System.arraycopy(data, consumeLen, data, 0, dataLength);
            }
        } else {
            // Otherwise the buffer is replaced by one of exactly pktLen bytes, and the leftover
            // data is copied to its start.
            ByteBuffer newBuffer = ByteBuffer.allocateDirect(pktLen);
            if (newBuffer == null) {
                LogHelper.logError("DataBuffer", androidx.appcompat.widget.b_2.g(pktLen, "resize: allocate failed, pktLen="));
                return -1;
            }
            int newSize = newBuffer.array().length;
            if (dataLength != 0) {
                byte[] data = buffer.array();
                System.arraycopy(data, consumeLen, newBuffer.array(), 0, dataLength);
            }
            LogHelper.logInfo("DataBuffer", "resize: size=" + capacity + " to newSize=" + newSize);
            buffer = newBuffer;
            capacity = newSize;
        }
        return 0;
    }

    /**
     * The caller must keep len within capacity after writing into the getBytes array.
     */
    public final void setDataLength(int len) {
        dataLength = len;
    }
}
