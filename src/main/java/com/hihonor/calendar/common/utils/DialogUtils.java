/*
 * Shows and dismisses AlertDialogs only while their Activity is still usable, and logs a warning
 * instead when it is not. safeDialogShow shows the dialog and then styles its buttons.
 * setButtonClickListener gives a button a listener that runs the caller's callback and then
 * dismisses the dialog through safeDialogDismiss. That listener holds the Activity only weakly, so
 * a pending click does not keep the Activity alive. getButton returns null until the dialog has
 * been created, and in that case setButtonClickListener does nothing, so it belongs after the
 * dialog is shown.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import dialogstyle.ButtonStyleHelper;

import java.lang.ref.WeakReference;

/**
 * DialogUtils
 *
 */
public final class DialogUtils {
    /**
     * 判断 Activity 是否有效。
     *
     * @param activity 需要检查的 Activity
     * @return Activity 是否有效
     */
    public static boolean isActivityValid(Activity activity) {
        // A finishing Activity counts as invalid, so no dialog is shown or dismissed while its
        // window is being torn down.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * 安全地关闭对话框。
     *
     * @param activity 当前的 Activity
     * @param anyDialog 需要关闭的对话框
     */
    public static void safeDialogDismiss(Activity activity, DialogInterface anyDialog) {
        try {
            if (isActivityValid(activity) && anyDialog != null) {
                // A caught IllegalStateException is only logged; other exceptions still reach the
                // caller.
                anyDialog.dismiss();
            } else {
                CalendarLog.logWarnMessage("HwDialogUtils", "safeDialogDismiss error, activity or dialog is null.");
            }
        } catch (IllegalStateException e) {
            CalendarLog.logWarnMessage("HwDialogUtils", "dialog dismiss error, IllegalStateException");
        }
    }

    /**
     * 安全地显示对话框。
     *
     * @param activity 当前的 Activity
     * @param anyDialog 需要显示的对话框
     * @param isSupportTwoButton 是否支持两个按钮
     * @param applyPrimaryColor 是否应用主色调
     */
    public static void safeDialogShow(Activity activity, AlertDialog anyDialog, boolean isSupportTwoButton,
                                      boolean applyPrimaryColor) {
        try {
            // An already-showing dialog also takes the else branch and logs the same warning.
            if (isActivityValid(activity) && anyDialog != null && !anyDialog.isShowing()) {
                anyDialog.show();
            } else {
                CalendarLog.logWarnMessage("HwDialogUtils", "safeDialogShow error, activity or dialog is null.");
            }
            // Styling runs whether or not show happened, using the activity and dialog exactly as
            // they were passed.
            ButtonStyleHelper.applyButtonStyle(activity, anyDialog, isSupportTwoButton, applyPrimaryColor);
        } catch (IllegalStateException e) {
            CalendarLog.logWarnMessage("HwDialogUtils", "dialog dismiss error, IllegalStateException");
        }
    }

    /**
     * 设置按钮点击事件监听器。
     *
     * @param which 需要设置监听器的按钮类型（BUTTON_POSITIVE、BUTTON_NEGATIVE、BUTTON_NEUTRAL）
     * @param activity 当前的 Activity
     * @param dialog 需要设置监听器的对话框
     * @param listener 按钮点击事件监听器
     */
    public static void setButtonClickListener(int which, Activity activity, AlertDialog dialog,
                                              DialogInterface.OnClickListener listener) {
        if (dialog == null) {
            return;
        }
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        // This replaces the click handler that AlertDialog installed on the button, so after this
        // the dialog closes only through the dismiss in ButtonClickListener.onClick.
        button.setOnClickListener(new ButtonClickListener(which, activity, dialog, listener));
    }

    /**
     * Holds the dialog and listener strongly but the Activity only through a WeakReference.
     */
    private static final class ButtonClickListener implements View.OnClickListener {
        private int whichButton;

        private WeakReference<Activity> activityWeakReference;

        private AlertDialog dialog;

        private DialogInterface.OnClickListener listener;

        public ButtonClickListener(int which, Activity activity, AlertDialog dialog,
                                          DialogInterface.OnClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
            this.whichButton = which;
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View view) {
            AlertDialog anyDialog = dialog;
            if (listener != null) {
                // The callback runs before the dismiss, so it can still read the dialog's views.
                // With a null listener the click only dismisses.
                listener.onClick(anyDialog, whichButton);
            }
            if (activityWeakReference == null) {
                return;
            }
            // If the Activity has been collected, get returns null and safeDialogDismiss logs
            // instead of dismissing.
            safeDialogDismiss(activityWeakReference.get(), anyDialog);
        }
    }

    public static void showDialog(Activity activity, AlertDialog anyDialog, boolean isSupportTwoButton,
            boolean applyPrimaryColor) {
        safeDialogShow(activity, anyDialog, isSupportTwoButton, applyPrimaryColor);
    }
}
