/*
 * Fills the date line of a task card, held in RemoteViews, from an EntityTask. showTaskDate uses
 * the due date and reminderType to decide whether the date line and the repeat icon show and which
 * text goes in. The text comes either from the task's reminderData or from the due date formatted
 * by showDueDateTime, and both go through setDateText, which also picks the text colour. Every
 * visibility change goes through setVisibility, so a null RemoteViews skips it. A theme mode
 * checked last can hide the date line after all the other steps have run.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.TaskUtils;

/**
 * TaskCardDateHelper
 *
 */
public class TaskCardDateHelper {

    private static final String TAG = "TaskCardDateHelper";

    /**
     * When remoteViews is null this call does nothing, so callers need no null check of their own
     * for visibility changes.
     */
    private static void setVisibility(RemoteViews remoteViews, int visibility, int idRes) {
        if (remoteViews != null) {
            remoteViews.setViewVisibility(idRes, visibility);
        }
    }

    /**
     * showTaskDate
     *
     * @param remoteViews remoteViews
     * @param entityTask entityTask
     */
    public static void showTaskDate(RemoteViews remoteViews, EntityTask entityTask) {
        if (entityTask == null) {
            return;
        }
        // A dueDate of 0 is taken as no due date, and only a nonzero value reaches the
        // reminderType switch.
        if (entityTask.dueDate != 0) {
            setVisibility(remoteViews, View.VISIBLE, R.id.item_date);
            // The repeat icon depends only on the recurrence rule: a non-empty rrule shows it, and
            // a null or empty one hides it.
            if (!TextUtils.isEmpty(entityTask.rrule)) {
                setVisibility(remoteViews, View.VISIBLE, R.id.img_repeat);
            } else {
                setVisibility(remoteViews, View.GONE, R.id.img_repeat);
            }
            // Types 1 and 3 print the formatted due date and type 2 prints reminderData as given.
            // Any other value sets no text, so item_date stays visible with whatever text it last
            // held.
            switch (entityTask.reminderType) {
                case 1:
                    showDueDateTime(remoteViews, entityTask);
                    break;
                case 2:
                    setDateText(remoteViews, entityTask, entityTask.reminderData);
                    break;
                case 3:
                    showDueDateTime(remoteViews, entityTask);
                    break;
                default:
                    break;
            }
        } else {
            setVisibility(remoteViews, View.GONE, R.id.item_date);
            setVisibility(remoteViews, View.GONE, R.id.img_repeat);
            // Without a due date, only reminder type 2 brings the date line back, and it uses
            // reminderData for the text.
            if (entityTask.reminderType == 2) {
                setVisibility(remoteViews, View.VISIBLE, R.id.item_date);
                setDateText(remoteViews, entityTask, entityTask.reminderData);
            }
        }
        Context context = Utils.getAppContext();
        int mode = TaskUtils.getBigMode(TaskUtils.wrapperHnThemeContext(context));
        // This check runs after the branches above, so in mode 4 the date line is hidden even when
        // text was just set.
        if (mode == 4) {
            setVisibility(remoteViews, View.GONE, R.id.item_date);
        }
    }

    private static void setDateText(RemoteViews remoteViews, EntityTask entityTask, String timeStr) {
        // Null or empty text returns before anything changes, which leaves visibility as the
        // caller set it.
        if (timeStr == null || timeStr.length() == 0) {
            return;
        }
        Context context = Utils.getAppContext();
        if (context == null) {
            return;
        }
        setVisibility(remoteViews, View.VISIBLE, R.id.item_date);
        // Colours are chosen in this order: headerType 100 or 201 gives red whatever the
        // completion state. Otherwise complete == 1 gives the tertiary colour and any other value
        // the secondary one.
        if (entityTask.headerType == 100
                || entityTask.headerType == 201) {
            remoteViews.setTextColor(R.id.item_date, context.getResources()
                    .getColor((R.color.magic_functional_red_custom_theme),
                            context.getTheme()));
        } else {
            if (entityTask.complete == 1) {
                remoteViews.setTextColor(R.id.item_date, context.getResources()
                        .getColor((R.color.magic_color_text_tertiary_custom_theme),
                                context.getTheme()));
            } else {
                remoteViews.setTextColor(R.id.item_date, context.getResources()
                        .getColor((R.color.magic_color_text_secondary_custom_theme),
                                context.getTheme()));
            }
        }
        remoteViews.setTextViewText(R.id.item_date, timeStr);
    }

    private static void showDueDateTime(RemoteViews remoteViews, EntityTask entityTask) {
        String timezone = Utils.getTimeZone(Utils.getAppContext(), null);
        // This writes the due date into the task's begin field, so the entity passed in is changed
        // as a side effect.
        entityTask.setBegin(entityTask.getDueDate());
        int flags;
        // All-day tasks show only the date, and timed tasks add the time of day.
        if (entityTask.isAllDay) {
            flags = DateUtils.FORMAT_SHOW_DATE;
        } else {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
        }
        // Start and end are both dueDate, so the range is formatted as a single moment in the time
        // zone returned by Utils.getTimeZone.
        String dueDateRangeStr = Utils.formatDateRange(Utils.getAppContext(),
                entityTask.dueDate, entityTask.dueDate, flags, timezone);
        setDateText(remoteViews, entityTask, dueDateRangeStr);
    }
}
