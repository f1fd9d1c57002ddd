/*
 * Shows the location-service consent dialog and passes the user's choice to the agree and decline
 * listeners, which carry the activity and the permission callback. show() builds a fresh dialog
 * each time from two inflated layouts and replaces any dialog still showing. In a floating
 * activity, show() also registers the dialog and sizes it to the floating content. dismiss()
 * closes the dialog and drops the activity, after which show() builds nothing.
 */
package com.hihonor.calendar.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Optional;

public final class LocationPermissionDialog {
    AlertDialog dialog;
    private Activity activity;
    /**
     * Set through setLocationListener. show() hands whatever is stored at that moment to both
     * buttons, so set it before calling show().
     */
    private LocationPermissionUtils.PermissionCallback listener;


    public LocationPermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
    }

    public void show() {
        // Only a dialog still on screen is dismissed; the reference is replaced further down.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Activity activityBinder = activity;
        LocationPermissionUtils.PermissionCallback listenerBinder = listener;
        AlertDialog.Builder builder = null;
        if (activityBinder != null) {
            LayoutInflater inflater = activityBinder.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.locationinfo_permission_dialog, null);
            HwTextView noticeTitle = null;
            // The helper fills in the pact text and returns the notice title view if it exists. A
            // missing title is logged, and noticeTitle stays null.
            Optional<HwTextView> idNoticeTitle = GaoDeMapUtils.setLocationPactTextValues(dialogView, activityBinder);
            if (idNoticeTitle.isPresent()) {
                noticeTitle = idNoticeTitle.get();
            } else {
                CalendarLog.logError("MapSupport", "cannot find noticeTitle for location pact dialog.");
            }
            LayoutInflater inflaterTile = activityBinder.getLayoutInflater();
            View customTitle = inflaterTile.inflate(R.layout.permission_dialog_title_layout, null);

            builder = new AlertDialog.Builder(activityBinder);
            builder.setView(dialogView);

            // A custom title view is used when the title layout inflates. The setTitle call below
            // runs in either case.
            if (customTitle != null) {
                builder.setCustomTitle(customTitle);
            } else {
                builder.setTitle(R.string.calendar_location_serve_title);
            }

            builder.setTitle(R.string.calendar_location_serve_title)
                    .setNegativeButton(activityBinder.getText(R.string.discard_label),
                            new PactDeclineClickListener(activityBinder, listenerBinder))
                    .setPositiveButton(activityBinder.getText(R.string.agree), new PactAgreeClickListener(activityBinder, listenerBinder));

            // The dialog is created before the line spacing of the notice title is adjusted.
            dialog = builder.create();
            //设置对话框的textview行间距
            CalendarHelper2.getTextLinesAndSetSize(noticeTitle);
        }
        // With no activity nothing was built, so any previous dialog reference is cleared. The
        // null check then returns before activity is dereferenced.
        dialog = builder == null ? null : dialog;
        if (dialog == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.safeDialogShow(activity, dialog, true, false);
        // In a floating-window activity, the dialog is registered and its width is fitted to the
        // activity's content view.
        if (activity instanceof FloatViewActivity) {
            if (((FloatViewActivity) activity).isFloatView()) {
                ((FloatViewActivity) activity).setDialog(dialog);
                FloatWindowUtil
                        .setDialogWidthForFloatActivity(dialog, ((FloatViewActivity) activity).getContentView(), activity);
            }
        }
    }

    public void setLocationListener(LocationPermissionUtils.PermissionCallback listener) {
        this.listener = listener;
    }
}
