/*
 * Lazily created, process-wide HTTP client wrapper on OkHttp, set up with a secure SSL socket
 * factory, trust manager and strict hostname check. getInstance builds the single instance; get
 * and post turn a URL plus a string into a request via buildRequest and run it synchronously on
 * the calling thread. Headers given to setHeaders live on the shared instance, so they apply to
 * every later request from any caller until replaced. If setup fails, client stays null and both
 * request methods return null.
 */
package com.hihonor.calendar;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory;
import com.hihonor.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpRequestClient {
    private static final String TAG = "n";

    private static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Iterated as String keys and values by buildRequest; null means no extra headers.
     */
    private HashMap headers;

    private OkHttpClient client;

    /**
     * Volatile so a thread that sees a non-null reference also sees its fully built client.
     */
    private static volatile HttpRequestClient instance;

    private HttpRequestClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(15000L, TimeUnit.MILLISECONDS)
            .writeTimeout(20000L, TimeUnit.MILLISECONDS)
            .connectTimeout(20000L, TimeUnit.MILLISECONDS);
        Context context = CalendarUtils.getAppContext();
        try {
            SecureSSLSocketFactory secureSSLSocketFactory = SecureSSLSocketFactory.getInstance(context);
            SecureX509TrustManager secureX509TrustManager = new SecureX509TrustManager(context);
            builder.sslSocketFactory(secureSSLSocketFactory, secureX509TrustManager);
            builder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // Stays null if any setup step throws; the failure is only logged.
            client = builder.build();
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "Ok Http client create fail, IOException.");
        } catch (CertificateException
            | NoSuchAlgorithmException
            | IllegalAccessException
            | KeyStoreException
            | KeyManagementException e) {
            CalendarLog.logErrorDetail(TAG, "Ok Http client create fail, other exception.");
        }
    }

    public static HttpRequestClient getInstance() {
        // Double-checked locking: the lock is taken only while no usable instance exists yet.
        if (instance == null || instance.client == null) {
            synchronized (HttpRequestClient.class) {
                if (instance == null || instance.client == null) {
                    // Replacing an instance whose client is null retries setup, and headers set on
                    // the old instance are lost.
                    instance = new HttpRequestClient();
                }
            }
        }
        return instance;
    }

    /**
     * Handles GET and POST; any other method string is logged and the request keeps OkHttp's
     * default GET with no body.
     */
    private Request buildRequest(String url, String json, String method) {
        Request.Builder builder = new Request.Builder();
        builder.removeHeader("User-Agent");
        if (headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }

        if (TextUtils.equals(method, "GET")) {
            CalendarLog.logInfo(TAG, "buildRequest get");
            String parameters = json == null ? "" : json;
            builder.get();
            // The param string is appended verbatim, so it must carry its own separator and
            // encoding: url "/events" with "?day=3" gives "/events?day=3"; a null param leaves the
            // URL unchanged.
            url = url + parameters;
        } else if (TextUtils.equals(method, "POST")) {
            CalendarLog.logInfo(TAG, "buildRequest post");
            String _json = json == null ? "" : json;
            // A null body becomes an empty JSON-typed body, since OkHttp requires a body for POST.
            builder.post(RequestBody.create(mediaType, _json));
        } else {
            CalendarLog.logInfo(TAG, "buildRequest wrong method: " + method);
        }
        builder.url(url);
        return builder.build();
    }

    /**
     * Returns null on IOException or when no client exists. Otherwise the caller owns the response
     * and must close it.
     */
    public Response get(String url, String param) {
        Response response = null;
        // The request is built before the client check, so a malformed URL throws from
        // buildRequest even when client is null.
        Request request = buildRequest(url, param, "GET");
        if (client == null) {
            CalendarLog.logErrorDetail(TAG, "get request error, client is null.");
            return null;
        }
        try {
            // An HTTP error status still yields a response; only transport failures give null.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "get request error occur IOException.");
        }
        return response;
    }

    /**
     * Same contract as get: null when there is no client or on IOException, otherwise the caller
     * must close the response.
     */
    public Response post(String url, String json) {
        Response response = null;
        Request request = buildRequest(url, json, "POST");
        if (client == null) {
            CalendarLog.logErrorDetail(TAG, "post request error, client is null.");
            return null;
        }
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "post request error occur IOException");
        }
        return response;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setHeaders(HashMap headers) {
        this.headers = headers;
    }
}
