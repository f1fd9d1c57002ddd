package com.android.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hihonor.calendar.R;

/**
 * Asks which instances of a repeating event a changed response applies to: 0 only this one, 1 all
 * of them. -1 means nothing was chosen yet.
 */
public class EditResponseHelper {
    private final Activity mParent;
    private int mWhichEvents = -1;
    private DialogInterface.OnClickListener mCancelListener;
    private DialogInterface.OnClickListener mSureListener;
    private AlertDialog mDialog;

    public EditResponseHelper(Activity parent) {
        mParent = parent;
    }

    public int getWhichEvents() {
        return mWhichEvents;
    }

    public void setWhichEvents(int which) {
        mWhichEvents = which;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        mCancelListener = listener;
    }

    public void setOnSureListener(DialogInterface.OnClickListener listener) {
        mSureListener = listener;
    }

    /**
     * whichEvents is the preselected choice; with none (-1) the first is taken when confirmed.
     */
    public void showDialog(int whichEvents) {
        show(buildDialog(whichEvents));
    }

    AlertDialog buildDialog(int whichEvents) {
        int[] choice = {whichEvents};
        return new AlertDialog.Builder(mParent)
                .setTitle(R.string.change_response_title)
                .setSingleChoiceItems(R.array.change_response_labels, whichEvents, (dialog, item) -> choice[0] = item)
                .setPositiveButton(android.R.string.ok, (dialog, button) -> {
                    mWhichEvents = choice[0] < 0 ? 0 : choice[0];
                    if (mSureListener != null) {
                        mSureListener.onClick(dialog, button);
                    }
                })
                .setNegativeButton(android.R.string.cancel, mCancelListener)
                .create();
    }

    public void show(AlertDialog dialog) {
        mDialog = dialog;
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
