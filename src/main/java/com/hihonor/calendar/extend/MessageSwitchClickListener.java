package com.hihonor.calendar.extend;

import android.view.View;

import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * MessageSwitchClickListener.
 */
public final class MessageSwitchClickListener implements View.OnClickListener {
    /**
     * Bound to one subscription row. A click saves that row's switch under prefKey through
     * saveSwitchPref, which also reports the change and registers or unregisters the fence group.
     */
    public final MessageSwitchActivity activity;

    public final HwSwitch switchView;

    public final String prefKey;

    /**
     * MessageSwitchClickListener.
     *
     * @param activityNow activity that owns the switch
     * @param switchViewNow switch whose state is saved on click
     * @param prefKeyNow preference key of the switch
     */
    public MessageSwitchClickListener(MessageSwitchActivity activityNow, HwSwitch switchViewNow,
            String prefKeyNow) {
        this.activity = activityNow;
        this.switchView = switchViewNow;
        this.prefKey = prefKeyNow;
    }

    @Override
    public void onClick(View view) {
        MessageSwitchActivity.saveSwitchPref(activity, switchView, prefKey);
    }
}
