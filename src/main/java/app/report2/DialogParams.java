/*
 * Immutable holder that passes the callback, update info, context, app name and activity from the
 * update dialog to InAppMarketClickListener.
 */
package app.report2;

import android.app.Activity;
import android.content.Context;

import app.info.AppInfo;
import unnamed.CalendarHelper;

final class DialogParams {

    final CalendarHelper callback;

    final AppInfo updateInfo;

    final Context context;

    /**
     * Title placed in the market link's appName parameter.
     */
    final String appName;

    final Activity activity;

    DialogParams(CalendarHelper dialogCallback, AppInfo updateInfo, Context context, String appName, Activity activity) {
        this.callback = dialogCallback;
        this.updateInfo = updateInfo;
        this.context = context;
        this.appName = appName;
        this.activity = activity;
    }
}
