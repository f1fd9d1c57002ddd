/*
 * Once the activity's query handler exists, starts two queries: a contact query on the given URI
 * with the queryToken as its cookie, and a VIP attendees query with the cookie "vip". The first
 * arguments, 0 and 1, tell the two results apart.
 */
package com.android.calendar.event;

import android.net.Uri;

import com.hihonor.calendar.vip.VipAttendeesHelper;

final class AttendeesQueryRunnable implements Runnable {
    final AttendeesActivity activity;
    final int queryToken;
    final Uri uri;

    AttendeesQueryRunnable(AttendeesActivity activity, int queryToken, Uri uri) {
        this.activity = activity;
        this.queryToken = queryToken;
        this.uri = uri;
    }

    @Override
    public final void run() {
        // Without a handler, no query is started and the run does nothing.
        if (AttendeesActivity.getQueryHandler(activity) != null) {
            AttendeesActivity.getQueryHandler(activity).startQuery(0,
                    queryToken, uri, AttendeesActivity.getContactProjection(),
                    null, null, null);
            AttendeesActivity.getQueryHandler(activity).startQuery(1,
                    "vip", VipAttendeesHelper.VIP_ATTENDEES_URI,
                    VipAttendeesHelper.VIP_PROJECTION, null, null, null);
        }
    }
}
