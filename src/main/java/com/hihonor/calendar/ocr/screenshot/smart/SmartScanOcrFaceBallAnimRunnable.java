package com.hihonor.calendar.ocr.screenshot.smart;

import android.os.Handler;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Shows the scan progress texts one after another, a second apart, while a scan runs. index is
 * shared with the poster so each run moves on to the next text.
 */
final class SmartScanOcrFaceBallAnimRunnable implements Runnable {
    private final SmartScanActivity activity;
    private final int[] index;
    private final String[] texts;
    private final Handler handler;

    SmartScanOcrFaceBallAnimRunnable(SmartScanActivity activity, int[] index, String[] texts, Handler handler) {
        this.activity = activity;
        this.index = index;
        this.texts = texts;
        this.handler = handler;
    }

    @Override
    public void run() {
        HwTextView textView = SmartScanActivity.getEmptyTextView(activity);
        if (activity.isFinishing() || textView == null || index[0] >= texts.length) {
            return;
        }
        textView.setText(texts[index[0]]);
        index[0]++;
        handler.postDelayed(this, 1000L);
    }
}
