/*
 * Shared dialog button handler in which type chooses the action and, through the casts, the
 * runtime class that target must have.
 */
package com.hihonor.calendar.extend;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.privacy.SpeechPrivacyDialog;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * DialogClickListener.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            // Turns the map service off: it stores false under "use_map_service", updates the map
            // service state, then dismisses. This is the only branch that dismisses the dialog
            // itself.
            case 0:
                CalendarHelper2.putBooleanPreference((ExtendServicesActivity) target,
                        "use_map_service", false);
                CalendarHelper2.updateMapServiceState((ExtendServicesActivity) target, false);
                dialog.dismiss();
                break;
            case 1:
                ((HwSwitch) target).setChecked(true);
                break;
            case 2:
                SpeechPrivacyDialog.handleAgree(((SpeechPrivacyDialog) target), dialog);
                break;
            default:
                // The which value is passed on so the activity can tell which item was chosen.
                TaskCreateActivity.onRepeatOptionSelected(
                        ((TaskCreateActivity) target), dialog, which
                );
                break;
        }
    }
}
