package com.android.calendar.wear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.interaction.model.AppClipData;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.desktopcard.DesktopCardManager;

import hoststubs.ShadowWatchClipHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWatchClipHost.ClipViews.class, ShadowWatchClipHost.ClipWidgetManager.class},
        instrumentedPackages = "com.hihonor.android.widget")
public class ClipAppWidgetProviderTest {
    /** The assistant's card switch, answered as switched on. */
    public static class CardSwitchProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle state = new Bundle();
            state.putInt("state", 1);
            return state;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The host's update reaches the watch clip widget, which pushes the card stored under its key. */
    @Test
    public void hostUpdatePushesTheStoredCard() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("msc.launcher.card_support", "true");
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.hihonor.assistant.switchstate";
        provider.packageName = "com.hihonor.assistant";
        provider.name = CardSwitchProvider.class.getName();
        PackageInfo assistant = new PackageInfo();
        assistant.packageName = provider.packageName;
        assistant.applicationInfo = new ApplicationInfo();
        assistant.applicationInfo.packageName = provider.packageName;
        assistant.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        provider.applicationInfo = assistant.applicationInfo;
        assistant.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(assistant);
        Robolectric.buildContentProvider(CardSwitchProvider.class).create(provider);
        DesktopCardManager.updateSupportKey(app);

        String card = "{\"cardServiceName\":\"newcalendar\",\"detailType\":\"1\",\"status\":\"3\","
                + "\"endTime\":\"1767225600000\",\"batchNo\":\"1767139200000\",\"cardTitle\":\"Tomorrow\","
                + "\"cardContent0\":\"Dentist\",\"detailContent0\":\"Dentist\",\"detailSubContent0\":\"09:00\"}";
        CalendarHelper2.putStringPreference(app, "tomorrow", card);
        Bundle custom = new Bundle();
        custom.putString("businessId_key", "tomorrow");
        Bundle widget = new Bundle();
        widget.putBundle("customBundle", custom);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, ClipAppWidgetProvider.class));
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {42});
        update.putExtra("42", widget);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();

        AppClipData pushed = (AppClipData) ShadowWatchClipHost.getPushedClip(42);
        assertNotNull(pushed);
        assertArrayEquals(new WatchClipDataInfo(card).getWatchData(), pushed.getWatchData().getData());
    }
}
