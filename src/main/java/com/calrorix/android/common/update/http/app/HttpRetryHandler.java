/*
 * Decides after each failed request whether to try again, and tracks the wait before the next try.
 * canRetry first grows backoffTime by 60%, resetting it to 5 s once it reaches 60 s. It then
 * refuses when retryCount exceeds maxRetryCount, when the method is not GET or POST, or when the
 * exception's exact class is blacklisted. Each refusal also resets the backoff. Callers read the
 * wait through getBackoffTime after canRetry, and the backoff is per-instance state carried
 * between calls.
 */
package com.calrorix.android.common.update.http.app;

import com.calrorix.android.common.update.http.common.Callback;
import com.calrorix.android.common.update.http.request.UriRequest;
import com.calrorix.scene.exception.HttpException;
import com.calrorix.scene.http.HttpMethod;
import com.calrorix.scene.log.LogUtil;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.URISyntaxException;
import java.util.HashSet;

import org.json.JSONException;

/**
 * 请求重试策略: 退避时间逐次递增, 超过最大次数、非GET/POST请求
 * 或黑名单中的异常不再重试.
 */
public class HttpRetryHandler{

    public static final String TAG = "Update-HttpRetryHandler";
    public static final float DEFAULT_BACKOFF_MULT = 0.6f;
    //暂时不提供调用者自定义backoffTime
    public long backoffTime = DEFAULT_BACKOFF_TIME;
    public int maxRetryCount = 5;

    // 默认退避时间
    public static final long DEFAULT_BACKOFF_TIME = 5 * 1000;
    // 最大退避时间
    public static final long MAX_BACKOFF_TIME = 60 * 1000;

    /**
     * Entries are matched by exact class through getClass(), so a subclass of a listed exception
     * is still retried.
     */
    public static HashSet<Class<?>> blackList = new HashSet<Class<?>>();
    static {
        HttpRetryHandler.blackList.add(HttpException.class);
        HttpRetryHandler.blackList.add(Callback.CancelledException.class);
        HttpRetryHandler.blackList.add(MalformedURLException.class);
        HttpRetryHandler.blackList.add(URISyntaxException.class);
        HttpRetryHandler.blackList.add(NoRouteToHostException.class);
        HttpRetryHandler.blackList.add(PortUnreachableException.class);
        HttpRetryHandler.blackList.add(NullPointerException.class);
        HttpRetryHandler.blackList.add(FileNotFoundException.class);
        HttpRetryHandler.blackList.add(JSONException.class);
        HttpRetryHandler.blackList.add(IllegalArgumentException.class);
    }

    public HttpRetryHandler() {
    }

    public boolean canRetry(UriRequest request, Throwable ex, int retryCount) {
        // 退避时间按倍数递增, 达到上限后重置
        this.backoffTime += this.backoffTime * DEFAULT_BACKOFF_MULT;
        if(this.backoffTime >= MAX_BACKOFF_TIME){
            this.backoffTime = DEFAULT_BACKOFF_TIME;

        }
        if (ex != null) {
            LogUtil.d(TAG, "http retry exception" + ex);

        }
        // Only counts above the maximum stop retrying; with the default of 5, a retryCount of 5 is
        // still allowed and 6 is refused.
        if (retryCount > this.maxRetryCount) {
            LogUtil.d(TAG, "The max retry times has been reached!");

            this.backoffTime = DEFAULT_BACKOFF_TIME;
            return false;
        }

        //Request method ----> accept GET POST
        HttpMethod method = request.getParams().getMethod();
        if (method != HttpMethod.GET && method != HttpMethod.POST){
            LogUtil.d(TAG, "The request method can not be retried.");
            this.backoffTime = DEFAULT_BACKOFF_TIME;
            return false;
        }

        // exception
        if (ex != null){
            if(blackList.contains(ex.getClass())) {
                LogUtil.d(TAG, "The exception can not be retried.");
                this.backoffTime = DEFAULT_BACKOFF_TIME;
                return false;
            }
        }

        return true;
    }

    public long getBackoffTime() {
        return backoffTime;
    }

    /**
     * This takes effect on the next canRetry call, and no lower bound is enforced.
     */
    public void setMaxRetryCount(int count) {
        maxRetryCount = count;
    }

}
