/*
 * Builds departure reminder cards for upcoming events that have a place, using stored departure
 * data, and orders them. getDepartureReminderList keeps future events dated today or tomorrow that
 * have location text. It then lets fillDepartureEvents attach each stored DepartureEntity to the
 * event with the same id, found through getEvent. Finally it makes a DepartureReminderCard for
 * each event whose departure time is still ahead. sortDepartureCardList orders such cards in place
 * by departure time, then start time, then card type.
 */
package com.hihonor.calendar.myday.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.calendar.Entity.DepartureEntity;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.utils.DepartureCardHelper;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.DepartureReminderCard;
import com.hihonor.calendar.myday.model.ReminderCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DepartureDataHelper {
    private static final String TAG = "DepartureDataHelper";
    private CustTime mCustTime;

    DepartureDataHelper() {
        mCustTime = new CustTime();
    }

    /**
     * Returns a fresh list, which is empty for null or empty input. fillDepartureEvents writes the
     * departure into the caller's Event objects, so the input events are changed as a side effect.
     */
    public List<ReminderCard> getDepartureReminderList(Context context, ArrayList<Event> eventList) {
        List<ReminderCard> departureReminderList = new ArrayList<>();
        if (eventList == null || eventList.isEmpty()) {
            return departureReminderList;
        }

        List<Event> todayEvents = new ArrayList<>();
        // Today's Julian day and the current millis are taken once, so every event is judged
        // against the same moment.
        mCustTime.setToNow();
        int currentJulianDay = mCustTime.getJulianDay();
        long currentMillis = System.currentTimeMillis();
        for (Event event : eventList) {
            // An event starting exactly at currentMillis is kept, since only strictly earlier
            // starts are skipped.
            if (event == null || event.isNeglectedType()
                    || event.getStartMillis() < currentMillis
                    || TextUtils.isEmpty(event.getLocation())
                    || event.longitude == -10000) {
                continue;
            }

            mCustTime.set(event.getStartMillis());
            int startJulianDay = mCustTime.getJulianDay();
            // The day difference uses Julian day numbers rather than elapsed millis, so an event
            // at 00:05 tomorrow counts as offset 1 even when it is minutes away. Example: now is
            // on day 2460000, so an event on 2460001 is kept and one on 2460002 is dropped.
            int julianDayOffset = startJulianDay - currentJulianDay;
            if (julianDayOffset == 0 || julianDayOffset == 1) {
                todayEvents.add(event);
            }
        }

        if (todayEvents.size() > 0) {
            // 填充今明两天事件的行程
            fillDepartureEvents(context, todayEvents);

            // Events with no matching stored entry keep whatever getDeparture already returned. A
            // departure time that is not after now gives no card, even when the event itself is
            // still ahead.
            for (Event event : todayEvents) {
                // 只添加行程数据不为空，且出发时间大于当前时间的事件
                DepartureEntity departure = event.getDeparture();
                if (departure != null && departure.getDepartTime() > currentMillis) {
                    DepartureReminderCard departureReminderCard = new DepartureReminderCard();
                    departureReminderCard.setTitle(event.getTitle());
                    departureReminderCard.setStartMillis(event.getStartMillis());
                    departureReminderCard.setEndMillis(event.getEndMillis());
                    departureReminderCard.setId(event.getId());
                    departureReminderCard.location = event.getLocation();
                    departureReminderCard.destLatitude = event.latitude;
                    departureReminderCard.destLongitude = event.longitude;
                    departureReminderCard.departTime = departure.getDepartTime();
                    departureReminderCard.costTime = departure.getCostTime();
                    departureReminderCard.distance = departure.getDistance();
                    departureReminderList.add(departureReminderCard);
                }
            }
        }
        Log.info(TAG, "getDepartureReminderList " + departureReminderList.size());
        return departureReminderList;
    }

    /**
     * 根据id从events中找到对应事件数据
     * @param events 所有事件数据
     * @param id 要获取的事件Id
     * @return 要获取的事件，为空则表示在events中没有找到
     */
    private static Event getEvent(List<Event> events, long id) {
        // Linear search that returns the first event with the id, or null when the list is null or
        // nothing matches. Elements are assumed non-null.
        if (events == null) {
            return null;
        }

        for (Event event : events) {
            if (event.getId() == id) {
                return event;
            }
        }
        return null;
    }

    /**
     * 将<code>xml</code>中的出行数据填入到events中对应的事件里
     * @param context 上下文对象
     * @param events 事件数据
     */
    private static void fillDepartureEvents(Context context, List<Event> events) {
        // 从xml中获取出行数据
        List<DepartureEntity> departures = new ArrayList<>();
        DepartureCardHelper.readDepartureSharedPreferences(context, departures);
        int result = 0;
        // Each stored entry is attached to at most one event, matched by id. Entries for events
        // outside the given list are ignored, and result counts the matches for the log line.
        for (DepartureEntity entry : departures) {
            Event event = getEvent(events, entry.getEventId());
            if (event != null) {
                event.setDeparture(entry);
                result++;
            }
        }
        Log.info(TAG, "fillDepartureEvents " + departures.size() + ", " + result);
    }

    /**
     * 排序”行程“卡片数据
     */
    public void sortDepartureCardList(List<ReminderCard> ReminderCards) {
        if (ReminderCards == null || ReminderCards.isEmpty()) {
            return;
        }

        // Times are read only when both cards are DepartureReminderCard; otherwise all four values
        // stay 0 and only the type comparison applies. Example: departures 900 and 800 give 1, so
        // the second card sorts first. Equal departures of 800 with starts 1000 and 1200 fall
        // through to the start times and give -1.
        Collections.sort(ReminderCards, new Comparator<ReminderCard>() {
            @Override
            public int compare(ReminderCard item1, ReminderCard item2) {
                int compareResult;

                // 首先按照最近目的地的出发时间进行比较
                long departTime1 = 0, departTime2 = 0, startMillis1 = 0, startMillis2 = 0;
                if (item1 instanceof DepartureReminderCard
                        && item2 instanceof DepartureReminderCard) {
                    DepartureReminderCard trip1 = (DepartureReminderCard) item1;
                    DepartureReminderCard trip2 = (DepartureReminderCard) item2;
                    departTime1 = trip1.departTime;
                    departTime2 = trip2.departTime;
                    startMillis1 = trip1.getStartMillis();
                    startMillis2 = trip2.getStartMillis();
                }

                if (departTime1 != 0 && departTime2 != 0 && departTime1 != departTime2) {
                    compareResult = Long.compare(departTime1, departTime2);
                    return compareResult;
                }

                // 出发时间相同时按照开始时间进行比较
                if (startMillis1 != 0 && startMillis2 != 0 && startMillis1 != startMillis2) {
                    compareResult = Long.compare(startMillis1, startMillis2);
                    return compareResult;
                }

                // 最后按照卡片类型进行比较
                return (item1.getCardType() - item2.getCardType());
            }
        });
    }
}
