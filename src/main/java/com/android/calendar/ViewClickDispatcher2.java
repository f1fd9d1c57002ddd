/*
 * Routes a view click to one of several screens, chosen by type, with target cast to that screen's
 * class. Types 1, 4, 5 and 6 hand the click to a static helper of their target. Type 7 opens the
 * VIP selection screen from VipAttendeesActivity. Every other type toggles the bottom sheet of a
 * CardAddEventActivity. A target whose class does not match its type throws ClassCastException on
 * click.
 */
package com.android.calendar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.android.calendar.hap.textcalendar.TextCalendarActivity;
import com.hihonor.calendar.account.CalDavICloudLoginActivity;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.vip.VipAttendeesActivity;
import com.hihonor.calendar.vip.select.VipSelectActivity;
import com.hihonor.calendar.widget.CardAddEventActivity;

public final class ViewClickDispatcher2 implements View.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * The constructor takes target before type, the reverse of the field order, so callers must
     * pass them in that order.
     */
    public ViewClickDispatcher2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any other type falls to the default case, which toggles the card sheet.
        switch (this.type) {
    case 1:
                // Cases 1 and 5 also pass the clicked view to their helper, while cases 4 and 6
                // pass only the target.
                TextCalendarActivity.onStartIconClick((TextCalendarActivity) this.target, view);
                return;
    case 4:
                CalDavICloudLoginActivity.showHelp((CalDavICloudLoginActivity) this.target);
                return;
    case 5:
                SmartScanActivity.showClassifyPopup((SmartScanActivity) this.target, view);
                return;
    case 6:
                com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper.dismissCoverOption((com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper) this.target);
                return;
    case 7:
                VipAttendeesActivity vipAttendeesActivity = (VipAttendeesActivity) this.target;
                int i = VipAttendeesActivity.defaultZero;
                vipAttendeesActivity.getClass();
                // The intent names VipSelectActivity explicitly by class, so no intent resolution
                // takes place.
                Intent intent = new Intent();
                intent.setClass(vipAttendeesActivity, VipSelectActivity.class);
                try {
                    // Starts the activity with request code 0, so the result comes back to the
                    // attendees activity.
                    vipAttendeesActivity.startActivityForResult(intent, 0);
                    return;
                } catch (ActivityNotFoundException unused) {
                    CalendarLog.logErrorDetail("VipAttendeesActivity", " goToVipSelectActivity startActivityForResult error.");
                    return;
                }
            default:
                CardAddEventActivity.toggleBottomSheet((CardAddEventActivity) this.target);
                return;
        }
        }
}
