/*
 * Keeps one process-wide list of ids of event cards marked expanded; views query it by id, and
 * clear drops all entries.
 */
package com.android.calendar.month;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 月视图事件卡片展开状态记录类
 */
public class MonthExpandStateHelper {
    private static MonthExpandStateHelper sMonthExpandStateHelper;

    private ArrayList<String> mEventExpandStateList = new ArrayList<>();

    private MonthExpandStateHelper() {}

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static MonthExpandStateHelper getInstance() {
        // Created lazily without locking; only clear empties its list.
        if (sMonthExpandStateHelper == null) {
            sMonthExpandStateHelper = new MonthExpandStateHelper();
        }
        return sMonthExpandStateHelper;
    }

    /**
     * 更新卡片展开状态列表
     *
     * @param eventId 事件id
     * @param isExpand 事件展开状态
     */
    public void updateExpandEventState(String eventId, boolean isExpand) {
        if (mEventExpandStateList == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        // Expanding appends even if the id is present, and remove drops one occurrence only, so an
        // id expanded twice still reads as expanded after one collapse. Empty or null ids are
        // ignored.
        if (isExpand) {
            mEventExpandStateList.add(eventId);
        } else {
            mEventExpandStateList.remove(eventId);
        }
    }

    /**
     * 判断该事件是否展开
     *
     * @param eventId 事件id
     * @return 展开返回true，未展开返回false
     */
    public boolean isExpandState(String eventId) {
        if (mEventExpandStateList == null || TextUtils.isEmpty(eventId)) {
            return false;
        }
        return mEventExpandStateList.contains(eventId);
    }

    /**
     * 清空展开卡片记录列表
     */
    public void clear() {
        mEventExpandStateList.clear();
    }
}
