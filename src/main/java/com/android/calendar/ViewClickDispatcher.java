/*
 * One click listener shared by many screens. The kind fixed at construction picks a static handler
 * on the target's class, and the target is cast to that class. Kind 11 is handled inline: it
 * ignores rapid repeat clicks and otherwise shows a confirmation dialog. That dialog's positive
 * button runs the agree listener and its negative button runs the dismiss listener.
 */
package com.android.calendar;

import android.app.AlertDialog;
import android.view.View;

import com.android.calendar.hap.textcalendar.TextCalendarActivity;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.atomicService.CalendarClip;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.CalDavICloudLoginActivity;
import com.hihonor.calendar.boom.BoomActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.welcome.AboutCalendarActivity;
import com.hihonor.calendar.welcome.AboutCalendarAgreeListener;
import com.hihonor.calendar.welcome.AboutCalendarDismissListener;
import com.hihonor.calendar.widget.CardAddEventActivity;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    /**
     * Must be an instance of the class the chosen kind expects, or the click throws
     * ClassCastException.
     */
    public final Object target;

    public ViewClickDispatcher(
        Object target,
        int kind
    ) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        // Kinds 3, 4 and 5 have no case and go to default like any other unlisted value, so they
        // also need a CardAddEventActivity target.
        switch (kind) {
            case 0: {
                EventInfoFragment.onAcceptClicked((EventInfoFragment) target);
                return;
            }
            case 1: {
                SearchActivity.onCancelClick((SearchActivity) target);
                return;
            }
            case 2: {
                // This is the only handler that also receives the clicked view.
                TextCalendarActivity.onEndIconClick((TextCalendarActivity) target, view);
                return;
            }
            case 6: {
                CalendarClip.openCalendarView((CalendarClip) target);
                return;
            }
            case 7: {
                CalDavICloudLoginActivity.startLogin((CalDavICloudLoginActivity) target);
                return;
            }
            case 8: {
                BoomActivity.deleteLastChar((BoomActivity) target);
                return;
            }
            case 9: {
                ConflictDialogHelper.dismissCancel((ConflictDialogHelper) target);
                return;
            }
            case 10: {
                EventReminderHelper.addReminder((EventReminderHelper) target);
                return;
            }
            case 11: {
                int i = AboutCalendarActivity.NO_FLAG;
                AboutCalendarActivity aActivity = (AboutCalendarActivity) target;
                aActivity.getClass();
                // When isRapidRepeatClick reports true, nothing is built or shown for this click.
                if (CalendarHelper2.isRapidRepeatClick()) {
                    return;
                }
                AlertDialog.Builder builder2 = new AlertDialog.Builder(aActivity);
                builder2.setMessage(R.string.disable_services_notice);
                builder2.setPositiveButton(
                    R.string.audio_perform_notification_stop_btn,
                    new AboutCalendarAgreeListener(aActivity)
                );
                // The negative button uses the platform cancel label and a listener built without
                // the activity.
                builder2.setNegativeButton(android.R.string.cancel, new AboutCalendarDismissListener());
                DialogUtils.safeDialogShow(
                    aActivity,
                    builder2.create(),
                    true,
                    false
                );
                return;
            }
            default: {
                CardAddEventActivity.finishOnOutsideClick((CardAddEventActivity) target);
                return;
            }
        }
    }
}
