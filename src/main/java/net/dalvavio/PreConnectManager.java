/*
 * Builds a Request for each stored URL and hands it, together with the given OkHttpClient, to a
 * background thread pool as an ActionRunnable. One shared instance comes from getInstance.
 * preConnect returns early when the URL set is empty or the client is null, and logs and skips
 * non-network URLs.
 */
package net.dalvavio;

import android.webkit.URLUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import calendar.analytics.ActionRunnable;
import logging.Logger2;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class PreConnectManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PreConnectManager instance = null;
    private final ThreadPoolExecutor executor;
    private final HashSet urls = new HashSet();

    public PreConnectManager() {
        // A SynchronousQueue holds no tasks, so each task goes straight to an idle or new thread;
        // threads above five end after five idle minutes.
        this.executor = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 5L, TimeUnit.MINUTES, new SynchronousQueue());
    }

    public static PreConnectManager getInstance() {
        if (instance == null) {
            synchronized (PreConnectManager.class) {
                if (instance == null) {
                    instance = new PreConnectManager();
                }
            }
        }
        return instance;
    }

    public final void preConnect(OkHttpClient okHttpClient) {
        Logger2.info("PreConnectManager", "start pre connect");
        HashSet hashSet = this.urls;
        if (hashSet == null || hashSet.isEmpty()) {
            Logger2.info("PreConnectManager", "pre connect urls is empty, skip");
            return;
        }
        if (okHttpClient == null) {
            Logger2.info("PreConnectManager", "okHttpClient is null, can not pre connect");
            return;
        }
        try {
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                // URLUtil.isNetworkUrl accepts only http and https URLs.
                if (!URLUtil.isNetworkUrl(str)) {
                    Logger2.error("PreConnectManager", "invalid url:" + str);
                } else {
                    this.executor.execute(new ActionRunnable(7, okHttpClient, (Request) new Request.Builder().url(str).build()));
                }
            }
        } catch (Exception e) {
            // Any exception, for example from building a Request or from the executor, ends the
            // loop, so the remaining URLs are not tried.
            Logger2.error("PreConnectManager", "pre connect error:" + e.getMessage());
        }
    }
}
