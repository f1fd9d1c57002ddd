/*
 * Feeds the to-do widget's list: a RemoteViewsService whose factory loads all tasks and sorts them
 * into today, tomorrow, later, no-date and expired sections. Each non-empty section is rendered as
 * a header row followed by its tasks. onDataSetChanged rebuilds the flat allTasks list, and
 * getCount caps it at 50 rows, adds a 'more' row when entries remain and toggles the widget's
 * empty state. getViewAt binds each row and attaches fill-in intents that come back to
 * TaskWidgetProvider as broadcasts. Every list read and rebuild holds the one static LOCK, so a
 * reload cannot interleave with row binding, and a receiver registered in onCreate asks the
 * provider to reload all widgets on configuration changes.
 */
package com.hihonor.calendar.widget.task;

import app.calendar.support.DefaultDataInitializer;
import app.helper.CommonUtils;
import app.report2.NetworkUtils;
import app.util2.BrainUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.tasklist.services.TaskListLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The widget service.
 */
public class TaskWidgetService extends RemoteViewsService {
    private static final String TAG = "TodosWidgetService";

    /**
     * Static, so it is shared by every factory instance, and reloads for different widgets are
     * serialized as well.
     */
    private static final Object LOCK = new Object();

    /**
     * Gets the lock.
     *
     * @return the lock
     */
    static Object getLock() {
        return LOCK;
    }

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        final String method = "onGetViewFactory";
        CalendarLog.logVerbose(TAG, method);
        // Each factory gets the application context and the service intent, which carries the
        // widget id.
        return new TaskRemoteViewsFactory(getApplicationContext(), intent);
    }

    /**
     * The remote views factory.
     */
    public static final class TaskRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        private final Context context;

        /**
         * INVALID_APPWIDGET_ID when the intent lacks EXTRA_APPWIDGET_ID; used only for the partial
         * empty-state update.
         */
        private final int appWidgetId;

        private final AppWidgetManager appWidgetManager;

        private BroadcastReceiver receiver;

        /**
         * Set in getCount and read in getViewAt: true when allTasks has more entries than the 50
         * shown, so one extra 'more' row follows them.
         */
        private boolean hasMoreItems;

        /**
         * Rows in display order: a header pseudo-task with id 0 before each non-empty section,
         * then that section's tasks.
         */
        private ArrayList<EntityTask> allTasks = new ArrayList<EntityTask>(100);

        private ArrayList<EntityTask> noDateTasks = new ArrayList<EntityTask>();

        private ArrayList<EntityTask> todayTasks = new ArrayList<EntityTask>();

        private ArrayList<EntityTask> tomorrowTasks = new ArrayList<EntityTask>();

        private ArrayList<EntityTask> laterTasks = new ArrayList<EntityTask>();

        private ArrayList<EntityTask> expiredTasks = new ArrayList<EntityTask>();

        private ArrayList<EntityFolder> folderList = new ArrayList<>();

        /**
         * Maps a folder uuid to its preset folder; rebuilt on every onDataSetChanged and used to
         * choose a checkbox tint.
         */
        private HashMap<String, EntityFolder> folderMap = new HashMap<>();

        TaskRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.appWidgetId =
                    IntentUtils.getIntExtra(intent, AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
            appWidgetManager = AppWidgetManager.getInstance(context);
        }

        /**
         * Clears the buckets, allTasks and folderMap but not folderList, which onDataSetChanged
         * replaces outright.
         */
        private void clearAllLists() {
            allTasks.clear();
            noDateTasks.clear();
            expiredTasks.clear();
            tomorrowTasks.clear();
            todayTasks.clear();
            laterTasks.clear();
            folderMap.clear();
        }

        /**
         * Counts allTasks entries including header rows, capped at 50; for example, 3 sections
         * holding 60 tasks give 63 entries and a count of 50.
         */
        private int getTodoCount() {
            final String method = "getAllTodoNums";
            CalendarLog.logInfo(TAG, method);
            int len = 0;
            if (allTasks == null || allTasks.isEmpty()) {
                len = 0;
            } else {
                len = allTasks.size();
                len = Math.min(len, 50);
            }
            return len;
        }

        /**
         * Chooses the layout: id 0 marks a header created by addSection, reminder type 1 or 3 a
         * dated row, type 2 a location row, and anything else a plain row. Together with the
         * 'more' row, these are the five view types that getViewTypeCount reports.
         */
        private RemoteViews createItemViews(final EntityTask task) {
            return task.getId() == 0
                    ? new RemoteViews(context.getPackageName(), R.layout.todo_widget_item_header_layout)
                    : task.reminderType == 1
                    || task.reminderType == 3
                    ? new RemoteViews(context.getPackageName(), R.layout.todo_widget_with_date_layout)
                    : task.reminderType == 2
                    ? new RemoteViews(context.getPackageName(), R.layout.todo_widget_with_location_layout)
                    : new RemoteViews(context.getPackageName(), R.layout.todo_widget_item_layout);
        }

        /**
         * Returns an empty string when there is no context, so callers always get a non-null
         * subtitle.
         */
        private String getStringById(int id) {
            String result = "";
            if (context != null) {
                result = context.getResources().getString(id);
            }
            return result;
        }

        /**
         * Puts one loaded task into a bucket and sets its subtitle; a blank title is replaced with
         * the no-title label first.
         */
        private void dealToDoDatas(EntityTask entityTask) {
            final String method = "dealToDoDatas";
            CalendarLog.logInfo(TAG, method);
            if (entityTask == null) {
                return;
            }
            if (TextUtils.isEmpty(entityTask.getTitle())) {
                entityTask.setTitle(context.getString(R.string.no_title_label));
            }
            // Types 0 and 2 are not sorted by date; they go to the no-date section whatever
            // getDueDate holds.
            if (entityTask.reminderType == 0 ||
                    entityTask.reminderType == 2) {
                entityTask.subtitle = getStringById(R.string.subtitle_task_nodate);
                noDateTasks.add(entityTask);
            } else {
                final String dueDate = String.valueOf(entityTask.getDueDate());
                if (TextUtils.isEmpty(dueDate)) {
                    entityTask.subtitle = getStringById(R.string.subtitle_task_nodate);
                    noDateTasks.add(entityTask);
                    return;
                }
                // computeDayOffset returns only -1, 0, 1, 2 or 3, so every dated task lands in
                // exactly one bucket.
                int dataType = computeDayOffset(dueDate);
                switch (dataType) {
                    // 3 means due earlier today; such a task still counts as today, not as
                    // expired.
                    case 0:
                    case 3: {
                        setSubtitle(R.string.today, entityTask);
                        todayTasks.add(entityTask);
                        break;
                    }
                    case 2: {
                        setSubtitle(R.string.tomorrow, entityTask);
                        tomorrowTasks.add(entityTask);
                        break;
                    }
                    case 1: {
                        setSubtitle(R.string.subtitle_task_later, entityTask);
                        laterTasks.add(entityTask);
                        break;
                    }
                    case -1: {
                        setSubtitle(R.string.subtitle_task_expired, entityTask);
                        expiredTasks.add(entityTask);
                        break;
                    }
                    default:
                        CalendarLog.logInfo(TAG, "dataType is other type in dealToDoDatas");
                        break;
                }
            }
        }

        /**
         * Row shown after the 50 capped entries. Its fill-in intent supplies ACTION_MAIN to the
         * provider's action-less row template, so a tap reaches TaskWidgetProvider.onReceive as
         * MAIN and opens the to-do list.
         */
        private RemoteViews createMoreView() {
            final String method = "getViewMoreNotesView";
            CalendarLog.logInfo(TAG, method);
            final RemoteViews rv =
                    new RemoteViews(context.getPackageName(), R.layout.widget_todo_more);
            rv.setTextViewText(R.id.loading_text,
                    context.getText(R.string.hivoice_look_more));
            Intent fillInIntent = new Intent(Intent.ACTION_MAIN);
            fillInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fillInIntent.setType("vnd.android-dir/notes-list");
            fillInIntent.setPackage(context.getPackageName());
            fillInIntent.putExtra("widgetViewMore", true);
            rv.setOnClickFillInIntent(R.id.more_todo_btn, fillInIntent);
            return rv;
        }

        /**
         * Classifies a due date: 0 today, 3 today but already passed,
         * 2 tomorrow, 1 later, -1 expired.
         */
        private static int computeDayOffset(String dueDate) {
            Calendar calDueDate = Calendar.getInstance();
            long curDueDate = 0;
            // An unparsable string leaves the value at 0, the epoch, whose year is earlier than
            // the current one, so the task is classed -1 (expired).
            try {
                curDueDate = Long.parseLong(dueDate);
            } catch (NumberFormatException e) {
                CalendarLog.logError(TAG, "error:initMediaplayer--Exception");
            }
            calDueDate.setTimeInMillis(curDueDate);
            final Calendar calToday = Calendar.getInstance();
            calToday.setTimeInMillis(System.currentTimeMillis());
            // Compares calendar fields in the default time zone: year first, then day of year,
            // then hour, minute and second, ignoring milliseconds. Example: with the time now
            // 14:30:00, a task due the same day at 14:30:10 gives 0, and one due at 14:29:59 gives
            // 3.
            if (calDueDate.get(Calendar.YEAR) == calToday.get(Calendar.YEAR)) {
                if (calDueDate.get(Calendar.DAY_OF_YEAR) == calToday.get(Calendar.DAY_OF_YEAR)) {
                    if (calDueDate.get(Calendar.HOUR_OF_DAY) >= calToday.get(Calendar.HOUR_OF_DAY)) {
                        if (calDueDate.get(Calendar.HOUR_OF_DAY) != calToday.get(Calendar.HOUR_OF_DAY)) {
                            return 0;
                        }
                        if (calDueDate.get(Calendar.MINUTE) >= calToday.get(Calendar.MINUTE)) {
                            if (calDueDate.get(Calendar.MINUTE) != calToday.get(Calendar.MINUTE)) {
                                return 0;
                            }
                            if (calDueDate.get(Calendar.SECOND) >= calToday.get(Calendar.SECOND)) {
                                return 0;
                            }
                            return 3;
                        }
                        return 3;
                    }
                    return 3;
                }
                // A later day in this year is tomorrow (2) while its millis are below
                // NetworkUtils.getNextDayMillis(), and later (1) otherwise; an earlier day gives
                // -1.
                if (calDueDate.get(Calendar.DAY_OF_YEAR) > calToday.get(Calendar.DAY_OF_YEAR)) {
                    if (curDueDate < NetworkUtils.getNextDayMillis()) {
                        return 2;
                    }
                    return 1;
                }
                return -1;
            }
            // A later year goes through the same threshold, so a task due just after the year
            // changes can still count as tomorrow.
            if (calDueDate.get(Calendar.YEAR) > calToday.get(Calendar.YEAR)) {
                if (curDueDate < NetworkUtils.getNextDayMillis()) {
                    return 2;
                }
                return 1;
            }
            return -1;
        }

        /**
         * Called from each getCount with the capped row count. Only this widget's visibility and
         * empty-state click are changed, through partiallyUpdateAppWidget, so the adapter and
         * header intent set by TaskWidgetProvider.updateWidget stay in place.
         */
        private void updateWidgetVisibility(int count) {
            final String method = "onLoadComplete";
            CalendarLog.logInfo(TAG, method);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.todo_widget_layout);
            rv.setViewVisibility(R.id.no_todos, (count == 0) ? View.VISIBLE : View.GONE);
            rv.setViewVisibility(R.id.todos_list, (count == 0) ? View.GONE : View.VISIBLE);
            rv.setViewVisibility(R.id.tag_scroll_bar, (count == 0) ? View.GONE : View.VISIBLE);
            // An empty list gets a tap target that broadcasts ACTION_MAIN to the provider, the
            // same intent the header uses, so both taps open the to-do list.
            if (count == 0) {
                Intent intent = new Intent(this.context, TaskWidgetProvider.class);
                intent.setAction(Intent.ACTION_MAIN);
                rv.setOnClickPendingIntent(R.id.no_todos, PendingIntent.getBroadcast(this.context, 0, intent, 167772160));
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
        }

        /**
         * Appends a header pseudo-task (id 0, with the section title as its body) followed by the
         * section's tasks, but only when the section is non-empty. Example: 2 today tasks, no
         * tomorrow, later or no-date tasks, and 1 expired task give an allTasks of Today header, 2
         * tasks, Expired header, 1 task, which is 5 entries.
         */
        private void addSection(int id, ArrayList<EntityTask> arrayListSave) {
            if (arrayListSave.size() > 0) {
                final String titleText = getStringById(id);
                EntityTask entityTask = new EntityTask();
                entityTask.setBody(titleText);
                entityTask.setId(0);
                allTasks.add(entityTask);
                for (int i = 0; i < arrayListSave.size(); i++) {
                    allTasks.add(arrayListSave.get(i));
                }
            }
        }

        private void setSubtitle(int subTitleId, EntityTask entityTask) {
            if (entityTask != null) {
                entityTask.subtitle = getStringById(subTitleId);
            } else {
                CalendarLog.logWarn(TAG, "EntityTask be null");
            }
        }

        /**
         * A task with no folder uuid gets the static light checkbox; otherwise a circle drawable
         * is tinted with the folder's color.
         */
        private void setCheckboxIcon(RemoteViews remoteViews, EntityTask entityTask) {
            String uuid = entityTask.folderUuid;
            int colorRes = 0;
            EntityFolder entityFolder = null;
            if (uuid == null) {
                remoteViews.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_light);
            } else {
                // A uuid equal to this fixed constant, ignoring case, is not looked up, so it gets
                // the default tint just like an unknown folder.
                if (folderMap != null && !"5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(uuid)) {
                    entityFolder = folderMap.get(uuid);
                }
                if (entityFolder != null) {
                    colorRes = CommonUtils.getMagicColorRes(CommonUtils.parseColorValue(entityFolder.color));
                }
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_notepad_todos_circle);
                if (drawable != null) {
                    Drawable.ConstantState state = drawable.getConstantState();
                    Drawable currentDrawable;
                    if (state != null) {
                        // Creating a new drawable from the constant state and then calling
                        // mutate() keeps the tint from affecting other users of the same drawable
                        // resource.
                        currentDrawable = state.newDrawable();
                    } else {
                        currentDrawable = drawable;
                    }
                    Drawable mutable = currentDrawable.mutate();
                    // In this mode the translucent color overrides any folder color; with no
                    // folder color at all, the custom-theme primary color is used.
                    if (HnUtils.isUseTongTouMode(context)) {
                        colorRes = R.color.magic_color_text_primary_translucent;
                    } else if (colorRes == 0) {
                        colorRes = R.color.magic_color_text_primary_custom_theme;
                    }
                    DrawableCompat.setTint(mutable, context.getColor(colorRes));
                    // Converted to a bitmap because RemoteViews can only carry a resource id or a
                    // bitmap, and the tinted drawable is neither.
                    Bitmap drawable2bitmap = CalendarClipUtils.drawableToBitmap(mutable);
                    remoteViews.setImageViewBitmap(R.id.checkbox_delete_item, drawable2bitmap);
                }
            }
        }

        @Override
        public final int getCount() {
            final String method = "getCount";
            CalendarLog.logInfo(TAG, method);
            // Holds LOCK so the count comes from a fully rebuilt allTasks, never from one in the
            // middle of a reload.
            synchronized (TaskWidgetService.getLock()) {
                int count = getTodoCount();
                hasMoreItems = (count < allTasks.size());
                updateWidgetVisibility(count);
                // Example: 60 entries give 50 rows plus the 'more' row, 51 in all; 12 entries give
                // 12.
                return hasMoreItems ? count + 1 : count;
            }
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final RemoteViews getLoadingView() {
            final String method = "getLoadingView";

            CalendarLog.logVerbose(TAG, method);
            return new RemoteViews(context.getPackageName(), R.layout.widget_loading);
        }

        @Override
        public final RemoteViews getViewAt(int position) {
            final String method = "getViewAt";
            CalendarLog.logVerbose(TAG, method + " : position = " + position);
            synchronized (TaskWidgetService.getLock()) {
                // Checked against allTasks.size(), not getCount(): with 60 entries, the 'more' row
                // at position 50 passes because entry 50 exists.
                if (position < 0 || position >= allTasks.size()) {
                    CalendarLog.logError(TAG, "position cause exception");
                    return null;
                }
                EntityTask entityTask = allTasks.get(position);
                if (entityTask == null || context == null) {
                    CalendarLog.logError(TAG, "if taskNoteData == null = " + (entityTask == null));
                    return null;
                }
                // While the cap is in effect, position 50 is the 'more' row rather than entry 50.
                if (hasMoreItems && position >= getTodoCount()) {
                    return createMoreView();
                }
                RemoteViews remoteViews = createItemViews(entityTask);
                // Header rows show only their section title; their divider is set after this
                // branch.
                if (entityTask.getId() == 0) {
                    remoteViews.setTextViewText(R.id.item_date_hearder, entityTask.getBody());
                } else {
                    setCheckboxIcon(remoteViews, entityTask);
                    final String contentDescription = !TextUtils.isEmpty(entityTask.title) ? entityTask.title.trim() : "";
                    remoteViews.setTextViewText(R.id.item_title, contentDescription);
                    // Dated rows let BrainUtils fill in the date and show the repeat icon only
                    // when the task has an rrule; location rows show reminderData as their date
                    // text.
                    boolean hasDate = entityTask.reminderType
                            == 1
                            || entityTask.reminderType
                                    == 3;
                    if (hasDate) {
                        remoteViews.setViewVisibility(R.id.item_date, View.VISIBLE);
                        BrainUtils.bindTaskToCard(remoteViews, entityTask);
                        if (!TextUtils.isEmpty(entityTask.rrule)) {
                            remoteViews.setViewVisibility(R.id.img_repeat, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.img_repeat, View.GONE);
                        }
                    } else if (entityTask.reminderType
                            == 2) {
                        remoteViews.setViewVisibility(R.id.item_date, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.item_date, entityTask.reminderData);
                    } else {
                        remoteViews.setViewVisibility(R.id.item_date, View.GONE);
                    }
                    final int importance = entityTask.getImportance();
                    // Importance 2 shows the importance marker; any other value hides it.
                    if (importance == 2) {
                        remoteViews.setViewVisibility(R.id.img_txt_importance, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.img_txt_importance, View.GONE);
                    }
                    // Recomputed from the due date so overdue rows get the warning color; the
                    // theme id passed to the ContextThemeWrapper decides how both colors resolve.
                    int dataType = computeDayOffset(String.valueOf(entityTask.getDueDate()));
                    if (context != null) {
                        Context themedContext =
                                new ContextThemeWrapper(context, 33947656);
                        remoteViews.setTextColor(
                                R.id.item_date,
                                dataType == -1
                                        ? themedContext.getColor(R.color.magic_launchercard_public_color_7)
                                        : themedContext.getColor(R.color.magic_color_text_secondary));
                    }
                    CalendarLog.logInfo(TAG, "setListDivider");
                    // Divider rule: shown when the next entry is a task or there is no next entry,
                    // and hidden when the next entry is a header.
                    if (allTasks == null || allTasks.isEmpty()) {
                        remoteViews.setViewVisibility(R.id.tag_item_devider, View.GONE);
                    } else {
                        int nextPos = position + 1;
                        if (nextPos >= allTasks.size() || allTasks.get(nextPos).getId() != 0) {
                            remoteViews.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.tag_item_devider, View.GONE);
                        }
                    }
                    Intent fillInIntent = new Intent("android.hihonor.intent.action.todo.widget");
                    fillInIntent.putExtra("task_data_uuid", entityTask.getUuid());
                    fillInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    remoteViews.setOnClickFillInIntent(R.id.item_container, fillInIntent);
                    Intent fillInIntentComplete = new Intent("android.hihonor.intent.action.TODO_CPMPLETED");
                    fillInIntentComplete.putExtra("task_data_uuid", entityTask.getUuid());
                    fillInIntentComplete.putExtra("todo_data_key", entityTask.getId());
                    remoteViews.setOnClickFillInIntent(R.id.checkbox_delete_item,
                            fillInIntentComplete);
                }
                // Calls getCount again, which re-enters LOCK (Java monitors are reentrant) and
                // repeats the empty-state update. The final row never has a divider, and every
                // other header row always does.
                if (position == getCount() - 1) {
                    remoteViews.setViewVisibility(R.id.tag_item_devider, View.GONE);
                } else if (entityTask.getId() == 0) {
                    remoteViews.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
                }
                return remoteViews;
            }
        }

        @Override
        public final int getViewTypeCount() {
            // Header, dated, location, plain and 'more' layouts.
            return 5;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final void onCreate() {
            final String method = "onCreate";
            CalendarLog.logVerbose(TAG, method);
            // Registers for configuration changes on the application context; onDestroy
            // unregisters this same instance.
            synchronized (TaskWidgetService.getLock()) {
                receiver = new ConfigChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                context.registerReceiver(receiver, intentFilter,
                        Context.RECEIVER_EXPORTED);
            }
        }

        /**
         * Called when notifyDataSetChanged() is triggered on the
         * remote adapter. This allows a RemoteViewsFactory to
         * respond to data changes by updating any internal references.
         *
         * <p>当notifyDataSetChanged()在远程适配器上触发时调用。
         * 这允许RemoteViewsFactory通过更新任何内部引用来响应数据更改。
         *
         * @see AppWidgetManager#notifyAppWidgetViewDataChanged(int[],int)
         */
        @Override
        public final void onDataSetChanged() {
            final String method = "onDataSetChanged";
            CalendarLog.logInfo(TAG, method);
            synchronized (TaskWidgetService.getLock()) {
                // Both checks return before clearAllLists, so a refused reload keeps the previous
                // rows.
                if (!PrivacyUtil.isUserAgreed()) {
                    CalendarLog.logError(TAG, "Check read note permission failed");
                    return;
                }

                // Checks the permission of the process that triggered this binder call, using its
                // calling pid and uid.
                int check =
                        context.checkPermission(
                                "com.hihonor.calendar.permission.WIDGET_CARD_BROADCAST", Binder.getCallingPid(),
                                Binder.getCallingUid());
                if (check == PackageManager.PERMISSION_DENIED) {
                    CalendarLog.logError(TAG, "Check read note permission failed");
                    return;
                }
                clearAllLists();
                ArrayList<EntityTask> tasksList =
                        TaskListLoader
                                .loadAllTasks();
                // Folders come only from the preset set; when a uuid appears twice, the later
                // folder wins.
                folderList = DefaultDataInitializer.getPresetFolders();
                int size = folderList.size();
                for (int i = 0; i < size; i++) {
                    folderMap.put(folderList.get(i).uuid, folderList.get(i));
                }
                try {
                    // The buckets are filled first, then the sections are appended in display
                    // order: today, tomorrow, later, no date, expired. An empty load leaves
                    // allTasks empty, and getCount then shows the empty state.
                    if (tasksList.size() != 0) {
                        for (EntityTask result : tasksList) {
                            dealToDoDatas(result);
                        }
                        addSection(R.string.today, todayTasks);
                        addSection(R.string.tomorrow, tomorrowTasks);
                        addSection(R.string.subtitle_task_later, laterTasks);
                        addSection(R.string.subtitle_task_nodate, noDateTasks);
                        addSection(R.string.subtitle_task_expired, expiredTasks);
                    }
                } catch (SecurityException ex) {
                    CalendarLog.logError(TAG, "queryAllTaskWithOutDelete SecurityException");
                    return;
                } catch (SQLException ex2) {
                    CalendarLog.logError(TAG, "queryAllTaskWithOutDelete SQLException");
                }
            }
        }

        @Override
        public final void onDestroy() {
            final String method = "onDestroy";
            CalendarLog.logInfo(TAG, method);
            synchronized (TaskWidgetService.getLock()) {
                // Releases the rows and the receiver under the same lock the readers use; setting
                // receiver to null prevents a second unregister.
                clearAllLists();
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        }
    }

    /**
     * Relays a device configuration change to the widget provider.
     */
    private static final class ConfigChangeReceiver extends BroadcastReceiver {
        private static final String TAG = "TodosWidgetService";

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            final String method = "onReceive";
            if (context == null || intent == null) {
                CalendarLog.logInfo(TAG, method + " : context or intent is null");
                return;
            }
            CalendarLog.logVerbose(TAG, method);

            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Sends the provider, by explicit component, the CONFIG_CHANGE_APPLOCK action, which
            // it handles with updateAllWidget; that leads to onDataSetChanged, so the rows are
            // rebuilt with the new resources.
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                Intent msgIntent = new Intent();
                msgIntent.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                msgIntent.setComponent(new ComponentName(context, TaskWidgetProvider.class));
                context.sendBroadcast(msgIntent);
            }
        }

        public ConfigChangeReceiver() {}
    }
}
