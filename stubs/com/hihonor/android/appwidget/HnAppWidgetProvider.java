// Stand-in for the vendor framework's widget provider base (ROM extension API, served by no
// registry): the platform AppWidgetProvider, whose update also hands on the host's bundle (the
// update broadcast's extras, holding each widget's bundle under its id).
package com.hihonor.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class HnAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        int[] appWidgetIds = extras == null ? null : extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && appWidgetIds != null
                && appWidgetIds.length > 0) {
            onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds, extras);
            return;
        }
        super.onReceive(context, intent);
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle bundle) {
        onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
