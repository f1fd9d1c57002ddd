/*
 * Lazily builds one OkHttpClient and caches it in a static field, so every later call returns that
 * same client and ignores its arguments. Only the first call that has a non-empty url builds it,
 * and that url fixes the base url to scheme plus host. The client gets strict hostname checking, a
 * custom socket factory and 10-second connect, read and write timeouts. The strategy object is
 * both registered with ReportManager and added as an interceptor.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import app.eventdata.AppUtils;

import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.StrictHostnameVerifier;
import com.hihonor.hm.networkkit.strategies.a_2;
import com.hihonor.hm.networkkit.strategies.b_2;

import network.client.NetworkClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import report.ReportManager;

import okhttp3.OkHttpClient;

/**
 *
 * app network client provider
 *
 */
public final class NetworkClientProvider {
    /**
     * Stays null until a call with a non-empty url builds the client. Nothing here clears it
     * afterwards.
     */
    private static OkHttpClient sharedClient;

    /**
     * get http client
     *
     * @param context context
     * @param urlStr request url, used for the base url
     * @return OkHttpClient, or null if no client exists yet and the url is empty
     */
    public static OkHttpClient getClient(Context context, String urlStr) {
        if (sharedClient == null) {
            // An empty url on the first call builds nothing and returns null, so a later call with
            // a url can still create the client.
            if (TextUtils.isEmpty(urlStr)) {
                return null;
            }
            NetworkClient.NetworkClientBuilder clientBuilder = new NetworkClient.NetworkClientBuilder(context);
            try {
                // 仅取出协议和域名
                URL url = new URL(urlStr);
                clientBuilder.setBaseUrl(url.getProtocol() + "://" + url.getHost());
            } catch (MalformedURLException e) {
                // On a malformed url, building carries on with no base url set.
                Logger.w("NetworkKitHelper", "failed to set base url");
            }
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            try {
                // If creating the socket factory throws, the hostname verifier on the next line is
                // skipped too, and the builder keeps its defaults for both.
                builder.sslSocketFactory(AppUtils.createSecureSocketFactory(context),
                        AppUtils.getDefaultTrustManager());
                builder.hostnameVerifier(new StrictHostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w("NetworkKitHelper", "init https ssl socket failed.");
            }
            // set timeout
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS);
            clientBuilder.setOkHttpBuilder(builder);
            // register the strategy and its report info provider
            b_2 strategy = new b_2();
            // The same instance passed here, wrapped, is the one added as an interceptor just
            // below.
            ReportManager.getInstance().addReportInfoProvider(
                    new a_2(strategy));
            clientBuilder.addInterceptor(strategy);
            // Only the OkHttpClient is kept. The NetworkClient that build() returns is not stored.
            sharedClient = clientBuilder.build().getOkHttpClient();
        }
        return sharedClient;
    }
}
