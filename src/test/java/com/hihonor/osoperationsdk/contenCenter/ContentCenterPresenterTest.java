package com.hihonor.osoperationsdk.contenCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.calendar.MainScreenTests;
import com.hihonor.osoperationsdk.OsOperationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The cached strategy query of an AB activity whose rule can't be had (no rule server here) answers
 * with the activity's default ops, as the uncached query does.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentCenterPresenterTest {

    @Test
    public void cachedQueryWithoutAbRuleAnswersWithDefaultOps() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String activity = "{\"activityCode\":\"spring\",\"processCode\":\"p1\",\"opType\":\"card\","
                + "\"urlObject\":[{\"abRule\":\"A\",\"url\":\"http://localhost/spring.json\"}],"
                + "\"default\":{\"ops\":[{\"title\":\"Spring\"}]}}";
        AtomicReference<String> answer = new AtomicReference<>();
        OsOperationConfig.getInstance().getOpStrategyFromAuto(app, null, activity, "month",
                (code, adId, result, message) -> answer.set(code + " " + result));

        assertTrue(MainScreenTests.waitFor(() -> answer.get() != null));
        assertEquals("0 {\"title\":\"Spring\"}", answer.get());
    }
}
