/*
 * Turns a task into labelled plain-text lines and passes them to the system share sheet.
 * showShareTodoDialog accepts only an Activity context and then asks getShareText for the body.
 * getShareText writes the title, an optional due time, importance and description, separated by
 * the platform line separator, and puts "-" where a field is empty.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.calendar.hap.ShareEventHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.EditableWebViewUtils;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

/**
 * share util
 *
 */
public class ShareTaskUtils {
    private static final String TAG = "ShareTodoUtils";

    private static final String SPLIT_NA = "-";
    private static final String SPLIT_COLON = ": ";

    private ShareTaskUtils() {

    }

    /**
     * 获取分享待办文本信息
     *
     * @param context The activity context
     * @param task    The task entity
     * @return string of Task
     */
    private static String getShareText(Context context, EntityTask task) {
        // Missing input gives an empty string, not null, so the share dialog still opens, with no
        // text.
        if (context == null || context.getResources() == null || task == null) {
            Log.e(TAG, "Get share text is empty.");
            return "";
        }

        String lineSeparator = System.lineSeparator();
        Resources resources = context.getResources();
        StringBuilder shareStringBuilder = new StringBuilder();
        // 标题
        shareStringBuilder.append(resources.getString(R.string.edit_event_title_label)).append(SPLIT_COLON);
        if (!TextUtils.isEmpty(task.title)) {
            shareStringBuilder.append(task.title);
        } else {
            shareStringBuilder.append(SPLIT_NA);
        }

        shareStringBuilder.append(lineSeparator);

        // 时间
        if ((task.reminderType == 1 || task.reminderType == 3)
                && task.dueDate > 0) {
            // This line is added only for reminderType 1 or 3 with a positive dueDate; otherwise
            // the time line is left out entirely, with no "-" placeholder.
            String dueDateLabel = resources.getString(R.string.when_label);
            String dueDateText = Reminder.formatTimeInfo(context, task.dueDate);
            shareStringBuilder.append(dueDateLabel).append(SPLIT_COLON).append(dueDateText)
                    .append(System.lineSeparator());
        }
        // 重要性
        shareStringBuilder.append(resources.getString(R.string.list_drawer_importance)).append(SPLIT_COLON);
        // 重要性为"有"时添加"√"，否则添加"×"
        if (task.getImportance() == 0) {
            shareStringBuilder.append("×");
        } else {
            shareStringBuilder.append("√");
        }

        shareStringBuilder.append(System.lineSeparator());
        // 描述
        shareStringBuilder.append(resources.getString(R.string.hint_description)).append(SPLIT_COLON);
        String description = task.body;
        if (!TextUtils.isEmpty(description)) {
            // The body is treated as HTML and reduced to text before sharing.
            description = EditableWebViewUtils.getStringFromHtml(description);
        }
        // This checks the converted text, so an empty conversion result also gets the "-"
        // placeholder.
        if (!TextUtils.isEmpty(description)) {
            shareStringBuilder.append(description);
        } else {
            shareStringBuilder.append(SPLIT_NA);
        }

        // There is no trailing separator after the description line. With an empty body the text
        // ends in "<description label>: -".
        return shareStringBuilder.toString();
    }

    /**
     * 显示分享待办
     *
     * @param context   the activity context
     * @param taskCache The task entity
     */
    public static void showShareTodoDialog(Context context, EntityTask taskCache) {
        // For a non-Activity context the method returns without logging or showing anything.
        if (!(context instanceof Activity)) {
            return;
        }
        Log.i(TAG, "show share todo dialog");
        ShareEventHelper.openSystemSharingDialog(context, getShareText(context, taskCache), "text/plain", false);
    }
}
