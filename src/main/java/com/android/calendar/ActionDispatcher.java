package com.android.calendar;

import com.android.calendar.hap.textcalendar.TextCalendarFragment;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.editevent.EditEventFragment;
import com.hihonor.calendar.extend.ExtendServicesActivity;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.workcenter.ServiceModeActivity;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * Privacy-dialog confirm callbacks and the reminder type picker's listener; type names the screen
 * that target must be.
 */
public final class ActionDispatcher implements PrivacyUtil.ClickCallback,
        HwAdvancedNumberPicker.OnValueChangeListener {
    public final int type;

    public final Object target;

    public ActionDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick() {
        Object target = this.target;
        switch (type) {
            case 1:
                EventInfoActivity.reloadEvent((EventInfoActivity) target);
                return;
            case 2:
                ThreadPoolManager.getInstance().execute(
                        () -> ImportantEventListActivity.loadEvents((ImportantEventListActivity) target));
                return;
            case 3:
                TextCalendarFragment.closeActivity((TextCalendarFragment) target);
                return;
            case 6:
                EditEventFragment.requestPermissionsFor((EditEventFragment) target);
                return;
            case 7:
                ExtendServicesActivity.declinePersonalService((ExtendServicesActivity) target);
                return;
            default:
                ServiceModeActivity.selectCompletionMode((ServiceModeActivity) target);
                return;
        }
    }

    /**
     * The reminder dialog's type picker: only the new value sets the number picker's range.
     */
    @Override
    public void onValueChange(HwAdvancedNumberPicker numberPicker, int oldValue, int newValue) {
        EventReminderHelper.ReminderDialogController.setNumberPickerRange(
                (EventReminderHelper.ReminderDialogController) target, newValue);
    }
}
