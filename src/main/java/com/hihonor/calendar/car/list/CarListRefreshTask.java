/*
 * Reloads tasks around the activity's current Julian day from TaskTodayDataService and hands the
 * copied list to CarListActivity.splitTasksByDay for that same day.
 */
package com.hihonor.calendar.car.list;

import java.util.ArrayList;

import com.hihonor.calendar.task.tasklist.services.TaskTodayDataService;

/**
 * car list refresh task
 */
class CarListRefreshTask  implements Runnable{
    final CarListActivity activity;
    CarListRefreshTask(CarListActivity activity) {
        this.activity = activity;
    }

    // 刷新当前视图
    @Override
    public void run() {
        ArrayList task = new ArrayList<>(TaskTodayDataService.getTasksByDays(0,
                CarListActivity.getJulianDay(activity), 2));
        CarListActivity.splitTasksByDay(activity, CarListActivity.getJulianDay(activity), task);
    }
}
