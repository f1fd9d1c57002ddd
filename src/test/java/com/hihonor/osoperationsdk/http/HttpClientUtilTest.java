package com.hihonor.osoperationsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.calendar.MainScreenTests;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {

    /** A downloaded strategy text longer than one read chunk comes back as the server sent it. */
    @Test
    public void downloadFileReturnsWholeTextOfMultiByteCharacters() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            text.append("日程");
        }
        byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(text.toString()));
        server.start();
        try {
            AtomicReference<String> content = new AtomicReference<>();
            HttpClientUtil.downloadFile(server.url("/ops.json").toString(), null, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    content.set(response);
                }

                @Override
                public void onFailure(int code, Exception e) {
                    content.set("failure " + code);
                }
            });

            assertTrue(MainScreenTests.waitFor(() -> content.get() != null));
            // The whole body decoded at once, as the platform decodes text.
            assertEquals(new String(body), content.get());
        } finally {
            server.shutdown();
        }
    }
}
