/*
 * Passes a byte array from one thread to another: setData stores it and opens the condition, and
 * getData blocks until that happens.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.ConditionVariable;

/**
 * 用于存储异步返回的结果
 */
public final class ByteResultHolder
{
    /** 存储返回的结果。 */
    public byte[] data = null;

    /** 同步变量，用于结果拿到时通知等待方 */
    private ConditionVariable ready = new ConditionVariable(false);

    public final byte[] getData()
    {
        // Waits at most 20 seconds and then returns whatever data holds, which is null if setData
        // never ran; once opened, later calls return at once.
        ready.block(20000L);
        return data;
    }

    public final void setData(byte[] data)
    {
        this.data = data;
        ready.open();
    }
}
