/*
 * Each method casts the captured target to the type its callback needs and passes it to a handler.
 * Only onClick and apply read type. onClick opens the account-editing screen for type 0 and
 * otherwise calls onRefuse on a TaskPrivacyController. apply formats a HashMap for type 6 and
 * otherwise describes a Throwable. The creator must match the target's class to both the type and
 * the interface it registers for; a mismatch throws ClassCastException when the callback fires.
 */
package com.android.calendar;

import android.content.Intent;

import com.android.calendar.editaccount.EditAccountActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.myday.view.MonthPicker;
import com.hihonor.calendar.privacy.TaskPrivacyController;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.TaskPresenter;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.hianalytics.hnha.NewStreamNoCacheEventSendTask;
import com.hihonor.hianalytics.hnha.ThrowableFormatter;
import com.hihonor.hianalytics.threads.Function1;

import app.calendar.folder.FolderClickListener;
import subscription.helper.BaseHelper;

import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Shared callback; type selects the handler where one interface serves several targets.
 */
public final class CalendarCallbackAdapter implements PrivacyUtil.ClickCallback, BaseHelper.DoneCallback, FolderClickListener, MonthPicker.OnDateChangeListener, Function1 {
    /**
     * Read only by onClick and apply; the date, folder and completion callbacks ignore it.
     */
    public final int type;
    public final Object target;

    public CalendarCallbackAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick() {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Type 0 expects an AllInOneActivity: it reports the event, then starts
                // EditAccountActivity with the given flags through the safe-start helper.
                AllInOneActivity allInOneActivity = (AllInOneActivity) obj;
                CalendarReporter.reportEvent214();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setClass(allInOneActivity, EditAccountActivity.class);
                intent.setFlags(537001984);
                CalendarHelper2.startActivitySafely(allInOneActivity, "AllInOneActivity", intent);
                return;
            // Every type other than 0 treats the target as a TaskPrivacyController and refuses.
            default:
                ((TaskPrivacyController) obj).onRefuse();
                return;
        }
    }

    @Override
    public void onDateChanged(MonthPicker monthPicker, int i, GregorianCalendar gregorianCalendar) {
        // The picker and the int argument are dropped; only the new calendar value reaches the
        // handler.
        CustomHwDateAndTimePicker.onMonthPicked((CustomHwDateAndTimePicker) this.target, gregorianCalendar);
    }

    @Override
    public void onFolderClick(int i, EntityFolder entityFolder) {
        TaskPresenter.onFolderChosen((TaskPresenter) this.target, i, entityFolder);
    }

    @Override
    public void onComplete2() {
        // Completion is posted to the main thread as a UiActionRunnable wrapping the target
        // IntCallback with code 11.
        BackgroundTaskUtils.postMain(new androidx.room.UiActionRunnable((IntCallback) this.target, 11));
    }

    @Override
    public Object apply() {
        // Type 6 expects a HashMap target; any other type, for example 0, expects a Throwable and
        // yields its encrypt-error description.
        return this.type != 6 ? NewStreamNoCacheEventSendTask.describeEncryptError((Throwable) this.target) : ThrowableFormatter.formatMap((HashMap) this.target);
    }
}
