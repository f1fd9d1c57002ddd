/*
 * Pushes stored calendar clip data to watch widgets. When desktop cards are supported, it does the
 * following for each widget id. It reads a business id from that widget's nested bundle, loads the
 * JSON saved in preferences under that id and rebuilds a WatchClipDataInfo from it. It then wraps
 * the TLV-encoded result in an AppClipData and sends it to the AppWidgetManager inside
 * RemoteViews. onEnabled and onDisabled only defer to the superclass.
 */
package com.android.calendar.wear;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.constraintlayout.motion.widget.h_2;

import com.hihonor.android.appwidget.HnAppWidgetProvider;
import com.hihonor.android.interaction.model.AppClipData;
import com.hihonor.android.interaction.model.WatchData;
import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.DesktopCardManager;

public class ClipAppWidgetProvider extends HnAppWidgetProvider {
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Update variant that also receives a Bundle of per-widget data; nothing happens when desktop
     * cards are unsupported.
     */
    public final void onUpdate(
            Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds,
            Bundle bundle) {
        if (DesktopCardManager.isCardSupported(context)) {
            for (int i : appWidgetIds) {
                // Each widget's data sits under its id as text, so id 12 is found under "12", and
                // the business id is nested in its customBundle.
                Bundle widgetBundle = bundle.getBundle(String.valueOf(i));
                CalendarLog.logInfo("ClipTodayAppWidgetProvider", " onUpdate appWidgetId:" + i);
                String string = widgetBundle.getBundle("customBundle").getString("businessId_key");
                h_2.g(" onUpdate key:", string, "ClipTodayAppWidgetProvider");
                // Looks up the JSON stored for that business id, falling back to an empty string;
                // the String constructor turns empty text into a card with default fields.
                WatchClipDataInfo watchClipDataInfo = new WatchClipDataInfo(CalendarHelper2.getStringPreference(
                        context, string, ""));
                AppClipData appClipData = new AppClipData();
                WatchData watchData = new WatchData();
                watchData.setData(watchClipDataInfo.getWatchData());
                appClipData.setWatchData(watchData);
                RemoteViews remoteViews = new RemoteViews(
                        context.getPackageName(),
                        Integer.MAX_VALUE);
                // Attaches the watch payload to the views before they are pushed for widget i.
                RemoteViewsEx.setHnExtraData(remoteViews, appClipData);
                appWidgetManager.updateAppWidget(i, remoteViews);
            }
        }
    }
}
