/*
 * Picks conflict dialog state 1 when the scan data's content is non-empty, and state 2 when it is
 * null or empty; the content is read when this runs, not when it is built.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import android.text.TextUtils;

import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;

/**
 * 根据识别内容是否为空刷新弹窗状态
 */
final class ScanStatusUpdater implements Runnable {
    final ConflictDialogHelper view;
    final ScanData data;

    ScanStatusUpdater(ScanData data, ConflictDialogHelper view) {
        this.data = data;
        this.view = view;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(data.getContent())) {
            view.showConflictDialog(1);
        } else {
            view.showConflictDialog(2);
        }
    }
}
