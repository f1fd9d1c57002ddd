/*
 * Keeps a process-wide cache of task list section headers in memory, keyed by header type, title
 * and a settable suffix. It also holds two list settings, the filter flag and the view mode, which
 * are also stored in the task SharedPreferences. A static initializer reads both settings once at
 * class load, and the setters write the preference and then update the in-memory value. Callers
 * store headers with saveTask, read them with getTask, findTask or isTaskChecked, and flip their
 * expanded state with toggleChecked. setFilterType recomputes the show flag of every cached header
 * through isHiddenByFilter, so the filter rule lives in one place.
 */
package com.hihonor.calendar.task.tasklist.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TaskList cache helper.
 */
public final class TaskListCacheHelper {
    /**
     * Shared by callers on any thread; no method of this class removes an entry, so a header stays
     * cached, with its expanded and show flags, for the life of the process.
     */
    protected static final ConcurrentHashMap<String, TaskHeader> taskCache = new ConcurrentHashMap<>();

    private static String keySuffix = "";

    /**
     * The initializer value is replaced by the static block at class load, so the stored
     * preference, not this literal, decides the first state; viewMode below works the same way.
     */
    private static AtomicBoolean filterEnabled = new AtomicBoolean(true);

    private static AtomicInteger viewMode = new AtomicInteger(1);

    private static String buildKey(int headerType, String taskTitle) {
        if (taskTitle != null && taskTitle.length() != 0) {
            // Example: type 101 and title "Work" give "101_Work_" with the initial empty suffix,
            // "101_Work" when the suffix is null, and "101_Work_abc" with suffix "abc"; a null or
            // empty title gives "", which every caller treats as no key.
            return keySuffix == null ? headerType + "_" + taskTitle : headerType + "_" + taskTitle + "_" + keySuffix;
        } else {
            return "";
        }
    }

    /**
     * The key uses the sourceType argument, not data's own source type. A new key stores the given
     * object itself. An existing entry is updated in place by copying only the two counts and the
     * two types, so its title and expanded state survive a refresh, and holders of that object see
     * the new counts.
     */
    public static void saveTask(TaskHeader data, int sourceType) {
        if (TextUtils.isEmpty(buildKey(sourceType, data.getTitle()))) {
            return;
        }
        TaskHeader dest = taskCache.get(buildKey(sourceType, data.getTitle()));
        if (dest == null) {
            taskCache.put(buildKey(sourceType, data.getTitle()), data);
        } else {
            dest.setTotalCount(data.getTotalCount());
            dest.setPendingCount(data.getPendingCount());
            dest.setSourceType(data.getSourceType());
            dest.setHeaderType(data.getHeaderType());
        }
    }

    /**
     * Three outcomes: an empty key returns a new, uncached TaskHeader, a key with no entry returns
     * null, and otherwise the cached object itself is returned, so changes made to it are seen by
     * the cache.
     */
    public static TaskHeader getTask(int sourceType, String taskTitle) {
        String key = buildKey(sourceType, taskTitle);
        if (TextUtils.isEmpty(key)) {
            return new TaskHeader();
        }
        return taskCache.get(key);
    }

    /**
     * Returns a raw Optional of the cached TaskHeader; unlike getTask, an empty title, an empty
     * key and a missing entry all give the same Optional.empty().
     */
    public static Optional findTask(int sourceType, String taskTitle) {
        if (taskTitle.length() == 0) {
            return Optional.empty();
        }
        String key = buildKey(sourceType, taskTitle);
        if (TextUtils.isEmpty(key)) {
            return Optional.empty();
        }
        TaskHeader task = taskCache.get(key);
        if (task == null) {
            return Optional.empty();
        }
        return Optional.of(task);
    }

    /**
     * Changes the third part of every key built from now on; entries saved under the previous
     * suffix stay in the map but are no longer reached by getTask, findTask, isTaskChecked or
     * toggleChecked.
     */
    public static void setKeySuffix(String keySuffix) {
        TaskListCacheHelper.keySuffix = keySuffix;
    }


    /**
     * get subtitle by sourceType.
     * @param sourceType type of list
     * @return String
     */
    public static String getSubtitle(int sourceType) {
        String subtitle = "";
        // header type codes
        switch (sourceType) {
            // Several codes share a string: 100 and 201 give the expired subtitle, and 105, 200
            // and 300 give the completed one; any code not listed returns "".
            case 103:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_task_later);
                break;
            case 104:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_task_nodate);
                break;
            case 100:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_task_expired);
                break;
            case 201:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_task_expired);
                break;
            case 202:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_task_doing);
                break;
            case 200:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_completed);
                break;
            case 300:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_completed);
                break;
            case 301:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_scheduled);
                break;
            case 302:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_no_scheduled);
                break;
            case 101:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.today);
                break;
            case 102:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.tomorrow);
                break;
            case 105:
                subtitle = AppContext.getAppContext().getResources().getString(R.string.subtitle_completed);
                break;
            case 500:
                Context context = AppContext.getAppContext();
                if ((context != null) && (context.getResources() != null)) {
                    // The recent-deleted tip takes one argument, 30 formatted with the default
                    // locale's digits; this case alone checks the context and its resources, and
                    // leaves "" if either is missing.
                    subtitle = context.getResources().getString(R.string.
                            task_recent_deleted_list_tips, String.format(Locale.getDefault(),
                            "%d", 30L));
                }
                break;
            default:
                break;
        }
        return subtitle;
    }

    public static boolean isHiddenByFilter(int headerType) {
        // True only when the filter is on and the type is 200, 105 or 300, the same three codes
        // getSubtitle labels as completed; with the filter off nothing is hidden.
        boolean isMatchModeStarring = isFilterOn() && (
                headerType == 200
                        || headerType == 105
                        || headerType == 300);
        return isMatchModeStarring;
    }

    public static boolean isFilterOn() {
        if (filterEnabled == null) {
            return false;
        }

        return filterEnabled.get();
    }

    /**
     * Get List View Mode.
     */
    public static int getViewMode() {
        // Falls back to 1, the same default the static initializer uses when no mode is stored.
        if (viewMode == null) {
            return 1;
        }

        return viewMode.get();
    }

    /**
     * Set View Mode.
     * @param mode view mode
     */
    public static void setViewMode(int mode) {
        if (viewMode == null) {
            return;
        }
        // The mode is persisted with apply(), which writes asynchronously, and only when an
        // application context exists; the in-memory value below is set either way.
        if (AppContext.getAppContext() != null) {
            Context context = AppContext.getAppContext();
            if (context == null) {
                CalendarLog.logError(l_TAG, "context is null.");
            } else {
                SharedPreferences mPreferences = context.getSharedPreferences(TASK_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
                if (mPreferences != null) {
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putInt(SP_TASK_LIST_VIEW_MODE, mode);
                    editor.apply();
                }
            }
        }
        viewMode.set(mode);
    }

    /**
     * get the isChecked (expanded) variable.
     * @param sourceType type of list
     * @return boolean
     */
    public static boolean isTaskChecked(int sourceType, String taskTitle) {
        // A null or empty title, or a header never saved or toggled, reads as collapsed.
        if (taskTitle == null || taskTitle.length() == 0) {
            return false;
        }

        String key = buildKey(sourceType, taskTitle);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        TaskHeader task = taskCache.get(key);
        if (task == null) {
            return false;
        }
        return task.isExpanded();
    }

    /**
     * filterType is persisted as given, and the in-memory flag is derived from it as
     * filterType == 2. On the next class load the flag becomes filterType == 2.
     */
    public static void setFilterType(int filterType, Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(TASK_SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor sp_editor = preferences.edit();
                sp_editor.putInt(TASK_FILTER_SELECT_TYPE, filterType);
                sp_editor.apply();
            }
        }

        boolean mIsFilterEnabled = filterType == 2;
        if (filterEnabled != null) {
            filterEnabled.set(mIsFilterEnabled);
        }
        // Recomputes every cached header's show flag from the new filter state. Example: with
        // filterType 2, a header of type 200 gets show false and one of type 101 gets show true;
        // with any other filterType all headers are shown. The ConcurrentHashMap iterator is
        // weakly consistent, so concurrent saves do not break the loop.
        Iterator iterator = taskCache.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            TaskHeader data = (TaskHeader) entry.getValue();
            if (data == null) {
                continue;
            }
            int headerType = data.getHeaderType();

            if (isHiddenByFilter(headerType)) {
                data.setShow(false);
            } else {
                data.setShow(true);
            }
        }
    }

    /**
     * toggle the isChecked (expanded) variable.
     * @param sourceType type of list
     */
    public static void toggleChecked(int sourceType, String taskTitle) {
        // The first toggle of an unknown title creates and caches a header that is already
        // expanded, with that title and a total count of 1; later toggles flip the flag, and null
        // or empty titles are ignored.
        if (taskTitle == null || taskTitle.length() == 0) {
            return;
        }

        String key = buildKey(sourceType, taskTitle);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        TaskHeader task = taskCache.get(key);
        if (task == null) {
            task = new TaskHeader();
            task.setExpanded(true);
            task.setTitle(taskTitle);
            task.setTotalCount(1);
            taskCache.put(key, task);
        } else {
            task.setExpanded(!task.isExpanded());
        }
    }

    private static final String l_TAG = "l";

    private static final String TASK_SHARED_PREFS_NAME = "com.hihonor.calendar.task";

    private static final String TASK_FILTER_SELECT_TYPE = "task_filter_select_type";

    private static final String SP_TASK_LIST_VIEW_MODE = "sp_task_list_view_mode";

    static {
        // init task filter
        int filterType = 0;
        // Runs once at class load, after the field initializers, so the values read here replace
        // the literals in those declarations.
        Context context = AppContext.getAppContext();
        if (context == null) {
            CalendarLog.logError(l_TAG, "context is null.");
        } else {
            SharedPreferences preferences = context.getSharedPreferences(TASK_SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
            if (preferences != null) {
                filterType = preferences.getInt(TASK_FILTER_SELECT_TYPE, 0);
            }
        }
        // Only a stored type of 2 enables the filter; a missing context or preference leaves type
        // 0 and the filter off.
        filterEnabled.set(filterType == 2);

        // init view mode
        int viewTaskMode = 0;
        Context contextViewMode = AppContext.getAppContext();
        if (contextViewMode == null) {
            CalendarLog.logError(l_TAG, "context is null.");
        } else {
            SharedPreferences mPreferences = contextViewMode.getSharedPreferences(TASK_SHARED_PREFS_NAME,
                    Context.MODE_PRIVATE);
            if (mPreferences != null) {
                viewTaskMode = mPreferences.getInt(SP_TASK_LIST_VIEW_MODE, 1);
            }
        }
        // Example: with no context viewTaskMode stays 0; with a context but no stored mode it
        // becomes 1, the preference default; otherwise it is the stored value.
        viewMode.set(viewTaskMode);
    }
}
