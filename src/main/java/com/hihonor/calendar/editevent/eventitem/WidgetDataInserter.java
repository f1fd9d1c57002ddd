/*
 * Runnable that CountdownEditEventItem hands to the thread pool for a code-1104 result. It builds
 * one widget row from the event id, the new widget id and the result's background extra, then
 * passes it to CountdownUtils.insertWidgetDatabase.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.ContentValues;
import android.content.Intent;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountdownUtils;

import java.io.Serializable;

final class WidgetDataInserter implements Runnable {
    final int mWidgetId;
    final Intent mIntent;
    final CountdownEditEventItem item;

    WidgetDataInserter(CountdownEditEventItem item, int widgetId, Intent intent) {
        this.item = item;
        mWidgetId = widgetId;
        mIntent = intent;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        // The event id is read from the presenter's model when the task runs, not when it is
        // created.
        values.put("event_id", item.presenter.getOriginalModel().mId);
        values.put("widget_id", mWidgetId);
        Serializable serializable = mIntent.getSerializableExtra("event_background");
        // Style columns are added only when the extra is a BackgroundData; otherwise the row holds
        // just event_id and widget_id.
        if (serializable instanceof BackgroundData) {
            BackgroundData backgroundData = (BackgroundData)serializable;
            values.put("style_color", backgroundData.getColorIndex());
            values.put("style_image", backgroundData.getImage());
            values.put("style_layout", backgroundData.getAlignType());
            values.put("widget_data2", backgroundData.getTextColorIndex());
            // show_age is written only when the new card style is supported.
            if (HnUtils.isSupportNewCardStyle(item.context)) {
                values.put("show_age", backgroundData.getIsShowAge());
            }
        }
        CountdownUtils.insertWidgetDatabase(values);
    }
}
