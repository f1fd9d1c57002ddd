/*
 * Shows, dismisses and wires button clicks for Android dialogs only while the owning Activity is
 * non-null and not finishing, logging instead of throwing when the dialog raises
 * IllegalStateException. Every show overload funnels into the five-argument version, which can
 * also restyle the dialog's buttons through ChangeViewColorController. setAlertDialogListener
 * swaps a button's click handler for a wrapper that runs the caller's listener and then dismisses
 * through safeDialogDismiss.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.hihonor.calendar.common.view.uiMode.ChangeViewColorController;

import java.lang.ref.WeakReference;

/**
 * 弹窗工具类
 *
 */
public class HnDialogUtils {
    private static final String TAG = "HwDialogUtils";

    private HnDialogUtils() {
    }

    /**
     * 安全关闭对话框，避免重复关闭引起异常
     */
    public static void safeDialogDismiss(Activity activity, DialogInterface dialog) {
        try {
            if (isActivityActive(activity) && dialog != null) {
                dialog.dismiss();
            } else {
                Log.warning(TAG, "safeDialogDismiss error, activity or dialog is null.");
            }
        } catch (IllegalStateException ignored) {
            Log.warning(TAG, "dialog dismiss error, IllegalStateException");
        }
    }

    /**
     * Same as the five-argument show with positive-button, recolor and delete styling all switched
     * on.
     */
    public static void safeDeleteDialogShow(Activity activity, AlertDialog alertDialog) {
        safeDialogShow(activity, alertDialog, true, true, true);
    }

    /**
     * 弹窗显示前要判断是否为空
     */
    public static void safeDialogShow(Activity activity, AlertDialog alertDialog) {
        safeDialogShow(activity, alertDialog, true);
    }

    /**
     * 弹窗显示前要判断是否为空
     */
    public static void safeDialogShow(Activity activity, AlertDialog alertDialog, boolean isPositiveButton) {
        // Recolors the buttons but without delete styling.
        safeDialogShow(activity, alertDialog, isPositiveButton, true, false);
    }

    /**
     * 弹窗显示前要判断是否为空
     */
    public static void safeDialogShow(Activity activity, AlertDialog alertDialog, boolean isPositiveButton, boolean updateButtonColor, boolean isDelete) {
        try {
            // The isShowing check keeps an already visible dialog from being shown a second time.
            if (isActivityActive(activity) && alertDialog != null && !alertDialog.isShowing()) {
                alertDialog.show();
            } else {
                Log.warning(TAG, "safeDialogShow error, activity or dialog is null.");
            }
            // Recoloring runs even when the show was skipped, for example for a dialog already
            // showing, and receives the same activity and dialog that were checked above.
            if (updateButtonColor) {
                ChangeViewColorController.updateAlertDialogButtonColor(activity, alertDialog, isPositiveButton, isDelete);
            }
        } catch (IllegalStateException ignored) {
            Log.warning(TAG, "dialog dismiss error, IllegalStateException");
        }
    }

    /**
     * 判断当前Activity是否可用
     */
    public static boolean isActivityActive(Activity activity) {
        // A null activity counts as inactive, so callers need no separate null check.
        return activity != null && !activity.isFinishing();
    }

    /**
     * 包裹AlertDialog的点击事件，先在onClick执行点击事件，再自动调用dismiss
     */
    public static void setAlertDialogListener(int which, AlertDialog dialog, Activity activity, final DialogInterface.OnClickListener listener) {
        if (dialog != null) {
            // AlertDialog.getButton gives null until the dialog has been created (for example by
            // show()) or when that button does not exist, so this must run after showing.
            Button button = dialog.getButton(which);
            if (button == null) {
                return;
            }
            // Replacing the button's View listener drops the dialog's own click handling,
            // including its automatic dismiss, which the wrapper restores.
            button.setOnClickListener(new AlertDialogListener(which, dialog, listener, activity));
        }
    }

    private static class AlertDialogListener implements View.OnClickListener {
        private AlertDialog mDialog;
        private DialogInterface.OnClickListener mOnClickListener;
        private int mWitch;
        /**
         * Held weakly so the listener kept by the button does not keep a finished Activity in
         * memory.
         */
        private WeakReference<Activity> weakReference;

        public AlertDialogListener(int witch, AlertDialog dialog, DialogInterface.OnClickListener onClickListener, Activity activity) {
            mDialog = dialog;
            mOnClickListener = onClickListener;
            mWitch = witch;
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            // The caller's listener runs first, with the dialog and the stored button id, and only
            // then is the dialog dismissed.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(mDialog, mWitch);
            }
            if (weakReference != null) {
                // If the Activity has been collected, get() yields null and safeDialogDismiss just
                // logs without dismissing.
                safeDialogDismiss(weakReference.get(), mDialog);
            }
        }
    }
}
