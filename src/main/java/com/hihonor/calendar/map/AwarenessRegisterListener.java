package com.hihonor.calendar.map;

import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Only logs the registration result. The key appears in the log so fences can be told apart.
 */
final class AwarenessRegisterListener extends WorkingEventListener.WorkingEventListenerStub {
    final String key;

    AwarenessRegisterListener(String key) {
        this.key = key;
    }

    @Override
    public void onResult(WorkingEvent event) {
        CalendarLog.logInfo("GeoAlarmContract",
                "awareness onResult code : " + event.getCode() + " key:" + key);
        // 10000 is the only code treated as success.
        if (event.getCode() == 10000) {
            CalendarLog.logInfo("GeoAlarmContract", "awareness register success");
        } else {
            CalendarLog.logInfo("GeoAlarmContract", "awareness register error");
        }
    }
}
