/*
 * Runnable that builds one countdown widget row from an event title, a time, a widget id and the
 * launching Intent, then hands it to CountdownUtils.insertWidgetDatabase. All fields are fixed at
 * construction and read once by run. The intent must be non-null, because run reads its extras.
 */
package countdown;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.countdown.WidgetData5;

import java.io.Serializable;

public final class CountdownInsertTask
  implements Runnable {

  public CountdownInsertTask(String eventTitle, long eventTime, Activity activity, String widgetData4, int widgetId, Intent intent) {

    this.eventTitle = eventTitle;
    this.eventTime = eventTime;
    this.activity = activity;
    this.widgetData4 = widgetData4;
    this.widgetId = widgetId;
    this.intent = intent;
  }

  @Override
  public void run() {

    ContentValues values = new ContentValues();
    // event_id is always written as 0.
    values.put("event_id", Integer.valueOf(0));
    values.put("event_title", eventTitle);
    values.put("event_time", Long.valueOf(eventTime));
    // widget_data4 is stored only when the activity reports support for showing age; otherwise the
    // column is left out of the values.
    if (HnUtils.isSupportCountdownShowAge(activity)) {
      values.put("widget_data4", widgetData4);
    }
    values.put("widget_id", Integer.valueOf(widgetId));
    Serializable serializableExtra = intent.getSerializableExtra("event_background");
    // The style columns are written only when the event_background extra is a BackgroundData; a
    // missing or different extra leaves them out.
    if (serializableExtra instanceof BackgroundData) {
      BackgroundData data = (BackgroundData) serializableExtra;
      // widget_data5 packs the template and image indexes as JSON and is stored only when the new
      // card style is supported.
      WidgetData5 widgetData5 = new WidgetData5(data.getTemplateIndex(), data.imageIndex);
      if (HnUtils.isSupportNewCardStyle(activity)) {
        values.put("widget_data5", widgetData5.toJson());
      }
      values.put("style_color", Integer.valueOf(data.getColorIndex()));
      values.put("style_image", data.getImage());
      values.put("style_layout", Integer.valueOf(data.getAlignType()));
      values.put("widget_data2", Integer.valueOf(data.getTextColorIndex()));
    }
    CountdownUtils.insertWidgetDatabase(values);
  }

  public final String eventTitle;
  public final long eventTime;
  public final Activity activity;
  public final String widgetData4;
  public final int widgetId;
  public final Intent intent;
}
