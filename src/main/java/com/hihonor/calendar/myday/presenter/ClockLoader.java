/*
 * Background job that loads the clock list for the presenter's selected time, sets the clock bit
 * in loadFlags and asks the presenter to rebuild its cards.
 */
package com.hihonor.calendar.myday.presenter;

import reminder.ClockDataProvider;

class ClockLoader implements Runnable {
    final MyDayPresenter presenter;

    ClockLoader(MyDayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.tasks = ClockDataProvider.getInstance()
                .queryClockList(presenter.getSelectedMillis());
        presenter.loadFlags = presenter.loadFlags | MyDayPresenter.FLAG_CLOCK_LOADED;
        presenter.updateCards();
    }
}
