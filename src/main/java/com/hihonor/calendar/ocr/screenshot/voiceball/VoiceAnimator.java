/*
 * State and animation contract for the voice display. Implementers must supply idle, fail, the
 * status checks and pause or resume. transferToInitial and the two-argument onPause default to
 * logging "not support".
 */
package com.hihonor.calendar.ocr.screenshot.voiceball;

import com.hihonor.calendar.common.utils.Log;

public interface VoiceAnimator {
    String TAG = "VoiceAnimator";
    String DEFAULT_MSG = "not support";

    // 未指定，等待识别
    void transferToIdle();

    // 不在乎是否有识别到正确文案，后续转到待机状态
    default void transferToInitial() {
        Log.info(TAG, DEFAULT_MSG);
    }

    // 失败状态，显示错误文案，后续转到待机状态
    void transferToFail();

    boolean isInitial();

    boolean isSilent();

    // 操作动效
    void onPause();

    void onResume();

    /**
     * The default never runs onFinished, so callers that wait on it need an overriding
     * implementation.
     */
    default void onPause(boolean isPause, Runnable onFinished) {
        Log.debug(TAG, DEFAULT_MSG);
    }
}
