/*
 * Dialog button listener that, on any button, passes its stored AboutCalendarActivity to the
 * activity's static disagreeAndExit routine and ignores the which argument.
 */
package com.hihonor.calendar.welcome;

import android.content.DialogInterface;

/**
 * 弹框按钮点击监听
 */
public final class AboutCalendarAgreeListener implements DialogInterface.OnClickListener {
    public final AboutCalendarActivity activity;

    public AboutCalendarAgreeListener(AboutCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AboutCalendarActivity.disagreeAndExit(this.activity);
    }
}
