/*
 * Immutable holder that passes the callback, activity, update info and forced-update flag to
 * ForceUpdateClickListener, which reads them on a button click.
 */
package app.report2;

import android.app.Activity;

import app.info.AppInfo;
import unnamed.CalendarHelper;

final class UpdateDialogParams {

    final CalendarHelper callback;

    final Activity activity;

    final boolean forceUpdate;

    final AppInfo updateInfo;

    UpdateDialogParams(CalendarHelper dialogCallback, Activity activity, AppInfo updateInfo, boolean forceUpdate) {
        this.callback = dialogCallback;
        this.activity = activity;
        this.forceUpdate = forceUpdate;
        this.updateInfo = updateInfo;
    }
}
