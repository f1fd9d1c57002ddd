package com.android.calendar.month;

public final class MonthRefreshTask implements Runnable {
    public final MonthView view;

    public MonthRefreshTask(MonthView view) {
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MonthView monthView = this.view;
        monthView.updateAllEvents(MonthView.getPendingTasks(monthView));
    }
}
