/*
 * App-clip holder service that gives out one CalendarClip per service instance, built on the first
 * bind from that bind's AppClipInfo and this service. Unbind requests are only logged.
 */
package com.hihonor.atomicService;

import com.hihonor.android.appclip.AppClipBase;
import com.hihonor.android.appclip.AppClipHolderService;
import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.appclip.AppClipIntent;
import com.hihonor.calendar.common.utils.CalendarLog;

public class CalendarAtomicService extends AppClipHolderService {
    private CalendarClip calendarClip;

    @Override
    public final AppClipBase onBindAppClip(AppClipInfo info, AppClipIntent intent) {
        CalendarLog.logInfoDetail("CalendarAtomicService",
                "onBindAppClip CalendarClip: " + intent.getAppClipId());
        // Created lazily on the first bind and reused for every later bind, whatever clip id or
        // AppClipInfo that bind carries. Unbinding does not clear it.
        if (calendarClip == null) {
            calendarClip = new CalendarClip(info, this);
            CalendarLog.logInfoDetail("CalendarAtomicService",
                    "onBindAppClip CalendarClip: " + intent.getAppClipId());
        }
        return calendarClip;
    }

    @Override
    public void onUnbindAppClip(AppClipIntent appClipIntent) {
        CalendarLog.logInfoDetail("CalendarAtomicService",
                "onUnbindAppClip: " + appClipIntent.getAppClipId());
    }
}
