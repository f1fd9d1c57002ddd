/*
 * Rewrites each outgoing request's URL to the one GrsUrlResolver maps it to. The request is left
 * unchanged when the resolver returns nothing, the same URL, or a URL that HttpUrl cannot parse.
 * The constructor and updateConfig both initialise the shared resolver singleton. A report
 * provider registered at construction reads newUrlApplied, which tells whether this instance's
 * latest request was rewritten.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;

import app.grs.config.GrsConfig;
import base.BaseInterceptor;
import grs.GrsUrlResolver;
import report.ReportManager;
import logging.Logger2;
import grshandle.GrsHandle;

/**
 * GrsStrategy
 * 支持GRS地址解析。
 */
public final class GrsStrategy extends BaseInterceptor {
    private final static String TAG = "GrsStrategy";
    private Context context;

    /**
     * Reset at the start of every request and set only after a successful rewrite, so it reflects
     * the most recent request this instance handled.
     */
    private boolean newUrlApplied = false;

    public GrsStrategy(Context context, GrsConfig config) {
        this.context = context;
        updateConfig(config);
        GrsStrategy grsStrategy = this;
        // The lambda reads newUrlApplied when a report is built, not at registration, so the value
        // reported is whatever the last request left.
        ReportManager.getInstance().addReportInfoProvider(() -> {
            HashMap map = new HashMap();
            map.put("grs_strategy_version", "1.8.4");
            map.put("grs_new_url", grsStrategy.newUrlApplied);
            return map;
        });
    }

    @Override
    public Request interceptRequest(Request request) {
        newUrlApplied = false;
        String originUrl = request.url().toString();
        String newUrl = null;
        if (TextUtils.isEmpty(newUrl)) {
            newUrl = GrsUrlResolver.getInstance().resolveUrl(originUrl);
        }
        if (TextUtils.isEmpty(newUrl) == true) {
            Logger2.info(TAG, "get grs url is null with url:");
            return request;
        }
        // Compares full URL strings, so an identical result returns the original request without
        // rebuilding it.
        if (newUrl.equals(originUrl)) {
            Logger2.info(TAG, "new url is same with origin url:" + originUrl);
            return request;
        }

        Logger2.info(TAG, "new url:" + newUrl);
        HttpUrl httpUrl = HttpUrl.parse(newUrl);
        if (httpUrl == null) {
            Logger2.info(TAG, "parse url is null");
            return request;
        }
        newUrlApplied = true;
        Request newRequest = request.newBuilder().url(httpUrl).build();
        return newRequest;
    }

    @Override
    public String getName() {
        return "grs";
    }

    /**
     * A null config throws NullPointerException. Because the constructor calls this method, a null
     * config also fails construction.
     */
    public void updateConfig(GrsConfig config) {
        if (config == null) {
            Logger2.error(TAG, "updateConfig config is null");
            throw new NullPointerException("grs config is null");
        }
        GrsUrlResolver.getInstance().init(context, config);
    }

    public void setGrsHandle(GrsHandle grsHandle) {

    }

    public void setCallback(GrsCallback callback) {

    }

    public interface GrsCallback {
    }
}
