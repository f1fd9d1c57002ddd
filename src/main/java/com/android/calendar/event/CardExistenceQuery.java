/*
 * Runs on a worker thread to decide whether a matching card row already exists, then posts that
 * flag with the button to the main thread. It skips the query when any selection argument is null,
 * and otherwise queries the widget table projection with the given selection. A row matches when
 * its event_id is non-zero, or when it is zero and its widget_data4 region equals the region code,
 * with an empty value on either side read as CN.
 */
package com.android.calendar.event;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.LogUtil;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.uikit.hwbutton.widget.HwButton;

final class CardExistenceQuery implements Runnable {
    /**
     * Read by AddCardClickListener to reach the registered click listener.
     */
    final CalendarTransitionController controller;

    final String[] selectionArgs;

    final Context context;

    final String selection;

    final String regionCode;

    final HwButton button;

    CardExistenceQuery(CalendarTransitionController objController, String[] selectionArgs,
                       Context context, String selection, String regionCode, HwButton button) {
        this.controller = objController;
        this.selectionArgs = selectionArgs;
        this.context = context;
        this.selection = selection;
        this.regionCode = regionCode;
        this.button = button;
    }

    @Override
    public final void run() {
        boolean exist = false;
        Cursor cursor = null;
        try {
            boolean eventIdIsNull = false;
            // A null argument means the event id is unknown, so no query runs and exist stays
            // false.
            for (String str : selectionArgs) {
                if (str == null) {
                    eventIdIsNull = true;
                    break;
                }
            }
            if (!eventIdIsNull) {
                cursor = context.getContentResolver()
                        .query(EventModelUtils.contentUri,
                                ImportantEventWidgetProvider.getAppwidgetTableSelectProjections(context),
                                selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int index = cursor.getColumnIndex("event_id");
                        if (index < 0) {
                            continue;
                        }
                        // A row whose event_id is zero matches only by region. With no
                        // widget_data4 column it counts as existing, but the loop goes on to the
                        // next row. Otherwise the two codes are compared ignoring case: a stored
                        // empty value and a null regionCode both become CN and match.
                        if (cursor.getInt(index) == 0) {
                            int tzIndex = cursor.getColumnIndex("widget_data4");
                            if (tzIndex < 0) {
                                exist = true;
                                continue;
                            }
                            String tz = cursor.getString(tzIndex);
                            if (TextUtils.isEmpty(tz)) {
                                tz = "CN";
                            }
                            String eventTz = regionCode;
                            if (TextUtils.isEmpty(eventTz)) {
                                eventTz = "CN";
                            }
                            if (!tz.equalsIgnoreCase(eventTz)) {
                                continue;
                            }
                        }
                        exist = true;
                        break;
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtil.logError("CountdownHelper", "Some SQLException in query eventId");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Posted even when the query failed, in which case exist is false.
        BackgroundTaskUtils.postMain(new SubAccountCardUpdateRunnable(this, exist, button));
    }
}
