/*
 * Prepares one day's events for a card. eventDataAnalysis runs conflict detection, clips multi-day
 * events in place to the current day, then copies each event into one of two lists, timed or
 * all-day, each sorted by SimpleEventComparator. getForCardEvent reads those lists afterwards,
 * returning the all-day copies followed by the timed copies that pass a distance-in-days filter.
 * Each analysis replaces both lists.
 */
package com.hihonor.calendar.myday.presenter;

import android.content.Context;
import android.text.format.DateUtils;

import com.android.calendar.Utils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.utils.EventCopyUtils;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 事件数据处理工具类
 */
public class EventDataHelper {
    private Context mContext;
    private CustTime mCustTime;
    /**
     * Timed copies with their conflict lists set. filterateEvent shrinks this list permanently.
     */
    private ArrayList<Event> mSelectDayEventList = new ArrayList<>();
    private ArrayList<Event> mSelectDayAllDayEventList = new ArrayList<>();

    EventDataHelper(Context context) {
        this.mContext = context;
        mCustTime = new CustTime();
    }


    /**
     * 获取冲突日程数
     *
     * @param selectDayEvents 全部日程集合
     */
    public void eventDataAnalysis(ArrayList<Event> selectDayEvents) {
        // 根据选中日期获取冲突日程，并给到 Event
        HnUtils.getConflictEventList(selectDayEvents, mContext);

        // 处理跨天日程
        amendCrossDayEvents(selectDayEvents);

        // 日程事件预处理
        updatePreviewEvent(selectDayEvents);
    }


    /**
     * 修正跨天日程时间戳
     *
     * @param selectDayEvents 月视图加载事件列表
     */
    private void amendCrossDayEvents(ArrayList<Event> selectDayEvents) {
        for (Event event : selectDayEvents) {
            // The reference day is today's Julian day, read from the current time again for each
            // event, not a chosen day.
            mCustTime.set(CustTime.getCurrentMillis());
            int selectJulianDay = mCustTime.getJulianDay();
            // Only events spanning more than one day that start today or earlier are changed, and
            // the changes land on the caller's Event objects.
            if ((event.startDay != event.endDay)
                    && (event.startDay <= selectJulianDay)) {
                mCustTime.setJulianDay(selectJulianDay);
                // Example: an event on days 100 to 102 with today at 101 has its start moved to
                // 00:00 of day 101. Its end moves to hour 24 of day 101, and it is marked all-day
                // by the check below.
                if (event.startDay < selectJulianDay) {
                    mCustTime.setHour(0);
                    mCustTime.setMinute(0);
                    mCustTime.setSecond(0);
                    event.startMillis = mCustTime.getTimeInMillis();
                }
                if (event.endDay > selectJulianDay) {
                    mCustTime.setHour(24);
                    mCustTime.setMinute(0);
                    mCustTime.setSecond(0);
                    event.endMillis = mCustTime.getTimeInMillis();
                }
                // 月视图处理跨天日程
                if (event.startDay < selectJulianDay && event.endDay > selectJulianDay) {
                    event.setIsAllDay(true);
                }
            }
        }

    }

    private void updatePreviewEvent(ArrayList<Event> selectDayEvents) {
        // Both lists are cleared before the empty check, so null or empty input leaves both of
        // them empty.
        mSelectDayEventList.clear();
        mSelectDayAllDayEventList.clear();
        if (selectDayEvents == null || selectDayEvents.size() == 0) {
            return;
        }

        ArrayList<Event> temp = new ArrayList<>();
        Event simpleEvent;
        for (Event event : selectDayEvents) {
            simpleEvent = new Event();
            EventCopyUtils.simpleEventCopy(mContext, event, simpleEvent);
            // A copy that is not all-day and either lies on one day or starts or ends on the same
            // day counts as timed. Every other copy goes to the all-day group.
            if (!simpleEvent.allDay && (Utils.equals(event.startDay, event.endDay)
                    || simpleEvent.isSameDayStart() || simpleEvent.isSameDayEnd())) {
                // Conflicts are computed against the whole input list, using the original event
                // rather than the copy.
                ArrayList<Event> conflictEvent = HnUtils.getConflictEventList(selectDayEvents, event,
                        mContext);
                simpleEvent.setConflictEvents(conflictEvent);
                mSelectDayEventList.add(simpleEvent);
            } else {
                temp.add(simpleEvent);
            }
        }

        if (!temp.isEmpty()) {
            // 对全天日程按照开始、结束时间进行排序，优先级（开始时间 > 结束时间 > 标题）开始时间相同的按照结束时间先后排，结束时间相同的按照标题排
            Comparator<Event> comparator = new SimpleEventComparator();
            temp.sort(comparator);
            mSelectDayAllDayEventList.addAll(temp);
        }

        if (!mSelectDayEventList.isEmpty()) {
            // 非全天日程按照开始、结束时间进行排序，优先级（开始时间 > 结束时间 > 标题）开始时间相同的按照结束时间先后排，结束时间相同的按照标题排
            Comparator<Event> comparator = new SimpleEventComparator();
            mSelectDayEventList.sort(comparator);
        }
    }

    /**
     * 获取被业务卡片使用的日程列表
     *
     * @return 日程列表
     */
    public ArrayList<Event> getForCardEvent() {
        // The all-day list is copied before filtering, which trims only the timed list.
        ArrayList<Event> businessCardEventList = new ArrayList<>(mSelectDayAllDayEventList);
        filterateEvent();
        businessCardEventList.addAll(mSelectDayEventList);
        return businessCardEventList;
    }

    /**
     * 过滤日程
     */
    private void filterateEvent() {
        // keep only events whose end is within the wanted number of days
        for (int i = 0; i < mSelectDayEventList.size(); i++) {
            Event event = mSelectDayEventList.get(i);
            // Integer division truncates toward zero: an end 36 hours ahead gives 1, and one 12
            // hours past gives 0. An end 36 hours past gives -1, which ordinary events keep
            // because -1 is below 2.
            long distance =
                    (event.getEndMillis() - CustTime.getCurrentMillis()) / DateUtils.DAY_IN_MILLIS;
            boolean needRemove;
            if (event.isMBirthDay() || event.isImportantEvent()) {
                // 生日、重要事件：仅保留相距 0、1、2、3、7 天的日程
                needRemove =
                        !(distance == 0 || distance == 1 || distance == 2 || distance == 3
                                || distance == 7);
            } else {
                // 其他日程：仅保留相距不足 2 天的日程
                needRemove = distance >= 2;
            }
            if (needRemove) {
                // Stepping i back re-checks the element that shifted into this index.
                mSelectDayEventList.remove(i);
                i--;
            }
        }
    }

    /**
     * Orders events by earlier begin first. On equal begins, the later end comes first, and on
     * equal ends titles are compared ignoring case, with null titles placed last.
     */
    private static class SimpleEventComparator implements Comparator<Event> {
        // Comparator 基础定义
        private static final int GO_FORWARD = -1;
        private static final int GO_BACKWARD = 1;

        @Override
        public int compare(Event firstEvent, Event secondEvent) {
            if (firstEvent.getBegin() < secondEvent.getBegin()) {
                return GO_FORWARD;
            } else if (firstEvent.getBegin() == secondEvent.getBegin()) {
                // Because a later end returns GO_FORWARD, the longer of two events with the same
                // begin sorts first.
                if (firstEvent.getEnd() > secondEvent.getEnd()) {
                    return GO_FORWARD;
                } else if (firstEvent.getEnd() == secondEvent.getEnd()) {
                    if (firstEvent.getTitle() != null && secondEvent.getTitle() != null) {
                        return firstEvent.getTitle().compareToIgnoreCase(secondEvent.getTitle());
                    } else {
                        // Only one title is null here, so the event with a title sorts ahead of
                        // the one without.
                        if (firstEvent.getTitle() != null) {
                            return GO_FORWARD;
                        }
                        if ((secondEvent.getTitle() != null)) {
                            return GO_BACKWARD;
                        }
                        return 0;
                    }
                } else {
                    return GO_BACKWARD;
                }
            } else {
                return GO_BACKWARD;
            }
        }
    }
}
