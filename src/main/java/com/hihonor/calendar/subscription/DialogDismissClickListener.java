package com.hihonor.calendar.subscription;

import android.content.DialogInterface;

/**
 * 弹窗隐藏事件
 */
public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Handles a click on the given dialog.
     *
     * @param dialogInterface The dialog that received the click.
     * @param which The button that was clicked (e.g. {@link
     * DialogInterface#BUTTON1}) or the position of the item clicked
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Any button index dismisses the dialog. Nothing else is done or recorded.
        dialogInterface.dismiss();
    }
}
