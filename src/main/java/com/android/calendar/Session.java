/*
 * Implements several callback interfaces in one class and sends each callback to a static handler
 * on target. Where a callback serves more than one caller, type picks the handler. The same type
 * value means different things per interface, so an instance fits only the callback its type was
 * chosen for. A mismatched pair fails with ClassCastException.
 */
package com.android.calendar;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.calendar.hap.textcalendar.TextCalendarFragment;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.editevent.EditEventFragment;
import com.hihonor.calendar.extend.ExtendServicesActivity;
import com.hihonor.calendar.myday.view.DatePicker;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.workcenter.ServiceModeActivity;
import com.hihonor.hianalytics.hnha.d0_2;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.searchservice.common.util.SupplierEx;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import media.PlaybackListener;

/**
 * 多个回调接口的分发实现
 */
public final class Session implements ActivityNotifier.ActivityCallback, PrivacyUtil.ClickCallback,
        com.hihonor.adsdk.base.g.a_2.b_2, HwAdvancedNumberPicker.OnValueChangeListener,
        Function1, SupplierEx, com.google.common.base.Function,
        com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int type;

    public final Object target;

    /**
     * Argument order is target then type, unlike the listener classes in this package that take
     * type first.
     */
    public Session(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick() {
        // Types 1, 2, 3, 6 and 7 each have their own handler. Every other value, including 0, 4
        // and 5, selects the service mode completion handler.
        switch (type) {
            case 1:
                EventInfoActivity.reloadEvent((EventInfoActivity) target);
                break;
            case 2:
                ImportantEventListActivity activity = (ImportantEventListActivity) target;
                // Type 2 runs TaskRunnableDispatcher with code 1 on the shared thread pool rather
                // than on the calling thread.
                ThreadPoolManager.getInstance().execute(new TaskRunnableDispatcher(activity, 1));
                break;
            case 3:
                TextCalendarFragment.closeActivity((TextCalendarFragment) target);
                break;
            case 6:
                EditEventFragment.requestPermissionsFor((EditEventFragment) target);
                break;
            case 7:
                ExtendServicesActivity.declinePersonalService((ExtendServicesActivity) target);
                break;
            default:
                ServiceModeActivity.selectCompletionMode((ServiceModeActivity) target);
        }
    }

    @Override
    public Object apply(Object obj) {
        return obj;
    }

    @Override
    public void onValueChange(HwAdvancedNumberPicker view, int oldVal, int newVal) {
        // Type 8 passes only the new value to the date picker; any other type uses it to set the
        // reminder picker range.
        switch (type) {
            case 8:
                DatePicker.handleValueChange((DatePicker) target, newVal);
                break;
            default:
                EventReminderHelper.ReminderDialogController.setNumberPickerRange((EventReminderHelper.ReminderDialogController) target, newVal);
        }
    }

    /**
     * Here target is the event info handed to each PlaybackListener, so one instance can notify
     * every listener in a set.
     */
    @Override
    public void invoke(Object obj) {
        ((PlaybackListener) obj).onDrmKeysRemoved((PlaybackListener.EventInfo) target);
    }

    @Override
    public void hnadsa(boolean state, int width, int height, String content) {
        com.hihonor.adsdk.base.g.a_2.a((com.hihonor.adsdk.base.g.a_2) target, state, width, height, content);
    }

    @Override
    public Object get() throws RemoteException {
        return SearchServiceClient.D0((SearchServiceClient) target);
    }

    @Override
    public Object apply() {
        // Types 11 and 12 call the matching target methods; any other type treats target as a
        // String.
        switch (type) {
            case 11:
                return com.hihonor.hianalytics.hnha.b0_2.v((com.hihonor.hianalytics.hnha.b0_2) target);
            case 12:
                return d0_2.m((d0_2) target);
            default:
                return com.hihonor.hianalytics.hnha.u2_2.i((String) target);
        }
    }

    /**
     * The Bundle from the notifier is forwarded with target cast to AllInOneActivity.
     */
    @Override
    public void onNotified(Bundle extra) {
        AllInOneActivity.handleCallAnimation((AllInOneActivity) target, extra);
    }
}
