/*
 * Stores an int type, a target and an argument, and on run makes one of several unrelated calls
 * chosen by type. Each branch casts target and argument to the types that call needs. One Runnable
 * class can thus be queued for different deferred tasks.
 */
package com.hihonor.adsdk.base.download.marketdownload;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.customreminder.ReminderTimePickerActivity;
import com.hihonor.zalmeren.vision.internal.VisionManagerClient;
import com.hihonor.zalmeren.vision.internal.VisionManagerPlugin;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.drawer.DrawerNotchUtils;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import app.download.AppResponseInfo;
import app.download.DownloadCallback2;

/**
 * 根据type分派执行不同任务的Runnable
 */
public final class DispatchRunnable implements Runnable {

    /**
     * type picks the call run() makes; any value other than 2 to 6 falls to the default branch.
     * target and argument must match that branch's casts or run() throws ClassCastException.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object arg = argument;
        Object receiver = target;
        switch (type) {
            // Kinds 0 and 1 served the ad SDK's market download and start-up, which are not part of
            // this app.
            case 2:
                VisionManagerPlugin.disconnectClient((VisionManagerPlugin) receiver, (VisionManagerClient) arg);
                return;
            case 3:
                AsrAgent.dispatchResultText((AsrAgent) receiver, (String) arg);
                return;
            case 4:
                ImportantEventWidgetProvider.updateAllWidgets((AppWidgetManager) receiver, (Context) arg);
                return;
            // The target is the callback and the argument the response handed to it.
            case 5:
                ((DownloadCallback2) receiver).onCall((AppResponseInfo) arg);
                return;
            case 6:
                // Here the argument is the activity and the target the dialog builder; the dialog
                // is created only when run executes.
                DialogUtils.safeDialogShow((AllInOneActivity) arg, ((AlertDialog.Builder) receiver).create(), true,
                        false);
                return;
            default:
                int i = ReminderTimePickerActivity.INIT_STATE;
                ReminderTimePickerActivity reminderTimePickerActivity = (ReminderTimePickerActivity) receiver;
                // The notch padding is halved and split evenly: a padding of 40 gives 20 on the
                // left and 20 on the right, with top and bottom set to zero. requestLayout then
                // applies the new padding.
                int leftPadding = DrawerNotchUtils.getNotchPadding(reminderTimePickerActivity) / 2;
                int rightPadding = DrawerNotchUtils.getNotchPadding(reminderTimePickerActivity) / 2;
                View view = (View) arg;
                view.setPadding(leftPadding, 0, rightPadding, 0);
                view.requestLayout();
        }
    }
}
