/*
 * Receives the analysis outcome: either a result intent, or an error code and message together
 * with the data intent.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import android.content.Intent;

public interface NluAnalyzeCallback {
    void analyzeResult(Intent intent, boolean isTimeOut);
    void analyzeNluFailed(int code, String msg, Intent intent, boolean isTimeOut);
    void analyOcrFailed(int code, String msg, Intent intent);
}
