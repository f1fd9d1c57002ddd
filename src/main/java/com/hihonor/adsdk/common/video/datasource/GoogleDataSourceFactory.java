/*
 * Builds a playable media source for a video URL by stacking data-source factories around a cache
 * and an OkHttp upstream. createMediaSource wires them together. HTTP reads go through the shared
 * VideoNetManager client and are screened against text/html responses. Reads from the cache use a
 * plain file-reading factory, and the cache itself is fetched once at construction. Both the HTTP
 * and cache-read factories are wrapped in LoggingDataSourceFactory, whose TimedDataSource logs
 * open and first-read latency under a label. The public static helpers are the entry points used
 * by NonHtmlFilter and GoogleCallFactory.
 */
package com.hihonor.adsdk.common.video.datasource;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.log.LogBuilder;

import com.google.android.exoplayer2.i1_2;

import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.video.VideoNetManager;

import h2.h0_2;
import h2.v_2;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import t2.j_2;
import t2.m0_2;
import t2.m_2;
import t2.p;
import t2.q_2;

/**
 * Google数据源工厂类
 *
 */
public class GoogleDataSourceFactory {

    private static final String TAG = "GoogleDataSourceV2";

    private static final String USER_AGENT = "User-Agent";

    private static final String ANDROID_RESOURCE_SCHEME = "android.resource";

    private static int CONNECT_TIMEOUT_MS = 8_000;

    private static int READ_TIMEOUT_MS = 8_000;

    private final Context appContext;

    /**
     * Fetched once in the constructor from the DiscountRule singleton and reused by every
     * createMediaSource call.
     */
    private u2.a_2 cache;

    private u2.i_2 transferListener;

    /**
     * 构造
     *
     */
    public GoogleDataSourceFactory(Context context) {
        AdLogger.d(TAG, "GoogleDataSourceV2");
        // Only the application context is kept, so a factory built from an Activity does not hold
        // on to that Activity.
        appContext = context.getApplicationContext();
        cache = DiscountRule.getInstance().getCache(context);
    }

    /**
     * 是否合法的内容类型
     *
     * @param contentType String
     * @return boolean
     */
    public static boolean isAllowedContentType(String contentType) {
        return checkContentType(contentType);
    }

    /**
     * new新上行请求
     *
     * @param request Request
     * @return Call
     */
    public static Call newCall2(Request request) {
        return newHttpCall(request);
    }

    /**
     * 打印日志
     *
     * @param elapsedMs int
     * @param bytes long
     * @param bitrate long
     */
    public static void logTransfer(int elapsedMs, long bytes, long bitrate) {
        logTransferStats(elapsedMs, bytes, bitrate);
    }

    /**
     * 校验内容类型
     *
     * @param contentType String
     * @return boolean
     */
    private static boolean checkContentType(String contentType) {
        // Null or empty types are allowed, with a warning. Only types beginning with text/html are
        // rejected: "text/html; charset=utf-8" returns false, while "video/mp2t" and, because
        // startsWith is case-sensitive, "TEXT/HTML" return true.
        if (TextUtils.isEmpty(contentType)) {
            AdLogger.w(TAG, "handle content type input is empty");
            return true;
        }
        AdLogger.d(TAG, "handle content type input = " + contentType);
        return !contentType.startsWith("text/html");
    }

    /**
     * 创建媒体数据源
     *
     * @param videoUrl String
     * @return v_2
     */
    public v_2 createMediaSource(String videoUrl) {
        Context context = appContext;
        // A new p object is built on each call and handed to the OkHttp factory below through c().
        p player = new p.a_2(context).a();

        // 监听器在主线程回调
        player.c(new Handler(Looper.getMainLooper()), new LogBuilder());

        // 创建基于 OkHttp 的 DataSource
        v1.b_2.a_2 okFactory = new v1.b_2.a_2(new GoogleCallFactory());
        // Screens response content types with NonHtmlFilter, which routes back to
        // checkContentType.
        okFactory.b(new NonHtmlFilter());
        okFactory.c(player);
        // Wrapping adds open and first-read timing logs labelled httpSource.
        LoggingDataSourceFactory upstreamFactory = new LoggingDataSourceFactory(okFactory, "httpSource");

        // 带缓存的数据源工厂
        u2.c_2.a_2 cacheFactory = new u2.c_2.a_2();
        cacheFactory.c(cache);
        t2.v_2.b_2 fileFactory = new t2.v_2.b_2();
        // Reads served from the cache are logged as cacheRead, so the logs show whether bytes came
        // from the cache or over HTTP.
        cacheFactory.d(new LoggingDataSourceFactory(fileFactory, "cacheRead")); // read
        // The logged OkHttp factory is passed on wrapped in q_2.a_2 together with the context.
        cacheFactory.f(new q_2.a_2(context, upstreamFactory));
        cacheFactory.e();
        h0_2.b_2 hlsMediaSourceFactory = new h0_2.b_2(cacheFactory);
        androidx.appcompat.widget.a_2 fromUri = i1_2.g;
        i1_2.a_2 mediaItemBuilder = new i1_2.a_2();
        mediaItemBuilder.i(videoUrl);
        // The URL becomes a media item, and the h0_2 factory built on the cache factory turns it
        // into the returned source.
        return hlsMediaSourceFactory.a(mediaItemBuilder.a());
    }

    private static void logTransferStats(int count, long bytes, long elapsedMs) {
        // Logs the three values in order as elapsedMs, bytes and bitrate.
        AdLogger.d(TAG, "elapsedMs = " + count + ", bytes = " + bytes + ", bitrate = " + elapsedMs);
    }

    private static Call newHttpCall(Request request) {
        // Every call goes through the VideoNetManager singleton's client, so all video requests
        // share its configuration.
        return VideoNetManager.getInstance().getClient().newCall(request);
    }

    /**
     * 时序数据源
     */
    static class TimedDataSource implements j_2 {
        /**
         * Reset on each open, so the first-read log fires once per opened range.
         */
        private boolean firstRead = true;
        private String label;
        private long openStartMs;
        private j_2 upstream;

        /**
         * 构造
         *
         * @param upstream j_2
         * @param label String
         */
        public TimedDataSource(j_2 upstream, String label) {
            this.upstream = upstream;
            this.label = label;
        }

        @Override
        public void addTransferListener(m0_2 transferListener) {
            upstream.addTransferListener(transferListener);
        }

        @Override
        public void close() throws IOException {
            AdLogger.i(TAG, "close file");
            upstream.close();
        }

        @Override
        public Map getResponseHeaders() {
            // Reports an empty map instead of passing through the upstream's headers.
            return Collections.emptyMap();
        }

        @Override
        public Uri getUri() {
            return upstream.getUri();
        }

        @Override
        public long open(m_2 dataSpec) throws IOException {
            // Open and first read are both timed from this one start point. For example, an open
            // that starts at 1000 ms and returns at 1120 ms logs a cost of 120.
            openStartMs = SystemClock.elapsedRealtime();
            AdLogger.i(TAG, "open file:" + dataSpec.f + " uri:" + dataSpec.b);
            firstRead = true;
            long length = upstream.open(dataSpec);
            long cost = SystemClock.elapsedRealtime() - openStartMs;
            AdLogger.i(TAG, label + "#open# length: " + length + " dataSpec.length:" + dataSpec.g + " cost: " + cost);
            return length;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (firstRead) {
                AdLogger.v(TAG, (Object) "first read");
            }
            int ret = upstream.read(buffer, offset, length);
            // Only a positive read counts. A read returning zero or less leaves firstRead true, so
            // "first read" is logged again on the next call.
            if (firstRead && ret > 0) {
                firstRead = false;
                long cost = SystemClock.elapsedRealtime() - openStartMs;
                AdLogger.v(TAG, (Object) (label + "#first read length: " + ret + " cost: " + cost));
            }
            return ret;
        }
    }

    /**
     * 打印日志的数据源工厂类
     */
    class LoggingDataSourceFactory implements j_2.a_2 {
        private String label;

        private final j_2.a_2 upstreamFactory;

        /**
         * 构造
         *
         * @param factory j_2.a_2
         * @param label String
         */
        public LoggingDataSourceFactory(j_2.a_2 factory, String label) {
            upstreamFactory = factory;
            this.label = label;
        }

        @Override
        public j_2 createDataSource() {
            j_2 bareboneDataSource = upstreamFactory.createDataSource();
            // Each call wraps a fresh upstream source, so timing state is never shared between
            // sources.
            j_2 timedDataSource = new TimedDataSource(bareboneDataSource, label);
            // The listener is forwarded to the upstream through TimedDataSource. It logs transfer
            // initializing, start and end, and ignores byte counts.
            timedDataSource.addTransferListener(new m0_2() {
                @Override
                public void onBytesTransferred(j_2 source, m_2 dataSpec, boolean isNetwork, int bytesTransferred) {

                }

                @Override
                public void onTransferEnd(j_2 source, m_2 dataSpec, boolean isNetwork) {
                    AdLogger.w(TAG, "onTransferEnd");
                }

                @Override
                public void onTransferInitializing(j_2 source, m_2 dataSpec, boolean isNetwork) {
                    AdLogger.w(TAG, "onTransferInitializing isNetwork:" + isNetwork);
                }

                @Override
                public void onTransferStart(j_2 source, m_2 dataSpec, boolean isNetwork) {
                    AdLogger.w(TAG, "onTransferStart isNetwork:" + isNetwork);
                }
            });
            return timedDataSource;
        }
    }
}
