/*
 * Passes the conflict dialog's choice to background work: onResult packs the stored controller,
 * context, event, view, data and paths with the chosen flags into a new ScanWorkerTask, so the
 * dialog callback never saves anything itself.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import android.content.Context;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;

/**
 * 冲突弹窗的选择回调，在线程池中处理冲突并保存扫描结果。
 */
public final class ScanTaskStarter implements ConflictDialogHelper.ConflictListener {

    public final SmartScanController service;
    public final ScanData data;
    public final CalendarEventModel event;
    public final Context context;
    public final String targetPath;
    public final ConflictDialogHelper view;
    public final String sourcePath;

    public ScanTaskStarter(SmartScanController service, Context ctx, CalendarEventModel event,
                             ConflictDialogHelper view, ScanData data, String sourcePath, String targetPath) {
        this.service = service;
        this.context = ctx;
        this.event = event;
        this.view = view;
        this.data = data;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    public final void onResult(int flags) {
        // Argument order differs from this constructor: sourcePath and targetPath land in
        // ScanWorkerTask's title and subtitle slots, and flags goes between view and data.
        ThreadPoolManager.getInstance().execute(
                new ScanWorkerTask(service, context, event, view, flags, data, sourcePath, targetPath));
    }
}
