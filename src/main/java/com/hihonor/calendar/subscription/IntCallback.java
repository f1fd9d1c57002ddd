package com.hihonor.calendar.subscription;

/**
 * 整数回调接口.
 */
public interface IntCallback {
    /**
     * 回调.
     *
     * @param value 当前值
     */
    void onIndexChanged(int value);
}
