package com.hihonor.calendar.subscription;

import com.android.calendar.event.AttendeesActivity;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.vip.VipAttendeesHelper;

import subscription.helper.AlmanacHelper;
import subscription.helper.BaseHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One Runnable for three unrelated jobs, picked by taskType. The casts must match the objects
 * passed for that type. A mismatch only fails with ClassCastException when run() executes, not
 * when the task is built.
 */
public final class TaskRunnable implements Runnable {

    public final Object target;
    public final int taskType;
    public final Object payload;
    public final Object extra;

    public TaskRunnable(Object target, int taskType, Object payload, Object extra) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0: {
                SubscriptionHelper.insertEvents((SubscriptionHelper) target, (ArrayList) payload,
                        (String) extra);
                return;
            }
            case 1: {
                VipAttendeesHelper.updateVipAttendees(
                        (AttendeesActivity) target, (ArrayList) payload,
                        (HashSet) extra);
                return;
            }
            // Every taskType other than 0 and 1 lands here, so an unexpected value loads almanac
            // subscriptions.
            default: {
                AlmanacHelper.loadSubscription((AlmanacHelper) target,
                        (CalendarTime) payload, (BaseHelper.DoneCallback) extra);
                return;
            }
        }
    }
}
