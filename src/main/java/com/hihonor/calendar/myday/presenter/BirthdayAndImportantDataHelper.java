/*
 * Turns calendar events into reminder cards for birthdays/anniversaries and important days, and
 * orders such cards for display. getBirthdayAndImportantCardList filters the events and builds one
 * BirthdayReminderCard or ImportantReminderCard per distinct event id. It copies start, end, title
 * and id through the two private copy methods. sortBirthdayAndImportantCardList then orders a card
 * list in place by start time, with card type as the tie-breaker. The two public methods share no
 * state with each other, so callers build the list first and then sort it.
 */
package com.hihonor.calendar.myday.presenter;

import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.BirthdayReminderCard;
import com.hihonor.calendar.myday.model.ImportantReminderCard;
import com.hihonor.calendar.myday.model.ReminderCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 处理“生日纪念日”和“重要日”相关数据
 */
public class BirthdayAndImportantDataHelper {
    private static final String TAG = "BirthdayAndImportantDataHelper";
    /**
     * Reused time holder that getBirthdayAndImportantCardList overwrites with the current time and
     * then with each accepted event's start.
     */
    private CustTime mCustTime;

    BirthdayAndImportantDataHelper() {
        mCustTime = new CustTime();
    }

    /**
     * Returns a fresh list, which is empty for null or empty input. An event counts only when it
     * is non-null, flagged as a birthday or an important day, and not ignored. If both flags are
     * set, it becomes a BirthdayReminderCard. Example: events with ids 5 (birthday), 5 (birthday)
     * and 8 (important) yield two cards, ids 5 and 8, in input order.
     */
    public List<ReminderCard> getBirthdayAndImportantCardList(ArrayList<Event> eventList) {
        List<ReminderCard> birAndImpReminderList = new ArrayList<>();
        if (eventList == null || eventList.isEmpty()) {
            return birAndImpReminderList;
        }
        mCustTime.set(System.currentTimeMillis());
        mCustTime.getJulianDay();
        for (Event event : eventList) {
            // 过滤非生日纪念日和重要日事件
            if (event == null || (!event.isMBirthDay() && !event.isImportantDay())) {
                continue;
            }
            // 过滤已屏蔽的提醒
            if (event.isIgnored()) {
                continue;
            }
            mCustTime.set(event.getStartMillis());
            mCustTime.getJulianDay();
            // 检查是否已经有对应ID的事件存在
            boolean exists = false;
            // Linear scan of the cards built so far, so only the first event with a given id is
            // kept and deduplication costs O(n²) over the whole input.
            for (ReminderCard ReminderCard : birAndImpReminderList) {
                if (ReminderCard.getId() == event.id) {
                    exists = true;
                    break;
                }
            }
            // 没有则加入新事件
            if (!exists) {
                if (event.isMBirthDay()) {
                    BirthdayReminderCard birthdayReminderCard = new BirthdayReminderCard();
                    birthdayEventCopy(event, birthdayReminderCard);
                    birAndImpReminderList.add(birthdayReminderCard);
                } else if (event.isImportantDay()) {
                    ImportantReminderCard importantReminderCard = new ImportantReminderCard();
                    importantEventCopy(event, importantReminderCard);
                    birAndImpReminderList.add(importantReminderCard);
                }
            }
        }
        return birAndImpReminderList;
    }

    /**
     * Only these four fields are carried onto the card; no other event data is copied.
     */
    private void birthdayEventCopy(Event event, BirthdayReminderCard birthdayReminderCard) {
        birthdayReminderCard.setStartMillis(event.startMillis);
        birthdayReminderCard.setEndMillis(event.endMillis);
        birthdayReminderCard.setTitle(event.title);
        birthdayReminderCard.setId(event.id);
    }

    private void importantEventCopy(Event event, ImportantReminderCard importantReminderCard) {
        importantReminderCard.setStartMillis(event.startMillis);
        importantReminderCard.setEndMillis(event.endMillis);
        importantReminderCard.setTitle(event.title);
        importantReminderCard.setId(event.id);
    }

    /**
     * 排序”生日纪念日“和”重要日“的卡片数据
     *
     * @param ReminderCards 待排序的卡片数据
     */
    public void sortBirthdayAndImportantCardList(List<ReminderCard> ReminderCards) {
        if (ReminderCards == null || ReminderCards.isEmpty()) {
            return;
        }
        // Sorts in place. Start times are read only from the two known card subclasses; any other
        // ReminderCard keeps 0, and a 0 on either side skips the time comparison. Example: starts
        // 1000 and 2000 give Long.compare = -1, so the first card stays first. Equal starts of
        // 1000 with card types 3 and 1 give 3 - 1 = 2, so the second card moves ahead.
        Collections.sort(ReminderCards, new Comparator<ReminderCard>() {
            @Override
            public int compare(ReminderCard item1, ReminderCard item2) {
                int compareResult;

                // 首先按照开始时间进行比较
                long startMillis1 = 0, startMillis2 = 0;
                if (item1 instanceof BirthdayReminderCard) {
                    BirthdayReminderCard birthdayItem = (BirthdayReminderCard) item1;
                    startMillis1 = birthdayItem.getStartMillis();
                } else if (item1 instanceof ImportantReminderCard) {
                    ImportantReminderCard importantReminderCard = (ImportantReminderCard) item1;
                    startMillis1 = importantReminderCard.getStartMillis();
                }
                if (item2 instanceof BirthdayReminderCard) {
                    BirthdayReminderCard birthdayItem = (BirthdayReminderCard) item2;
                    startMillis2 = birthdayItem.getStartMillis();
                } else if (item2 instanceof ImportantReminderCard) {
                    ImportantReminderCard importantReminderCard = (ImportantReminderCard) item2;
                    startMillis2 = importantReminderCard.getStartMillis();
                }

                if (startMillis1 != 0 && startMillis2 != 0 && startMillis1 != startMillis2) {
                    compareResult = Long.compare(startMillis1, startMillis2);
                    return compareResult;
                }

                // 开始时间相同或缺失时，再按照卡片类型进行比较
                return (item1.getCardType() - item2.getCardType());
            }
        });
    }
}
