/*
 * Reminder card with a task type and a slogan. Its setters return the card so that calls can be
 * chained. The superclass constructor fixes the type to the foot-print value.
 */
package com.hihonor.calendar.myday.model;

/**
 * Model of foot reminder card.
 */
public class FootReminderCard extends ReminderCard {
    private int mTaskType;
    private String mFootReminderSlogan;

    public int getTaskType() {
        return mTaskType;
    }

    public FootReminderCard setTaskType(int taskType) {
        this.mTaskType = taskType;
        return this;
    }

    /**
     * Returns the value stored by setFootReminderSlogan.
     */
    public String getTaskReminderSlogan() {
        return mFootReminderSlogan;
    }

    public FootReminderCard setFootReminderSlogan(String footReminderSlogan) {
        this.mFootReminderSlogan = footReminderSlogan;
        return this;
    }

    @Override
    void setCardType() {
        mCardType = CARD_TYPE_FOOT_PRINT;
    }
}
