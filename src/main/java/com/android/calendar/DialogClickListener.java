/*
 * Routes a dialog button press to one of three actions selected by type. The which argument is
 * ignored, so every button sharing this listener acts the same.
 */
package com.android.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hihonor.calendar.account.CalDavCardUtils;
import com.hihonor.calendar.common.utils.DeviceIdUtils;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.calendar.vip.VipListAdapter;

/**
 * 对话框按钮监听
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public final Object target;

    public final Object data;

    public DialogClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                EventInfoFragment.onShowContactsConfirmed((EventInfoFragment) target, (SharedPreferences.Editor) data, dialog);
                break;
            case 1:
                // Type 1 calls setShowPactDialog with true and saves the device id under the
                // protocol version key. It then asks the cloud manager for the service list, using
                // data as the listener.
                Activity activity = (Activity) target;
                CalDavCardUtils.setShowPactDialog(activity, true);
                DeviceIdUtils.saveDeviceId(activity.getApplicationContext(), "personalProtocolVersionNumber");
                HihonorCloudManager.getInstance(activity).getServiceList((HihonorCloudManager.OnServiceListListener) data);
                break;
            // Any type other than 0 and 1 toggles the attended state of the VIP attendee item
            // passed as data.
            default:
                VipListAdapter.toggleAttended((VipListAdapter) target, (VipAttendeeItem) data);
        }
    }

}
