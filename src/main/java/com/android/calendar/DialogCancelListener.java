package com.android.calendar;

import com.android.calendar.hap.textcalendar.TextCalendarFragment;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.extend.ExtendServicesActivity;

/**
 * Carries the object that a completion callback reports to (MessageParserEngine keeps one for the
 * TED engine's init callbacks, which read owner). kind tells which report it stands for. As a
 * privacy-dialog callback, kind 0 closes the event details (the course-schedule notice refused),
 * kind 1 starts the text calendar's loader and any other kind agrees to the personal service on
 * the extended-services screen.
 */
public final class DialogCancelListener implements PrivacyUtil.ClickCallback {
    public final Object owner;
    public final int kind;

    public DialogCancelListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick() {
        switch (kind) {
            case 0:
                ((EventInfoActivity) owner).finish();
                return;
            case 1:
                TextCalendarFragment.startLoader((TextCalendarFragment) owner);
                return;
            default:
                ExtendServicesActivity.agreeAndEnablePersonalService((ExtendServicesActivity) owner);
                return;
        }
    }
}
