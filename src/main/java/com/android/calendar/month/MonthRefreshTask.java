/*
 * Reruns the month view's full event update with its pending task list, reaching the view through
 * the stored refresh owner.
 */
package com.android.calendar.month;

public final class MonthRefreshTask implements Runnable {
    public final MonthView.RefreshOwner owner;

    public MonthRefreshTask(MonthView.RefreshOwner refreshOwner) {
        this.owner = refreshOwner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MonthView monthView = this.owner.view;
        monthView.updateAllEvents(MonthView.getPendingTasks(monthView));
    }
}
