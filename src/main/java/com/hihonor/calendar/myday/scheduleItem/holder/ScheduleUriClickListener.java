/*
 * On click, parses the holder's link URL, saves the resulting Uri back on the holder, and opens it
 * with a plain ACTION_VIEW intent that names no package.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarHelper2;

class ScheduleUriClickListener implements View.OnClickListener {

    final MyDayEventHolder holder;

    ScheduleUriClickListener(MyDayEventHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The Uri is parsed again on each click, so it matches the link URL the holder has at that
        // moment.
        MyDayEventHolder.setAppLinkUri(holder, Uri.parse(MyDayEventHolder.getLinkUrl(holder)));
        intent.setData(MyDayEventHolder.getAppLinkUri(holder));
        CalendarHelper2.startActivitySafely(MyDayEventHolder.getContext(holder), "f", intent);
    }
}
