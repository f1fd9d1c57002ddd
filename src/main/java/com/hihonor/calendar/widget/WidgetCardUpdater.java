/*
 * Saves the festival selection for the fragment's widget id into the widget content provider and
 * then broadcasts to ImportantEventWidgetProvider so the card redraws. Title, time and widget id
 * are read from the fragment when run() executes. A later tap made before it runs therefore
 * changes what gets saved. A query first tests whether a row exists for the widget: an existing
 * row is updated, otherwise a new row is inserted with default style values.
 */
package com.hihonor.calendar.widget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.android.calendar.event.EventModelUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

final class WidgetCardUpdater implements Runnable {

    final FestivalFragment fragment;

    final boolean isUpcomingFestival;

    WidgetCardUpdater(FestivalFragment festivalFragment, boolean upcomingFestival) {
        this.isUpcomingFestival = upcomingFestival;
        this.fragment = festivalFragment;
    }

    @Override
    public final void run() {
        boolean upcomingFestival = this.isUpcomingFestival;
        FestivalFragment festivalFragment = this.fragment;
        CalendarLog.logInfoDetail("FestvialFragment",
                "updateCardContent appWidgetId:" + FestivalFragment.getAppWidgetId(festivalFragment));
        ContentValues contentValues = new ContentValues();
        if (upcomingFestival) {
            // event_id is -2 when row 0 resolved to an upcoming festival, and 0 for any other
            // festival choice.
            contentValues.put("event_id", -2);
        } else {
            contentValues.put("event_id", 0);
        }
        contentValues.put("event_title",
                FestivalFragment.getSelectedTitle(festivalFragment));
        contentValues.put("event_time",
                Long.valueOf(FestivalFragment.getSelectedTime(festivalFragment)));
        // widget_data4 is written only when the helper reports support for that activity.
        if (HnUtils.isSupportCountdownShowAge(FestivalFragment.getHostActivity(festivalFragment))) {
            contentValues.put("widget_data4", "CN");
        }
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = FestivalFragment.getHostActivity(festivalFragment).getContentResolver();
            Uri uri = EventModelUtils.WIDGET_CONTENT_URI;
            // The query only tests whether a row exists; its columns are not read.
            cursor = contentResolver.
                    query(uri,
                            ImportantEventWidgetProvider.getAppwidgetTableSelectProjections(festivalFragment.getContext()),
                            "widget_id=?",
                            new String[]{String.valueOf(FestivalFragment.getAppWidgetId(festivalFragment))},
                            null);
            if (cursor != null && cursor.getCount() > 0) {
                FestivalFragment.getHostActivity(festivalFragment).getContentResolver().
                        update(uri, contentValues,
                                "widget_id=?",
                                new String[]{String.valueOf(FestivalFragment.getAppWidgetId(festivalFragment))});
            } else {
                // Only a new row gets the widget id and the default style fields; an update leaves
                // the existing style untouched.
                contentValues.put("widget_id", Integer.valueOf(FestivalFragment.getAppWidgetId(festivalFragment)));
                contentValues.put("style_color", 0);
                // The default style image is the first preset background.
                contentValues.put("style_image",
                        CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0));
                contentValues.put("style_layout", 0);
                contentValues.put("widget_data2", 0);
                FestivalFragment.getHostActivity(festivalFragment).getContentResolver().
                        insert(uri, contentValues);
            }
        } catch (SecurityException e) {
            CalendarLog.logError("FestvialFragment", "Error in Security excpetion");
        } catch (IllegalArgumentException e) {
            CalendarLog.logError("FestvialFragment", "Error in IllegalArgumentException exception");
        } catch (SQLException e) {
            CalendarLog.logError("FestvialFragment", "Error in SQLException exception");
        } finally {
            // Closing in finally releases the cursor on both the success and the error paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        // An explicit intent to the provider; the extra key matches the standard app-widget id
        // extra, and the action selects its style-edit handling.
        Intent intent = new Intent(FestivalFragment.getHostActivity(festivalFragment), ImportantEventWidgetProvider.class);
        intent.putExtra("appWidgetId", FestivalFragment.getAppWidgetId(festivalFragment));
        intent.setAction("com.hihonor.action.COUNTDOWN_STYLE_EDIT_ACTION");
        FestivalFragment.getHostActivity(festivalFragment).sendBroadcast(intent);
    }
}
