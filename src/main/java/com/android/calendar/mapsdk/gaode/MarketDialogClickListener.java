/*
 * Routes a dialog button press to a handler chosen by the kind code, casting the stored target to
 * that handler's type. Kind 0 is the privacy change notice's negative button, which
 * PrivacyChangeUtils wires to onDiscard. Kind 1 records a download-guide setting, sends the user
 * to an app market details page, then dismisses. The other kinds dismiss an account toast, close a
 * swiped task item, cancel through a privacy listener, or dismiss against an account activity.
 */
package com.android.calendar.mapsdk.gaode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.calendar.editaccount.AccountInfoActivity;
import com.hihonor.calendar.account.AddAccountActivity;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.editevent.taskitem.FolderEditTaskItem;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.ExitUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;
import com.hihonor.calendar.welcome.PrivacyChangeDialog;

/**
 * Shared dialog click listener; {@code kind} selects which dialog it serves.
 */
public final class MarketDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Any value other than 0 to 4 falls to the default branch, which casts target to
     * AccountInfoActivity; a target of another type throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public MarketDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;

        switch (kind) {
            case 0:
                PrivacyChangeUtils.onDiscard((Activity) target, dialog, which);
                return;
            case 1: {
                Context context = (AddAccountActivity) target;
                // The guide flag is saved before the launch is tried, so it stays set even when no
                // market can open the page.
                SubscriptionHelper.getInstance(context).putBooleanSetting(SubscriptionUtils.guideDownloadKey("com.qiyi.video"), true);
                if (TextUtils.isEmpty("com.qiyi.video")) {
                    CalendarLog.logError("o7.a", "callDetailsBySchemeMarket, context or name is null.");
                } else {
                    // Open the app's details page in the app market
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("market://details?id=com.qiyi.video");
                    if (uri != null) {
                        intent.setData(uri);
                        // Limits the VIEW intent to that one market package; if no activity there
                        // handles it, startActivity throws ActivityNotFoundException, which is
                        // caught and logged below.
                        intent.setPackage("com.hihonor.appmarket");
                        // Opens the market page in its own task rather than on top of this
                        // activity's back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                            // Queued only after startActivity returns without throwing, so a
                            // failed launch skips it.
                            BackgroundTaskUtils.execute(new ExitUtils.ExitRunnable());
                        } catch (ActivityNotFoundException e) {
                            CalendarLog.logError("o7.a", "callDetailsBySchemeMarket activity not found.");
                        }
                    }
                }
                // Reached on every path through this case, including a failed or skipped launch,
                // so the dialog always closes here.
                dialog.dismiss();
                return;
            }
            case 2:
                FolderEditTaskItem.onAccountToastDismissed((FolderEditTaskItem) target);
                return;
            case 3:
                TaskListAdapter.closeSwipeItem((TaskListAdapter) target);
                return;
            case 4:
                ((PrivacyChangeDialog.PrivacyChangeListener) target).onCancel();
                return;
            default:
                DialogUtils.safeDialogDismiss((AccountInfoActivity) target, dialog);
        }
    }
}
