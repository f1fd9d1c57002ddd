package com.hihonor.calendar.ocr.screenshot.nlu;

import android.content.Intent;

/**
 * Nlu服务分析结果回调
 */
public interface AnalyseCallback {
    void onSuccess(Intent intent, boolean isTimeOut, OcrEvent event);

    void onError(int errorCode, String errorMsg, Intent intent, OcrEvent event);

    /**
     * isTimeOut is set when more than 20 seconds have elapsed since CalendarHelper.timestamp
     * was set.
     */
    void onFailure(int failCode, String failMsg, Intent intent, boolean isTimeOut, OcrEvent event);
}
