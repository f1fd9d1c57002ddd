/*
 * Builds and shows a confirmation dialog for deleting tasks in a given Activity, and forwards the
 * button presses to the two listeners passed in. The constructor builds the dialog at once with
 * the default delete texts. The setters then change the message and button labels, and showDialog
 * displays the dialog. close dismisses it and drops the Activity reference, after which showDialog
 * returns without doing anything.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class CommonAlertDialogManager {
    private static final String TAG = "CommonAlertDialogManager";
    private final DialogInterface.OnClickListener dialogOkCallback;
    private final DialogInterface.OnClickListener dialogCancelCallback;
    private AlertDialog mDeleteDialog;
    private HwTextView mTvContent;
    private Activity mContext;
    private Button mBtnPositive;
    private Button mBtnNegative;


    public CommonAlertDialogManager(Activity context, DialogInterface.OnClickListener dialogOkCallback,
                                    DialogInterface.OnClickListener dialogCancelCallback) {
        mContext = context;
        this.dialogOkCallback = dialogOkCallback;
        this.dialogCancelCallback = dialogCancelCallback;
        init();
    }

    public void init() {
        String content = mContext.getString(R.string.dialog_delete_task);
        String negative = mContext.getString(R.string.discard_label);
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                mContext.getResources().getString(R.string.delete_label));
        // Colors the whole positive label in the functional red, from index 0 to its length.
        ssb.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.magic_functional_red)), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        init(content, negative, ssb);
    }

    /**
     * Can be called again to rebuild the dialog with other texts; each call replaces mDeleteDialog
     * and the cached text view and buttons.
     */
    public void init(CharSequence content, CharSequence negative,
                     CharSequence positive) {
        if (mContext == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        View dialogContentView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_todo_delete, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogContentView);
        builder.setNegativeButton(negative,
                (dialog, which) -> {
                    if (null != dialogCancelCallback) {
                        dialogCancelCallback.onClick(dialog, which);
                    }
                })
                .setPositiveButton(positive,
                        dialogOkCallback);

        mDeleteDialog = builder.create();

        mTvContent = dialogContentView.findViewById(R.id.confirm_delete);
        mTvContent.setText(content);
        // Creating the dialog here builds its button views. Without this step getButton returns
        // null before the first show, and setPositiveText and setNegativeText would do nothing.
        mDeleteDialog.create();
        mBtnPositive = mDeleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        mBtnNegative = mDeleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    }


    public void setContentText(boolean isRecentDelete) {
        String taskDialogDeleteTheTask = mContext.getString(R.string.dialog_delete_task);
        setContentText(isRecentDelete
                ? mContext.getString(R.string.task_dialog_recently_deleted_single) : taskDialogDeleteTheTask);
    }

    public void setContentText(CharSequence content) {
        if (mTvContent == null) {
            return;
        }
        mTvContent.setText(content);
    }

    public void setPositiveText(CharSequence positive) {
        if (mBtnPositive == null) {
            return;
        }
        mBtnPositive.setText(positive);
    }

    public void setNegativeText(CharSequence negative) {
        if (mBtnNegative == null) {
            return;
        }
        mBtnNegative.setText(negative);
    }

    public void showDialog() {
        if (mContext == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        // Skips a finishing Activity and a dialog already on screen, so repeated taps do not stack
        // dialogs; the keyboard is hidden before the dialog appears.
        if (!mContext.isFinishing() && !mDeleteDialog.isShowing()) {
            TaskUtils.hideKeyBoardClearFocus(mContext);
            HnDialogUtils.safeDeleteDialogShow(mContext, mDeleteDialog);
            // In a floating window the Activity is given the dialog, and the dialog width is
            // fitted to the Activity's content view.
            if (mContext instanceof FloatViewActivity) {
                if (((FloatViewActivity) mContext).isFloatView()) {
                    ((FloatViewActivity) mContext).setDialog(mDeleteDialog);
                    FloatWindowUtil.setDialogWidthForFloatActivity(mDeleteDialog,
                            ((FloatViewActivity) mContext).getContentView(),
                            mContext);
                }
            }
        }
    }

    public void close() {
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
            // Dropping both references lets the Activity be collected; this instance cannot be
            // shown again afterward.
            mDeleteDialog = null;
        }
        mContext = null;
    }
}
