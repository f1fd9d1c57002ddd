/*
 * Keeps a process-wide cache of task-list section header state so that expand/collapse and
 * visibility survive list rebuilds. Each entry is keyed by header type, title and the currently
 * selected folder id. List code registers headers through addHeaderToMap, toggles expansion with
 * updateHeaderExpandState, and reads it back with isHeaderExpand, getHeaderInfo or getHeaderBean.
 * A shared flag decides whether completed sections are hidden; it is seeded from the saved filter
 * preference when the class loads, and updateHeaderCompletedState flips it and resets every cached
 * bean's visibility. Because the folder id is part of every key, setCurSelectFolderId must be
 * called before lookups for a folder, or they read another folder's entries.
 */
package com.hihonor.calendar.task.tasklist.services;

import android.content.Context;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.util.PreferenceUtil;
import com.hihonor.calendar.task.common.util.TaskUtils;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 任务列表section header数据
 */
public class TaskHeaderDataService {
    /**
     * Separator placed between the header type, the title and the folder id in cache keys.
     */
    private static final String LINE_DOWN = "_";
    /**
     * Concurrent map, so list code on different threads can read and update it. No code here
     * removes entries, so once a header is added it stays cached for the life of the process.
     */
    protected static final ConcurrentHashMap<String, TaskHeaderBean> HEADER_BEAN_HASHMAP = new ConcurrentHashMap<>();
    /**
     * Appended to every key, so the same header title under two folders gets two separate entries.
     */
    private static String curSelectFolderId = "";
    /**
     * Starts as true, but the static block below overwrites it from the stored preference.
     */
    private static AtomicBoolean isHideCompletedTasks = new AtomicBoolean(true);

    static {
        // Runs at class load and reads preferences through the application context, so that
        // context must already be available the first time this class is touched.
        isHideCompletedTasks.set(shouldHideCompleteTasks());
    }

    private TaskHeaderDataService() {
    }

    /**
     * 获取Header 缓存信息
     *
     * @param headerTitle 任务分组名
     * @param headerType  任务分组类型
     * @return 缓存的header信息
     */
    public static TaskHeaderBean getHeaderBean(String headerTitle, int headerType) {
        // Only an empty title gives an empty key. In that case a fresh, uncached bean is returned,
        // while a valid key with no cached entry returns null, so callers must check for null.
        String key = buildKey(headerTitle, headerType);
        if (key == null || key.length() == 0) {
            return new TaskHeaderBean();
        }
        return HEADER_BEAN_HASHMAP.get(key);
    }

    /**
     * 保存筛选设置，切换已完成任务的隐藏状态并更新header显示
     *
     * @param context 上下文
     * @param from    筛选设置
     */
    public static void updateHeaderCompletedState(Context context, int from) {
        // The preference is saved only when a context is given; the in-memory flag below is
        // toggled either way.
        if (context != null) {
            PreferenceUtil.saveTaskFilterSelect(context, from);
        }
        // 更新状态
        setIsHideCompletedTasks(!getIsHideCompletedTasks());
        Set<Map.Entry<String, TaskHeaderBean>> entries = HEADER_BEAN_HASHMAP.entrySet();
        for (Map.Entry<String, TaskHeaderBean> entry : entries) {
            TaskHeaderBean headerBean = entry.getValue();
            if (headerBean == null) {
                continue;
            }
            int headerType = headerBean.getHeaderType();

            // Uses the flag just flipped. With hiding on, headers of types 200, 105 and 300 become
            // hidden and all others are shown; with hiding off, every header is shown.
            if (isHeaderSectionCompletedState(headerType)) {
                headerBean.setShow(false);
            } else {
                headerBean.setShow(true);
            }
        }
    }

    /**
     * 判断是否需要隐藏已完成section分组
     *
     * @param headerType 任务分组类型
     * @return boolean
     */
    public static boolean isHeaderSectionCompletedState(int headerType) {
        // When hiding is off, no section counts as hidden, whatever its type.
        if (!getIsHideCompletedTasks()) {
            return false;
        }
        // 已完成分组类型
        if (headerType == 200 || headerType == 105 || headerType == 300) {
            return true;
        }
        return false;
    }

    /**
     * 更新header展开和隐藏状态
     *
     * @param headerTitle 任务分组标题
     * @param headType    任务分组类型
     */
    public static void updateHeaderExpandState(String headerTitle, int headType) {
        if (headerTitle == null || headerTitle.length() == 0) {
            return;
        }
        String key = buildKey(headerTitle, headType);
        if (key == null || key.length() == 0) {
            return;
        }
        // The first toggle of an unseen header creates it expanded, with a total count of 1 and a
        // default header type; later calls flip its expanded flag. If addHeaderToMap later writes
        // to the same key, it merges its counts and type into this bean.
        TaskHeaderBean bean = HEADER_BEAN_HASHMAP.get(key);
        if (bean == null) {
            bean = new TaskHeaderBean();
            bean.setHeaderExpand(true);
            bean.setHeaderTitle(headerTitle);
            bean.setTotalCount(1);
            HEADER_BEAN_HASHMAP.put(key, bean);
        } else {
            bean.setHeaderExpand(!bean.isHeaderExpand());
        }
    }

    /**
     * 获取header对应数据
     *
     * @param headerTitle 任务分组名称
     * @param headerType  任务分组类型
     * @return Optional
     */
    public static Optional<TaskHeaderBean> getHeaderInfo(String headerTitle, int headerType) {
        // Empty is returned for an empty title or an uncached header, so a present value means the
        // header was registered earlier.
        if (headerTitle == null || headerTitle.length() == 0) {
            return Optional.empty();
        }
        String key = buildKey(headerTitle, headerType);
        if (key == null || key.length() == 0) {
            return Optional.empty();
        }
        TaskHeaderBean headerBean = HEADER_BEAN_HASHMAP.get(key);
        if (headerBean == null) {
            return Optional.empty();
        }
        return Optional.of(headerBean);
    }

    /**
     * 将Header bean存到map中
     *
     * @param bean TaskHeaderBean
     * @param from 当前页面类型
     */
    public static void addHeaderToMap(TaskHeaderBean bean, int from) {
        if (bean == null) {
            return;
        }

        // The key's type part is the page type from, not bean.getHeaderType(), so later lookups
        // must pass that same page type.
        String key = buildKey(bean.getHeaderTitle(), from);
        if (key == null || key.length() == 0) {
            return;
        }
        TaskHeaderBean temp = HEADER_BEAN_HASHMAP.get(key);
        // An existing entry keeps its expand state, title and show flag. Only the counts, source
        // type and header type are refreshed from the new bean, so user toggles survive a reload.
        if (temp == null) {
            HEADER_BEAN_HASHMAP.put(key, bean);
        } else {
            temp.setTotalCount(bean.getTotalCount());
            temp.setNoCompleteCount(bean.getNoCompleteCount());
            temp.setSourceType(bean.getSourceType());
            temp.setHeaderType(bean.getHeaderType());
        }
    }

    /**
     * 根据from 和headerTitle，判断header 是否展开
     *
     * @param headerTitle 任务分组名称
     * @param headerType  任务分组类型
     * @return boolean
     */
    public static boolean isHeaderExpand(String headerTitle, int headerType) {
        if (headerTitle == null || headerTitle.length() == 0) {
            return false;
        }
        String key = buildKey(headerTitle, headerType);
        if (key == null || key.length() == 0) {
            return false;
        }
        // Unknown or empty titles read as collapsed.
        TaskHeaderBean headerBean = HEADER_BEAN_HASHMAP.get(key);
        if (headerBean == null) {
            return false;
        }
        return headerBean.isHeaderExpand();
    }

    /**
     * Keys take the form type_title_folder. For example, type 101, title "Today" and folder "f1"
     * give "101_Today_f1", and a null folder id gives "101_Today". An empty title returns "",
     * which every caller treats as having no key.
     */
    private static String buildKey(String headerTitle, int headerType) {
        if (headerTitle == null || headerTitle.length() == 0) {
            return "";
        }
        if (curSelectFolderId == null) {
            return headerType + LINE_DOWN + headerTitle;
        }
        return headerType + LINE_DOWN + headerTitle + LINE_DOWN + curSelectFolderId;
    }

    /**
     * 获取任务列表当前分组标题
     *
     * @param from 任务分组类型
     * @return String
     */
    public static String getHeaderTitle(int from) {
        // Types not listed fall to the default and return an empty string.
        String sectionTitle = "";
        switch (from) {
            case 101:
                // Each label is looked up from app resources at call time, not cached.
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.today);
                break;
            case 102:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.tomorrow);
                break;
            case 103:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_task_later);
                break;
            case 104:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_task_nodate);
                break;
            case 100:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_task_expired);
                break;
            case 201:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_task_expired);
                break;
            case 202:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_task_doing);
                break;
            case 105:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_completed);
                break;
            case 200:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_completed);
                break;
            case 300:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_completed);
                break;
            case 500:
                // Type 500 takes its title from TaskUtils.TaskRecentRemoveUtils instead of from a
                // string resource.
                sectionTitle = TaskUtils.TaskRecentRemoveUtils.getTaskListRecentTimeTipsText();
                break;
            case 301:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_scheduled);
                break;
            case 302:
                sectionTitle = Utils.getAppContext().getResources().getString(R.string.subtitle_no_scheduled);
                break;
            default:
                break;
        }
        return sectionTitle;
    }

    /**
     * Changes the key suffix for all later lookups, so call it when the selected folder changes,
     * before reading or writing that folder's headers.
     */
    public static void setCurSelectFolderId(String mCurSelectFolderId) {
        curSelectFolderId = mCurSelectFolderId;
    }

    /**
     * 获取当前app内隐藏已完成任务的设置情况
     *
     * @return boolean
     */
    private static boolean shouldHideCompleteTasks() {
        // Filter selection type 2 is the value that turns on hiding of completed tasks.
        return PreferenceUtil.getTaskFilterSelectType(Utils.getAppContext()) == 2;
    }

    /**
     * 获取当前app内隐藏已完成任务的设置情况
     *
     * @return boolean
     */
    public static boolean getIsHideCompletedTasks() {
        if (isHideCompletedTasks == null) {
            return false;
        }
        return isHideCompletedTasks.get();
    }

    public static void setIsHideCompletedTasks(boolean shouldHide) {
        if (isHideCompletedTasks == null) {
            return;
        }
        isHideCompletedTasks.set(shouldHide);
    }
}
