/*
 * Builds and shows a confirmation dialog for deleting a task. It uses a custom layout that holds a
 * message view, a red delete (positive) button and a discard (negative) button. The dialog is
 * built once in the constructor; setConfirmText and setRecentlyDeletedText then replace the
 * message, show displays it, and release dismisses it and drops the activity. The positive button
 * goes straight to the caller's primary listener, while the negative button goes through a
 * DialogClickListener of type 0 that calls back into notifySecondaryListener. After release, show
 * logs and returns because the activity is null.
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

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DeleteTaskDialogManager {
    /**
     * Not final because release clears it, and createDialog and show treat null as released.
     */
    private Activity activity;

    private AlertDialog dialog;
    private final DialogInterface.OnClickListener secondaryListener;

    private final DialogInterface.OnClickListener primaryListener;

    /**
     * Set by createDialog from the inflated layout. It stays null if no dialog was built, and
     * setConfirmText checks for that.
     */
    private HwTextView confirmDeleteView;

    public DeleteTaskDialogManager(Activity activity,
            DialogInterface.OnClickListener onPrimaryButtonClickListener,
            DialogInterface.OnClickListener onSecondaryButtonClickListener) {
        this.activity = activity;
        this.primaryListener = onPrimaryButtonClickListener;
        this.secondaryListener = onSecondaryButtonClickListener;
        // Building the dialog here means it exists before any show call, provided the activity was
        // non-null.
        initMessages();
    }

    public final void initMessages() {
        String title = activity.getString(R.string.dialog_delete_task);
        String negativeButtonText = activity.getString(R.string.discard_label);

        String positiveButtonText = activity.getResources().getString(R.string.delete_label);
        // The span covers the whole label, from 0 to its length, so the entire delete text is
        // drawn in the functional red colour. This is why the label is passed on as a CharSequence
        // and not as a String.
        SpannableStringBuilder ssb = new SpannableStringBuilder(positiveButtonText);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                activity.getColor(R.color.magic_functional_red));
        ssb.setSpan(redSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The delete-task string is used twice: as the initial message and, through createDialog's
        // title argument, as the text of the confirmation view rather than a dialog title.
        createDialog(title, negativeButtonText, ssb);
    }

    public final void setConfirmText(String message) {
        if (confirmDeleteView == null) {
            return;
        }
        confirmDeleteView.setText(message);
    }

    /**
     * Chooses the recently-deleted message when the flag is true and the standard delete-task
     * message otherwise. Both go through setConfirmText, which does nothing until the dialog has
     * been built.
     */
    public final void setRecentlyDeletedText(boolean isRecentlyDeleted) {
        String commonText = activity.getString(R.string.dialog_delete_task);
        String message = isRecentlyDeleted ? activity.getString(
                R.string.task_dialog_recently_deleted_single) : commonText;
        setConfirmText(message);
    }

    public final void createDialog(String title, String negativeButtonText,
            CharSequence positiveButtonText) {

        if (activity == null) {
            CalendarLog.logError("CommonAlertDialogManager", "activity is null");
            return;
        }
        // Inflated without a parent; the builder's setView then places the view inside the dialog.
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_todo_delete, null,
                false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogLayout);
        // The negative button is wired through DialogClickListener type 0 instead of directly to
        // secondaryListener, so the listener is read from this manager only when the button is
        // clicked.
        builder.setNegativeButton(negativeButtonText, new DialogClickListener(this, 0))
                .setPositiveButton(positiveButtonText, primaryListener);
        dialog = builder.create();

        confirmDeleteView = dialogLayout.findViewById(R.id.confirm_delete);
        confirmDeleteView.setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    }

    public final void show() {
        if (activity == null) {
            CalendarLog.logError("CommonAlertDialogManager", "activity is null");
            return;
        }
        // A finishing activity gets no dialog, and the isShowing check stops repeated calls from
        // showing the dialog again.
        if (activity.isFinishing() || dialog.isShowing()) {
            return;
        }
        CalendarClipUtils.hideKeyboard(activity);
        DialogUtils.safeDialogShow(activity, dialog, true, true);

        // In a floating window the activity is given the dialog, and the dialog width is fitted to
        // that window's content view. In a normal window nothing more is done.
        if (activity instanceof FloatViewActivity) {
            FloatViewActivity floatViewActivity = (FloatViewActivity) activity;
            if (floatViewActivity.isFloatView()) {
                floatViewActivity.setDialog(dialog);
                FloatWindowUtil.setDialogWidthForFloatActivity(dialog,
                        floatViewActivity.getContentView(), activity);
            }
        }
    }

    /**
     * Dismisses and clears the dialog, then clears the activity. After this, show and createDialog
     * log an error and return instead of using the old activity.
     */
    public final void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
    }

    /**
     * Static entry used by DialogClickListener. It passes the dialog and button index through
     * unchanged and does nothing when no secondary listener was given.
     */
    public static void notifySecondaryListener(DeleteTaskDialogManager manager,
            DialogInterface dialog, int which) {
        if (manager.secondaryListener == null) {
            return;
        }
        manager.secondaryListener.onClick(dialog, which);
    }
}
