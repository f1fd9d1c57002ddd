package com.hihonor.calendar.subscription.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import hoststubs.SubscriptionServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class SmallAlmanacWidgetProviderTest {
    private final SubscriptionServer server = new SubscriptionServer();

    @After
    public void stopServer() {
        server.stop();
    }

    /** The small almanac widget shows today's yi and ji fetched from the almanac service, each on a labelled line. */
    @Test
    public void widgetShowsTodaysAlmanac() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        CalendarHelper2.setSubscriptionAutoUpdate(app, true);
        LocalDate today = LocalDate.now(ZoneId.of(CalendarUtils.getTimeZoneId(app, null)));
        server.putAlmanac(today.atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond(), "乙巳",
                "祭祀,出行,", "动土,安葬");
        server.start(app.getString(R.string.almanac_api_url));

        ComponentName provider = new ComponentName(app, SmallAlmanacWidgetProvider.class);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = 1;
        widgets.bindAppWidgetId(id, provider);
        // The host's update broadcast names the provider; Robolectric would hand it to every widget provider.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(update)) {
            if (receiver instanceof SmallAlmanacWidgetProvider) {
                receiver.onReceive(app, update);
            }
        }
        MainScreenTests.waitFor(() -> widgets.getViewFor(id) != null);

        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.almanac_normal_layout).getVisibility());
        assertEquals("祭祀 出行", ((TextView) widget.findViewById(R.id.yi_text)).getText().toString());
        assertEquals("动土 安葬", ((TextView) widget.findViewById(R.id.ji_text)).getText().toString());
        // each line is labelled
        assertEquals(app.getString(R.string.almanac_suitable), label(widget.findViewById(R.id.yi_text)));
        assertEquals(app.getString(R.string.almanac_avoid), label(widget.findViewById(R.id.ji_text)));
    }

    /** The text of the line's other view, its label. */
    private static String label(View line) {
        ViewGroup row = (ViewGroup) line.getParent();
        return ((TextView) row.getChildAt(row.getChildAt(0) == line ? 1 : 0)).getText().toString();
    }
}
