/*
 * Builds and holds an OkHttp client plus a Retrofit instance created on first use.
 * NetworkClientBuilder collects interceptors, an optional OkHttp builder, a base URL and a report
 * listener. build2 wires the interceptors and a metrics event-listener factory into the OkHttp
 * builder, then constructs the client. The constructor builds the OkHttp client, registers a
 * version report provider and asks PreConnectManager to pre-connect it, so every new client has
 * these side effects.
 */
package network.client;

import android.content.Context;

import app.client.BuilderConfigurer;
import app.client.ClientExtension;
import app.client.InterceptorProvider;
import app.grs.config.KeepAliveConfig;
import app.interceptor.BaseInterceptor;
import app.interceptor.adapter.InterceptorAdapter;
import app.network.metrics.NetworkEventListener;
import com.hihonor.intellianalytics.unifiedaccess.EventReportLogListener;
import net.dalvavio.PreConnectManager;
import report.ReportManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkClient {
    private final String baseUrl;
    private final OkHttpClient okHttpClient;
    private Retrofit retrofit;

    /**
     * Entry used by build2; the int argument is ignored and construction goes through the private
     * constructor.
     */
    NetworkClient(NetworkClientBuilder builder, int i) {
        this(builder);
    }

    private Retrofit createRetrofit() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // A null base URL is simply not set, and Retrofit.Builder.build() then throws
        // IllegalStateException because Retrofit needs one.
        if (baseUrl != null) {
            retrofitBuilder.baseUrl(baseUrl);
        }
        retrofitBuilder.client(okHttpClient);
        // Order matters: Retrofit asks converter factories in order, so scalars handles String and
        // primitive bodies and Gson takes every other type.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        return retrofitBuilder.build();
    }

    private NetworkClient(NetworkClientBuilder builder) {
        if (builder.okHttpBuilder == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        } else {
            okHttpClient = builder.okHttpBuilder.build();
        }

        baseUrl = builder.baseUrl;
        ReportManager.getInstance().addReportInfoProvider(new LiteVersionInfoProvider(this));
        PreConnectManager.getInstance().preConnect(okHttpClient);
    }

    public final OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }
        return (OkHttpClient) getRetrofit().callFactory();
    }

    /**
     * Synchronized so concurrent first calls create a single Retrofit; later calls return the
     * cached one.
     */
    public final synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = createRetrofit();
        }
        return retrofit;
    }

    public void setKeepAliveConfig(KeepAliveConfig keepAliveConfig) {
    }

    public static class NetworkClientBuilder {
        /**
         * Holds mixed element types that build2 sorts out by type in insertion order; a duplicate
         * entry is applied twice.
         */
        private final ArrayList interceptors = new ArrayList();
        private String baseUrl;
        private OkHttpClient.Builder okHttpBuilder;
        private EventReportLogListener reportListener;
        private ArrayList eventListenerFactories;
        private Context context;

        public NetworkClientBuilder(Context context) {
            this.context = context;
        }

        public final void addInterceptors(CopyOnWriteArrayList interceptors) {
            this.interceptors.addAll(interceptors);
        }

        public final void addInterceptor(BaseInterceptor interceptor) {
            interceptors.add(interceptor);
        }

        public final NetworkClient build2() {
            InterceptorAdapter interceptorAdapter;
            // Falls back to a fresh builder so build2 always has one to configure; that builder
            // object is then mutated in place.
            if (okHttpBuilder == null) {
                okHttpBuilder = new OkHttpClient.Builder();
            }
            if (!interceptors.isEmpty()) {
                Iterator it = interceptors.iterator();
                while (it.hasNext()) {
                    Object interceptor = it.next();
                    // Plain OkHttp interceptors are added directly; ClientExtension objects may
                    // reconfigure the builder and also supply an interceptor through the adapter;
                    // anything else is skipped.
                    if (interceptor instanceof Interceptor) {
                        okHttpBuilder.addInterceptor((Interceptor) interceptor);
                    } else if (interceptor instanceof ClientExtension) {
                        if (interceptor instanceof BuilderConfigurer) {
                            ((BuilderConfigurer) interceptor).configure(this.okHttpBuilder);
                        }
                        if (interceptor instanceof InterceptorProvider) {
                            interceptorAdapter = new InterceptorAdapter((InterceptorProvider) interceptor);
                            okHttpBuilder.addInterceptor(interceptorAdapter);
                        }
                    }
                }
            }
            // Receives the event-listener factories saved in setOkHttpBuilder, because the
            // builder's own factory is replaced by this one below.
            NetworkEventListener.NetworkEventListenerFactory eventListener = new NetworkEventListener.NetworkEventListenerFactory(context, eventListenerFactories);
            EventReportLogListener eventReportLogListener = reportListener;
            if (eventReportLogListener != null) {
                eventListener.setReportEventListener(eventReportLogListener);
            }
            okHttpBuilder.eventListenerFactory(eventListener);
            return new NetworkClient(this, 0);
        }

        @Deprecated
        public final void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public final void setOkHttpBuilder(OkHttpClient.Builder builder) {
            this.okHttpBuilder = builder;
            if (builder != null) {
                // The builder's existing event-listener factory is saved before build2 overwrites
                // it, so this must be called before build2 for that factory to keep receiving
                // events.
                EventListener.Factory factory = builder.getEventListenerFactory$okhttp();
                if (factory != null) {
                    if (eventListenerFactories == null) {
                        eventListenerFactories = new ArrayList();
                    }
                    eventListenerFactories.add(factory);
                }
            }
        }

        @Deprecated
        public final void setReportListener(EventReportLogListener reportLogListener) {
            reportListener = reportLogListener;
        }
    }
}
