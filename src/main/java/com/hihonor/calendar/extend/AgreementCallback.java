/*
 * Turns the privacy change dialog's callbacks into actions on the ExtendServicesActivity it was
 * built with. Three callbacks each open a screen by building an explicit Intent and passing it to
 * CalendarHelper2.startActivitySafely with the tag "ExtendServicesActivity". One stores consent
 * state and sets up the recommend client, and cancel only unchecks the personal service switch.
 */
package com.hihonor.calendar.extend;

import android.content.Intent;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.welcome.PrivacyChangeDialog;
import com.hihonor.calendar.workcenter.PersonalServiceActivity;
import com.hihonor.calendar.workcenter.WorkCenterPactActivity;
import com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity;

class AgreementCallback implements PrivacyChangeDialog.PrivacyChangeListener {
    /**
     * Set once in the constructor and shared by every callback. It is the Context for each Intent
     * and preference write, and the source of the switches read through ExtendServicesActivity's
     * static accessors.
     */
    final ExtendServicesActivity activity;

    AgreementCallback(ExtendServicesActivity extendServicesActivity) {
        activity = extendServicesActivity;
    }

    @Override
    public void onAgree() {
        Intent detail = new Intent();
        detail.setClass(activity, WorkCenterPactActivity.class);
        CalendarHelper2.startActivitySafely(activity, "ExtendServicesActivity", detail);
    }

    /**
     * Records personal info as allowed and hides the privacy welcome (the change notice's agree
     * button calls it). It also clears the agreement-change flag in the host activity's
     * preferences and initialises the recommend client.
     */
    @Override
    public void onDisagree() {
        PrivacyUtil.setShowPrivacyWelcome(activity, false);
        PrivacyUtil.setPersonalInfoAllowed(activity, true);
        // This flag goes to the context returned by getHostActivity, while the two PrivacyUtil
        // calls above use activity itself.
        CalendarHelper2.putBooleanPreference(ExtendServicesActivity.getHostActivity(activity),
                "key_show_user_agreement_change_v2", false);
        HosexHelper.getInstance().initRecommendClient();
    }

    @Override
    public void onPrivacyInfo() {
        Intent detail = new Intent();
        detail.setClass(activity, WorkCenterPermissionDetailActivity.class);
        CalendarHelper2.startActivitySafely(activity, "ExtendServicesActivity", detail);
    }

    @Override
    public void onPersonalService() {
        Intent detail = new Intent();
        detail.setClass(activity, PersonalServiceActivity.class);
        CalendarHelper2.startActivitySafely(activity, "ExtendServicesActivity", detail);
    }

    @Override
    public void onCancel() {
        // Only the switch is reset and no preference is written, so stored consent stays as it
        // was.
        ExtendServicesActivity.getPersonalServiceSwitch(activity).setChecked(false);
    }
}
