package com.hihonor.calendar.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.calendar.mapsdk.MapUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.workcenter.PersonalServiceActivity;

import hoststubs.ShadowChinaDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a device that offers the optional services (sold in China, with the map app), their
 * screen lists them with their switches; turning the map service off, once confirmed, stops it.
 * Their change notice records the consent to personalised services. The personalised services
 * screen withdraws personalisation with its switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendServicesActivityTest {
    @Test
    @Config(shadows = ShadowChinaDevice.class)
    public void turningTheMapServiceOffStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        PackageInfo mapApp = new PackageInfo();
        mapApp.packageName = "com.hihonor.maplib";
        mapApp.applicationInfo = new ApplicationInfo();
        mapApp.applicationInfo.packageName = mapApp.packageName;
        shadowOf(app.getPackageManager()).installPackage(mapApp);

        ExtendServicesActivity activity = Robolectric.buildActivity(ExtendServicesActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sub_layout_subscription).getVisibility());
        CompoundButton mapSwitch = activity.findViewById(R.id.sub_switch_map_service);
        assertTrue(MapUtils.isMapServiceEnabled());

        mapSwitch.performClick();
        Button turnOff = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Turn off", turnOff.getText().toString());
        turnOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MapUtils.isMapServiceEnabled());
        assertFalse(mapSwitch.isChecked());
    }

    /**
     * Switching personalised services on shows the change notice; Agree stores the consent, and
     * switching them off and on again asks no more.
     */
    @Test
    @Config(shadows = ShadowChinaDevice.class)
    public void agreeingToTheChangeNoticeStoresTheConsent() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        PrivacyUtil.setPersonalInfoAllowed(app, false);
        // consent given before the privacy statement changed
        CalendarHelper2.removePreference(app, "key_show_user_agreement_change_v2");
        ExtendServicesActivity activity = Robolectric.buildActivity(ExtendServicesActivity.class).setup().get();
        CompoundButton personal = activity.findViewById(R.id.personal_service_switch);
        personal.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView update = notice.findViewById(R.id.content1);
        assertEquals("We have updated the privacy statement. See the Privacy statement update.",
                update.getText().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyUtil.isPersonalInfoAllowed(app));

        personal.performClick();
        personal.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertTrue(PrivacyUtil.isPersonalInfoAllowed(app));
    }

    @Test
    public void personalServicesSwitchWithdrawsPersonalisation() {
        Application app = RuntimeEnvironment.getApplication();
        PersonalServiceActivity activity = Robolectric.buildActivity(PersonalServiceActivity.class).setup().get();
        CompoundButton personal = activity.findViewById(R.id.personal_service_switch);
        assertTrue(personal.isChecked());

        personal.performClick();

        assertFalse(PrivacyUtil.isPersonalInfoAllowed(app));
    }
}
