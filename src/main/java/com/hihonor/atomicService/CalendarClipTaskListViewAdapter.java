/*
 * Binds up to five tasks into rows of a card. Each row shows an index, the folder color, an
 * importance mark, a title and either the due date or the location. Folder colors come from a map
 * keyed by folder UUID, and default or unknown folders give a null folder to
 * TaskUtils.getFolderColor. Tapping a row builds a PerformResult that carries a pending intent to
 * that task's detail screen and passes it to the callback given at construction.
 */
package com.hihonor.atomicService;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.android.calendar.R;
import com.android.calendar.Utils;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.hihonor.android.appclip.PerformCallback;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.List;

public class CalendarClipTaskListViewAdapter extends BaseAdapter {

    private static final String TAG = "CalendarClipTaskListViewAdapter";
    private final Context mContext;
    private final List<EntityTask> mTaskList;
    /**
     * Looked up by folder UUID. It may be null, in which case every row uses the color for a null
     * folder.
     */
    private final HashMap<String, EntityFolder> mTaskFolderMap;
    private final PerformCallback mPerformCallback;
    /**
     * Resolved once in the constructor and shown for tasks whose title is empty.
     */
    private final String mDefaultTitle;

    /**
     * CalendarClipTaskListViewAdapter 构造方法
     * @param context mContext 为上下文
     * @param taskList 为任务列表
     * @param taskFolderMap 任务文件夹映射
     * @param performCallback performCallback为回调函数
     */

    public CalendarClipTaskListViewAdapter(Context context,
                                           List<EntityTask> taskList,
                                           HashMap<String, EntityFolder> taskFolderMap,
                                           PerformCallback performCallback) {
        mContext = context;
        mTaskList = taskList;
        mTaskFolderMap = taskFolderMap;
        mPerformCallback = performCallback;
        mDefaultTitle = context.getString(R.string.no_title_label);
    }

    /**
     * 获取 items 的数量
     */
    @Override
    public int getCount() {
        // Caps the card at five rows even when more tasks are supplied, so rows after the fifth
        // are never requested.
        return Math.min(mTaskList.size(), 5);
    }

    /**
     * 获取当前的items 对象
     */
    @Override
    public Object getItem(int position) {
        return mTaskList.get(position);
    }

    /**
     * 获取items 的 ID
     */
    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs are not stable across list changes.
        return position;
    }

    /**
     * 获取control view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused. Every field below is set on each call so content left from
        // another task is overwritten.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.calendar_clip_card_task_item, parent, false);
        }
        final EntityTask task = (EntityTask) getItem(position);
        if (task == null) {
            return null;
        }
        HwTextView indexTextView = view.findViewById(R.id.calendar_clip_task_index_textView);
        // A single row hides its index. Otherwise rows show 1-based numbers, so position 0 shows
        // "1".
        int number = getCount();
        if (number == 1) {
            indexTextView.setVisibility(View.GONE);
        } else {
            indexTextView.setText(String.valueOf(position + 1));
            indexTextView.setVisibility(View.VISIBLE);
        }
        AgendaAccountColorLineView colorLabel = view.findViewById(R.id.calendar_clip_task_color_label);
        // Alpha 255 draws the color line fully opaque.
        colorLabel.setLineAlpha(255);
        EntityFolder folder = getEntityFolderByTask(task);
        // getFolderColor yields a color resource id, which ContextCompat resolves to a color
        // value.
        int color = TaskUtils.getFolderColor(folder);
        colorLabel.setColor(ContextCompat.getColor(mContext, color));
        HwImageView importantImageView = view.findViewById(R.id.calendar_clip_task_importance_imageView);
        boolean isImportant = task.isImportant();
        importantImageView.setVisibility(isImportant ? View.VISIBLE : View.GONE);
        String title = TextUtils.isEmpty(task.title) ? mDefaultTitle : task.title;
        HwTextView titleTextView = view.findViewById(R.id.calendar_clip_task_title_textView);
        titleTextView.setText(title);
        HwTextView subInfoTextView = view.findViewById(R.id.calendar_clip_task_sub_info_textView);
        if (hasTimeOrLocation(task)) {
            subInfoTextView.setVisibility(View.VISIBLE);
            subInfoTextView.setText(getTimeOrLocationString(task));
        } else {
            subInfoTextView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so a tap refers to this row's task, not one left from
        // a recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击后跳转到任务详情
                PerformResult performResult = new PerformResult();
                performResult.status = 3;
                performResult.resultType = 0;
                // The pending intent targets the detail screen for this task's UUID and is handed
                // to mPerformCallback.
                performResult.actionIntent = TaskDetailActivity.getPendingIntentToTaskDetail(
                        mContext, task.getUuid());
                mPerformCallback.onPerform(performResult);
            }
        });
        return view;
    }

    /**
     * 获取时间和位置的字符串
     * @param task 任务
     * @return 日期 或者 根据时间的格式化输出
     */
    private String getTimeOrLocationString(EntityTask task) {
        // A due date takes priority over location, which is shown only when dueDate is 0.
        if (task.dueDate != 0) {
            return getFormattedTimeString(task);
        }
        return task.getLocation();
    }

    /**
     * 获取格式化的时间
     * @param task 任务
     * @return 根据时间的格式化输出
     */
    private static String getFormattedTimeString(EntityTask task) {
        // Both ends of the range are dueDate, so a single date is formatted in the app's time
        // zone, with the clock time added unless the task is all-day.
        String timezone = Utils.getTimeZone(Utils.getAppContext(), null);
        task.setBegin(task.getDueDate());
        int flags;
        if (task.isAllDay) {
            flags = DateUtils.FORMAT_SHOW_DATE;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        return Utils.formatDateRange(Utils.getAppContext(), task.dueDate, task.dueDate, flags, timezone);
    }

    /**
     * 判断有没有时间和位置
     * @param task 任务
     * @return boolean
     */
    private boolean hasTimeOrLocation(EntityTask task) {
        // Null-checked test that decides whether the sub-info line is shown.
        return task != null && (task.getDueDate() > 0 || !TextUtils.isEmpty(task.getLocation()));
    }

    /**
     * 获取EntityFolder 根据任务
     * @param task 任务
     * @return EntityFolder
     */
    private EntityFolder getEntityFolderByTask(EntityTask task) {
        EntityFolder folder = null;
        String folderUuid = task.getFolderUuid();
        // Default-folder and empty UUIDs skip the map and give a null folder.
        if (mTaskFolderMap != null && !FolderDataController.isDefaultFolder(folderUuid)
                && !TextUtils.isEmpty(folderUuid)) {
            folder = mTaskFolderMap.get(folderUuid);
        }
        return folder;
    }
}
