/*
 * Runs one deferred action chosen by the type fixed at construction, with a target and an argument
 * whose types depend on that type. Type 0 passes an activity-result Intent to an
 * EventInfoFragment, type 4 handles a location reminder for a task, and any other type copies a
 * file into cache through a WearIcsHelper.
 */
package com.android.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.map.GeoReciever;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.session.WearIcsHelper;
import app.alert.schedule.TaskNotificationManager;
import reminder2.TaskRepository;

import java.util.List;
import java.util.Optional;

public final class RunnableDispatcher implements Runnable {
    public final int type;
    public final Object target;
    public final Object arg;

    public RunnableDispatcher(int type, Object target, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // The locals swap names: target holds the arg field and object holds the target field.
        Object target = this.arg;
        Object object = this.target;
        switch (this.type) {
            case 0:
                EventInfoFragment.handleActivityResultIntent((EventInfoFragment) object, (Intent) target);
                return;
            case 4:
                int i = GeoReciever.INITIAL_VALUE;
                // For type 4 the target field is a task UUID and the arg is a Context.
                String uuid = (String) object;
                Optional<EntityTask> sTaskByUuid = TaskRepository.getTaskByUuid(uuid);
                Reminder reminder = null;

                // When the task exists, a Reminder is built from its reminder type and data and
                // passed to Reminder.expired before any notification is sent; a missing task is
                // logged and ends the run.
                if (sTaskByUuid.isPresent()) {
                    reminder = new Reminder();
                    Reminder builder = reminder;
                    builder.setTaskUuid(uuid);
                    builder.setType(sTaskByUuid.get().reminderType);
                    builder.setFormattedAddress(sTaskByUuid.get().reminderData);
                    Reminder.expired((Context) target, reminder);
                    CalendarLog.logInfo("GeoReciever", "reminder type: " + reminder.getType());
                }
                if (sTaskByUuid.isEmpty()) {
                    CalendarLog.logError("GeoReciever", "awarenessOnEvent task or reminder is null,so return");
                    return;
                }
                EntityTask task = sTaskByUuid.get();
                // An incomplete task triggers a notification Bundle carrying dialog type 4, zero
                // cost time, the reminder and the task UUID; a completed task is only logged.
                if (!task.getIsComplete()) {
                    EntityTask ver = task;
                    Bundle b = new Bundle();
                    b.putLong("costtime", 0);
                    b.putInt("dialog_type", 4);
                    b.putParcelable("alarmid", reminder);
                    b.putString("task_content", ver.uuid);
                    TaskNotificationManager.sendNotificationFromBundle((Context) target, b);
                    return;
                } else {
                    CalendarLog.logInfo("GeoReciever", "awarenessOnEvent reminderType is location and complete is 1,so return ");
                    return;
                }
            default:
                WearIcsHelper.copyFileToCache((WearIcsHelper) object, (String) target);
                return;
        }
    }
}
