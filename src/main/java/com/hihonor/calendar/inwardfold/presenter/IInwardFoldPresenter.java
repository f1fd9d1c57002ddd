/*
 * Operations InwardFoldPresenter implements to refresh titles and the today button.
 */
package com.hihonor.calendar.inwardfold.presenter;

public interface IInwardFoldPresenter {
    void updateDateTitle(long time);

    void updateMonthTitle(long time);

    void notifyTodayBtn(boolean visible);
}
