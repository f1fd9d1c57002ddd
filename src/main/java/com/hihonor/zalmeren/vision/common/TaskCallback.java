package com.hihonor.zalmeren.vision.common;

/**
 * Task callback
 */
public interface TaskCallback<T> {
    /**
     * Task completed callback
     */
    void onComplete();
}
