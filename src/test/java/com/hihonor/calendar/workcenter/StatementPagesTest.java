package com.hihonor.calendar.workcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.PrivacyJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.function.Consumer;

/** A statement screen loads the page of its statement, and the pages' links open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class StatementPagesTest {
    @Test
    public void statementScreenShowsItsStatement() throws Exception {
        Activity screen = Robolectric.buildActivity(WorkCenterPactActivity.class).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream html = RuntimeEnvironment.getApplication().getAssets()
                .open(url.substring("file:///android_asset/".length()))) {
            assertTrue(url, new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("Calendar Service Agreement"));
        }
    }

    /** In Chinese of Macau, for which the app keeps no pages, the statement screen loads a page that it keeps. */
    @Test
    public void statementScreenInMacauShowsAKeptPage() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("zh", "MO"));
        try {
            Activity screen = Robolectric.buildActivity(WorkCenterPactActivity.class).setup().get();
            String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
            try (InputStream html = RuntimeEnvironment.getApplication().getAssets()
                    .open(url.substring("file:///android_asset/".length()))) {
                assertTrue(url, new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("Calendar Service Agreement"));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The links of the agreement and statement pages open, by their actions, the screens they name. */
    @Test
    public void statementLinksOpenTheScreensTheyName() throws Exception {
        // A device past its setup wizard, where the pages keep their links
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        assertLinkOpens(WorkCenterPactActivity.class, PrivacyJsInterface::checklistPrivacy,
                WorkCenterPermissionDetailActivity.class, "Calendar Privacy Statement");
        assertLinkOpens(WorkCenterPermissionDetailActivity.class, PrivacyJsInterface::privacySharingChecklist,
                WorkCenterChecklistSharingActivity.class, "Third-Party Information Sharing Checklist");
        assertLinkOpens(SpeechToTextUserAgreementActivity.class, PrivacyJsInterface::checklistPrivacyVoice,
                SpeechToTextPrivacyStatementActivity.class, "Speech-to-Text Privacy Statement");
    }

    /** A statement screen that is left lets its page go: the screen's web view is destroyed with it. */
    @Test
    public void leftStatementScreenDestroysItsPage() {
        ActivityController<WorkCenterChecklistSharingActivity> screen =
                Robolectric.buildActivity(WorkCenterChecklistSharingActivity.class).setup();
        WebView web = screen.get().findViewById(R.id.webView);
        screen.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    private static void assertLinkOpens(Class<? extends Activity> page, Consumer<PrivacyJsInterface> link,
            Class<? extends Activity> target, String statement) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(page).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        try (InputStream html = app.getAssets().open(pageUrl.substring("file:///android_asset/".length()))) {
            assertTrue(pageUrl, new String(html.readAllBytes(), StandardCharsets.UTF_8).contains(statement + "</a>"));
        }
        // The page's link calls its script bridge, as a tap on it does
        link.accept((PrivacyJsInterface) shadowOf(web).getJavascriptInterface("displayStatus"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(target.getName(), app.getPackageManager()
                .resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }
}
