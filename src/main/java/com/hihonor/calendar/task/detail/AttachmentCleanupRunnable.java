/*
 * Runs one of two jobs on a TaskDetailFragmentBase, chosen by kind. Kind 0 deletes the task's
 * stored attachment rows and clears its audio fields. Any other kind drops the cached audio url
 * and rebinds the current task. target is cast to TaskDetailFragmentBase in both branches, so it
 * must be one.
 */
package com.hihonor.calendar.task.detail;

import android.text.TextUtils;

import app.common.CommonUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import taskcontract.AttachmentsContract;

public final class AttachmentCleanupRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public AttachmentCleanupRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TaskDetailFragmentBase fragment = (TaskDetailFragmentBase) target;
                String uuid = fragment.taskData.uuid;
                // With an empty or null uuid the delete is skipped, but the audio fields below are
                // still cleared.
                if (!TextUtils.isEmpty(uuid)) {
                    try {
                        CommonUtils.getAppContext().getContentResolver()
                                .delete(AttachmentsContract.ATTACHMENTS_URI,
                                        "parent_uuid = ?  AND attachment_type = 1", new String[]{uuid});
                    } catch (Exception e) {
                        // A failed delete is only logged; the in-memory audio fields are cleared
                        // either way.
                        CalendarLog.logWarn("AttachmentDataHelper",
                                "deleteAttachByParentUuid occur Exception ");
                    }
                }
                EntityTask task = fragment.taskData;
                task.mAudioUrl = null;
                task.mAudioFileName = null;
                task.mAudioUuid = null;
                break;
            }
            default: {
                // The completed occurrence was replaced by the next one: its audio view is built
                // again from the new entity.
                TaskDetailFragmentBase base = (TaskDetailFragmentBase) target;
                base.lastAudioUrl = null;
                base.bindTask(base.taskData, false);
                break;
            }
        }
    }
}
