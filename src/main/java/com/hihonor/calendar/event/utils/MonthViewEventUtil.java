/*
 * Maps an item shown in the month view to an integer type code by testing its runtime class in a
 * fixed order. The order is plain events, subscription content info, subscription cards, spacing
 * events, India events, then anything else, and the first match wins.
 */
package com.hihonor.calendar.event.utils;

import com.android.calendar.month.india.SimpleIndiaEvent;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.SpacingEvent;
import com.hihonor.calendar.subscription.card.AlmanacCard;
import com.hihonor.calendar.subscription.card.BaseSubCard;
import com.hihonor.calendar.subscription.card.ConstellationCard;
import com.hihonor.calendar.subscription.card.FestivalCard;
import com.hihonor.calendar.subscription.card.HistoryTodayCard;
import com.hihonor.calendar.subscription.card.LimitCarCard;
import com.hihonor.calendar.subscription.cardcontentmanager.SubCardContentInfo;

/**
 * 月视图Event类型判断工具类
 *
 */
public class MonthViewEventUtil {

    /**
     * 根据对象类型返回月视图事件类型
     *
     * @param cardInfo object
     * @return int
     */
    public static int getEventType(Object cardInfo) {
        // When an object matches more than one test the earlier branch decides, so any subclass of
        // Event returns 0.
        if (cardInfo instanceof Event) {
            return 0;
        } else if (cardInfo instanceof SubCardContentInfo) {
            return 1;
        } else if (cardInfo instanceof BaseSubCard) {
            BaseSubCard cardItem = ((BaseSubCard) cardInfo);
            // The template check comes before the card subclass checks, so a suggested-template
            // AlmanacCard returns 7, not 8.
            if (cardItem.isSuggestTemplate()) {
                return 7;
            } else if (cardItem instanceof AlmanacCard) {
                return 8;
            } else if (cardItem instanceof ConstellationCard) {
                return 9;
            } else if (cardItem instanceof HistoryTodayCard) {
                return 11;
            } else if (cardItem instanceof LimitCarCard) {
                return 12;
            } else if (cardItem instanceof FestivalCard) {
                return 13;
            } else {
                // Any other BaseSubCard subclass falls back to 10.
                return 10;
            }
        } else if (cardInfo instanceof SpacingEvent) {
            return 2;
        } else if (cardInfo instanceof SimpleIndiaEvent) {
            return 3;
        } else {
            // Unrecognised objects return 4, including null, since null fails every instanceof
            // test.
            return 4;
        }
    }
}
