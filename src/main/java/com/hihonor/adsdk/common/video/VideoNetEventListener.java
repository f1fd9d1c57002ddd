/*
 * Times phases of OkHttp calls and reports slow ones to a weakly held VideoNetTracker. callStart
 * clears the stored marks, and later callbacks take SystemClock.elapsedRealtime() marks and
 * compare the gaps with millisecond thresholds. Two gaps are checked against
 * responseSlowThreshold: request headers sent to response headers starting, and response headers
 * ended to body starting. The gap from connectStart to connectionAcquired is checked against
 * connectSlowThreshold. A report goes out only when findTracker matches the call's URL to the
 * tracker's track URL, so other calls are timed but never reported.
 */
package com.hihonor.adsdk.common.video;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import androidx.constraintlayout.motion.widget.d_2;
import com.hihonor.adsdk.common.log.AdLogger;

/**
 * 视频网络埋点监听
 *
 */
public class VideoNetEventListener extends EventListener {

    private static final String TAG = "VideoNetAnalytics";

    /**
     * Weak, so the listener does not keep the tracker alive; once the tracker is collected,
     * findTracker yields null and reporting stops.
     */
    private WeakReference<VideoNetTracker> callbackRef;

    /**
     * In milliseconds; a gap must exceed it, not just equal it, so the default of 1 reports nearly
     * every new connection.
     */
    private int connectSlowThreshold = 1;

    /**
     * In milliseconds; both the header wait check and the body wait check use it.
     */
    private int responseSlowThreshold = 1;

    long responseHeadersEndTime = 0;

    private long requestHeadersEndTime = 0;

    /**
     * Only connectStart sets it, and OkHttp fires that only when opening a new connection, so a
     * reused pooled connection leaves it false.
     */
    private boolean connecting = false;

    private long connectStartTime = 0;

    long sequence = 1;

    /**
     * Returns the tracker only when it is still reachable and its track URL equals the call's full
     * URL string; an empty URL or any mismatch gives null.
     */
    private VideoNetTracker findTracker(Call call) {
        if (callbackRef != null) {
            VideoNetTracker tracker = callbackRef.get();
            if (tracker != null) {
                String url = getUrl(call);
                if (!TextUtils.isEmpty(url) && url.equals(tracker.getTrackUrl())) {
                    return tracker;
                }
            }
        }
        return null;
    }

    @Override
    public void callEnd(Call call) {
        AdLogger.info(TAG, "callEnd：" + call.hashCode());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        AdLogger.info(TAG, "requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        AdLogger.info(TAG, "requestBodyStart");
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        AdLogger.error(TAG, d_2.c(ioe, new StringBuilder("requestFailed: ")));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        AdLogger.info(TAG, "requestHeadersEnd");
        requestHeadersEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersStart(Call call) {
        AdLogger.info(TAG, "requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        AdLogger.info(TAG, "responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        AdLogger.info(TAG, "responseBodyStart");
        // Example: headers ended at 5000 ms and the body starts at 5300 ms; with a threshold of
        // 200 the gap is 300 and recordBodySlow(300) runs.
        long now = SystemClock.elapsedRealtime();
        long bodyDuration = now - responseHeadersEndTime;
        // The > 0 guard matters because the gap is computed first; with a zero mark it would equal
        // the whole uptime.
        if (responseHeadersEndTime > 0 && bodyDuration > responseSlowThreshold) {
            VideoNetTracker tracker = findTracker(call);
            if (tracker != null) {
                tracker.recordBodySlow(bodyDuration);
            }
        }
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        AdLogger.error(TAG, d_2.c(ioe, new StringBuilder("responseFailed: ")));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        AdLogger.info(TAG, "responseHeadersEnd");
        responseHeadersEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersStart(Call call) {
        AdLogger.info(TAG, "responseHeadersStart");
        long now = SystemClock.elapsedRealtime();
        long duration = now - requestHeadersEndTime;
        if (requestHeadersEndTime > 0 && duration > responseSlowThreshold) {
            VideoNetTracker tracker = findTracker(call);
            if (tracker != null) {
                tracker.recordHeaderSlow(duration);
            }
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        AdLogger.info(TAG, "secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        AdLogger.info(TAG, "secureConnectStart");
    }

    @Override
    public void callStart(Call call) {
        AdLogger.info(TAG, "callStart");
        // Clears marks left by an earlier call so that no gap spans two calls.
        connecting = false;
        responseHeadersEndTime = 0;
        requestHeadersEndTime = 0;
        connectStartTime = 0;

    }

    public void setConnectSlowThreshold(int connectSlowThreshold) {
        this.connectSlowThreshold = connectSlowThreshold;
    }

    public void setResponseSlowThreshold(int responseSlowThreshold) {
        this.responseSlowThreshold = responseSlowThreshold;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        AdLogger.info(TAG, "connectEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        AdLogger.info(TAG, "connectStart");
        connecting = true;
        connectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        AdLogger.info(TAG, "connectionAcquired");
        // onConnected is sent for every new connection, even a fast one; only the slow report
        // depends on the threshold.
        if (connecting) {
            VideoNetTracker tracker = findTracker(call);
            if (tracker != null) {
                tracker.onConnected();
            }
            long nowTime = SystemClock.elapsedRealtime();
            long duration = nowTime - connectStartTime;
            // Example: connectStart at 1000 ms and acquired at 1450 ms with a threshold of 300
            // gives 450, so recordConnectSlow(450) runs.
            if (connectStartTime > 0 && duration > connectSlowThreshold && tracker != null) {
                tracker.recordConnectSlow(duration);
            }
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        AdLogger.info(TAG, "connectionReleased");
    }

    //  ****************************************工具方法***************************************************

    /**
     * 传入回调对象
     *
     * @param tracker 回调对象
     */
    public void setTracker(VideoNetTracker tracker) {
        // A null argument keeps the existing tracker rather than clearing it.
        if (tracker == null) {
            return;
        }
        callbackRef = new WeakReference<>(tracker);
    }

    /**
     * Returns null when the call, its request or its URL is missing, which findTracker treats as
     * no match.
     */
    private String getUrl(Call call) {
        if (call == null || call.request() == null) {
            return null;
        }
        HttpUrl httpUrl = call.request().url();
        if (httpUrl == null) {
            return null;
        }
        return httpUrl.toString();
    }
}
