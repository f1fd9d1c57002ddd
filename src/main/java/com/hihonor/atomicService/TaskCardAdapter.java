/*
 * Feeds a task list into a card list view, showing at most five rows. Each row has a position
 * number, a folder color bar, an importance mark, the title or a fallback label, and the due date
 * or reminder text. Folder colors come from the shared folderMap, looked up by the task's folder
 * UUID. Tapping a row builds a PerformResult holding a PendingIntent that opens the task editor
 * for that task's UUID. That result is handed back through the callback given at construction.
 */
package com.hihonor.atomicService;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarUtils;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.hihonor.android.appclip.PerformCallback;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;

public final class TaskCardAdapter extends BaseAdapter {
    /**
     * Alpha for the color line: 255 is the top of the 0 to 255 range, so the line is fully opaque.
     */
    private static final int MAX_LINE_BOUNDARY = 255;

    /**
     * getCount caps the rows at this value, so a list of 8 tasks shows only the first 5.
     */
    private static final int MAX_NUMBER_OF_ITEM = 5;

    private final CalendarAtomicService service;

    private final ArrayList tasks;

    private final HashMap<String, EntityFolder> folderMap;

    private final String noTitleLabel;

    private final PerformCallback callback;

    public TaskCardAdapter(CalendarAtomicService service, ArrayList tasks,
                           HashMap folderMap, PerformCallback callback) {
        this.service = service;
        this.tasks = tasks;
        this.folderMap = folderMap;
        this.callback = callback;
        // The fallback title is resolved once here and reused for every task whose title is empty.
        this.noTitleLabel = service.getString(R.string.no_title_label);
    }

    @Override
    public int getCount() {
        // Is 0 for an empty list and never exceeds MAX_NUMBER_OF_ITEM.
        return Math.min(this.tasks.size(), MAX_NUMBER_OF_ITEM);
    }

    @Override
    public Object getItem(int position) {
        return this.tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarAtomicService service = this.service;
        if (convertView == null) {
            convertView = LayoutInflater.from(service)
                .inflate(R.layout.calendar_clip_card_task_item, parent, false);
        }
        final EntityTask task = (EntityTask) this.tasks.get(position);
        if (task == null) {
            return null;
        }
        TextView taskIndexView = (HwTextView) convertView.findViewById(
            R.id.calendar_clip_task_index_textView);
        // A lone task gets no index. With two or more tasks, positions 0, 1, 2 show as 1, 2, 3.
        if (getCount() == 1) {
            taskIndexView.setVisibility(View.GONE);
        } else {
            taskIndexView.setText(String.valueOf(position + 1));
            taskIndexView.setVisibility(View.VISIBLE);
        }
        AgendaAccountColorLineView colorLabelView = (AgendaAccountColorLineView) convertView
            .findViewById(R.id.calendar_clip_task_color_label);
        colorLabelView.setLineAlpha(MAX_LINE_BOUNDARY);
        String folderUuid = task.getFolderUuid();
        HashMap<String, EntityFolder> folderMaps = this.folderMap;
        // Tasks without a folder, or in this special folder, get the color for a null folder
        EntityFolder folder = null;
        // A null map skips the lookup, and a UUID not present in the map also leaves folder null.
        if (folderMaps != null && !"5546611e$451b$4836$9100$171972052567"
            .equalsIgnoreCase(folderUuid) && !TextUtils.isEmpty(folderUuid)) {
            folder = this.folderMap.get(folderUuid);
        }
        colorLabelView.setColor(ContextCompat.getColor(service, CalendarClipUtils.getFolderColorRes(folder)));
        ImageView importanceTaskIcon = (HwImageView) convertView
            .findViewById(R.id.calendar_clip_task_importance_imageView);
        importanceTaskIcon.setVisibility(task.isImportant() ? View.VISIBLE : View.GONE);
        String title = TextUtils.isEmpty(task.title) ? this.noTitleLabel : task.title;
        TextView taskTitleTextView = (HwTextView) convertView.findViewById(
            R.id.calendar_clip_task_title_textView);
        taskTitleTextView.setText(title);
        TextView taskSubInfoTextView = (HwTextView) convertView.findViewById(
            R.id.calendar_clip_task_sub_info_textView);
        // The line is shown when a due date or a location exists. Its text is the formatted due
        // date, or the reminder text when dueDate is 0.
        if (task.getDueDate() > 0L || !TextUtils.isEmpty(task.getLocation())) {
            taskSubInfoTextView.setVisibility(View.VISIBLE);
            String reminderDate;
            if (task.dueDate == 0L) {
                reminderDate = task.getReminderData();
            } else {
                String timeZoneId = CalendarUtils.getTimeZoneId(CalendarUtils.getAppContext(),
                    null);
                // setBegin stores the due date on the task object itself, which is an element of
                // the caller's list.
                task.setBegin(task.getDueDate());
                int flags = DateUtils.FORMAT_SHOW_DATE;
                // All-day tasks show only the date; other tasks add the time.
                flags = task.isAllDay ? flags : flags | DateUtils.FORMAT_SHOW_TIME;
                reminderDate = CalendarUtils.formatDateRange(CalendarUtils.getAppContext(),
                    task.dueDate, task.dueDate, flags, timeZoneId);
            }
            taskSubInfoTextView.setText(reminderDate);
        } else {
            taskSubInfoTextView.setVisibility(View.GONE);
        }
        // The listener captures this row's task, and a new listener is set on every call. A
        // recycled view is therefore always bound to the task it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PerformResult result = new PerformResult();
                result.status = 3;
                result.resultType = 0;
                TaskCardAdapter adapter = TaskCardAdapter.this;
                Context context = adapter.service;
                String uuid = task.getUuid();
                int i = TaskDetailActivity.defaultSourceType;
                Intent intent = new Intent("com.hihonor.calendar.task.edit");
                intent.putExtra("task_data_uuid", uuid);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing editor instance back to the top
                // instead of stacking another one above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The intent is not started here. It goes back inside the result through the
                // callback.
                result.actionIntent = PendingIntent.getActivity(context, 0, intent, 201326592);
                adapter.callback.onPerform(result);
            }
        });
        return convertView;
    }
}
