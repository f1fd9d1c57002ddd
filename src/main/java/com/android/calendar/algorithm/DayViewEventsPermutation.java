/*
 * Lays out a day's events in two stages: the events are sorted by start time and swept into
 * groups, and each group is then initialised and asked to adjust its events' widths. During the
 * sweep an event joins the most recent group when that group reports a conflict with it, and
 * otherwise it opens a new group. getResultEvents hands back the same list it was given, reordered
 * by start time.
 */
package com.android.calendar.algorithm;

import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 日历日视图排布算法:
 * 1.将事件按开始时间排序后分组存储,与上一组冲突的事件并入该组，否则新建一组
 * 2.初始化各组并调整组内事件宽度
 */
public class DayViewEventsPermutation {
    private static final String TAG = "DayViewEventsPermutation";

    // 最小显示宽度为画布宽度除以该系数
    private static final float OVERLAPPING_COEFFICIENT = 20.0f;

    // 待排布的事件集
    private final ArrayList<DayViewPermutationEvent> mEvents;

    // 画布宽度
    private final float mCanvasWidth;

    // 是否是日视图
    private final boolean mIsInDayView;

    // 最小显示宽度
    public static float minDisplayingWidth;

    // 事件组
    private ArrayList<DayViewEventGroup> mEventGroups;

    /**
     * 保存待排布事件和画布宽度，并计算最小显示宽度
     */
    public DayViewEventsPermutation(ArrayList<DayViewPermutationEvent> events, int canvasWidth,
                                    boolean isInDayView) {
        mEvents = events;
        mCanvasWidth = canvasWidth;
        mIsInDayView = isInDayView;
        // The field is static, so each new instance overwrites the value that all callers see; for
        // a 1080-wide canvas it becomes 1080 / 20 = 54.
        minDisplayingWidth = mCanvasWidth / OVERLAPPING_COEFFICIENT;
        Log.info(TAG, "CanvasWidth: " + mCanvasWidth);
    }

    /**
     * 事件排布
     */
    public void doPermutation() {
        // With no events nothing is grouped, so mEventGroups stays null and the list is left
        // untouched.
        if (mEvents.size() == 0) {
            return;
        }
        groupEvents();
        initGroups();
        stretchEvents();
    }

    // 事件线化分组
    private void groupEvents() {
        // The sweep below checks each event only against the latest group, so the list must be in
        // start order first; the sort also reorders the caller's list in place.
        mEvents.sort(Comparator.comparingInt(DayViewPermutationEvent::getStartTime));
        mEventGroups = new ArrayList<>();
        // The first group is created without an event and numbered 0, and the first sorted event
        // goes through the same conflict test against it.
        DayViewEventGroup prevEvent = new DayViewEventGroup(mCanvasWidth);
        prevEvent.setGroupNum(0);
        mEventGroups.add(prevEvent);
        for (int i = 0; i < mEvents.size(); i++) {
            DayViewPermutationEvent cur = mEvents.get(i);
            // 如果和上一个事件组冲突，则直接合为一组
            if (prevEvent.conflictWith(cur)) {
                prevEvent.add(cur);
            } else {
                // 如果和上一个事件组不冲突，则重建一个新组
                mEventGroups.add(new DayViewEventGroup(cur, mCanvasWidth));
                // The new group becomes the only one later events are compared with, so earlier
                // groups are never reopened.
                prevEvent = mEventGroups.get(mEventGroups.size() - 1);
            }
        }
    }

    // 初始化事件组
    private void initGroups() {
        for (int i = 0; i < mEventGroups.size(); i++) {
            mEventGroups.get(i).init();
        }
    }

    // 拉伸事件
    private void stretchEvents() {
        // This runs after every group's init, because doPermutation calls initGroups first.
        for (int i = 0; i < mEventGroups.size(); i++) {
            mEventGroups.get(i).adjustEventsWidth();
        }
    }

    // 返回排布结果事件集
    public ArrayList<DayViewPermutationEvent> getResultEvents() {
        return mEvents;
    }
}
