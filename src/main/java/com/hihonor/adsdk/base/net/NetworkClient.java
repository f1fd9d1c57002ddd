/*
 * Builds Retrofit service proxies for the SDK's HTTP API. One process-wide instance lazily creates
 * and caches a single ApiService for the default base URL, while other interfaces or base URLs get
 * a new proxy on every call. Each proxy is built on a new OkHttp builder with custom DNS, fixed
 * timeouts, connection retry and a network event listener. EnvInit may then adjust that builder,
 * and a debug interceptor is added when the init config's switch is on. The Android context comes
 * from HnAds.get().
 */
package com.hihonor.adsdk.base.net;

import com.hihonor.adsdk.EnvInit;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.ApiService;
import com.hihonor.adsdk.base.init.AdSdkInitializer;
import com.hihonor.adsdk.base.net.client.AdNetworkConfigurator;
import com.hihonor.adsdk.base.net.dns.HttpDnsHolder;
import com.hihonor.adsdk.base.net.event.NetEventListener;
import com.hihonor.adsdk.base.net.http.AdCallAdapterFactory;
import com.hihonor.adsdk.base.net.http.DebugInterceptor;
import com.hihonor.adsdk.base.net.api.ApiUrlProvider;
import com.hihonor.adsdk.base.util.SwitchUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkClient {
    /**
     * Volatile so that a thread reading a non-null value in the unlocked check sees a fully built
     * proxy.
     */
    private volatile ApiService apiService;

    private NetworkClient() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM makes that
     * one-time initialisation thread-safe without locking.
     */
    private static final class SingletonHolder {
        static final NetworkClient INSTANCE = new NetworkClient();
    }

    /**
     * 获取单例实例
     */
    public static NetworkClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 双重检查加锁，懒加载 ApiService
     */
    public ApiService getApiService() {
        // The outer check skips the lock once the service exists. The inner check stops a second
        // thread that waited on the lock from building another proxy.
        if (apiService == null) {
            synchronized (NetworkClient.class) {
                if (apiService == null) {
                    apiService = createService(ApiService.class);
                }
            }
        }
        return apiService;
    }

    /**
     * Not cached, so every call builds a new Retrofit and OkHttp stack. Only getApiService reuses
     * its result.
     */
    public <T> T createService(Class<T> tClass) {
        return createServiceForUrl(ApiUrlProvider.getBaseUrl(), tClass);
    }

    public <T> T createServiceForUrl(String baseUrl, Class<T> tClass) {
        // Each configurator gets its own client builder, so services created here share no OkHttp
        // settings object.
        return new AdNetworkConfigurator.Builder(HnAds.get().getContext()).baseUrl(baseUrl)
                .addCallAdapterFactory(new AdCallAdapterFactory())
                .clientBuilder(createHttpClientBuilder())
                .addConverterFactory(AccountRule.getConverterFactory())
                .build()
                .retrofit()
                .create(tClass);
    }

    private OkHttpClient.Builder createHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .dns(HttpDnsHolder.getInstance().getDns())
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .eventListener(new NetEventListener());
        // Runs after the defaults, so any settings EnvInit applies replace them, and it runs
        // before the debug interceptor is appended.
        EnvInit.configureClient(builder);
        AdSdkInitializer.InitConfig config = AdSdkInitializer.getInstance().getInitConfig();
        // A null init config leaves the debug interceptor off.
        if (config != null && SwitchUtil.isOn(config.getSwitchValue())) {
            builder.addInterceptor(new DebugInterceptor());
        }
        return builder;
    }

    private HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    /**
     * Reads and writes time out after 30 seconds and connects after 10.
     */
    private static final int READ_TIMEOUT_SECONDS = 30;
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
}
