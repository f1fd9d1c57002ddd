/*
 * Shares one dialog-button listener among three unrelated screens. The kind given at construction
 * picks which static handler runs, and owner and extra are cast to the types that handler expects.
 */
package com.android.calendar;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hihonor.calendar.editevent.eventitem.AccountEditEventItem;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

import java.util.HashMap;

public final class DialogDispatchClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public DialogDispatchClickListener(
        int kind,
        Object owner,
        Object extra
    ) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int listener) {
        // Kind 0 needs an EventInfoFragment owner with a SharedPreferences.Editor extra. Kind 1
        // needs an AccountEditEventItem with a HashMap, and any other kind needs a ReminderEditor
        // with an HwSwitch. A mismatch throws ClassCastException, and the clicked button index is
        // never read.
        switch (kind) {
            case 0: {
                EventInfoFragment.onContactDialogConfirmed((EventInfoFragment) owner, (SharedPreferences.Editor) extra, dialog);
                return;
            }
            case 1: {
                HashMap accountData = (HashMap) extra;
                AccountEditEventItem.syncAccountInBackground((AccountEditEventItem) owner, accountData);
                return;
            }
            default: {
                HwSwitch view = (HwSwitch) extra;
                TaskReminderHelper.ReminderEditor.onStrongSwitchChanged((TaskReminderHelper.ReminderEditor) owner, view);
                return;
            }
        }
    }
}
