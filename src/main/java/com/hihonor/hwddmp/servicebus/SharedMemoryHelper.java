/*
 * Copies a byte array into an Android SharedMemory region as a little-endian int length prefix
 * followed by the bytes, so a reader knows where the payload ends.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.SharedMemory;
import android.system.ErrnoException;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings(
        {"javadoc", "javadocstyle"
        })
public final class SharedMemoryHelper
{
    private static final String TAG = "SharedMemoryHelper";

    public static void writeToSharedMemory(byte[] streamData, SharedMemory sharedMemory) throws ErrnoException
    {
        // Null or empty input, or a null region, writes nothing and only logs.
        if (streamData == null || streamData.length == 0 || sharedMemory == null)
        {
            Log.e(TAG, "writeStreamData streamData or sharedMemory is null.");
            return;
        }

        // Writing starts at the mapping's start: a 100-byte array takes 104 bytes, 4 for the
        // length and 100 for the data.
        ByteBuffer mappedReadWriteBuffer = sharedMemory.mapReadWrite();
        mappedReadWriteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // 写入数据长度
        mappedReadWriteBuffer.putInt(streamData.length);
        // 写入数据，注意streamData的长度不要超过limits() - position()得出的值
        mappedReadWriteBuffer.put(streamData);
        SharedMemory.unmap(mappedReadWriteBuffer);
    }
}
