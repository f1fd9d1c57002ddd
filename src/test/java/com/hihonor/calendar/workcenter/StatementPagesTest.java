package com.hihonor.calendar.workcenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Each statement screen loads the page of its statement, which names it. */
@RunWith(RobolectricTestRunner.class)
public class StatementPagesTest {
    @Test
    public void eachStatementScreenShowsItsStatement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<Class<? extends Activity>, String> statements = Map.of(
                WorkCenterPactActivity.class, "Calendar Service Agreement",
                WorkCenterPermissionDetailActivity.class, "Calendar Privacy Statement",
                WorkCenterChecklistCollectionActivity.class, "Personal Information Collection Checklist",
                WorkCenterChecklistSharingActivity.class, "Third-Party Information Sharing Checklist",
                SpeechToTextUserAgreementActivity.class, "Speech-to-Text Service Agreement",
                SpeechToTextPrivacyStatementActivity.class, "Speech-to-Text Privacy Statement");
        for (Map.Entry<Class<? extends Activity>, String> statement : statements.entrySet()) {
            Activity screen = Robolectric.buildActivity(statement.getKey()).setup().get();
            String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
            try (InputStream html = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(url, new String(html.readAllBytes(), StandardCharsets.UTF_8).contains(statement.getValue()));
            }
        }
    }
}
