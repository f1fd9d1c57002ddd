/*
 * Keeps the reminder cards the today view can show, each set through an update or add method, and
 * assembles them into one ordered list on request. getReminderCardList walks the reminder rules in
 * the order the rule object returns them and appends the card for each rule type that has one. It
 * then reports the collected type codes and pushes far-off event cards to the end. The card lists
 * are CopyOnWriteArrayList instances, so they can be iterated while other calls replace their
 * contents, and the update methods copy elements in rather than keeping the caller's list.
 */
package reminder;

import android.text.TextUtils;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.DividerItem;
import com.hihonor.calendar.myday.model.EventItem;
import com.hihonor.calendar.myday.model.GroupedEventItem;
import com.hihonor.calendar.myday.model.ScheduleItem;
import com.hihonor.calendar.myday.model.TaskGroupItem;
import com.hihonor.calendar.myday.utils.MyDayReminderRule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 今日模块提醒卡片管理
 */
public class ReminderManager implements Serializable {
    private static final String TAG = "b";
    /**
     * Thirty minutes in milliseconds, 1,800,000, the cutoff used by resortDepartureCards.
     */
    private static final int HALF_HOUR = 30 * 60 * 1000;
    private ScheduleItem mWeatherReminderCard = new ScheduleItem();
    private GroupedEventItem mConflictReminderCard;
    private DividerItem mMonthReviewCard = new DividerItem();
    private List<Object> mSchedules = new CopyOnWriteArrayList<>();
    /**
     * Rebuilt and returned by each getReminderCardList call; addToRemindersFirst may swap in a new
     * list, so a reference kept across calls can go stale.
     */
    private List<DayItem> mReminders = new CopyOnWriteArrayList<>();
    private MyDayReminderRule mReminderRule = new MyDayReminderRule();
    private TaskGroupItem mTaskReminderCard; // 待办

    private List<DayItem> mBirthdayAndImportantReminderCards = new CopyOnWriteArrayList<>();
    private List<DayItem> mDepartureReminderCards = new CopyOnWriteArrayList<>();
    private boolean mIsToadyFirst;

    /**
     * Puts the given cards ahead of everything already collected by building a new list and
     * swapping it in, then restores the month review card to slot zero; e.g. reminders [A, B] with
     * cards [X] become [X, A, B].
     */
    private void addToRemindersFirst(List<DayItem> mBirthdayAndImportantReminderCards) {
        CopyOnWriteArrayList<DayItem> list = new CopyOnWriteArrayList<>(mBirthdayAndImportantReminderCards);
        list.addAll(list.size(), mReminders);
        mReminders = list;
        bringMonthReviewToFront();
    }

    /**
     * 将月度回顾卡片移到第一个。
     */
    private void bringMonthReviewToFront() {
        // Moving only when present leaves the list unchanged when no review card is in it.
        if (mReminders.contains(mMonthReviewCard)) {
            mReminders.remove(mMonthReviewCard);
            mReminders.add(0, mMonthReviewCard);
        }
    }

    /**
     * 把出发时间距现在超过半小时的出发提醒卡片移到列表末尾
     */
    private void resortDepartureCards() {
        ArrayList<EventItem> mavList = new ArrayList<>();
        Iterator<DayItem> iterator = mReminders.iterator();
        long now = System.currentTimeMillis();
        while (iterator.hasNext()) {
            DayItem item = iterator.next();
            // An EventItem moves when lastModified lies more than HALF_HOUR after now; with now at
            // 0, a value of 2,000,000 moves and 1,000,000 stays. Any EventItem in the list is
            // tested, not only departure cards.
            if (item instanceof EventItem && ((EventItem) item).lastModified - now > HALF_HOUR) {
                mavList.add((EventItem) item);
            }
        }
        // CopyOnWriteArrayList的迭代器不支持remove，统一在遍历后移除
        mReminders.removeAll(mavList);
        // Appending the collected items keeps their relative order at the tail.
        mReminders.addAll(mavList);
    }

    /**
     * 增加待办提醒卡片
     */
    public void addTaskReminderCard(TaskGroupItem mTaskReminderCard) {
        this.mTaskReminderCard = mTaskReminderCard;
    }

    /**
     * 获取需要展示的今日提醒卡片List
     */
    public List<DayItem> getReminderCardList(boolean isMonthReviewExist) {
        StringBuilder builder = new StringBuilder();
        // Clearing in place also empties the list a previous call returned, when that is still the
        // current mReminders.
        mReminders.clear();
        List<MyDayReminderRule.ReminderRuleItem> reminderRuleList = mReminderRule.getReminderTypesSortedByPri();

        if (reminderRuleList == null || reminderRuleList.isEmpty()) {
            CalendarLog.logErrorDetail(TAG, "invalid reminder rules");
            return mReminders;
        }

        // Iterates a copy, so changes to the rule list during the loop do not affect this pass.
        for (MyDayReminderRule.ReminderRuleItem rule : new ArrayList<>(reminderRuleList)) {
            if (rule == null) {
                continue;
            }
            // Report codes differ from rule types: type 1 gives 1, 2 gives 2, 3 gives 4 or 5 by
            // card view type, 6 gives 3 and 9 gives 6.
            switch (rule.getType()) {
                case 1: // 出发提醒
                    if (mDepartureReminderCards != null) {
                        builder.append("1,");
                        mReminders.addAll(mDepartureReminderCards);
                    }
                    break;
                case 2: // 冲突
                    if (mConflictReminderCard != null) {
                        builder.append("2,");
                        mReminders.add(mConflictReminderCard);
                    }
                    break;
                case 3: // 生日和重要日
                    if (!mBirthdayAndImportantReminderCards.isEmpty()) {
                        for (DayItem item : mBirthdayAndImportantReminderCards) {
                            if (item.getViewType() == 3) {
                                builder.append("4,");
                            } else if (item.getViewType() == 4) {
                                builder.append("5,");
                            }
                        }
                        // Birthday and important-day cards go in front of cards added by earlier
                        // rules, not after them.
                        addToRemindersFirst(mBirthdayAndImportantReminderCards);
                    }
                    break;
                case 6: // 天气
                    if (mWeatherReminderCard != null) {
                        builder.append("3,");
                        // Removing first keeps the weather card from appearing twice if it is
                        // already in the list.
                        mReminders.remove(mWeatherReminderCard);
                        mReminders.add(mWeatherReminderCard);
                    }
                    break;
                case 9: // 待办
                    if (mTaskReminderCard != null) {
                        mReminders.add(mTaskReminderCard);
                        builder.append("6,");
                    }
                    break;
                // Rule type 11 adds no card and no report code.
                case 11:
                    if (CalendarHelper2.isInChina()) {
                        HnUtils.isWorAbove();
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs after all rules, so far-off event cards end up last whatever their rule priority.
        resortDepartureCards();
        if (!TextUtils.isEmpty(builder)) {
            // Drops the trailing comma: 1,2,3, becomes 1,2,3 and is reported as '[1,2,3]'.
            String value = builder.substring(0, builder.length() - 1);
            CalendarReporter.reportTypeLabel("'[" + value + "]'");
        }
        return mReminders;
    }

    /**
     * 获取日程卡片
     */
    public List<Object> getScheduleList() {
        return mSchedules;
    }

    /**
     * 数据变化更新最新的规则
     */
    public void onRuleChanged() {
        mReminderRule.setReminderPri(null);
    }

    /**
     * 删除待办提醒卡片
     */
    public void removeTaskReminderCard() {
        if (mTaskReminderCard != null) {
            // With the card cleared, rule type 9 adds nothing on the next build.
            mTaskReminderCard = null;
        }
    }

    public void setIsToadyFirst(boolean isToadyFirst) {
        mIsToadyFirst = isToadyFirst;
    }

    /**
     * 更新生日和重要日卡片
     */
    public void updateBirthdayAndImportantCard(List<DayItem> birthdayAndImportantReminderCards) {
        // A null list is ignored and keeps the current cards, while an empty list clears them.
        if (birthdayAndImportantReminderCards == null) {
            return;
        }
        if (mBirthdayAndImportantReminderCards == null) {
            mBirthdayAndImportantReminderCards = new CopyOnWriteArrayList<>();
        }
        mBirthdayAndImportantReminderCards.clear();
        mBirthdayAndImportantReminderCards.addAll(birthdayAndImportantReminderCards);
    }

    /**
     * 更新冲突卡片
     */
    public void updateConflictCard(GroupedEventItem conflictCard) {
        // Passing null drops the conflict card from later builds.
        mConflictReminderCard = conflictCard;
    }

    /**
     * 更新出发提醒
     */
    public void updateDepartureCard(List<DayItem> departureReminderCards) {
        // Null keeps the current departure cards, and an empty list clears them before the next
        // build.
        if (departureReminderCards == null) {
            return;
        }
        if (mDepartureReminderCards == null) {
            mDepartureReminderCards = new CopyOnWriteArrayList<>();
        }
        mDepartureReminderCards.clear();
        mDepartureReminderCards.addAll(departureReminderCards);
    }

    /**
     * 更新日程列表
     */
    public void updateScheduleList(List<Object> schedules) {
        if (schedules == null) {
            return;
        }
        // Contents are replaced in place, so a list returned earlier by getScheduleList shows the
        // new schedules.
        mSchedules.clear();
        mSchedules.addAll(schedules);
    }

    /**
     * 更新天气卡片
     */
    public void updateWeatherCard(ScheduleItem weatherCard) {
        // Passing null makes rule type 6 add no weather card.
        mWeatherReminderCard = weatherCard;
    }
}
