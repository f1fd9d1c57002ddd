/*
 * Holds the display order of reminder card types as a list sorted by descending priority, plus a
 * type-to-priority map built from the same items. setReminderPri rebuilds both together, so they
 * always come from the same list; the constructors call it, and an empty or null list loads a
 * built-in default order. A space limit is stored next to them and is only read and written here.
 */
package com.hihonor.calendar.myday.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDayReminderRule {
    // 未知类型
    public static final int REMINDER_TYPE_UNKOWN = 0;
    // 出发提醒
    public static final int REMINDER_TYPE_DEPARTURE = 1;
    // 冲突
    public static final int REMINDER_TYPE_CONFLICT = 2;
    // 重要日程
    public static final int REMINDER_TYPE_IMPORTANT = 3;
    // 下一个日程
    public static final int REMINDER_TYPE_NEXT_SCHEDULE = 4;
    // 待办
    public static final int REMINDER_TYPE_TODO_TIMEOUT = 5;
    // 关怀天气
    public static final int REMINDER_TYPE_CAREWEATHER = 6;
    // 普通日程
    public static final int REMINDER_TYPE_NORMAL = 7;
    // 明日安排
    public static final int REMINDER_TYPE_NORMAL_TOMORROW = 8;
    // 任务
    public static final int REMINDER_TYPE_TASK = 9;
    // 足迹
    public static final int REMINDER_TYPE_FOOT_PRINT = 10;

    private static final int REMINDER_PRI_UNKOWN = 0;

    /**
     * Used by the no-argument constructor as the space limit.
     */
    private static final int REMINDER_SPACE_LIMIT_SIZE = Integer.MAX_VALUE;

    private int spaceLimit;

    private int departurePri;

    private int conflictPri;

    private int importantPri;

    private int nextSchedulePri;

    private int toDoPri;

    private int timeoutPri;

    /**
     * Both collections belong to this instance, so reconfiguring one rule does not change the
     * order seen by others.
     */
    private Map<Integer, Integer> reminderPriMap = new HashMap<>();

    /**
     * Kept sorted by descending pri; it is rebuilt only by setReminderPri.
     */
    private List<ReminderRuleItem> sortedTypes = new ArrayList<>();

    public MyDayReminderRule() {
        this.spaceLimit = REMINDER_SPACE_LIMIT_SIZE;
        setReminderPri(null);
    }

    public MyDayReminderRule(int spaceLimit, List<ReminderRuleItem> itemList) {
        this.spaceLimit = spaceLimit;
        setReminderPri(itemList);
    }

    public int getSpaceLimit() {
        return this.spaceLimit;
    }

    public void setSpaceLimit(int spaceLimit) {
        this.spaceLimit = spaceLimit;
    }

    /**
     * 设置日程卡片的排序信息
     */
    public void setReminderPri(List<ReminderRuleItem> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            itemList = new ArrayList<>();
            itemList.add(new ReminderRuleItem(REMINDER_TYPE_FOOT_PRINT, REMINDER_TYPE_FOOT_PRINT + 1));
            itemList.add(new ReminderRuleItem(REMINDER_TYPE_DEPARTURE, REMINDER_TYPE_DEPARTURE + 9));
            itemList.add(new ReminderRuleItem(REMINDER_TYPE_CONFLICT, REMINDER_TYPE_TASK - 1));
            itemList.add(new ReminderRuleItem(REMINDER_TYPE_NORMAL, REMINDER_TYPE_TASK - 2));
            itemList.add(new ReminderRuleItem(REMINDER_TYPE_NORMAL_TOMORROW, REMINDER_TYPE_TASK - 2));
            itemList.add(new ReminderRuleItem(REMINDER_TYPE_TASK, REMINDER_TYPE_CAREWEATHER));
            itemList.add(new ReminderRuleItem(REMINDER_TYPE_CAREWEATHER, REMINDER_TYPE_CAREWEATHER - 1));
            itemList.add(new ReminderRuleItem(REMINDER_TYPE_IMPORTANT, REMINDER_TYPE_IMPORTANT + 1));
            // 以上是默认卡片顺序
        }

        // Items are copied into this rule's own list, so the sort below does not reorder the
        // caller's list.
        sortedTypes.clear();
        sortedTypes.addAll(itemList);

        // Collections.sort is stable, so items with equal priority keep their input order; in the
        // defaults NORMAL stays ahead of NORMAL_TOMORROW.
        Collections.sort(sortedTypes, new Comparator<ReminderRuleItem>() {
            @Override
            public int compare(ReminderRuleItem o1, ReminderRuleItem o2) {
                return o2.getPri() - o1.getPri();
            }
        });
        // The map is cleared first, so a type left out of a new list gets the unknown priority.
        reminderPriMap.clear();
        // If a type appears twice, both items stay in the list but the map keeps the later one in
        // sorted order, which is the lower priority.
        for (ReminderRuleItem item : sortedTypes) {
            reminderPriMap.put(item.getType(), item.getPri());
        }
    }

    /**
     * 获取排序完成的卡片类型列表，按照优先级数字降序排列
     */
    public List<ReminderRuleItem> getReminderTypesSortedByPri() {
        // Returns this rule's list itself, so any change a caller makes to it affects this rule.
        return sortedTypes;
    }

    /**
     * 根据reminder 类型获取优先级
     */
    public int getReminderPri(int reminderType) {
        // Unboxing is guarded, so an unmapped type returns 0 instead of throwing.
        Integer pri = reminderPriMap.get(reminderType);
        if (pri != null) {
            return pri;
        }
        return REMINDER_PRI_UNKOWN;
    }

    /**
     * 卡片规则对象
     */
    public class ReminderRuleItem {

        // 卡片类型
        private int type;

        // 优先级 优先级数字越大，在排序中排列越靠前
        private int pri;

        /**
         * ReminderRuleItem
         */
        public ReminderRuleItem(int type, int pri) {
            this.type = type;
            this.pri = pri;
        }

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPri() {
            return this.pri;
        }

        /**
         * Changing pri or type after setReminderPri neither re-sorts the list nor updates the map;
         * setReminderPri has to be called again.
         */
        public void setPri(int pri) {
            this.pri = pri;
        }
    }

}
