/*
 * Consumer whose action is picked by kind. Kind 0 adds each task's non-empty uuid to an ArrayList
 * target and logs and skips tasks whose uuid is empty. Any other kind hands the received Drawable
 * to a ViewState target. The target's type must match the kind, or the casts throw.
 */
package com.hihonor.calendar.myday.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.state.ViewState;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class EndAnimConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public EndAnimConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        Object boundTarget = this.target;
        switch (this.kind) {
            case 0:
                EntityTask entityTask = (EntityTask) value;
                int i = OutdatedTaskBottomSheetActivity.initialFlag;
                // TextUtils.isEmpty treats null and "" alike, so both are skipped with a warning
                // naming the task id.
                if (TextUtils.isEmpty(entityTask.uuid)) {
                    CalendarLog.logWarnDetail("OutdatedTaskBottomSheetActivity", " startOutdatedTaskBottomSheetActivity uuid is empty " + entityTask.getTaskId());
                    return;
                }
                ((ArrayList) boundTarget).add(entityTask.uuid);
                return;
            default:
                ((ViewState) boundTarget).setDrawable((Drawable) value);
                return;
        }
    }
}
