/*
 * Defines the callback contract for requests. CommonCallback2 carries the start, success, error
 * and cancel events. The nested interfaces add progress events, a prepare step that converts a
 * value into the result, a declared result type, result filtering and a cache decision.
 * CancelledException is the unchecked type passed to onCancelled, and HttpRetryHandler refuses to
 * retry it.
 */
package com.calrorix.android.common.update.http.common;

import java.lang.reflect.Type;

/**
 * 请求回调接口
 */
public interface Callback {

    /**
     * 请求过程中的数据回调
     */
    interface CommonCallback2<ResultType> extends Callback {

        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

    	void onStarted();
    	
        void onCancelled(CancelledException cex);

    }

    /**
     * 请求返回的状态回调
     */
    interface ProgressCallback<ResultType> extends CommonCallback2<ResultType> {
        void onWaiting();
        void onLoading(long total, long current, boolean isDownloading);
        void onFinished();
    }

    interface PrepareCallback<PrepareType, ResultType> extends CommonCallback2<ResultType> {
        ResultType prepare(PrepareType result);
    }

    interface TypedCallback<ResultType> extends CommonCallback2<ResultType> {
        Type getResultType();
    }

    /**
     * 请求缓存回调
     */
    interface CacheCallback<ResultType> extends ResultFilter<ResultType> {
        /**
         * CacheCallback also inherits accept from ResultFilter, so an implementer supplies both
         * the filter and the cache choice.
         */
        boolean shouldCache();
    }

    /**
     * 请求结果的过滤接口
     */
    interface ResultFilter<ResultType> extends CommonCallback2<ResultType> {
        boolean accept(ResultType result);
    }

    interface Marker {
    }

    /**
     * 主动cancel 的 异常 .
     */
    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }

}
