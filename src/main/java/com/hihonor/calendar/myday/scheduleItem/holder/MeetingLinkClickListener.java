/*
 * Opens a meeting's link on click. A type 5 meeting whose required app is disabled goes to an app
 * store page instead. Any other meeting is opened through an ACTION_VIEW intent that may be
 * limited to one app package.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.obrevo.ObreVoUtils;
import calendar.meeting.launch.MeetingUtils;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.meeting.MeetingData;

final class MeetingLinkClickListener implements View.OnClickListener {
    final MyDayEventHolder holder;
    final MeetingData meetingData;

    MeetingLinkClickListener(MyDayEventHolder holder, MeetingData meetingData) {
        this.holder = holder;
        this.meetingData = meetingData;
    }

    @Override
    public void onClick(View view) {
        // Type 5 meetings need com.cmcc.cmvideo; without it the user is sent to the store
        if (meetingData.getType() == 5 && !CalendarHelper2.isAppEnabled(MyDayEventHolder.getContext(holder), "f", "com.cmcc.cmvideo")) {
            MeetingUtils.goToMiguAppMarket(MyDayEventHolder.getContext(holder), "f");
        } else {
            String link = meetingData.getLink();
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The checks run in order and set at most one package, so a link that matches none can
            // be opened by any app that handles it.
            if (link.startsWith("dingtalk:")) {
                intent.setPackage("com.alibaba.android.rimet");
            } else if (ObreVoUtils.isMeetingUrl(link)) {
                intent.setPackage(ObreVoUtils.getObreVoPackage(link));
            } else if (CalendarUtils.isCmVideoLink(link)) {
                intent.setPackage("com.cmcc.cmvideo");
            }
            // The report gets the host of the parsed Uri, which is null for a link that has no
            // authority.
            CalendarReporter.reportTypeTag(uri.getHost());
            CalendarHelper2.startActivitySafely(MyDayEventHolder.getContext(holder), "f", intent);
        }
    }
}
