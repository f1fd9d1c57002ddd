/*
 * Operations of the inward-fold calendar view: binding to AllInOneActivity, lifecycle callbacks,
 * the selected time and a setter for each piece of header text that InwardFoldPresenter fills in.
 */
package com.hihonor.calendar.inwardfold.view;

import com.android.calendar.AllInOneActivity;

public interface IInwardFoldView {
    void setActivity(AllInOneActivity activity);

    void eventsChanged();

    void onDestroy();

    void setMonthViewMode(int monthViewMode);

    long getSelectTime();

    void setSelectTime(long time);

    void updateTitleDateNum(String dateNum);

    void updateTitleWeekday(String weekday);

    void updateTitleLunar(String lunar);

    void notifyTodayBtn(boolean visibility);

    void updateTitleHoliday(String holiday);

    void onResume();

    void onPause();

    void updateMonthTitle(long time);
}
