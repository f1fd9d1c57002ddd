/*
 * Single-method callback invoked with no arguments once initialization completes.
 */
package com.hihonor.calendar.ocr.screenshot.voiceball;

/**
 * 语音球加载初始化监听回调
 */
public interface OnInitCompleteListener {
    void onComplete();
}
