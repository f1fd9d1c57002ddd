/*
 * Handles a choice in the repeating-event save dialog. It maps the chosen list index to a
 * presenter edit state, then clears the force-dialog flag, dismisses the dialog, refreshes the
 * view, saves and closes the edit view.
 */
package com.hihonor.calendar.editevent;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

class RepeatSaveDialogListener implements DialogInterface.OnClickListener {
    final EditEventPresenter.SaveTask listener;
    RepeatSaveDialogListener(EditEventPresenter.SaveTask listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditEventPresenter presenter = listener.getPresenter();
        // which 为对话框列表项的下标
        if (which == 0) {
            EditEventPresenter.setEditState(presenter, 1);
            boolean empty = TextUtils.isEmpty(EditEventPresenter.getEditModel(presenter).mSyncId);
            EditEventPresenter.getEditModel(presenter).mOriginalSyncId =
                    empty ? null : EditEventPresenter.getEditModel(presenter).mSyncId;
            EditEventPresenter.getEditModel(presenter).mOriginalId = EditEventPresenter.getEditModel(presenter).mId;
        } else if (which == 1) {
            // Index 1 sets state 3 when the presenter reports the first repeat, otherwise state 2.
            // Index 2 sets state 3. Any other index changes no state but still runs the steps
            // below.
            if (EditEventPresenter.isFirstRepeat(presenter)) {
                EditEventPresenter.setEditState(presenter, 3);
            } else {
                EditEventPresenter.setEditState(presenter, 2);
            }
        } else if (which == 2) {
            EditEventPresenter.setEditState(presenter, 3);
        }
        // The view is updated before the save runs, so the save sees the state chosen above; the
        // edit view is finished last.
        listener.setForceDialog(false);
        dialog.dismiss();
        presenter.updateView();
        listener.saveWithClearRepeat();
        EditEventPresenter.getView(presenter).finish();
        CalendarLog.logInfo("EditEventPresenter", "createRepeatSaveDialog which " + which);
    }
}
