/*
 * Lazily builds one shared OkHttp client with fixed timeouts and a TLS socket factory, trust
 * manager and strict hostname verifier from the secure SSL library, then sends blocking GET and
 * POST calls through it. Callers may set a header map that buildRequest copies onto every request.
 * get appends the query string to the URL, while post sends it as a JSON body. getInstance
 * rebuilds the singleton whenever the previous build left no client, so a failed TLS setup is
 * retried on the next call.
 */
package com.hihonor.calendar;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory;
import com.hihonor.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String MIME_JSON = "application/json";
    private static final String TAG = "OkHttpHelper";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final long DEFAULT_CONNECT_TIMEOUT_MILLIS = 20000;
    private static final long DEFAULT_READ_TIMEOUT_MILLIS = 15000;
    private static final long DEFAULT_WRITE_TIMEOUT_MILLIS = 20000;
    /**
     * Volatile so a thread reading it outside the lock in getInstance sees a fully constructed
     * instance.
     */
    private static volatile OkHttpHelper sInstance = null;

    private OkHttpClient mOkHttpClient;
    private Map<String, String> mHeader;

    /**
     * Timeouts are in milliseconds: 20 s to connect, 15 s between reads, 20 s between writes.
     */
    private OkHttpHelper() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        okBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        okBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        Context context = Utils.getAppContext();
        // If any TLS setup step throws, the failure is only logged and mOkHttpClient stays null.
        // getInstance then builds a new instance on its next call, and get/post return null.
        try {
            okBuilder.sslSocketFactory(
                    SecureSSLSocketFactory.getInstance(context),
                    new SecureX509TrustManager(context));
            okBuilder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            mOkHttpClient = okBuilder.build();
        } catch (IOException ioException) {
            Log.error(TAG, "Ok Http client create fail, IOException.");
        } catch (CertificateException | NoSuchAlgorithmException
                | IllegalAccessException | KeyStoreException | KeyManagementException other) {
            Log.error(TAG, "Ok Http client create fail, other exception.");
        }
    }

    /**
     * 获取实例对象
     */
    public static OkHttpHelper getInstance() {
        // Checked once without the lock and again inside it, so two racing threads build only one
        // instance; the mOkHttpClient test also lets a fresh instance replace one whose client
        // failed to build.
        if (null == sInstance || null == sInstance.mOkHttpClient) {
            synchronized (OkHttpHelper.class) {
                if (null == sInstance || null == sInstance.mOkHttpClient) {
                    sInstance = new OkHttpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * May return null when TLS setup failed in the constructor.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * The map is stored as given, not copied, so later changes by the caller show up in subsequent
     * requests; null means no extra headers.
     */
    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    /**
     * get请求
     */
    public Response get(String url, String query) {
        // Returns null on IOException or when no client exists. A non-null Response must be
        // closed by the caller.
        Response response = null;
        Request request = buildRequest(url, query, HttpHelper.RequestMethod.GET);
        if (mOkHttpClient == null) {
            Log.error(TAG, "get request skipped, no client.");
            return null;
        }
        try {
            // execute blocks the calling thread until the response headers arrive or a timeout
            // fires.
            response = mOkHttpClient.newCall(request).execute();
        } catch (IOException e) {
            Log.error(TAG, "get request error occur IOException.");
        }
        return response;
    }

    /**
     * post请求
     */
    public Response post(String url, String query) {
        // Same contract as get: null when no client exists or on IOException, and a returned
        // Response must be closed by the caller.
        Response response = null;
        Request request = buildRequest(url, query, HttpHelper.RequestMethod.POST);
        if (mOkHttpClient == null) {
            Log.error(TAG, "post request skipped, no client.");
            return null;
        }
        try {
            response = mOkHttpClient.newCall(request).execute();
        } catch (IOException e) {
            Log.error(TAG, "post request error occur IOException");
        }
        return response;
    }

    private Request buildRequest(String url, String requestData, String requestMethod) {
        Request.Builder builder = new Request.Builder();
        builder.removeHeader(HttpHelper.HeaderKey.USER_AGENT); // 移除User-Agent头
        if (mHeader != null) {
            for (Map.Entry<String, String> entry : mHeader.entrySet()) {
                // header replaces any earlier value with the same name, so each key in the map is
                // sent once.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (TextUtils.equals(requestMethod, HttpHelper.RequestMethod.GET)) {
            Log.i(TAG,"buildRequest get");
            // The query is appended verbatim with no separator or encoding, so the caller supplies
            // the leading '?'; for example "base" plus "?x=1" gives "base?x=1", and a null query
            // leaves the URL unchanged.
            url += requestData == null ? "" : requestData;
            builder.get();
        } else if (TextUtils.equals(requestMethod, HttpHelper.RequestMethod.POST)) {
            Log.i(TAG,"buildRequest post");
            // A null body becomes an empty string, so an empty JSON-typed body is still sent with
            // UTF-8 charset.
            requestData = requestData == null ? "" : requestData;
            RequestBody body = RequestBody.create(JSON_TYPE, requestData);
            builder.post(body);
        } else {
            // Any other method leaves the builder at OkHttp's default GET with the URL unchanged.
            Log.i(TAG,"buildRequest wrong method: " + requestMethod);
        }
        // Set after the branches so the GET branch's appended query is part of the final URL.
        builder.url(url);
        return builder.build();
    }
}
