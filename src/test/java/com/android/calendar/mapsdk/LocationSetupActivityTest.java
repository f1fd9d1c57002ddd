package com.android.calendar.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.android.calendar.mapsdk.gaode.LocationSetupActivity;
import com.hihonor.android.widget.SearchView;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.editevent.EditEventActivity;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowChinaDevice;
import hoststubs.ShadowDeviceGeocoder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowChinaDevice.class, ShadowDeviceGeocoder.class, hoststubs.ShadowVendorTheme.class,
        hoststubs.ShadowVendorAnimationUtils.class, hoststubs.ShadowVendorResources.class})
public class LocationSetupActivityTest {
    /**
     * A place searched and picked on the map comes back into the event being edited and is saved with it; the map service
     * agreement asked before the search opens its agreement and privacy pages; once given, the picker no longer offers it.
     */
    @Test
    public void pickedPlaceIsSavedWithTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        PackageInfo mapLib = new PackageInfo();
        mapLib.packageName = "com.hihonor.maplib";
        shadowOf(app.getPackageManager()).installPackage(mapLib);
        ShadowDeviceGeocoder.addPlace("City Library", "1 Book Street", 31.2304, 121.4737);
        Activity editor = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.header_title)).setText("Reading");
        // More settings shows the folded items, the place among them.
        for (int i = 0; i < 2 && editor.findViewById(R.id.where_row_container) == null; i++) {
            editor.findViewById(R.id.expand_settings).performClick();
            idle();
        }
        editor.findViewById(R.id.where_row_container).performClick();
        idle();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(LocationSetupActivity.class.getName(), pick.getComponent().getClassName());

        LocationSetupActivity picker = Robolectric.buildActivity(LocationSetupActivity.class, pick).setup().visible().get();
        idle();
        ((SearchView) picker.getActionBar().getCustomView().findViewById(R.id.searchview)).setQuery("Library", false);
        idle();
        // Searching needs the map service agreement, asked once.
        assertTrue(picker.findViewById(R.id.network_agree_title).isShown());
        picker.findViewById(R.id.network_agree_title).performClick();
        idle();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        // The agreement and the privacy statement it names open as pages with their text.
        TextView notice = agreement.findViewById(R.id.calendar_weather_notice_text_4);
        for (ClickableSpan link : ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)) {
            link.onClick(notice);
            Intent page = shadowOf(app).getNextStartedActivity();
            Activity pageActivity = Robolectric.buildActivity(
                    Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().get();
            String url = shadowOf((WebView) pageActivity.findViewById(R.id.webView)).getLastLoadedUrl();
            try (InputStream html = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains(
                        page.getComponent().getClassName().endsWith("PactActivity")
                                ? "Location Services Agreement" : "Location Privacy Statement"));
            }
        }
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((SearchView) picker.getActionBar().getCustomView().findViewById(R.id.searchview)).setQuery("City Library", false);
        idle();
        ListView places = picker.findViewById(R.id.suggest_address_list);
        MainScreenTests.waitFor(() -> places.getChildCount() > 1);
        places.performItemClick(places.getChildAt(1), 1, 1);
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        idle();
        editor.findViewById(android.R.id.icon2).performClick();
        MainScreenTests.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, "title = ?",
                    new String[] {"Reading"}, null)) {
                return c.getCount() > 0;
            }
        });
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.EVENT_LOCATION, "location_latitude"}, "title = ?", new String[] {"Reading"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("City Library\n1 Book Street", c.getString(0));
            assertEquals(31.2304, Double.parseDouble(EncryptUtil.decryptAES(c.getString(1))), 1e-6);
        }
        // With the agreement given, the picker no longer offers it.
        LocationSetupActivity again = Robolectric.buildActivity(LocationSetupActivity.class, pick).setup().visible().get();
        ((SearchView) again.getActionBar().getCustomView().findViewById(R.id.searchview)).setQuery("Library", false);
        idle();
        assertFalse(again.findViewById(R.id.network_agree_title).isShown());
    }

    /**
     * Tapping the current-location row without the location permission asks for it; once it is granted, the place the
     * phone reports is picked and handed back.
     */
    @Test
    public void grantingThePermissionAskedByTheCurrentLocationRowPicksThatPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        GaoDeMapUtils.setLocationPactStatus(app, true);
        PackageInfo mapLib = new PackageInfo();
        mapLib.packageName = "com.hihonor.maplib";
        shadowOf(app.getPackageManager()).installPackage(mapLib);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);

        LocationSetupActivity picker = Robolectric.buildActivity(LocationSetupActivity.class).setup().visible().get();
        idle();
        picker.findViewById(ViewIds.real_current_location_row).performClick();
        idle();
        assertEquals(21, shadowOf(picker).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        picker.onRequestPermissionsResult(21, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(31.2304, shadowOf(picker).getResultIntent().getDoubleExtra("Latitude", 0), 1e-6);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
