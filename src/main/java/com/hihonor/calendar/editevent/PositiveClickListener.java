/*
 * A dialog click handler that only sets the save task's force-dialog flag to true and performs no
 * save itself.
 */
package com.hihonor.calendar.editevent;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final EditEventPresenter.SaveTask listener;

    PositiveClickListener(EditEventPresenter.SaveTask listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.setForceDialog(true);
    }
}
