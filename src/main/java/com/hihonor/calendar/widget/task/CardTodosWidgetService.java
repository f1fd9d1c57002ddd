/*
 * Fills a home-screen to-do card widget with rows and a header. A factory per widget loads the
 * tasks of one chosen folder, or of all tasks, then turns them into list rows plus a header with
 * the task count, title and tap targets. The host calls onDataSetChanged, which reloads under a
 * shared static lock, then getCount, which caps the row count and posts a header refresh to the
 * main thread, then getViewAt for each row. The task list, folder map, title and folder fields are
 * read and rebuilt across these calls and threads, so each reload and each read holds that lock. A
 * receiver registered in onCreate reloads the data on a provider-changed broadcast and forwards
 * locale changes to the three card providers; onDestroy clears the state and unregisters it.
 */
package com.hihonor.calendar.widget.task;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.helper.CommonUtils;
import app.threads.ThreadManager;
import app.util2.BrainUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.calendar.task.tasklist.services.TaskListLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardTodosWidgetService extends RemoteViewsService {
    /**
     * Static, so it is shared by every factory in the process: a reload in one widget's factory
     * also makes row reads in another widget's factory wait.
     */
    private static final Object lock = new Object();

    static Object getLock() {
        return lock;
    }

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        CalendarLog.logVerbose("CardTodosWidgetService", "onGetViewFactory");
        // Each call makes a new factory from the application context and from the widget id and
        // card type carried by the intent.
        return new TodosRemoteViewsFactory(getApplicationContext(), intent);
    }

    public static final class TodosRemoteViewsFactory implements RemoteViewsFactory {
        /**
         * Card size from the detail_come_from extra: 2 selects the compact layout and fewer header
         * tap targets, and any other value selects the large layout. It is copied into every
         * intent the card builds.
         */
        private int cardType;
        /**
         * Set by getCount when more than 50 tasks are loaded; getViewAt then turns position 50
         * into the view-more row.
         */
        private boolean hasMore;
        /**
         * Defaults to 0 when the intent lacks the extra, and is added into every PendingIntent
         * request code.
         */
        private final int mAppWidgetId;
        private final AppWidgetManager mAppWidgetManager;
        /**
         * Empty means all tasks; non-empty only after a folder was found for the widget's stored
         * tag uuid.
         */
        private String mFolderUuid;
        /**
         * Non-null only when the chosen folder also appears in the task-folder list; it switches
         * buildOpenPendingIntent to folder extras and a folder-based request code.
         */
        private EntityFolder mFolderUuidFolder;
        /**
         * Maps folder uuid to folder, rebuilt on each load and used to colour row checkboxes.
         */
        private HashMap<String, EntityFolder> mFolderUuidFolderMap;
        /**
         * 2 for all tasks, 100 for a single folder; passed as the list type to TaskListLoader.
         */
        private int mItemType;
        private final Context mThisContext;
        private String mTitle;
        private ArrayList<EntityTask> mTodoNoteList = new ArrayList<>(100);
        private BroadcastReceiver receiver;

        TodosRemoteViewsFactory(Context context, Intent intent) {
            mFolderUuidFolderMap = new HashMap<>();
            mFolderUuid = "";
            mThisContext = context;
            mAppWidgetId = IntentUtils.getIntExtra(intent, "appWidgetId", 0);
            cardType = IntentUtils.getIntExtra(intent, "detail_come_from", 0);
            mAppWidgetManager = AppWidgetManager.getInstance(context);
        }

        public static void onLoadComplete(TodosRemoteViewsFactory todosRemoteViewsFactory, int i) {
            todosRemoteViewsFactory.onLoadComplete(i);
        }

        /**
         * Static bridge that lets the receiver, a separate nested class, reach the private reload
         * from its worker thread.
         */
        static void updateData(TodosRemoteViewsFactory todosRemoteViewsFactory) {
            todosRemoteViewsFactory.updateData();
        }

        /**
         * Runs on the main thread after getCount and partially updates the card frame: the title,
         * the full task count, the add button, the open targets, and which of the lock view, empty
         * view or list is shown. The count is the uncapped size, so 73 tasks give 51 list rows
         * while the header reads 73.
         */
        private void onLoadComplete(int i) {
            CalendarLog.logInfo("CardTodosWidgetService", "onLoadComplete count: " + i);
            RemoteViews remoteViews;
            if (cardType == 2) {
                remoteViews = new RemoteViews(mThisContext.getPackageName(), R.layout.card_todo_widget_layout);
            } else {
                remoteViews = new RemoteViews(mThisContext.getPackageName(), R.layout.card_todo_widget_large_layout);
            }
            // A missing title falls back to the all-tasks label.
            remoteViews.setTextViewText(R.id.todo_card_title, TextUtils.isEmpty(mTitle) ? mThisContext.getResources().getString(R.string.list_drawer_all_tasks) : mTitle);
            remoteViews.setTextViewText(R.id.todo_card_subtitle_num, String.valueOf(i));
            Intent intent = new Intent(mThisContext, TaskMidCardProvider.class);
            intent.setAction("android.intent.action.SENDTO");
            intent.addFlags(67141632);
            intent.putExtra("detail_come_from", cardType);
            intent.setPackage(mThisContext.getPackageName());
            // With no folder chosen, the add button carries a fixed folder id rather than an empty
            // string.
            if (TextUtils.isEmpty(mFolderUuid)) {
                intent.putExtra("task_folder_id", "5546611e$451b$4836$9100$171972052567");
            } else {
                intent.putExtra("task_folder_id", mFolderUuid);
            }
            CalendarClipUtils.addHwFlag(intent);
            // Mixes folder, title and widget id into the request code, so add buttons on different
            // widgets or for different folders stay separate PendingIntents. An empty title adds
            // 0.
            PendingIntent broadcast = PendingIntent.getBroadcast(mThisContext, mFolderUuid.hashCode() + (TextUtils.isEmpty(mTitle) ? 0 : mTitle.hashCode()) + mAppWidgetId, intent, 167772160);
            PendingIntent buildOpenPendingIntent = buildOpenPendingIntent();
            remoteViews.setOnClickPendingIntent(R.id.todo_widget_header, buildOpenPendingIntent);
            // The compact card wires only the header, while the large card also makes the title
            // and count open the list.
            if (cardType != 2) {
                remoteViews.setOnClickPendingIntent(R.id.todo_card_title, buildOpenPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.todo_card_subtitle_num, buildOpenPendingIntent);
            }
            remoteViews.setOnClickPendingIntent(R.id.todo_widget_compose, broadcast);
            remoteViews.setViewVisibility(R.id.todo_widget_compose, View.VISIBLE);
            remoteViews.setTextViewText(R.id.no_todo_text, mThisContext.getResources().getText(R.string.task_empty_tips));
            boolean isAppLocked = CalendarUtils.isAppLocked(mThisContext);
            CalendarLog.logInfo("CardTodosWidgetService", "onLoadComplete: isLock: " + isAppLocked);
            // When the app is locked, the empty view, list and scroll bar are all hidden whatever
            // the count is.
            if (isAppLocked) {
                remoteViews.setViewVisibility(R.id.no_todos, View.GONE);
                remoteViews.setViewVisibility(R.id.todos_list, View.GONE);
                remoteViews.setViewVisibility(R.id.tag_scroll_bar, View.GONE);
                remoteViews.setViewVisibility(R.id.lock_widget, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.lock_widget, View.GONE);
                // Each choice here is the reverse of the other, so with no tasks only the empty
                // view shows, and with tasks only the list and scroll bar show.
                remoteViews.setViewVisibility(R.id.no_todos, i == 0 ? 0 : 8);
                remoteViews.setViewVisibility(R.id.todos_list, i == 0 ? 8 : 0);
                remoteViews.setViewVisibility(R.id.tag_scroll_bar, i == 0 ? 8 : 0);
            }
            // Only an empty card gets an open target on its empty view; a fresh PendingIntent is
            // built here because the earlier one is local to this method.
            if (i == 0) {
                remoteViews.setOnClickPendingIntent(R.id.no_todos, buildOpenPendingIntent());
            }
            mAppWidgetManager.partiallyUpdateAppWidget(mAppWidgetId, remoteViews);
        }

        /**
         * Reload entry point for onDataSetChanged and for the receiver's worker thread. The lock
         * keeps getCount and getViewAt from reading a half-filled list.
         */
        private void updateData() {
            CalendarLog.logInfo("CardTodosWidgetService", "updateData");
            synchronized (CardTodosWidgetService.getLock()) {
                loadTasks();
            }
        }

        /**
         * Request code example: all tasks with item type 2 on widget 7 gives 9; with a known
         * folder it is the uuid hash plus 20 plus the widget id. The intent carries the folder
         * display name and type only in the folder case, and otherwise the item type.
         */
        private PendingIntent buildOpenPendingIntent() {
            Intent intent = new Intent(mThisContext, TaskMidCardProvider.class);
            intent.setAction("android.intent.action.MAIN");
            intent.putExtra("detail_come_from", cardType);
            intent.putExtra("task_folder_uuid", mFolderUuid);
            int i = mItemType;
            EntityFolder entityFolder = mFolderUuidFolder;
            if (entityFolder != null) {
                intent.putExtra("task_folder_display_name", entityFolder.displayName);
                intent.putExtra("head_item_type", mFolderUuidFolder.type);
                i = mFolderUuid.hashCode() + 20;
            } else {
                intent.putExtra("head_item_type", i);
            }
            int requestCode = i + mAppWidgetId;
            intent.addFlags(67108864);
            return PendingIntent.getBroadcast(mThisContext, requestCode, intent, 167772160);
        }

        /**
         * Row shown after the first 50 tasks. Its click is a fill-in intent, which the host merges
         * into the list's click template, so this row supplies only the action, type, package and
         * widgetViewMore extra.
         */
        private RemoteViews getViewMoreNotesView() {
            CalendarLog.logInfo("CardTodosWidgetService", "getViewMoreNotesView");
            RemoteViews remoteViews = new RemoteViews(mThisContext.getPackageName(), R.layout.widget_todo_more);
            CharSequence text = mThisContext.getText(R.string.hivoice_look_more);
            remoteViews.setTextViewText(R.id.loading_text, text);
            Intent createLaunchIntentForPackage = new Intent("android.intent.action.MAIN");
            createLaunchIntentForPackage.addFlags(67108864);
            createLaunchIntentForPackage.setType("vnd.android-dir/notes-list");
            createLaunchIntentForPackage.setPackage(mThisContext.getPackageName());
            createLaunchIntentForPackage.putExtra("widgetViewMore", true);
            remoteViews.setOnClickFillInIntent(R.id.more_todo_btn, createLaunchIntentForPackage);
            return remoteViews;
        }

        /**
         * Each task row sends its uuid, id and the card type as a fill-in intent on the item
         * container, so one template serves every row.
         */
        private void setItemClickIntent(RemoteViews remoteViews, EntityTask entityTask) {
            Intent intent = new Intent("android.hihonor.intent.action.todo.widget");
            intent.putExtra("mode", 2);
            intent.putExtra("task_data_uuid", entityTask.getUuid());
            intent.putExtra("todo_data_key", entityTask.getId());
            intent.addFlags(67108864);
            intent.putExtra("detail_come_from", cardType);
            remoteViews.setOnClickFillInIntent(R.id.item_container, intent);
        }

        /**
         * Expects the caller to hold the lock. On missing resources, no privacy consent or a
         * failed permission check for the current binder caller, it returns before clearing
         * anything, so the previous rows stay as they were. Otherwise it resolves the widget's
         * stored tag uuid to a folder, falling back to all tasks, loads that list and rebuilds the
         * folder map.
         */
        private void loadTasks() {
            if (mThisContext == null || mThisContext.getResources() == null) {
                return;
            }
            if (!PrivacyUtil.isUserAgreed() || mThisContext.checkPermission("com.hihonor.calendar.permission.WIDGET_CARD_BROADCAST", Binder.getCallingPid(), Binder.getCallingUid()) == -1) {
                CalendarLog.logError("CardTodosWidgetService", "Check read task permission failed");
                return;
            }
            // Cleared only after the checks pass; mFolderUuidFolder is reset so a folder that has
            // since disappeared does not keep its extras.
            mTodoNoteList.clear();
            mFolderUuidFolderMap.clear();
            mFolderUuidFolder = null;
            String taskCardTagUuid = TaskPreferences.getTaskCardTagUuid(mAppWidgetId, mThisContext);
            // Both an empty stored uuid and a uuid whose folder no longer exists fall back to all
            // tasks.
            if (TextUtils.isEmpty(taskCardTagUuid)) {
                mTitle = mThisContext.getResources().getString(R.string.list_drawer_all_tasks);
                mItemType = 2;
                mFolderUuid = "";
            } else {
                EntityFolder folderByUuid = CommonUtils.getFolderByUuid(taskCardTagUuid);
                if (folderByUuid != null) {
                    mTitle = folderByUuid.getDisplayName();
                    mItemType = 100;
                    mFolderUuid = taskCardTagUuid;
                } else {
                    mTitle = mThisContext.getResources().getString(R.string.list_drawer_all_tasks);
                    mItemType = 2;
                    mFolderUuid = "";
                }
            }
            // Locals fix the list type and folder used for the load, since the folder lookup below
            // may rewrite the fields.
            int i = mItemType;
            String str = mFolderUuid;
            CalendarLog.logInfoDetail("CardTodosWidgetService", "task cards reload task forderId:" + str + " type:" + i);
            ArrayList<EntityFolder> taskFolders = CommonUtils.getTaskFolders();
            List<EntityTask> loadTasks = TaskListLoader.loadTasks(i, str, false);
            if (loadTasks.size() > 0) {
                mTodoNoteList.addAll(loadTasks);
            }
            if (taskFolders.size() > 0) {
                for (int j = 0; j < taskFolders.size(); j++) {
                    mFolderUuidFolderMap.put(taskFolders.get(j).uuid, taskFolders.get(j));
                }
                // When the chosen uuid is among the task folders, the title is refreshed from that
                // folder and mFolderUuidFolder is set. This changes the extras and request code of
                // the open intent.
                EntityFolder entityFolder = mFolderUuidFolderMap.get(str);
                if (entityFolder != null) {
                    mTitle = entityFolder.getDisplayName();
                    mFolderUuid = entityFolder.uuid;
                    mFolderUuidFolder = entityFolder;
                    mItemType = 100;
                }
            }
        }

        @Override
        public final int getCount() {
            CalendarLog.logInfo("CardTodosWidgetService", "getCount");
            synchronized (CardTodosWidgetService.getLock()) {
                CalendarLog.logInfo("CardTodosWidgetService", "getCount after updateData");
                int min = Math.min(mTodoNoteList.size(), 50);
                // At most 50 tasks are shown; one extra row links to the full list
                if (min < mTodoNoteList.size()) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                // The uncapped size is captured for the header. The posted refresh runs later on
                // the main thread, after this lock is released.
                final int size = mTodoNoteList.size();
                new Handler(Looper.getMainLooper()).post(() -> onLoadComplete(size));
                // Examples: 73 tasks return 51, exactly 50 return 50, and none return 0.
                return min + (hasMore ? 1 : 0);
            }
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final RemoteViews getLoadingView() {
            CalendarLog.logVerbose("CardTodosWidgetService", "getLoadingView");
            return new RemoteViews(mThisContext.getPackageName(), R.layout.widget_loading);
        }

        @Override
        public final RemoteViews getViewAt(int i) {
            androidx.concurrent.futures.a_2.g(i, "getViewAt : position = ", "CardTodosWidgetService");
            synchronized (CardTodosWidgetService.getLock()) {
                if (i < 0 || i >= mTodoNoteList.size()) {
                    CalendarLog.logError("CardTodosWidgetService", "position cause exception");
                    return null;
                }
                EntityTask entityTask = mTodoNoteList.get(i);
                if (entityTask != null && mThisContext != null) {
                    if (hasMore && i >= Math.min(mTodoNoteList.size(), 50)) {
                        return getViewMoreNotesView();
                    }
                    RemoteViews remoteViews;
                    int i2 = entityTask.reminderType;
                    if (i2 != 1 && i2 != 3) {
                        if (i2 == 2) {
                            remoteViews = new RemoteViews(mThisContext.getPackageName(), R.layout.card_todo_widget_with_location_layout);
                        } else {
                            remoteViews = new RemoteViews(mThisContext.getPackageName(), R.layout.card_todo_widget_item_layout);
                        }
                    } else {
                        remoteViews = new RemoteViews(mThisContext.getPackageName(), R.layout.card_todo_widget_with_date_layout);
                    }
                    String str = entityTask.folderUuid;
                    // A task with no folder uuid shows the complete icon; every other task gets a
                    // checkbox resource picked from its folder colour.
                    if (str == null) {
                        remoteViews.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_widget_todo_complete_src);
                    } else {
                        HashMap<String, EntityFolder> map = mFolderUuidFolderMap;
                        EntityFolder entityFolder = null;
                        // The fixed folder id is never looked up, so tasks in it get the default
                        // colour.
                        if (map != null && !"5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(str)) {
                            entityFolder = map.get(str);
                        }
                        if (entityFolder != null) {
                            i2 = CommonUtils.getMagicColorRes(CommonUtils.parseColorValue(entityFolder.color));
                        } else {
                            i2 = 0;
                        }
                        // Translucent mode overrides the folder colour. Without a folder colour,
                        // the theme's primary text colour is used; i2 is reused here to hold a
                        // colour resource.
                        int checkboxColorRes = HnUtils.isUseTongTouMode(mThisContext) ? R.color.magic_color_text_primary_translucent : i2 == 0 ? R.color.magic_color_text_primary_custom_theme : i2;
                        remoteViews.setImageViewResource(R.id.checkbox_delete_item, checkboxColorRes);
                    }
                    // A null or empty title shows as empty text; any other title is trimmed.
                    remoteViews.setTextViewText(R.id.item_title, !TextUtils.isEmpty(entityTask.title) ? entityTask.title.trim() : "");
                    BrainUtils.bindTaskToCard(remoteViews, entityTask);
                    if (entityTask.getImportance() == 2) {
                        remoteViews.setViewVisibility(R.id.img_txt_importance, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.img_txt_importance, View.GONE);
                    }
                    remoteViews.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
                    setItemClickIntent(remoteViews, entityTask);
                    // Tapping either the checkbox or its container sends the same completion
                    // fill-in intent with the task's uuid and id.
                    Intent intent = new Intent("android.hihonor.intent.action.TODO_CPMPLETED");
                    intent.putExtra("task_data_uuid", entityTask.getUuid());
                    intent.putExtra("todo_data_key", entityTask.getId());
                    intent.putExtra("detail_come_from", cardType);
                    remoteViews.setOnClickFillInIntent(R.id.checkbox_delete_item, intent);
                    remoteViews.setOnClickFillInIntent(R.id.checkbox_delete_container, intent);
                    // getCount re-enters the same lock, which Java allows on the same thread. It
                    // also recomputes hasMore and posts another header refresh. With more than 50
                    // tasks the last row is the view-more row, so task 49 keeps its divider.
                    if (i == getCount() - 1) {
                        remoteViews.setViewVisibility(R.id.tag_item_devider, View.GONE);
                    } else {
                        remoteViews.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
                    }
                    return remoteViews;
                }
                CalendarLog.logError("CardTodosWidgetService", "if taskNoteData == null = " + (entityTask == null));
                return null;
            }
        }

        @Override
        public final int getViewTypeCount() {
            return 5;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final void onCreate() {
            CalendarLog.logVerbose("CardTodosWidgetService", "onCreate");
            // Registration happens under the lock, so onDestroy sees either no receiver or one
            // that is fully registered.
            synchronized (CardTodosWidgetService.getLock()) {
                receiver = new TodosWidgetReceiver(this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
                intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
                intentFilter.addAction("com.hihonor.notepad.action.TODO_PROVIDER_CHANGED");
                mThisContext.registerReceiver(receiver, intentFilter, 2);
            }
        }

        @Override
        public final void onDataSetChanged() {
            CalendarLog.logInfo("CardTodosWidgetService", "onDataSetChanged cardType: " + cardType + ",mAppWidgetId: " + mAppWidgetId);
            // Reloads synchronously on the calling thread before the host asks for the count and
            // rows.
            updateData();
        }

        @Override
        public final void onDestroy() {
            CalendarLog.logInfo("CardTodosWidgetService", "onDestroy");
            // Unregistering only a non-null receiver and then nulling it keeps a second onDestroy
            // from unregistering twice.
            synchronized (CardTodosWidgetService.getLock()) {
                mTodoNoteList.clear();
                mFolderUuidFolderMap.clear();
                if (receiver != null) {
                    mThisContext.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        }
    }

    /**
     * Holds the factory weakly, so being registered does not by itself keep a destroyed factory
     * reachable.
     */
    private static class TodosWidgetReceiver extends BroadcastReceiver {
        private final WeakReference<TodosRemoteViewsFactory> factoryRef;

        TodosWidgetReceiver(TodosRemoteViewsFactory todosRemoteViewsFactory) {
            factoryRef = new WeakReference<>(todosRemoteViewsFactory);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                CalendarLog.logInfo("CardTodosWidgetService", "onReceive : context or intent is null");
                return;
            }
            String action = intent.getAction();
            CalendarLog.logInfo("CardTodosWidgetService", "onReceive: action: " + action);
            // A locale change sends an app-lock config broadcast to each of the three card
            // providers, addressed by component.
            if (!"android.intent.action.LOCALE_CHANGED".equals(action)) {
                // A provider change reloads on a ThreadManager worker rather than on the
                // receiver's thread; if the factory was already collected, it only logs.
                if (TextUtils.equals("com.hihonor.notepad.action.TODO_PROVIDER_CHANGED", action) && factoryRef != null) {
                    TodosRemoteViewsFactory todosRemoteViewsFactory = factoryRef.get();
                    if (todosRemoteViewsFactory == null) {
                        CalendarLog.logWarn("CardTodosWidgetService", "WeakReference factory is recycled");
                        return;
                    } else {
                        ThreadManager.getInstance().enqueueRunnable(() -> TodosRemoteViewsFactory.updateData(todosRemoteViewsFactory), -2);
                        return;
                    }
                }
                // Any other action, such as a configuration change, is logged and then ignored.
                return;
            }
            // One intent is reused, and only its component changes between the three sends.
            Intent configIntent = new Intent();
            configIntent.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
            configIntent.setComponent(new ComponentName(context, TaskBigCardProvider.class));
            context.sendBroadcast(configIntent);
            configIntent.setComponent(new ComponentName(context, TaskMidCardProvider.class));
            context.sendBroadcast(configIntent);
            configIntent.setComponent(new ComponentName(context, TaskSmallCardProvider.class));
            context.sendBroadcast(configIntent);
        }
    }
}
