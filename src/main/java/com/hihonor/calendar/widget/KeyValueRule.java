/*
 * Ties the fragment's chosen event to its widget in three steps. It asks WidgetManager to update
 * the fragment's widget id, then writes the event id into that widget's row at
 * EventModelUtils.eventUri, then broadcasts the style-edit action to ImportantEventWidgetProvider.
 * The ids and the activity all come through the fragment's static accessors. The broadcast goes
 * out even when the database step throws one of the caught exceptions.
 */
package com.hihonor.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.android.calendar.event.EventModelUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import app.log.LogBuilder;

/**
 * Stores the chosen event for the widget (creating its row with default styles if none exists)
 * and then asks the widget provider to refresh.
 */
class KeyValueRule implements Runnable {
    final ImportantEventFragment fragment;

    KeyValueRule(ImportantEventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StringBuilder builder = new StringBuilder("updateCardContent appWidgetId:");
        LogBuilder.logInt(builder, ImportantEventFragment.getWidgetId(this.fragment), "ImportantEventFragment");
        // This refresh runs before the row is written; only the closing broadcast comes after the
        // write.
        WidgetManager.updateWidgets(WidgetManager.getInstance(ImportantEventFragment.getActivity(this.fragment)),
                AppWidgetManager.getInstance(ImportantEventFragment.getActivity(this.fragment)),
                new int[]{ImportantEventFragment.getWidgetId(this.fragment)});
        // The values start with event_id alone, so an existing row has only that column changed.
        // The insert branch adds the widget id and the default style columns.
        ContentValues values = new ContentValues();
        values.put("event_id", Long.valueOf(ImportantEventFragment.getEventId(this.fragment)));
        Cursor cursor = null;
        // Only SecurityException, IllegalArgumentException and SQLException are caught, and each
        // is just logged; the broadcast below still runs after any of them.
        try {
            Uri uri = EventModelUtils.eventUri;
            String[] projection = ImportantEventWidgetProvider.getAppwidgetTableSelectProjections(
                    this.fragment.getContext());
            String[] selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getWidgetId(this.fragment))};
            cursor = ImportantEventFragment.getActivity(this.fragment).getContentResolver()
                    .query(uri, projection, "widget_id=?", selectionArgs, null);
            // A null cursor is treated the same as an empty result, so a new row is inserted.
            if (cursor == null || cursor.getCount() <= 0) {
                values.put("widget_id", Integer.valueOf(ImportantEventFragment.getWidgetId(this.fragment)));
                values.put("style_color", Integer.valueOf(0));
                // The defaults are color 0, the first preset background image, layout 0 and
                // widget_data2 0.
                values.put("style_image",
                        CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0));
                values.put("style_layout", Integer.valueOf(0));
                values.put("widget_data2", Integer.valueOf(0));
                ImportantEventFragment.getActivity(this.fragment).getContentResolver().insert(uri, values);
            } else {
                ImportantEventFragment.getActivity(this.fragment).getContentResolver().update(
                        uri, values, "widget_id=?",
                        new String[]{String.valueOf(ImportantEventFragment.getWidgetId(this.fragment))});
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("ImportantEventFragment",
                    "Error in Security excpetion");
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail("ImportantEventFragment",
                    "Error in IllegalArgumentException exception");
        } catch (SQLException e) {
            CalendarLog.logErrorDetail("ImportantEventFragment",
                    "Error in SQLException exception");
        } finally {
            // The cursor is closed in finally, so it is released on every path, including both
            // branches and the caught errors.
            if (cursor != null) {
                cursor.close();
            }
        }

        // An explicit intent to the provider carries this widget's id as appWidgetId, together
        // with the style-edit action.
        Intent intent = new Intent(ImportantEventFragment.getActivity(this.fragment),
                ImportantEventWidgetProvider.class);
        intent.putExtra("appWidgetId", ImportantEventFragment.getWidgetId(this.fragment));
        intent.setAction("com.hihonor.action.COUNTDOWN_STYLE_EDIT_ACTION");
        ImportantEventFragment.getActivity(this.fragment).sendBroadcast(intent);
    }
}
