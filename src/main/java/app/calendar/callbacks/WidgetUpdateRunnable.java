/*
 * Runs one of two deferred widget calls, with the mode fixed by the constructor used. The b_2
 * constructor sets mode 0, and run calls a(appWidgetId, text) on that client. The AppWidgetManager
 * constructor sets mode 1, which takes the default branch and passes the id, manager and
 * RemoteViews to ImportantEventWidgetProvider.updateWidget.
 */
package app.calendar.callbacks;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.dlinstall.ipc.b_2;

public final class WidgetUpdateRunnable implements Runnable
{
    public WidgetUpdateRunnable(int widgetId, AppWidgetManager widgetManager, RemoteViews views) {
        // Because mode is set only here and in the other constructor, the casts in run always
        // match the stored types.
        this.mode=1;
        this.appWidgetId = widgetId;
        this.target = widgetManager;
        this.payload = views;
    }

    public WidgetUpdateRunnable(b_2 ipcClient, int widgetId, String widgetText) {
        this.mode=0;
        this.target = ipcClient;
        this.appWidgetId = widgetId;
        this.payload = widgetText;
    }

    public final int mode;
    public final int appWidgetId;
    public final Object target;
    public final Object payload;

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 0:
            {
                int appWidgetId = this.appWidgetId;
                String widgetText = (String)this.payload;
                b_2 ipcClient = (b_2)this.target;
                ipcClient.a(appWidgetId, widgetText);
                return;
            }
            //case 1
            default:
            {
                int targetId = this.appWidgetId;
                AppWidgetManager widgetManager = (AppWidgetManager)this.target;
                RemoteViews views = (RemoteViews)this.payload;
                ImportantEventWidgetProvider.updateWidget(targetId, widgetManager, views);
            }
        }
    }
}
