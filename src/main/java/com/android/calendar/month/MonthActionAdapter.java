/*
 * Forwards calls from several callback interfaces to a handler on one stored target, so a single
 * small object can be registered as a listener in many places. Only onClick reads kind: 4 goes to
 * the task list fragment, 5 to the edit activity refresh, and any other value to the service mode
 * radio sync. Every other method ignores kind and hands the target and any callback arguments to a
 * fixed static helper.
 */
package com.android.calendar.month;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.editevent.eventitem.DateEditEventItem;
import com.hihonor.calendar.myday.view.DatePickerDialog;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.calendar.widget.EditPadgeActivity;
import com.hihonor.calendar.workcenter.ServiceModeActivity;
import com.hihonor.hianalytics.hnha.h3_2;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.searchservice.appreco.callback.SearchCallback;
import com.hihonor.searchservice.appreco.client.AppRecommendClient;
import com.hihonor.searchservice.appreco.client.OnRecommendCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * Shared adapter for six callback interfaces (the ad SDK filter callback it also served stays out). Each method casts target to the type it needs, so
 * a target built for one interface throws ClassCastException if handed to another.
 */
public final class MonthActionAdapter implements IntCallback, DatePickerDialog.OnDateSelectedListener, MydayFragment.DayCallback, PrivacyUtil.ClickCallback, Function1, OnRecommendCallBack {
    /**
     * Selects the onClick branch; no other method reads it.
     */
    public final int kind;
    /**
     * Receiver of every forwarded call; its runtime type must match the method that will actually
     * be invoked.
     */
    public final Object target;

    public MonthActionAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.hihonor.calendar.subscription.IntCallback
    public final void onIndexChanged(int i) {
        // The new index is ignored; the month view's day cards are reloaded instead.
        MonthView.reloadDayCards((MonthView) this.target);
    }

    @Override // com.hihonor.hianalytics.threads.Function1
    public final Object apply() {
        // Treats the target as a map and returns whatever the helper builds from it.
        return h3_2.a((HashMap) this.target);
    }

    @Override // com.hihonor.calendar.myday.view.DatePickerDialog.OnDateSelectedListener
    public final void onDateSelected(long millis, boolean firstFlag, boolean secondFlag) {
        // The picked time in milliseconds and both flags go to the date item unchanged.
        DateEditEventItem.onDatePicked((DateEditEventItem) this.target, millis, firstFlag, secondFlag);
    }

    @Override // com.hihonor.calendar.myday.view.MydayFragment.MydayCallback
    public final void onClick() {
        // Any kind other than 4 or 5, including 0, takes the default branch and casts the target
        // to ServiceModeActivity, which fails if the target is of another type.
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 4:
                ((TaskListFragment) obj).onFabClick();
                return;
            case 5:
                EditPadgeActivity.refreshContentOf((EditPadgeActivity) obj);
                return;
            default:
                ServiceModeActivity.syncRadioButtons((ServiceModeActivity) obj);
                return;
        }
    }

    @Override // com.hihonor.searchservice.appreco.client.OnRecommendCallBack
    public final void onSearchAiAppResult(List list) {
        // The target is passed as the search callback along with the result list.
        AppRecommendClient.a((SearchCallback) this.target, list);
    }
}
