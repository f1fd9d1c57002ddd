// Stand-in for the vendor framework's widget provider base (ROM extension API, served by no
// registry): the platform AppWidgetProvider.
package com.hihonor.android.appwidget;

import android.appwidget.AppWidgetProvider;

public class HnAppWidgetProvider extends AppWidgetProvider {
}
