/*
 * Shows dialogs only when their context leads to a usable Activity, and turns each failure into a
 * logged false result instead of an exception. Both show methods check for null, then call
 * isContextValid, which walks ContextWrapper base contexts to find an Activity and leaves its
 * state check to ActivityStateChecker.
 */
package com.hihonor.adsdk.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import com.hihonor.adsdk.common.log.AdLogger;

public class SafeAlertDialogUtil {

    private static final String TAG = "SafeAlertDialogUtil";

    /**
     * Returns true only when show() completes without throwing; a null dialog, an invalid context
     * or any Throwable from show() gives false.
     */
    public static boolean showAlertDialog(AlertDialog dialog) {
        if (dialog == null) {
            AdLogger.warn(TAG, "AlertDialog is null, cannot show");
            return false;
        }

        if (!isContextValid(dialog.getContext())) {
            AdLogger.warn(
                    TAG,
                    "Context is not valid," + dialog.getClass().getName() + " cannot show");
            return false;
        }

        try {
            dialog.show();
            AdLogger.info(TAG, "AlertDialog shown successfully");
            return true;
        } catch (Throwable e) {
            AdLogger.error(TAG, dialog.getClass().getName() + "show failed, reason:" + e.getMessage());
            return false;
        }
    }

    public static boolean isContextValid(Context context) {
        if (context == null) {
            AdLogger.warn(TAG, "context is null");
            return false;
        }

        // For example, a ContextThemeWrapper around an Activity unwraps one level to that
        // Activity.
        Activity activity = findActivity(context);
        if (activity != null) {
            return ActivityStateChecker.isActivityValid(activity);
        }

        // An Application context ends here, since its chain of base contexts holds no Activity.
        AdLogger.warn(TAG, "context is not activity");
        return false;
    }

    // Unwraps ContextWrapper layers until an Activity is found.
    private static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        // Reached when the chain ends at a context that is not a wrapper.
        return null;
    }

    /**
     * Same checks as showAlertDialog, but it accepts any Dialog subclass, AlertDialog included.
     */
    public static boolean showDialog(Dialog dialog) {
        if (dialog == null) {
            AdLogger.warn(TAG, "Dialog is null, cannot show");
            return false;
        }

        if (!isContextValid(dialog.getContext())) {
            AdLogger.warn(
                    TAG,
                    "Context is not valid," + dialog.getClass().getName() + "cannot show");
            return false;
        }

        try {
            dialog.show();
            AdLogger.info(TAG, "Dialog shown successfully");
            return true;
        } catch (Throwable e) {
            AdLogger.error(TAG, dialog.getClass().getName() + "show failed, reason:" + e.getMessage());
            return false;
        }
    }
}
