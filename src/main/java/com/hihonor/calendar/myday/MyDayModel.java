/*
 * Holds the cards and schedule entries for a day view and assembles them into an ordered reminder
 * card list. Setters replace single cards or copy card lists into copy-on-write lists.
 * getReminderCardList walks the priority-sorted rules from MyDayReminderRule and appends the
 * matching stored cards. It can move birthday and important cards to the front, moves departure
 * cards more than half an hour away to the end, and reports the codes of the included card types.
 * The assembled list lives in mReminders and is rebuilt on every call.
 */
package com.hihonor.calendar.myday;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.myday.model.ConflictReminderCard;
import com.hihonor.calendar.myday.model.DepartureReminderCard;
import com.hihonor.calendar.myday.model.FootReminderCard;
import com.hihonor.calendar.myday.model.ReminderCard;
import com.hihonor.calendar.myday.model.TaskReminderCard;
import com.hihonor.calendar.myday.model.WeatherReminderCard;
import com.hihonor.calendar.myday.utils.MyDayReminderRule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyDayModel implements Serializable {

    private List<Object> mSchedules = new CopyOnWriteArrayList<>();
    /**
     * Output of getReminderCardList; it is handed out directly, so callers get the live list that
     * the next call clears or replaces.
     */
    private List<ReminderCard> mReminders = new CopyOnWriteArrayList<>();
    private MyDayReminderRule mReminderRule = new MyDayReminderRule();
    // 1
    private List<ReminderCard> mDepartureReminderCards = new CopyOnWriteArrayList<>();
    // 2
    private ConflictReminderCard mConflictReminderCard;
    // 3
    private WeatherReminderCard mWeatherReminderCard = new WeatherReminderCard();
    // 4 5
    private List<ReminderCard> mBirthdayAndImportantReminderCards = new CopyOnWriteArrayList<>();
    // 6
    private TaskReminderCard mTaskReminderCard;
    // 7
    private FootReminderCard mFootReminderCard;
    /**
     * When true, birthday and important cards are placed ahead of every card added before them in
     * getReminderCardList.
     */
    private boolean mIsToadyFirst;
    private static final String TAG = "MyDayModel";

    /**
     * 半小时
     */
    private final static int HALF_HOUR = 30 * 60 * 1000;

    /**
     * Passing null makes getReminderCardList skip the weather card.
     */
    public void updateWeatherCard(WeatherReminderCard reminderCard) {
        mWeatherReminderCard = reminderCard;
    }

    public void updateConflictCard(ConflictReminderCard reminderCard) {
        mConflictReminderCard = reminderCard;
    }

    /**
     * A null list is ignored and keeps the old cards; otherwise the old contents are replaced by a
     * copy of the given elements.
     */
    public void updateBirthdayAndImportantCard(List<ReminderCard> cardList) {
        if (cardList == null) {
            return;
        }
        if (mBirthdayAndImportantReminderCards == null) {
            mBirthdayAndImportantReminderCards = new CopyOnWriteArrayList<>();
        }
        mBirthdayAndImportantReminderCards.clear();
        mBirthdayAndImportantReminderCards.addAll(cardList);
    }

    public void updateDepartureCard(List<ReminderCard> cardList) {
        if (cardList == null) {
            return;
        }
        if (mDepartureReminderCards == null) {
            mDepartureReminderCards = new CopyOnWriteArrayList<>();
        }
        mDepartureReminderCards.clear();
        mDepartureReminderCards.addAll(cardList);

    }

    /**
     * 返回卡片列表
     */
    public List<ReminderCard> getReminderCardList() {
        StringBuilder cardTypeList = new StringBuilder();
        // Starts from empty so each call rebuilds the list only from the current card fields.
        mReminders.clear();
        List<MyDayReminderRule.ReminderRuleItem> types = mReminderRule.getReminderTypesSortedByPri();
        if (types == null || types.isEmpty()) {
            Log.error(TAG, "invalid reminder rules");
            return null;
        }
        // Iterates a copy of the rule list so the loop does not run on the list object returned by
        // getReminderCardList of the rule.
        List<MyDayReminderRule.ReminderRuleItem> itemList = new ArrayList<>(types);
        for (MyDayReminderRule.ReminderRuleItem item : itemList) {
            if (item == null) {
                continue;
            }
            // Rule type codes differ from the reported codes: rule 6 adds the weather card but
            // reports 3, rule 3 reports 4 or 5 per card, rule 9 reports 6 and rule 10 reports 7.
            switch (item.getType()) {
                case 1:
                    if (mDepartureReminderCards != null) {
                        cardTypeList.append("1,");
                        mReminders.addAll(mDepartureReminderCards);
                    }
                    break;
                case 2:
                    if (mConflictReminderCard != null) {
                        cardTypeList.append("2,");
                        mReminders.add(mConflictReminderCard);
                    }
                    break;
                case 6:
                    if (mWeatherReminderCard != null) {
                        cardTypeList.append("3,");
                        // 先删除再添加，避免天气卡片重复出现
                        mReminders.remove(mWeatherReminderCard);
                        mReminders.add(mWeatherReminderCard);
                    }
                    break;
                case 3:
                    if (!mBirthdayAndImportantReminderCards.isEmpty()) {
                        for (ReminderCard reminderCard : mBirthdayAndImportantReminderCards) {
                            // Card type 3 reports code 4 and card type 4 reports code 5; any other
                            // card type is still added but reports nothing.
                            if (reminderCard.getCardType() == 3) {
                                cardTypeList.append("4,");
                            } else if (reminderCard.getCardType() == 4) {
                                cardTypeList.append("5,");
                            }
                        }
                        if (mIsToadyFirst) {
                            addToRemindersFirst(mBirthdayAndImportantReminderCards);
                        } else {
                            mReminders.addAll(mBirthdayAndImportantReminderCards);
                        }
                    }
                    break;
                case 9:
                    if (mTaskReminderCard != null) {
                        cardTypeList.append("6,");
                        mReminders.add(mTaskReminderCard);
                    }
                    break;
                case 10:
                    if (mFootReminderCard != null) {
                        cardTypeList.append("7,");
                        mReminders.add(mFootReminderCard);
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs after all rules so that distant departure cards end up behind every other card
        // type.
        resortDepartureCards();
        if (!TextUtils.isEmpty(cardTypeList)) {
            // Drops the trailing comma, so a builder holding "1,3," is sent as '[1,3]'.
            CalendarReporter.reportMyDayCardType(
                    "'[" + cardTypeList.substring(0, cardTypeList.length() - 1) + "]'");
        }
        return mReminders;
    }

    /**
     * 出发提醒卡片，距离现在大于半小时的，排序到最后
     */
    private void resortDepartureCards() {
        // Collects the moved cards in the order they were found, so their relative order is kept
        // at the tail.
        List<ReminderCard> departureReminderList = new ArrayList<>();
        Iterator iterator = mReminders.iterator();
        long currentTime = System.currentTimeMillis();
        // Iterating mReminders while removing from it works because a CopyOnWriteArrayList
        // iterator reads a snapshot.
        while (iterator.hasNext()) {
            ReminderCard card = (ReminderCard) iterator.next();
            if (card instanceof DepartureReminderCard) {
                DepartureReminderCard departureCard = (DepartureReminderCard) card;
                // HALF_HOUR is 1,800,000 ms. A card departing 40 minutes from now gives 2,400,000
                // > 1,800,000 and moves to the end. One departing in 20 minutes stays in place.
                if (departureCard.departTime - currentTime > HALF_HOUR) {
                    departureReminderList.add(departureCard);
                    mReminders.remove(card);
                }
            }
        }
        mReminders.addAll(departureReminderList);
    }

    /**
     * 将传入的卡片排在提醒列表最前面
     *
     * @param reminderRemands 需要优先展示的卡片
     */
    private void addToRemindersFirst(List<ReminderCard> reminderRemands) {
        // Builds a new list instead of inserting into mReminders, so cards appended later in the
        // same pass go after everything that is already there.
        List<ReminderCard> reminderList = new CopyOnWriteArrayList<>(reminderRemands);
        reminderList.addAll(reminderList.size(), mReminders);
        mReminders = reminderList;
    }

    /**
     * A null list is ignored; otherwise the stored entries are replaced by the given ones.
     */
    public void updateScheduleList(List<Object> schedules) {
        if (schedules == null) {
            return;
        }
        mSchedules.clear();
        mSchedules.addAll(schedules);
    }

    public List<Object> getScheduleList() {
        return mSchedules;
    }

    public void setIsToadyFirst(boolean isToadyFirst) {
        mIsToadyFirst = isToadyFirst;
    }

    public void addTaskReminderCard(TaskReminderCard taskReminderCard) {
        mTaskReminderCard = taskReminderCard;
    }
    public void removeTaskReminderCard() {
        if (mTaskReminderCard != null) {
            mTaskReminderCard = null;
        }
    }

    /**
     * Creates the foot card only when absent, so repeated calls keep the same instance.
     */
    public void updateFootCard() {
        if (mFootReminderCard == null) {
            mFootReminderCard = new FootReminderCard();
        }
    }

    public void removeFootReminderCard() {
        if (mFootReminderCard != null) {
            mFootReminderCard = null;
        }
    }
}
