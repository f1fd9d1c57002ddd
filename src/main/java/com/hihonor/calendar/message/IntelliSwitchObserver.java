/*
 * ContentObserver for changes to the intelliability_enabled global setting. It reads the new
 * switch status and compares it with the flag cached in MessageFenceManager. On a real change it
 * stores the new value and calls onSwitchOn or onSwitchOff.
 */
package com.hihonor.calendar.message;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import app.sms.IntelliSwitchUtil;

/**
 * 检测短信解析功能开关状态变化
 *
 */
final class IntelliSwitchObserver extends ContentObserver {
    final MessageFenceManager manager;

    IntelliSwitchObserver(MessageFenceManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        if (uri == null) {
            CalendarLog.logError("MessageInstance", "setting item uri is null");
            return;
        }
        CalendarLog.logInfo("MessageInstance", "onChange uri = " + uri);
        String key = uri.toString();
        // Last path segment, for example "intelliability_enabled" for the URI that
        // MessageFenceManager registers.
        String str = key.substring(key.lastIndexOf("/") + 1);
        key = uri.toString();
        String subStr = key.substring(19, 25);
        IntelliSwitchUtil.SwitchStatus status = IntelliSwitchUtil
                .getSwitchStatus(MessageFenceManager.getContext(this.manager), str, subStr);
        CalendarLog.logInfo("MessageInstance", "onChange: " + str + ", " + status + ", cur switch status："
                + MessageFenceManager.isIntelliSwitchOn(this.manager));
        // Other keys can arrive because descendants are observed; they are only logged.
        if (TextUtils.equals(str, "intelliability_enabled")) {
            boolean isCurrentOn = MessageFenceManager.isIntelliSwitchOn(manager);
            // Equal values mean no transition, so repeated notifications do not rebuild or tear
            // down fences again.
            if (status.enabled == isCurrentOn) {
                CalendarLog.logInfo("MessageInstance", "current intelliSwitchStatus not change: " + status);
                return;
            }
            // Stored first, so the branch below and later notifications compare against the new
            // value.
            MessageFenceManager.setIntelliSwitchOn(manager, status.enabled);
            if (MessageFenceManager.isIntelliSwitchOn(manager)) {
                MessageFenceManager.onSwitchOn(manager);
            } else {
                MessageFenceManager.onSwitchOff(manager);
            }
        }
    }
}
