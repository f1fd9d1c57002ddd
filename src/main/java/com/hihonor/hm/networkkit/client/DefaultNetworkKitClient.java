package com.hihonor.hm.networkkit.client;

import android.content.Context;

import com.hihonor.hm.networkkit.interceptor.StrategyInterceptor;
import com.hihonor.hm.networkkit.interfaces.INetworkClient;
import com.hihonor.hm.networkkit.interfaces.IRetrofitHandler;
import com.hihonor.hm.networkkit.listener.EventListenerWrapper;
import com.hihonor.hm.networkkit.listener.IEventReportListener;
import com.hihonor.hm.networkkit.listener.NetworkKitEvenListener;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.strategy.IConfigStrategy;
import com.hihonor.hm.networkkit.strategy.INetworkStrategy;
import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 默认实现的网络客户端
 *
 */
public class DefaultNetworkKitClient implements INetworkClient {
    private final OkHttpClient mOkHttpClient;
    private final String baseUrl;
    private final IRetrofitHandler retrofitHandler;
    private Retrofit mRetrofit;
    private final String EVENT_DATA_LITE_VERSION = "lite_version";

    public DefaultNetworkKitClient(OkHttpClient okHttpClient, String baseUrl) {
        this(okHttpClient, baseUrl, null);
    }

    public DefaultNetworkKitClient(OkHttpClient okHttpClient, String baseUrl,
            IRetrofitHandler retrofitHandler) {
        mOkHttpClient = okHttpClient;
        this.baseUrl = baseUrl;
        this.retrofitHandler = retrofitHandler;
        // Every construction registers another provider that adds lite_version "1.5.1" to reported
        // data.
        addLiteVersion();
    }

    private void addLiteVersion() {
        ReportManager.getInstance().addReportInfoProvider(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put(EVENT_DATA_LITE_VERSION, "1.5.1");
            return params;
        });
    }

    @Override
    public OkHttpClient getHttpClient() {
        // Without an explicit client, this falls back to the call factory held by the Retrofit
        // instance.
        return mOkHttpClient != null ? mOkHttpClient : (OkHttpClient) getRetrofit().callFactory();
    }

    @Override
    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            Retrofit.Builder origin = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());
            if (mOkHttpClient != null) {
                origin.client(mOkHttpClient);
            }

            Retrofit.Builder modifyBuilder =
                    retrofitHandler != null ? retrofitHandler.getRetrofitConfig(origin) : origin;
            mRetrofit = modifyBuilder.build();
        }
        return mRetrofit;
    }

    /**
     * soiList holds Interceptors and IStrategy objects mixed, in the order they were added;
     * build() walks it in that order.
     */
    public static class Builder {
        private final List<Object> soiList = new ArrayList<>();
        private List<EventListener.Factory> eventListenerFactoryList;
        private final NetworkKitEvenListener.Factory mNetworkKitEvenListenerFactory;
        private String baseUrl;
        private IRetrofitHandler retrofitBuildingFilter;
        private okhttp3.OkHttpClient.Builder okBuilder;
        private Map<String, List<Object>> beforeStrategyMap;
        private Map<String, List<Object>> afterStrategyMap;
        private Context mContext;

        /**
         * The kit's own listener factory is always first in the list, so eventListenerFactoryList
         * is never null after construction.
         */
        public Builder(Context context) {
            mContext = context;
            mNetworkKitEvenListenerFactory = new NetworkKitEvenListener.Factory(
                    context);
            addEventListenerFactory(mNetworkKitEvenListenerFactory);
        }

        /**
         * build() replaces the builder's event listener factory with a wrapper, so any factory
         * already present is collected here to keep it. Calling this twice keeps factories from
         * both builders.
         */
        public Builder setOkHttpBuilder(OkHttpClient.Builder builder) {
            okBuilder = builder;
            if (okBuilder != null) {
                // keep the event listener factory already set on the given builder
                EventListener.Factory eventListenerFactory =
                        okBuilder.getEventListenerFactory$okhttp();
                if (eventListenerFactory != null) {
                    addEventListenerFactory(eventListenerFactory);
                }
            }
            return this;
        }

        /**
         * add new interceptor to the client
         *
         * @param index       added index
         * @param interceptor interceptor object
         * @return This
         */
        @Deprecated
        public Builder addInterceptor(int index, Interceptor interceptor) {
            return addInterceptor(interceptor);
        }

        /**
         * use {@link IStrategy}
         *
         * @param strategies Each strategy
         * @return This
         */
        @Deprecated
        public Builder addNetworkMapStrategies(List<IStrategy> strategies) {
            return addStrategies(strategies);
        }

        /**
         * use {@link IStrategy}
         *
         * @param strategy Each strategy
         * @return This
         */
        @Deprecated
        public Builder addNetworkStrategy(IStrategy strategy) {
            return addStrategy(strategy);
        }

        /**
         * function see {@link IRetrofitHandler}
         *
         * @param retrofitHandler Retrofit configuration filter
         * @return This Builder
         */
        @Deprecated
        public Builder addRetrofitHandler(IRetrofitHandler retrofitHandler) {
            return setRetrofitBuildingFilter(retrofitHandler);
        }

        /**
         * add new interceptor to the client
         *
         * @param interceptor interceptor object
         * @return This
         */
        public Builder addInterceptor(Interceptor interceptor) {
            return addStrategy(interceptor);
        }

        /**
         * add new interceptor to the client
         *
         * @param interceptor interceptor object
         * @return This
         */
        public Builder addStrategy(Interceptor interceptor) {
            soiList.add(interceptor);
            return this;
        }

        /**
         * add {@link IStrategy}
         *
         * @param strategy Each strategy
         * @return This
         */
        public Builder addStrategy(IStrategy strategy) {
            soiList.add(strategy);
            return this;
        }

        /**
         * add {@link IStrategy}
         *
         * @param strategies Each strategy
         * @return This
         */
        public Builder addStrategies(List<IStrategy> strategies) {
            // A null list throws here.
            soiList.addAll(strategies);
            return this;
        }

        /**
         * function see {@link IRetrofitHandler}
         *
         * @param retrofitBuildingFilter Retrofit configuration filter
         * @return This Builder
         */
        public Builder setRetrofitBuildingFilter(IRetrofitHandler retrofitBuildingFilter) {
            this.retrofitBuildingFilter = retrofitBuildingFilter;
            return this;
        }

        /**
         * base service url
         *
         * @param baseUrl your service url
         * @return This Builder
         */
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * get {@link IStrategy} list
         */
        public List<IStrategy> listStrategy() {
            // Returns a new list holding only strategies; plain interceptors are left out.
            List<IStrategy> iStrategyList = new ArrayList<>();
            for (Object obj : soiList) {
                if (obj instanceof IStrategy) {
                    iStrategyList.add((IStrategy) obj);
                }
            }
            return iStrategyList;
        }

        /**
         * Name matching here ignores case and returns the first match, or null when none matches.
         */
        public IStrategy getStrategy(String tag) {
            for (Object obj : soiList) {
                if (obj instanceof IStrategy) {
                    IStrategy strategy = (IStrategy) obj;
                    if (strategy.getName().equalsIgnoreCase(tag)) {
                        return strategy;
                    }
                }
            }
            return null;
        }

        /**
         * add {@link IStrategy} before tag strategy
         *
         * @param tag      {@link IStrategy} tag
         * @param strategy strategy to be inserted
         * @return This Builder
         */
        public Builder addStrategyOnBefore(String tag, IStrategy strategy) {
            // Entries are keyed by the exact tag. At build time they are looked up with the
            // strategy's getName(), case-sensitive. If no added strategy has that name, they are
            // never added to the client.
            addToBeforeStrategyMap(tag, strategy);
            return this;
        }

        /**
         * add {@link IStrategy} after tag strategy
         *
         * @param tag      {@link IStrategy} tag
         * @param strategy strategy to be inserted
         * @return This Builder
         */
        public Builder addStrategyOnAfter(String tag, IStrategy strategy) {
            addToAfterStrategyMap(tag, strategy);
            return this;
        }

        /**
         * add new interceptor before tag strategy;
         *
         * @param tag         {@link IStrategy} tag
         * @param interceptor your interceptor
         * @return this Builder
         */
        public Builder addStrategyOnBefore(String tag, Interceptor interceptor) {
            addToBeforeStrategyMap(tag, interceptor);
            return this;
        }

        /**
         * add new interceptor after tag strategy
         *
         * @param tag         {@link IStrategy} tag
         * @param interceptor your interceptor
         * @return this Builder
         */
        public Builder addStrategyOnAfter(String tag, Interceptor interceptor) {
            addToAfterStrategyMap(tag, interceptor);
            return this;
        }

        /**
         * add new interceptor before tag strategy;
         *
         * @param tag         {@link IStrategy} tag
         * @param interceptor your interceptor
         * @return this Builder
         */
        public Builder addInterceptorOnBefore(String tag, Interceptor interceptor) {
            return addStrategyOnBefore(tag, interceptor);
        }

        /**
         * add new interceptor after tag strategy
         *
         * @param tag         {@link IStrategy} tag
         * @param interceptor your interceptor
         * @return this Builder
         */
        public Builder addInterceptorOnAfter(String tag, Interceptor interceptor) {
            return addStrategyOnAfter(tag, interceptor);
        }

        /**
         * add EventListener to the client
         *
         * @param eventListener Event listen object
         * @return This Builder
         */
        public Builder addEventListener(EventListener eventListener) {
            return addEventListenerFactory(factory(eventListener));
        }

        /**
         * add EventListener Factory
         *
         * @param factory This event listen factory
         * @return This Builder
         */
        public Builder addEventListenerFactory(EventListener.Factory factory) {
            if (eventListenerFactoryList == null) {
                eventListenerFactoryList = new ArrayList<>();
            }
            eventListenerFactoryList.add(factory);
            return this;
        }

        /**
         * add EventListenerFactory
         *
         * @param factoryList This event listen factory
         * @return This Builder
         */
        public Builder addEventListenerFactoryList(List<EventListener.Factory> factoryList) {
            if (eventListenerFactoryList == null) {
                eventListenerFactoryList = new ArrayList<>();
            }
            eventListenerFactoryList.addAll(factoryList);
            return this;
        }

        /**
         * Get EventListenerFactoryList
         *
         * @return List of EventListenerFactory
         */
        public List<EventListener.Factory> getEventListenerFactoryList() {
            // Returns the live list, so changes made through it affect build().
            return eventListenerFactoryList;
        }

        /**
         * Set event callback listener after network request
         *
         * @param eventReportListener Event listen
         * @return This Builder
         */
        public Builder setReportEventListener(IEventReportListener eventReportListener) {
            // Goes to the factory created in the constructor, which is already in the listener
            // list.
            mNetworkKitEvenListenerFactory.setReportEventListener(eventReportListener);
            return this;
        }

        /**
         * Interceptors are appended to the kept okBuilder, so a second build() appends them all
         * again.
         */
        public DefaultNetworkKitClient build() {
            if (okBuilder == null) {
                okBuilder = new OkHttpClient.Builder();
            }
            if (!soiList.isEmpty()) {
                List<Object> tempInterceptors;
                // OkHttp runs application interceptors in the order they are added. For each
                // strategy the order is: its "before" list, initClient, its StrategyInterceptor,
                // then its "after" list. Example: soiList [A, S named "s"], before "s" [B], after
                // "s" [C] gives the chain A, B, S, C.
                for (Object obj : soiList) {
                    if (obj instanceof Interceptor) {
                        okBuilder.addInterceptor((Interceptor) obj);
                    } else if (obj instanceof IStrategy) {
                        IStrategy strategy = (IStrategy) obj;
                        if (beforeStrategyMap != null) {
                            tempInterceptors = beforeStrategyMap.get(strategy.getName());
                            if (tempInterceptors != null) {
                                // Strategies in these lists get no before/after entries of their
                                // own; only top-level strategies are looked up.
                                appendOkHttpInterceptor(okBuilder, tempInterceptors);
                            }
                        }
                        // A strategy can be both kinds, so both checks run rather than else-if.
                        if (obj instanceof IConfigStrategy) {
                            ((IConfigStrategy) obj).initClient(okBuilder);
                        }
                        if (obj instanceof INetworkStrategy) {
                            okBuilder.addInterceptor(
                                    new StrategyInterceptor((INetworkStrategy) obj));
                        }
                        if (afterStrategyMap != null) {
                            tempInterceptors = afterStrategyMap.get(strategy.getName());
                            if (tempInterceptors != null) {
                                appendOkHttpInterceptor(okBuilder, tempInterceptors);
                            }
                        }
                    }
                }
            }
            // Replaces whatever factory okBuilder had with one wrapper over every collected
            // factory.
            okBuilder.eventListenerFactory(
                    new EventListenerWrapper.EventListenerWrapperFactory(eventListenerFactoryList));
            return new DefaultNetworkKitClient(okBuilder.build(), baseUrl, retrofitBuildingFilter);
        }

        /**
         * add interceptor to the builder
         *
         * @param builder This OkHttpClient Builder
         * @param sois    Interceptor or NetworkMapStrategy list
         */
        private void appendOkHttpInterceptor(OkHttpClient.Builder builder, List<Object> sois) {
            for (Object obj : sois) {
                if (obj instanceof Interceptor) {
                    builder.addInterceptor((Interceptor) obj);
                } else if (obj instanceof IStrategy) {
                    if (obj instanceof IConfigStrategy) {
                        ((IConfigStrategy) obj).initClient(builder);
                    }
                    if (obj instanceof INetworkStrategy) {
                        builder.addInterceptor(new StrategyInterceptor((INetworkStrategy) obj));
                    }
                }
            }
        }

        /**
         * add interceptor before Strategy
         *
         * @param strategyTag tag
         * @param obj         Interceptor or IStrategy Object
         */
        private void addToBeforeStrategyMap(String strategyTag, Object obj) {
            // The public overloads only pass these two types, so this mainly drops a null
            // argument.
            if (!(obj instanceof IStrategy || obj instanceof Interceptor)) {
                return;
            }
            if (beforeStrategyMap == null) {
                beforeStrategyMap = new HashMap<>();
            }
            List<Object> list = beforeStrategyMap.get(strategyTag);
            if (list == null) {
                list = new ArrayList<>();
                beforeStrategyMap.put(strategyTag, list);
            }
            list.add(obj);
        }

        /**
         * add interceptor after Strategy
         *
         * @param strategyTag tag
         * @param obj         Interceptor or IStrategy Object
         */
        private void addToAfterStrategyMap(String strategyTag, Object obj) {
            if (!(obj instanceof IStrategy || obj instanceof Interceptor)) {
                return;
            }
            if (afterStrategyMap == null) {
                afterStrategyMap = new HashMap<>();
            }
            List<Object> list = afterStrategyMap.get(strategyTag);
            if (list == null) {
                list = new ArrayList<>();
                afterStrategyMap.put(strategyTag, list);
            }
            list.add(obj);
        }

        private EventListener.Factory factory(EventListener eventListener) {
            // The same listener instance serves every call, including concurrent ones.
            return call -> eventListener;
        }
    }
}
