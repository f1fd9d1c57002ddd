/*
 * Forwards callbacks from several listener interfaces to one held target, choosing the action by
 * the integer type fixed at construction. apply and onClick switch on type, while onComplete2 and
 * onValueChange ignore it and always cast the target the same way. The caller must pair each type
 * with a target of the class its branch casts to. A mismatch only fails, with ClassCastException,
 * when the callback fires.
 */
package com.hihonor.calendar;

import com.hihonor.calendar.countdown.CountdownSheetActivity;
import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;
import com.hihonor.calendar.ocr.screenshot.smart.CategoryAdapter;
import com.hihonor.calendar.privacy.TaskPrivacyController;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;
import com.hihonor.hianalytics.hnha.u2_2;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import subscription.helper.BaseHelper;

import java.util.List;


/**
 * Polymorphic event forwarding.
 */
public final class ActionDispatcher implements PrivacyUtil.ClickCallback,
        MyDayScheduleAdapter.RescheduleListener, CategoryAdapter.CategoryClickListener,
        BaseHelper.DoneCallback, HwAdvancedNumberPicker.OnValueChangeListener, Function1 {

    /**
     * Selects the branch in apply and onClick. Type 8 matters only to apply, and types 0, 1 and 4
     * only to onClick.
     */
    public final int type;

    /**
     * Receiver of the forwarded call. Its runtime class must match whatever the chosen branch
     * casts it to.
     */
    public final Object target;

    public ActionDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public Object apply() {
        Object obj = target;
        final int methodNo = type;
        // Type 8 casts target to a List. Every other type casts it to a String, so type 0 with a
        // List target throws ClassCastException here.
        switch (methodNo) {
            case 8:
                return u2_2.n((List) obj);
            default:
                return HiAnalyticsManager.Builder.r((String) obj);
        }
    }

    @Override
    public void onComplete2() {
        final Object obj = target;
        // Wraps the target, cast to IntCallback, with the constant 6 and hands it to
        // BackgroundTaskUtils.postMain instead of calling it directly.
        BackgroundTaskUtils.postMain(new androidx.core.widget.d_2((IntCallback) obj, 6));
    }

    @Override
    public void onClick() {
        int type = this.type;
        Object target = this.target;
        // Types 0, 1 and 4 each have their own target class. Any other type, such as 2 or 3, falls
        // to the default branch and must carry a PrivacyWelcomeActivity.
        switch (type) {
            case 0:
                CalendarFragment.openAccountSettings((CalendarFragment) target);
                return;
            case 1:
                ((CountdownSheetActivity) target).finish();
                return;
            case 4:
                TaskPrivacyController.refuseAndDisableServices((TaskPrivacyController) target);
                return;
            default:
                PrivacyWelcomeActivity.cancelPrivacy((PrivacyWelcomeActivity) target);
                return;
        }
    }

    @Override
    public void onValueChange(HwAdvancedNumberPicker numberPicker, int oldValue, int newValue) {
        // Only newValue is forwarded. The editor recomputes its picker range from the value just
        // chosen.
        TaskReminderHelper.ReminderEditor.configurePickerRange(
                (TaskReminderHelper.ReminderEditor) target, newValue);
    }
}
