package com.android.calendar;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.meeting.MeetingData;

/**
 * Runs in the background after CalendarUtils.createMeetingData found a meeting link in an event's
 * text: logs it and reports the link type for the event's start time.
 */
public class MeetingLinkTask implements Runnable {
    private static final String TAG = "MeetingLinkTask";
    private final MeetingData meetingData;
    private final long startMillis;

    public MeetingLinkTask(MeetingData meetingData, long startMillis) {
        this.meetingData = meetingData;
        this.startMillis = startMillis;
    }

    @Override
    public void run() {
        if (meetingData == null || meetingData.getLink() == null) {
            return;
        }
        CalendarLog.logInfoDetail(TAG, "meeting link type " + meetingData.getType() + " at " + startMillis);
        CalendarReporter.reportGoToMeeting(meetingData.getType());
    }
}
