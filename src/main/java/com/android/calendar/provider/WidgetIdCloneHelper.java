/*
 * Serializes rows of the app-widget-id table to a cursor and writes such rows back in, keeping
 * widget-to-event links intact across devices. On read, widget_data1 is filled by a subquery with
 * the linked event's event_uuid instead of its stored value. On write, that uuid is looked up
 * again in Events to replace event_id with the local row id. Both public methods need both
 * READ_CALENDAR and WRITE_CALENDAR and return null without them. When isClone is set, writes also
 * remap style_color.
 */
package com.android.calendar.provider;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.event.EditEventHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class WidgetIdCloneHelper {
    /**
     * Whitelist of column names an inserted row may carry; insertWidgetIdData drops every other
     * key before inserting.
     */
    private static final ArrayList<String> WIDGET_ID_COLUMNS = new ArrayList<>();

    private static final String ID = "_id";

    private static final String WIDGET_ID = "widget_id";

    private static final String EVENT_ID = "event_id";

    private static final String EVENT_TITLE = "event_title";

    private static final String EVENT_TIME = "event_time";

    private static final String STYLE_COLOR = "style_color";

    private static final String STYLE_IMAGE = "style_image";

    private static final String STYLE_LAYOUT = "style_layout";

    private static final String TAG = "CalendarWidgetIdCloneHelper";

    public static final String WIDGET_SHOW_AGE = "show_age";

    private static final String WIDGET_DATA1 = "widget_data1";  // 对应Events表的event_uuid

    private static final String WIDGET_DATA2 = "widget_data2";

    private static final String WIDGET_DATA3 = "widget_data3";

    public static final String WIDGET_DATA4 = "widget_data4";

    public static final String WIDGET_DATA5 = "widget_data5";

    static {
        WIDGET_ID_COLUMNS.add(ID);
        WIDGET_ID_COLUMNS.add(WIDGET_ID);
        WIDGET_ID_COLUMNS.add(EVENT_ID);
        WIDGET_ID_COLUMNS.add(EVENT_TITLE);
        WIDGET_ID_COLUMNS.add(EVENT_TIME);
        WIDGET_ID_COLUMNS.add(STYLE_COLOR);
        WIDGET_ID_COLUMNS.add(STYLE_IMAGE);
        WIDGET_ID_COLUMNS.add(STYLE_LAYOUT);
        WIDGET_ID_COLUMNS.add(WIDGET_SHOW_AGE);
        WIDGET_ID_COLUMNS.add(WIDGET_DATA1);
        WIDGET_ID_COLUMNS.add(WIDGET_DATA2);
        WIDGET_ID_COLUMNS.add(WIDGET_DATA3);
        WIDGET_ID_COLUMNS.add(WIDGET_DATA4);
        WIDGET_ID_COLUMNS.add(WIDGET_DATA5);
    }

    /**
     * Returns null on a null context, missing permission, or an IllegalArgumentException or
     * SQLException from the query; otherwise the caller owns the cursor and should close it.
     */
    public static Cursor getWidgetIdCloneDateCursor(Context context, String sortOrder, boolean isClone) {
        if (context == null) {
            Log.error(TAG, "getWidgetIdCloneDateCursor context is null");
            return null;
        }
        if (!CommonUtils.hasPermission(context, Manifest.permission.READ_CALENDAR) ||
                !CommonUtils.hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            Log.warning(TAG, "has no read calendar permission");
            return null;
        }
        try {
            // The base projection omits show_age, widget_data4 and widget_data5; it reads
            // widget_data1 through a correlated subquery, so a widget whose event no longer exists
            // yields null there.
            String[] projection = new String[]{
                    WIDGET_ID,
                    EVENT_ID,
                    EVENT_TITLE,
                    EVENT_TIME,
                    STYLE_COLOR,
                    STYLE_IMAGE,
                    STYLE_LAYOUT,
                    "(select Events.event_uuid from Events where Events._id = event_id) as widget_data1",
                    WIDGET_DATA2,
                    WIDGET_DATA3};
            // The wider projection is used only when both isClone is true and the device supports
            // showing age on countdowns.
            if (isClone && HnUtils.isSupportCountdownShowAge(context)) {
                projection = new String[]{
                        WIDGET_ID,
                        EVENT_ID,
                        EVENT_TITLE,
                        EVENT_TIME,
                        STYLE_COLOR,
                        STYLE_IMAGE,
                        STYLE_LAYOUT,
                        WIDGET_SHOW_AGE,
                        "(select Events.event_uuid from Events where Events._id = event_id) as widget_data1",
                        WIDGET_DATA2,
                        WIDGET_DATA3,
                        WIDGET_DATA4,
                        WIDGET_DATA5
                };
            }
            return context.getContentResolver().query(
                    EditEventHelper.APPWIDGETID_TABLE_URI, projection, null, null, sortOrder);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "getCursorByUri IllegalArgumentException");
        } catch (SQLException exception) {
            Log.error(TAG, "getCursorByUri SQLException");
        }
        return null;
    }

    public static Uri insertWidgetIdData(Context context, ContentValues values, boolean isClone) {
        Log.error(TAG, "insertWidgetIdData start");
        if (values == null || context == null) {
            return null;
        }
        if (!CommonUtils.hasPermission(context, Manifest.permission.READ_CALENDAR) ||
                !CommonUtils.hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            Log.warning(TAG, "has no read calendar permission");
            return null;
        }

        // Works on a copy so the caller's ContentValues keep all their keys.
        ContentValues realValues = new ContentValues(values);

        // _id is on the whitelist, so it is removed here explicitly to let the table assign a new
        // row id instead of reusing the source one.
        if (realValues.containsKey(ID)) {
            realValues.remove(ID);
        }

        // Iterates over a snapshot of the keys, because removing from realValues while iterating
        // its live key set would fail.
        Iterator<String> iterator = new ArrayList<>(realValues.keySet()).iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!WIDGET_ID_COLUMNS.contains(key)) {
                realValues.remove(key);
            }

            // widget_data1 is a whitelisted key, so it survives the removal above and reaches this
            // lookup.
            if (TextUtils.equals(key, WIDGET_DATA1)
                    && !TextUtils.isEmpty(realValues.getAsString(WIDGET_DATA1))) {
                // Finds the local event carrying the same event_uuid; on no match, event_id stays
                // as supplied, and on several matches the first row returned wins.
                try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                        new String[]{"_id"},
                        "event_uuid = ?",
                        new String[]{realValues.getAsString(WIDGET_DATA1)},
                        null)) {
                    if (cursor != null && cursor.getCount() >= 1) {
                        cursor.moveToFirst();
                        Log.info(TAG, "clone eventId:" + cursor.getLong(0));
                        realValues.put(EVENT_ID, cursor.getLong(0));
                    }
                } catch (IllegalArgumentException e) {
                    Log.error(TAG, "getCursorByUri IllegalArgumentException");
                } catch (SQLException exception) {
                    Log.error(TAG, "getCursorByUri SQLException");
                }
            }
        }
        // The remap runs only when both isClone is true and style_color can be read as an integer.
        if (isClone) {
            Integer styleColor = realValues.getAsInteger(STYLE_COLOR);
            if (styleColor != null) {
                int color = styleColor;
                // 转换样式颜色索引
                color = color == 12 ? 0 : (color < 6 ? color + 8 :
                        (color == 13 ? 7 : color - 5));
                realValues.put(STYLE_COLOR, color);
            }
        }
        return context.getContentResolver().insert(EditEventHelper.APPWIDGETID_TABLE_URI, realValues);
    }

}
