package com.hihonor.calendar.event.priority;

import android.view.View;

/**
 * IPriorityChangeCallBack
 *
 *
 */

public interface IpriorityChangeCallBack {
    /**
     * onPriorityItemSelected
     * @param params1 params1
     * @param view view
     * @param params2 params2
     * @param params3 params3
     * @param params4 params4
     * @param title title
     * @param className className
     */
    void onPriorityItemSelected(int params1, View view, int params2,
                                long params3, long params4, String title, String className);
}
