/*
 * Holds one process-wide OkHttpClient for video traffic and uses it to warm connections. getClient
 * and startPreload both go through ensureClient, which builds the client once with the shared
 * VideoNetEventListener and whatever Dns is set at that moment. preloadConnection sends an
 * asynchronous HEAD request per URL and remembers URLs that got a response, so repeats are
 * skipped. setEventTracker hands a tracker to the listener, which then times matching calls made
 * through this client.
 */
package com.hihonor.adsdk.common.video;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import util.ExceptionMessages;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.safe.SafeMap;

/**
 * 视频网络相关
 *
 */
public class VideoNetManager {

    private static final String TAG = "VideoNetManager";

    /**
     * One instance is attached to the client, so every call made through getClient reports to the
     * same listener.
     */
    private VideoNetEventListener eventListener = new VideoNetEventListener();

    private static final int CONNECT_TIMEOUT_SECONDS = 8;

    private static final int READ_TIMEOUT_SECONDS = 8;

    private OkHttpClient client;

    /**
     * Read only when the client is built; a value set after that does not reach the existing
     * client.
     */
    private Dns dns;

    private static final String PRELOAD_TAG = "tag_preload";

    /**
     * Keys are URL strings that got a preload response; URLs whose preload failed stay absent and
     * can be preloaded again.
     */
    private final SafeMap<String, Boolean> preloadedUrls = new SafeMap<>();

    /**
     * 预加载优先级
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority{
        /**
         * 低
         */
        int PRIORITY_LOW = 0;

        /**
         * 中
         */
        int PRIORITY_MEDIUM = 1;

        /**
         * 高
         */
        int PRIORITY_HIGH = 2;
    }

    private VideoNetManager() {
    }

    /**
     * The JVM loads the holder class on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static final class SingletonHolder {
        static final VideoNetManager INSTANCE = new VideoNetManager();
    }

    /**
     * 获取单例
     *
     * @return VideoNetManager ，类VideoNetManager 引用
     */
    public static VideoNetManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取httpClient
     *
     * @return client
     */
    public OkHttpClient getClient() {
        ensureClient();
        return client;
    }

    /**
     *
     * @param call 请求
     * @return 返回获取httpUrl
     */
    private String getHttpUrl(Call call) {
        // Returns an empty string, not null, when the call, its request or its URL is missing.
        if (call == null) {
            AdLogger.error(TAG, "getHttpUrl call is null");
            return "";
        }

        Request request = call.request();
        if (request == null) {
            AdLogger.error(TAG, "getHttpUrl call.request is null");
            return "";
        }
        if (request.url() == null) {
            AdLogger.error(TAG, "url is null");
            return "";
        }
        return request.url().toString();
    }

    /**
     * 设置dns
     *
     * @param newDns 入参Dns， 类Dns引用
     */
    public void setDns(Dns newDns) {
        dns = newDns;
    }


    /**
     * 预加载连接
     *
     * @param newDns 入参Dns， 类Dns引用
     * @param url    网络连接
     */
    public void preloadConnection(Dns newDns, String url) {
        if (TextUtils.isEmpty(url)) {
            AdLogger.error(TAG, "preloadConnection fail url is null");
            return;
        }
        // preloadConnection never replaces a Dns that is already set; only setDns can.
        if (dns == null) {
            setDns(newDns);
        }
        startPreload(url);
    }

    /**
     * 启动预加载连接
     *
     * @param url 连接
     */
    private void startPreload(String url) {
        // A URL is recorded only when its response arrives, so calls made while a preload is in
        // flight, or after a failure, enqueue another HEAD.
        if (preloadedUrls.containsKey(url)) {
            AdLogger.info(TAG, "startPreloadConnection already preload");
            return;
        }
        ensureClient();

        try {
            // HEAD fetches no body, so the request mostly opens the connection;
            // Request.Builder.url throws on a malformed URL, and the catch below logs that.
            Call call = client.newCall(new Request.Builder().tag(PRELOAD_TAG).url(url).head().build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AdLogger.info(TAG, "startPreloadConnection error");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    AdLogger.info(TAG, "startPreloadConnection finish");
                    if (call.request() != null) {
                        HttpUrl httpUrl = call.request().url();
                        if (httpUrl != null) {
                            // The key is the request's HttpUrl string, which OkHttp normalizes, so
                            // the check above matches only URLs passed in that same normalized
                            // form.
                            String url = httpUrl.toString();
                            if (!TextUtils.isEmpty(url)) {
                                preloadedUrls.put(url, true);
                            }
                        }
                    }
                    try {
                        // Closing the response returns its connection to the client's pool, where
                        // later requests to the same host can reuse it.
                        response.close();
                    } catch (Exception e) {
                        AdLogger.error(TAG, "close preload connection error");
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.error(TAG, ExceptionMessages.appendMessage(e, new StringBuilder("startPreloadConnection e = ")));
        }
    }

    /**
     * 创建okhttp的client
     */
    private void ensureClient() {
        if (client != null) {
            return;
        }
        AdLogger.info(TAG, "createOkHttpClient");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .eventListener(eventListener)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);

        if (dns != null) {
            AdLogger.info(TAG, "createOkHttpClient set dns");
            builder.dns(dns);
        }
        client = builder.build();
    }

    /**
     *
     * @param call 入参请求
     * @return 返回httpTag
     */
    private String getHttpTag(Call call) {
        if (call == null) {
            AdLogger.error(TAG, "getHttpTag call is null");
            return "";
        }
        if (call.request() == null) {
            AdLogger.error(TAG, "getHttpTag call.request is null");
            return "";
        }
        // The tag is cast to String, so a call whose tag is not a String throws
        // ClassCastException; preload calls carry PRELOAD_TAG.
        Object object = call.request().tag();
        return (String) object;
    }

    /**
     * 注册事件监听器
     * @param tracker 入参VideoNetTracker 事件跟踪
     */
    public void setEventTracker(VideoNetTracker tracker) {
        // The listener holds the tracker weakly, so the caller must keep its own reference for
        // reports to continue.
        eventListener.setTracker(tracker);
    }
}
