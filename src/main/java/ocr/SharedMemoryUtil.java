/*
 * Moves a byte payload through an Android SharedMemory region laid out as a four-byte length
 * followed by the bytes. write maps the region read-write, puts the length and data from offset
 * zero, and returns the end position. readBytes maps it read-only, reads the length back, copies
 * that many bytes to the heap, and turns failures into null. Each mapping is unmapped in a finally
 * block, and release also closes the region.
 */
package ocr;

import android.os.SharedMemory;
import android.system.ErrnoException;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import log.AppLog;

/**
 * SharedMemory工具类
 */
@Deprecated
public final class SharedMemoryUtil {
    /**
     * 读取sharedMemory中的数据
     *
     * @param sharedMemory 共享内存
     * @return 读取到的数据，失败时为null
     */
    public static byte[] readBytes(SharedMemory sharedMemory) {
        byte[] dataByteBuffer;
        try {
            // Both mapping errors and a payload shorter than its declared length become null here,
            // so callers need only a null check.
            dataByteBuffer = readFromMemory(sharedMemory);
        } catch (ErrnoException | BufferUnderflowException e) {
            AppLog.error("SharedMemoryUtil", "getBytesFromSharedMemory failed! exception:" + e.getMessage());
            dataByteBuffer = null;
        }
        return dataByteBuffer;
    }

    /**
     * 读数据到buffer方法
     * 申请内存空间，将数据从共享内存读入到堆内存中，便于在线程中使用
     *
     * @param sharedMemo 共享内存
     * @return 基础类型byte[]数据
     * @throws ErrnoException 映射共享内存失败时抛出
     */
    private static byte[] readFromMemory(SharedMemory sharedMemo) throws ErrnoException {
        if (sharedMemo == null) {
            AppLog.error("SharedMemoryUtil", "read failed: sharedMemory is null,when readMemo");
            return null;
        }
        ByteBuffer byteBuffer = sharedMemo.mapReadOnly();
        if (byteBuffer == null) {
            AppLog.error("SharedMemoryUtil", "read failed: byteBuffer is null,when readMemo");
            return null;
        }
        try {
            byte[] dataByteBuffer = null;
            // The length prefix must be the first int of the region, where write puts it; getInt
            // and putInt share ByteBuffer's default big-endian order.
            int buffLen = byteBuffer.getInt();
            AppLog.info("SharedMemoryUtil", "buffer len: " + buffLen);
            // Accepted lengths run from 1 to 134,217,728 bytes (128 MiB), and zero, negative or
            // larger values yield null. A length beyond what the region holds makes get throw
            // BufferUnderflowException.
            if (buffLen > 0 && buffLen <= 128 * 1024 * 1024) {
                dataByteBuffer = new byte[buffLen];
                byteBuffer.get(dataByteBuffer, 0, buffLen);
                AppLog.debug("SharedMemoryUtil", "readMemo done");
            }
            if (dataByteBuffer == null) {
                AppLog.error("SharedMemoryUtil", "read failed: dataByte is dataByte,when readMemo");
                return null;
            }
            return dataByteBuffer;
        } finally {
            SharedMemory.unmap(byteBuffer);
        }
    }

    /**
     * 释放SharedMemory
     *
     * @param sharedMemory 共享内存
     */
    public static void release(SharedMemory sharedMemory) {
        if (sharedMemory == null) {
            return;
        }
        try {
            // Maps and at once unmaps before closing; if mapping fails, close still runs in the
            // finally block.
            SharedMemory.unmap(sharedMemory.mapReadOnly());
        } catch (ErrnoException e) {
            AppLog.error("SharedMemoryUtil", "release sharedMemory failure." + e.getMessage());
        } finally {
            sharedMemory.close();
        }
    }

    /**
     * 写入数据到sharedMemory对象
     *
     * @param data         等待写入共享内存的data
     * @param sharedMemory 共享内存
     * @return 写入后buffer的位置
     * @throws ErrnoException 映射共享内存失败时抛出
     */
    public static int write(byte[] data, SharedMemory sharedMemory) throws ErrnoException {
        // Null or empty data or a null region return 0 without mapping; mapping failures are
        // thrown to the caller rather than caught.
        if (data == null || data.length == 0 || sharedMemory == null) {
            AppLog.error("SharedMemoryUtil", "write person graph or sharedMemory is null.");
            return 0;
        }
        ByteBuffer byteBuffer = sharedMemory.mapReadWrite();
        try {
            ((Buffer) byteBuffer).position(0);
            // With the position reset to zero, the result is 4 plus the data length, e.g. 10 bytes
            // give 14; a region too small for both throws BufferOverflowException.
            byteBuffer.putInt(data.length);
            byteBuffer.put(data);
            return byteBuffer.position();
        } finally {
            SharedMemory.unmap(byteBuffer);
        }
    }

}
