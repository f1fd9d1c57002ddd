/*
 * Lets the host pass in the activity, the selected time, and the time whose month the title should
 * show.
 */
package com.hihonor.calendar.inwardfold.view;

import com.android.calendar.AllInOneActivity;

/**
 * interface for inward fold viewController
 */
public interface InwardFoldViewController {
    void setActivity(AllInOneActivity activity);

    void setSelectTime(long time);

    void updateMonthTitle(long time);
}
