/*
 * Dialog button listener whose click handler acts on neither the dialog nor any activity, so its
 * button triggers no app action here.
 */
package com.hihonor.calendar.welcome;

import android.content.DialogInterface;

/**
 * 弹框按钮点击监听
 */
public final class AboutCalendarDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int dismissTimestamp = AboutCalendarActivity.NO_FLAG;
    }
}
