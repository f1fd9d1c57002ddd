package com.hihonor.osoperationsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.calendar.MainScreenTests;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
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

    /** A download kept off mobile data stops with -13 when Wi-Fi goes while it runs. */
    @Test
    public void downloadOffMobileDataStopsWhenWifiIsLost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        MockWebServer server = new MockWebServer();
        // The server never answers, so the download is still running when Wi-Fi goes.
        server.enqueue(new MockResponse().setBody("theme").setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.start();
        try {
            HttpClientUtil.isWifiConnected(context);
            AtomicReference<Integer> failure = new AtomicReference<>();
            HttpClientUtil.downloadResource(context, server.url("/theme.zip").toString(),
                    new File(context.getCacheDir(), "theme.zip"), false, "", new OsDownloadCallback() {
                        @Override
                        public void onSuccess(int code, String response, long contentLength) {
                            failure.compareAndSet(null, 0);
                        }

                        @Override
                        public void onFailure(int code, long contentLength, Exception e) {
                            failure.compareAndSet(null, code);
                        }

                        @Override
                        public void onProgress(long downloadedBytes, long totalBytes) {
                        }
                    });

            for (ConnectivityManager.NetworkCallback watch : shadowOf(manager).getNetworkCallbacks()) {
                watch.onLost(ShadowNetwork.newInstance(7));
            }

            assertTrue(MainScreenTests.waitFor(() -> failure.get() != null));
            assertEquals(Integer.valueOf(-13), failure.get());
            // The ended call releases its watch.
            assertTrue(MainScreenTests.waitFor(() -> shadowOf(manager).getNetworkCallbacks().isEmpty()));
        } finally {
            server.shutdown();
        }
    }
}
