/*
 * Dialog button listener shared by several screens. The action code chosen at construction picks
 * what the click does and which CalendarActivity subclass the stored activity is cast to. Action 0
 * finishes AttendeesActivity. Action 1 sets the show-pact-dialog flag on AddAccountActivity, saves
 * the device id under the personalProtocolVersionNumber key and requests the cloud service list.
 * Action 2 resets recording state in TaskCreateActivity. Any other value selects basic mode in
 * ServiceModeActivity.
 */
package com.android.calendar.event;

import android.content.DialogInterface;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.account.AddAccountActivity;
import com.hihonor.calendar.account.CalDavCardUtils;
import com.hihonor.calendar.common.utils.DeviceIdUtils;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.calendar.workcenter.ServiceModeActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final CalendarActivity activity;

    public DialogActionListener(CalendarActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // If the action code does not match the activity's real class, the cast throws
        // ClassCastException when the button is clicked.
        switch (action) {
            case 0:
                AttendeesActivity attendeesActivity = (AttendeesActivity) activity;
                int i = AttendeesActivity.DEFAULT_POSITION;
                attendeesActivity.finish();
                break;
            case 1:
                AddAccountActivity addAccountActivity = (AddAccountActivity) activity;
                int i2 = AddAccountActivity.DEFAULT_VALUE;
                addAccountActivity.getClass();
                CalDavCardUtils.setShowPactDialog(addAccountActivity, true);
                DeviceIdUtils.saveDeviceId(addAccountActivity.getApplicationContext(),
                        "personalProtocolVersionNumber");
                HihonorCloudManager.getInstance(addAccountActivity).getServiceList(addAccountActivity);
                break;
            case 2:
                TaskCreateActivity.resetRecordingState((TaskCreateActivity) activity);
                break;
            default:
                ServiceModeActivity.selectBasicMode((ServiceModeActivity) activity);
                break;
        }
    }
}
